package com.ibm.sysmgt.guis.health;

import com.ibm.sysmgt.guis.guitools.CimDataHelper;
import com.ibm.sysmgt.guis.guitools.DateHelper;
import com.ibm.sysmgt.guis.guitools.LoaderInterface;
import com.ibm.sysmgt.widgets.AutoSizingTable;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-only table model over the rows of the "health" CIM document, with three columns: health,
 * description and timestamp. health_list stays null until the first load. getRowCount,
 * getColumnClass and getValueAt all check for that.
 */
public class HealthData implements TableModel
{
    Vector health_list;
    public static final int COL_HEALTH = 0;
    public static final int COL_DESCRIPTION = 1;
    public static final int COL_TIMESTAMP = 2;
    private static final String empty_string = "";
    private static final String empty_text = "<empty>";
    LoaderInterface loader;
    Vector listeners = new Vector();
    ResourceBundle resources;
    DateFormat date_formatter;
    DateFormat time_formatter;
    JLabel label = new JLabel();
    /**
     * Admin rights are decided once, from the first load that returns a document. Later loads
     * leave isAdmin as it is.
     */
    boolean firstTime = true;
    boolean isAdmin = false;
    
    public HealthData (ResourceBundle resources)
    {
        this.resources = resources;
        date_formatter = DateFormat.getDateInstance ();
        date_formatter.setTimeZone (TimeZone.getDefault ());
        time_formatter = DateFormat.getTimeInstance ();
        time_formatter.setTimeZone (TimeZone.getDefault ());
    }
 
    /**
    Return the list of loaded health entries.
    */
    public Vector getHealthList()
    {
        return health_list;
    }
    
    /**
    Load all health data from the remote system.
    */
    public void load (LoaderInterface li)
    throws Exception
    {
        
        Health   health;
        Hashtable ht;
        
        // A new list is filled and then replaces the old one, so reloads never append. If
        // CimGetDocument throws, the old rows stay and no event is sent.
        final Vector new_list = new Vector ();
        
        Object doc = li.CimGetDocument ("health");
        if (doc != null)
        {
            CimDataHelper helper = new CimDataHelper (doc);
            if (helper != null)
            {
                helper.getClassNames();
                int     numi = helper.getNumInstances ("IBMPSG_UMSComponentHealth");
                // The state-to-name table from instance 0 is used for every instance. Without it
                // no rows are added, but the admin check below still runs.
                Hashtable mapped_value = helper.getMappedValues ("IBMPSG_UMSComponentHealth", 0, "CurrentState");
                
                if (mapped_value != null)
                {
                    for (int i=0; i<numi; i++)
                    {
                        ht = helper.getProperties ("IBMPSG_UMSComponentHealth", i);
                        if (ht != null)
                        {
                            health = makeHealth (ht, mapped_value, i);
                            if (health != null)
                                new_list.addElement (health);
                        }
                    }
                }
                if(firstTime)
                {
                    firstTime = false;
                    // Admin means the document offers at least one "command" method.
                    Vector methodNames = helper.getMethodNames("command");
                    if(methodNames == null || methodNames.size() == 0)
                    {
                        isAdmin = false;
                    }
                    else
                    {
                        isAdmin = true;
                    }
                    helper = null;
                }
            }
        }
        
        // Listeners are told even when the document was missing and the list is empty. The list
        // is swapped and the listeners told on the event thread, where the table reads it.
        Runnable swap = new Runnable ()
        {
            public void run ()
            {
                health_list = new_list;
                fireChangeHealth ();
            }
        };
        if (SwingUtilities.isEventDispatchThread ())
            swap.run ();
        else
            SwingUtilities.invokeAndWait (swap);
    }
    
