/*
 * Fills one help pager page through the HelpFragment binding hooks: the title and text come from
 * string resources and the image from a drawable. bindImage also makes the question layout visible
 * and wires its two buttons. Both button handlers share one AlbumArtUtils, created each time the
 * view is bound, and differ only in the flag they pass to its update prompt.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevex.ptm.R;

public final class HelpDownloadFragment extends HelpFragment {
	public HelpDownloadFragment() {
	}

	// newInstance constructor for creating fragment with arguments
	public static HelpDownloadFragment newInstance() {
		HelpDownloadFragment fragmentFirst = new HelpDownloadFragment();
		Logger.debug("FRAGMENT", "newInstance() with ");
		Bundle args = new Bundle();
		// Every help page stores 0 under "num", so HelpFragment.onCreate reads 0 as the page
		// number whichever page this is.
		args.putInt("num", 0);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	void bindTitle(TextView title) {
		super.bindTitle(title);
		title.setText(getString(R.string.help_albumart_header));
	}

	@Override
	void bindText(View rootView) {
		super.bindText(rootView);
		TextView text = (TextView) rootView.findViewById(R.id.help_text);
		text.setText(getString(R.string.help_albumart_text));
	}

	@Override
	void bindImage(View rootView) {
		super.bindImage(rootView);
		ImageView img = (ImageView) rootView.findViewById(R.id.help_image);
		img.setImageResource(R.drawable.help_album_download);

		RelativeLayout questionLayout = (RelativeLayout) rootView.findViewById(R.id.help_question_layout);
		questionLayout.setVisibility(View.VISIBLE);

		// One instance serves both buttons below, so both prompts go through the same
		// AlbumArtUtils object.
		AlbumArtUtils downloader = new AlbumArtUtils();

		Button downloadAll = (Button) rootView.findViewById(R.id.download_all);
		downloadAll.setOnClickListener(new DownloadAllClickListener(this, downloader));

		Button downloadMissing = (Button) rootView.findViewById(R.id.download_missing);
		downloadMissing.setOnClickListener(new DownloadMissingClickListener(this, downloader));
	}
}
