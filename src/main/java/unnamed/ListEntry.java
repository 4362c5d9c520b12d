/*
 * An EntryMap entry kept at a fixed index. It holds its key strongly, along with a value reference
 * that starts as EntryDefaults.INITIAL_VALUE_REF and can be replaced. It has no next entry.
 */
package unnamed;

class ListEntry extends BaseReference implements CacheEntry {
   ListEntry(EntryMap owner, Object key, int index) {
      super(key, RefStrengths.STRONG);
      this.owner = owner;
      this.index = index;
   }
   /**
    * volatile, so a value reference set on one thread is seen by readers on others.
    */
   volatile ValueRef valueRef = EntryDefaults.INITIAL_VALUE_REF;
   final EntryMap owner;
   final int index;

   /**
    * The referent is the key given to the constructor, so this returns the key.
    */
   public final Object getValue() {
      return this.get();
   }
   public final void removeFromOwner() {
      this.owner.removeEntry(this);
   }
   public final ValueRef getValueRef() {
      return this.valueRef;
   }
   public final void setValueRef(ValueRef valueRef) {
      this.valueRef = valueRef;
   }
   public CacheEntry getNext() {
      return null;
   }
   public final int getIndex() {
      return this.index;
   }
   /**
    * Unlike removeFromOwner, this uses the two-argument removeEntry with null.
    */
   public final void removeQuietly() {
      this.owner.removeEntry(this, null);
   }
}
