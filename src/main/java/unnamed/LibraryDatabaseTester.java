/*
 * Self-test harness that LibraryDatabase's constructor calls when its flag is set; runTests stores
 * the instance in a static field that both tests read, then counts passes. The first test checks
 * that "more" albums are created once per genre id, reused on later calls and mapped back to their
 * key. The second inserts a placeholder album through findOrInsertAlbum, removes it again and
 * checks that the local album count is back to where it started. Each test reports failure as
 * false instead of throwing.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public final class LibraryDatabaseTester
{
    protected static LibraryDatabase library;
    /**
     * runTests returns true only when passCount reaches this value, so it must equal the number of
     * tests run.
     */
    protected static int expectedPassCount = 2;
    protected static int passCount = 0;

    private static boolean testFakeMoreAlbums()
    {
        try {
            LinkedList gids = library.getLocalGenreIdsOrdered();
            HashSet aids = new HashSet();
            for (Iterator iter = gids.iterator(); iter.hasNext();) {
                Long gid = (Long)iter.next();
                Long aid = library.getOrCreateMoreAlbum(gid.longValue());
                if (aid == null)
                    return false;
                aids.add(aid);
            }
            // The set is as large as the list only if every genre id got a distinct album id.
            if (gids.size() != aids.size())
                return false;
            for (Iterator iter = gids.iterator(); iter.hasNext();) {
                Long gid = (Long)iter.next();
                Long aid = library.getOrCreateMoreAlbum(gid.longValue());
                if (aid == null)
                    return false;
                aids.add(aid);
            }
            // The second pass must reuse the same ids; any new id would make the set larger than
            // the list.
            if (gids.size() != aids.size())
                return false;
            for (Iterator iter = gids.iterator(); iter.hasNext();) {
                Long gid = (Long)iter.next();
                Long aid = library.getOrCreateMoreAlbum(gid.longValue());
                // Each fake album id must map back to the genre id it was created with.
                Long mgid = library.getAlbumKey(aid.longValue());
                if (!mgid.equals(gid))
                    return false;
            }
        } catch (Exception e) {
            DebugLog.error("LibraryCorePlayTheMusicTester", "Exception while testGetFakeMoreAlbums: " + e.toString());
            return false;
        }
        return true;
    }

    private static boolean testInsertFakeAlbums()
    {
        boolean success = false;
        try {
            LinkedList lids = library.getLocalAlbumIds();
            int count = lids.size();
            LinkedList gids = library.getLocalGenreIdsOrdered();
            // Needs at least one genre and one artist; getFirst on an empty list throws, and the
            // exception makes the test fail.
            Genre g = library.getGenre((Long)gids.getFirst());
            Album a = new Album();
            a.coverUrl = "hahaha";
            a.isRemote = true;
            a.remoteId = "my remote id";
            a.name = "my fake album";
            LinkedList arids = library.getArtistIds(null, false);
            a.artist = library.getArtist((Long)arids.getFirst());
            // If an album with remote id "my remote id" is already stored, this returns null and
            // the test fails.
            Long aid = library.findOrInsertAlbum(a, g);
            if (aid != null) {
                a = library.getAlbum(aid);
                if (a != null) {
                    // undo
                    library.removeAlbum(a.id);
                    // The test passes only when removing the album brings the local album count
                    // back to the value read before the insert.
                    lids = library.getLocalAlbumIds();
                    success = count == lids.size();
                } else
                    return false; // then we won't be able to undo
            } else
                return false;
        } catch (Exception e) {
            DebugLog.error("LibraryCorePlayTheMusicTester", "Exception while testInsertFakeAlbums: " + e.toString());
        }
        return success;
    }

    public static boolean runTests(LibraryDatabase myLibrary)
    {
        library = myLibrary;
        // Reset so that each run counts its passes from zero.
        passCount = 0;
        if (testFakeMoreAlbums())
            ++passCount;
        if (testInsertFakeAlbums())
            ++passCount;
        return passCount == expectedPassCount;
    }


}
