package qa.algorithm.rapid;

/**
 * The unfoldings of one atom.
 */
public abstract class AtomUnfolding {
}
