/*
 * Robolectric tests that bind home-screen widgets of WidgetProvider1, WidgetProvider2 and
 * WidgetProvider4 to the shadow AppWidgetManager, send the update broadcast, and read text and
 * drawables back from the views the shadow holds for each widget id. Every update or click is
 * followed by TestPlayer.settle and runProxy, so each AudioProxyService2 intent started on the way
 * has run before anything is asserted. An id must go through bind before update, click, text or
 * image use it, since all of them look its views up through getViewFor.
 */
package com.callevex.ptm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.TestPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Home-screen widgets over the running player: the launcher binds a widget, the provider builds
 * it through AudioProxyService2, and the widget's buttons reach the player through that service.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private TestPlayer test;
    private AppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        test = new TestPlayer(2000);
        widgets = AppWidgetManager.getInstance(test.app);
    }

    /** The provider's widget as its manifest entry and appwidget-provider file describe it. */
    private void bind(int widgetId, Class<?> provider) throws Exception {
        ComponentName component = new ComponentName(test.app, provider);
        ActivityInfo receiver = test.app.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
        // getReceiverInfo only fills metaData when GET_META_DATA is passed; the meta-data entry
        // names the XML resource that holds the provider's settings.
        XmlResourceParser xml = test.app.getResources().getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // Skips the document start so the parser stands on the root element, whose initialLayout
        // attribute is read next; a missing attribute gives 0.
        while (xml.next() != XmlResourceParser.START_TAG)
            ;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = component;
        info.initialLayout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        Shadows.shadowOf(widgets).addBoundWidget(widgetId, info);
    }

    /** Runs the started AudioProxyService2 intents as Android would. */
    private void runProxy() {
        Intent started;
        // Drains every started service intent; those for other services are taken off the queue
        // and dropped, and the loop ends when none remain.
        while ((started = Shadows.shadowOf(test.app).getNextStartedService()) != null)
            if (AudioProxyService2.class.getName().equals(started.getComponent().getClassName())) {
                // A fresh service instance is created for each intent and given one start command
                // with flags 0 and start id 1.
                Robolectric.buildService(AudioProxyService2.class, started).create().startCommand(0, 1);
                TestPlayer.settle(100);
            }
    }

    private void update(int widgetId) {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Only the single-id extra is sent, so the provider is told about just this widget.
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        test.app.sendBroadcast(update);
        TestPlayer.settle(50);
        runProxy();
    }

    private void click(int widgetId, int button) {
        // The click goes to the view the shadow holds for the widget, then the same settle and
        // runProxy steps as an update follow, so assertions see the service's answer.
        Shadows.shadowOf(widgets).getViewFor(widgetId).findViewById(button).performClick();
        TestPlayer.settle(50);
        runProxy();
    }

    private String text(int widgetId, int view) {
        return ((TextView) Shadows.shadowOf(widgets).getViewFor(widgetId).findViewById(view)).getText().toString();
    }

    private int image(int widgetId, int view) {
        ImageView image = (ImageView) Shadows.shadowOf(widgets).getViewFor(widgetId).findViewById(view);
        // getCreatedFromResId gives the drawable's resource id, which is what the asserts compare
        // with R.drawable values.
        return Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anUpdateDrawsTheCurrentTrackAndItsButtonsDriveThePlayer() throws Exception {
        test.playQueue("One", "Two", "Three");
        bind(7, WidgetProvider2.class);
        update(7);
        assertEquals("One", text(7, R.id.widget_text1));
        assertEquals("Artist", text(7, R.id.widget_text2));
        assertEquals("Album", text(7, R.id.widget_text3));
        assertEquals(R.drawable.n7_ic_btn_pause_selector, image(7, R.id.btn_play));

        // Two clicks on btn_play: the first brings the player to state 4 and turns the button into
        // the play drawable, the second has it playing again.
        click(7, R.id.btn_play);
        assertEquals(4, test.player.getState());
        assertEquals(R.drawable.n7_ic_btn_play_selector, image(7, R.id.btn_play));
        click(7, R.id.btn_play);
        assertTrue(test.player.isPlaying());

        // Next and previous are checked on the player itself and, for next, on the redrawn title
        // as well.
        click(7, R.id.btn_next);
        assertEquals("Two", test.playing());
        assertEquals("Two", text(7, R.id.widget_text1));
        click(7, R.id.btn_prev);
        assertEquals("One", test.playing());
    }

    @Test
    public void repeatAndShuffleFromTheWidgetChangeThePlayersModes() throws Exception {
        test.playQueue("One", "Two", "Three");
        bind(7, WidgetProvider2.class);
        update(7);

        click(7, R.id.btn_repeat);
        assertEquals(1, test.player.getRepeatMode());
        assertEquals(R.drawable.n7_ic_btn_repeat2_pressed, image(7, R.id.btn_repeat));
        click(7, R.id.btn_shuffle);
        assertEquals(1, test.player.getShuffleMode());
        assertEquals(R.drawable.n7_ic_btn_shuffle2_pressed, image(7, R.id.btn_shuffle));
    }

    @Test
    public void theSmallAndLargeWidgetsShowTheTrackToo() throws Exception {
        test.playQueue("Two", "Three");
        bind(11, WidgetProvider1.class);
        bind(14, WidgetProvider4.class);
        // Only widget 11 gets an update broadcast, yet widget 14 is checked too, so that one
        // update must redraw both bound providers.
        update(11);
        for (int id : new int[] { 11, 14 }) {
            assertEquals("Two", text(id, R.id.widget_text1));
            assertEquals("Artist", text(id, R.id.widget_text2));
        }
    }
}
