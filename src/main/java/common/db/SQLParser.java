/*
 * Translates one SQL SELECT statement into a conjunctive query Clause over the tables of an
 * SQLSchema. An embedded in-memory Derby connection serves only as a parser: the statement is
 * prepared, compilation stops right after parsing, and the parse tree is read back from the
 * connection's context. parseNode walks that tree and records three things: each FROM table as a
 * body atom whose arguments are fresh "_v_N" ids, the select list as head columns, and WHERE
 * conjuncts as equality sets or comparison triples. Node kinds it does not handle raise an
 * exception. toCQ then resolves equalities into shared variable names or constants and assembles
 * the head, the table atoms and the comparison atoms. Per-query state lives in instance fields
 * that toCQ resets, while the connection is static and shared by all instances until finish shuts
 * Derby down.
 */
package common.db;

import common.lp.ArithmeticPredicate;
import common.lp.Atom;
import common.lp.Clause;
import common.lp.Constant;
import common.lp.Predicate;
import common.lp.Term;
import common.lp.Variable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.derby.iapi.error.StandardException;
import org.apache.derby.iapi.services.context.ContextManager;
import org.apache.derby.iapi.sql.compile.ASTVisitor;
import org.apache.derby.iapi.sql.compile.Visitable;
import org.apache.derby.iapi.sql.conn.LanguageConnectionContext;
import org.apache.derby.impl.jdbc.EmbedConnection;
import org.apache.derby.impl.sql.compile.AndNode;
import org.apache.derby.impl.sql.compile.BinaryArithmeticOperatorNode;
import org.apache.derby.impl.sql.compile.BinaryRelationalOperatorNode;
import org.apache.derby.impl.sql.compile.BooleanConstantNode;
import org.apache.derby.impl.sql.compile.CharConstantNode;
import org.apache.derby.impl.sql.compile.ColumnReference;
import org.apache.derby.impl.sql.compile.CursorNode;
import org.apache.derby.impl.sql.compile.FromBaseTable;
import org.apache.derby.impl.sql.compile.FromList;
import org.apache.derby.impl.sql.compile.FromListAccess;
import org.apache.derby.impl.sql.compile.IsNullNode;
import org.apache.derby.impl.sql.compile.NotNode;
import org.apache.derby.impl.sql.compile.NumericConstantNode;
import org.apache.derby.impl.sql.compile.QueryTreeNode;
import org.apache.derby.impl.sql.compile.ResultColumn;
import org.apache.derby.impl.sql.compile.ResultColumnList;
import org.apache.derby.impl.sql.compile.SQLBooleanConstantNode;
import org.apache.derby.impl.sql.compile.SelectNode;
import org.apache.derby.impl.sql.compile.UntypedNullConstantNode;
import org.apache.derby.impl.sql.compile.UserTypeConstantNode;
import org.apache.derby.impl.sql.compile.ValueNode;
import org.apache.derby.impl.sql.compile.VarbitConstantNode;

public class SQLParser {
	static public final String DRIVER_NAME = "org.apache.derby.jdbc.EmbeddedDriver";
	static public final String CONNECTION_URL = "jdbc:derby:memory:dummy;create=true";
	static public final String DERBY_DEBUG_SETTING = "derby.debug.true";
	static public final String STOP_AFTER_PARSING = "StopAfterParsing";
	
	/**
	 * SQLState that the visitor throws to end compilation; toCQ treats it as success and rethrows
	 * every other SQLState.
	 */
	static public final String STOPPED_AFTER_PARSING = "42Z55";
	
	static public final String SHUTDOWN_URL = "jdbc:derby:;shutdown=true";
	
	static public final String LANG_CONNECTION = "LanguageConnectionContext";
    
