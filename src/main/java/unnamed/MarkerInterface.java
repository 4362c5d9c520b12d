package unnamed;

/**
 * Declares nothing of its own, so implementers take on only the PageChangeListener contract.
 */
public interface MarkerInterface extends PageChangeListener {
}
