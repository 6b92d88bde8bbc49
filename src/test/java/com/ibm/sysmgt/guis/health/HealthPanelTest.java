/*
 * Drives HealthPanel as the console would: title and component are built on the event thread, data
 * loads from the test thread, and real mouse and key events reach the table. TestLoader serves the
 * health document and records the methods invoked, the messages shown and the number of loads.
 * Each test gets a fresh loader and panel from the field initialisers, and close disposes the
 * frame after every test. Detail dialogs are closed by a timer, popups are read back from
 * MenuSelectionManager, and background work is awaited by polling.
 */
package com.ibm.sysmgt.guis.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.widgets.AutoSizingTable;
import com.ibm.sysmgt.widgets.LongMessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
   The jobs, through HealthPanel as the console joins it, in a shown frame.
*/
public class HealthPanelTest
{
    /**
       The console's part: stubs/health.xml as the "health" document, and a record of what the
       panel sends.
    */
    static class TestLoader implements LoaderInterface
    {
        /**
         * Decides whether served documents keep the command class; show sets it before the first
         * load.
         */
        boolean admin;
        /**
         * Counts documents served; the clearing test waits on it to see the reload that follows
         * ClearEvent.
         */
        int loads;
        /**
         * Grows in pairs: the class.method name, then its inputs table.
         */
        Vector invoked = new Vector ();
        Vector messages = new Vector ();

        public synchronized Object CimGetDocument (String name)
        throws Exception
        {
            // Reparsed on every call, so each load gets a fresh document and no change to one
            // reaches the next.
            Document doc = DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse ("stubs/health.xml");
            if (!admin)
            {
                // Removes the element that encloses the first CLASS, so without admin the first
                // declared class and its methods are gone from the document.
                Node command = doc.getElementsByTagName ("CLASS").item (0).getParentNode ();
                command.getParentNode ().removeChild (command);
            }
            loads++;
            return doc;
        }

        /**
         * Synchronized because the panel calls it from a background thread while the test thread
         * reads the record.
         */
        public synchronized void CimInvokeMethod (String class_name, String method_name, Hashtable inputs)
        {
            invoked.addElement (class_name + "." + method_name);
            invoked.addElement (inputs);
        }

        public void ShowMessage (String message, int type)
        {
            // The Vector's own synchronization covers calls from other threads.
            messages.addElement (message);
        }
    }

    private TestLoader loader = new TestLoader ();
    private HealthPanel panel = new HealthPanel ();
    private JFrame frame;
    private AutoSizingTable table;

    /**
     * Mirrors the console's order: title and component are built on the event thread, then the
     * data loads on the caller's thread.
     */
    private void show (boolean admin)
    throws Exception
    {
        loader.admin = admin;
        SwingUtilities.invokeAndWait (() ->
        {
            frame = new JFrame (panel.getGuiTitle (loader));
            frame.getContentPane ().add (panel.createGUI (loader));
            frame.setSize (600, 300);
            frame.setVisible (true);
        });
        panel.loadData (loader);
        // Assumes the panel's first child is a scroll pane whose view is the table.
        table = (AutoSizingTable) ((JScrollPane) panel.getComponent (0)).getViewport ().getView ();
    }

    @After
    public void close ()
    throws Exception
    {
        // Clearing the selected menu path hides any popup left open, so it cannot carry over into
        // the next test.
        MenuSelectionManager.defaultManager ().clearSelectedPath ();
        SwingUtilities.invokeAndWait (() ->
        {
            // Teardown runs on the event thread; frame is still null when a test failed before
            // show built it.
            panel.CleanUp ();
            if (frame != null)
                frame.dispose ();
        });
    }