    /**
     * Builds one row from one instance's properties. Each section catches its own exceptions, so a
     * bad field only leaves that field unset and the row is still returned. This method never
     * returns null.
     */
    private Health makeHealth (Hashtable ht, Hashtable mapped_value, int index)
    {
        Health rhealth = new Health ();
        String   tempstring = "";
        
        /* Timestamp
         ***************************************/
        try
        {
            // A missing or unparseable DateTime leaves the timestamp empty. Date and time are
            // formatted in the default time zone and joined with a space.
            Date temp_date = DateHelper.parseCimDate ((String) ht.get ("DateTime"));
            rhealth.timestamp = date_formatter.format (temp_date) + " " + time_formatter.format (temp_date);
        }
        catch (Exception e)
        {
            rhealth.timestamp = "";
        }
        
        /* Health
         *************************************/
        try
        {
            // CurrentState is used twice: parsed as the numeric level (the renderer indexes icons
            // 0 to 2 with it) and used as the key into the mapped values. The lowercased mapped
            // name is then the resource key for health_string.
            String temp_health = (String) ht.get ("CurrentState");
            rhealth.health = Integer.parseInt (temp_health);
            rhealth.health_string = getTextRC (((String) mapped_value.get (temp_health)).toLowerCase());
        }
        catch (Exception e) {}
        
        /* Object path
        ***************************************/
        try
        {
            String target_path = (String) ht.get ("TargetObjectPath");
            if (target_path != null)
            {
                rhealth.object_path = target_path;
            }
            else
            {
                rhealth.object_path = "";
            }
        }
        catch (Exception e) {}
        
        /* Description
         *****************************************/
        
    	   try
    	   {
        	   //Do string parsing for sizing, logical drive.
        	   String temp_path = rhealth.object_path.toLowerCase();
        	   
        	   if(temp_path.indexOf("win32_logicaldisk") != -1 || temp_path.indexOf("ibmpsg_logicaldisk") != -1)
        	   {
          	   tempstring =  getTextRC("driveSpace") + " ";
            }
            else if(temp_path.indexOf("win32_diskdrive") != -1)
            {
           	   tempstring = getTextRC("diskDrive") + " ";
        	   }
        	   
          	 // An unterminated quote in the path makes parseDescription throw, and description is
          	 // then not assigned here. A path without quoted values adds no text.
          	 rhealth.description = parseDescription(rhealth.object_path);
               
             rhealth.description = tempstring + (rhealth.description == null ? empty_string : rhealth.description);
    	   }
         catch (Exception e) {}
    	   
         try
         {
        	   if (rhealth.description != null)
        	   {
        	       String temp = rhealth.description;
                   try
                   {
                       // checkForAlphabet drops digits and leading non-letters, e.g. "1 Fan Sensor
                       // 2" gives "Fan Sensor ". That word is then replaced by its own resource
                       // lookup. If it cannot be found in the description, translateStr throws and
                       // the catch leaves the text unchanged.
                       String actualword = checkForAlphabet(rhealth.description);
                       rhealth.description = translateStr( rhealth.description, actualword, actualword);
                   }
                   catch (Exception x) {}
                   // details holds the raw Description property and is never translated.
                   rhealth.details = (String)ht.get ("Description");
                   // Only the first keyword that matches, in this order, is replaced. If none
                   // match, the else branch restores the text from before the word translation
                   // above. That translation therefore survives only when a keyword also matched.
                   if (rhealth.description.indexOf("physicaldrive") != -1)
                   {
                       rhealth.description = translateStr(rhealth.description, "physicaldrive", "physicalDrive");
                   }
                   else if(rhealth.description.indexOf("Fan Sensor") != -1)
                   {
                       rhealth.description = translateStr(rhealth.description, "Fan Sensor", "fan");
                   }
                   else if(rhealth.description.indexOf("Temperature Sensor") != -1)
                   {
                       rhealth.description = translateStr(rhealth.description, "Temperature Sensor", "temperature");
                   }
                   else if(rhealth.description.indexOf("System Enclosure") != -1)
                   {
                       rhealth.description = translateStr(rhealth.description, "System Enclosure", "systemEnclosure");
                   }
                   else if(rhealth.description.indexOf("Voltage Sensor") != -1)
                   {
                       rhealth.description = translateStr(rhealth.description, "Voltage Sensor", "voltage");
                   }
                   else if(rhealth.description.indexOf("NetworkInterfaceCard") != -1)
                   {
                       rhealth.description = translateStr(rhealth.description, "NetworkInterfaceCard", "NetworkInterfaceCard");
                   }
                   else if(rhealth.description.indexOf("Physical Memory") != -1)
                   {
                       rhealth.description = translateStr(rhealth.description, "Physical Memory", "PhysicalMemory");
                   }
                   else
                   {
                       rhealth.description = temp;
                   }
        	   }
           }
         catch (Exception e) {}
        return rhealth;
    }
    
