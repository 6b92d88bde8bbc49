/*
 * Draws the health column of the table. Each Health value becomes a left-aligned label with its
 * health_string text and a status icon, and any other value becomes a plain text label. The three
 * icons are read from ok.gif, warn.gif and crit.gif beside this class the first time a Health cell
 * is drawn. They are then kept in a static array that every renderer instance shares.
 */
package com.ibm.sysmgt.guis.health;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HealthRenderer extends DefaultTableCellRenderer
{
    /**
     * Indexed by Health.health: 0 is ok, 1 is warn and 2 is crit.
     */
    private static Icon icon [];

    public Component getTableCellRendererComponent (JTable table,
        Object obj,
        boolean isSelected,
	boolean hasFocus,
	int row,
	int column)
	{
	    if (!(obj instanceof Health))
	        return new JLabel (obj.toString ());

	    if (icon == null)
		makeIcons ();

	    Health health = (Health) obj;
	    // A health value of 1, for example, shows the warn icon next to the translated state text.
	    JLabel label = new JLabel (health.health_string, icon[health.health],
		SwingConstants.LEFT);

	    return label;
	}

    private void makeIcons ()
    {
	// The array is set before any read, so a failed load is not retried, and every icon from the
	// failing one onward stays null, leaving those labels with text only.
	icon = new Icon[3];
	try
	{
          InputStream is_ok = null;
          InputStream is_warn = null;
          InputStream is_crit = null;

          // A missing resource gives a null stream, and reading it throws into the catch below.
          is_ok = this.getClass().getResourceAsStream("ok.gif");
          // available() may be less than the resource size, so each loop reads until the end of
          // its stream.
          ByteArrayOutputStream out_ok = new ByteArrayOutputStream();
          byte image_ok[] = new byte[1024];
          int just_read_ok = 0;
          while ((just_read_ok = is_ok.read(image_ok)) != -1)
          {
              out_ok.write(image_ok, 0, just_read_ok);
          }
          is_ok.close();
          icon[0] = new ImageIcon (out_ok.toByteArray());

          is_warn = this.getClass().getResourceAsStream("warn.gif");
          ByteArrayOutputStream out_warn = new ByteArrayOutputStream();
          byte image_warn[] = new byte[1024];
          int just_read_warn = 0;
          while ((just_read_warn = is_warn.read(image_warn)) != -1)
          {
              out_warn.write(image_warn, 0, just_read_warn);
          }
          is_warn.close();
          icon[1] = new ImageIcon (out_warn.toByteArray());
          
          is_crit = this.getClass().getResourceAsStream("crit.gif");
          ByteArrayOutputStream out_crit = new ByteArrayOutputStream();
          byte image_crit[] = new byte[1024];
          int just_read_crit = 0;
          while ((just_read_crit = is_crit.read(image_crit)) != -1)
          {
              out_crit.write(image_crit, 0, just_read_crit);
          }
          is_crit.close();
          icon[2] = new ImageIcon (out_crit.toByteArray());
	}
	catch (Exception e)
	{
          System.out.println ("HealthPanel.DisplayGUI(): Exception encountered while loading icons: " + e);
	}
    }
}
