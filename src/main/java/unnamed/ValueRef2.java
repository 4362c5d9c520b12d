/*
 * A strongly held value reference tied to one cache entry. Invalidating it removes that entry
 * through removeQuietly, and copyFor wraps the same value for another entry.
 */
package unnamed;

final class ValueRef2 extends BaseReference implements ValueRef {
   ValueRef2(Object value, CacheEntry entry) {
      super(value, RefStrengths.STRONG);
      this.entry = entry;
   }

   final CacheEntry entry;

   public final void invalidateEntry() {
      this.entry.removeQuietly();
   }
   public final ValueRef copyFor(CacheEntry entry) {
      return new ValueRef2(this.get(), entry);
   }
   public final Object peekValue() {
      return this.get();
   }
}