    /**
     * One connection for all instances, opened once when the class loads; toCQ reads each parse
     * tree back from this connection's context.
     */
    private static Connection conn; 
    static {
        try {
            // Makes Derby stop after parsing, so prepareStatement fails with SQLState
            // STOPPED_AFTER_PARSING while the parse tree is kept. Set before the driver is loaded
            // and the connection opened. Only Derby's debug builds read this setting; for release
            // builds the visitor below, called right after parsing, does the same.
            System.setProperty(DERBY_DEBUG_SETTING, STOP_AFTER_PARSING);
            Class.forName(DRIVER_NAME);
            conn = DriverManager.getConnection( CONNECTION_URL);
            final LanguageConnectionContext lcc = (LanguageConnectionContext)
            	((EmbedConnection)conn).getContextManager().getContext( LANG_CONNECTION );
            // The visitor stores the tree in the context and then aborts, so prepareStatement
            // never reaches optimization or execution.
            lcc.setASTVisitor( new ASTVisitor() {
            	public Visitable visit( Visitable node) throws StandardException {
            		lcc.setLastQueryTree( node);
            		throw StandardException.newException( STOPPED_AFTER_PARSING);
            	}
            	// Returning false here makes Derby visit a parent before its children, so the
            	// first visit call gets the root and the exception stops the walk there.
            	public boolean visitChildrenFirst( Visitable node) { return false; }
            	public boolean stopTraversal() { return false; }
            	public boolean skipChildren( Visitable node) { return false; }
            	public void initializeVisitor() {}
            	public void teardownVisitor() {}
            	public void begin( String statementText, int phase) {}
            	public void end( int phase) {}
            });
        } catch (Exception e) {
        	// Setup failures are only printed, so the class still loads and the problem shows up
        	// when toCQ first uses the connection.
        	e.printStackTrace();
        }    
    }

    private SQLSchema schema; 
	public SQLParser(SQLSchema schema) throws Exception
	{
		this.schema = schema;
	}
	
	/**
	 * Working state filled by parseNode and consumed in toCQ; all of it except headVars is reset
	 * at the start of each toCQ call, so an instance handles one query at a time.
	 */
	private Set<Set<String>> equals;
	private Map<String, String> idVarMap;
	private Map<String, String> varIdMap;
	private Map<String, String> varTableMap;
	private ArrayList<String> tables;
	private ArrayList<ArrayList<String>> tablesArgs;
	private ArrayList<String[]> comp;
	private int counter;
	private ArrayList<String> headVars;
	
	public Clause toCQ(String text) throws Exception 
	{
        try{
            // Called only for its side effect of parsing; a syntax error arrives with a different
            // SQLState and is rethrown.
            conn.prepareStatement(text);
        } 
        catch (SQLException se){
            if( !STOPPED_AFTER_PARSING.equals( se.getSQLState()) ) {
                throw se;
            }
        }
        ContextManager currentCM = ((EmbedConnection)conn).getContextManager();
        LanguageConnectionContext lcc = (LanguageConnectionContext) currentCM.getContext( LANG_CONNECTION );        
        QueryTreeNode queryTree = (QueryTreeNode) lcc.getLastQueryTree();
        equals = new HashSet<Set<String>>();
        idVarMap = new HashMap<String, String>();
        varIdMap = new HashMap<String, String>();
        varTableMap = new HashMap<String, String>();
        tables = new ArrayList<String>();
        tablesArgs = new ArrayList<ArrayList<String>>();
        comp = new ArrayList<String[]>();
        // Ids restart at _v_0 for every query.
        counter = 0;
        parseNode(queryTree, false);
        ArrayList<String> headVarIds = new ArrayList<String>();
        // Head columns are resolved only after parseNode has read the FROM list, because getVarId
        // depends on varIdMap. Example: for "SELECT A FROM R", "A" resolves through varTableMap to
        // "R.A" and then to "_v_0".
        for( String t : headVars ){
        	headVarIds.add(getVarId(t));
        }
        
        // From here on, idVarMap maps each id to the name of its variable or to a constant's text,
        // and consVars holds the ids equated to a constant.
        Set<String> consVars = applyEqualities();
        Term[] args;
        Term[] targs;
        
        args = new Term[headVarIds.size()];
        Atom head;
        ArrayList<Atom> body;
        int index = 0;
        // Head arguments are built as Variables named by idVarMap, without checking consVars.
        for( String t : headVarIds ){
        	args[index++] = new Variable(idVarMap.get(t));
        }
        head = new Atom(new Predicate( Predicate.QUERY_PREDICATE_NAME, args.length), args);
        body = new ArrayList<Atom>();
        // One atom per FROM entry, in FROM order, with arguments in schema attribute order.
        // Example: FROM R, S with R(A,B), S(B,C) and WHERE R.B = S.B gives R(R.A, X) and S(X,
        // S.C), where X is whichever of "R.B" or "S.B" applyEqualities picked.
        for( int i = 0; i < tables.size(); i++ ){
        	targs = new Term[tablesArgs.get(i).size()];
        	int termIndex = 0;
        	for( String v : tablesArgs.get(i) ){
        		if( !consVars.contains(v) )
        			targs[termIndex] = new Variable(idVarMap.get(v));
        		else
        			targs[termIndex] = new Constant(idVarMap.get(v));
        		termIndex++;
        	}
        	body.add(new Atom(new Predicate(tables.get(i), targs.length), targs));
        }
        Term leftTerm, rightTerm;
        // A side beginning with "_v_" is a column id and is renamed through idVarMap, so a
        // compared column that was also equated uses the shared name. Any other side is constant
        // text from operandString.
        for( String[] t : comp ){
        	if( t[0].startsWith("_v_") )
        		leftTerm = new Variable(idVarMap.get(t[0]));
        	else
        		leftTerm = new Constant(t[0]);
        	if( t[2].startsWith("_v_") )
        		rightTerm = new Variable(idVarMap.get(t[2]));
        	else
        		rightTerm = new Constant(t[2]);

        	body.add(new Atom(ArithmeticPredicate.getPredicate(t[1]), leftTerm, rightTerm));
        	}
        return new Clause(head, body);
	}

