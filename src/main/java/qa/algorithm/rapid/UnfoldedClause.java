package qa.algorithm.rapid;

/**
 * A clause built from one combination of unfoldings.
 */
public class UnfoldedClause {
}
