/*
 * Serializable record of one file-browser entry's display fields. mType and mLastModified start at
 * -1 and the strings start at null.
 */
package com.callevex.ptm.fileBrowser;

import java.io.Serializable;

public class FileItemData implements Serializable{
    private static final long serialVersionUID = -3056583023132883831L;
    public int mType = -1;
    public String mThumb = null;
    public String mDescriptionNormal = null;
    public String mDescriptionMusic = null;
    public String mDescription2 = null;
    public long mLastModified = -1;
}
