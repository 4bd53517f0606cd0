package common.db.mysql;

/**
 * Token kind numbers for parsing MySQL SELECT statements.
 */
public interface MySQLSelectQueryConstants {

	
	/** End of File. */
	  int EOF = 0;
	  /** RegularExpression Id. */
	  int SELECT = 1;
	  /** RegularExpression Id. */
	  int ALL = 2;
	  /** RegularExpression Id. */
	  int DISTINCT = 3;
	  /** RegularExpression Id. */
	  int DISTINCTROW = 4;
	  /** RegularExpression Id. */
	  int HIGH_PRIORITY = 5;
	  /** RegularExpression Id. */
	  int STRAIGHT_JOIN = 6;
	  /** RegularExpression Id. */
	  int SQL_SMALL_RESULT = 7;
	  /** RegularExpression Id. */
	  int SQL_BIG_RESULT = 8;
	  /** RegularExpression Id. */
	  int SQL_BUFFER_RESULT = 9;
	  /** RegularExpression Id. */
	  int SQL_CACHE = 10;
	  /** RegularExpression Id. */
	  int SQL_NO_CACHE = 11;
	  /** RegularExpression Id. */
	  int SQL_CALC_FOUND_ROWS = 12;
	  /** RegularExpression Id. */
	  int FROM = 13;
	  /** RegularExpression Id. */
	  int AS = 14;
	  /** RegularExpression Id. */
	  int OJ = 15;
	  /** RegularExpression Id. */
	  int LEFT_OUTER_JOIN = 16;
	  /** RegularExpression Id. */
	  int ON = 17;
	  /** RegularExpression Id. */
	  int INNER = 18;
	  /** RegularExpression Id. */
	  int CROSS = 19;
	  /** RegularExpression Id. */
	  int JOIN = 20;
	  /** RegularExpression Id. */
	  int WHERE = 21;
	  /** RegularExpression Id. */
	  int GROUP_BY = 22;
	  /** RegularExpression Id. */
	  int ASC = 23;
	  /** RegularExpression Id. */
	  int DESC = 24;
	  /** RegularExpression Id. */
	  int HAVING = 25;
	  /** RegularExpression Id. */
	  int ORDER_BY = 26;
	  /** RegularExpression Id. */
	  int LIMIT = 27;
	  /** RegularExpression Id. */
	  int OFFSET = 28;
	  /** RegularExpression Id. */
	  int PROCEDURE = 29;
	  /** RegularExpression Id. */
	  int WITH_ROLLUP = 30;
	  /** RegularExpression Id. */
	  int COLUMN_NAME = 31;
	  /** RegularExpression Id. */
	  int TABLE_NAME = 32;
	  /** RegularExpression Id. */
	  int ALIAS = 33;

	  /** Lexical state. */
	  int DEFAULT = 0;

	  /** Literal token values. */
	  String[] tokenImage = {
	    "<EOF>",
	    "\"SELECT\"",
	    "\"ALL\"",
	    "\"DISTINCT\"",
	    "\"DISTINCTROW\"",
	    "\"HIGH_PRIORITY\"",
	    "\"STRAIGHT_JOIN\"",
	    "\"SQL_SMALL_RESULT\"",
	    "\"SQL_BIG_RESULT\"",
	    "\"SQL_BUFFER_RESULT\"",
	    "\"SQL_CACHE\"",
	    "\"SQL_NO_CACHE\"",
	    "\"SQL_CALC_FOUND_ROWS\"",
	    "\"FROM\"",
	    "\"AS\"",
	    "\"OJ\"",
	    "\"LEFT OUTER JOIN\"",
	    "\"ON\"",
	    "\"INNER\"",
	    "\"CROSS\"",
	    "\"JOIN\"",
	    "\"WHERE\"",
	    "\"GROUP BY\"",
	    "\"ASC\"",
	    "\"DESC\"",
	    "\"HAVING\"",
	    "\"ORDER BY\"",
	    "\"LIMIT\"",
	    "\"OFFSET\"",
	    "\"PROCEDURE\"",
	    "\"WITH ROLLUP\"",
	    "<COLUMN_NAME>",
	    "<TABLE_NAME>",
	    "<ALIAS>",
	    "\" \"",
	    "\"\\t\"",
	    "\"\\n\"",
	    "\"\\r\"",
	    "\",\"",
	    "\"(\"",
	    "\")\"",
	    "\"\"",
	    "\"A\"",
	    "\"B\"",
	    "\"C\"",
	  };

}
