/*
 * Orders strings by length, shortest first; the stored owner plays no part in the comparison.
 */
package unnamed;

import java.util.Comparator;

final class LengthComparator implements Comparator {
final LibraryCore owner;

LengthComparator(LibraryCore libraryCore) {
    owner = libraryCore;
}

@Override
   public final int compare(Object obj1, Object obj2){
      return ((String) obj1).length() - ((String) obj2).length();
   }
}
