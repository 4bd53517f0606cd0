/*
 * Holds the metadata for one table column: an upper-cased name, a numeric type and size, a
 * primary-key marker, nullability, and an optional range string that is set after construction.
 */
package common.db;

public class DBTableAttributeDescriptor
{
    private String name;
    private int type;
    private int precision;
    /**
     * Null until setRange is called, because the constructor never assigns it.
     */
    private String range;
    private int primaryKey;
    private boolean isNullable;
    
    public DBTableAttributeDescriptor(String name, int type, int precision, int primaryKey, boolean isNullable)
    {
        // Upper-casing here makes lookups through DBTableDescriptor case-insensitive; a null name
        // throws NullPointerException.
        this.name = name.toUpperCase();
        this.type = type;
        this.precision = precision;
	this.primaryKey = primaryKey;
	this.isNullable = isNullable;
    }
    
    public String getName()
    {
        return name;
    }
    
    public int getDataType()
    {
        return type;
    }
    
    public int getDataTypeSize()
    {
	return precision;
    }
    
    public void setRange(String range)
    {
	this.range = range;
    }
    
    public String getRange()
    {
	return range;
    }
    
    public boolean isNullable()
    {
	return isNullable;
    }

    public int getPrimaryKey() {
	return primaryKey;
    }
}