	private Set<String> applyEqualities()
	{
		String rep; 
		Set<String> consVars = new HashSet<String>();

		// apply equalities
		for( Set<String> set : equals ){
			boolean cons = false;
			rep = null;
			// The loop stops at the first constant. Without one, rep ends as whichever id the
			// HashSet yields last, so the shared variable name follows hash order.
			for( String s : set ){
				rep = s;
				if( !s.startsWith("_v_")){
					cons = true;
					break;
				}
			}
			// A column id is replaced by its column name, for example "_v_1" by "R.B", which then
			// names the shared variable.
			if( !cons )
				rep = idVarMap.get(rep);
			
			// Each id in the set is remapped to rep. Example: {_v_1, 5} maps _v_1 to "5" and puts
			// _v_1 in consVars. Because addComparison keeps the sets disjoint, each id is
			// rewritten at most once.
			Map<String, String> newIdVarMap = new HashMap<String, String>();
			for( Map.Entry<String, String> entry : idVarMap.entrySet() ){
				if( set.contains(entry.getKey())){
					newIdVarMap.put(entry.getKey(), rep);
					if( cons )
						consVars.add(entry.getKey());
				}
				else
					newIdVarMap.put(entry.getKey(), entry.getValue());				
			}
			idVarMap = newIdVarMap;		
		}
		return consVars;
	}
	
