/*
 * Robolectric tests that take purchases from a tap to a finished or paused download. A tap on a
 * track row or on the album button passes through a confirm dialog and ends in a startService
 * intent. The test takes that intent itself and hands it to a single ProductDownloaderService,
 * then polls the server's request log, the app's broadcasts and the service's queue until the
 * worker is done. start() creates the Application, database and StoreServer that every helper
 * shares. The service field stays null until deliverStartedService first creates it. What logIn
 * and the server setters configure before a purchase decides whether the store asks for a package,
 * asks for a login or lets the download finish.
 */
package com.callevex.ptm.library.ptminterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.TestPlayer;
import com.callevex.ptm.ptm.activites.AccountInfoActivity;
import com.callevex.ptm.ptm.activites.ActivityManageProductDownloadList;
import com.callevex.ptm.ptm.activites.ActivityTrackList;
import com.callevex.ptm.ptm.activites.SubscriptionsActivity;
import com.example.store.StoreServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadNotifications;
import unnamed.EndlessListAdapter;
import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.PtmAccountHelper;
import unnamed.Track;

/** Scratch: buying from the store through ProductDownloader and its service, the download list, account and subscriptions. */
/**
 * Buying and downloading tracks against the stand-in store, the download manager, account info
 * and subscriptions. The store answers unpaid and not logged in unless the test's own calls set
 * a login token or an active package.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDownloadsTest {
    /**
     * Prefix of every request path that the tests check in server.requests(); the check is an
     * exact string match, so query parameters must appear in the order the app sends them.
     */
    static final String SERVICES = "/android-ptm/services/";
    /**
     * Prefix of every action the service accepts and every broadcast it sends; the tests add the
     * verb, as in SVC + "CancelAll".
     */
    static final String SVC = "n7mobile.ProductDownloaderService.";
    StoreServer server;
    Application app;
    LibraryDatabase db;
    /**
     * Null until deliverStartedService or a test creates it, and stop() relies on that null to
     * skip teardown in tests that never start the service.
     */
    ServiceController<ProductDownloaderService> service;

    @Before
    public void start() throws Exception {
        // Each test gets a new Application, and the database is opened on it, so the test's
        // lookups see the rows the service writes.
        app = ProgramState.freshStart();
        db = (LibraryDatabase) LibraryAccess.openDatabase(app);
        server = StoreServer.start();
    }

    @After
    public void stop() throws ReflectiveOperationException {
        if (service != null) {   // ends the worker thread: CancelAll empties the queue and unpauses it
            // Sent through the same startCommand path as the app's own intents, so the worker
            // receives it after whatever it is already processing.
            service.withIntent(new Intent(app, ProductDownloaderService.class).setAction(SVC + "CancelAll")).startCommand(0, 99);
            // Waits until the worker has cleared its own field and exited, so it cannot keep
            // running into the next test's Application.
            waitFor(() -> service.get().workerThread == null);
            // the toast throttle's timer would otherwise post its toast into the next test
            Field throttle = DownloadNotifications.class.getDeclaredField("timer");
            throttle.setAccessible(true);
            Timer timer = (Timer) throttle.get(service.get().notifier);
            // Null when the notifier never needed its throttle timer in this test.
            if (timer != null)
                timer.cancel();
        }
    }

    private static void waitFor(BooleanSupplier done) {
        // Every wait in these tests shares this single bound of 20000.
        TestPlayer.waitFor(done, 20000);
    }

    private static int loadState(EndlessListAdapter adapter) {
        // The tests wait for this to reach 2 after each list load before they read rows.
        return TestPlayer.loadState(adapter);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if root has no such view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String message(AlertDialog d) {
        // Read through the shadow because AlertDialog offers no public getter for its message.
        return Shadows.shadowOf(d).getMessage().toString();
    }

    static String toastText() {
        Toast t = ShadowToast.getLatestToast();   // ToastHelper reuses one Toast: only the latest text is readable
        // Returns null before any toast has been shown, so waitFor can poll this from the start
        // without failing.
        return t == null ? null : text(t.getView(), R.id.toast_text);
    }

    /** The token comes only from the test: the stand-in accepts it, the app logs in with it. */
    void logIn(boolean activePackage) {
        // The server must accept the token before the app sends it; otherwise the login request is
        // refused.
        server.acceptToken("T1", "48600100200");
        server.setActivePackage(activePackage);
        PtmAccountHelper.getInstance().loginWithToken("T1");
        // The login is asynchronous: this waits until the request reaches the server, then settles
        // so the app can apply the answer on the main looper.
        waitFor(() -> server.requests().contains(SERVICES + "ptm/account/loginget?token=T1"));
        TestPlayer.settle(200);
    }

    ActivityTrackList openAlbum100() {
        Intent intent = new Intent(app, ActivityTrackList.class);   // as AlbumListAdapter sends it
        intent.putExtra("mode", ActivityTrackList.Mode.ALBUM);
        intent.putExtra("id", "100");
        intent.putExtra("albumName", "Example Road");
        intent.putExtra("artistName", "The Examples");
        intent.putExtra("pubDate", "2001");
        // visible() attaches the window, so the list can build row views and take clicks.
        ActivityTrackList tracks = Robolectric.buildActivity(ActivityTrackList.class, intent).setup().visible().get();
        ListView list = (ListView) tracks.findViewById(android.R.id.list);
        // The list has header views, so its adapter is a HeaderViewListAdapter that wraps the
        // EndlessListAdapter; without a header this cast would throw.
        EndlessListAdapter a = (EndlessListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> loadState(a) == 2);
        TestPlayer.settle(100);
        return tracks;
    }

    /** A click on a track row: TrackListAdapter.onItemClick -> DialogFactory.showBuyTrackDialog; OK -> BuyTrackClickListener. */
    void buyTrack(ActivityTrackList tracks, int index) {
        ListView list = (ListView) tracks.findViewById(android.R.id.list);
        // index counts track rows only. Header rows shift positions, so with one header, index 0
        // becomes position 1.
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // If the click opened no dialog, this returns an earlier one, and the message assertion on
        // the next line catches that.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy this track?", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPlayer.settle(50);   // the dialog's button handler runs on the main looper
    }

    /** The intent that the app passed to startService, delivered to the service as Android would. */
    Intent deliverStartedService() {
        // Under Robolectric, startService does not run the service; the intent waits in the
        // shadow's queue, and getNextStartedService removes it, so each intent is delivered once.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull("a service intent", started);
        // Created only once, so every later command reaches the same instance and its download
        // queue.
        if (service == null)
            service = Robolectric.buildService(ProductDownloaderService.class, started).create();
        service.withIntent(started).startCommand(0, 1);
        return started;
    }

    boolean broadcast(String action) {
        // Searches every broadcast sent on this Application, so it stays true once the action has
        // been sent and cannot tell one send from several.
        return Shadows.shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    List<String> queue() {
        List<String> ids = new ArrayList<String>();
        // Copies the remote ids in queue order while holding the queue's monitor, because the
        // service's worker thread runs at the same time as the test.
        synchronized (service.get().downloadQueue) {
            for (Object r : service.get().downloadQueue)
                ids.add(((ProductDownloaderService.DownloadRequest) r).mProductRemoteID);
        }
        return ids;
    }

    File albumDir() {
        // The folder where album 100's files are expected: the artist and album names from
        // openAlbum100, with underscores for spaces.
        return new File(Environment.getExternalStorageDirectory(), "media/The_Examples/Example_Road");
    }

    /** The download list as the notification or the menu opens it; its onStart asks the service for the queue. */
    ActivityManageProductDownloadList openDownloadList() {
        ActivityManageProductDownloadList screen = Robolectric.buildActivity(ActivityManageProductDownloadList.class).setup().visible().get();
        // The screen's onStart request arrives as a started intent, and this call delivers it,
        // creating the service if no purchase has done so yet.
        Intent update = deliverStartedService();
        assertEquals(SVC + "RequestDownloadListUpdate", update.getAction());
        TestPlayer.settle(100);   // UpdateDownloadList broadcast -> BroadcastListener -> updateDownloadList
        return screen;
    }

    static List<String> rows(ActivityManageProductDownloadList screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int r = 0; r < list.getAdapter().getCount(); r++) {
            View row = list.getAdapter().getView(r, null, list);
            // Each row becomes one string, "title | subtitle | progress", so a whole list can be
            // compared in a single assertEquals.
            rows.add(text(row, R.id.text) + " | " + text(row, R.id.text2) + " | " + text(row, R.id.progress_text));
        }
        return rows;
    }

    @Test
    public void buyingATrackWithoutAPackageAsksForOneAndDownloadsNothing() {
        // Logged in but without an active package, so the store refuses the download after the
        // product lookup.
        logIn(false);
        ActivityTrackList tracks = openAlbum100();
        buyTrack(tracks, 0);
        Intent started = deliverStartedService();
        assertEquals(SVC + "DownloadProduct", started.getAction());
        assertEquals("1000", started.getStringExtra("ProductRemoteId"));
        waitFor(() -> broadcast(SVC + "RequestActivePacket"));   // 302 from the store
        TestPlayer.settle(200);                                   // ProductDownloader.onReceive -> showRequestPacketDialog

        assertTrue(server.requests().contains(SERVICES + "music/products/single/1000"));
        // Both the product info request and the download request went out before the store
        // refused.
        assertTrue(server.requests().contains(SERVICES + "music/products/download/1000.wav?productId=1000"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have no active package. Buy one?", message(dialog));
        // The request stays in the queue and the service pauses instead of dropping it, and no
        // media folder is created.
        assertTrue(service.get().paused);
        assertEquals(Arrays.asList("1000"), queue());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "media").exists());
        Track track = db.getTrack(db.getTrackIdByRemoteId("1000"));   // product info made a store track
        assertFalse(track.availableLocally);
        // Product info alone creates the track row, but its path stays the remote sample address
        // until a download completes.
        assertEquals("http://wap.operator.example/samples/1000.wav", track.path);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // GoToSubscriptionsClickListener
        TestPlayer.settle(50);
        // The dialog's positive button starts SubscriptionsActivity.
        assertEquals(SubscriptionsActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingATrackWithAPackageDownloadsTagsAndAddsItAndTheListShowsItDone() {
        logIn(true);
        ActivityTrackList tracks = openAlbum100();
        buyTrack(tracks, 0);
        deliverStartedService();
        // Waits for both the completion broadcast and the worker's exit before the test inspects
        // files and the database.
        waitFor(() -> broadcast(SVC + "ProductDownloaded"));
        waitFor(() -> service.get().workerThread == null);
        TestPlayer.settle(200);

        File file = new File(albumDir(), "1000.wav");   // "download" without the StoreServer change
        assertTrue(file.exists());
        // Reads back the tags written into the downloaded file; the reference is released before
        // the database checks.
        FileRef ref = new FileRef(file.getPath());
        Tag tag = ref.getTag();
        assertEquals("Opening Road", tag.getFieldString(TagKey.TITLE));
        assertEquals("The Examples", tag.getFieldString(TagKey.ARTIST));
        assertEquals("Example Road", tag.getFieldString(TagKey.ALBUM));
        assertEquals("Rock", tag.getFieldString(TagKey.GENRE));
        ref.release();
        Long id = db.getTrackIdByRemoteId("1000");
        // Cannot throw here: the waitFor above already saw this broadcast.
        Intent done = Shadows.shadowOf(app).getBroadcastIntents().stream().filter(i -> (SVC + "ProductDownloaded").equals(i.getAction())).findFirst().get();
        // The broadcast carries the same local id that the database assigned to the track.
        assertEquals(id, (Long) done.getLongExtra("ProductLocalId", -1));
        Track track = db.getTrack(id);
        assertTrue(track.availableLocally);
        assertEquals(file.getPath(), track.path);
        assertEquals("wav", track.format.name);
        assertTrue(db.getAlbum(track.album.id).hasLocalTracks);
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager nm = (NotificationManager) app.getSystemService("notification");
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().stream().anyMatch(
                n -> "Ukończono pobieranie Opening Road (Example Road)".equals(String.valueOf(Shadows.shadowOf(n).getContentText()))));
        // Some UpdateCurrentDownload broadcast carried ProgressValue -1; the default of 0 keeps
        // intents that lack the extra from matching.
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> (SVC + "UpdateCurrentDownload").equals(i.getAction()) && i.getIntExtra("ProgressValue", 0) == -1));

        ActivityManageProductDownloadList list = openDownloadList();
        // The finished product has left the queue, so the download list is empty.
        assertEquals(0, rows(list).size());                       // no longer queued
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(Shadows.shadowOf(list).clickMenuItem(R.id.main_menu_showhistory));
        Intent history = Shadows.shadowOf(list).getNextStartedActivity();
        assertTrue(history.getBooleanExtra("GoToDownloads", false));
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, history).setup().visible().get();
        assertEquals(AccountInfoActivity.Mode.DOWNLOADS, account.mode);
        waitFor(() -> loadState(account.downloadsAdapter) == 2);
        // The account screen's first page request, with offset 0 and limit 6.
        assertTrue(server.requests().contains(SERVICES + "ptm/account/downloaded/products?offset=0&limit=6"));
        assertEquals(1, account.downloadsAdapter.getItems().size());
        assertEquals("Opening Road", ((com.callevex.ptm.ptm.datatypes.RemoteTrack) account.downloadsAdapter.getItems().get(0)).name);
    }

    @Test
    public void buyingAnAlbumQueuesEachTrackAndCancellingOneRemovesIt() {
        // No logIn here, so the store answers that nobody is logged in.
        ActivityTrackList tracks = openAlbum100();
        tracks.findViewById(R.id.btn_buy_all).performClick();            // TrackListClickListener -> showBuyAlbumDialog
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy all tracks of this album?", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();     // BuyAlbumClickListener -> AlbumTracksCallback
        waitFor(() -> server.requests().contains(SERVICES + "music/album/products/100"));
        // The album callback runs only after the server returns the album's products, so the three
        // startService calls arrive later than the click.
        waitFor(() -> Shadows.shadowOf(app).getAllStartedServices().size() == 3);
        List<Intent> started = new ArrayList<Intent>();
        Intent i;
        // Drains the shadow's queue, keeping the order in which the app started the services.
        while ((i = Shadows.shadowOf(app).getNextStartedService()) != null)
            started.add(i);
        List<String> ids = new ArrayList<String>();
        for (Intent s : started) {
            assertEquals(SVC + "DownloadProduct", s.getAction());
            ids.add(s.getStringExtra("ProductRemoteId"));
        }
        assertEquals(Arrays.asList("1001", "1002", "1000"), ids);   // pioneer track has number 1, the others 0
        // The service is created with the first intent, and then all three are delivered in the
        // order the app sent them.
        service = Robolectric.buildService(ProductDownloaderService.class, started.get(0)).create();
        for (Intent s : started)
            service.withIntent(s).startCommand(0, 1);
        waitFor(() -> broadcast(SVC + "RequestLogin"));   // not logged in: 401 pauses the queue
        TestPlayer.settle(200);                           // ProductDownloader -> PtmAccountHelper.requestLogin -> SMS
        assertTrue(service.get().paused);
        assertEquals(Arrays.asList("1001", "1002", "1000"), queue());
        // The login request leaves the phone as a text SMS, which Robolectric's SmsManager shadow
        // records.
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("80411", sms.getDestinationAddress());
        assertEquals("TOKEN", sms.getText());

        ActivityManageProductDownloadList screen = openDownloadList();
        assertEquals(Arrays.asList("Middle Mile | The Examples - Example Road | Waiting to download",
                "Closing Gate | The Examples - Example Road | Waiting to download",
                "Opening Road | The Examples - Example Road | Waiting to download"), rows(screen));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The download list has no header, so position 1 is the second row, "Closing Gate", whose
        // remote id the cancel intent must carry.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel this download?", message(cancel));
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();     // CancelDownloadConfirmListener
        TestPlayer.settle(50);
        // The cancel also reaches the service as a started intent, which the test must deliver.
        Intent cancelIntent = deliverStartedService();
        assertEquals(SVC + "CancelRequest", cancelIntent.getAction());
        assertEquals("1002", cancelIntent.getStringExtra("ProductRemoteId"));
        TestPlayer.settle(100);
        // Only the cancelled request is removed, and the other two keep their order.
        assertEquals(Arrays.asList("1001", "1000"), queue());
        assertEquals(2, rows(screen).size());
        assertTrue(rows(screen).get(1).startsWith("Opening Road"));

        // the operator's answer: one from another number logs nothing in; the one from 80411 carries the
        // token, the login succeeds and DownloaderLoginListener resumes the queue (ResumeProcessing)
        server.acceptToken("T1", "48600100200");
        server.setActivePackage(true);
        app.sendBroadcast(sms("80412", "T1"));
        TestPlayer.settle(200);
        // A token from the wrong sender triggers no login request at all.
        assertFalse(server.requests().stream().anyMatch(r -> r.contains("loginget")));
        app.sendBroadcast(sms("80411", "T1"));
        waitFor(() -> server.requests().contains(SERVICES + "ptm/account/loginget?token=T1"));
        // The login listener starts the service asynchronously, so this waits for its intent to be
        // queued before delivering it.
        waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        assertEquals(SVC + "ResumeProcessing", deliverStartedService().getAction());
        // Waits for both an empty queue and the worker's exit, so the file checks below see every
        // download finished.
        waitFor(() -> queue().isEmpty() && service.get().workerThread == null);
        TestPlayer.settle(200);
        assertTrue(new File(albumDir(), "1001.wav").exists());
        assertTrue(new File(albumDir(), "1000.wav").exists());
        assertFalse(new File(albumDir(), "1002.wav").exists());
        // The cancelled track was never downloaded and stays remote.
        assertFalse(db.getTrack(db.getTrackIdByRemoteId("1002")).availableLocally);
        // The screen empties through the service's update broadcasts, without being reopened.
        assertEquals(0, rows(screen).size());
    }

    /** An SMS as the phone delivers it: SMS_RECEIVED with one 3GPP SMS-DELIVER PDU, the text in UCS-2. */
    static Intent sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);                                     // no service centre address
        pdu.write(0x04);                                  // SMS-DELIVER, no more messages
        // The originating-address length counts digits, not bytes, as 3GPP TS 23.040 defines it.
        pdu.write(from.length());
        pdu.write(0x81);                                  // unknown type of number, ISDN plan
        for (int i = 0; i < from.length(); i += 2)        // digits two to a byte, low nibble first
            pdu.write((from.charAt(i) - '0') | (i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4);
        pdu.write(0);                                     // protocol id
        pdu.write(0x08);                                  // UCS-2
        pdu.writeBytes(new byte[] { 0x62, 0x21, 0x41, 0, 0, 0, 0 });   // sent 2026-12-14 00:00:00
        // UTF-16BE matches UCS-2 for these characters, and the length byte counts octets, so "T1"
        // gives a length of 4.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        // These are the extras that Telephony.Sms.Intents.getMessagesFromIntent reads to rebuild
        // the message.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp");
    }

    @Test
    public void accountInfoWithoutAnAccountSaysSo() {
        // No logIn, so the account request finds no account.
        AccountInfoActivity a = Robolectric.buildActivity(AccountInfoActivity.class).setup().visible().get();
        waitFor(() -> "No account".equals(a.messageText.getText().toString()));
        TestPlayer.settle(200);
        assertEquals(View.GONE, a.mainLayout.getVisibility());
        assertEquals(View.VISIBLE, a.messageLayout.getVisibility());
        assertEquals(AccountInfoActivity.Mode.PACKAGES, a.mode);
        // With no account, the packages adapter stays empty while the error message is shown.
        assertEquals(0, a.packagesAdapter.getCount());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals("You have no account. Go to subscriptions?", message(d));
        assertNull(Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());   // no error path, no login SMS
    }

    @Test
    public void accountInfoShowsTheLoggedInAccountsPackages() {
        logIn(true);
        AccountInfoActivity a = Robolectric.buildActivity(AccountInfoActivity.class).setup().visible().get();
        // Waits for both the packages and the account number, because they arrive in separate
        // updates.
        waitFor(() -> a.packagesAdapter.getCount() > 0 && "48600100200".equals(a.msisdnText.getText().toString()));
        TestPlayer.settle(100);
        assertEquals(View.VISIBLE, a.mainLayout.getVisibility());
        assertEquals(View.GONE, a.messageLayout.getVisibility());
        assertEquals("Music 10", a.contractNameText.getText().toString());
        assertEquals("10", a.remainingLimitText.getText().toString());
        assertEquals("TAK", a.isActiveText.getText().toString());
        ListView list = (ListView) a.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Music 10", text(row, R.id.name_text));
        assertEquals("Pozostało w pakiecie: 10", text(row, R.id.limit_text));
        // The prefix comes from the app's resources; only the year is checked, because the rest of
        // the date depends on formatting.
        assertTrue(text(row, R.id.valid_to_text).startsWith("Ważny do : "));
        assertTrue(text(row, R.id.valid_to_text).contains("2099"));

        a.findViewById(R.id.btn_show_downloads).performClick();   // DownloadsModeListener
        assertEquals(AccountInfoActivity.Mode.DOWNLOADS, a.mode);
        // The downloads adapter may sit inside a header wrapper, so it is unwrapped before
        // comparing, while the packages adapter is set on the list directly.
        assertEquals(a.downloadsAdapter, list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
        a.findViewById(R.id.btn_show_packages).performClick();    // PackagesModeListener
        assertEquals(AccountInfoActivity.Mode.PACKAGES, a.mode);
        assertEquals(a.packagesAdapter, list.getAdapter());
    }

    @Test
    public void subscriptionsListTheOffersAndSubscribingAnswersTheServersCode() {
        // The server answers every subscribe request with this code until the test changes it.
        server.setSubscribeCode(200);
        SubscriptionsActivity a = Robolectric.buildActivity(SubscriptionsActivity.class).setup().visible().get();
        // Waits until both offers have loaded into the adapter.
        waitFor(() -> a.adapter.getCount() == 2);
        TestPlayer.settle(100);
        assertTrue(server.requests().contains(SERVICES + "ptm/account/availableSubscriptions"));
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // One header view, so the offers are at positions 1 and 2.
        assertEquals(1, list.getHeaderViewsCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Music 10", text(first, R.id.name_text));
        assertEquals("10 utworów", text(first, R.id.limit_text));
        assertEquals("9.99 zł", text(first, R.id.price_text));
        assertEquals("Music 50", text(list.getAdapter().getView(2, null, list), R.id.name_text));

        list.performItemClick(first, 1, 1);                       // onItemClick -> showDownloadConfirmDialog
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(confirm).startsWith("Ten tracks a month\n\n"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // DownloadConfirmClickListener -> activateSubscription
        waitFor(() -> server.requests().contains(SERVICES + "ptm/account/activateSubscription?subscriptionId=1"));
        // The toast shows the server's code twice; toastText reads whichever toast came last.
        waitFor(() -> "Result 200 kod 200".equals(toastText()));
        assertEquals("Your subscription will be active shortly", message(ShadowAlertDialog.getLatestAlertDialog()));

        // The new code takes effect for the second subscription, and the toast must report it.
        server.setSubscribeCode(502);
        View second = list.getAdapter().getView(2, null, list);
        list.performItemClick(second, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.requests().contains(SERVICES + "ptm/account/activateSubscription?subscriptionId=2"));
        waitFor(() -> "Result 502 kod 502".equals(toastText()));
    }

}
