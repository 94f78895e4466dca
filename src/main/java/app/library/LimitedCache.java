package app.library;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;

/**
 * A memory cache of bitmaps held to a limit in bytes: the least recently used go first. The
 * limit starts at an eighth of the heap, as the image loader's own default does.
 */
public class LimitedCache implements MemoryCache {
    private final LruCache<String, Bitmap> bitmaps =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public void resize(int bytes) {
        bitmaps.resize(bytes);
    }

    @Override
    public boolean put(String key, Bitmap value) {
        bitmaps.put(key, value);
        return true;
    }

    @Override
    public Bitmap get(String key) {
        return bitmaps.get(key);
    }

    @Override
    public Bitmap remove(String key) {
        return bitmaps.remove(key);
    }

    @Override
    public Collection<String> keys() {
        return bitmaps.snapshot().keySet();
    }

    @Override
    public void clear() {
        bitmaps.evictAll();
    }
}
