package com.ibm.sysmgt.guis.health;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The icons are shared by all renderers and loaded on the first Health cell drawn.
 */
class HealthRenderer extends DefaultTableCellRenderer
{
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
	    // health.health indexes the icon array, so it must be 0, 1 or 2.
	    JLabel label = new JLabel (health.health_string, icon[health.health],
		SwingConstants.LEFT);

	    return label;
	}

    private void makeIcons ()
    {
	icon = new Icon[3];
	try
	{
          InputStream is_ok = null;
          InputStream is_warn = null;
          InputStream is_crit = null;

          is_ok = this.getClass().getResourceAsStream("ok.gif");
          // available() is taken as the full resource size, and the loop reads until that many
          // bytes have arrived.
          int size_ok = is_ok.available();
          byte image_ok[] = new byte[size_ok];
          int read_ok = 0;
          int just_read_ok = 0;
          while (read_ok < size_ok)
          {
              just_read_ok = is_ok.read(image_ok,
                                    read_ok,
                                    size_ok - read_ok);
              read_ok+=just_read_ok;
          }
          icon[0] = new ImageIcon (image_ok);

          is_warn = this.getClass().getResourceAsStream("warn.gif");
          int size_warn = is_warn.available();
          byte image_warn[] = new byte[size_warn];
          int read_warn = 0;
          int just_read_warn = 0;
          while (read_warn < size_warn)
          {
              just_read_warn = is_warn.read(image_warn,
                                    read_warn,
                                    size_warn - read_warn);
              read_warn+=just_read_warn;
          }
          icon[1] = new ImageIcon (image_warn);
          
          is_crit = this.getClass().getResourceAsStream("crit.gif");
          int size_crit = is_crit.available();
          byte image_crit[] = new byte[size_crit];
          int read_crit = 0;
          int just_read_crit = 0;
          while (read_crit < size_crit)
          {
              just_read_crit = is_crit.read(image_crit,
                                    read_crit,
                                    size_crit - read_crit);
              read_crit+=just_read_crit;
          }
          icon[2] = new ImageIcon (image_crit);
	}
	catch (Exception e)
	{
          // After a failure, the icons not yet loaded stay null. The array is never rebuilt
          // because icon is no longer null, so those cells show text only.
          System.out.println ("HealthPanel.DisplayGUI(): Exception encountered while loading icons: " + e);
	}
    }
}
