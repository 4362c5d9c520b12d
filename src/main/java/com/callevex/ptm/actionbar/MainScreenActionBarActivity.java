/*
 * Abstract base for main-screen game activities that adds the main options menu, where each item
 * either starts a separate activity or triggers search. While resumed it registers itself with
 * CurrentActivityHelper and, if LibraryAccess has no database, opens one before super.onResume, so
 * subclass resume code can use it; onPause deregisters before super.onPause.
 */
package com.callevex.ptm.actionbar;

import android.content.Intent;
import android.os.Bundle;

import com.callevex.ptm.R;
import com.callevex.ptm.glscreen.ActivityEQ;
import com.callevex.ptm.glscreen.prefs.ActivityPreferencesMain;
import com.callevex.ptm.help.ActivityHelp;
import com.callevex.ptm.ptm.activites.AccountInfoActivity;
import com.callevex.ptm.ptm.activites.ActivityManageProductDownloadList;

import org.andengine.ui.activity.SherlockSimpleLayoutGameActivity;

import unnamed.CurrentActivityHelper;
import unnamed.LibraryAccess;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Menu;

public abstract class MainScreenActionBarActivity extends SherlockSimpleLayoutGameActivity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		/* Hide the title text. */
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		/* Set the icon in the actionbar. */
		getSupportActionBar().setLogo(R.drawable.icon);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		this.getSherlock().getMenuInflater().inflate(R.menu.main_menu, pMenu);
		// The menu is inflated before calling super, and the parent's return value decides whether
		// the menu is shown.
		return super.onCreateOptionsMenu(pMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		switch (pItem.getItemId()) {



		case R.id.main_menu_search:
			try {
				this.onSearchRequested();
			} catch (NullPointerException e) {
			}
			return true;
		case R.id.main_menu_options:
			this.startActivity(new Intent(this, ActivityPreferencesMain.class));
			return true;
		case R.id.main_menu_EQ:
			this.startActivity(new Intent(this, ActivityEQ.class));
			return true;
		case R.id.main_menu_help:
			this.startActivity(new Intent(this, ActivityHelp.class));
			return true;
		case R.id.download_manager_option:
			this.startActivity(new Intent(this,
					ActivityManageProductDownloadList.class));
			return true;
		case R.id.main_menu_ptm_profile:
			this.startActivity(new Intent(this, AccountInfoActivity.class));
			return true;
		default:
			// Unhandled ids go to the superclass, which returns whether it handled them.
			return super.onOptionsItemSelected(pItem);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		CurrentActivityHelper.onActivityExit(this);
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		CurrentActivityHelper.setCurrent(this);
		// Checked on every resume, not only in onCreate, so a null database is opened again
		// whenever this screen comes back to the foreground.
		if (LibraryAccess.getDatabase() == null)
			LibraryAccess.openDatabase(this);
		super.onResume();
	}






}
