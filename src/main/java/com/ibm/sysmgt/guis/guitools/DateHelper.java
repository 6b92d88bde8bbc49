package com.ibm.sysmgt.guis.guitools;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
   Turns CIM datetimes into dates.
*/
public class DateHelper
{
    /**
       Parse a CIM datetime, yyyymmddhhmmss.mmmmmmsUUU, where s is the sign and UUU the offset
       from UTC in minutes. Throws on null or a malformed value.
    */
    public static Date parseCimDate (String cim_date)
    throws Exception
    {
        if (cim_date == null || cim_date.length () != 25 || cim_date.charAt (14) != '.'
            || (cim_date.charAt (21) != '+' && cim_date.charAt (21) != '-'))
            throw new IllegalArgumentException ("Not a CIM datetime: " + cim_date);
        int offset = Integer.parseInt (cim_date.substring (22));
        if (cim_date.charAt (21) == '-')
            offset = -offset;
        Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone ("UTC"));
        calendar.setLenient (false);
        calendar.clear ();
        calendar.set (Integer.parseInt (cim_date.substring (0, 4)),
                      Integer.parseInt (cim_date.substring (4, 6)) - 1,
                      Integer.parseInt (cim_date.substring (6, 8)),
                      Integer.parseInt (cim_date.substring (8, 10)),
                      Integer.parseInt (cim_date.substring (10, 12)),
                      Integer.parseInt (cim_date.substring (12, 14)));
        calendar.set (Calendar.MILLISECOND, Integer.parseInt (cim_date.substring (15, 21)) / 1000);
        // The local time less its offset is the instant in UTC.
        return new Date (calendar.getTimeInMillis () - offset * 60000L);
    }
}
