/*
 * Builds and shows the app's AlertDialogs. Each button gets its own small OnClickListener, which
 * carries the ids and context it needs. Most show methods build on the current Activity when one
 * exists, but read their strings from the passed context. The build methods instead return a
 * dialog that has not been shown. Two static flags, subscriptionDialogShown and
 * redownloadDialogShown, together with the redownloadAttempts counter, form state shared with the
 * listeners, which read or reset them.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.ptm.R;
import com.callevex.ptm.ptm.datatypes.RemoteTrack;

public final class DialogFactory
{

    public DialogFactory()
    {
    }

    // Uses the current activity when there is one, the given context otherwise
    private static Context getDialogContext(Context context)
    {
        Activity activity = CurrentActivityHelper.getCurrent();
        if(activity == null)
            return context;
        return activity;
    }

    /**
     * Yes reports true to the callback. No reports false and then dismisses the dialog.
     */
    public static void showWaitForScannerExitDialog(Context context, ExitCallback callback)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.warning_exit_from_wait_for_scanner));
        builder.setPositiveButton(context.getString(R.string.btn_yes), new ConfirmExitClickListener(callback));
        builder.setNegativeButton(context.getString(R.string.btn_no), new ExitCancelClickListener(callback));
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Yes hands the album id to DeleteAlbumListener. No only dismisses.
     */
    public static void showDeleteAlbumDialog(Context context, Long albumId)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.delete_album_from_fs_question));
        builder.setPositiveButton(context.getString(R.string.btn_yes), new DeleteAlbumListener(albumId));
        builder.setNegativeButton(context.getString(R.string.btn_no), new DismissConfirmListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Yes hands the track id to DeleteTrackListener. No only dismisses.
     */
    public static void showDeleteTrackDialog(Context context, Long trackId)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.delete_track_from_fs_question));
        builder.setPositiveButton(context.getString(R.string.btn_yes), new DeleteTrackListener(trackId));
        builder.setNegativeButton(context.getString(R.string.btn_no), new DismissNoticeListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * An informational dialog with a single OK button.
     */
    public static void showSubscriptionActivationDialog(Context context)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.ptm_wait_for_subscription_activation));
        builder.setPositiveButton("OK", new DismissChoiceListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fetches the downloads history. RedownloadCallback receives it together with the flag and the
     * context.
     */
    public static void performRedownload(Context context, boolean redownloadFlag)
    {
        Logger.log("DialogFactory", "Performing redownload logic");
        PtmAccountHelper.getInstance().fetchDownloadsHistory(new RedownloadCallback(redownloadFlag, context));
    }

    /**
     * Uses a custom view with a text and a checkbox instead of a plain message.
     */
    public static void showRedownloadAllDialog(Context context)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setTitle("Synchronizuj muzykę");
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.dialog_redownload_all_view, null);
        // The flag is set as soon as the view is inflated, before the dialog is shown. This method
        // never clears it.
        redownloadDialogShown = true;
        TextView textView = (TextView)view.findViewById(R.id.dialogText);
        textView.setText(context.getString(R.string.ptm_redownload_all_files_question));
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.force_download_checkbox);
        // The checkbox starts checked, and its changes go to CheckedChangeListener2.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CheckedChangeListener2());
        builder.setView(view);
        // OK resets redownloadAttempts to 0 and then runs performRedownload(context, false).
        builder.setPositiveButton("OK", new RedownloadClickListener(context));
        builder.setNegativeButton("Nie teraz", new DismissRedownloadListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * All three buttons send an Intent carrying the product's local id to
     * ProductDownloaderService. Positive forces this product, negative ignores it, and neutral
     * forces it with YesToAll set.
     */
    public static void showForceDownloadDialog(Context context, Long productLocalId)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.ptm_force_download));
        builder.setPositiveButton("OK", new ForceDownloadClickListener(context, productLocalId));
        builder.setNegativeButton("Nie teraz", new IgnoreDownloadClickListener(context, productLocalId));
        builder.setNeutralButton("OK dla wszystkich", new ForceDownloadAllClickListener(context, productLocalId));
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showRequestPacketDialog(Context context)
    {
        // While the flag is true, further calls show nothing. This keeps stacked copies of the
        // dialog from appearing. The flag is cleared only by the GoToSubscriptions,
        // NotNowCancelDownload and CancelAllDownloads listeners.
        if(!subscriptionDialogShown)
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
            builder.setMessage(context.getString(R.string.ptm_request_packet));
            builder.setPositiveButton("OK", new GoToSubscriptionsClickListener(context));
            builder.setNegativeButton("Nie teraz", new NotNowCancelDownloadListener());
            builder.setNeutralButton("Anuluj pobieranie utworów", new CancelAllDownloadsClickListener(context));
            android.app.AlertDialog dialog = builder.create();
            dialog.show();
            // The flag is set after show(), so this dialog stays the only one until one of its
            // buttons clears the flag.
            subscriptionDialogShown = true;
        }
    }

    /**
     * OK opens SubscriptionsActivity, and the negative button only dismisses. Unlike the
     * request-packet dialog, this one has no guard flag.
     */
    public static void showGoToSubscriptionsDialog(Context context)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.ptm_go_to_subscriptions));
        builder.setPositiveButton("OK", new OpenSubscriptionsClickListener(context));
        builder.setNegativeButton("Nie teraz", new NotNowDismissListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The message is shown exactly as passed. The allTracks choice is only acted on when OK is
     * pressed.
     */
    public static void showDownloadConfirmDialog(Context context, String requestKey, boolean allTracks, SubscribeCallback callback, String message)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DownloadConfirmClickListener(allTracks, callback, requestKey));
        builder.setNegativeButton("Nie teraz", new DismissWarningListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The numeric track id is turned into a string here, because BuyTrackClickListener and
     * ProductDownloader take it as a String.
     */
    public static void showBuyTrackDialog(Context context, int i, RemoteTrack track)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        String s = String.valueOf(i);
        builder.setMessage(context.getString(R.string.ptm_dialog_buy_confirmation));
        builder.setPositiveButton("OK", new BuyTrackClickListener(s, track, context));
        builder.setNegativeButton("Nie teraz", new DismissBuyTrackListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * An album is treated as local when the artist name is found and an album with that name
     * exists for the artist. A local album goes to the buy-all-tracks dialog, keyed by its local
     * id. In every other case the remote buy-album dialog is shown.
     */
    public static void showBuyAlbumDialog(Context context, Long remoteAlbumId, String albumKey, String artistKey)
    {
        Long artistId = LibraryAccess.getDatabase().getArtistIdByName(artistKey);
        if(artistId != null)
        {
            Long albumId = LibraryAccess.getDatabase().getAlbumIdByNameAndArtist(albumKey, artistId.longValue());
            if(albumId != null)
            {
                Album album = LibraryAccess.getAlbum(albumId);
                // The stored remoteId is parsed and compared with the requested id. For example,
                // "12" against 15 is rewritten to "15" both in memory and in the database, while
                // "15" against 15 is left alone. A non-numeric remoteId makes Long.valueOf throw.
                if(album.remoteId == null || !Long.valueOf(album.remoteId).equals(remoteAlbumId))
                {
                    Logger.log("DialogFactory", (new StringBuilder("Attempting to buy a remote album, updating the rid to ")).append(remoteAlbumId).append(" from ").append(album.remoteId).toString());
                    album.remoteId = String.valueOf(remoteAlbumId);
                    LibraryAccess.getDatabase().setAlbumRemoteId(albumId, String.valueOf(remoteAlbumId));
                }
                showBuyAllTracksDialog(context, albumId);
                // This return ensures only one of the two dialogs is shown.
                return;
            }
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.ptm_dialog_buy_all_confirmation));
        builder.setPositiveButton("OK", new BuyAlbumClickListener(remoteAlbumId, context));
        builder.setNegativeButton("Nie teraz", new DismissAlbumListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * OK hands the local album id and the context to AlbumDownloadListener.
     */
    public static void showBuyAllTracksDialog(Context context, Long albumId)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.ptm_dialog_buy_all_confirmation));
        builder.setPositiveButton("OK", new AlbumDownloadListener(albumId, context));
        builder.setNegativeButton("Nie teraz", new DismissDialogListener2());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * OK hands the product id to ProductDownloadListener.
     */
    public static void showBuyConfirmDialog(Context context, Long productId)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getDialogContext(context));
        builder.setMessage(context.getString(R.string.ptm_dialog_buy_confirmation));
        builder.setPositiveButton("OK", new ProductDownloadListener(productId));
        builder.setNegativeButton("Nie teraz", new DismissAlertListener());
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * This dialog is built on the passed context directly, not through getDialogContext.
     */
    public static void showMoveToSdWarning(Context c) {
        Logger.log("DialogFactory", "showMoveToSDWarningIfNeeded");
        String sourcePath = c.getApplicationInfo().sourceDir;
        // the warning only concerns installations outside internal storage
        if (!sourcePath.matches("^/data/app/.*")) {
            // The preference defaults to false, so the warning appears at most once per
            // installation outside /data/app.
            boolean moveToSdWarning = PreferenceManager.getDefaultSharedPreferences(c).getBoolean("moveToSdWarning", false);
            if (!moveToSdWarning) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
                alertDialog.setMessage(R.string.sd_ints_widget_support);
                alertDialog.setPositiveButton("OK", new DismissPromptListener());
                alertDialog.create().show();
            }
            // This line runs even when the warning was already shown, so the preference is written
            // as true each time.
            PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean("moveToSdWarning", true).commit();
        }
    }

    public static void showCloseDialog(Context ctx, Activity a) {
        Logger.log("DialogFactory", "showCloseDialog");
        AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
        // The exit mode comes from preferences. When nothing is stored it defaults to the
        // exit-warning mode, which is handled by the final else branch.
        String exitBehaviour = PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getString(R.string.pref_main_exit_behaviour_key), ctx.getString(R.string.enableExitWarning));

        if (exitBehaviour.equals(ctx.getString(R.string.disableExitWarning))) {
            //no dialogs shown
            finishOrMinimize(ctx, a);
        }
        else if (exitBehaviour.equals(ctx.getString(R.string.exitDoubleBack))) {
            // In double-back mode, a first press stores its time, and a second press within 2000
            // ms exits. For example, a stored 10000 with a now of 11500 gives 1500, which exits. A
            // now of 12500 gives 2500, so the toast shows again and the time is stored anew. With
            // the default of 0, the first press always shows the toast.
            long pressingTime = PreferenceManager.getDefaultSharedPreferences(ctx).getLong("back_timestamp", 0);
            if (System.currentTimeMillis() - pressingTime > 2000) {
                ToastHelper.makeToast(ctx, ctx.getString(R.string.exit_press_back), Toast.LENGTH_SHORT).show();
                // The timestamp is kept in shared preferences, not in a field, so it outlives this
                // dialog factory call and the process.
                PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong("back_timestamp", System.currentTimeMillis()).commit();
            }
            else {
                finishOrMinimize(ctx, a);
            }
        }
        else {
            //enable exit warning

            alertbox.setCancelable(false);
            alertbox.setMessage(R.string.exit_msg);
            // Yes hands ctx and the activity to DismissThenRunListener. No only dismisses.
            alertbox.setPositiveButton(R.string.btn_yes, new DismissThenRunListener(ctx, a));
            alertbox.setNegativeButton(R.string.btn_no, new DismissWarningListener2());
            alertbox.create().show();
        }
    }

    /**
     * The dialog is returned without being shown, and setCancelable(false) means only a button can
     * close it. Call hands the activity to CallOperatorClickListener, and cancel hands it to
     * DismissAndFinishListener.
     */
    public static AlertDialog buildInvalidOperatorDialog(Context ctx, Activity currentActivity) {
        Logger.log("DialogFactory", "BuildInvalidOperatorDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        builder.setMessage(ctx.getString(R.string.ptm_operator_invalid));
        builder.setPositiveButton("Zadzwoń", new CallOperatorClickListener(currentActivity));
        builder.setNegativeButton("Anuluj", new DismissAndFinishListener(currentActivity));
        return builder.create();
    }

    /**
     * The dialog is returned unshown and cannot be cancelled, and its only button hands the
     * activity to DismissAndCloseListener.
     */
    public static AlertDialog buildNoSdDialog(Context context, Activity a) {
        Logger.log("DialogFactory", "BuildNoSDDialog");
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setCancelable(false);
        alertbox.setMessage(R.string.sd_card_required);
        alertbox.setPositiveButton("OK", new DismissAndCloseListener(a));
        return alertbox.create();
    }

    /**
     * The dialog is returned unshown and cannot be cancelled, and its only button dismisses it.
     */
    public static AlertDialog buildNoEgl20Dialog(Context ctx) {
        Logger.log("DialogFactory", "BuildNoEGL20Warning");
        AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
        alertbox.setCancelable(false);
        alertbox.setMessage(R.string.not_compatible_reboot);
        alertbox.setPositiveButton("OK", new DismissInfoListener());
        return alertbox.create();
    }

    /**
     * The dialog is returned unshown and cannot be cancelled, and its only button dismisses it.
     */
    public static AlertDialog buildOtherEglErrorDialog(Context ctx) {
        Logger.log("DialogFactory", "BuildOtherEGLError");
        AlertDialog.Builder alertbox = new AlertDialog.Builder(ctx);
        alertbox.setCancelable(false);
        alertbox.setMessage(R.string.init_error);
        alertbox.setPositiveButton("OK", new DismissErrorListener());
        return alertbox.create();
    }

    /**
     * The minimize preference defaults to false, so the activity is finished unless the user
     * enabled minimizing. Minimizing moves the whole task to the back and leaves the activity
     * alive.
     */
    static void finishOrMinimize(Context ctx, Activity a) {
        boolean minimize = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(R.string.pref_filter_minimize_on_close), false);
        if (minimize) {
            a.moveTaskToBack(true);
        }
        else {
            a.finish();
        }
    }

	protected static boolean redownloadDialogShown;
    private static int counter = 0;
    /**
     * RedownloadClickListener resets this to 0 before each redownload that the user starts.
     */
    static int redownloadAttempts = 0;
    static int maxAttempts = 3;
	/**
	 * This guard is set by showRequestPacketDialog and cleared by the listeners of that dialog's
	 * buttons.
	 */
	protected static boolean subscriptionDialogShown = false;
}
