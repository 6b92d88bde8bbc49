/*
 * Builds and at once shows a dialog: the icon at the left, the message in a wrapping read-only
 * text area inside a scroll pane, and an OK button whose action disposes the dialog.
 */
package com.ibm.sysmgt.widgets;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
   A dialog with an icon, a long message that wraps and scrolls, and an OK button. The
   constructor shows it; a modal one returns when it is closed.
*/
public class LongMessageDialog extends JDialog implements ActionListener
{
    public LongMessageDialog (Component parent, String title, boolean modal, String message, Icon icon)
    {
        // The owner is the window that holds the parent; a modal dialog blocks input to every
        // window of the application.
        super (SwingUtilities.getWindowAncestor (parent), title,
               modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        JTextArea text = new JTextArea (message);
        text.setEditable (false);
        text.setLineWrap (true);
        text.setWrapStyleWord (true);
        JScrollPane scroller = new JScrollPane (text);
        // Fixes the visible size of the text, so a long message scrolls instead of growing the
        // dialog.
        scroller.setPreferredSize (new Dimension (400, 120));

        JButton ok = new JButton ("OK");
        ok.addActionListener (this);
        JPanel buttons = new JPanel ();
        buttons.add (ok);

        getContentPane ().add (new JLabel (icon), BorderLayout.WEST);
        getContentPane ().add (scroller, BorderLayout.CENTER);
        getContentPane ().add (buttons, BorderLayout.SOUTH);
        // Makes Enter press OK.
        getRootPane ().setDefaultButton (ok);
        pack ();
        setLocationRelativeTo (parent);
        // Must come last: for a modal dialog this call does not return until dispose, so anything
        // added after it would arrive too late.
        setVisible (true);
    }

    /**
       OK closes the dialog.
    */
    public void actionPerformed (ActionEvent evt)
    {
        // Disposing ends a modal dialog's wait inside the constructor.
        dispose ();
    }
}
