package qa.algorithm.rapid;

/**
 * Shrinks and unfolds clauses.
 */
public abstract class ClauseUnfolder {
}
