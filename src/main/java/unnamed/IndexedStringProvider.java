package unnamed;

/**
 * Maps an index to display text and declares only this one abstract method.
 */
public interface IndexedStringProvider {
  /**
   * Given a position index, return the label
   *
   * @param index The position of an item
   * @return The string to display
   */
  String resolveLabel(int index);
}
