/*
 * Classifies JDBC type codes: isSQLNumericType is true for the ten listed integer, fixed-point,
 * floating-point and bit codes, false for any other.
 */
package common.db;

import java.sql.Types;

/**
 * Helpers over java.sql type codes.
 */
public class SQLUtils {

	public static boolean isSQLNumericType(int sqlType) {
		switch (sqlType) {
			case Types.BIGINT:
			case Types.BIT:
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.INTEGER:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.SMALLINT:
			case Types.TINYINT:
				return true;
			default:
				return false;
		}
	}
}
