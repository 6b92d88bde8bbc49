/*
 * Checks that parseCimDate applies the offset in minutes and rejects malformed strings.
 */
package com.ibm.sysmgt.guis.guitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.time.Instant;

import org.junit.Test;

public class DateHelperTest
{
    @Test
    public void parseCimDateAppliesOffset ()
    throws Exception
    {
        // 08:30 local at -300 minutes is 13:30 UTC, and 250000 microseconds become 250
        // milliseconds.
        assertEquals (Instant.parse ("2026-12-01T13:30:00.250Z").toEpochMilli (),
                      DateHelper.parseCimDate ("20261201083000.250000-300").getTime ());
        // A positive offset moves the other way: 10:15 at +060 is 09:15 UTC.
        assertEquals (Instant.parse ("2026-12-02T09:15:00Z").toEpochMilli (),
                      DateHelper.parseCimDate ("20261202101500.000000+060").getTime ());
    }

    @Test
    public void parseCimDateThrowsOnMalformed ()
    {
        // In turn: null, too short, month 13 refused by the non-lenient calendar, a non-digit in
        // the seconds, and a bad sign character.
        String[] malformed = {null, "20261201083000", "20261301083000.000000+000", "2026120108300x.000000+000",
                              "20261201083000.000000*000"};
        for (int i=0; i<malformed.length; i++)
        {
            try
            {
                DateHelper.parseCimDate (malformed[i]);
                // fail throws an AssertionError, which is an Error, so the catch for Exception
                // below does not swallow it.
                fail (malformed[i]);
            }
            catch (Exception e)
            {
            }
        }
    }
}
