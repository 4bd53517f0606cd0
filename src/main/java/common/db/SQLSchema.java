package common.db;

import common.lp.Clause;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Representation of an SQL source schema.
 * 
 * All schema information will be retrieved automatically from database metadata.
 */
public class SQLSchema {
    // Descriptors of database tables
    private ArrayList<DBTableDescriptor> tables = new ArrayList<>();
    // Table names mapped to the respective descriptors
    private Map<String, DBTableDescriptor> map = new HashMap<>();

    
    /**
     * Creates a SQL schema representation for a certain source.
     * @param dbs  SQL source
     */
    public SQLSchema(SQLSource dbs) throws Exception {
    	compute(dbs);
    }

    /**
     * Computes relational schema from database metadata.
     * Tables of the SQL source will be read and checked. The following information will be
     * extracted:
     * <ul>
     * <li>table name</li>
     * <li>number of rows</li>
     * <li>column names</li>
     * <li>column data types</li>
     * <li>column sizes</li>
     * <li>column properties (primary key, nullable)</li>
     * </ul>
     * 
     * @param dbs  SQL source
     */
    private void compute(SQLSource dbs) throws Exception {
        // Table names are wrapped in this quote so the COUNT query keeps their exact case and
        // characters.
        final String quote = dbs.getDBType().getIdentifierQuote();
    
        // we assume that this is an SQL database and will read its schema 
        final Connection con = dbs.getConnection();
        try {
            // One statement serves all COUNT queries; each new executeQuery closes the previous
            // result set.
            final Statement stmt = con.createStatement();
        
            final DatabaseMetaData dbmd = con.getMetaData();
        
            ResultSet tablesRs;
            // "%" matches every table; the type filter leaves out views and system tables.
            tablesRs = dbmd.getTables( null, null, "%", new String[]{ "TABLE"});
            while( tablesRs.next() ){
                // Obtain table name
                String tableName = tablesRs.getString(3);
          
                // determine number of rows
                ResultSet countRs = stmt.executeQuery("SELECT COUNT(*) FROM " + quote + tableName + quote);
                // COUNT(*) always returns exactly one row, so next() needs no check.
                countRs.next(); int rowCount = countRs.getInt( 1);

                // extract column information
                Map<String, Integer> columnIndexMap = new HashMap<>();
                ResultSet columnsRs;
                // Column indexes follow JDBC getColumns: 4 name, 5 java.sql.Types code, 7 size, 11
                // NULLABLE.
                // The name is a LIKE pattern here, so its wildcards are escaped to match this
                // table alone.
                String esc = dbmd.getSearchStringEscape();
                columnsRs = dbmd.getColumns(null , null, tableName.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%"), "%");
            
                Vector<String> columnNames = new Vector<>();
                Vector<Integer> columnType = new Vector<>();
                Vector<Integer> columnSize = new Vector<>();
                Vector<Integer> columnNull = new Vector<>();
                Vector<Integer> primaryKey = new Vector<>();
                int numberOfColumns = 0;
                while( columnsRs.next()){
                    String colName = columnsRs.getString( 4);
                    columnNames.add( colName);
                    columnType.add( columnsRs.getInt( 5));
                    columnSize.add( columnsRs.getInt( 7));
                    columnNull.add( columnsRs.getInt( 11));
                    // 0 marks a column outside the primary key; key columns get their KEY_SEQ below.
                    primaryKey.add( 0);
                    columnIndexMap.put( colName, numberOfColumns);
                    numberOfColumns++;
                }
                // retrieve primary key
                try{
                    // KEY_SEQ is the column's 1-based position in the key, e.g. key (a, b) gives a 1
                    // and b 2. columnIndexMap turns the reported name into the column's index.
                    columnsRs = dbmd.getPrimaryKeys( null, null, tableName);
                    while( columnsRs.next()){
                        primaryKey.setElementAt( new Integer( columnsRs.getShort( 5)), 
                			columnIndexMap.get( columnsRs.getString( 4)).intValue());
                    }
                } catch( SQLException se){
                }

                // we can now determine column properties
                ArrayList<DBTableAttributeDescriptor> attributes = new ArrayList<>();
                for( int i = 0; i < numberOfColumns; i++){
                    String range = "";
                    DBTableAttributeDescriptor attribute;
                    if( rowCount > 0 && SQLUtils.isSQLNumericType( columnType.elementAt(i).intValue())){
                    }
                    // NULLABLE is 0 only for columnNoNulls, so "nullable unknown" counts as nullable.
                    attribute = new DBTableAttributeDescriptor(
                        columnNames.elementAt(i), columnType.elementAt(i).intValue(),
                        columnSize.elementAt(i).intValue(), primaryKey.elementAt(i).intValue(), 
                        columnNull.elementAt(i).intValue() != 0);
                    attribute.setRange( range);
                    attributes.add( attribute);
                }
                // construct and store table descriptor
                DBTableDescriptor table = new DBTableDescriptor( tableName, attributes);
                table.setRowCount( rowCount);
                tables.add( table);
            }
            tablesRs.close();
        
            // The map is filled only after every table is read, keyed by the upper-cased table
            // name.
            for( DBTableDescriptor table : tables){
                map.put( table.getName(), table);
            }

            stmt.close();
        } finally {
            // The connection is opened for this computation only and closed here, also when a
            // query or metadata call fails.
            con.close();
        }
    }

    /**
     * Tests whether the schema contains a certain table attribute. The parameter must 
     * consist of a table name, a period (.) and an attribute name.
     * @param name  name of an attribute (in the form Table.Attribute)
     * @return <b>true</b> if the schema contains the attribute, <b>false</b> otherwise
     */
    public boolean hasTableAttribute( String name){
    	// Splits at the first period: "R.a" gives table R and attribute a. The table name is
    	// looked up as given, unlike in getTableByName.
    	final int pos = name.indexOf( ".");
    	if( pos < 0) return false;
    	final String table = name.substring( 0, pos);
    	final String attr = name.substring( pos + 1, name.length());

    	final DBTableDescriptor tableRep = map.get( table);
    	if( tableRep == null) return false;
    	if( tableRep.getAttributeByName( attr) == null) return false;
    	return true;
    }

    /**
     * Provides read access to the list of represented relational tables.
     * @return list of table descriptors
     */
    public ArrayList<DBTableDescriptor> getTables(){ 
        // Returns the internal list; changes to it are not reflected in the name map.
        return tables; 
    }

    /**
     * Returns the schema representation  of a relational table or <b>null</b> if the 
     * table is unknown.
     * @param name  name of SQL table
     * @return table representation
     */
    public DBTableDescriptor getTableByName( String name){
    	// The argument is upper-cased like the stored names, so the lookup ignores case.
    	return map.get( name.toUpperCase()); 
    }
    
    /**
     * Returns the schema representation of an attribute of a relational table or 
     * <b>null</b> if the table has no such attribute.
     * @param name  name of table attribute
     * @return attribute representation
     */
    public DBTableAttributeDescriptor getTableAttributeByName( String name){
    	final int pos = name.indexOf( ".");
    	if( pos < 0) return null;
    	final String table = name.substring( 0, pos);
    	final String attr = name.substring( pos + 1);

    	final DBTableDescriptor tableRep = map.get( table);
    	if( tableRep == null) return null;
    	return tableRep.getAttributeByName( attr);
    }
    
    /**
     * Computes a conjunctive query representation of an SQL query.
     * @param query  SQL query
     * @return representation as conjunctive query
     */
    public Clause toCQ(String query) throws Exception
    {
        SQLParser parser = new SQLParser(this);
        return parser.toCQ(query);
    }
}