    private void click (int row, int modifiers, int count)
    throws Exception
    {
        // Targets the Description column, 5 pixels inside the cell, so the point maps back to the
        // same row.
        Rectangle cell = table.getCellRect (row, 1, true);
        // The button follows the modifiers: BUTTON3_MASK gives a right click, anything else a left
        // one.
        MouseEvent event = new MouseEvent (table, MouseEvent.MOUSE_CLICKED, 0, modifiers,
            cell.x + 5, cell.y + 5, count, false,
            modifiers == InputEvent.BUTTON3_MASK ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
        // invokeAndWait returns only after the panel's listeners have handled the event.
        SwingUtilities.invokeAndWait (() -> table.dispatchEvent (event));
    }

    private JPopupMenu shownPopup ()
    {
        MenuElement[] path = MenuSelectionManager.defaultManager ().getSelectedPath ();
        // While a popup is shown its JPopupMenu heads the selected path; an empty path means no
        // popup.
        return path.length > 0 ? (JPopupMenu) path[0] : null;
    }

    private static void waitFor (Callable<Boolean> condition)
    throws Exception
    {
        // Polls at most 100 times, 50 ms apart, about 5 seconds in all, and never fails by itself,
        // so callers assert afterwards.
        for (int i=0; i<100 && !condition.call (); i++)
            Thread.sleep (50);
    }

    @Test
    public void showsHealth ()
    throws Exception
    {
        show (true);
        assertEquals ("Health", frame.getTitle ());
        assertEquals ("Description", table.getColumnName (1));
        // Six health instances in the document give six rows.
        assertEquals (6, table.getRowCount ());
        String[] states = {"Critical", "Warning", "Normal", "Warning", "Warning", "Critical"};
        String[] descriptions = {"Power Supply Sensor 1", "PFA Sensor Physical memory 2", "Fan 1",
                                 "Temperature 2", "Drive space C:", "Disk drive Physical drive 0"};
        for (int row=0; row<6; row++)
        {
            // Column 0 holds the Health object itself, not text.
            assertEquals (states[row], ((Health) table.getValueAt (row, 0)).health_string);
            assertEquals (descriptions[row], table.getValueAt (row, 1));
        }
        Date instant = new Date (java.time.Instant.parse ("2026-12-01T13:30:00Z").toEpochMilli ());
        // Built with the default zone and locale formats, so the expected text matches wherever
        // the test runs.
        assertEquals (DateFormat.getDateInstance ().format (instant) + " " + DateFormat.getTimeInstance ().format (instant),
                      table.getValueAt (0, 2));
        // Row 5 is expected to show an empty timestamp.
        assertEquals ("", table.getValueAt (5, 2));
    }

    @Test
    public void iconsLoadWhenTheResourceStreamTellsNoSize ()
    throws Exception
    {
        // A console whose class loader serves the resources through streams with nothing available.
        ClassLoader served = new ClassLoader (null)
        {
            protected Class findClass (String name)
            throws ClassNotFoundException
            {
                try
                {
                    // Defining the panel classes from target/classes makes this loader their
                    // defining loader, so resource lookups made through them reach
                    // getResourceAsStream below; with a null parent, platform classes still come
                    // from the bootstrap loader.
                    byte[] bytes = Files.readAllBytes (Paths.get ("target/classes", name.replace ('.', '/') + ".class"));
                    return defineClass (name, bytes, 0, bytes.length);
                }
                catch (IOException e)
                {
                    // A missing or unreadable class file becomes the ClassNotFoundException that
                    // loadClass expects.
                    throw new ClassNotFoundException (name, e);
                }
            }

            public InputStream getResourceAsStream (String name)
            {
                return new FilterInputStream (HealthPanelTest.class.getClassLoader ().getResourceAsStream (name))
                {
                    public int available ()
                    {
                        // Reporting nothing available is the case under test: the icon must still
                        // load in full.
                        return 0;
                    }
                };
            }
        };
        // The constructor and the render method are taken from the served class, not the one the
        // test was compiled against, and opened with setAccessible.
        Constructor renderer = served.loadClass (HealthRenderer.class.getName ()).getDeclaredConstructor ();
        renderer.setAccessible (true);
        Method render = renderer.getDeclaringClass ().getMethod ("getTableCellRendererComponent",
            JTable.class, Object.class, boolean.class, boolean.class, int.class, int.class);
        render.setAccessible (true);
        Object health = served.loadClass (Health.class.getName ()).newInstance ();
        // No table is passed; a fresh Health with default fields is rendered, and its icon must be
        // the full 16 pixels wide.
        JLabel label = (JLabel) render.invoke (renderer.newInstance (), null, health, false, false, 0, 0);
        assertEquals (16, label.getIcon ().getIconWidth ());
    }

    @Test
    public void doubleClickOrEnterOpensDetails ()
    throws Exception
    {
        show (true);
        Vector seen = new Vector ();
        // The timer fires on the event thread even while a modal dialog waits. It records the
        // title, text and icon width of each shown details dialog and disposes it, which lets the
        // blocked dispatch return.
        Timer closer = new Timer (200, e ->
        {
            for (Window window : Window.getWindows ())
            {
                if (window instanceof LongMessageDialog && window.isShowing ())
                {
                    LongMessageDialog dialog = (LongMessageDialog) window;
                    seen.addElement (dialog.getTitle ());
                    seen.addElement (((JTextArea) find (dialog, JTextArea.class)).getText ());
                    seen.addElement (((JLabel) find (dialog, JLabel.class)).getIcon ().getIconWidth ());
                    window.dispose ();
                }
            }
        });
        closer.start ();
        // A double-click on row 1 opens the first dialog, whose three entries fill seen 0 to 2.
        click (1, InputEvent.BUTTON1_MASK, 2);
        // Row 2 is selected so that Enter opens its details; that dialog's text lands at index 4.
        table.setRowSelectionInterval (2, 2);
        KeyEvent enter = new KeyEvent (table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        SwingUtilities.invokeAndWait (() -> table.dispatchEvent (enter));
        closer.stop ();
        assertEquals ("Health Details", seen.elementAt (0));
        assertEquals ("PFA Sensor Physical Memory 2 predicts a failure of this memory module.", seen.elementAt (1));
        assertEquals (32, seen.elementAt (2));
        assertEquals ("Fan Sensor 1 is running normally.", seen.elementAt (4));
    }

    private static Component find (Container container, Class type)
    {
        // Depth-first: returns the first matching component in child order, searching into nested
        // containers, or null when none matches.
        for (Component child : container.getComponents ())
        {
            Component found = type.isInstance (child) ? child
                : child instanceof Container ? find ((Container) child, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void clearEventAsAdministrator ()
    throws Exception
    {
        show (true);
        // A right click on row 0, a critical row, as administrator.
        click (0, InputEvent.BUTTON3_MASK, 1);
        JPopupMenu popup = shownPopup ();
        assertNotNull (popup);
        assertEquals ("Clear Event", ((JMenuItem) popup.getComponent (0)).getText ());
        // The menu item runs on the event thread; the clearing work then continues in the
        // background.
        SwingUtilities.invokeAndWait (() -> ((JMenuItem) popup.getComponent (0)).doClick ());
        // Waits for the second document load, the reload after ClearEvent.
        waitFor (() -> loader.loads == 2);
        assertEquals ("command.ClearEvent", loader.invoked.elementAt (0));
        Hashtable inputs = (Hashtable) loader.invoked.elementAt (1);
        // The path carries a backslash before its first and its last quote; the description gets
        // the administrator suffix, and the event class follows.
        assertEquals ("TargetObjectPath=IBMPSG_PowerSupply.CreationClassName=\\\"IBMPSG_PowerSupply\","
                      + "DeviceID=\"Power Supply Sensor 1\\\"", inputs.get ("argument0"));
        assertEquals ("Description=Power Supply Sensor 1 (reset manually by the administrator)", inputs.get ("argument1"));
        assertEquals ("EventClass=IBMPSG_PowerSupplyEvent", inputs.get ("argument2"));
        assertEquals ("Clearing the event. The table shows it when it is cleared.", loader.messages.elementAt (0));
        assertEquals (2, loader.loads);
    }

    @Test
    public void noPopupForUserOrOkRow ()
    throws Exception
    {
        show (true);
        ((Health) table.getValueAt (0, 0)).health = 0;
        click (0, InputEvent.BUTTON3_MASK, 1);
        assertNull (shownPopup ());
        // The first panel is torn down here; the @After run then closes the second one.
        close ();
        loader = new TestLoader ();
        panel = new HealthPanel ();
        // The document served without admin lacks the command class, so no Clear Event is offered.
        show (false);
        click (0, InputEvent.BUTTON3_MASK, 1);
        assertNull (shownPopup ());
    }

    @Test
    public void secondLoadReplacesRowsAndTellsListeners ()
    throws Exception
    {
        show (true);
        Vector events = new Vector ();
        // data_holder is the table model behind the panel's table.
        panel.data_holder.addTableModelListener (e -> events.addElement (e));
        panel.data_holder.load (loader);
        assertEquals (6, table.getRowCount ());
        // A reload replaces the six rows rather than adding to them, and fires exactly one change
        // event.
        assertEquals (1, events.size ());
    }

    @Test
    public void cleanUpEndsReloader ()
    throws Exception
    {
        show (true);
        // The reloader thread starts with the panel; waiting until its run frame appears avoids a
        // race with its start.
        waitFor (() -> reloaderRuns ());
        assertTrue (reloaderRuns ());
        // After CleanUp the thread must leave run within the polling window.
        SwingUtilities.invokeAndWait (() -> panel.CleanUp ());
        waitFor (() -> !reloaderRuns ());
        assertFalse (reloaderRuns ());
    }

    private static boolean reloaderRuns ()
    {
        // Finds any live thread whose stack includes HealthPanel.run; it sees the thread only
        // while that thread is inside run.
        for (StackTraceElement[] stack : Thread.getAllStackTraces ().values ())
        {
            for (StackTraceElement frame : stack)
            {
                if (frame.getClassName ().equals (HealthPanel.class.getName ()) && frame.getMethodName ().equals ("run"))
                    return true;
            }
        }
        return false;
    }
}
