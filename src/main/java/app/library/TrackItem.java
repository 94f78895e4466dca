package app.library;

/**
 * One track of the media store: its id, its type (0 music, 1 ringtone, 2 alarm, 3 notification),
 * the content URI of its store, its file and its tags.
 */
public class TrackItem {
    private final long id;
    private final int type;
    private final String baseUri;
    private final String path;
    private final String artist;
    private final String album;
    private final String title;
    private final String key;

    public TrackItem(long id, int type, String baseUri, String path, String artist, String album,
                     String title, String key) {
        this.id = id;
        this.type = type;
        this.baseUri = baseUri;
        this.path = path;
        this.artist = artist;
        this.album = album;
        this.title = title;
        this.key = key;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public String getPath() {
        return path;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }
}
