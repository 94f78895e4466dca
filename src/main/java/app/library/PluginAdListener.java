package app.library;

import com.smartads.ads.AdType;

/**
 * What the ad plugin tells the app about its ads.
 */
public interface PluginAdListener {

    void onAdReady(String adsDKey, AdType adType);

    void onAdClosed(String adsDKey, AdType adType);
}
