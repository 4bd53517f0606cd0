package qa.algorithm.rapid.elhi;

import qa.algorithm.rapid.IndexEntryList;

/**
 * The entry list of one body atom in the ELHI engine.
 */
public class ETIndexEntryList extends IndexEntryList {
}
