/*
 * Describes a table by its upper-cased name, its ordered column descriptors and a row count that
 * stays zero until setRowCount is called.
 */
package common.db;

import java.util.ArrayList;
import java.util.Iterator;

public class DBTableDescriptor
{
    private String name;
    private ArrayList<DBTableAttributeDescriptor> attributes;
    private int rowCount;
    
    public DBTableDescriptor(String name, ArrayList<DBTableAttributeDescriptor> attributes)
    {
        this.name = name.toUpperCase();
        // Stored by reference, so later changes to the caller's list show up here.
        this.attributes = attributes;
    }

    public String getName()
    {
        return name;
    }
    
    public ArrayList<DBTableAttributeDescriptor> getAttributes()
    {
        return attributes;
    }
    
    /**
     * Returns the first column whose stored upper-case name equals attr upper-cased, or null if
     * there is none; attr must not be null.
     */
    public DBTableAttributeDescriptor getAttributeByName(String attr)
    {
        for (Iterator it = attributes.iterator(); it.hasNext(); )
        {
            DBTableAttributeDescriptor ta = (DBTableAttributeDescriptor)it.next();
            if (ta.getName().equals(attr.toUpperCase()))
        	return ta;
        }
        return null;
    }
    
    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }
    
    public int getRowCount()
    {
        return rowCount;
    }
    
    /**
     * A table "emp" with columns id and name prints as EMP(ID,NAME).
     */
    public String toString()
    {
        String s = "";
        for (DBTableAttributeDescriptor ta : attributes)
        {
            if (s.length() > 0) s += ",";
            s += ta.getName();
        }
        return 	name+"("+s+")";
    }
}
