package com.callevex.ptm.info.albumart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belmenix.common.AutoImageView;
import com.callevex.ptm.R;

import unnamed.AlbumArtSaveClickListener;
import unnamed.Logger;

/**
 * Activity that is used to show the album art image and with a button to save it.
 */
public class ActivityAlbumArt extends Activity
{
	/**
	 * Image View to show the album art
	 */
	private AutoImageView imageView;
	
	/**
	 * Bitmap object to load and show the image if exists.
	 */
	private Bitmap bitmap;
	
	/**
	 * Path to album art file
	 */
	private String bitmapPath;
	
	/**
	 * Button used to save current album art
	 */
	private Button saveButton;
	
	/**
	 * Check input data for show property,
	 * Prepare the view, set the image, set the callback function
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumart);
		
		this.saveButton = (Button)findViewById(R.id.albumart_save);
		this.imageView = (AutoImageView)findViewById(R.id.albumart_image);
		
		// The button is hidden only when the "showBotton" extra is explicitly false.
		if (!getIntent().getBooleanExtra("showBotton", true)) saveButton.setVisibility(View.GONE);
		
		String newButtonText = getIntent().getStringExtra("buttonText");
		if (newButtonText != null)
		{
			saveButton.setText(newButtonText);
		}
		
		// A bitmap passed in the intent takes priority over the file path.
		this.bitmap = (Bitmap)getIntent().getParcelableExtra("bitmapa");
		this.bitmapPath = getIntent().getStringExtra("bitmap_path");
		
		Logger.init();
		
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
		    imageView.setImageUrl("file:/" + bitmapPath);
		
		saveButton.setOnClickListener(new AlbumArtSaveClickListener(this));
	}
	
	/**
	 * Returns the path and bitmap to the caller with the save flag set and finishes.
	 */
	public  final void returnAlbumArt()
	{
		// The incoming intent is reused as the result, so every original extra is returned along
		// with the save flag.
		Intent i = getIntent();
		i.putExtra("SaveAlbumArt", true);
		i.putExtra("bitmap_path", bitmapPath);
		i.putExtra("bitmapa", bitmap);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
