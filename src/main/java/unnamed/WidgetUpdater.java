/*
 * Rebuilds the home-screen player widgets of the three providers from scratch on each call. Each
 * live widget gets fresh RemoteViews from its provider's initial layout, plus click intents that
 * open the app or drive AudioProxyService2, the current track's text and album art, and play,
 * repeat and shuffle images. updateAllWidgets passes -1 for repeat and shuffle, so those images
 * stay at the layout's defaults. updateAppWidget replaces each widget whole, so anything not set
 * here reverts to the layout.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.Main;
import com.callevex.ptm.widget.AudioProxyService2;
import com.callevex.ptm.widget.WidgetProvider1;
import com.callevex.ptm.widget.WidgetProvider2;
import com.callevex.ptm.widget.WidgetProvider4;

import java.io.IOException;

public final class WidgetUpdater {
    public static void updateAllWidgets(Context context, Long trackId, int playState) {
        updateWidgets(context, trackId, playState, -1, -1);
    }

    public static void updateWidgets(Context context, Long trackId, int playState, int repeatMode, int shuffleMode) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Each provider class is queried separately; a provider with no placed widgets yields an
        // empty array, and the loop below then does nothing.
        updateWidgetViews(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider1.class)), trackId, playState, repeatMode, shuffleMode);
        updateWidgetViews(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider2.class)), trackId, playState, repeatMode, shuffleMode);
        updateWidgetViews(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider4.class)), trackId, playState, repeatMode, shuffleMode);
    }

    // repeatMode and shuffleMode of -1 leave the current button images unchanged
    public static void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] widgetIds, Long trackId, int playState, int repeatMode, int shuffleMode) {
        if (context == null) {
            return;
        }
        int index = 0;
        // appWidgetManager is rechecked on each pass; when it is null, no widget is updated.
        while (index < widgetIds.length && appWidgetManager != null) {
            // Id 0 is AppWidgetManager.INVALID_APPWIDGET_ID, and getAppWidgetInfo returns null for
            // ids no longer bound, so both are skipped.
            if (widgetIds[index] != 0 && appWidgetManager.getAppWidgetInfo(widgetIds[index]) != null) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), appWidgetManager.getAppWidgetInfo(widgetIds[index]).initialLayout);
                Intent intent = new Intent(context, (Class<?>) Main.class);
                // Appending the current time makes each action unique, so
                // PendingIntent.getActivity with request code 0 creates a distinct intent instead
                // of matching and reusing an earlier one with the same action.
                intent.setAction("PLAY_MODE" + System.currentTimeMillis());
                remoteViews.setOnClickPendingIntent(R.id.albumArt_img, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                Intent intent2 = new Intent(context, (Class<?>) Main.class);
                intent2.setAction("BROWSE_MODE" + System.currentTimeMillis());
                remoteViews.setOnClickPendingIntent(R.id.bg_widget_layout, PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT));
                // With no track id, or an id that finds no track, the text fields keep the
                // layout's initial text.
                if (trackId != null) {
                    Track track = LibraryAccess.openDatabase(context).getTrack(trackId);
                    if (track != null) {
                        remoteViews.setTextViewText(R.id.widget_text1, track.name);
                        remoteViews.setTextViewText(R.id.widget_text2, track.album.artist.name);
                        // Only widget_player_layout_2 has the third text line and the repeat and
                        // shuffle buttons, so those views are set just for it.
                        if (remoteViews.getLayoutId() == R.layout.widget_player_layout_2) {
                            remoteViews.setTextViewText(R.id.widget_text3, track.album.name);
                        }
                    }
                }
                // playState 1 shows the pause image; any other value shows play.
                if (playState == 1) {
                    remoteViews.setImageViewResource(R.id.btn_play, R.drawable.n7_ic_btn_pause_selector);
                } else {
                    remoteViews.setImageViewResource(R.id.btn_play, R.drawable.n7_ic_btn_play_selector);
                }
                // Play, next and prev each go to AudioProxyService2 with a timestamped action, so
                // the service PendingIntents stay distinct per button.
                ComponentName componentName = new ComponentName(context, AudioProxyService2.class);
                Intent intent3 = new Intent("play" + System.currentTimeMillis());
                intent3.setComponent(componentName);
                remoteViews.setOnClickPendingIntent(R.id.btn_play, PendingIntent.getService(context, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT));
                Intent intent4 = new Intent("next" + System.currentTimeMillis());
                intent4.setComponent(componentName);
                remoteViews.setOnClickPendingIntent(R.id.btn_next, PendingIntent.getService(context, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT));
                Intent intent5 = new Intent("prev" + System.currentTimeMillis());
                intent5.setComponent(componentName);
                remoteViews.setOnClickPendingIntent(R.id.btn_prev, PendingIntent.getService(context, 0, intent5, PendingIntent.FLAG_UPDATE_CURRENT));
                if (remoteViews.getLayoutId() == R.layout.widget_player_layout_2) {
                    Intent intent6 = new Intent("repeat" + System.currentTimeMillis());
                    intent6.setComponent(componentName);
                    remoteViews.setOnClickPendingIntent(R.id.btn_repeat, PendingIntent.getService(context, 0, intent6, PendingIntent.FLAG_UPDATE_CURRENT));
                    Intent intent7 = new Intent("shuffle" + System.currentTimeMillis());
                    intent7.setComponent(componentName);
                    remoteViews.setOnClickPendingIntent(R.id.btn_shuffle, PendingIntent.getService(context, 0, intent7, PendingIntent.FLAG_UPDATE_CURRENT));
                    // shuffleMode 1 shows the pressed image, and any other value except -1 shows
                    // the default one.
                    if (shuffleMode != -1) {
                        if (shuffleMode == 1) {
                            remoteViews.setImageViewResource(R.id.btn_shuffle, R.drawable.n7_ic_btn_shuffle2_pressed);
                        } else {
                            remoteViews.setImageViewResource(R.id.btn_shuffle, R.drawable.n7_ic_btn_shuffle2_default);
                        }
                    }
                    if (repeatMode != -1) {
                        // repeatMode 0 maps to the default image, 1 to pressed, and any other
                        // value except -1 to pressed_1.
                        if (repeatMode == 0) {
                            remoteViews.setImageViewResource(R.id.btn_repeat, R.drawable.n7_ic_btn_repeat2_default);
                        } else if (repeatMode == 1) {
                            remoteViews.setImageViewResource(R.id.btn_repeat, R.drawable.n7_ic_btn_repeat2_pressed);
                        } else {
                            remoteViews.setImageViewResource(R.id.btn_repeat, R.drawable.n7_ic_btn_repeat2_pressed_1);
                        }
                    }
                }
                // Album art is looked up in BitmapCache by album folder path; on a miss it is
                // loaded at 256 by 256 and cached. A null path, a failed load or an IOException
                // falls back to default_icon_b.
                if (trackId != null) {
                    AlbumArtManager.getInstance();
                    String albumFolderPath = AlbumArtManager.getAlbumFolderPath(trackId);
                    Bitmap bitmap = null;
                    if (albumFolderPath != null && (bitmap = (Bitmap) BitmapCache.getInstance(context).get(albumFolderPath)) == null) {
                        try {
                            Bitmap loadBitmap = BitmapCache.getInstance(context).loadBitmap(albumFolderPath, 256, 256);
                            if (loadBitmap != null) {
                                BitmapCache.getInstance(context).addBitmap(albumFolderPath, loadBitmap);
                            }
                            bitmap = loadBitmap;
                        } catch (IOException e) {
                        }
                    }
                    if (bitmap != null) {
                        remoteViews.setImageViewBitmap(R.id.albumArt_img, Bitmap.createScaledBitmap(bitmap, 256, 256, true));
                    } else {
                        remoteViews.setImageViewResource(R.id.albumArt_img, R.drawable.default_icon_b);
                    }
                }
                // Pushes the complete view set for this widget id, replacing whatever it showed
                // before.
                appWidgetManager.updateAppWidget(widgetIds[index], remoteViews);
            }
            index++;
        }
    }
}
