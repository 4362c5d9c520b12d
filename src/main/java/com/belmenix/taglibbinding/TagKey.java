/*
 * Lists the tag fields, each with the number passed to native code as its field flag and the label
 * that toString returns.
 */
package com.belmenix.taglibbinding;

public enum TagKey {
	ALBUM(1,"Album"),     
	ARTIST(2,"Artist"),	
	COMMENT(3,"Comment"),
	GENRE(4,"Genre"),
	TITLE(5,"Title"),
	TRACK(6,"Track"),
	YEAR(7,"Year"),
	COMPOSER(8,"Composer"),
	LYRICS(9,"Lyrics"),    
	ENCODER(10,"Encoder"), 
	ENGINEER(11,"Engineer"), 
	REMIXER(12,"Remixer"), 	
    URL_OFFICIAL_RELEASE_SITE(13,"URL Official Release Site"),
    URL_DISCOGS_RELEASE_SITE(14,"URL Discogs Release Site"),
    URL_WIKIPEDIA_RELEASE_SITE(15,"URL Wikipedia Release Site"),
    URL_OFFICIAL_ARTIST_SITE(16,"URL Official Artist Site"),
    URL_DISCOGS_ARTIST_SITE(17,"URL Discogs Artist Site"),
    URL_WIKIPEDIA_ARTIST_SITE(18,"URL Wikipedia Artist Site"),
    LANGUAGE(19,"Language"),
    TRACK_TOTAL(20,"Total Tracks");
    
    /**
     * Numbers must stay unique, since Tag maps a native flag to the first key with that number.
     */
    private int type;
    private String name;
    
	private TagKey(int type,String name)
	{
		this.type=type;
		this.name=name;
	}
	
	public final int getTagType() { return type; }
	
	/**
	 * Returns the label rather than the constant name, so TRACK_TOTAL prints as Total Tracks.
	 */
	public final String toString()
	{
		return name;
	}
}
