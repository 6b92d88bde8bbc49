package com.ibm.sysmgt.guis.guitools;

import java.awt.Component;

/**
   A panel that the console loads, shows and cleans up.
*/
public interface GuiInterface2
{
    public Component createGUI (LoaderInterface loader);

    public String getGuiTitle (LoaderInterface loader);

    public void loadData (LoaderInterface loader)
    throws Exception;

    public void CleanUp ();
}
