/*
 * A lazily made singleton. It fills the inherited id-to-name map from the name list in order, so
 * each genre's number is its position, then calls buildIndex before the table is handed out.
 * getIdByName answers the reverse question through the inherited name map.
 */
package unnamed;

/**
 * The ID3v1 genres, by their number in the tag.
 */
public final class GenreTable extends NamedCodeTable {
    /**
     * Position is the number: 0 is Blues, 17 is Rock, and the last, Hard Rock, is 79.
     */
    private static final String[] NAMES = { "Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk",
            "Grunge", "Hip-Hop", "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae",
            "Rock", "Techno", "Industrial", "Alternative", "Ska", "Death Metal", "Pranks", "Soundtrack",
            "Euro-Techno", "Ambient", "Trip-Hop", "Vocal", "Jazz+Funk", "Fusion", "Trance", "Classical",
            "Instrumental", "Acid", "House", "Game", "Sound Clip", "Gospel", "Noise", "AlternRock", "Bass",
            "Soul", "Punk", "Space", "Meditative", "Instrumental Pop", "Instrumental Rock", "Ethnic", "Gothic",
            "Darkwave", "Techno-Industrial", "Electronic", "Pop-Folk", "Eurodance", "Dream", "Southern Rock",
            "Comedy", "Cult", "Gangsta", "Top 40", "Christian Rap", "Pop/Funk", "Jungle", "Native American",
            "Cabaret", "New Wave", "Psychadelic", "Rave", "Showtunes", "Trailer", "Lo-Fi", "Tribal",
            "Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll", "Hard Rock" };
    private static GenreTable instance;

    private GenreTable() {
        for (int i = 0; i < NAMES.length; i++)
            byId.put(i, NAMES[i]);
        // Called only once every name is in byId.
        buildIndex();
    }

    /**
     * Synchronized so two threads cannot each build a table; every call after the first returns
     * the same one.
     */
    public static synchronized GenreTable instance() {
        if (instance == null)
            instance = new GenreTable();
        return instance;
    }

    /** The genre's number, or null for a name that is not an ID3v1 genre. */
    public Integer getIdByName(String name) {
        // Casts the map's value to Integer; a name with no entry gives null.
        return (Integer) byName.get(name);
    }
}
