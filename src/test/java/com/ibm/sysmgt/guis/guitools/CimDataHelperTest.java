/*
 * Checks the mapped-value and method-name lookups of CimDataHelper against the document parsed
 * from stubs/health.xml, a path taken relative to the working directory.
 */
package com.ibm.sysmgt.guis.guitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

public class CimDataHelperTest
{
    private static final String HEALTH = "IBMPSG_UMSComponentHealth";

    @Test
    public void mappedValuesAndMethodNames ()
    throws Exception
    {
        CimDataHelper helper = new CimDataHelper (DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse ("stubs/health.xml"));
        Hashtable mapped = helper.getMappedValues (HEALTH, 0, "CurrentState");
        // CurrentState carries three ValueMap and Values pairs.
        assertEquals (3, mapped.size ());
        assertEquals ("Critical", mapped.get ("2"));
        // Null results: Description has no ValueMap or Values qualifiers, the next property does
        // not exist, and index 6 lies past the six instances.
        assertNull (helper.getMappedValues (HEALTH, 0, "Description"));
        assertNull (helper.getMappedValues (HEALTH, 0, "NoSuchProperty"));
        assertNull (helper.getMappedValues (HEALTH, 6, "CurrentState"));

        assertEquals ("[ClearEvent]", helper.getMethodNames ("command").toString ());
        // Null, because no declared CLASS bears this name, even though instances of it exist.
        assertNull (helper.getMethodNames (HEALTH));
    }
}
