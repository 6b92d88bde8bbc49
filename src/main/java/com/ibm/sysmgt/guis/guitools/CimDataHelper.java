/*
 * Answers queries about a CIM-XML DOM document held from construction: class names, instance
 * counts, one instance's property values, a property's ValueMap-to-Values table and a declared
 * class's method names. Every query walks the document afresh. getInstances collects INSTANCE
 * elements whose CLASSNAME matches, in document order, and getInstance picks one of them by
 * position. getChildren filters an element's direct children by tag and optional NAME. The
 * document is only read, so the public calls may come in any order.
 */
package com.ibm.sysmgt.guis.guitools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
   Reads the classes and instances of a CIM-XML document.
*/
public class CimDataHelper
{
    private Document doc;

    public CimDataHelper (Object doc)
    {
        // The argument must be a DOM Document; anything else fails here with a ClassCastException.
        this.doc = (Document) doc;
    }

    /**
       Return the distinct names of the declared classes and of the instances' classes.
    */
    public Vector getClassNames ()
    {
        // Declared class names come first, then the instances' class names, each kept only once,
        // in document order.
        Vector names = new Vector ();
        addNames (names, doc.getElementsByTagName ("CLASS"), "NAME");
        addNames (names, doc.getElementsByTagName ("INSTANCE"), "CLASSNAME");
        return names;
    }

    public int getNumInstances (String class_name)
    {
        // Counts by rescanning the whole document on every call.
        return getInstances (class_name).size ();
    }

    /**
       Return property name -> value of one instance, or null when there is no such instance.
       Properties without a value are left out.
    */
    public Hashtable getProperties (String class_name, int index)
    {
        Element instance = getInstance (class_name, index);
        if (instance == null)
            return null;
        Hashtable properties = new Hashtable ();
        // Only direct PROPERTY children count, so PROPERTY elements nested deeper under the
        // instance are not read.
        Vector children = getChildren (instance, "PROPERTY", null);
        for (int i=0; i<children.size (); i++)
        {
            Element property = (Element) children.elementAt (i);
            Vector values = getChildren (property, "VALUE", null);
            // Only the first VALUE is kept; when two properties share a NAME, the later one
            // overwrites the earlier in the table.
            if (values.size () > 0)
                properties.put (property.getAttribute ("NAME"), ((Element) values.elementAt (0)).getTextContent ());
        }
        return properties;
    }

    /**
       Return the property's ValueMap values -> its Values values, pairwise, or null when the
       instance, the property or either qualifier is missing.
    */
    public Hashtable getMappedValues (String class_name, int index, String property)
    {
        Element instance = getInstance (class_name, index);
        if (instance == null)
            return null;
        // The first direct PROPERTY child with the given NAME is used; later ones with the same
        // name are ignored.
        Vector properties = getChildren (instance, "PROPERTY", property);
        if (properties.size () == 0)
            return null;
        Element element = (Element) properties.elementAt (0);
        Vector value_map = getChildren (element, "QUALIFIER", "ValueMap");
        Vector values = getChildren (element, "QUALIFIER", "Values");
        if (value_map.size () == 0 || values.size () == 0)
            return null;
        // Unlike getChildren, getElementsByTagName searches all descendants, so VALUE elements
        // nested inside the qualifier are collected too.
        NodeList keys = ((Element) value_map.elementAt (0)).getElementsByTagName ("VALUE");
        NodeList names = ((Element) values.elementAt (0)).getElementsByTagName ("VALUE");
        Hashtable mapped = new Hashtable ();
        // Keys and names pair by position and stop at the shorter list: ValueMap 0, 1, 2 with
        // Values Normal, Warning, Critical gives 2 -> Critical, while with only two Values entries
        // key 2 would be dropped.
        for (int i=0; i<keys.getLength () && i<names.getLength (); i++)
            mapped.put (keys.item (i).getTextContent (), names.item (i).getTextContent ());
        return mapped;
    }

    /**
       Return the method names of the declared class, or null when there is no such class.
    */
    public Vector getMethodNames (String class_name)
    {
        NodeList classes = doc.getElementsByTagName ("CLASS");
        for (int i=0; i<classes.getLength (); i++)
        {
            Element cim_class = (Element) classes.item (i);
            // Only declared CLASS elements are searched, and the first with a matching NAME wins;
            // a class with no METHOD children yields an empty Vector, not null.
            if (class_name.equals (cim_class.getAttribute ("NAME")))
            {
                Vector methods = getChildren (cim_class, "METHOD", null);
                Vector names = new Vector ();
                for (int j=0; j<methods.size (); j++)
                    names.addElement (((Element) methods.elementAt (j)).getAttribute ("NAME"));
                return names;
            }
        }
        return null;
    }

    private Element getInstance (String class_name, int index)
    {
        Vector instances = getInstances (class_name);
        // A negative or too large index yields null instead of throwing, and the public getters
        // pass that on as their own null result.
        if (index < 0 || index >= instances.size ())
            return null;
        return (Element) instances.elementAt (index);
    }

    private Vector getInstances (String class_name)
    {
        Vector instances = new Vector ();
        // Document order decides which instance a given index refers to.
        NodeList list = doc.getElementsByTagName ("INSTANCE");
        for (int i=0; i<list.getLength (); i++)
        {
            if (class_name.equals (((Element) list.item (i)).getAttribute ("CLASSNAME")))
                instances.addElement (list.item (i));
        }
        return instances;
    }

    /*
     * The child elements with this tag, and with this NAME unless name is null.
     */
    private static Vector getChildren (Element parent, String tag, String name)
    {
        Vector children = new Vector ();
        for (Node node = parent.getFirstChild (); node != null; node = node.getNextSibling ())
        {
            // Text, comment and other non-element nodes are skipped; a null name accepts any NAME,
            // including a missing one.
            if (node instanceof Element && node.getNodeName ().equals (tag)
                && (name == null || name.equals (((Element) node).getAttribute ("NAME"))))
                children.addElement (node);
        }
        return children;
    }

    private static void addNames (Vector names, NodeList list, String attribute)
    {
        for (int i=0; i<list.getLength (); i++)
        {
            String name = ((Element) list.item (i)).getAttribute (attribute);
            // The linear contains check keeps each name at its first position, so a name seen
            // among the classes stays ahead of the instance names.
            if (!names.contains (name))
                names.addElement (name);
        }
    }
}
