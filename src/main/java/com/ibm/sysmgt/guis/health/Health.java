package com.ibm.sysmgt.guis.health;

/**
   One row of the health table.
*/
public class Health
{
    /**
       0 OK, 1 warning, 2 critical.
    */
    int     health;
    String  health_string;
    String  timestamp;
    String  object_path;
    String  description;
    String  details;
}
