/*
 * Runs the main screen: a toolbar with a navigation drawer whose entries swap the content
 * fragment, share the app or show an about dialog, plus a banner and a full-screen ad from
 * Plugins. onCreate sets up views first, then listeners, then ad callbacks. The ad listener sets
 * adReady, and adHandler polls that flag until it can show the Ngs ad once. Back closes an open
 * drawer; otherwise it shows an exit dialog that is built once in initViews. Lifecycle calls go to
 * Plugins before super, and onDestroy ends the whole process.
 */
package com.fenrivex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.apptool.mp3.cutter.R;
import com.smartads.Plugins;
import com.smartads.ads.AdType;
import com.umeng.analytics.game.UMGameAgent;

import app.library.AboutFragment;
import app.library.MediaFolderFragment;
import app.library.MediaLibraryFragment;
import app.library.PluginAdListener;
import app.library.Tracker;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private LinearLayout leftLayout;
    private LinearLayout mediaLibraryLayout;
    private LinearLayout mediaFolderLayout;
    private LinearLayout aboutLayout;
    private LinearLayout shareLayout;
    private LinearLayout dialogLayout;
    private Button quitButton, cancelButton;
    private MaterialDialog exitDialog;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Only onAdReady for Ngs ads sets this, and nothing resets it. After the first ready callback,
     * the poll in adHandler shows one ad and stops.
     */
    private boolean adReady = false;
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1000 is the only message code handled. onCreate posts it first after 1000 ms.
            if (msg.what == 1000) {
                if (adReady) { // 广告已缓存完成
                    // 显示全屏
                    try {
                        // Any exception from showing the ad is swallowed and there is no retry, so
                        // a failed display just ends the polling.
                        Plugins.adNgs("MainActivity", -1);
                    } catch (Exception e) {
                    }
                } else { // 广告还未缓存完成
                    // The handler re-posts itself every 200 ms while no ad is ready. If the ad
                    // becomes ready at 1.5 s, the ticks at 1.0, 1.2 and 1.4 s re-post, and the 1.6
                    // s tick shows it.
                    adHandler.sendEmptyMessageDelayed(1000, 200);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // initViews must run before initListeners, which uses drawerLayout, leftLayout and the
        // menu rows. The toolbar must be set before this, because the drawer toggle takes it.
        initViews();

        initListeners();


        // 初始化广告
        Plugins.onEnter("MainActivity", this.getApplicationContext());
        Plugins.initBannerAd("MainActivity");
        Plugins.initNgsAd("MainActivity");
        Plugins.setPluginAdListener(new PluginAdListener() {
            @Override
            public void onAdReady(String adsDKey, AdType adType) {
                if (adType == AdType.Ngs) {
                    adReady = true;
                }
            }

            @Override
            public void onAdClosed(String adsDKey, AdType adType) {
                if (adType == AdType.Ngs) {
                    // Loading a fresh ad after one closes keeps another cached. adReady stays
                    // true, but polling has already ended, so nothing shows it automatically.
                    Plugins.loadNewNgsAd("MainActivity");
                }
            }
        });
        Plugins.loadNewBannerAd("MainActivity");
        Plugins.loadNewNgsAd("MainActivity");
        // 添加banner
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {

                int displayHeight = getWindowManager().getDefaultDisplay().getHeight();
                int decorHeight = getWindow().getDecorView().getHeight();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The margin is the gap between display height and decor height. With a display of
                // 1920 and a decor of 2040, the banner sits 120 px above the bottom.
                params.bottomMargin = Math.abs(displayHeight - decorHeight);

                // A full-size RelativeLayout added on top of the decor view makes the banner float
                // over all content instead of taking layout space.
                RelativeLayout mainlayout = new RelativeLayout(MainActivity.this);
                ((ViewGroup) getWindow().getDecorView()).addView(mainlayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                try {
                    // If the banner can't be created, the exception is swallowed and the overlay
                    // stays empty.
                    mainlayout.addView(Plugins.adBanner("MainActivity"), params);
                } catch (Exception e) {
                }
            }
        }, 1000);

        // 开始轮询全屏广告是否已缓存
        adHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.id_drawerlayout);
        leftLayout = findViewById(R.id.left_layout);

        mediaLibraryLayout = findViewById(R.id.tv_media_library);
        mediaFolderLayout = findViewById(R.id.tv_media_floder);
        aboutLayout = findViewById(R.id.tv_about);
        shareLayout = findViewById(R.id.tv_share);

        //创建退出dialog
        exitDialog = createExitDialog();
    }

    private void initListeners() {

        //触摸左边布局时关闭侧滑菜单
        leftLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // 默认显示媒体库界面
        showFragment("MediaLibraryFragment");

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // 侧滑打开的事件统计
                Tracker.getInstance(MainActivity.this).trackEvent("MainActivity", "侧滑", "打开");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // 侧滑关闭的事件统计
                Tracker.getInstance(MainActivity.this).trackEvent("MainActivity", "侧滑", "关闭");
            }
        };


        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.red));

        // The toggle animates the toolbar icon and reports open and close events to the tracker.
        drawerLayout.setDrawerListener(drawerToggle);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mediaLibraryLayout.setOnClickListener(this);
        mediaFolderLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        System.out.println("点到了---------------->");
        // Views whose id is not in this switch do nothing.
        switch (v.getId()) {
            case R.id.tv_media_library:
                showFragment("MediaLibraryFragment");
                break;
            case R.id.tv_media_floder:
                showFragment("MediaFolderFragment");
                break;
            case R.id.tv_share:
                shareApp();
                break;
            case R.id.tv_about:
                showAboutDialog();
                break;
        }
    }

    /**
     * 重新显示一个Fragment
     */
    private void showFragment(String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = null;
        fragmentManager.findFragmentByTag("MediaLibraryFragment");


        if ("MediaLibraryFragment".equals(tag)) {
            fragment = fragmentManager.findFragmentByTag("MediaLibraryFragment");
            if (fragment == null) {
                fragment = new MediaLibraryFragment();
            }
        } else if ("MediaFolderFragment".equals(tag)) {
            fragment = fragmentManager.findFragmentByTag("MediaFolderFragment");
            if (fragment == null) {
                fragment = new MediaFolderFragment();
            }
        }
        else if ("AboutFragment".equals(tag)) {
            fragment = fragmentManager.findFragmentByTag("AboutFragment");
            if (fragment == null) {
                fragment = new AboutFragment();
            }
        }

        // Update the main content by replacing fragments
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, fragment, tag);
        // commitAllowingStateLoss lets the swap happen even after the activity state has been
        // saved, with the risk that it is not restored.
        transaction.commitAllowingStateLoss();

        drawerLayout.closeDrawers();
    }

    private void showAboutDialog() {
        try {
            // If the package lookup fails, the catch only prints the trace, so no dialog shows and
            // the drawer stays open.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                new MaterialDialog.Builder(this)
                        .title(R.string.about)
                        .content(getString(R.string.artist_name) +
                                "(" + version + ")")
                        .build().show();
            drawerLayout.closeDrawers();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享应用的Google Play链接
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a store page address ending in this app's package name, so it follows
        // whatever package is installed.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restore makes the toolbar icon match whether the drawer is open.
        drawerToggle.syncState();
    }


    @Override
    public void onBackPressed() {
        //如果左面菜单SlideMenu是可见得，则隐藏左面菜单SlideMenu
        if(drawerLayout.isDrawerOpen(leftLayout)){
            drawerLayout.closeDrawer(leftLayout);
        }else {
            exitDialog.show();
            System.out.println("按了返回键--------->");
        }
    }

    /**
     * 创建离开dialog
     */
    private MaterialDialog createExitDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .backgroundColorRes(R.color.background).customView(R.layout.out_dialog, false).build();
        // The cast assumes the out_dialog layout's root is a LinearLayout.
        dialogLayout = (LinearLayout) dialog.getCustomView();

        quitButton = dialogLayout.findViewById(R.id.quit);
        cancelButton = dialogLayout.findViewById(R.id.cancel);

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //退出操作
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }


    // 应用销毁时
    @Override
    protected void onDestroy() {
        // The ad plugin is released before super and before the process is killed.
        Plugins.onDestroy("MainActivity");

        super.onDestroy();


        // 友盟游戏统计，然后结束进程
        UMGameAgent.onKillProcess(this);
        // Killing the process stops everything, including the Application and its singletons, so
        // the next launch runs CutterApplication.onCreate again.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onResume() {
        // Plugins gets the resume before super, and onPause below mirrors this order.
        Plugins.onResume("MainActivity", this.getApplicationContext());

        super.onResume();
    }

    @Override
    protected void onPause() {
        Plugins.onPause("MainActivity", this.getApplicationContext());

        super.onPause();
    }
}
