package com.ibm.sysmgt.guis.health;

import com.ibm.sysmgt.guis.guitools.GuiInterface2;
import com.ibm.sysmgt.guis.guitools.IconLoader;
import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.widgets.AutoSizingTable;
import com.ibm.sysmgt.widgets.LongMessageDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
   Display the health data for the PsgHealth cim object.
*/

public class HealthPanel extends JPanel implements GuiInterface2,
                                                   TableModelListener,
                                                   ActionListener,
                                                   MouseListener,
                                                   Runnable
{
    
    private LongMessageDialog   dialog;
    HealthData      data_holder;
    private JPanel		top_panel;
    private JPanel		bottom_panel;
    private JScrollPane		scroller;
    private AutoSizingTable     table;
    private CardLayout		main_layout;
    private String 		dialog_title; 
    private Thread              reloader_thread;
    private LoaderInterface     loader;
    /**
     * The bundle is loaded at field initialisation, so a missing bundle makes construction fail.
     */
    private ResourceBundle      resources = ResourceBundle.getBundle ("com.ibm.sysmgt.guis.health.HealthPanelResource");
    private JPopupMenu          popup;
    private JMenuItem	     	menuItem;
    private ClearingThread      ct;
    private String		itemToClear;
    private Hashtable 	clearableItems;
    private Hashtable	inputHash;
    private boolean 	isAdmin;
    
    /**
       Construct a new HealthPanel.
    */
    public HealthPanel()
    {
        dialog_title = resources.getString ("dialog.details.header");
    }

    /**
       Create all the gui widgets used by the HealthPanel.
    */
    public Component createGUI (LoaderInterface loader)
    {
        setLayout (new BorderLayout());
        data_holder = new HealthData (resources);
        
        table = new AutoSizingTable(data_holder);
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(this);
        // Enter on the focused table reaches actionPerformed with the table as source and opens
        // details for the selected row.
        table.registerKeyboardAction(
		    this,
		    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
		    JComponent.WHEN_FOCUSED);
		    
        table.getColumnModel ().getColumn (HealthData.COL_HEALTH).setCellRenderer(new HealthRenderer ());
		        
        scroller = new JScrollPane (table);
        popup = new JPopupMenu();
        //set up the popup menu items
        
        menuItem = new JMenuItem(getTextRC("Clear_Event"));
        popup.add(menuItem);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("clearEvent");
        
        menuItem = new JMenuItem(getTextRC("Cancel"));
        popup.add(menuItem);
        menuItem.addActionListener(this);
        menuItem.setActionCommand("cancel");
        
        popup.setBorder(new BevelBorder(BevelBorder.RAISED));
        // Keys are matched as substrings of a row's object path. Values are the event class names
        // passed to the clearing thread.
        clearableItems = new Hashtable();
        clearableItems.put("Power Supply Sensor", "IBMPSG_PowerSupplyEvent");
        clearableItems.put("PFA Sensor", "IBMPSG_PFAEvent");
        
        add("Center", scroller);
        enableWidgets (false);
        
        data_holder.addTableModelListener (this);
        return this;
    }
    
    /**
       Return the title of this GuiInterface as a String.
    */
    public String getGuiTitle (LoaderInterface loader)
    {
        try
        {
            return resources.getString ("Title");
        }
        catch (Exception e)
        {
            System.out.println ("Unable to load title");
            return null;
        }
    }
        
    /**
       Load the health data for the table.
        
       First load the data, then start the re-loader thread.
    */
    public void loadData (LoaderInterface loader)
    throws Exception
    {
        // load runs first, so if it throws, no loader is stored and no reloader starts. isAdmin is
        // read only here and is not refreshed by the reloads.
        data_holder.load (loader);
        this.loader = loader;
        isAdmin = data_holder.getIsAdmin();
        // The reloader calls data_holder.load off the event thread. load tells the table on the
        // event thread.
        reloader_thread = new Thread (this);
        reloader_thread.start ();
    }
    
    /**
       Enable and disable the widgets on the panel.
       Only looks up the matching cursor; the panel's cursor is left unchanged.
    */
    private void enableWidgets (boolean b)
    {
        if (b)
        {
            Cursor.getDefaultCursor();
        }
        else
        {
            Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR);
        }
    }
    
    /**
       Show a dialog with the details of the given health object.
    */
    private void showDetailsDialog (Health health)
    {
        Icon icon = null;
        switch (health.health)
        {
        case 0:
            icon = IconLoader.createIcon (this, "oklarge.gif");
            break;
        case 1:
            icon = IconLoader.createIcon (this, "warnlarge.gif");
            break;
        case 2:
            icon = IconLoader.createIcon (this, "critlarge.gif");
            break;
        // We shouldn't get here, but just in case.
        default:
            break;
        }
        dialog = new LongMessageDialog (this,
                                        dialog_title,
                                        true,
                                        health.details,
                                        icon);
    }
    
    /**
   the table data has changed.
   if the dialog exists and is visible then skip over the repaint/revalidate
   else repaint/revalidate the table
   */
    public void tableChanged (TableModelEvent event)
    {
        if (data_holder.getHealthList().size() > 0)
            enableWidgets (true);
    
        // The table is not repainted while a details dialog is visible.
        if (dialog == null)
        {
            table.revalidate ();
            table.repaint ();
        }
        else if (!dialog.isVisible ())
        {
            table.revalidate ();
            table.repaint ();
        }
    }
    
    /**
       perform an action.
       first we need to check and see what the action command was
       depending upon the command do one or two actions
    */
    public void actionPerformed (ActionEvent evt)
    {
        // The table is the source only for the Enter key. Menu items carry action commands, and
        // "cancel" just lets the popup close.
        if (evt.getSource () == table)
        {
            int row = table.getSelectedRow ();
            showDetailsDialog (data_holder.getHealthAt (row));
        }
        else
        {
            String ac = evt.getActionCommand();

            if (ac.equals("clearEvent"))
            {
                clearEvent();
            }
        }
    }

    /**
       Just to satisfy the Listener requirements.
    */
    public void mouseEntered (MouseEvent event)
    {
    }

    /**
       Just to satisfy the Listener requirements.
    */
    public void mouseExited (MouseEvent event)
    {
    }

    /**
       Just to satisfy the Listener requirements.
    */
    public void mousePressed (MouseEvent event)
    {
    }

    /**
       Just to satisfy the Listener requirements.
    */
    public void mouseReleased (MouseEvent event)
    {
    }

    /**
       Called if the mouse/panel is clicked. Checks modifiers for button
       or double click
    */
    public void mouseClicked (MouseEvent event)
    {
        int modifier = event.getModifiers ();
        // True when the modifiers contain nothing but BUTTON3_MASK. A right click with a key held
        // falls through to the double-click check.
        if ((modifier & InputEvent.BUTTON3_MASK) == modifier)
        {
            //set the row selected to the right click
            Point   p = event.getPoint();
            int     r = table.rowAtPoint(p);
            // The right-clicked row is selected first, so the popup acts on that row.
            table.setRowSelectionInterval (r,r);
            
            //check the health data's is admin value
            //if it's good to go, show popup
            if (isAdmin)
            {
                // eventClearable also stores inputHash, which clearEvent later sends. The popup
                // appears only for clearable rows that are not OK.
                if (eventClearable(r))
                {
                    // The popup is shown on the panel, so the table point is shifted by the scroll
                    // offsets.
                    int xpos = event.getX()
                           - scroller.getHorizontalScrollBar().getValue();
                           
                    int ypos = event.getY()
                           - scroller.getVerticalScrollBar().getValue();
                           
                    popup.show(this, xpos, ypos);
                }
            }
        }
        else if (event.getClickCount () == 2)
        {
            Point   p = event.getPoint();
            int     r = table.rowAtPoint(p);
            showDetailsDialog (data_holder.getHealthAt (r));
        }
    }
    
    /*
     * This takes a row and decides if the event is clearable.
     * If it is, it sets up the arguments a clearing thread needs to clear it.
     */
    private boolean eventClearable(int row)
    {
    	//get the health object
        Health health = null;
        boolean clearable = false;
        String eventclass = "undefined";
        
        health = data_holder.getHealthAt(row);
        
        Enumeration keys = clearableItems.keys();
        
        while(keys.hasMoreElements())
        {
            String temp = keys.nextElement().toString();
            if(health.object_path.indexOf(temp) > -1)
            {
                clearable = true;
                eventclass = clearableItems.get(temp).toString();
                break;
            }
        }
        
        // Only the first and last quote get a backslash. Example: a.b="x",c="y" becomes
        // a.b=\"x",c="y\". The second insert index comes from the unmodified path, and the +1
        // makes up for the first insert. A path without quotes is left as it is.
        StringBuffer sb = new StringBuffer(health.object_path);
        int q =     health.object_path.indexOf("\"");
        if (q != -1)
            sb.insert(q,"\\");
        
        int r = health.object_path.lastIndexOf("\"");
        r = r+1;
        if (q != -1)
            sb.insert(r,"\\");
        
        String tpath = sb.toString();
        
        // Rows in the OK state (0) are never clearable, even when the path matches.
        if(clearable && health.health != 0)
        {
            inputHash = new Hashtable();
            //take the TargetObjectPath and make it so it can get read by loader
            //need to mark the quotes that are in the path to protect it for getting input
            String s0 = "TargetObjectPath=" + tpath;
            // The description sent is the translated description plus the manual_reset text.
            String s1 = "Description=" + health.description + " " + getTextRC("manual_reset");
            String s2 = "EventClass=" + eventclass;
            inputHash.put("argument0",s0);
            inputHash.put("argument1",s1);
            inputHash.put("argument2",s2);
            return true;
        }
        else
        {
            return false;
        }
        
    }
    
    /*
     * This releases a clearing thread to clear the health alarm target path.
     * It then gets displayed when the health panel reloads again.
     */
    private void clearEvent()
    {
        // Sends the inputHash set by the last eventClearable call, which is the row that was
        // right-clicked.
        ct = new ClearingThread(loader, inputHash, data_holder);
        String mymsg = getTextRC("clearing_event");
        loader.ShowMessage(mymsg, 2);
        ct.start();
    }
    /**
       Check the health data every minute.
    */
    public void run ()
    {
        try
        {
            while (true)
            {
                // The first reload comes one minute after the load in loadData. A failed reload
                // is reported and the next one comes a minute later. The loop ends when CleanUp
                // stops the thread.
                Thread.sleep (60 * 1000);
                try
                {
                    data_holder.load (loader);
                }
                catch (Exception e)
                {
                    System.out.println ("HealthPanel.run() - Reload failed: " + e);
                }
            }
        }
        catch (Exception e)
        {
            System.out.println ("HealthPanel.run() - Reloader failed: " + e);
            e.printStackTrace();
        }
    }
    
    /*
     * This gets the resource bundles and appends the needed required string to it
     */
    protected String getTextRC(String strWhich)
    {
        // Unlike HealthData.getTextRC there is no "common." fallback. A missing key returns the
        // key itself.
        try
        {
            return resources.getString("healthPanel." + strWhich);
        }
        catch (MissingResourceException e)
        {
            return strWhich;
        }
    }
    
    
    /**
       Called to clean up sub-JPanels.
    */
    public void CleanUp()
    {
        data_holder = null;
        if (top_panel != null)
            try
            {
                top_panel.removeAll ();
            }
            catch (Exception e) {}
            finally {top_panel = null;}
            
            if (bottom_panel != null)
                try
                {
                    bottom_panel.removeAll ();
                }
                catch (Exception e) {}
                finally {bottom_panel = null;}
                
                if (scroller != null)
                    try
                    {
                        scroller.removeAll ();
                    }
                    catch (Exception e) {}
                    finally {scroller = null;}
                    
                    if (table != null)
                        try
                        {
                            table.removeAll ();
                        }
                        catch (Exception e) {}
                        finally {table = null;}
                    
                main_layout = null;
                resources = null;
                try
                {
                    this.removeAll ();
                }
                catch (Exception e) {}
                
                // The reloader has no exit of its own, so stop() is what ends it.
                if (reloader_thread != null)
                {
                    reloader_thread.stop ();
                    reloader_thread = null;
                }
                
                if (loader != null)
                    loader = null;
                
                if(ct != null)
                {
                    ct.stop();
                    ct = null;
                }
    }
}
