/*
 * Holds one track's data as public fields whose names largely match the Track table's columns,
 * plus a one-line toString for logging.
 */
package unnamed;

public final class Track
{
    public long trackId;
    public String remoteId;
    public String name;
    public String path;
    public int number;
    public int year;
    public long duration;
    public int bitrate;
    public int sampleRate;
    public String channels;
    public int playbacks;
    public Album album;
    public Genre genre;
    public long dateModified;
    public long dateAdded;
    public long dateLastPlayed;
    public Format format;
    public int rating;
    public int fake;
    public boolean availableLocally;
    /**
     * Numeric fields start at -1 rather than Java's 0, while fake starts at 0 and availableLocally
     * at false. trackId stays 0, and remoteId, name and path stay null. album, genre and format
     * get new empty objects, so reads such as track.album.name work on a fresh Track without a
     * null check.
     */
    public Track() {
        super();

        this.number = -1;
        this.year = -1;
        this.duration = -1;
        this.bitrate = -1;
        this.sampleRate = -1;
        this.channels = null;
        this.playbacks = -1;
        this.dateModified = -1;
        this.dateAdded = -1;
        this.dateLastPlayed = -1;
        this.rating = -1;
        this.fake = 0;
        this.availableLocally = false;

        this.album = new Album();
        this.genre = new Genre();
        this.format = new Format();
    }

    private static String stringOrNull(String s)
    {
        return s != null ? s : "null";
    }

    /**
     * Puts every field on one line. album, genre and format are shown by name only, and if any of
     * those objects has been set to null it prints "null" instead of throwing.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Track _id ")
          .append(this.trackId)
          .append(" remote_id ")
          .append(stringOrNull(this.remoteId))
          .append(" name ")
          .append(stringOrNull(this.name))
          .append(" path ")
          .append(stringOrNull(this.path))
          .append(" number ")
          .append(this.number)
          .append(" year ")
          .append(this.year)
          .append(" duration ")
          .append(this.duration)
          .append(" bitrate ")
          .append(this.bitrate)
          .append(" sampleRate ")
          .append(this.sampleRate)
          .append(" channels ")
          .append(stringOrNull(this.channels))
          .append(" playbacks ")
          .append(this.playbacks)
          .append(" album ")
          .append(this.album != null ? stringOrNull(this.album.name) : "null")
          .append(" genre ")
          .append(this.genre != null ? stringOrNull(this.genre.name) : "null")
          .append(" format ")
          .append(this.format != null ? stringOrNull(this.format.name) : "null")
          .append(" dateModified ")
          .append(this.dateModified)
          .append(" dateAdded ")
          .append(this.dateAdded)
          .append("  dateLastPlayed ")
          .append(this.dateLastPlayed)
          .append(" rating ")
          .append(this.rating)
          .append(" fake ")
          .append(this.fake)
          .append(" available_locally ")
          .append(this.availableLocally);

        return sb.toString();
    }
}
