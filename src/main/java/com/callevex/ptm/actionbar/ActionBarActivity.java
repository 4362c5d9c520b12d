/*
 * Base activity for action-bar screens: it sets the bar logo on creation and registers itself with
 * CurrentActivityHelper while in the foreground. getListView and setListAdapter both look up the
 * view with android.R.id.list, so a subclass must set a layout containing that id before calling
 * them.
 */
package com.callevex.ptm.actionbar;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.callevex.ptm.R;

import unnamed.CurrentActivityHelper;

public abstract class ActionBarActivity extends SherlockFragmentActivity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);

		/* Set the icon in the actionbar. */
		this.getSupportActionBar().setLogo(R.drawable.icon);

	}
	
	protected final ListView getListView()
	{
		return (ListView)findViewById(android.R.id.list);	
	}
	
	
	public void setListAdapter(ListAdapter pAdapter)
	{
		((ListView)findViewById(android.R.id.list)).setAdapter(pAdapter);
	}
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// Deregistered before super.onPause, mirroring onResume, which registers before
		// super.onResume.
		CurrentActivityHelper.onActivityExit(this);
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onResume()
	 */
	@Override
	public void onResume() {
		CurrentActivityHelper.setCurrent(this);
		super.onResume();
	}






}
