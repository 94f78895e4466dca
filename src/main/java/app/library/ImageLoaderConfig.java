package app.library;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The image loader's settings.
 */
public class ImageLoaderConfig {

    /**
     * The image loader's configuration builder, whose memory cache is held to cacheSize bytes.
     */
    public static class Builder extends ImageLoaderConfiguration.Builder {
        private LimitedCache cache;

        public Builder(Context context) {
            super(context);
        }

        public Builder cache(LimitedCache cache) {
            this.cache = cache;
            memoryCache(cache);
            return this;
        }

        public Builder cacheSize(int bytes) {
            cache.resize(bytes);
            return this;
        }
    }
}
