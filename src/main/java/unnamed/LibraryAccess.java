/*
 * Holds one process-wide library store and offers static lookups through it. The first
 * openDatabase call with a non-null context builds a LibraryDatabase and caches it, and from then
 * on every call returns that instance whatever its context. Until then openDatabase(null) returns
 * null, so getTrack, getGenre, getAlbum and getArtist throw NullPointerException and getDatabase
 * returns null.
 */
package unnamed;

import android.content.Context;

public final class LibraryAccess
{

    protected static LibraryCore store = null;

    public static Track getTrack(Long id) {
        return openDatabase(null).getTrack(id);
    }

    public static Genre getGenre(Long id) {
        return openDatabase(null).getGenre(id);
    }
    
    public static Album getAlbum(Long id) {
    	return openDatabase(null).getAlbum(id);
    }
    
    public static Artist getArtist(Long id) {
    	return openDatabase(null).getArtist(id);
    }
    
    public static LibraryDatabase getDatabase() {
        return (LibraryDatabase) openDatabase(null);
    }
    
    public static LibraryCore openDatabase(Context context) {
    	if (store != null) {
    		return store;
    	} else if (context == null) {
    		return null;
       	} else {
    		LibraryDatabase db = new LibraryDatabase(context);
    		
    		store = (LibraryCore) db;
    		
    		return store;
    	}
    }
}
