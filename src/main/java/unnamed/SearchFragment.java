/*
 * Hosts a search screen with a two-page pager of video and playlist results, a recent-search
 * history list and a set of trending tags. It can also show an interstitial ad from one of three
 * ad libraries, chosen by a stored setting. Tag taps, history taps and page switches all feed a
 * query into search() or the current page. Tag and history taps also record the query through
 * saveSearch(), which rewrites the store and reloads the list. initViews() must run first, because
 * it fills activity, settings and the views that the other methods dereference.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.pelvovex.softin.MainActivity;
import com.pelvovex.softin.R;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment {
    /**
     * Stays false until initViews() has built the pager, so search() ignores calls made before the
     * child fragments exist.
     */
    public boolean ready = false;
    /**
     * Lets showSearchView() skip its work when the search view is already visible;
     * showCountryView() clears it.
     */
    public boolean searchShown = false;
    /**
     * Last query sent to a page. onPageSelected replays it, so a page that becomes current shows
     * results for the same text.
     */
    public String query;
    public VideoFragment videoFragment;
    public PlaylistSearchFragment playlistFragment;
    /**
     * Parsed by splitTags(), which splits only on semicolons. A comma inside an entry stays part
     * of that tag's text.
     */
    public String trendingTags = "Roya Blood;Red Hot Chili Peppers;RaeLynn;Reba McEntire,The Rolling Stones;" +
            "Soundtrack;Sam Hunt;Shawn Mendes;SZA,Sound Track;Sia;Sam Smith;Scotty McCreery;" +
            "Sir Sly;Skillet;Shinedown;Queen;Quality Control;Rae Sremmurd;Rihanna";
    public View searchView, countryView, tabDivider;
    public MainPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TagFlowLayout tagLayout;
    public TagAdapter<String> tagAdapter;
    public LayoutInflater inflater;
    public AlertDialog loadingDialog;
    public InterstitialAd fbInterstitial;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public AppPreferences settings;
    public Activity activity;
    public HistoryAdapter historyAdapter;
    public HistoryStore historyStore;
    public ArrayList<HistoryItem> historyList;
    public View historyLayout;
    public RecyclerView historyRecycler;

    public final void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    /**
     * The isShowing() check makes extra calls from several ad callbacks harmless.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public boolean isAdsEnabled() {
        return true;
    }

    /**
     * Creates a fresh AdMob interstitial for the unit id in resources and loads it. The ad is
     * shown from onAdLoaded, so the loading dialog stays up until a load result arrives.
     */
    public final void showAdMobInterstitial() {
        showLoading();
        // The initialization result is ignored; loading below goes ahead without waiting for this
        // listener.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        if (adMobInterstitial != null)
            adMobInterstitial = null;

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_unitid_intertistial));
        adMobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Sends the show-floating broadcast, the counterpart of the hide broadcast sent in
                // onAdLoaded().
                activity.sendBroadcast(new Intent("action.videotube.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE"));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Without this, the non-cancelable loading dialog would stay on screen after a
                // failed load.
                dismissLoadingDialog();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog closes and the hide-floating broadcast goes out before show() is called
                // on the ad.
                dismissLoadingDialog();
                activity.sendBroadcast(new Intent("action.videotube.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS"));
                adMobInterstitial.show();
            }

        });
        adMobInterstitial.loadAd(AdRequests.create());
    }

    /**
     * Picks the ad library from the stored ads type: 0 uses StartApp, 1 Facebook and 2 AdMob. Any
     * other value shows neither the dialog nor an ad.
     */
    public final void showAdsByType() {
        if (settings.getAdsType() == 0) {
            showLoading();
            showStartAppAd();
        } else {
            if (settings.getAdsType() == 1) {
                showLoading();
                showFacebookInterstitial();
            } else if (settings.getAdsType() == 2) {
                showLoading();
                showAdMobInterstitial();
            }
        }

    }

    /**
     * Destroys any previous interstitial before replacing it, then loads a new one for the stored
     * placement id. The listener travels inside the load config, and the ad is shown only when
     * onAdLoaded fires.
     */
    public final void showFacebookInterstitial() {
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }
        this.fbInterstitial = new InterstitialAd(activity, settings.getFacebookPlacementId());

        InterstitialAdListener fbListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                activity.sendBroadcast(new Intent("action.videotube.playings.INTENT_SHOW_FLOATING_AFTER_ADS_CLOSE"));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Releases the failed ad and closes the dialog; fbInterstitial keeps referencing
                // it until the next call replaces it.
                fbInterstitial.destroy();
                dismissLoadingDialog();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dismissLoadingDialog();
                activity.sendBroadcast(new Intent("action.videotube.playings.INTENT_HIDE_FLOATING_FOR_SHOW_ADS"));
                // The show happens from the load callback, after the dialog has closed and the
                // hide-floating broadcast has gone out, as in the AdMob path.
                InterstitialAd.InterstitialShowAdConfig showAdConfig =
                        fbInterstitial.buildShowAdConfig().build();
                fbInterstitial.show(showAdConfig);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitial
                .buildLoadAdConfig()
                .withAdListener(fbListener)
                .withCacheFlags(CacheFlag.ALL)
                .build();
        fbInterstitial.loadAd(loadAdConfig);

    }

    /**
     * Initializes the SDK on each call and turns off its automatic interstitial and splash, so the
     * only ad shown here is the one loaded below. The loading dialog closes whether the ad is
     * displayed, not displayed, or fails to load.
     */
    public final void showStartAppAd() {
        StartAppSDK.init(activity, getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(activity);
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
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * A run count of 0 means this path has not requested an ad yet. Storing 1 right after the
     * request makes every later call a no-op, whether or not the ad loaded.
     */
    public final void showFirstRunAds() {
        if (settings.getRunCount() == 0) {
            showAdsByType();
            settings.setRunCount(1);
        }
    }

    public void showSearchView() {
        if (!searchShown) {
            searchShown = true;
            searchView.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showSearchView(), this runs unconditionally, and it is the only caller here of the
     * first-run ad.
     */
    public void showCountryView() {
        searchShown = false;
        searchView.setVisibility(View.GONE);
        countryView.setVisibility(View.VISIBLE);
        showFirstRunAds();
    }

    /**
     * Stores the query, then forwards it to the current page: 0 is video and 1 is playlist.
     * Storing it lets a later page switch replay it on the other fragment. Calls made before ready
     * are dropped without storing anything.
     */
    public void search(String query) {
        if (ready) {
            this.query = query;
            int current = viewPager.getCurrentItem();
            switch (current) {
                case 0:
                    videoFragment.onQueryTextChange(query);
                    break;
                case 1:
                    playlistFragment.onQueryTextChange(query);
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_fragment_search, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerHistoryReceiver() call made in initViews().
        activity.unregisterReceiver(historyReceiver);
    }

    /**
     * Order matters here. activity and settings are needed by the pager, history, tag and dialog
     * setup. ready is set only after the pager exists, so search("") then reaches the video page,
     * which is current at start.
     */
    public void initViews(View view) {
        activity = getActivity();
        settings = new AppPreferences(activity);
        searchView = view.findViewById(R.id.view_search);
        countryView = view.findViewById(R.id.view_country);
        initPager(view);
        initHistory(view);
        initTags(view);
        createLoadingDialog();
        ready = true;
        search("");
        registerHistoryReceiver();
    }

    /**
     * Builds a two-page adapter with video at index 0 and playlist at index 1, the indexes that
     * search() and onPageSelected switch on.
     */
    public final void initPager(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());

        List<Fragment> fragments = new ArrayList<>();
        videoFragment = new VideoFragment();
        playlistFragment = new PlaylistSearchFragment();

        fragments.add(videoFragment);
        fragments.add(playlistFragment);
        List<String> titles = new ArrayList<>();
        titles.add("Video");
        titles.add("Playlist");
        pagerAdapter.setPages(fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The offscreen limit equals the page count (2), so both child fragments are kept and
        // either can take onQueryTextChange while not visible.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        videoFragment.onQueryTextChange(query);
                        break;
                    case 1:
                        playlistFragment.onQueryTextChange(query);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager, false);

        tabDivider = view.findViewById(R.id.view_tab_divider);
        tabDivider.setBackgroundColor(AppUtils.getPrimaryColor(activity));
    }

    /**
     * On a tap, a history item searches its trimmed query, copies it into the activity's search
     * box, hides the country view and saves it again. Clear empties the store and reloads the
     * list.
     */
    public void initHistory(View view) {
        historyLayout = view.findViewById(R.id.layout_search_history);
        historyStore = new HistoryStore(activity);
        historyAdapter = new HistoryAdapter(activity);
        historyRecycler = view.findViewById(R.id.recycler_view_history_search);
        historyRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView
                .VERTICAL, false);
        historyRecycler.setLayoutManager(linearLayoutManager);
        historyAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                query = historyAdapter.getItems().get(position).getQuery().trim();
                search(query);
                ((MainActivity) activity).applySearchText(query);
                countryView.setVisibility(View.GONE);
                saveSearch(query);
            }
        });
        historyRecycler.setAdapter(historyAdapter);
        TextView txtClear = view.findViewById(R.id.txt_clear);
        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyStore.clear();
                loadHistory();
            }
        });
        loadHistory();
    }

    /**
     * Replaces historyList with an empty list at once, then fills it from the store's getAll()
     * through a worker. The adapter and visibility change only in onWorkFinished, so the screen
     * keeps the old items until the load completes.
     */
    public void loadHistory() {
        historyList = new ArrayList<>();
        new ActivityWorkerThread(activity) {
            // Each load keeps its own result, so overlapping loads do not show each other's list.
            ArrayList<HistoryItem> loaded;

            @Override
            public void doWork() {
                loaded = historyStore.getAll();
            }

            @Override
            public void onWorkFinished() {
                super.onWorkFinished();
                historyList = loaded;
                historyAdapter.setItems(historyList);
                // An empty result hides the whole history section rather than showing an empty
                // list.
                if (historyList.size() <= 0)
                    historyLayout.setVisibility(View.GONE);
                else historyLayout.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * A tag tap follows the same path as a history tap: search, update the activity's search box,
     * hide the country view and save to history.
     */
    public void initTags(View view) {
        inflater = LayoutInflater.from(activity);
        tagLayout = view.findViewById(R.id.id_flowlayout);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                query = tagAdapter.getItem(position);
                search(query);
                ((MainActivity) activity).applySearchText(query);
                countryView.setVisibility(View.GONE);
                saveSearch(query);
                return true;
            }
        });
        initTrendingTags();
    }

    /**
     * The adapter is rebuilt from trendingTags on each call, so changes to that field appear only
     * after this runs again.
     */
    public final void initTrendingTags() {
        tagAdapter = new TagAdapter<String>(splitTags()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = inflater.inflate(R.layout.item_search_trending, tagLayout, false);
                TextView txtName = view.findViewById(R.id.txt_name);
                txtName.setText(s);
                View root = view.findViewById(R.id.root);
                txtName.setTextColor(Color.WHITE);
                root.setBackground(AppUtils.createButtonBackground(activity, AppUtils.getPrimaryColor(activity)));
                return view;
            }
        };

        tagLayout.setAdapter(tagAdapter);
    }

    /**
     * Example: "A;B;C" gives the three tags A, B and C. A trailing semicolon adds no empty tag,
     * because String.split drops trailing empty strings, but two adjacent semicolons do add one.
     */
    public final ArrayList<String> splitTags() {
        ArrayList<String> tags = new ArrayList<>();
        Collections.addAll(tags, trendingTags.split(";"));
        return tags;
    }

    /**
     * Reloads the history when the search-history action is broadcast; the check matches the
     * single action added to the filter.
     */
    public BroadcastReceiver historyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.videotube.playings.INTENT_SEARCH_HISTORY_NULL")) {
                loadHistory();
            }
        }
    };

    public final void registerHistoryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.videotube.playings.INTENT_SEARCH_HISTORY_NULL");
        activity.registerReceiver(historyReceiver, filter);
    }

    /**
     * Removes the entry that find() returns for this query before adding the new one, so a
     * repeated query is not duplicated. The new item takes the stored search id and the counter
     * moves on: id 7 is used and 8 is stored for the next save. The list is then reloaded.
     */
    public void saveSearch(String name) {
        HistoryItem searchHistoryItem = historyStore.find(name);
        if (searchHistoryItem != null)
            historyStore.remove(searchHistoryItem);
        HistoryItem item = new HistoryItem();
        item.setQuery(name);
        item.setId(settings.getSearchId());
        settings.setSearchId(settings.getSearchId() + 1);
        historyStore.add(item);
        loadHistory();
    }

    /**
     * Builds the loading dialog but does not show it. It is non-cancelable, so only
     * dismissLoadingDialog() closes it, and its window background is transparent so only the
     * inflated layout shows. getWindow() is called after create(), once the dialog's window
     * exists.
     */
    public final void createLoadingDialog() {
        LayoutInflater inflaterDialog = LayoutInflater.from(activity);
        View view = inflaterDialog.inflate(R.layout.view_dialog_loading, null);
        AlertDialog.Builder dialogBuilder = AppUtils.createAlertDialogBuilder(activity);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(view);
        loadingDialog = dialogBuilder.create();
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
