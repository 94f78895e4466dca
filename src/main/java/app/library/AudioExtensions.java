package app.library;

/**
 * The audio formats that the app lists.
 */
public class AudioExtensions {

    public static String[] getExtensions() {
        return new String[]{"mp3", "wav", "ogg", "m4a", "aac", "amr"};
    }
}
