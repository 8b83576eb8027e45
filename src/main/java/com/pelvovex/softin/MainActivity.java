/*
 * Hosts the app's main screen: a three-page ViewPager (home, search, more) switched by bottom
 * tabs, a navigation drawer, a floating search bar with live suggestions, and banner and
 * interstitial ads from three ad SDKs. onCreate wires the views in a fixed order, then starts the
 * floating and player services once overlay permission exists. Search text flows from the EditText
 * watcher into background suggestion fetches, and submitted queries go to the search fragment and
 * into history. Other components drive ads and dialogs here through app-local broadcasts. The back
 * key is routed by page, drawer state, player mode and premium status.
 */
package com.pelvovex.softin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.appbar.AppBarLayout;
import com.pelvovex.softin.helper.PlayerService;
import com.pelvovex.softin.helper.ServiceFloating;
import com.pelvovex.softin.ui.BaseAppCompatActivity2;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.AboutAdapter;
import unnamed.ActivityWorkerThread;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.AdRequests;
import unnamed.InfoDialogFragment;
import unnamed.HomeFragment;
import unnamed.MainPagerAdapter;
import unnamed.MarketingDialogFragment;
import unnamed.MoreFragment;
import unnamed.PlaylistDialogs;
import unnamed.SearchFragment;
import unnamed.HistoryItem;
import unnamed.SettingsAdapter;
import unnamed.Suggestion;
import unnamed.SuggestionsAdapter;
import unnamed.SuggestionsFetcher;
import unnamed.HistoryStore;

/**
 * Implements View.OnClickListener so the three bottom-tab containers can share the single onClick
 * switch below.
 */
public class MainActivity extends BaseAppCompatActivity2 implements View.OnClickListener{



    /**
     * Index of the page now shown; selectPage writes it, and updateBottomIcons and onBackPressed
     * branch on it against the PAGE_ values.
     */
    public int selectedPage = 0;
    /**
     * The three PAGE_ values match the order fragments are added in initViewPager, so each is also
     * a ViewPager item index.
     */
    public int PAGE_DISCOVER = 0;
    public int PAGE_SEARCH = 1;
    public int PAGE_MORE = 2;
    /**
     * Mirrors the search box text on every change; the search bar, back key and submit handler all
     * read it instead of the EditText.
     */
    public String strQuery = "";

    /**
     * Set to this in onCreate before any init method runs, since those methods pass it to helpers
     * and adapters.
     */
    public Activity activity;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;

    public ImageView ivDiscover;
    public ImageView ivSearch;
    public ImageView ivMore;
    public TextView tvDiscover;
    public TextView tvSearch;
    public TextView tvMore;

    public LinearLayout llDiscover;
    public LinearLayout llSearch;
    public LinearLayout llMore;

    public View vTabRoot;
    /**
     * The three page fragments are created once in initViewPager and kept alive by its offscreen
     * limit, so these references stay usable for the search and back-key code.
     */
    public HomeFragment discoverFragment;
    public SearchFragment searchFragment;
    public MoreFragment moreFragment;
    public ViewPager viewPager;

    public View navHeader;
    public View floating_search_view;
    /**
     * Full-screen overlay behind the expanded search bar; its background is dimBackgroundColor,
     * whose alpha is animated.
     */
    public View dim_background;

    /**
     * Black drawable whose alpha (0 to 255) sets how dark the dim overlay is; it starts at 0,
     * fully transparent.
     */
    public ColorDrawable dimBackgroundColor;
    public EditText searchInput;
    public ImageView ivLeftAction, image_clear;


    public RecyclerView recyclerViewSuggestions;

    public SuggestionsAdapter suggestionsAdapter;

    /**
     * Holds the newest suggestion fetch so loadSuggestions, search and applySearchText can cancel
     * it before anything else is shown.
     */
    public ActivityWorkerThread activityWorkerThread;

    public InputMethodManager imm;

    /**
     * True after a search is submitted; it stops the text watcher from fetching suggestions while
     * search() sets the box text, and focus gain resets it.
     */
    public boolean isSubmitSearch = false;


    public AppPreferences appPreferences;

    /**
     * Containers that wrap each banner; initAdsLayout and the banner listeners toggle their
     * visibility, and hideAds hides both.
     */
    public View adsBannerFacebook, adsBannerAdmob;

    // Facebook Ads
    public com.facebook.ads.AdView fbBannerView;
    /**
     * Rebuilt on each Facebook interstitial load; the previous instance is destroyed first.
     */
    public InterstitialAd fbIterstitialAdDetail;

    // Admob Ads
    public com.google.android.gms.ads.AdView admobBannerView;
    public com.google.android.gms.ads.InterstitialAd interstitialAdmob;

    //Dialog
    public AlertDialog dialogLoading;

    /**
     * Semicolon-separated string taken from the launch intent extra; checkForUpdates reads its
     * first field as an integer.
     */
    public String versionApp = "";


