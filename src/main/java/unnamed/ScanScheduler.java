/*
 * Coordinates background remote downloads for the library: the genre listing, then album
 * recommendations, then artist recommendations. Each download has a running flag. Request methods
 * set it before running the task inline, retry tasks check it, and success callbacks clear it.
 * Failures reschedule the task on the shared Timer after one minute. A RefreshInvokationTask fires
 * every twelve hours to restart idle, enabled downloads, and shutdown cancels the timer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;

public final class ScanScheduler implements ArtistRecommendationListener, AlbumListListener, DownloadCallback {

    /**
     * 60,000 ms between genre retries.
     */
    protected long genreRetryDelay = 1000*60;
    /**
     * Twelve hours, 43,200,000 ms, which still fits in the int product before widening to long.
     */
    protected long refreshPeriod = 1000*60*60*12;

    public final long getRefreshPeriod() {
        return refreshPeriod;
    }

    /**
     * True from a request until a successful result; a task that finds it false stops without
     * retrying.
     */
    protected boolean genreDownloadRunning = false;
    protected long genreDownloadCount = 0;

    protected long albumRetryDelay = 1000*60;
    protected boolean albumDownloadRunning = false;
    protected long albumDownloadCount = 0;

    protected boolean genreDownloadEnabled = true;
    protected boolean albumDownloadEnabled = true;

    protected Timer timer;

    public ScanScheduler() {
        DebugLog.info("RemoteDownloaderInvoker", "Created");

        timer = new Timer();
        // The first refresh fires one full period after construction, then every refreshPeriod at
        // a fixed rate on the timer's thread.
        timer.scheduleAtFixedRate(new RefreshInvokationTask(this), refreshPeriod, refreshPeriod);
    }

    public final void enableGenreDownloads() {
        genreDownloadEnabled = true;
    }

    public final void enableAlbumDownloads() {
        albumDownloadEnabled = true;
    }

    /**
     * Runs the task on the caller's thread. The flag is set first because the task cancels itself
     * when it finds the flag false. A call made while a download is running does nothing.
     */
    public final void requestGenreDownload() {

        if (!genreDownloadRunning) {
            DebugLog.info("RemoteDownloaderInvoker", "Requesting genre download");
            genreDownloadRunning = true;
            GenreDownloadTask task = new GenreDownloadTask(this);
            task.run();
        }
    }

    public final void requestAlbumRecommendationsDownload() {

        // The request is refused without touching the running flag when sending data is not
        // allowed, or when both the per-artist album limit and the artist recommendation limit are
        // zero or less.
        if (!PtmLicenseHelper.isSendingDataAllowed(LibraryAccess.getDatabase().getContext())) {
            DebugLog.info("RemoteDownloaderInvoker", "requestAlbumRecommendationsDownload invocation blocked because we are not allowed to send data");
            return;
        } else if (ExtraAlbumDownloader.getInstance().getAlbumLimit() <= 0 && ArtistRecommendationDownloader.getInstance().getRecommendationLimit() <= 0) {
            DebugLog.info("RemoteDownloaderInvoker", "Got request for album recommendations download, but extra albums per artist == " + ExtraAlbumDownloader.getInstance().getAlbumLimit() + " and extra artists  == " + ArtistRecommendationDownloader.getInstance().getRecommendationLimit());
            return;
        }

        if (!albumDownloadRunning) {
            DebugLog.info("RemoteDownloaderInvoker", "Requesting album recommendations download");
            albumDownloadRunning = true;
            AlbumRecommendationsTask task = new AlbumRecommendationsTask(this);
            task.run();
        }
    }

    @Override
    public final void onDownloaded(LinkedList data) {

        // Null or empty means failure, since RemoteGenreNAlbumDownloader reports errors with an
        // empty list. The flag stays set, so the refresh task does not start a parallel download.
        if (data == null || data.size() == 0) {
            DebugLog.info("RemoteDownloaderInvoker", "Genre download callback - fail, rescheduling");
            // timer is null after shutdown, and then no retry is scheduled.
            if (timer != null) {
                GenreDownloadTask task = new GenreDownloadTask(this);
                timer.schedule(task, genreRetryDelay);
            }
        } else {
            DebugLog.info("RemoteDownloaderInvoker", "Genre download callback - success, finishing");

            genreDownloadCount++;
            Context ctx = LibraryAccess.getDatabase().getContext();
            // A REFRESH_DB_INTENT broadcast goes out after each successful genre download.
            Intent in = new Intent("com.belmenix.n7player.REFRESH_DB_INTENT");
            ctx.sendBroadcast(in);

            genreDownloadRunning = false;

            long firedAt = System.currentTimeMillis();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LibraryAccess.getDatabase().getContext());
            // The completion time is saved under the LastRemoteGenreDownloadTime key; commit
            // writes synchronously.
            prefs.edit().putLong("RemoteDownloaderInvoker.LastRemoteGenreDownloadTime", firedAt).commit();
        }
    }

    public final void shutdown() {
        DebugLog.info("RemoteDownloaderInvoker", "Dying");
        // Cancelling drops pending retries and the periodic refresh; timer must not be used after
        // this.
        timer.cancel();
        timer = null;
    }

    @Override
    public final void onAlbumsReady(LinkedList data) {

        // Only null counts as failure here; an empty list is a success that skips the broadcast.
        if (data == null) {
            DebugLog.info("RemoteDownloaderInvoker", "Album recommendations download callback - fail, rescheduling");
            if (timer != null) {
                AlbumRecommendationsTask task = new AlbumRecommendationsTask(this);
                timer.schedule(task, albumRetryDelay);
            }
        } else {
            DebugLog.info("RemoteDownloaderInvoker", "Album recommendations download callback - success, finishing");

            albumDownloadCount++;


            if (data.size() > 0) {
                Context ctx = LibraryAccess.getDatabase().getContext();
                Intent in = new Intent("com.belmenix.n7player.REFRESH_DB_INTENT");
                ctx.sendBroadcast(in);
            }

            // Artist recommendations are requested after each successful album pass, with this
            // object as the listener for onRecommendations or onError.
            ArtistRecommendationDownloader.getInstance().requestRecommendations(this);

            albumDownloadRunning = false;
        }
    }

    @Override
    public final void onRecommendations(LinkedList recommendedArtists, LinkedList recommendedAlbums) {
        DebugLog.info("RemoteDownloaderInvoker", "Artist recommendations downloaded artist " + recommendedArtists.size() + " albums " + recommendedAlbums.size());

        LibraryDatabase db = (LibraryDatabase) LibraryAccess.getDatabase();

        // Existing remote ids go into a HashSet so each incoming artist is checked in constant
        // time; ids already stored are not inserted again.
        LinkedList localArtists = db.getArtistRecommendationRemoteIds();
        HashSet localRemoteIds = new HashSet();
        localRemoteIds.addAll(localArtists);

        Iterator rai = recommendedArtists.iterator();
        while (rai.hasNext()) {

            Long itemAid = (Long) rai.next();
            DebugLog.info("RemoteDownloaderInvoker", "Inserting artist recommendation for id " + itemAid);

            Artist itemArtist = db.getArtist(itemAid);
            if (itemArtist == null) {
                DebugLog.error("RemoteDownloaderInvoker", "No artist for ID!");
            } else if (itemArtist.remoteId == null) {
                DebugLog.info("RemoteDownloaderInvoker", "We didn't make this artist remote, ignoring...");
            } else {
                if (!localRemoteIds.contains(itemArtist.remoteId)) {
                    ArtistRecommendation recommendation = new ArtistRecommendation();
                    recommendation.remoteId = itemArtist.remoteId;
                    recommendation.artistId = itemAid;
                    recommendation.dateModified = new Date();
                    db.insertArtistRecommendation(recommendation);
                }
            }
        }

        // The same set is refilled with the album recommendation remote ids.
        LinkedList currentRemoteAlbums = db.getRecommendationRemoteIds();
        localRemoteIds.clear();
        localRemoteIds.addAll(currentRemoteAlbums);

        Iterator ali = recommendedAlbums.iterator();
        while (ali.hasNext()) {
            Long itemAid = (Long) ali.next();
            DebugLog.info("RemoteDownloaderInvoker", "Inserting album recommendation for id " + itemAid);

            Album itemAlbum = db.getAlbum(itemAid);
            if (itemAlbum == null) {
                DebugLog.error("RemoteDownloaderInvoker", "No album for ID!");
            } else if (itemAlbum.remoteId == null) {
                DebugLog.info("RemoteDownloaderInvoker", "We didn't make this album remote, ignoring...");
            } else {
                if (!localRemoteIds.contains(itemAlbum.remoteId)) {
                    // Album recommendations store only the remote id and the time, not the local
                    // album id.
                    AlbumRecommendation recommendation = new AlbumRecommendation();
                    recommendation.remoteId = itemAlbum.remoteId;
                    recommendation.dateModified = new Date();
                    db.insertRecommendation(recommendation);
                }
            }
        }

        // The broadcast goes out only when album recommendations arrived; results with artists
        // only do not trigger it.
        if (recommendedAlbums.size() > 0) {
            Context ctx = LibraryAccess.getDatabase().getContext();
            Intent in = new Intent("com.belmenix.n7player.REFRESH_DB_INTENT");
            ctx.sendBroadcast(in);
        }

        // remember the last recommendation download time
        saveRecommendationDownloadTime(System.currentTimeMillis());
    }

    @Override
    public final void onError() {
        DebugLog.info("RemoteDownloaderInvoker", "We couldn't download artist recommendations");
    }

    /**
     * Stores the time under the LastRecommendationDownloadTime key; commit writes synchronously.
     */
    public static void saveRecommendationDownloadTime(long n) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LibraryAccess.getDatabase().getContext());
        prefs.edit().putLong("RemoteDownloaderInvoker.LastRecommendationDownloadTime", n).commit();
    }
}
