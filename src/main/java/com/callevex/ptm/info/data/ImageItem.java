/*
 * Serializable image result with thumbnail and full URLs.
 */
package com.callevex.ptm.info.data;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private static final long serialVersionUID = 7719268008025856143L;
	public String thumb;
	public String url;
	
	public String getBitmapUrl() {
		// Uses url only when thumb is null.
		return (thumb == null) ? url : thumb;
	}
}
