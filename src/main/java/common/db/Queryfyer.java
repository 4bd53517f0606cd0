/*
 * Turns a logic clause into query text for one source language.
 */
package common.db;

import common.lp.Clause;

public interface Queryfyer
{
	String getQuery(Clause clause);
}
