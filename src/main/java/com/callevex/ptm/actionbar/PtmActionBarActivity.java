/*
 * Generic list activity with a custom action-bar view that acts as a back button, and a store menu
 * handling only search. setupView stands in for the normal onCreate: it calls
 * ActionBarActivity.onCreate, sets the given layout and then replaces the logo, so a subclass
 * calls it with its own layout id.
 */
package com.callevex.ptm.actionbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.callevex.ptm.R;

import unnamed.BackClickListener;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Menu;

public class PtmActionBarActivity extends ActionBarActivity {

	public final void setupView(Bundle pSavedInstanceState, int pLayoutId)
	{
		super.onCreate(pSavedInstanceState);
		this.setContentView(pLayoutId);

		View customNav = LayoutInflater.from(this).inflate(R.layout.view_ptm_action_item_shop, null);
		customNav.setOnClickListener(new BackClickListener(this));
		getSupportActionBar().setCustomView(customNav);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ptm_logowithtext_m);  
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		setupView(pSavedInstanceState, R.layout.activity_ptm_generic_list);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		this.getSherlock().getMenuInflater().inflate(R.menu.store_menu, pMenu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		switch (pItem.getItemId()) {

		case R.id.main_menu_search:
			this.onSearchRequested();
			return true;
		default:
			// Returning false, without calling super, leaves any other item unhandled here.
			return false;
		}
	}

	/**
	 * Requires the current layout to contain ptm_accent_text.
	 */
	public final void setAccentText(String pText)
	{
		((TextView)this.findViewById(R.id.ptm_accent_text)).setText(pText);		
	}


}
