/*
 * A TextView that sets a cached Ubuntu typeface as it is built from a layout, choosing the face by
 * the android:textStyle attribute: any textStyle value, even italic, gives "Ubuntu-B", and no
 * attribute gives "Ubuntu-R".
 */
package com.callevex.ptm.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.FontCache;

public class FontTextView extends TextView {

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// get the styling from xml
		String textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
		if (textStyle == null){
			applyFont(context, 0);	
		}else{
			applyFont(context, 1);
		}
		
	}

	// fontType: 0 = regular, 1 = bold
	private void applyFont(Context context, int fontType) {
		// The typeface is not set in the layout editor preview, so FontCache is only called on a
		// device.
		if (!this.isInEditMode()){
			if (fontType == 0){
				this.setTypeface(FontCache.getFont(context, "Ubuntu-R"));
			}else if(fontType == 1){
				this.setTypeface(FontCache.getFont(context, "Ubuntu-B"));
			}
		}
	}

}
