package com.ibm.sysmgt.guis.guitools;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;

/**
   Loads icons that lie beside a component's class.
*/
public class IconLoader
{
    /**
       Return the icon of the named resource beside the component's class, or null when there is none.
    */
    public static ImageIcon createIcon (Component component, String name)
    {
        URL url = component.getClass ().getResource (name);
        if (url == null)
            return null;
        return new ImageIcon (url);
    }
}
