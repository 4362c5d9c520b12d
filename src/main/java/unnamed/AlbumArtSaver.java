/*
 * Writes an album's cover bitmap as a PNG near the album's music and deletes that album's older
 * cover files. saveAlbumArt picks the folder of the album's first track, or a fixed folder on
 * external storage. It clears matching old files there and in the n7p_art subfolder, builds a
 * timestamped name and hands the write to saveImageToFile. Old files still used as a cover by
 * another album are kept. Failures return null and, unless silent, show a toast posted to the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.callevex.ptm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;

public final class AlbumArtSaver {

    private static AlbumArtSaver instance = null;

    private AlbumArtSaver() {
	}

    /**
     * getInstance - Singleton
     */
    public static AlbumArtSaver getInstance() {
        // Created lazily on the first call; the instance is the class's only state, so all callers
        // share it.
        if (instance == null)
            instance = new AlbumArtSaver();
        return instance;
    }

	/**
	 * Returns the saved file's path, or null when the bitmap could not be written. The album and
	 * its artist are dereferenced unchecked, so albumId must resolve to an album with an artist.
	 */
	public final String saveAlbumArt(final Context context,
			final Long albumId, final Bitmap bitmap,
			final boolean silentOperation) {
        final Album album = LibraryAccess.getAlbum(albumId);

        String musicFolderPath = null;
        // Only the album's first track decides the folder.
        final LinkedList<Long> albumTracks = LibraryAccess.getDatabase()
                .getTracksByAlbum(albumId, null, false);
        if (albumTracks != null && albumTracks.size() != 0) {
            final Track track = LibraryAccess.getTrack(albumTracks.get(0));
            if (track != null) {
                final File musicFile = new File(track.path);
                musicFolderPath = musicFile.getParent();
            }
        }
        // Used when the album has no tracks or its first track is not found; the folder is created
        // if it is absent.
        if (musicFolderPath == null) {
            final File toFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/PlayTheMusic/albums/");
            toFile.mkdirs();
            musicFolderPath = toFile.getAbsolutePath();
        }

        // Old art with this album's prefix is cleared from both the music folder and its n7p_art
        // subfolder before the new file is made.
        removeAlbumArtsForAlbum(musicFolderPath, albumId, album.artist.name,
                album.name);

        final String albumArtDirectoryPath = musicFolderPath + "/n7p_art";

        removeAlbumArtsForAlbum(albumArtDirectoryPath, albumId,
                album.artist.name, album.name);

        final Date date = new Date();
        final Timestamp ts = new Timestamp(date.getTime());
        // Timestamp.toString gives a date, a space, a time with colons, and a fraction after a
        // dot. sanitizeFileName turns the space and colons into '_', and replace does the same for
        // the dot, so the stamp holds only digits, dashes and underscores.
        final String tsStr = StringUtil.sanitizeFileName(ts.toString()).replace('.', '_');

        File albumArtDirectory = new File(albumArtDirectoryPath);
        if (!albumArtDirectory.exists())
            albumArtDirectory.mkdirs();
        try {
            // .nomedia makes the Android media scanner skip this folder; failure to create it is
            // ignored.
            final File nomedia = new File(albumArtDirectoryPath + "/.nomedia");
            if (!nomedia.exists())
                nomedia.createNewFile();
        } catch (IOException ex) {
            // swallow ...
        }

        // The name starts with the prefix removeAlbumArtsForAlbum builds, so the next save for the
        // same artist and album deletes this file unless another album uses it.
        final String path = albumArtDirectoryPath
                + "/albumart_n7mobile_"
                + StringUtil.sanitizeFileName(PolishCharMapper.mapPolishChars(album.artist.name))
                + "_"
                + StringUtil.sanitizeFileName(PolishCharMapper.mapPolishChars(album.name))
                + "_" + tsStr + ".png";

        return saveImageToFile(context, path, bitmap, silentOperation);
    }



    /**
     * Deletes each png in one folder whose name has this album's prefix, unless the cover-path
     * lookup ties the file to another album; does nothing if the folder is missing.
     */
    private void removeAlbumArtsForAlbum(final String musicFolderPath,
                                         final Long albumId, final String artistName,
                                         final String albumName) {

        Logger.debug("MusicUtility", "removeAlbumArtsForAlbum");

        final File musicFolder = new File(musicFolderPath);
        if (musicFolder.exists()) {
            // For artist "A B" and album "C" the prefix is "albumart_n7mobile_A_B_C_", since
            // sanitizeFileName turns the space into '_'.
            final String albumPrefix = "albumart_n7mobile_"
                    + StringUtil.sanitizeFileName(PolishCharMapper.mapPolishChars(artistName))
                    + "_"
                    + StringUtil.sanitizeFileName(PolishCharMapper.mapPolishChars(albumName))
                    + "_";

            final File[] files = musicFolder
                    .listFiles(new AlbumArtFilter(this, albumPrefix));
            if (files != null) {
                for (final File file : files) {
                    String filePath = file.getAbsolutePath();
                    try {
                        // The lookup uses the canonical path when it resolves, the same form
                        // saveImageToFile returns; otherwise it uses the absolute path.
                        filePath = file.getCanonicalPath();
                    } catch (final Exception ex) {
                        // swallow
                    }
                    final LinkedList<Long> idsForAlbum = LibraryAccess.getDatabase()
                            .getAlbumIdsByCoverPath(filePath);
                    // Kept when two or more albums use the file, or exactly one other album does;
                    // deleted when no album or only this one uses it.
                    if (idsForAlbum.size() > 1
                            || (idsForAlbum.size() == 1 && !idsForAlbum.get(0)
                            .equals(albumId))) {
                        Logger.debug("MusicUtility",
                                "Album art " + filePath + " is still used by "
                                        + idsForAlbum.size() + " albums");
                        continue;
                    }
                    Logger.debug("MusicUtility", "Removing file: "
                            + file.getAbsolutePath());
                    file.delete();
                }
            }
        }
    }

    /**
     * A toast needs a thread with a looper, so the message is posted to the main looper and this
     * works from any thread.
     */
    private void showToast(final Context context, final String message) {
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new ToastRunnable(this, context, message));
    }

    /**
     * Saves bitmap.
     *
     * @param context
     *            Context used for strings and the cache
     * @param path
     *            Path of the new file
     * @param bitmap
     *            Image to save
     * @param silentOperation
     *            If set to true no error message windows will be shown
     * @return path of created bitmap
     */
	public final String saveImageToFile(final Context context, String path,
			final Bitmap bitmap, final boolean silentOperation) {
        Logger.debug("MusicUtility", "saveImageToFile path: " + path);
        File file = new File(path);
        String correctPath = file.getAbsolutePath();
        try {
            // The canonical form resolves "." and ".." segments and symlinks. If that fails the
            // absolute path is used, and either form replaces path, so the return value and the
            // cache key share it.
            correctPath = file.getCanonicalPath();
        } catch (final Exception ex) {
            // swallow, keep the absolute path in this case
        }
        if (!correctPath.equals(path)) {
            Logger.debug("MusicUtility", "Changing path from " + path + " to " + correctPath);
            path = correctPath;
        }
        FileOutputStream outputStream = null;
        try {
            file = new File(path);
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            // false truncates earlier content instead of appending.
            outputStream = new FileOutputStream(file, false);
            // A recycled bitmap is not compressed and counts as a failure.
            final boolean compressed = !bitmap.isRecycled() ? bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream) : false;
            // refresh cache
            final BitmapCache cache = BitmapCache.get(context);
            // The cache entry for this path is dropped after any write attempt; the key uses the
            // same "file:/" form FileBrowserAdapter gives thumbnail URLs.
            cache.remove("file:/" + path);
            // A failed compression returns null, even in silent mode, since the file may be empty
            // or partial.
            if (!compressed) {
                if (!silentOperation)
                    showToast(context, context.getString(R.string.musicutility_error_compress_bitmap));
                return null;
            }
            return path;
        } catch (final IOException ex) {
            // Reached when the file cannot be created or opened; the cache entry is dropped as in
            // the normal path and null is returned.
            Logger.error("MusicUtility", "IOException: ", ex);
            // refresh cache
            final BitmapCache cache = BitmapCache.get(context);
            cache.remove("file:/" + path);

            if (!silentOperation)
                showToast(context, context.getString(R.string.musicutility_error_while_saving_image));

            return null;
        } finally {
            StreamUtils.close(outputStream);
        }
    }
}
