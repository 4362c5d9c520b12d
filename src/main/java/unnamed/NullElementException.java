/*
 * A NullPointerException subtype carrying a caller-supplied message, with a fixed serial version.
 */
package unnamed;

final class NullElementException extends NullPointerException {
   public NullElementException(String message) {
      super(message);
   }

   private static final long serialVersionUID = 0L;
}
