package qa.algorithm.rapid.elhi;

import qa.algorithm.rapid.ClauseUnfolder;

/**
 * Shrinks and unfolds clauses over an ELHI theory.
 */
public class ETUnfolder extends ClauseUnfolder {
}
