/*
 * Help screen activity: after the base onCreate it sets the help layout and shows a custom
 * action-bar view whose icon is the help drawable.
 */
package com.callevex.ptm.actionbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.callevex.ptm.R;

public class HelpActionBarActivity extends ActionBarActivity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.setContentView(R.layout.activity_help);
		View customNav = LayoutInflater.from(this).inflate(R.layout.view_ptm_action_item_shop, null);
		ImageView shopIcon = ((ImageView)customNav.findViewById(R.id.custom_action_icon));
		shopIcon.setImageResource(R.drawable.ptm_action_help);	
		getSupportActionBar().setCustomView(customNav);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Replaces the plain icon logo that ActionBarActivity.onCreate set, since that ran first
		// inside super.onCreate.
		getSupportActionBar().setLogo(R.drawable.ptm_logowithtext_m);
	}

}
