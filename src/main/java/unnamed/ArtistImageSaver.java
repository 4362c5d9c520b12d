/*
 * Writes one downloaded artist bitmap to a png file in an artists folder on external storage and
 * records its path for the artist in ArtistManager, which saves the map and notifies its
 * listeners. The file name joins the sanitized artist name and a sanitized timestamp, so each
 * download for the same artist gets a new name.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.sql.Timestamp;
import java.util.Date;

final class ArtistImageSaver implements Runnable {

    final ArtistImageDownloader owner;

    private final Bitmap bitmap;

    ArtistImageSaver(ArtistImageDownloader artistImageDownloader, Bitmap bitmap1) {
        owner = artistImageDownloader;
        bitmap = bitmap1;
    }

    @Override
    public final void run() {
        File folder;
        folder = new File((new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
                .getAbsoluteFile()))).append("/PlayTheMusic/artists/").toString());
        // Creates the folder and any missing parents; an existing folder is left as it is.
        folder.mkdirs();
        Date date = new Date();
        long timeMs = date.getTime();
        Timestamp timestamp = new Timestamp(timeMs);
        // Timestamp text contains spaces and colons, so it goes through sanitizeFileName before
        // use in a file name.
        String time = StringUtil.sanitizeFileName(timestamp.toString());
        String fileDir = (new StringBuilder(String.valueOf(folder.getAbsolutePath()))).append("/").toString();
        String artistName;
        if (owner.artistName == null)
            artistName = "artist";
        else
            artistName = StringUtil.sanitizeFileName(owner.artistName);
        StringBuilder sb2 = new StringBuilder(String.valueOf(fileDir));
        sb2 = sb2.append(artistName);
        sb2 = sb2.append("_");
        sb2 = sb2.append(time);
        sb2 = sb2.append(".png");
        String filepath = sb2.toString();
        // The path returned by saveImageToFile replaces the one built above; if it is null,
        // setArtistImage removes the artist's entry instead.
        filepath = AlbumArtSaver.getInstance().saveImageToFile(owner.context, filepath, bitmap, true);
        ArtistManager.getInstance().setArtistImage(owner.context, owner.artistName, filepath);
    }
}
