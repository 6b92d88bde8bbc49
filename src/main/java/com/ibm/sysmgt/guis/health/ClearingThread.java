package com.ibm.sysmgt.guis.health;

import com.ibm.sysmgt.guis.guitools.LoaderInterface;

import java.util.Hashtable;

/**
   Asks the agent to clear one event, then reloads the health data so the cleared row shows.
*/
public class ClearingThread extends Thread
{
    private LoaderInterface loader;
    private Hashtable       inputs;
    private HealthData      data_holder;

    public ClearingThread (LoaderInterface loader, Hashtable inputs, HealthData data_holder)
    {
        this.loader = loader;
        this.inputs = inputs;
        this.data_holder = data_holder;
    }

    public void run ()
    {
        try
        {
            loader.CimInvokeMethod ("command", "ClearEvent", inputs);
            data_holder.load (loader);
        }
        catch (Exception e)
        {
            System.out.println ("ClearingThread.run() - Clearing failed: " + e);
            e.printStackTrace();
        }
    }
}
