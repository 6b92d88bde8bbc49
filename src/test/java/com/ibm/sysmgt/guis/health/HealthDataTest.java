package com.ibm.sysmgt.guis.health;

import static org.junit.Assert.assertEquals;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.Test;

/**
   The rules that the descriptions and state names rest on.
*/
public class HealthDataTest
{
    /**
     * getBundle throws a MissingResourceException if the panel's resource bundle is not on the
     * class path.
     */
    private HealthData data = new HealthData (ResourceBundle.getBundle ("com.ibm.sysmgt.guis.health.HealthPanelResource"));

    @Test
    public void parseDescription ()
    {
        // The quoted values after the dot are joined with a comma and a space, and the cim_x value
        // is expected to be left out.
        assertEquals ("A, B", data.parseDescription ("X.Name=\"A\",Tag=\"B\",Class=\"cim_x\""));
        assertEquals ("IBMPSG_Fan", data.parseDescription ("IBMPSG_Fan.CreationClassName=\"IBMPSG_Fan\""));
        // A path with no dot and no keys gives null.
        assertEquals (null, data.parseDescription ("IBMPSG_Fan"));
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void parseDescriptionThrowsOnUnterminatedQuote ()
    {
        // A value whose closing quote is missing is expected to throw.
        data.parseDescription ("IBMPSG_Fan.DeviceID=\"Fan");
    }

    @Test
    public void checkForAlphabetAndTranslateStr ()
    {
        // The leading number and space go, and the text is cut before the trailing digit, keeping
        // the space before it.
        assertEquals ("Fan Sensor ", data.checkForAlphabet ("1 Fan Sensor 2"));
        // Only the first occurrence is replaced, by the bundle text for the given key; the second
        // occurrence stays as it was.
        assertEquals ("Physical drive 0 of physicaldrive",
                      data.translateStr ("physicaldrive 0 of physicaldrive", "physicaldrive", "physicalDrive"));
    }

    @Test(expected = StringIndexOutOfBoundsException.class)
    public void translateStrThrowsWhenAbsent ()
    {
        // Replacing text that does not occur is expected to throw.
        data.translateStr ("Fan 1", "Voltage Sensor", "voltage");
    }

    @Test
    public void getTextRCLooksUpPanelThenCommonThenKey ()
    {
        HealthData common = new HealthData (new ListResourceBundle ()
        {
            protected Object[][] getContents ()
            {
                return new Object[][] {{"healthPanel.fan", "Panel fan"}, {"common.fan", "Common fan"},
                                       {"common.disk", "Common disk"}};
            }
        });
        // The healthPanel entry wins over the common one, a key with only a common entry falls
        // back to it, and a key with neither comes back unchanged.
        assertEquals ("Panel fan", common.getTextRC ("fan"));
        assertEquals ("Common disk", common.getTextRC ("disk"));
        assertEquals ("cpu", common.getTextRC ("cpu"));
    }
}
