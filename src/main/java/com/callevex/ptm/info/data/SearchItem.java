/*
 * Serializable search result: the copy constructor copies all five fields, the bitmap URL is the
 * thumbnail, and the ID is the url's last slash-separated segment.
 */
package com.callevex.ptm.info.data;

import java.io.Serializable;

public class SearchItem implements Serializable {
  private static final long serialVersionUID = -3976233363263820879L;
  public String url;
  public String type;
  public String title;
  public String summary;
  public String thumb;

  public SearchItem() {
  }

  public SearchItem(SearchItem copy) {
    url = copy.url;
    type = copy.type;
    title = copy.title;
    summary = copy.summary;
    thumb = copy.thumb;
  }

  public String getBitmapUrl() {
    return thumb;
  }

  public String getID() {
    if (url != null) {
      String[] tab = url.split("/");

      // A url made only of slashes splits to nothing, so null.
      if (tab.length > 0) {
        return tab[tab.length - 1];
      }
    }
    return null;
  }
}