    /**
     * Handles the app's own broadcasts; the actions it accepts are set up in registerReceivers.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Sent by other parts of the app; showAdsIfFirst shows the secondary interstitial only
            // while the stored launch state is still 0.
            if(action.equals("action.videotube.playings.INTENT_SHOW_ADS_BACK_PLAYER")){
                showAdsIfFirst();
            }else if("action.videotube.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING".equals(action)){
                hideAds();
            }else if("action.videotube.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST".equals(action)){
                // The extra is passed straight to the playlist dialog helper, which builds the
                // add-to-playlist dialog from the given context.
                PlaylistDialogs.showAddToPlaylistDialog(context, intent.getParcelableExtra("videoObject"));
            }else if(action.equals("action.videotube.playings.ACTION_FORCE")){
                // finish() closes this screen, then System.exit ends the whole process, which
                // stops anything else running in it.
                MainActivity.this.finish();
                System.exit(0);
            }

        }

    };

    /**
     * Tints the selected tab's icon with the primary color and the other two with the normal menu
     * color; a selectedPage outside 0 to 2 matches no branch and leaves all tints as they were.
     */
    public final void updateBottomIcons() {

        int page = selectedPage;
        if (page == PAGE_DISCOVER) {
            ivDiscover.setColorFilter(AppUtils.getPrimaryColor(activity));
            ivSearch.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            ivMore.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        } else if (page == PAGE_SEARCH) {
            ivDiscover.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            ivSearch.setColorFilter(AppUtils.getPrimaryColor(activity));
            ivMore.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
        } else if (page == PAGE_MORE) {
            ivDiscover.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            ivSearch.setColorFilter(ContextCompat.getColor(this, R.color.menu_bottom_content_normal));
            ivMore.setColorFilter(AppUtils.getPrimaryColor(activity));
        }


    }

    /**
     * Scroll Enable
     */
    public final void enableToolbarScroll() {
        // Toolbar layout params are AppBarLayout params, since the toolbar sits inside the
        // AppBarLayout; the cast depends on that layout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // SCROLL makes the toolbar slide off as content scrolls up; ENTER_ALWAYS brings it back on
        // any downward scroll, not only at the top.
        params.setScrollFlags(
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        toolbar.setLayoutParams(params);
        CoordinatorLayout.LayoutParams mContentParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // CoordinatorLayout only links scrolling between views that carry behaviors, so both the
        // app bar and the pager need one.
        mContentParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(mContentParams);

        mContentParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        // ScrollingViewBehavior places the pager below the app bar and passes its nested scrolls
        // on, which is what moves the toolbar.
        mContentParams.setBehavior(new AppBarLayout.ScrollingViewBehavior(viewPager.getContext() , null));
        viewPager.setLayoutParams(mContentParams);
    }

    /**
     * Disable Scroll
     */
    public final void disableToolbarScroll() {

        // Force disable scroll
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // With flags 0 the toolbar is pinned, which the search page needs so the floating search
        // bar stays in place.
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);
        CoordinatorLayout.LayoutParams mContentParams = (CoordinatorLayout.LayoutParams) viewPager.getLayoutParams();
        // Removing the pager's behavior stops it from sending scrolls to the app bar;
        // enableToolbarScroll sets a new one when leaving search.
        mContentParams.setBehavior(null);
        viewPager.setLayoutParams(mContentParams);

    }


