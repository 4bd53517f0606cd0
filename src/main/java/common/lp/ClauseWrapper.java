/*
 * Gives access to a wrapped Clause and a CC-subsumption test against another wrapper.
 */
package common.lp;

public interface ClauseWrapper {
    Clause getClause();
    
    <U extends ClauseWrapper> boolean isCCSubsumedBy(U parent);
}