    /*
     * This method collects the quoted values listed in the Target Object Path
     * that are not class names and joins them for display.  If none qualify,
     * the last quoted value is returned.
     */
    public String parseDescription(String target)
    {
    	String result = null; //if we get a value back, it gets ready to return
    	String last_desc = null;
    	int start = target.indexOf("=\"");
    	int end = 0;
    	//loop through target path

	   	while (start != -1)
	   	{
	   		end = target.indexOf('"', start+2);
	        String desc = target.substring(start+2, end);
	        //if the desc does not contain cim, win32 or ibmpsg, we have a OK to use value
	        if (desc.indexOf("CIM_")==-1 && desc.indexOf("WIN32_")==-1 
	        && desc.indexOf("IBMPSG_")==-1 && desc.indexOf("cim_")==-1
	        && desc.indexOf("win32_")==-1 && desc.indexOf("ibmpsg_")==-1)
	        {
	        	if (result == null)
	        		//nothing saved yet, save desc as result
	        		result = desc;
	        	else
	        		//something saved in result already, append the desc to it
	        		result = result + ", " + desc;
	        }
	        //save the last value, get the new end, and new start
	        last_desc = desc;
	        end = target.indexOf('"', start+2);
	        // The next search starts at the closing quote of the value just read.
	        start = target.indexOf("=\"", end);
	   	}
	   	if (result == null && last_desc != null)
	   		result = last_desc;
	    return result;
    }
    
    /*
     * Gets the health object at a given row
     */
    public Health getHealthAt (int row)
    {
        if (row < health_list.size())
            return (Health) health_list.elementAt (row);
        else
            return null;
    }
    
    /* TableModel methods
    ***************************************************************************/
    
    /**
    Return the number of rows in the table model
    */
    public int getRowCount()
    {
        if (health_list == null)
            return 0;
        else
            return health_list.size();
    }
    
    public int getColumnCount()
    {
        return 3;
    }
    
    public String getColumnName (int col)
    {
        switch (col)
        {
        case COL_HEALTH:
            return resources.getString ("columnHeader.Health");
        case COL_DESCRIPTION:
            return resources.getString ("columnHeader.Description");
        case COL_TIMESTAMP:
            return resources.getString ("columnHeader.Timestamp");
        default:
            return resources.getString ("error.error");
        }
    }
    
    /**
    Get the class of the items in a column
    */
    public Class getColumnClass (int col)
    {
        if (health_list == null)
        {
            // Before the first load every column reports String.
            return String.class;
        }
        else
        {
            switch (col)
            {
            case COL_HEALTH:
                return Health.class;
            default:
                return String.class;
            }
        }
    }
            
    public boolean isCellEditable (int row, int col)
    {
        return false;
    }
    
    /**
    Return the value at a specific cell in the TableModel.
    */
    public Object getValueAt(int row, int col)
    {
        if (health_list == null)
            return empty_string;
        
        // The row is not range checked here. Callers pass rows that are within getRowCount.
        Health health = (Health) health_list.elementAt (row);
        
        if (health == null)
            return empty_string;
        
        switch (col)
        {
        case COL_HEALTH:
            return health;
        case COL_DESCRIPTION:
            return health.description;
        case COL_TIMESTAMP:
            return health.timestamp;
        default:
            return resources.getString ("error.error");
        }
    }
    
