package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.ptm.R;

/**
 * Base fragment for a single page of the help pager.
 * */
public class HelpFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private int pageNumber;
	/**
	 * Subclasses may swap this before onCreateView; the default multitouch layout is used by every
	 * page shown.
	 */
	protected int layoutId = R.layout.fragment_help_multitouch;

	public HelpFragment() {
	}

	/**
	 * Hook for subclasses; the base class does nothing. The TextView may be null if the layout
	 * lacks ptm_accent_text.
	 */
	void bindTitle(TextView title) {
	}
	
	/**
	 * Hook for subclasses to fill the page text.
	 */
	void bindText(View rootView) {
	}
	
	/**
	 * Hook for subclasses to set the page image and any extra views.
	 */
	void bindImage(View rootView) {
	}
	
	@Override
	public void onResume() {
		super.onResume();

		Logger.debug("FRAGMENT", "OnResume()");
	}

	// Store instance variables based on arguments passed
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments count as page 0, the same as what every newInstance passes.
		pageNumber = getArguments() != null ? getArguments().getInt("num") : 0;
		Logger.debug("FRAGMENT", "OnCreate() with " + pageNumber);
	}

	// Inflate the view for the fragment based on layout XML
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("FRAGMENT", "OnCreateView()");
		// Attach is false because the pager adds the view to the container itself.
		View rootView = inflater.inflate(this.layoutId, container, false);

		TextView tv = (TextView) rootView.findViewById(R.id.ptm_accent_text);
		// Title, text and image are bound in this order on each view creation, so the pages
		// rebuild cleanly after recreation.
		bindTitle(tv);
		
		bindText(rootView);
		bindImage(rootView);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.debug("FRAGMENT", "OnActivityCreated()");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug("FRAGMENT", "OnSaveInstanceState()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
