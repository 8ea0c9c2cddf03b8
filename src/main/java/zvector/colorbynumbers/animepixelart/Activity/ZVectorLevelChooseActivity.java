/*
 * Shows the four groups of pixel-art levels as swipeable pages, each page a two-column grid with a
 * tab strip above it, plus a navigation drawer, a banner ad, a rewarded-ad manager and three daily
 * wake-up alarms. Start-up runs in a chain: onCreate builds the pages in initViews and fills group
 * 0 with blank-bitmap levels through prepareData. LazyLoad(0) then loads all images in the
 * background and copies their pixels into those bitmaps. Its onPostExecute calls finishLoad, which
 * does the same for groups 1 to 3. A level click records its position and adapter, and onResume
 * later redraws that one level and refreshes its progress.
 */
package zvector.colorbynumbers.animepixelart.Activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zvector.colorbynumbers.animepixelart.Adapter.ZVectorColorPagerAdapter;
import zvector.colorbynumbers.animepixelart.Adapter.ZVectorImageAdapter;
import zvector.colorbynumbers.animepixelart.R;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.Tools.CTool;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds.ZVectorRewardedManager;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZAds.ZVectorServerConfig;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorColorMap;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorLevel;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerImg;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZVectorPixerReader;
import zvector.colorbynumbers.animepixelart.ZvectorUtil.ZvectorExtension.ZVectorApplication;

/**
 * This is where u can choose the level that u want to solve :v
 */

public class ZVectorLevelChooseActivity extends AppCompatActivity {

    /**
     * Created in onCreate but added to ad_container only once an ad has loaded; pause, resume and
     * destroy are passed to it from the matching lifecycle methods.
     */
    private AdView mAdView; //banner

    /**
     * Set in cancelAlarm, which runs on every onCreate and removes the notification with id
     * ID_NOTIFI.
     */
    private NotificationManager mNoMan; // manage notifications
    public static final int ID_NOTIFI = 70;

    private ViewPager mViewpager; //can swipe to choose group

    /**
     * Also the offscreen page limit, so every group page stays alive; initViews creates this many
     * pages, but finishLoad names groups 1 to 3 by hand, so both must change together.
     */
    private static final int NUM_OF_LEVEL = 4; // total group

    private SmartTabLayout mViewPagerTab; // for each group -> will have a tab

    private ZVectorColorPagerAdapter mAdapter; //viewpagerAdapter

    //for drawer item, for access from anywhere

    private ArrayAdapter<String> mAdapterDrawer;
    private ListView mDrawerList; // list view drawer item
    private DrawerLayout mDrawerLayout; // layout drawer ListView

    private ActionBarDrawerToggle mDrawerToggle;

    //color map of the image being prepared
    private ZVectorColorMap mColorMap;

    /**
     * Hours passed to setAlarm, which fires at minute 30, second 5 of the hour, so 8 means
     * 8:30:05.
     */
    public static final int MORNING = 8; // 8AM
    public static final int AFTERNOON = 11; // 11AM
    public static final int NIGHT = 20; // 8PM

    /**
     * Index equals group number; the pager adapter is given this same list, so pages appear only
     * after initViews fills it and notifies.
     */
    private ArrayList<RecyclerView> mRecyclerListView = new ArrayList<>(); //recyclerView contain gridView

    /**
     * Position within mSelectedAdapter's list; it is never reset to -1, so every later resume
     * refreshes that level again.
     */
    private int mCurrentSelected = -1; //if it != -1 -> reload the clicked level on resume

    private ZVectorImageAdapter mSelectedAdapter; //adapter of the group the level was clicked in

    private int mPageSelected = 0;//indicate the current group active now