    public void setValueAt(Object value, int row, int col)
    {
    }
    
    /**
    Add a listener to this TableModel.
    */
    public void addTableModelListener (TableModelListener listener)
    {
        listeners.addElement (listener);
    }
    
    /**
    Remove a listener from this TableModel.
    */
    
    public void removeTableModelListener (TableModelListener listener)
    {
        listeners.removeElement (listener);
    }
    
    /**
    Tell all listeners that the health list has changed.
    */
    
    private void fireChangeHealth()
    {
        // An event with only a source means all table data may have changed.
        TableModelEvent event = new TableModelEvent (this);
        int size = listeners.size();
        
        for (int i=0; i<size; i++)
        {
            TableModelListener listener = 
            (TableModelListener) listeners.elementAt (i);
            // the sizing table listens to itself, thus there is no need to 
            // send this event to it.
            if (!(listener instanceof AutoSizingTable))
                listener.tableChanged (event);
        }
    }
    
    /*
     * Checks for actual alphabet in string, used in description parsing
     */
    public String  checkForAlphabet(String temp_desc)
    {
        // Letters are always kept. Characters with no numeric value, such as spaces and commas,
        // are kept only after the first kept letter. Digits are always dropped.
        StringBuffer sb = new StringBuffer();
        int l = temp_desc.length();
        for (int j=0; j<l; j++)
        {
            char c = temp_desc.charAt(j);
            if (Character.isLetter(c)|| (Character.getNumericValue(c) == -1 && sb.length() != 0))  
  	       	{
                sb.append(c);
        				
        	}
        }
        return sb.toString();
    }
    
    /*
     * Gets text from resource bundle, used in description parsing
     */
    public String getTextRC(String strWhich)
    {
        String strHolder = "";
        try
        {
          // Lookup order is "healthPanel." key, then "common." key, then the bare key itself. Any
          // other exception prints a trace and returns "".
          strHolder = resources.getString("healthPanel." + strWhich);
        }
        catch (MissingResourceException e)
        {
          try
          {
            strHolder = resources.getString("common." + strWhich);
          }
          catch (MissingResourceException f)
          {
            strHolder = strWhich;
          }
        }
        catch (Exception e) 
        {
          e.printStackTrace();
        }
        return strHolder;
    }
    
    /*
     * Checks if char is Int, used in descritpion parsing
     */
    public boolean isInt(char cTest)
    {
        int k=Character.getNumericValue(cTest);
        if(k < 0 || k > 9)
		    return false;
        else
            return true;
    }
    
    /*
     * Returns item number, used in description parsing
     */
    public int itemNo(String item)
    {
        return 0;
    }
    
    /*
     * Used in description parsing
     */
    public String translateStr( String str , String where , String replaced_by)
    {
		// Replaces only the first occurrence of where, and the replacement is
		// getTextRC(replaced_by), not replaced_by itself. Example: ("physicaldrive 0",
		// "physicaldrive", "physicalDrive") gives the lookup of "physicalDrive" followed by " 0".
		// If where is absent, start is -1 and substring throws.
		int start = str.indexOf(where);
        int end  = start + where.length();
		String first = "";
        String replacement = "";
        if (start != 0)
			// this is getting the part of the string that occures before the string
			// that needs to get translated.  This is needed because if the substring
			// occurs twice inside the string, we need be able to get to it 
			// the second time around and not keep translating the string.
            first = str.substring(0,start);
		// get the translation that goes along with the string
        replacement = getTextRC(replaced_by);
		// get the rest of the non translated string
        String last = str.substring(end);
        
        str = first + replacement   + last;
        return str;
    }
    
    /*
     * Returns boolean value of user's admin rights
     */
    public boolean getIsAdmin()
    {
        return isAdmin;
    }
    
}