    /*
     * Maps a column designation ("table.column", "alias.column" or an unqualified
     * "column") to its internal variable id, or null if it is unknown.
     */
	private String getVarId(String var)
	{
		String id = varIdMap.get(var);
		if( id != null )
			return id;
		return varIdMap.get(varTableMap.get(var) + "." + var);
	}
    /*
     * Parses a (syntax) tree node and collects head variables, tables and conditions. 
     */ 
    private void parseNode(QueryTreeNode node, boolean neg) throws Exception
    {
        if( node == null )
            return;
        if( node instanceof CursorNode ){
            final CursorNode n = (CursorNode) node;
            parseNode( n.getResultSetNode(), neg);
        }
        else if( node instanceof SelectNode ){
            final SelectNode n = (SelectNode) node;
            ResultColumnList rcl = n.getResultColumns();
            headVars = new ArrayList<String>();
            for( int i = 0; i < rcl.size(); i++){
            	// getOrderByColumn takes a 1-based position, so i + 1 yields the i-th select
            	// column.
            	ResultColumn rc = rcl.getOrderByColumn(i + 1);
            	String t = "";
            	if( rc.getTableName() != null )
            		t = rc.getTableName() + ".";
            	t = t + rc.getName();
            	headVars.add(t);
            }
            // The FROM list must be read before WHERE, because operandString resolves columns
            // through the maps that the FROM step fills.
            parseNode( n.getFromList(), neg);
            parseNode( n.getWhereClause(), neg);
        }
        else if( node instanceof FromList ){
            final FromList n = (FromList) node;
            FromBaseTable baseTable;
            for( int i = 0; i < n.size(); i++){
                // Each FROM entry is cast to a base table, so joins or subqueries in FROM fail at
                // this cast.
                baseTable = (FromBaseTable) FromListAccess.getTable( n, i);
                DBTableDescriptor tableDesc = schema.getTableByName(baseTable.getBaseTableName());
            	// tName is the correlation name when one is given and the table name otherwise; an
            	// alias is recorded only when it differs from the schema name.
            	String tName = baseTable.getTableName().getFullTableName();
            	String alias = null;
            	if( !tableDesc.getName().equals(tName))
            		alias = tName;
            	
            	String v, id;
            	ArrayList<String> args = new ArrayList<String>();
            	for( DBTableAttributeDescriptor ta : tableDesc.getAttributes() ){
                	v = (alias != null ? alias + "." : "") + ta.getName();
                	// Registers the names a query may use for this column (bare, or
                	// alias-qualified) for getVarId: a bare name leads to the FROM name.
                	varTableMap.put(v, tableDesc.getName());
                	varTableMap.put(ta.getName(), tName);
                	
                	// Ids are keyed by FROM name plus attribute, so differently aliased copies of
                	// a table get distinct variables, while a table listed twice under the same
                	// name shares them.
                	v = tName + "." + ta.getName();
            		id = varIdMap.get(v);
            		if( id == null ){
            			id = "_v_" + counter++;
            			varIdMap.put(v, id);
            			idVarMap.put(id, v);
            		}
                	args.add(id);
            	}
            	// The atom uses the schema table name even when the FROM entry is aliased.
            	tables.add(tableDesc.getName());
            	tablesArgs.add(args);
            }
        }
        else if( node instanceof AndNode ){
            final AndNode n = (AndNode) node; 
            // NOT (a AND b) is NOT a OR NOT b, which is not conjunctive.
            if( neg )
                throw new Exception("Non Conjunctive Query - NOT AND");
            parseNode( n.getLeftOperand(), neg);
            parseNode( n.getRightOperand(), neg);
        }
        else if( node instanceof NotNode ){
            final NotNode n = (NotNode) node; 
            // Negation is passed to the operand so comparisons under NOT are stored with the
            // inverted operator; a second NOT cancels the first.
            parseNode( n.getOperand(), !neg);
        }
        else if( node instanceof IsNullNode ){
            final IsNullNode n = (IsNullNode) node; 
            // treated as equality with the constant NULL; Derby's parser reads IS NOT NULL as NOT
            // over IS NULL, so the negation makes it an inequality
            addComparison(EQUALS, operandString( n.getOperand()), "NULL", neg);
            
        }
        else if( node instanceof BinaryRelationalOperatorNode ){
            final BinaryRelationalOperatorNode n = (BinaryRelationalOperatorNode) node;
            addComparison(
            	n.getOperator(), 
            	operandString( n.getLeftOperand()), 
            	operandString( n.getRightOperand()),
            	neg);
        }
        else {
            // Reached for any other condition, such as OR, which a single conjunctive clause
            // cannot express.
            throw new Exception("Non Conjunctive Query - " + node.getClass().getName());
        }
    }
    
	/**
	 * Records one comparison: equality as a set in equals, joined with the sets it meets, other
	 * relational operators in comp. Any other code, including -1 from operator, records nothing. If
	 * both sides are equal the set has one element.
	 */
	public void addComparison(int op, String left, String right, boolean neg) throws Exception
	{
		int code = operator(op, neg);
		
		if(    (code == GREATER_EQUALS)
			|| (code == GREATER)
			|| (code == LESS)
			|| (code == LESS_EQUALS)
			|| (code == NOT_EQUALS))
			comp.add(new String[] {left, operatorString(code), right});
		else if( code == EQUALS ){
			Set<String> set = new HashSet<String>();
			set.add(left); set.add(right);
			// Sets sharing a member are merged, so chained equalities such as a = b AND b = c
			// give one representative.
			for( Iterator<Set<String>> it = equals.iterator(); it.hasNext(); ){
				Set<String> other = it.next();
				if( !Collections.disjoint(other, set) ){
					set.addAll(other);
					it.remove();
				}
			}
			equals.add(set);
		}
	}
	
