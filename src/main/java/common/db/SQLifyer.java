/*
 * Translates logic-program clauses into SQL over a set of per-predicate queries, and can also run
 * those queries directly. The mappings come either from a map, whose queries the constructor
 * rewrites so their output columns are named C0 and C1, or from a text file used as is. getQuery
 * turns each mapped body atom into an aliased subquery Ti and reads its argument j as column
 * Ti.Cj, so it relies on that column naming. Predicates without a mapping are read as built-in
 * comparisons, whose SQL templates live in the static tables.
 */
package common.db;

import common.lp.Atom;
import common.lp.Clause;
import common.lp.Constant;
import common.lp.Term;
import common.lp.Tuple;
import common.lp.Variable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SQLifyer implements Queryfiable, Queryfyer
{
	private SQLSource dataSource;
	/**
	 * mappings holds the queries that getQuery and materialize use. origMappings keeps the
	 * caller's queries before the alias rewrite. A null map leaves both empty.
	 */
	private Map<String,String> mappings, origMappings;

	/**
	 * operations maps a readable description to an op code. operationCode maps that code to a SQL
	 * template whose %%IN1%%, %%IN2%% and %%VAL%% placeholders getQuery fills in.
	 */
	public static Map<String, String> operations = new HashMap<String, String>();
	public static Map<String, String> operationCode = new HashMap<String, String>();
	public static String [] unaryOperationNames, binaryOperationNames;

	static
	{
		unaryOperationNames = new String [5];
		unaryOperationNames[0] = "Double(i1) > value[Double]";			operations.put(unaryOperationNames[0],"DoubleGE"); operationCode.put("DoubleGE", "%%IN1%% > %%VAL%%" );
		unaryOperationNames[1] = "Double(i1) >= value[Double]";			operations.put(unaryOperationNames[1],"DoubleGQ"); operationCode.put("DoubleGQ", "%%IN1%% >= %%VAL%%" );
		unaryOperationNames[2] = "Double(i1) = value[Double]";			operations.put(unaryOperationNames[2],"DoubleEQ");  operationCode.put("DoubleEQ", "%%IN1%% = %%VAL%%" );
		unaryOperationNames[3] = "Double(i1) <= value[Double]";			operations.put(unaryOperationNames[3],"DoubleLQ");  operationCode.put("DoubleLQ", "%%IN1%% <= %%VAL%%" );
		unaryOperationNames[4] = "Double(i1) < value[Double]";			operations.put(unaryOperationNames[4],"DoubleLE"); operationCode.put("DoubleLE", "%%IN1%% < %%VAL%%" );

		binaryOperationNames = new String [3];
		binaryOperationNames[0] = "Date(i1) - Date(i2) < value[Years]";		operations.put(binaryOperationNames[0],"DateDiffLE"); operationCode.put("DateDiffLE", "{fn month(%%IN1%%)}/12 + {fn year(%%IN1%%)} - ({fn month(%%IN2%%)}/12 + {fn year(%%IN2%%)}) < %%VAL%%" );
		binaryOperationNames[1] = "Date(i1) - Date(i2) = value[Years]";	 	                          operations.put(binaryOperationNames[1],"DateDiffEQ"); operationCode.put("DateDiffEQ", "{fn month(%%IN1%%)}/12 + {fn year(%%IN1%%)} - ({fn month(%%IN2%%)}/12 + {fn year(%%IN2%%)}) = %%VAL%%" );
		binaryOperationNames[2] = "Date(i1) - Date(i2) > value[Years]";		operations.put(binaryOperationNames[2],"DateDiffGE"); operationCode.put("DateDiffGE", "{fn month(%%IN1%%)}/12 + {fn year(%%IN1%%)} - ({fn month(%%IN2%%)}/12 + {fn year(%%IN2%%)}) > %%VAL%%" );
	}

	/**
	 * Returns the op code for a description, or null if the description is unknown. A predicate
	 * name must start with this code, before '$', for getQuery to read it as that comparison.
	 */
	public static String getOperationCodeFromDescription(String desc)
	{
		return operations.get(desc);
	}

	public Queryfyer getQueryfyer()
	{
		return this;
	}

	public DataSource getDataSource()
	{
		return dataSource;
	}

	public SQLifyer(SQLSource source, Map<String,String> map)
	{
		dataSource = source;
		origMappings = new HashMap<String, String>();
		if (map != null) origMappings.putAll(map);


		// A SQL query might contain the Keywords AS and FROM. This is a problem, for there is a rule that each mapping
		// must start with AS C0 and FROM must be immediately after the next "AS Cn", whereas n is an integer specific to a the query
		// This correction of the SQL query is done here.

		mappings = new HashMap<String, String>();
		if (map != null)
		{
			Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();

			while (entries.hasNext())
			{
				Map.Entry<String, String> entry = entries.next();
				String entity = entry.getKey();
				String query = entry.getValue();

				// Each pass handles one SELECT ... FROM pair, so nested subqueries get aliases
				// too. With no comma before FROM, the single column is named C0: "SELECT a FROM t"
				// becomes "SELECT a AS C0 FROM t", FROM moves 6 right, and restarting at f + 7
				// passes it.
				int s = query.indexOf("SELECT");
				int f = query.indexOf("FROM");
				int c, skip;
				while (f != -1)
				{
					skip = 0;
					// With a comma before FROM, C0 goes before the first comma and C1 just before
					// FROM, so "SELECT a, b FROM t" becomes "SELECT a AS C0, b AS C1 FROM t".
					if (((c = query.indexOf(",", s)) != -1) && (c <= f))
					{
						query = query.substring(0,c) + " AS C0" + query.substring(c,f) + "AS C1 " + query.substring(f);
						// FROM has moved 12 characters right, so restarting at f + 13 skips it.
						skip = 13;
					}
					else
					{
						query = query.substring(0,f) + "AS C0 " + query.substring(f);
						skip = 7;
					}
					s = query.indexOf("SELECT", f + skip);
					f = query.indexOf("FROM", f + skip);
				}

				mappings.put(entity, query);
			}
		}
	}

	/**
	 * Each line reads "predicate -> sql". The predicate is the text before the first '-', and the
	 * query is the text after the first '>'. Lines starting with "//" and blank lines are skipped.
	 * dataSource and origMappings stay unset here.
	 */
	public SQLifyer(String mappingsFile)
	{
		BufferedReader reader = null;
		try
		{
			mappings = new HashMap<String, String>();
			reader = new BufferedReader(new FileReader(mappingsFile));

			String input, predicate, sql;
			while ((input = reader.readLine()) != null)
			{
				if (input.indexOf("//") != 0 && input.trim().length() > 0)
				{
					// A line with no '-' throws here, and the catch then leaves the instance with
					// no mappings at all.
					predicate = input.substring(0, input.indexOf("-")).trim();
					sql = input.substring(input.indexOf(">") + 1, input.length()).trim();
					mappings.put(predicate, sql);
				}
			}
		} catch (Exception ex)
		{
			System.out.println("Reading map file " + mappingsFile + " failed.");
			mappings.clear();
		} finally
		{
			try
			{
				if (reader != null) reader.close();
			} catch (IOException ex)
			{
			}
		}

	}

	/**
	 * Runs every mapping's query on dataSource, which must be set. Each result row becomes one row
	 * with the predicate name in column 0 and the result values after it.
	 */
	public Object[][] materialize() throws Exception
	{
		ArrayList<String[]> res = new ArrayList<String[]>();
		int s = 0;

		Iterator<Map.Entry<String, String>> entries = mappings.entrySet().iterator();
		while (entries.hasNext())
		{
			Map.Entry<String, String> entry = entries.next();
			String entity = entry.getKey();


			for (QueryResult q : dataSource.executeQuery(entry.getValue()))
			{
				String[] ans = q.getContents();
				String[] row = new String[ans.length + 1];

				row[0] = entity;
				System.arraycopy(ans, 0, row, 1, ans.length);

				res.add(row);
				s = Math.max(s, ans.length + 1);
			}
		}

		// Rows are sized to the widest row, so shorter rows end in nulls. With results of 2 and 3
		// values, s is 4 and the 2-value rows hold null at index 3.
		Object[][] fres = new Object[res.size()][s];
		String[] ans;

		for (int i = 0; i < res.size(); i++)
		{
			ans = res.get(i);

			for (int j = 0; j < ans.length; j++)
				fres[i][j] = ans[j];
		}

		return fres;
	}

	/**
	 * Builds SELECT ... FROM ... WHERE from a clause. For q(X) :- p(X,'a'), r(X), with p and r
	 * mapped, it gives "SELECT T1.C0 FROM (p's query) AS T0, (r's query) AS T1 WHERE T0.C1 = 'a'
	 * AND T0.C0 = T1.C0". It returns null when a body predicate is neither mapped nor a valid
	 * built-in.
	 */
	public String getQuery(Clause clause)
	{
		String pName, table, opName, opValue, opCode, result = "";

		ArrayList<String> selectParts = new ArrayList<String>(), fromParts = new ArrayList<String>(), whereParts = new ArrayList<String>();
		HashMap<String, String> mappingVariables = new HashMap<String, String>();
		Variable var;
		Constant cons;
		Atom bodyAtom;


		for (int i = 0; i < clause.bodySize(); i++)
		{
			bodyAtom = clause.getBodyAtomAt(i);
			pName = bodyAtom.getPredicate().getName();
			table = mappings.get(pName);
			if (table != null)
			{
				fromParts.add("(" + table + ") AS T" + i);

				Tuple args = bodyAtom.getArguments();
				for (int j = 0; j < args.size(); j++)
				{
					if (args.getTerm(j).isVariable())
					{
						var = (Variable) args.getTerm(j);

						// A variable's first occurrence only binds it to a column. Each later
						// occurrence adds an equality with the variable's last column and rebinds
						// it, so three occurrences chain into two equalities.
						if (!mappingVariables.containsKey(var.getName()))
						{
							mappingVariables.put(var.getName(), "T" + i + ".C" + j);
						}
						else
						{
							whereParts.add(mappingVariables.get(var.getName()) + " = " + "T" + i + ".C" + j);
							mappingVariables.put(var.getName(), "T" + i + ".C" + j);
						}
					}
					else if (args.getTerm(j).isConstant())
					{
						cons = (Constant) args.getTerm(j);
						// Quotes inside constants are doubled so that the literal stays one SQL
						// string.
						whereParts.add("T" + i + ".C" + j + " = '" + cons.getName().replace("'", "''") + "'");
					}
				}
			}
			else
			{
				// Unmapped predicates are built-in operations named <operation code>$<value>
				int p = pName.indexOf("$");
				// Returns null for a name without '$', a value that is not a number, or an unknown
				// op code.
				if (p < 0) return null;
				opName = pName.substring(0,p);
				opValue = pName.substring(p+1);
				// The numeric check limits the value to a number literal, so replaceAll never
				// meets a '$' or backslash in it that it would read specially.
				if (!isNumeric(opValue)) return null;
				opCode = operationCode.get(opName);
				if (opCode == null) return null;
				// The built-in's arguments must be variables already bound by an earlier mapped
				// atom. For example, DoubleGE$5 on X bound to T0.C1 adds "T0.C1 > 5". The arity
				// decides whether %%IN2%% is filled.
				opCode = opCode.replaceAll("%%IN1%%", mappingVariables.get(((Variable) bodyAtom.getArgument(0)).getName()));
				if (bodyAtom.getPredicate().getArity() > 1)
					opCode = opCode.replaceAll("%%IN2%%", mappingVariables.get(((Variable) bodyAtom.getArgument(1)).getName()));
				opCode = opCode.replaceAll("%%VAL%%", opValue);
				whereParts.add(opCode);

			}
		}

		// Each head argument selects, in head order, either the column its variable was last bound
		// to or a quoted constant.
		for (Term vc : clause.getHead().getArguments().getTerms())
		{
			if (vc.isVariable())
			{
				selectParts.add(mappingVariables.get(((Variable) vc).getName()));
			}
			else if (vc.isConstant())
			{
				selectParts.add("\'" + ((Constant) vc).getName().replace("'", "''") + "\'");
			}
		}

		result = "SELECT ";

		for (int s = 0; s < selectParts.size(); s++)
		{
			if (s != 0) result += ", ";
			result += selectParts.get(s);
		}
		// A head without arguments selects every column, so the query stays valid.
		if (selectParts.isEmpty()) result += "*";

		result += " FROM ";

		for (int f = 0; f < fromParts.size(); f++)
		{
			if (f != 0) result += ", ";
			result += fromParts.get(f);
		}

		if (whereParts.size() > 0)
		{
			result += " WHERE ";

			for (int w = 0; w < whereParts.size(); w++)
			{
				if (w != 0) result += " AND ";
				result += whereParts.get(w);
			}
		}

		return result;
	}

	/**
	 * Returns the queries as given, before the alias rewrite; this is unset when the instance was
	 * built from a file.
	 */
	public Map<String,String> getDeclaredMappings()
	{
		return origMappings;
	}

	/**
	 * Accepts anything BigDecimal parses, such as "5", "-2.5" or "1E3".
	 */
	private static boolean isNumeric(String value)
	{
		try
		{
			new BigDecimal(value);
			return true;
		} catch (NumberFormatException ex)
		{
			return false;
		}
	}

	public String toString()
	{
		String s = "";
		Iterator<Map.Entry<String, String>> entries = mappings.entrySet().iterator();

		while (entries.hasNext())
		{
			Map.Entry<String, String> entry = entries.next();

			s += entry.getKey() + " <-> " + entry.getValue() + "\n";
		}

		return s;
	}
}
