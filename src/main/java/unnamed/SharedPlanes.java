/*
 * Single instance, created on the first getInstance call, that holds two public Plane slots.
 */
package unnamed;

public final class SharedPlanes {
  public static SharedPlanes instance;
  public static SharedPlanes getInstance() {
    if (instance == null) {
      instance = new SharedPlanes();
    }
    return instance;
  }
  
  public Plane primary;
  public Plane secondary;
  
  private SharedPlanes() {
  }
}