	public String operandString( ValueNode node) throws Exception 
	{
		if( node instanceof ColumnReference){
			final ColumnReference n = (ColumnReference) node;
			String pref = "";
			if( n.getTableNameNode() != null )
				pref = n.getTableNameNode() + ".";
			// Yields the column's "_v_N" id, or null if the name matches no FROM column.
			return getVarId(pref + n.getColumnName());
		} else if( node instanceof BinaryArithmeticOperatorNode ){
			// Arithmetic expressions as comparison operands are rejected.
			throw new Exception("Non Conjunctive Query - OR");
		} else if( node instanceof NumericConstantNode ){
			final NumericConstantNode n = (NumericConstantNode) node;
			return n.getValue().toString();
		} else if( node instanceof BooleanConstantNode ){
			final BooleanConstantNode n = (BooleanConstantNode) node;
			return n.getValue().toString();
		} else if( node instanceof SQLBooleanConstantNode ){
			final SQLBooleanConstantNode n = (SQLBooleanConstantNode) node;
			return "'" + n.getValue().toString() + "'";
		} else if( node instanceof CharConstantNode ){
			final CharConstantNode n = (CharConstantNode) node;
			// Quotes keep string constants apart from numbers and from "_v_" ids when toCQ builds
			// Constants.
			return "'" + n.getValue().toString() + "'";
		} else if( node instanceof VarbitConstantNode ){
			final VarbitConstantNode n = (VarbitConstantNode) node;
			return n.getValue().toString();
		} else if( node instanceof UntypedNullConstantNode ){
			// The NULL literal, user-type constants and unknown operand kinds give null.
			return null;
		} else if( node instanceof UserTypeConstantNode ){
			return null;
		} else 
			return null;
	}
    
    /**
     * addComparison passes Derby's getOperator result straight into operator, so these values must
     * equal Derby's relational operator codes.
     */
    private static final int EQUALS = 1;
    private static final int NOT_EQUALS = 2;
    private static final int GREATER = 3;
    private static final int GREATER_EQUALS = 4;
    private static final int LESS = 5;
    private static final int LESS_EQUALS = 6;
    private static final int IS_NULL = 7;
    private static final int IS_NOT_NULL = 8;

    /**
     * Returns the code of the negated comparison. Example: NOT (a > 5) becomes GREATER negated,
     * that is LESS_EQUALS, meaning a <= 5. Without negation the code is returned unchanged, even
     * an unknown one; a negated unknown code gives -1.
     */
    public static int operator(int op, boolean neg){
    	if( !neg )
    		return op;
    	else if( op == EQUALS )
    		return NOT_EQUALS;
    	else if( op == NOT_EQUALS )
    		return EQUALS;
    	else if( op == GREATER )
    		return LESS_EQUALS;
    	else if( op == GREATER_EQUALS )
    		return LESS;
    	else if( op == LESS )
    		return GREATER_EQUALS;
    	else if( op == LESS_EQUALS )
    		return GREATER;
    	else if( op == IS_NULL )
    		return IS_NOT_NULL;
    	else if( op == IS_NOT_NULL )
    		return IS_NULL;
    	return -1;
    }
    
    /**
     * The returned symbols are the names toCQ passes to ArithmeticPredicate.getPredicate; codes
     * outside 1 to 8 give null.
     */
    public static String operatorString(int op){
    	if( op == EQUALS )
    		return "=";
    	else if( op == NOT_EQUALS )
    		return "!=";
    	else if( op == GREATER )
    		return ">";
    	else if( op == GREATER_EQUALS )
    		return ">=";
    	else if( op == LESS )
    		return "<";
    	else if( op == LESS_EQUALS )
    		return "<=";
    	else if( op == IS_NULL )
    		return "ro:isNull";
    	else if( op == IS_NOT_NULL )
    		return "ro:isNotNull";
    	return null;
    }
    /**
     * Derby reports a completed system shutdown by throwing SQLException, so it is swallowed. This
     * shuts down the shared static connection, so call it only after the last toCQ.
     */
    public void finish() {
        try {
             DriverManager.getConnection(SHUTDOWN_URL);
        } catch( SQLException se) {
        }
    }
}
