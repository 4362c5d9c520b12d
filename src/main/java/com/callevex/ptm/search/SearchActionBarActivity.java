/*
 * Gives the search screens a shared action bar and options menu: a custom search button view with
 * a logo, an options menu whose settings entry opens the preferences screen, and setAccentText,
 * which subclasses call after onCreate to write into the accent text view.
 */
package com.callevex.ptm.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.ptm.R;
import com.callevex.ptm.actionbar.ActionBarActivity;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;

import unnamed.SearchButtonListener;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Menu;

/**
 * Sub-class of ActionBarActivity for search activities. Overrides the
 * options menu.
 */
public class SearchActionBarActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses that set the same layout again still find the accent text view that
		// setAccentText looks up.
		setContentView(R.layout.activity_ptm_generic_list);

		// Ustawianie loga w actionBar
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.view_ptm_action_item_shop, null);
		// A tap on the custom action view is handled by SearchButtonListener.
		v.setOnClickListener(new SearchButtonListener(this));

		ImageView imgDone = (ImageView) v.findViewById(R.id.custom_action_icon);
		imgDone.setImageResource(R.drawable.ptm_action_search);

		getSupportActionBar().setCustomView(v);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ptm_logowithtext_m);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.search_menu2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for the settings entry; any other id returns false.
		boolean result = true;

		switch (item.getItemId()) {
			case R.id.main_menu_options:
				startActivity(new Intent(this, ActivityPreferencesMain.class));
				break;

			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * Needs the content view set, because the accent view is looked up on every call.
	 */
	public final void setAccentText(String accent) {
		TextView accentTextView = (TextView) findViewById(R.id.ptm_accent_text);
		accentTextView.setText(accent);
	}
}
