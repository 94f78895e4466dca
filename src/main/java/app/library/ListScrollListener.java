package app.library;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Pauses the image loader while a list scrolls or flings, as chosen.
 */
public class ListScrollListener extends PauseOnScrollListener {

    public ListScrollListener(ImageCache imageCache, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageCache, pauseOnScroll, pauseOnFling);
    }
}
