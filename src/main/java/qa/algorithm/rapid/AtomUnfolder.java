package qa.algorithm.rapid;

/**
 * Gives the unfoldings of an atom.
 */
public abstract class AtomUnfolder {
}
