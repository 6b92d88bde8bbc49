/*
 * Stand-in for the agent on the managed machine: it serves the "health" document from a file,
 * kept in memory, and runs the ClearEvent method on it. It is not the real agent.
 */

import com.ibm.sysmgt.guis.guitools.CimDataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HealthAgent
{
    private Document health_doc;

    /**
       Read the document; without admin rights the "command" class is left out of it.
    */
    public HealthAgent (String file, boolean admin)
    throws Exception
    {
        health_doc = DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse (file);
        NodeList classes = health_doc.getElementsByTagName ("CLASS");
        for (int i=classes.getLength () - 1; i>=0; i--)
        {
            Node object = classes.item (i).getParentNode ();
            if (!admin && "command".equals (((Element) classes.item (i)).getAttribute ("NAME")))
                object.getParentNode ().removeChild (object);
        }
    }

    public synchronized Document getDocument (String name)
    throws Exception
    {
        if (!"health".equals (name))
            throw new Exception ("No such document: " + name);
        Document copy = DocumentBuilderFactory.newInstance ().newDocumentBuilder ().newDocument ();
        copy.appendChild (copy.importNode (health_doc.getDocumentElement (), true));
        return copy;
    }

    /**
       Run a method that the "command" class declares. ClearEvent sets the named component back
       to normal.
    */
    public synchronized void invoke (String class_name, String method_name, Hashtable inputs)
    throws Exception
    {
        Vector methods = new CimDataHelper (health_doc).getMethodNames ("command");
        if (!"command".equals (class_name) || methods == null || !methods.contains (method_name))
            throw new Exception ("Method not available: " + class_name + "." + method_name);
        if (!"ClearEvent".equals (method_name))
            return;
        Hashtable args = new Hashtable ();
        for (int i=0; inputs.get ("argument" + i) != null; i++)
        {
            String arg = (String) inputs.get ("argument" + i);
            int eq = arg.indexOf ('=');
            args.put (arg.substring (0, eq), arg.substring (eq + 1));
        }
        // The panel put a backslash before the first and the last quote of the path.
        String path = (String) args.get ("TargetObjectPath");
        int first = path.indexOf ("\\\"");
        path = path.substring (0, first) + path.substring (first + 1);
        int last = path.lastIndexOf ("\\\"");
        path = path.substring (0, last) + path.substring (last + 1);

        NodeList instances = health_doc.getElementsByTagName ("INSTANCE");
        for (int i=0; i<instances.getLength (); i++)
        {
            Element instance = (Element) instances.item (i);
            if ("IBMPSG_UMSComponentHealth".equals (instance.getAttribute ("CLASSNAME"))
                && path.equals (getValue (instance, "TargetObjectPath").getTextContent ()))
            {
                getValue (instance, "CurrentState").setTextContent ("0");
                getValue (instance, "Description").setTextContent ((String) args.get ("Description"));
                getValue (instance, "DateTime").setTextContent (cimNow ());
                System.out.println ("Cleared " + args.get ("EventClass") + " of " + path);
                return;
            }
        }
        throw new Exception ("No component at " + path);
    }

    /*
     * The VALUE element of the named property.
     */
    private static Element getValue (Element instance, String name)
    {
        for (Node node = instance.getFirstChild (); node != null; node = node.getNextSibling ())
        {
            if (node instanceof Element && name.equals (((Element) node).getAttribute ("NAME")))
            {
                for (Node value = node.getFirstChild (); value != null; value = value.getNextSibling ())
                {
                    if ("VALUE".equals (value.getNodeName ()))
                        return (Element) value;
                }
            }
        }
        return null;
    }

    /*
     * Now as a CIM datetime: local time, then the offset from UTC in minutes.
     */
    private static String cimNow ()
    {
        Date now = new Date ();
        int offset = TimeZone.getDefault ().getOffset (now.getTime ()) / 60000;
        return new SimpleDateFormat ("yyyyMMddHHmmss").format (now) + ".000000"
               + (offset < 0 ? "-" : "+") + String.format ("%03d", Math.abs (offset));
    }
}