    /**
     * Order matters: initViews must fill mRecyclerListView before prepareData(0) and LazyLoad(0)
     * read index 0, and setupDrawer must run before onPostCreate calls syncState.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zvector_level_activity_layout);
        setupConsentInformation();//consent for banner ads
        cancelAlarm();//cancel the shown notification
        // The second argument is each alarm's PendingIntent request code, so the three alarms stay
        // separate.
        setAlarm(MORNING, 0);//push notification at 8:30AM
        setAlarm(AFTERNOON, 1);//push notification at 11:30AM
        setAlarm(NIGHT, 2);//push notification at 8:30PM
        new ZVectorRewardedManager(this); //load rewarded video ads

        //drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawer();
        mDrawerList = (ListView) findViewById(R.id.navList);
        addDrawerItems();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Positions follow the order of the array in addDrawerItems.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        CTool.gotoChannel(ZVectorLevelChooseActivity.this, "0000000000000000000");
                        break;
                    case 1:
                        CTool.gotoApp(ZVectorLevelChooseActivity.this, getPackageName());
                        break;
                    case 2:
                        startActivity(new Intent(ZVectorLevelChooseActivity.this, ZvectorPrivacyActivity.class));
                        break;
                    case 3:
                        try {
                            // getPackageInfo throws when that package is not installed, so the
                            // catch opens the group's web page instead.
                            getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/000000000000000")));
                        } catch (Exception e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/000000000000000")));
                        }
                        break;

                }
            }
        });

        //end load drawer layout

        //start load banner ads
        mAdView = new AdView(this);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.ad_container);
        // Without the container or with ads turned off in the server config, the view is never
        // loaded, but it is still non-null, so the lifecycle calls still reach it.
        if (layout != null && ZVectorServerConfig.getConfigsIsOnAds()) {
            mAdView.setAdUnitId(getString(R.string.admob_banner_id_list));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // If onAdLoaded runs again for a later ad, this check keeps the view from
                    // being added to the layout twice.
                    if (mAdView.getParent() == null) {
                        layout.addView(mAdView);
                    }
                }
            });
            mAdView.loadAd(new AdRequest.Builder().build());

        }
        //end loading banner ads

        //viewpager + recyclepager init -> swipe to change the group of pictures[viewpager] , each group
        //will have list image is divided to multi page
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mViewpager.setOffscreenPageLimit(NUM_OF_LEVEL);

        //init recycle view in viewpager
        mAdapter = new ZVectorColorPagerAdapter(this, mRecyclerListView);
        mViewpager.setAdapter(mAdapter);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onResume uses this to make the page shown clickable again.
                mPageSelected = position;
                // Resets every tab to the unselected colour, then colours only the chosen one.
                for (int i = 0; i < NUM_OF_LEVEL; ++i) {
                    TextView view = (TextView) mViewPagerTab.getTabAt(i);
                    view.setTextColor(getResources().getColor(R.color.tab_unselected));
                }
                TextView view = (TextView) mViewPagerTab.getTabAt(position);
                view.setTextColor(getResources().getColor(R.color.tab_selected));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //end init

        initViews();

        //init data for the first group
        prepareData(0, ((ZVectorImageAdapter) mRecyclerListView.get(0).
                getAdapter()).getListItem());

        //loading thread
        new LazyLoad(0).execute();
    }

    /**
     * Runs only on Lollipop and later; both callbacks ignore the result, so nothing here waits on
     * consent before loading ads.
     */
    private void setupConsentInformation() {
        //this consent for google ads
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                }
            });
        }
    }

    private void cancelAlarm() {
        mNoMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNoMan.cancel(ID_NOTIFI);
    }


    /**
     * Schedules one exact wake-up broadcast at timeTrigger:30:05, either today or a day later. The
     * whole current hour is compared: at 9:10 with trigger 8, 9 is not below 8, so it fires
     * tomorrow at 8:30:05; at 8:10 with trigger 8 it also goes to tomorrow. Below KitKat nothing
     * is scheduled.
     */
    private void setAlarm(int timeTrigger, int prId) {

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timeTrigger);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 5);
        Intent intent = new Intent("android.intent.com.zvector.colorbynumbers.sandboxpixels.ACTION_WAKEUP");
        // FLAG_UPDATE_CURRENT with the same request code returns the same PendingIntent, so the
        // cancel below removes any earlier alarm before it is set again.
        PendingIntent pending = PendingIntent.getBroadcast(this, prId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarm.cancel(pending);

        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());
        int currentHour = calNow.getTime().getHours();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (currentHour < timeTrigger) {
                alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
            } else {
                alarm.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pending);
            }
        }

    }


    /**
     * The toggle invalidates the options menu on each open and close so the menu is rebuilt for
     * the drawer's state.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addDrawerItems() {
        String[] osArray = {"More Game", "Rate Us", "Policy Privacy", "Join Group"};
        mAdapterDrawer = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, osArray);
        mDrawerList.setAdapter(mAdapterDrawer);

    }

    /**
     * Builds one page per group: a RecyclerView with a two-column grid and an adapter over an
     * empty list, which prepareData fills later. A click stores the position and that group's
     * adapter for onResume and disables clicks on the view until onResume turns them back on for
     * the shown page.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {

        //inflate a recycleview. Each pageView will depend on gridView
        //after that add the recycle view into pageView

        LayoutInflater layoutInflater = getLayoutInflater();
        for (int i = 0; i < NUM_OF_LEVEL; ++i) {
            //inflate a recycleview. Each pageView will depend on gridView
            final RecyclerView view = (RecyclerView) layoutInflater.inflate(R.layout.zvector_image_layout, null);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            view.setLayoutManager(layoutManager);

            ArrayList<ZVectorLevel> zVectorLevels = new ArrayList<>();
            final ZVectorImageAdapter recyclerAdapter = new ZVectorImageAdapter(this, zVectorLevels);
            view.setItemViewCacheSize(10);
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            recyclerAdapter.setOnItemClickListenner(new ZVectorImageAdapter.OnClickItemListener() {
                @Override
                public void OnItemClick(int pos) {
                    mCurrentSelected = pos;
                    mSelectedAdapter = recyclerAdapter;
                    view.setClickable(false);
                }
            });

            view.setAdapter(recyclerAdapter);

            mRecyclerListView.add(view);
        }

        // The pager adapter shares mRecyclerListView, so this makes the new pages visible.
        mAdapter.notifyDataSetChanged();

        //tab init

        mViewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        mViewPagerTab.setBackgroundResource(R.color.colorPrimary);
        mViewPagerTab.setViewPager(mViewpager);
        // Tab 0 is coloured here because onPageSelected is not called for the first page.
        TextView view = (TextView) mViewPagerTab.getTabAt(0);

        view.setTextColor(getResources().getColor(R.color.tab_selected));

        //end tab init
    }


    /**
     * Runs on a LazyLoad background thread and copies each level's colour map into its bitmap one
     * pixel at a time, so a 32×32 map costs 1024 setPixel calls.
     */
    private void loadData(ArrayList<ZVectorLevel> creativectLevels) {

        for (int m = 0; m < creativectLevels.size(); ++m) {
            for (int i = 0; i < creativectLevels.get(m).getColorMap().getWidth(); ++i) {
                for (int j = 0; j < creativectLevels.get(m).getColorMap().getHeight(); ++j) {
                    creativectLevels.get(m).getmBimap().setPixel(i, j, creativectLevels.get(m).getColorMap().getPixel(i, j));
                    creativectLevels.get(m).setIsLoaded(true);
                }
            }
        }
    }

    /**
     * Refreshes one level after the player returns. It redraws the bitmap from its colour map and
     * copies progress and the watch-ads flag from the application's image entry at
     * getPositionInList. It then redraws only that grid cell on the UI thread. It runs on the
     * thread started in onResume.
     */
    private void loadDataAtPosition(final int pos, final ZVectorImageAdapter recyclerAdapter, ArrayList<ZVectorLevel> creativectLevels) {

        if (creativectLevels.size() == 0 || creativectLevels == null) {
            creativectLevels = prepareData(pos, creativectLevels);
        }
        for (int i = 0; i < creativectLevels.get(pos).getColorMap().getWidth(); ++i) {
            for (int j = 0; j < creativectLevels.get(pos).getColorMap().getHeight(); ++j) {
                creativectLevels.get(pos).getmBimap().setPixel(i, j, creativectLevels.get(pos).getColorMap().getPixel(i, j));
                creativectLevels.get(pos).setProgress(ZVectorApplication.getInstance(this).ZVectorPixerImgs.get(creativectLevels.get(pos).getPositionInList()).getProcess());
                creativectLevels.get(pos).setRequireWatchAds(ZVectorApplication.getInstance(this).ZVectorPixerImgs.get(creativectLevels.get(pos).getPositionInList()).isWatchAds());

            }
        }
        //must reload at specific thread[main thread]
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerAdapter.notifyItemChanged(pos);

            }
        });
    }

    /**
     * Adds to list one level per image whose path starts with the group digit, so a path starting
     * with "2" goes to group 2. Each level gets a blank ARGB bitmap the size of its colour map.
     * Nothing is cleared first, so a second call for the same list adds the levels again. It
     * returns the same list it was given.
     */
    private ArrayList<ZVectorLevel> prepareData(final int lv, ArrayList<ZVectorLevel> list) {
        List<ZVectorPixerImg> images = ZVectorApplication.getInstance(this).ZVectorPixerImgs;
        // When the application has no images yet, CTool status is reset and every image is loaded
        // before the scan.
        if (ZVectorApplication.getInstance(this).ZVectorPixerImgs == null || ZVectorApplication.getInstance(this).ZVectorPixerImgs.size() == 0) {
            CTool.resetStatus();
            CTool.loadImages(this, CTool.ALL);
        }

        int x = 0;
        for (int i = 0; i < images.size(); ++i) {
            String name = images.get(i).getPath();
            // Only the first character is compared, so only groups 0 to 9 can match, and an empty
            // path would throw.
            if (name.substring(0, 1).equals(String.valueOf(lv))) {
                x++;
                mColorMap = images.get(i).getCombineMap();
                ZVectorPixerReader.ColorPixelListFromColorMap(mColorMap);
                Bitmap bitmap = Bitmap.createBitmap(mColorMap.getWidth(), mColorMap.getHeight(), Bitmap.Config.ARGB_8888);
                ZVectorLevel level = new ZVectorLevel(lv, bitmap, i, mColorMap, images.get(i).getProcess(), false, images.get(i).isWatchAds());
                list.add(level);

                // x counts this group's matches, so posUpdate is the new level's index among them:
                // the third match redraws cell 2.
                final int posUpdate = x - 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerListView.get(lv).getAdapter().notifyItemChanged(posUpdate);
                    }
                });


            }
        }

        return list;
    }


    /**
     * Runs only from LazyLoad(0), on its background thread, before group 0's pixels are copied.
     */
    private void init() {
        CTool.loadImages(this, CTool.ALL);

    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        // Clicks were turned off on the clicked page in initViews; only the page now shown is
        // turned back on.
        mRecyclerListView.get(mPageSelected).setClickable(true);
        if (mCurrentSelected != -1) {
            // Read here, so the thread refreshes the clicked level in its own group whatever page
            // is shown.
            final int pos = mCurrentSelected;
            final ZVectorImageAdapter adapter = mSelectedAdapter;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadDataAtPosition(pos, adapter, adapter.getListItem());
                }
            }).start();

        }

        super.onResume();
    }

    /**
     * Called on the main thread from LazyLoad(0)'s onPostExecute, after all images and group 0 are
     * loaded. It fills the lists for groups 1 to 3, then starts a pixel copy for each.
     */
    public void finishLoad() {
        prepareData(1, ((ZVectorImageAdapter) mRecyclerListView.get(1).
                getAdapter()).getListItem());
        prepareData(2, ((ZVectorImageAdapter) mRecyclerListView.get(2).
                getAdapter()).getListItem());
        prepareData(3, ((ZVectorImageAdapter) mRecyclerListView.get(3).
                getAdapter()).getListItem());

        // execute() uses AsyncTask's default executor, which on newer platforms runs these tasks
        // one after another on a single background thread.
        new LazyLoad(1).execute();
        new LazyLoad(2).execute();
        new LazyLoad(3).execute();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the state has been restored, so the drawer icon matches whether the drawer
        // is open.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Copies one group's bitmaps in the background; group 0 first loads all images, and only group
     * 0 continues the chain through finishLoad when it is done.
     */
    private class LazyLoad extends AsyncTask<Object, Void, Void> {
        private int level;

        public LazyLoad(int level) {
            this.level = level;
        }

        @Override
        protected Void doInBackground(Object... params) {
            if (level == 0) {
                init();
            }
            loadData(((ZVectorImageAdapter) mRecyclerListView.get(level).getAdapter()).getListItem());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (level == 0) {
                finishLoad();
            }

        }
    }
}
