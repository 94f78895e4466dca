/*
 * Stand-in for the ad plugin (stubs/: no real ad service here). It writes each call to the log.
 * A full-screen ad is ready as soon as it is loaded and shows as a plain full-screen dialog, whose
 * closing tells the listener; a banner is a plain view with the word "Ad".
 */
package com.smartads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.smartads.ads.AdType;
import com.smartads.plugin.GameApplication;

import app.library.PluginAdListener;

/**
 * Keeps two shared statics: the context from onEnter, which adBanner builds its view in, so
 * onEnter must come first; and the listener from setPluginAdListener, which hears nothing from
 * loadNewNgsAd or from dismissing an adNgs dialog (shown over GameApplication.front) unless set
 * beforehand.
 */
public class Plugins {
    private static final String TAG = "Plugins";
    private static Context context;
    private static PluginAdListener listener;

    private static void log(String call, String key) {
        Log.i(TAG, call + " " + key);
    }

    public static void onEnter(String key, Context context) {
        Plugins.context = context;
        log("onEnter", key);
    }

    public static void initBannerAd(String key) {
        log("initBannerAd", key);
    }

    public static void initNgsAd(String key) {
        log("initNgsAd", key);
    }

    public static void setPluginAdListener(PluginAdListener adListener) {
        listener = adListener;
    }

    public static void loadNewBannerAd(String key) {
        log("loadNewBannerAd", key);
    }

    public static void loadNewNgsAd(String key) {
        log("loadNewNgsAd", key);
        if (listener != null) {
            listener.onAdReady(key, AdType.Ngs);
        }
    }

    private static TextView adView(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }

    public static View adBanner(String key) {
        log("adBanner", key);
        return adView(context, Color.DKGRAY);
    }

    public static void adNgs(final String key, int id) {
        log("adNgs", key);
        Dialog ad = new Dialog(GameApplication.front, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ad.setContentView(adView(ad.getContext(), Color.BLACK));
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onAdClosed(key, AdType.Ngs);
                }
            }
        });
        ad.show();
    }

    public static void onResume(String key, Context context) {
        log("onResume", key);
    }

    public static void onPause(String key, Context context) {
        log("onPause", key);
    }

    public static void onDestroy(String key) {
        log("onDestroy", key);
    }
}
