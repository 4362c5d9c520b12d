package unnamed;

import java.util.ArrayList;

/**
 * Base for lists holding a mutable ArrayList and a scale. The list reference is final, but its
 * contents are not.
 */
public abstract class ItemList2 {
  protected final ArrayList items = new ArrayList();
  /**
   * Starts at 1.0f. It is protected and not final, so subclasses may change it.
   */
  protected float scale = 1.0f;

  /**
   * Walks the items from last to first.
   */
  public void visitItems() {
    ArrayList items = this.items;
    // Starts at size() minus one, so an empty list runs zero iterations. Each item fetched is
    // discarded.
    for (int i = items.size() - 1; i >= 0; --i) {
      items.get(i);
    }
  }
}
