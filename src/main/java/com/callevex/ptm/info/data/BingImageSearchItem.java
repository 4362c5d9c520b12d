package com.callevex.ptm.info.data;

import java.io.Serializable;

/**
 * A Bing image result; Serializable so that items can be passed in intents and bundles.
 */
public class BingImageSearchItem implements Serializable {
	private static final long serialVersionUID = -4536978287584300212L;
	public String title; // Image Title
    public String mediaURL; // This url is the media url. In other words, this is the actual jpeg/png/jpg/whatever
                       // that you'll get back as your result.
    public String thumbURL; // This url will link to the thumbnail of the image.
    public String url; // URL of the webpage containing the image.	
    
	public BingImageSearchItem() {
	}
	
	/**
	 * Field by field copy; the strings are immutable, so sharing them is enough.
	 */
	public BingImageSearchItem(BingImageSearchItem copy) {
        title = copy.title;
        mediaURL = copy.mediaURL;
        thumbURL = copy.thumbURL;
        url = copy.url;		
	}
	
	/**
	 * The thumbnail URL, used when the activity cannot load the full media URL.
	 */
	public String getBitmapUrl() {
		return thumbURL;
	}
}
