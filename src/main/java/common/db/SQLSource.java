package common.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Map;

/**
 * Connection settings for a JDBC data source, plus a schema computed on demand.
 */
public class SQLSource extends DataSource {

	private String name;
    private DBDescriptor dbClass;
    private String location;
    private String user;
    private String password;
    private String databaseID;
    private boolean driverLoaded;
    private SQLSchema schema;
    
    public SQLSource() {
    	// Unset fields stay null; check() tells whether the source is usable.
    	this( null, null, null, null, null, null);
    }
    
    public SQLSource(String name) {
    	this( name, null, null, null, null, null);
    }
    
    public SQLSource(DBDescriptor dbClass, String location, String user, String password, 
            String databaseID)
    {
        this( null, dbClass, location, user, password, databaseID);
    }
    
    /**
     * Creates a new SQL source.
     * @param name a short name for the SQL source.  
     * @param dbClass a corresponding database descriptor 
     * @param location connection URI (host name and port)
     * @param user user name
     * @param password password
     * @param databaseID database ID (optional)
     */
    public SQLSource(String name, DBDescriptor dbClass, String location, String user, String password, 
            String databaseID)
    {
    	this.name = name;
        this.dbClass = dbClass;
        this.location = location;
        this.user = user;
        this.password = password;
        this.databaseID = databaseID;
    }
    
    /**
     * Sets the name of a source.
     * The source will not be checked for name conflicts.
     * @param name new name
     */
    public void setName(String name){
    	this.name = name;
    }
    
    public void setDBType( DBDescriptor dbClass){
        this.dbClass = dbClass;
    }
    
    public void setLocation( String location){
        this.location = location;
    }

    public void setUsername( String user){
        this.user = user;
    }

    public void setPassword( String password){
        this.password = password;
    }

    public void setDatabaseID( String databaseID){
        this.databaseID = databaseID;
    }

    @Override
    public String getName(){
    	return name;
    }
    
    public String getLocation(){
        return location; 
    }

    public String getUsername(){
        return user; 
    }

    public String getPassword(){
        return password; 
    }

    public String getDatabaseID(){
        return databaseID; 
    }

    public DBDescriptor getDBType(){
        return dbClass; 
    }

    @Override
    public boolean check(){
        // A descriptor and a non-empty location are always required; user name and database ID
        // only when the descriptor demands them. Empty strings count as missing.
        if( dbClass == null) return false;
        if( location == null || location.length() == 0) return false;
        if( (user == null || user.length() == 0) && dbClass.mustProvideUserName()) return false;
        if( (databaseID == null || databaseID.length() == 0) && dbClass.mustProvideDB()) return false;
        
        return true;
    }
    
    public Connection getConnection() throws Exception{
        // Without a descriptor there is no driver or URL, so null is returned.
        if( dbClass == null) return null;
        
        // The driver class is loaded once per source; later calls rely on DriverManager.
        if( !driverLoaded){
            Class.forName( dbClass.getDriverString()).newInstance();
            driverLoaded = true;
        }
        return DriverManager.getConnection( dbClass.prepareURI( location, databaseID), 
                user, password != null ? new String(password) : null);
    }
    
    /**
     * Executes a database query and returns result set.
     * @param query SQL query
     * @return list of tuples 
     */
    @Override
    public ArrayList<QueryResult> executeQuery( String query) throws Exception {
        ArrayList<QueryResult> res = new ArrayList<>();
        System.out.println( "EXEC: "+query);
        // Each call opens its own connection and closes it after reading all rows, or when the
        // query fails.
        Connection con = getConnection();
        try {
            Statement stmt = con.createStatement();
            stmt.execute( query);
            ResultSet rs = stmt.getResultSet();
            int columns = rs.getMetaData().getColumnCount();
            while( rs.next()) {
                QueryResult r = new QueryResult( columns);
                for( int i = 1; i <= columns; i++) {
                    String v = rs.getString( i);
                    // SQL NULL becomes the empty string, so the two cannot be told apart in the
                    // result. JDBC columns are 1-based, QueryResult slots 0-based.
                    if( v == null) v = "";
                    r.set( i - 1, v);
                }
                res.add( r);
            }
            rs.close();
            stmt.close();
        } finally {
            con.close();
        }
        return res;
    }
    
    @Override
    public void finalize() throws Exception{
    }

    @Override
    public String toString(){
    	return name != null ? name : "";
    }
    
    public Queryfyer createQueryfyer(Map<String, String> mappings) {
    	return new SQLifyer(this, mappings);
    }

    public void computeSchema() throws Exception{
    	// Rebuilds the schema unconditionally, replacing a cached one.
    	schema = new SQLSchema( this);
    }

    public SQLSchema getSQLSchema() throws Exception{
    	// Computed on first use and cached; computeSchema forces a refresh.
    	if( schema == null)
    		schema = new SQLSchema( this);
    		
    	return schema;
    }
}
