package app.library;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's one image loader.
 */
public class ImageCache extends ImageLoader {
    private static ImageCache instance;

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }
}
