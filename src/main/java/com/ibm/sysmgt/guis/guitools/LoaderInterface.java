package com.ibm.sysmgt.guis.guitools;

import java.util.Hashtable;

/**
   What the console hands to a panel: the documents and methods of the managed machine, and
   the console's message line.
*/
public interface LoaderInterface
{
    /**
       Return the named document of the managed machine, an org.w3c.dom.Document in CIM-XML.
    */
    public Object CimGetDocument (String name)
    throws Exception;

    /**
       Run a method of the agent on the managed machine.
    */
    public void CimInvokeMethod (String class_name, String method_name, Hashtable inputs)
    throws Exception;

    /**
       Show a message in the console.
    */
    public void ShowMessage (String message, int type);
}