    /**
     * Starts PlayerService about 1.5 seconds after the call: doWork only sleeps, and
     * onWorkFinished starts the service. Callers start ServiceFloating first, so the player
     * service starts after it.
     */
    public final void startPlayerServiceDelayed() {

        ActivityWorkerThread playerTask = new ActivityWorkerThread(this) {

            @Override
            public void doWork() {
                try {
                    // If the sleep is interrupted the trace is printed and onWorkFinished still
                    // runs, just sooner.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                startService(new Intent(activity, PlayerService.class));
            }
        };
        playerTask.start();
    }

    /**
     * Fades the dim overlay's alpha from one value to another over 350 ms, with an optional
     * listener for the end of the fade.
     */
    public final void animateDimBackground(int from, int to, Animator.AnimatorListener animatorListener) {
        // When fading in (from < to) the overlay becomes clickable and takes taps meant for the
        // content beneath; fading out releases them. For example 0 to 150 makes it clickable, 150
        // to 0 does not.
        if (from < to) {
            dim_background.setClickable(true);
        } else {
            dim_background.setClickable(false);
        }
         ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Alpha 150 of 255 is about 59 percent black at the peak that the search bar uses.
                dimBackgroundColor.setAlpha(value);
            }
        });


        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }

        valueAnimator.setDuration(350);
        valueAnimator.start();
    }

    /**
     * Starts a background suggestion fetch for the given text and hands the result to the
     * suggestions adapter.
     */
    public final void loadSuggestions(final String query) {
        // A pending fetch is cancelled and dropped first, so the field only ever points at the
        // task for the newest keystroke.
        if (activityWorkerThread != null) {
            activityWorkerThread.cancel();
            activityWorkerThread = null;
        }
        activityWorkerThread = new ActivityWorkerThread(MainActivity.this) {
            // The list starts empty, so setItems gets an empty list if the fetch assigns nothing
            // else.
            List<Suggestion> suggestions = new ArrayList<>();

            @Override
            public void doWork() {
                // Runs in doWork, away from the main thread, since fetch does the lookup for the
                // query.
                suggestions = SuggestionsFetcher.fetch(query);
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                suggestionsAdapter.setItems(suggestions);
            }
        };
        activityWorkerThread.start();
    }

    /**
     * Hides each banner container only when it is visible and a container exists, then destroys
     * the Facebook banner if one was created. fbBannerView is left set, so onDestroy calls destroy
     * on it again.
     */
    public final void hideAds(){
        if(adsBannerFacebook != null && adsBannerFacebook.getVisibility() == View.VISIBLE){
            adsBannerFacebook.setVisibility(View.GONE);
        }

        if(adsBannerAdmob != null && adsBannerAdmob.getVisibility() == View.VISIBLE){
            adsBannerAdmob.setVisibility(View.GONE);
        }

        if(fbBannerView != null){
            fbBannerView.destroy();
        }
    }

    /**
     * Only dismisses when the dialog exists and is on screen, so the ad callbacks can call it any
     * number of times.
     */
    public final void dismissLoadingDialog() {
        if(dialogLoading != null && dialogLoading.isShowing()){
            dialogLoading.dismiss();
        }
    }


    /**
     * Narrows the floating search bar by animating its left margin from its current value to the
     * action bar height, over 300 ms, and fades the dim overlay out.
     */
    public final void collapseSearchBar() {
        int finalDimension = getResources().getDimensionPixelOffset(R.dimen.actionbar_default_size);
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floating_search_view.getLayoutParams();
        // Starting from the current margin keeps the motion smooth if this runs while an expand
        // animation is still under way.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.leftMargin, finalDimension);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                params.leftMargin = value;
                // Changing a margin has no effect until the next layout pass, so a layout is
                // requested on every animation frame.
                floating_search_view.requestLayout();
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The back arrow is hidden as the animation starts so it does not show while the
                // bar narrows.
                ivLeftAction.setVisibility(View.GONE);
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();

        // Fades from 150 to 0 and sets the overlay non-clickable; the same values expandSearchBar
        // uses in reverse.
        animateDimBackground(150, 0, null);

    }


    /**
     * Shows the update dialog when the first semicolon field of versionApp parses to a non-zero
     * integer. For example "3;..." gives 3, so the dialog is shown with the whole string as its
     * argument, while "0;..." shows nothing.
     */
    public final void checkForUpdates() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // TextUtils.isEmpty is true for both null and "", so a launch without the extra
                // skips the check.
                if(!TextUtils.isEmpty(versionApp)){
                    try {
                        String[] arrVerApp = versionApp.split(";");

                        // A first field that is not a number throws NumberFormatException, which
                        // the catch below prints and drops.
                        if (Integer.parseInt(arrVerApp[0]) != 0) {


                            MarketingDialogFragment f = new MarketingDialogFragment();
                            Bundle args = new Bundle();
                            args.putString("strVersionApp",versionApp);
                            f.setArguments(args);
                            // Not cancelable, so neither back nor an outside tap dismisses it;
                            // only the dialog's own controls can.
                            f.setCancelable(false);
                            f.show(getSupportFragmentManager(),"dialogupdates");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }

                }
            }
        }).start();

    }


    public final void initAppBarLayout() {
        appBarLayout = findViewById(R.id.appBarLayout);
    }


    /**
     * Binds the tab containers, icons and labels and applies their colors. It must run before
     * initViewPager, because selectPage changes these views.
     */
    public final void initBottomTabs() {


        vTabRoot = findViewById(R.id.layout_tab_root);

        llDiscover = findViewById(R.id.ll_bottom_discover);
        llDiscover.setOnClickListener(this);
        llSearch = findViewById(R.id.ll_bottom_search);
        llSearch.setOnClickListener(this);
        llMore = findViewById(R.id.ll_bottom_more);
        llMore.setOnClickListener(this);

        ivDiscover = findViewById(R.id.ic_bottom_discover);
        ivSearch = findViewById(R.id.ic_bottom_search);
        ivMore = findViewById(R.id.ic_bottom_more);

        tvDiscover = findViewById(R.id.txt_bottom_discover);
        tvSearch = findViewById(R.id.txt_bottom_search);
        tvMore = findViewById(R.id.txt_bottom_more);

        // Needs the activity field already set, because the primary color is looked up through it.
        updateTabColors();
    }

    /**
     * Creates the loading dialog shown while interstitials load; it is built once here and reused
     * by showLoadingDialog and dismissLoadingDialog.
     */
    public final void initLoadingDialog() {
        View dialogview = LayoutInflater.from(this).inflate(R.layout.view_dialog_loading, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the ad callbacks that call dismissLoadingDialog can remove it.
        builder.setCancelable(false);
        builder.setView(dialogview );
        dialogLoading = builder.create();
        // A transparent window background leaves only the inflated loading view visible, with no
        // dialog frame around it.
        dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sets up the floating search bar: dim overlay, input listeners, back and clear buttons, and
     * the suggestions list. It must run before initViewPager, since selectPage shows or hides
     * floating_search_view.
     */
    public final void initSearchBar() {
        floating_search_view = findViewById(R.id.floating_search_view);
        dim_background = findViewById(R.id.dim_background);
        dimBackgroundColor = new ColorDrawable(Color.BLACK);
        dimBackgroundColor.setAlpha(0);
        dim_background.setBackground(dimBackgroundColor);

        searchInput = findViewById(R.id.search_bar_text);
        // Focus drives the bar's width: gaining focus clears the submitted flag and expands;
        // losing focus collapses only when the query is empty, so a bar holding a query stays
        // wide.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isSubmitSearch = false;
                    expandSearchBar();
                } else {
                    if (TextUtils.isEmpty(strQuery)) {
                        collapseSearchBar();
                    }
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // strQuery is updated on every change, including text set in code, before the
                // focus and submit checks.
                strQuery = s.toString();
                // Suggestions are fetched only while the user is typing in the focused box;
                // search() sets isSubmitSearch before putting the query in the box, so that change
                // fetches nothing.
                if (searchInput.hasFocus() && !isSubmitSearch) {
                    if (TextUtils.isEmpty(strQuery)) {
                        image_clear.setVisibility(View.GONE);
                    } else {
                        image_clear.setVisibility(View.VISIBLE);
                    }

                    // Each keystroke starts a fetch, and loadSuggestions cancels the one before
                    // it.
                    loadSuggestions(strQuery);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Handles the keyboard action key; an empty query shows a toast instead of searching.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                if (!TextUtils.isEmpty(strQuery)) {
                    search(strQuery);
                } else {
                    Toast.makeText(activity, "Please enter a keyword to search!", Toast.LENGTH_SHORT).show();
                }
                // Returning true marks the action as handled, so the keyboard does not also apply
                // its default action.
                return true;
            }
        });

        ivLeftAction = findViewById(R.id.left_action);
        image_clear = findViewById(R.id.clear_btn);
        image_clear.setVisibility(View.GONE);

        // The back arrow ends searching: it clears the query, drops focus, collapses the bar and
        // shows the fragment's country view again.
        ivLeftAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strQuery = "";
                searchInput.setText("");
                searchInput.clearFocus();
                searchFragment.showCountryView();
                collapseSearchBar();
                image_clear.setVisibility(View.GONE);
            }
        });

        // The clear button keeps the user searching: it empties the query but requests focus and
        // expands the bar again.
        image_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strQuery = "";
                searchFragment.showCountryView();
                searchInput.setText("");
                searchInput.requestFocus();
                expandSearchBar();
            }
        });

        // Called once at setup to bring the bar to its collapsed width and leave the dim overlay
        // transparent.
        collapseSearchBar();

        suggestionsAdapter = new SuggestionsAdapter(this);

        recyclerViewSuggestions = findViewById(R.id.suggestions_list);

        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip re-measuring.
        recyclerViewSuggestions.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerViewSuggestions.setLayoutManager(mLayoutManager);
        recyclerViewSuggestions.setAdapter(suggestionsAdapter);


        suggestionsAdapter.setOnItemClickListener(new SuggestionsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes the adapter's current items, so the list must not
                // change between display and click.
                strQuery = suggestionsAdapter.getItems().get(position).getText();
                search(strQuery);
            }
        });

    }


    /**
     * Fills the drawer: header color, app version label, and two lists whose item positions pick
     * the action to run.
     */
    public final void initNavigationMenu() {

        navHeader = findViewById(R.id.view_nav_header);
        navHeader.setBackgroundColor(AppUtils.getPrimaryColor(activity));

        TextView txtVersion = findViewById(R.id.txt_version_app);
        txtVersion.setText("");
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The installed versionName comes from PackageManager; if the package lookup fails,
            // the label stays empty.
            txtVersion.setText( "Version "+ pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        RecyclerView recycleSetting = findViewById(R.id.recycle_view_setting);
        recycleSetting.setHasFixedSize(true);
        // Nested scrolling is off so these lists scroll with the drawer's own container rather
        // than separately.
        recycleSetting.setNestedScrollingEnabled(false);
        recycleSetting.setLayoutManager(new LinearLayoutManager(MainActivity.this));

        SettingsAdapter settingsAdapter = new SettingsAdapter(activity);
        recycleSetting.setAdapter(settingsAdapter);

        settingsAdapter.setOnItemClickListener(new SettingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Position 0 opens the player-size dialog and position 1 the info dialog; other
                // positions only close the drawer.
                if(position == 0){
                    AppUtils.showPlayerSizeDialog(activity);
                }else if(position == 1){
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                    infoDialogFragment.show(ft, "dialog");

                }



                // Runs for every tapped row, so the drawer closes whichever row was chosen.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });


        RecyclerView recycleAbout       = findViewById(R.id.recycle_view_about);
        recycleAbout.setHasFixedSize(true);
        recycleAbout.setNestedScrollingEnabled(false);
        recycleAbout.setLayoutManager(new LinearLayoutManager(MainActivity.this));

        AboutAdapter aboutAdapter = new AboutAdapter(activity);
        recycleAbout.setAdapter(aboutAdapter);

        aboutAdapter.setOnItemClickListener(new AboutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Positions 0 to 4 open the store page, share the store link, send feedback email,
                // open the developer page built from the stored developer id, and show the about
                // dialog.
                switch (position) {
                    case 0:
                        AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        break;
                    case 1:
                        AppUtils.shareText(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        break;
                    case 2:
                        AppUtils.sendFeedbackEmail(activity);
                        break;
                    case 3:
                        AppUtils.openUrl(activity, "https://play.google.com/store/apps/developer?id=" + appPreferences.getDeveloperId());
                        break;
                    case 4:
                        showAboutDialog();
                        break;
                }

                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

            }
        });
    }

    /**
     * Builds the pager with the three fragments in PAGE_ order and keeps tab state in step with
     * swipes.
     */
    public final void initViewPager() {
        viewPager = findViewById(R.id.viewpager);

        // Adapter
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        // List order sets each page's index, so it must stay in step with PAGE_DISCOVER,
        // PAGE_SEARCH and PAGE_MORE and with the bottom tabs.
        List<Fragment> lst = new ArrayList<Fragment>();

        discoverFragment = new HomeFragment();
        searchFragment = new SearchFragment();
        moreFragment = new MoreFragment();

        lst.add(discoverFragment);
        lst.add(searchFragment);
        lst.add(moreFragment);

        List<String> titlesList = new ArrayList<>();
        titlesList.add("Home");
        titlesList.add("Search");
        titlesList.add("More");


        pagerAdapter.setPages(lst, titlesList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
        // The limit equals the page count (3), so no page is ever destroyed while off screen and
        // the fragment fields stay bound to live pages.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

         // Applies page 0's toolbar, search bar and tab state at once, before the listener below
         // is attached.
         selectPage(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Swipes go through selectPage too, so tabs and the toolbar match a page reached
                // by swiping as well as by tapping.
                selectPage(position);
            }
        });
    }


    /**
     * Stores the query as the newest history entry. An existing entry with the same query is
     * removed first, so a repeated query moves to the top instead of appearing twice.
     */
    public void saveSearchHistory(String strQuery) {
        HistoryStore historyStore = new HistoryStore(activity);
        HistoryItem searchHistoryItem = historyStore.find(strQuery);
        if (searchHistoryItem != null) {
            historyStore.remove(searchHistoryItem);
        }

        HistoryItem historyItem = new HistoryItem();
        historyItem.setQuery(strQuery);
        // Ids come from a counter in preferences: if it holds 7, this entry gets 7 and the stored
        // value becomes 8.
        historyItem.setId(appPreferences.getSearchId());
        appPreferences.setSearchId(appPreferences.getSearchId() + 1);
        historyStore.add(historyItem);

        // Sent after the store changes, so listeners that reload history will read the new entry.
        Intent intent = new Intent("action.videotube.playings.INTENT_SEARCH_HISTORY_NULL");
        sendBroadcast(intent);
    }

    /**
     * Loads an AdMob interstitial and shows it as soon as it loads, with the loading dialog up
     * during the load.
     */
    public final void loadAdmobInterstitial() {

        showLoadingDialog();

        // Khoi tao google admob
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // The field is replaced below in either case; the old ad object is simply dropped.
        if (interstitialAdmob != null) {
            interstitialAdmob = null;
        }

        // Tai quang cao
        interstitialAdmob = new com.google.android.gms.ads.InterstitialAd(activity);
        // The ad unit id comes from a string resource, while the Facebook ids come from
        // preferences.
        interstitialAdmob.setAdUnitId(getString(R.string.admob_unitid_intertistial));
        interstitialAdmob.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dismissLoadingDialog();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissLoadingDialog();
                // Dismissing the loading dialog before show keeps it from sitting over or behind
                // the full-screen ad.
                interstitialAdmob.show();

            }

            @Override
            public void onAdClosed() {
            }
        });

        interstitialAdmob.loadAd((AdRequests.create()));

    }

    /**
     * Hides the floating player while the interstitial is shown and shows it again when the ad closes.
     */
    public final void loadAdmobInterstitialWithFloating() {

        showLoadingDialog();

        // Khoi tao google admob
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        if (interstitialAdmob != null) {
            interstitialAdmob = null;
        }

        // Tai quang cao
        interstitialAdmob = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAdmob.setAdUnitId(getString(R.string.admob_unitid_intertistial));
        interstitialAdmob.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                sendBroadcast(new Intent("action.videotube.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE"));
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dismissLoadingDialog();
            }

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();

                dismissLoadingDialog();
                // Gui thong bao An floating
                Intent intent = new Intent("action.videotube.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS");
                // The hide broadcast is sent before show() so the floating player is gone before
                // the ad covers the screen.
                sendBroadcast(intent);

                interstitialAdmob.show();


            }
        });

        interstitialAdmob.loadAd((AdRequests.create()));

    }

    /**
     * Picks the network for the start-up interstitial from preferences: 0 StartApp, 1 Facebook, 2
     * AdMob. Any other value shows no ad and no loading dialog.
     */
    public final void showPrimaryInterstitial(){

        if (appPreferences.getPrimaryAdsType() == 0) {
            showLoadingDialog();
            showStartAppAd();
        } else if (appPreferences.getPrimaryAdsType() == 1) {
            showLoadingDialog();
            loadFacebookInterstitial();
        } else if (appPreferences.getPrimaryAdsType() == 2) {
            showLoadingDialog();
            loadAdmobInterstitial();
        }
    }

    /**
     * Uses the same 0, 1, 2 mapping from its own preference, but the Facebook and AdMob cases use
     * the variants that hide and restore the floating player.
     */
    public final void showSecondaryInterstitial(){

        if (appPreferences.getSecondaryAdsType() == 0) {
            showLoadingDialog();
            showStartAppAd();
        } else if (appPreferences.getSecondaryAdsType() == 1) {
            showLoadingDialog();
            loadFacebookInterstitialWithFloating();
        } else if (appPreferences.getSecondaryAdsType() == 2) {
            showLoadingDialog();
            loadAdmobInterstitialWithFloating();
        }
    }


    /**
     * Loads a Facebook interstitial and shows it when it arrives; if the load fails, it falls back
     * to a StartApp ad.
     */
    public final void loadFacebookInterstitial() {

        // Any earlier interstitial is destroyed before a new one is built, so only one is loading
        // at a time.
        if (fbIterstitialAdDetail != null) {
            fbIterstitialAdDetail.destroy();
            fbIterstitialAdDetail = null;
        }

        fbIterstitialAdDetail = new InterstitialAd(this, appPreferences.getFbInterstitialId());

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                dismissLoadingDialog();
                // The show config is built from the same instance whose load succeeded.
                InterstitialAd.InterstitialShowAdConfig interstitialShowAdConfig = fbIterstitialAdDetail
                        .buildShowAdConfig()
                        .build();
                fbIterstitialAdDetail.show(interstitialShowAdConfig);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad failed to load

                fbIterstitialAdDetail.destroy();
                // The loading dialog stays up through the fallback; showStartAppAd dismisses it
                // when its own ad is displayed, not displayed, or not received.
                showStartAppAd();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }
        };

        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = fbIterstitialAdDetail.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withCacheFlags(CacheFlag.ALL).build();

        fbIterstitialAdDetail.loadAd(interstitialLoadAdConfig);
    }


    /**
     * Like loadFacebookInterstitial, but it hides the floating player around the ad, and a failed
     * load just dismisses the dialog with no fallback.
     */
    public final void loadFacebookInterstitialWithFloating() {

        if (fbIterstitialAdDetail != null) {
            fbIterstitialAdDetail.destroy();
            fbIterstitialAdDetail = null;
        }

        fbIterstitialAdDetail = new InterstitialAd(this, appPreferences.getFbInterstitialId());

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                dismissLoadingDialog();
                // Hides the floating player before show(), matching the AdMob variant.
                sendBroadcast(new Intent("action.videotube.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS"));

                InterstitialAd.InterstitialShowAdConfig interstitialShowAdConfig = fbIterstitialAdDetail
                        .buildShowAdConfig()
                        .build();
                fbIterstitialAdDetail.show(interstitialShowAdConfig);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Ad failed to load
                fbIterstitialAdDetail.destroy();
                dismissLoadingDialog();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The dismissed callback restores the floating player the loaded callback hid.
                sendBroadcast(new Intent("action.videotube.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE"));
            }
        };

        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = fbIterstitialAdDetail.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withCacheFlags(CacheFlag.ALL).build();

        fbIterstitialAdDetail.loadAd(interstitialLoadAdConfig);
    }

    /**
     * Initializes StartApp, loads an interstitial and shows it when received; the loading dialog
     * is dismissed on display, non-display, or failed load.
     */
    public final void showStartAppAd() {

        // Initialization runs on every call, since this method can be the first StartApp use, as
        // the Facebook fallback or as the configured network.
        StartAppSDK.init(this, getString(R.string.startapp_app_id), false);

        // With auto interstitials and the splash off, StartApp shows ads only when this method
        // asks for one.
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();

        final StartAppAd startAppAd = new StartAppAd(this);
        startAppAd.loadAd(new AdEventListener() {

            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {


                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                        dismissLoadingDialog();
                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad arg0) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Sets the tab label colors and then the icon tints from the same two colors, the primary
     * color and the normal menu color.
     */
    public final void updateTabColors() {

        // Create a color state list
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{} // default
        };
        int[] colors = new int[]{
                AppUtils.getPrimaryColor(activity),
                ContextCompat.getColor(this, R.color.menu_bottom_content_normal),
        };
        // The labels change color on their own when selectPage flips their selected flag; the
        // icons need updateBottomIcons instead.
        ColorStateList colorStateList = new ColorStateList(states, colors);

        tvDiscover.setTextColor(colorStateList);
        tvSearch.setTextColor(colorStateList);
        tvMore.setTextColor(colorStateList);

        updateBottomIcons();

    }


    /**
     * Puts a query into the box and switches the fragment to its results view, like search(), but
     * it does not start a search, save history or set isSubmitSearch.
     */
    public void applySearchText(String query) {
        // Cancelling the pending fetch first stops late suggestions from refilling the list after
        // it is cleared below.
        if (activityWorkerThread != null) {
            activityWorkerThread.cancel();
            activityWorkerThread = null;
        }
        image_clear.setVisibility(View.VISIBLE);
        animateDimBackground(150, 0, null);

        searchInput.setText(query);
        searchFragment.showSearchView();

        searchInput.clearFocus();

        suggestionsAdapter.setItems(new ArrayList<Suggestion>());

        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Moves the pager to the page and applies that page's toolbar mode, search bar visibility and
     * tab highlights. Only 0, 1 and 2 have cases; other values only set the pager and field.
     */
    public final void selectPage(int selectedPage) {

        viewPager.setCurrentItem(selectedPage);
        // The field is written before updateBottomIcons runs in the cases below, since that method
        // reads it.
        this.selectedPage = selectedPage;

        switch (selectedPage) {

            case 0:

                // Home
                enableToolbarScroll();

                floating_search_view.setVisibility(View.GONE);

                updateBottomIcons();
                tvDiscover.setSelected(true);
                tvSearch.setSelected(false);
                tvMore.setSelected(false);


                break;

            case 1:

                // Search
                floating_search_view.setVisibility(View.VISIBLE);
                // The search page pins the toolbar and shows the floating bar; the other two pages
                // let the toolbar scroll and hide the bar.
                disableToolbarScroll();
                updateBottomIcons();

                tvDiscover.setSelected(false);
                tvSearch.setSelected(true);
                tvMore.setSelected(false);

                break;

            case 2:

                // More
                enableToolbarScroll();

                floating_search_view.setVisibility(View.GONE);
                updateBottomIcons();

                tvDiscover.setSelected(false);
                tvSearch.setSelected(false);
                tvMore.setSelected(true);

                break;


        }

    }

    @Override
    public void onHomeKey() {
    }

    @Override
    public void onRecentApps() {
    }

    /**
     * Loads the AdMob banner in the layout and shows its container only once an ad has loaded.
     */
    public final void loadAdmobBanner() {

        // Khoi tao google admob
       MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        admobBannerView     = findViewById(R.id.ad_view);
        admobBannerView.loadAd(AdRequests.create());

        admobBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load hides the container, so no empty strip is left on screen.
                adsBannerAdmob.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adsBannerAdmob.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Premium users never see the start-up interstitial; everyone else gets the primary network's
     * ad.
     */
    public void showInterstitialOnStart(){
        if(!appPreferences.isPremium()){

            //Load primary interstitial
            showPrimaryInterstitial();
        }
    }
    /**
     * Handles the result of the overlay-permission settings screen opened with request code 1234.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1234) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the permission is still missing, the settings screen opens again with the
                // same code, so this repeats until it is granted.
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent2 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent2, 1234);
                } else {
                    // Once granted, ServiceFloating starts at once and PlayerService about 1.5
                    // seconds later.
                    startService(new Intent(MainActivity.this, ServiceFloating.class));
                    startPlayerServiceDelayed();
                }
            }

        }

    }

    /**
     * Back is handled per page in this order: close an open drawer, show the floating player when
     * a player size mode is set, on search clear an active query, then premium or exit handling.
     * super is never called, so back never finishes the activity by itself.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (selectedPage == PAGE_DISCOVER) {

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {

                // A mode above 0 is sent with the broadcast as the showFloat extra, and nothing
                // else happens on this press.
                if (appPreferences.getPlayerSizeMode() > 0) {
                    Intent intent = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
                    intent.putExtra("showFloat", appPreferences.getPlayerSizeMode());
                    sendBroadcast(intent);
                } else {
                    // Check premium

                    if(appPreferences.isPremium()){
                        // For premium users a count above 0 sends them to the home screen and
                        // leaves this activity running; otherwise a close broadcast is sent.
                        if(appPreferences.getHomePressCount() > 0){

                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                        }else{
                            sendBroadcast(new Intent("action.videotube.playings.ACTION_NOTIFICATION_CLOSE"));
                        }
                    }else{

                        showExitDialog();
                    }
                }
            }


        } else if (selectedPage == PAGE_SEARCH) {

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {

                if (appPreferences.getPlayerSizeMode() > 0) {
                    Intent intent = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
                    intent.putExtra("showFloat", appPreferences.getPlayerSizeMode());
                    sendBroadcast(intent);

                } else {

                    // A focused box or a non-empty query counts as active search; back then resets
                    // the search state instead of leaving.
                    if (searchInput.isFocused() || !TextUtils.isEmpty(strQuery)) {
                        strQuery = "";
                        searchInput.setText("");
                        searchInput.clearFocus();
                        collapseSearchBar();
                        image_clear.setVisibility(View.GONE);
                        searchFragment.showCountryView();
                    } else {



                        if(appPreferences.isPremium()){
                            if(appPreferences.getHomePressCount() > 0){

                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);

                            }else{
                                sendBroadcast(new Intent("action.videotube.playings.ACTION_NOTIFICATION_CLOSE"));
                            }
                        }else{
                            // On the search page the exit dialog is shown only when the search
                            // fragment reports ads enabled; otherwise back does nothing.
                            if(searchFragment.isAdsEnabled()){
                                showExitDialog();
                            }

                        }
                    }

                }

            }

        } else if (selectedPage == PAGE_MORE) {

            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                if (appPreferences.getPlayerSizeMode() > 0) {
                    Intent intent = new Intent("action.videotube.playings.INTENT_FLOAT_SHOW");
                    intent.putExtra("showFloat", appPreferences.getPlayerSizeMode());
                    sendBroadcast(intent);
                } else {

                    if(appPreferences.isPremium()){
                        if(appPreferences.getHomePressCount() > 0){

                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);

                        }else{
                            sendBroadcast(new Intent("action.videotube.playings.ACTION_NOTIFICATION_CLOSE"));
                        }
                    }else{
                        // On the more page the exit dialog depends on the more fragment's
                        // isEnabled result.
                        if(moreFragment.isEnabled()){
                            showExitDialog();
                        }
                    }
                }
            }
        }

    }

    /**
     * Maps each bottom-tab container id to its page; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_bottom_discover:
                selectPage(PAGE_DISCOVER);
                break;
            case R.id.ll_bottom_more:
                selectPage(PAGE_MORE);
                break;
            case R.id.ll_bottom_search:
                selectPage(PAGE_SEARCH);
                break;
        }
    }

    /**
     * Builds the screen, then handles permissions, ads, receivers, services and the update check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appPreferences = new AppPreferences(this);

        // Init Drawer Layout
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer; syncState below draws the
        // icon for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        activity = this;
        // Marks the app running in preferences; onPause clears the flag and onResume sets it
        // again.
        appPreferences.setAppRunning(true);
        AppUtils.requestPermissions(this);

        if (!AppUtils.isNetworkConnected(activity)) {
            AppUtils.showNoNetworkToast(activity);
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Load Facebook debug ads
        AdSettings.addTestDevice("YOUR_FACEBOOK_TEST_DEVICE_HASH");


        // Init views
        initBottomTabs();
        initAppBarLayout();
        initSearchBar();
        initNavigationMenu();
        initViewPager();
        initLoadingDialog();
        showInterstitialOnStart();
        initAdsLayout();

        // Registers the broadcast receiver here; onResume calls this again, and the flag inside
        // makes that later call do nothing.
        registerReceivers();

        // From Android M on, drawing over other apps needs explicit consent, so services start
        // only once it is granted; before M they start right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //only ask if (!canDrawOverlays)
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                // The result arrives in onActivityResult with code 1234, which starts the services
                // if permission was granted.
                startActivityForResult(intent, 1234);
            } else {
                startService(new Intent(MainActivity.this, ServiceFloating.class));
                startPlayerServiceDelayed();
            }
        }else {
            startService(new Intent(MainActivity.this, ServiceFloating.class));
            startPlayerServiceDelayed();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read before checkForUpdates, which needs it; without extras versionApp keeps its
            // empty default and the check is skipped.
            versionApp = bundle.getString("strVersionApp");
        }

        checkForUpdates();

    }


    /**
     * Unregisters the receiver and destroys the Facebook banner if one was made.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appPreferences.setAppRunning(false);
        unregisterReceiver(broadcastReceiver);

        if(fbBannerView != null){
            fbBannerView.destroy();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        appPreferences.setAppRunning(false);
    }

    /**
     * Sets the running flag and, for non-premium users with overlay permission or below Android M,
     * starts both services again; unlike onCreate there is no delay here.
     */
    @Override
    public void onResume() {
        super.onResume();

        appPreferences.setAppRunning(true);

        // Start the floating player services when not premium
        if(!appPreferences.isPremium()){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                //only start if (canDrawOverlays)
                if (Settings.canDrawOverlays(this)) {
                    startService(new Intent(MainActivity.this, ServiceFloating.class));
                    startService(new Intent(activity, PlayerService.class));
                }
            }else {
                startService(new Intent(MainActivity.this, ServiceFloating.class));
                startService(new Intent(activity, PlayerService.class));
            }


        }

        registerReceivers();
    }

    /**
     * Shows the secondary interstitial only while the stored launch state is 0, then sets it to 1,
     * so later broadcasts show nothing.
     */
    public final void showAdsIfFirst(){

        if(appPreferences.getLaunchState() == 0){

            // Show interstitial
            showSecondaryInterstitial();
            appPreferences.setLaunchState(1);
        }

    }

    /**
     * Chooses the banner from preferences: 1 Facebook, 2 AdMob, anything else or premium hides
     * both containers.
     */
    public void initAdsLayout(){

        adsBannerFacebook   = findViewById(R.id.layout_ads_facebook);
        adsBannerAdmob      = findViewById(R.id.layout_ads_admob);

        if(!appPreferences.isPremium()) {
            if (appPreferences.getBannerType() == 1) {
                //Facebooks
                adsBannerAdmob.setVisibility(View.GONE);
                adsBannerFacebook.setVisibility(View.VISIBLE);

                loadFacebookBanner();


            } else if (appPreferences.getBannerType() == 2) {
                //Admob
                adsBannerAdmob.setVisibility(View.VISIBLE);
                adsBannerFacebook.setVisibility(View.GONE);
                loadAdmobBanner();

            } else {
                adsBannerAdmob.setVisibility(View.GONE);
                adsBannerFacebook.setVisibility(View.GONE);
            }
        }else{
            adsBannerAdmob.setVisibility(View.GONE);
            adsBannerFacebook.setVisibility(View.GONE);
        }
    }

    /**
     * Widens the floating search bar by animating its left margin to 0 over 300 ms, shows the back
     * arrow, and fades in the dim overlay.
     */
    public final void expandSearchBar() {

        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floating_search_view.getLayoutParams();
        // Starts from the current margin, so the expand runs smoothly even from part of a
        // collapse.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.leftMargin, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                params.leftMargin = value;
                floating_search_view.requestLayout();
            }
        });


        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ivLeftAction.setVisibility(View.VISIBLE);
            }
        });

        valueAnimator.setDuration(300);
        valueAnimator.start();

        // Fading up to 150 also makes the overlay clickable, so taps outside the bar do not reach
        // the page beneath.
        animateDimBackground(0, 150, null);

    }


    /**
     * Set on the first registration and never reset, so the receiver is registered at most once
     * for this activity.
     */
    private boolean receiversRegistered = false;

    /**
     * onCreate and onResume both call this; only the first call registers, as onDestroy
     * unregisters once.
     */
    private void registerReceivers() {
        if (receiversRegistered) {
            return;
        }
        receiversRegistered = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.playings.INTENT_SHOW_ADS_BACK_PLAYER");
        filter.addAction("action.videotube.playings.INTENT_HIDDEN_ADS_WHEN_PLAYING");
        filter.addAction("action.videotube.playings.ACTION_ITEM_LISTVIEW_CLICKED");
        filter.addAction("action.videotube.playings.INTENT_SHOW_DIALOG_ADD_PLAYLIST");
        filter.addAction("action.videotube.playings.ACTION_FORCE");

        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Builds an about dialog in code, with the app name and installed version in white text.
     */
    public final void showAboutDialog() {
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(activity);
        builder.setTitle("About");

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not dp, so the gap differs with screen density.
        layout.setPadding(80, 50, 50, 0);

        TextView txtTitle = new TextView(activity);
        txtTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(18);
        txtTitle.setText("" + activity.getResources().getString(R.string.app_name));

        TextView txtVersion = new TextView(activity);
        txtVersion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtVersion.setTextColor(Color.WHITE);
        txtVersion.setTextSize(16);

        try {
            PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            txtVersion.setText("Version : " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        layout.addView(txtTitle);
        layout.addView(txtVersion);

        builder.setView(layout);
        builder.setNegativeButton("Ok", null);

        AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons exist only after show(), so they are looked up and recolored after it.
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(AppUtils.getPrimaryColor(activity));

        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(AppUtils.getPrimaryColor(activity));
    }

    /**
     * Exit dialog: the positive button clears the running flag and finishes the activity; the
     * negative one cancels the dialog and opens the app's store page.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(activity);
        builder.setTitle("Rate for us").setMessage(activity.getResources().getString(R.string.exit_app_messager)).setCancelable(true).setPositiveButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                appPreferences.setAppRunning(false);
                MainActivity.this.finish();
            }
        }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                AppUtils.openUrl(activity, "https://play.google.com/store/apps/details?id=" + getPackageName());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(AppUtils.getPrimaryColor(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(AppUtils.getPrimaryColor(activity));
    }

    /**
     * Does nothing if initLoadingDialog has not run yet, so an early ad call cannot fail on a
     * missing dialog.
     */
    public final void showLoadingDialog(){
        if(dialogLoading != null){
            dialogLoading.show();
        }
    }

    /**
     * Creates a 50dp-high Facebook banner, adds it to the banner container, and shows the wrapper
     * only when an ad loads.
     */
    public final void loadFacebookBanner() {

        fbBannerView = new AdView(this, appPreferences.getFbBannerId(), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(fbBannerView);

        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                adsBannerFacebook.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                adsBannerFacebook.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Request an ad
        fbBannerView.loadAd(fbBannerView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Runs a submitted query: sets the submitted flag, cancels pending suggestions, shows results
     * in the search fragment, hides the keyboard, and saves the query to history.
     */
    public void search(String query) {
        // Must be set before setText below, or the watcher would fetch suggestions for the query
        // being submitted.
        isSubmitSearch = true;

        if (activityWorkerThread != null) {
            activityWorkerThread.cancel();
            activityWorkerThread = null;

        }
        animateDimBackground(150, 0, null);
        searchInput.setText(query);
        searchFragment.showSearchView();
        searchFragment.search(query);

        // Dropping focus here only collapses the bar if the query is empty, so a submitted query
        // keeps the bar wide.
        searchInput.clearFocus();
        suggestionsAdapter.setItems(new ArrayList<Suggestion>());
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

        // Runs last, after the search has started, and moves the query to the top of history.
        saveSearchHistory(query);
    }


}
