/*
 * Walks the About screen to the open-source list and on to a single licence by tapping preference
 * rows, as a user would. Each tap returns the started intent, which is checked and then used to
 * build the next activity. A second test checks that an unreadable raw resource gives empty text.
 */
package com.callevex.ptm.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesAbout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLicencesTest {

    /** Taps the row of the preference with this key, as a user would, and returns what it started. */
    private static Intent tap(PreferenceActivity activity, String key) {
        // Items are checked with instanceof, so rows that are not preferences, such as categories,
        // are skipped.
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Passes a null view; the list dispatches the click by position and id.
                list.performItemClick(null, i, adapter.getItemId(i));
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // Fails the test when no row has the key, instead of returning null.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void aboutThenOpenSourcesThenOneLicenceShowsItsText() {
        ActivityPreferencesAbout about = Robolectric.buildActivity(ActivityPreferencesAbout.class).setup().get();
        // The preference keys are used exactly as the screen defines them.
        assertEquals("1.0", about.findPreference("version_null").getSummary());
        assertEquals("1", about.findPreference("build_null").getSummary());

        // The key is read from a string resource, so the test follows the key the screen uses.
        Intent opened = tap(about, about.getString(R.string.pref_filter_license));
        assertEquals(ActivityOpenSources.class.getName(), opened.getComponent().getClassName());

        ActivityOpenSources sources = Robolectric.buildActivity(ActivityOpenSources.class, opened).setup().get();
        Intent licence = tap(sources, "license_taglib");
        assertEquals(ActivityLicense.class.getName(), licence.getComponent().getClassName());

        ActivityLicense shown = Robolectric.buildActivity(ActivityLicense.class, licence).setup().get();
        String text = ((TextView) shown.findViewById(R.id.text)).getText().toString();
        assertTrue(text, text.startsWith("TagLib"));
        assertTrue(text, text.contains("GNU Lesser General Public License"));
    }

    @Test
    public void unreadableLicenceGivesEmptyText() {
        // Resource id 0 yields an empty string instead of an exception.
        assertEquals("", ActivityLicense.readRawResource(RuntimeEnvironment.getApplication(), 0));
    }
}
