/*
 * Gives the abstract ItemList2 a final, instantiable subclass adding no members.
 */
package unnamed;

public final class ExtendedItemList extends ItemList2 {
}
