/*
 * Hosts the app's main screen: a toolbar, a left navigation drawer and a right drawer around a
 * single container, R.id.container_fragment, into which every section fragment is swapped. Launch
 * extras, shortcut intents and drawer taps choose which fragment fills the container.
 * onBackPressed reads the name of the top back-stack entry to set the toolbar menu and to decide
 * how to step back, so the strings passed to addToBackStack work as a shared protocol. On resume
 * it may show an offline-images notice and then a once-a-day "Did you know" dialog, loaded by a
 * background task from a JSON file. Closing that dialog runs a rate-the-app check whose counters,
 * flag and dates live in StorageUtil.
 */
package com.mivonia.consumerChinese.ui.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.constants.Constants;
import com.mivonia.consumerChinese.model.DidYouKnow;
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.ContactUsFragment;
import com.mivonia.consumerChinese.ui.DownloadActivity;
import com.mivonia.consumerChinese.ui.SyncNowFragment;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.about.ContributorsWebView;
import com.mivonia.consumerChinese.ui.about.FAQFragment;
import com.mivonia.consumerChinese.ui.emergency.EmergencyFragment;
import com.mivonia.consumerChinese.ui.emergency.InjuryFragment;
import com.mivonia.consumerChinese.ui.favorites.FavEmergencyFragment;
import com.mivonia.consumerChinese.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.consumerChinese.ui.favorites.FavResourcesFragment;
import com.mivonia.consumerChinese.ui.favorites.FavSymptomsFragment;
import com.mivonia.consumerChinese.ui.favorites.FavVideosFragment;
import com.mivonia.consumerChinese.ui.favorites.FavoritesFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.SectionFragment;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickFactsTopicsFragment;
import com.mivonia.consumerChinese.ui.quickfacts.QuickfactsSectionFragment;
import com.mivonia.consumerChinese.ui.resources.CommonWebView;
import com.mivonia.consumerChinese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerChinese.ui.resources.ResourceFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerChinese.ui.resources.ResourceTableDetail;
import com.mivonia.consumerChinese.ui.search.SearchActivity;
import com.mivonia.consumerChinese.ui.setting.SettingFragment;
import com.mivonia.consumerChinese.ui.symptoms.SymptomsFragment;
import com.mivonia.consumerChinese.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerChinese.ui.video.DownloadedVideo;
import com.mivonia.consumerChinese.ui.video.VideoFragment;
import com.mivonia.consumerChinese.ui.video.VideoPlayFragment;
import com.mivonia.consumerChinese.utils.CustomDrawerLayout;
import com.mivonia.consumerChinese.utils.FileUtils;
import com.mivonia.consumerChinese.utils.InstallerStoreUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the NavigationView listener in onCreate, so onNavigationItemSelected
 * receives every tap in the left drawer.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

  public Toolbar toolbar;
  /**
   * When true, the next popAll() call leaves the back stack untouched and only resets this flag to
   * false, so exactly one clear is skipped. onBackPressed sets it to false before rebuilding
   * favorites. Being static, it is shared across activity instances.
   */
  public static boolean about_stop = false;
  /**
   * Storage keys for whether the daily dialog may appear (read with true as default) and for the
   * month-day key of the day it last appeared.
   */
  private static final String SHOW_DID_YOU_KONW = "show_did_you_know";
  private static final String LAST_DID_YOU_KONW = "last_did_you_know";
  /**
   * Builds the month-day key, two-digit month, a dash and two-digit day, without a year. This key
   * is compared with the stored last-shown day and with each entry's date, so entries repeat every
   * year.
   */
  private static DateFormat dateFormat = new SimpleDateFormat("MM-dd");
  /**
   * Day/month/year pattern used to write app_open_date and to parse it again in getNumberOfDays.
   * If a stored value does not match this pattern, parsing fails and the day count becomes 0.
   */
  @SuppressLint("SimpleDateFormat") private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
  public static String mCurntTabFragm = "";
  private ImageView image;
  MenuItem nav_home,nav_medicaltopics,nav_videos,nav_resources,nav_favorites,nav_syncnow,nav_contentSettings,nav_about,nav_aboutFAQ,nav_downloadedVideso,nav_emergencies,nav_rate_app;
  Menu menu_2;
  private CustomDrawerLayout drawer;
  private StorageUtil mStore;
  private NavigationView navigationView;
  private View header;
  private ConsumerApplication application;
  /**
   * Copy of the stored dilog_open_count, loaded in getRateAppFlag and read by
   * validateAppFlagOpenForFirstTime. The buttons increment the stored value, not this copy, so the
   * copy is current only right after a load.
   */
  public static int dialogOpenCount = 0;
  /**
   * Last "Did you know" dialog. showDidyouknow and showDidYouKnowSettingsDialog dismiss it before
   * building a new one, so this field never leaves two such dialogs open at once.
   */
  private AlertDialog dialog;
  private TextView textView;
  /**
   * Compared in onBackPressed with the size of a stored favorites list; a mismatch clears that
   * screen's cached bundle. This class only reads it.
   */
  public static int count;
  /**
   * nextFragment holds the tag of the most recently attached fragment, set in onAttachFragment,
   * and some favorites back cases overwrite it. It is passed as the nextFragment argument to
   * FavoritesFragment and AboutHomeFragment. fromActivity holds the SearchActivity value from the
   * launch extras.
   */
  private String nextFragment = "", fromActivity = "";
  boolean toShow;
  /**
   * Starts at 1. onResume sets it to 2 before showing the offline-images notice, so that notice
   * appears at most once per activity instance even if onResume runs again before OK is tapped.
   */
  int sample_flag = 1;
  /**
   * UI mode captured in onCreate. onConfigurationChanged compares against it to detect a real
   * day/night switch.
   */
  private int lastUiMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // The UI mode is read and the JS dark-theme flag written before setContentView, so the flag
    // matches the current night setting before this activity creates any fragment.
    lastUiMode = getResources().getConfiguration().uiMode;
    updateDarkThemeInJs();
    setContentView(R.layout.activity_main);
    // From Android R on, content is laid out inside the system bars rather than drawn behind them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
    }
    navigationView = findViewById(R.id.nav_view3);
    header = navigationView.getHeaderView(0);
    image = header.findViewById(R.id.imageView);
    StorageUtil store  = StorageUtil.getInstance(getApplicationContext());
    // The drawer header background follows the stored dark_mode preference, which defaults to
    // false, rather than the system night mode.
    boolean isDarkModeOn = store.getBoolean("dark_mode",false);
    if(isDarkModeOn){
      image.setBackgroundColor(getResources().getColor(R.color.black));
    }
    else{
      image.setBackgroundColor(getResources().getColor(R.color.nav_header_color));
    }
    // Launcher shortcuts need API 25, which matches the RequiresApi level on createShortcuts.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      createShortcuts();
    }
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    application = (ConsumerApplication) getApplication();
    // A launch whose From extra equals notifyFrag, ignoring case, shows SyncNowFragment at once
    // and updates the two sync flags in storage. The routing below still runs afterwards and may
    // replace this fragment, for example when the extras also carry a SearchActivity or
    // NotificationPage key.
    String notifyIntent=getIntent().getStringExtra("From");
    if(notifyIntent!=null && notifyIntent.equalsIgnoreCase("notifyFrag")){
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, new SyncNowFragment()).commit();
      mStore = StorageUtil.getInstance(getApplicationContext());
      mStore.setBoolean("notificationSyncNow",false);
      mStore.setBoolean("homeFragment",true);
    }
    textView = findViewById(R.id.toolbartext);
    textView.setClickable(false);
    mStore = StorageUtil.getInstance(getApplicationContext());
    ImageView ivAmFacebook = findViewById(R.id.ivAmFacebook);
    ImageView ivAmGPlus = findViewById(R.id.ivAmGPlus);
    ImageView ivAmTwitter = findViewById(R.id.ivAmTwitter);
    ImageView ivAmPinterest = findViewById(R.id.ivAmPinterest);
    drawer = findViewById(R.id.drawer_layout);
    // The toggle ties the toolbar's drawer icon to the left drawer. syncState must follow so the
    // icon matches the drawer's current open or closed state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
        R.string.navigation_drawer_close);
    drawer.setDrawerListener(toggle);
    toggle.syncState();
    navigationView.setNavigationItemSelectedListener(this);
    navigationView.setEnabled(true);
    final RelativeLayout headerRL = header.findViewById(R.id.headerRL);
    // Tapping the drawer header goes back to the top level. It clears the back stack unless
    // about_stop is set, and drops every cached favorites bundle and next-screen value so those
    // screens start without old state. HomeFragment is loaded only while Constants.isAppLoaded is
    // false, and an open left drawer is then closed.
    headerRL.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        popAll();
        FavMedicaltopicsFragment.bundle = null;
        FavEmergencyFragment.bundle = null;
        FavSymptomsFragment.bundle = null;
        FavVideosFragment.bundle = null;
        FavResourcesFragment.bundle = null;
        FavoritesFragment.nextBundle = null;
        FavoritesFragment.nextFragment = null;
        if (!Constants.isAppLoaded) {
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.container_fragment, new HomeFragment())
              .commit();
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
          }
        }
    });
    // The end drawer starts locked closed. The back stack listener unlocks it only for
    // TopicsFragment, SymtomsSubTopicFragment, QuickFactsTopicsFragment and InjuryFragment.
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    // onNewIntent is called here by hand because the system delivers it only for later intents.
    // This lets a cold start handle the launch intent's FRAGMENT_TAG and NotificationPage extras
    // too. Any exception during routing is printed and the activity carries on.
    try {
      onNewIntent(getIntent());
      if (getIntent() != null && getIntent().getExtras() != null) {
        Bundle bundle = getIntent().getExtras();
        // Search results carry their result type under the SearchActivity key, and the whole
        // extras bundle becomes the new fragment's arguments. Types match ignoring case, and an
        // unknown type loads nothing here. Only the topics result gets a tag, ChapterFragment, and
        // none of these screens is added to the back stack.
        if (bundle.containsKey("SearchActivity")) {
          fromActivity = bundle.getString("SearchActivity");
          if (fromActivity != null && fromActivity.equalsIgnoreCase("topics")) {
            TopicsFragment topicsFragment = new TopicsFragment();
            topicsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, topicsFragment, "ChapterFragment")
                .commit();
          } else if (fromActivity != null && fromActivity.equalsIgnoreCase("videos")) {
            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
            videoPlayFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, videoPlayFragment)
                .commit();
          } else if (fromActivity != null && fromActivity.equalsIgnoreCase("figures/images")) {
            ResourceImageDetail imageDetail = new ResourceImageDetail();
            imageDetail.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, imageDetail)
                .commit();
          } else if (fromActivity != null && fromActivity.equalsIgnoreCase("3D Models")) {
            Resource3DModelDetail model3DDetail = new Resource3DModelDetail();
            model3DDetail.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, model3DDetail)
                .commit();
          } else if (fromActivity != null && fromActivity.equalsIgnoreCase("tables")) {
            ResourceTableDetail tableDetail = new ResourceTableDetail();
            tableDetail.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, tableDetail)
                .commit();
          } else if (fromActivity != null && fromActivity.equalsIgnoreCase("faq")) {
            FAQFragment faqFragment = new FAQFragment();
            faqFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, faqFragment)
                .commit();
          }
        } else if (bundle.containsKey("NotificationPage")) {
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.container_fragment, new SyncNowFragment())
              .commit();
        }
      } else {
        // With no extras, HomeFragment is loaded only on a fresh start. After a recreate, the
        // FragmentManager restores the earlier fragment from savedInstanceState, and a true
        // isAppLoaded also holds HomeFragment back.
        if (!Constants.isAppLoaded && savedInstanceState == null) {
          getSupportFragmentManager().beginTransaction()
              .replace(R.id.container_fragment, new HomeFragment())
              .commit();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Each social icon passes its web address to openBrowser, which lets whichever app handles
    // ACTION_VIEW open the page.
    ivAmFacebook.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String url = "https://www.facebook.com/ExampleHealthHome/";
        openBrowser(url);
      }
    });
    ivAmGPlus.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String url = "https://plus.google.com/u/0/000000000000000000000";
        openBrowser(url);
      }
    });
    ivAmTwitter.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String url = "https://twitter.com/ExampleHealthHome";
        openBrowser(url);
      }
    });
    ivAmPinterest.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String url = "https://www.pinterest.com/ExampleHealth/";
        openBrowser(url);

      }
    });

    // Only the search item starts an action, opening SearchActivity. Every item click returns
    // true, so each is marked as consumed.
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.search1) {
          Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
          startActivity(intent);
        }
        return true;
      }
    });
    // Runs after every back-stack change and sets the title's breadcrumb state and the
    // right-drawer lock for whatever fragment now sits in the container. Topic, symptom-subtopic
    // and quick-facts screens get a clickable title with an arrow and an unlocked right drawer.
    // Every other screen gets a plain title and a locked drawer, except InjuryFragment, whose
    // drawer is unlocked. Errors are printed and ignored.
    getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        try {
          Fragment fCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
          if (fCurrentFragment!=null && (fCurrentFragment instanceof TopicsFragment || fCurrentFragment instanceof SymtomsSubTopicFragment || fCurrentFragment instanceof QuickFactsTopicsFragment)){
            textView.setClickable(true);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.breadcrumb_arrow,0);
            if(fCurrentFragment instanceof TopicsFragment){
              // This local count shadows the static field. TopicsFragment gets a fresh search
              // menu, and its breadcrumb is rebuilt only while the back stack holds at least one
              // entry.
              int count= getSupportFragmentManager().getBackStackEntryCount();
              toolbar.getMenu().clear();
              toolbar.inflateMenu(R.menu.menu_search);
              if(count != 0){
                ((TopicsFragment) fCurrentFragment).createBreadCrumb();
              }
            }
            else if (fCurrentFragment instanceof HomeFragment){
              toolbar.getMenu().clear();
            }
            else if(fCurrentFragment instanceof SymtomsSubTopicFragment){
              ((SymtomsSubTopicFragment) fCurrentFragment).createBreadCrumb();
            }
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,GravityCompat.END);
          }
          else {
            textView.setClickable(false);
            textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
            if (fCurrentFragment instanceof InjuryFragment){
              drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,GravityCompat.END);
            } else {
              drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

  }

  private void openBrowser(String url) {
    // Starts ACTION_VIEW with the parsed address, so the system picks the browser or app.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
  }

  @Override
  public void onBackPressed() {
    // Handles back in two phases. First the toolbar menu and title are set from the name of the
    // top back-stack entry. Then the press goes, in order, to closing an open drawer, to a rebuild
    // for the favorites and About screens, to the current fragment's internalBackpress, or to
    // popping one entry. The default system handling runs only when the stack is empty.
    int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
    String fragmentTag = "";
    // The name read here is the string given to addToBackStack, not the fragment's tag. With an
    // empty stack no name is read, and the final else branch of the toolbar step applies.
    if (backStackEntryCount >= 1) {
      FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount-1);
      fragmentTag = backEntry.getName();
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    int fragments = fragmentManager.getBackStackEntryCount();
    // Prints every entry name, oldest first, to standard output. Nothing else in the method uses
    // this loop.
    for (int i = 0; i < fragments; ++i) {
      FragmentManager.BackStackEntry fragmentEntry = fragmentManager.getBackStackEntryAt(i);
      System.out.print(fragmentEntry.getName());
    }
    // Entries named homeFragment mark screens opened from the drawer. For them the title is
    // blanked, the toolbar menu is left empty and pending transactions are run at once.
    if(fragmentTag.equals("homeFragment")){

      textView.setText("");
      toolbar.getMenu().clear();
      getSupportFragmentManager().executePendingTransactions();
    }
    else if(fragmentTag.equals("sectionFragment")){
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("emergency")){
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("chapterFragment")){
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("favorites")){
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("favoriteMedicalFragment")){
      // For a favorites sub-screen, the name of that list screen is kept in nextFragment. If the
      // later favorites case runs, it passes this value to FavoritesFragment as its nextFragment
      // argument.
      nextFragment="FavMedicalTopicFragment";
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("resourceFragment")){
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("calculator")){
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("favoriteCalculatorFragment")){
      nextFragment="FavCalculatorsFragment";
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("favoriteResourceFragment")){
      nextFragment="FavResourcesFragment";
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("favoriteNewsFragment")){
      nextFragment="FavNewsFragment";
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("favoriteVideosFragment")){
      nextFragment="FavVideosFragment";
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("labValuesFragment") || fragmentTag.equals("newsFragment") ||
        fragmentTag.equals("resourceCaseStudiesFragment")) {
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("figureResFragment") || fragmentTag.equals("imageResFragment") ||
        fragmentTag.equals("resourceQuizFragment")) {
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("tableResFragment") || fragmentTag.equals("imageResFragment") ||
        fragmentTag.equals("resourceQuizFragment")) {
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else if(fragmentTag.equals("symptomsFragment") || fragmentTag.equals("emergencyFragment") ||
        fragmentTag.equals("newsFragment")) {
      toolbar.getMenu().clear();
      toolbar.inflateMenu(R.menu.menu_search);
    }
    else{
      // Any name not listed above, including the empty-stack case, clears the title and the
      // breadcrumb arrow and shows the search menu.
      textView.setText("");
      textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
      toolbar.getMenu().clear();
      if(!fragmentTag.equals("homeFragment"))
        toolbar.inflateMenu(R.menu.menu_search);
    }
    // The drawer is looked up again here. An open left drawer, then an open right drawer, takes
    // the back press before any navigation, so the back-stack work below runs only when both
    // drawers are closed. The toolbar changes above are applied in every case.
    CustomDrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else if (drawer.isDrawerOpen(GravityCompat.END)) {
      drawer.closeDrawer(GravityCompat.END);
    }else{
      FragmentManager fm = getSupportFragmentManager();
      Fragment f = fm.findFragmentById(R.id.container_fragment);
      if(f!=null){
        // Leaving a video player hides the video block layout of the VideoFragment reached through
        // its static accessor, when that accessor returns one.
        if(f instanceof VideoPlayFragment){
          if(VideoFragment.getVideoFragm()!=null){
            VideoFragment.getVideoFragm().getmVideoBlockLayout().setVisibility(View.GONE);
          }
        }
      }

      if (fragmentTag.equals("favorites")) {
        // Back from a favorites screen rebuilds FavoritesFragment on an empty stack. The cached
        // bundle is dropped when count no longer equals the size of the stored shortcut list.
        // about_stop is cleared so that popAll really pops. The new fragment is then pushed under
        // the name homeFragment, carrying the remembered nextFragment.
        List<String> FavTopics = mStore.getListString("medicalTopicName_shortcuts");
        if (count != FavTopics.size()) {
          FavoritesFragment.nextBundle = null;
        }
        about_stop = false;
        popAll();
        Bundle bundle = new Bundle();
        bundle.putString("nextFragment", nextFragment);
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        favoritesFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, favoritesFragment, "FavoriteFragment").addToBackStack("homeFragment").commit();
      }

      else if (fragmentTag.equals("favoriteMedicalFragment")) {
        // Each favorites sub-screen case follows one pattern. It drops the screen's cached bundle
        // when count differs from the stored list size, queues two pops, then adds a fresh
        // instance under the name favorites. The next back press therefore lands in the favorites
        // case above. The pops and the add are queued in order, so the add runs after both pops.
        List<String> FavTopics = mStore.getListString("medicalTopicName_fav");
        if (count != FavTopics.size()) {
          FavMedicaltopicsFragment.bundle = null;
        }
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavMedicaltopicsFragment(), "FavMedicalTopicFragment").addToBackStack("favorites").commit();
      } else if (fragmentTag.equals("favoriteSymptomsFragment")) {
        List<String> FavSymptopics = mStore.getListString("medicalSymptomTopicName_fav");
        if (count != FavSymptopics.size()) {
          FavSymptomsFragment.bundle = null;
        }
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavSymptomsFragment(), "FavSymptomsFragment").addToBackStack("favorites").commit();
      } else if (fragmentTag.equals("favoriteEmergencyFragment")) {
        List<String> FavEmergency = mStore.getListString("medicalEmergencyTopicName_fav");
        if (count != FavEmergency.size()) {
          FavEmergencyFragment.bundle = null;
        }
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavEmergencyFragment(), "FavEmergenciesFragment").addToBackStack("favorites").commit();
      } else if (fragmentTag.equals("favoriteResourceFragment")) {
        List<String> FavTopics = mStore.getListString("resourceTopicName_fav");
        if (count != FavTopics.size()) {
          FavResourcesFragment.bundle = null;
        }
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavResourcesFragment(), "FavResourcesFragment").addToBackStack("favorites").commit();
      } else if (fragmentTag.equals("favoriteVideosFragment")) {
        List<String> FavTopics = mStore.getListString("videosTopicName_fav");
        if (count != FavTopics.size()) {
          FavVideosFragment.bundle = null;
        }
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FavVideosFragment(), "FavVideosFragment").addToBackStack("favorites").commit();
      } else if (fragmentTag.equals("AboutHome")) {
        // popAll(count - 1) queues two pops; with three entries it pops at i = 3 and i = 2. It
        // runs only when more than one entry exists, and AboutHomeFragment is then pushed again
        // under the name homeFragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
          popAll(getSupportFragmentManager().getBackStackEntryCount()-1);
        }
        Bundle bundle = new Bundle();
        bundle.putString("nextFragment", nextFragment);
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        aboutHomeFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment").commit();
      } else if ("VideoPlayAbout".equals(fragmentTag)) {
        ((AboutHomeFragment) f).internalBackpress();
      } else if(f != null && f instanceof TopicsFragment){
        ((TopicsFragment)f).internalBackpress();
      } else if(f != null && f instanceof QuickFactsTopicsFragment){
        ((QuickFactsTopicsFragment)f).internalBackpress();
      } else if(f != null && f instanceof SymtomsSubTopicFragment){
        ((SymtomsSubTopicFragment)f).internalBackpress();
      } else if(f != null && f instanceof InjuryFragment){
        ((InjuryFragment)f).internalBackpress();
      } else if(f != null && f instanceof CommonWebView){
        ((CommonWebView)f).internalBackpress();
      } else if(f != null && f instanceof ContributorsWebView){
        ((ContributorsWebView)f).internalBackpress();
      } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        // Otherwise one entry is popped. Only with an empty stack does the default handling run,
        // which finishes the activity.
        getSupportFragmentManager().popBackStack();
      } else {
        super.onBackPressed();
      }
    }
  }

  /**
   * Queues one popBackStack per current entry, so the stack is empty once the queue runs; with
   * three entries the loop runs at i = 3, 2 and 1. While about_stop is set, the stack is kept and
   * the flag is reset instead. Errors are printed.
   */
  private void popAll() {
    if (about_stop) {
      about_stop = false;
    } else {
      try {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = count; i >= 1; --i) {
          getSupportFragmentManager().popBackStack();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Queues count - startFrom + 1 pops and keeps startFrom - 1 entries. A startFrom of 1 empties
   * the stack, and a startFrom above count pops nothing.
   */
  private void popAll(int startFrom) {
    try {
      int count = getSupportFragmentManager().getBackStackEntryCount();
      for (int i = count; i >= startFrom; --i) {
        getSupportFragmentManager().popBackStack();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every drawer choice starts from a cleared back stack, subject to about_stop. It forgets all
   * cached favorites state and locks the right drawer before showing the chosen section, and saves
   * the section's name under the Home storage key. Home replaces the container without a
   * back-stack entry. The other sections push an entry named homeFragment, which onBackPressed
   * reads. A tap on an item with no matching branch only clears, then closes the drawer.
   */
  @Override public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();
    popAll();
    FavMedicaltopicsFragment.bundle = null;
    FavEmergencyFragment.bundle = null;
    FavSymptomsFragment.bundle = null;
    FavVideosFragment.bundle = null;
    FavResourcesFragment.bundle = null;
    FavoritesFragment.nextBundle = null;
    FavoritesFragment.nextFragment = null;
    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
    if (id == R.id.nav_home) {
      mStore.setString("Home","HomePage");
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, new HomeFragment(), "HomeFragment").commit();
    } else if (id == R.id.nav_med_topics) {
      mStore.setString("Home","MedicalTopics");
      SectionFragment sectionFragment = new SectionFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, sectionFragment, "SectionFragment").addToBackStack("homeFragment").commit();
    } else if (id == R.id.nav_animate) {
      mStore.setString("Home","Videos");
      toolbar.getMenu().clear();
      VideoFragment videoFragment = new VideoFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment, "VideoFragment").addToBackStack("homeFragment").commit();
    }
    else if (id == R.id.nav_downloadedVideos) {
      mStore.setString("Home","DownloadedVideo");
      DownloadedVideo downloadedVideo = new DownloadedVideo();
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment,downloadedVideo, "DownloadedVideo").addToBackStack("homeFragment").commit();
    }  else if (id == R.id.nav_symptoms) {
      mStore.setString("Home","Symptoms");
      SymptomsFragment symptomsFragment = new SymptomsFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, symptomsFragment, "SymptomsFragment").addToBackStack("homeFragment").commit();
    } else if (id == R.id.nav_emergencies) {
      mStore.setString("Home","Emergency");
      EmergencyFragment rootFragment = new EmergencyFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, rootFragment, "EmergencyFragment").addToBackStack("homeFragment").commit();
    } else if (id == R.id.nav_resources) {
      mStore.setString("Home","Resources");
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, new ResourceFragment()).addToBackStack("homeFragment").commit();
    } else if (id == R.id.nav_didyouknow) {
      // Did you know needs the downloaded JSON, and without it a toast asks for an update. The
      // task starts with no day, so it uses today's key. Once the dialog is shown, that key is
      // also stored as the last-shown day, so the automatic dialog does not come back that day.
      File versionFile = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
      if (!versionFile.exists()) {
        getSupportFragmentManager().popBackStack();
      }
      File jsonFolder = new File(versionFile.getAbsolutePath(), "Json");
      File didYouKnowListJsonFile = new File(jsonFolder.getAbsolutePath(), "Didyouknowlist.json");
      if (!didYouKnowListJsonFile.exists()) {
        Toast.makeText(this, R.string.didyouknow_update_message, Toast.LENGTH_LONG).show();
      } else {
        toolbar.getMenu().clear();
        DidYouKnowAsyncTask mAsynActivity = new DidYouKnowAsyncTask(null, this);
        mAsynActivity.execute();
      }
    } else if (id == R.id.nav_favorites) {
      mStore.setString("Home","Favorites");
      Bundle bundle = new Bundle();
      bundle.putString("nextFragment", "");
      FavoritesFragment favoritesFragment = new FavoritesFragment();
      favoritesFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, favoritesFragment, "FavoriteFragment").addToBackStack("homeFragment").commit();
    } else if (id == R.id.nav_about) {
      mStore.setString("Home","About");
      Bundle bundle = new Bundle();
      bundle.putString("nextFragment", nextFragment);
      AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
      aboutHomeFragment.setArguments(bundle);
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutHomeFragment, "AboutFragment").addToBackStack("homeFragment").commit();
    }  else if (id == R.id.nav_med_quickfacts) {
      mStore.setString("Home","Quick Facts");
      QuickfactsSectionFragment quickfactsSectionFragment = new QuickfactsSectionFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, quickfactsSectionFragment, "SectionFragment").addToBackStack("homeFragment").commit();
    } else if (id == R.id.nav_aboutFAQ) {
      mStore.setString("Home","FAQ");
      toolbar.getMenu().clear();
      // FAQ, Sync now and Contact us are added on top instead of replacing. Whatever fragment the
      // queued pops leave stays attached beneath them until their entry is popped.
      getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("homeFragment").commit();
    } else if (id == R.id.nav_sync) {
      mStore.setString("Home","SyncNow");
      toolbar.getMenu().clear();
      getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("homeFragment").commit();
    }
    else if (id == R.id.contactus) {
      mStore.setString("Home","ContactUs");
      toolbar.getMenu().clear();
      try {
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, new ContactUsFragment(), "ContactUs").addToBackStack("homeFragment").commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }  else if (id == R.id.nav_contentSettings) {
      mStore.setString("Home","Settings");
      SettingFragment settingFragment = new SettingFragment();
      getSupportFragmentManager().beginTransaction().replace(R.id.container_fragment, settingFragment, "SettingsFragment").addToBackStack("homeFragment").commit();
    }
    // The left drawer is closed after every choice, and returning true shows the tapped item as
    // selected.
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Runs for every fragment attached to this activity, including ones restored during
   * super.onCreate before the layout exists. In that case toolbar is null and the menu step is
   * skipped. It records the fragment's tag as nextFragment and resets the toolbar menu: empty for
   * HomeFragment, search for everything else.
   */
  @Override public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    try {
      nextFragment = fragment.getTag();
      textView = findViewById(R.id.toolbartext);
      toolbar = findViewById(R.id.toolbar);
      if(toolbar!=null){
        toolbar.getMenu().clear();
        if(!(fragment instanceof HomeFragment)){
          toolbar.inflateMenu(R.menu.menu_search);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A pending theme change comes before everything else. Night mode is set from dark_mode, the
    // flag is cleared so the next resume continues normally, and the activity is recreated. The
    // rest of onResume is skipped.
    if (Constants.CHANGE_THEME) {
      if (StorageUtil.getInstance(getApplicationContext()).getBoolean("dark_mode", false)) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
      } else {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
      }
      Constants.CHANGE_THEME = false;
      recreate();
      return;
    }
    try {
      // The offline-images notice comes first. Did you know is requested here only when that
      // notice is not pending; otherwise the notice's OK button requests it.
      if (mStore.getBoolean("store_images_offline_diloag")) {
        if (sample_flag == 1) {
          sample_flag = 2;
          createdialog();
        }
      } else {
        didyouknowdialogcall();
      }

      // Repeats the back-stack listener's title and drawer setup for the fragment shown on resume.
      // Here the right drawer is unlocked only for topics and quick facts, and stays locked for
      // the symptom subtopic screen.
      final Fragment fCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
      if (fCurrentFragment!=null && (fCurrentFragment instanceof TopicsFragment || fCurrentFragment instanceof SymtomsSubTopicFragment || fCurrentFragment instanceof QuickFactsTopicsFragment)){
        textView.setClickable(true);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.breadcrumb_arrow,0);
        if(fCurrentFragment instanceof TopicsFragment){
          // For TopicsFragment, the menu reset and breadcrumb rebuild are posted to the main
          // thread to run after 150 ms instead of at once.
          final Handler mHandler = new Handler();
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              toolbar.getMenu().clear();
              toolbar.inflateMenu(R.menu.menu_search);
              ((TopicsFragment) fCurrentFragment).createBreadCrumb();
            }
          }, 150);
        }
        else if (fCurrentFragment instanceof HomeFragment){
          toolbar.getMenu().clear();
        }
        else if(fCurrentFragment instanceof SymtomsSubTopicFragment){
          ((SymtomsSubTopicFragment) fCurrentFragment).createBreadCrumb();
        }
        if(fCurrentFragment instanceof TopicsFragment || fCurrentFragment instanceof QuickFactsTopicsFragment){
          drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,GravityCompat.END);
        } else {
          drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
        }
      }
      else {
        // The video player and image detail screens also get a search menu after the same 150 ms
        // delay. Then the title is made plain and the right drawer locked, as for every screen
        // outside the breadcrumb group.
        if(fCurrentFragment instanceof VideoPlayFragment) {
          final Handler mHandler = new Handler();
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              toolbar.getMenu().clear();
              toolbar.inflateMenu(R.menu.menu_search);
            }
          }, 150);
        }
        else if(fCurrentFragment instanceof ResourceImageDetail){
          final Handler mHandler1 = new Handler();
          mHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
              toolbar.getMenu().clear();
              toolbar.inflateMenu(R.menu.menu_search);
            }
          }, 150);
        }
        textView.setClickable(false);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,GravityCompat.END);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Cleared on every resume that gets past the theme check. onCreate and the header tap load
    // HomeFragment only while it is false.
    Constants.isAppLoaded = false;
  }

  private void didyouknowdialogcall() {
    // Starts the task automatically at most once per day. It runs only when the JSON file exists,
    // show_did_you_know is on (default true) and the stored last day differs from today's
    // month-day key. showDidyouknow alone writes the last day, so on a day with no matching entry
    // the file is read again on every resume.
    File versionFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
    if (!versionFile.exists()) {
      getSupportFragmentManager().popBackStack();
    }
    File jsonFolder = new File(versionFile.getAbsolutePath(), "Json");
    File didYouKnowListJsonFile = new File(jsonFolder.getAbsolutePath(), "Didyouknowlist.json");
    if (didYouKnowListJsonFile.exists()) {
      String lastDay = mStore.getString(LAST_DID_YOU_KONW);
      String today = dateFormat.format(new Date());
      boolean isShowDidYouKnow = mStore.getBoolean(SHOW_DID_YOU_KONW, true);
      if (isShowDidYouKnow && !lastDay.equals(today)) {
        DidYouKnowAsyncTask mAsyncHome = new DidYouKnowAsyncTask(today, this);
        mAsyncHome.execute();
      }
    }
  }

  private void createdialog() {
    // A notice that cannot be cancelled. OK is the only place here that clears
    // store_images_offline_diloag, and it then tries Did you know.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false).setMessage(R.string.dialog_image_offline).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        mStore.setBoolean("store_images_offline_diloag",false);
        didyouknowdialogcall();
        dialog.dismiss();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
    // Text sizes are set after show() because the message view and buttons exist only then. The
    // stored font_size is applied in sp. The negative button is checked for null because this
    // dialog sets none.
    float storeFontSize = StorageUtil.getInstance(getApplicationContext()).getInt("font_size");
    TextView textView = dialog.findViewById(android.R.id.message);
    if (textView != null) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
    Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (button1 != null) {
      button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
    Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    if (button2 != null) {
      button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
  }

  /**
   * Reads a text file line by line and appends a newline after each line. The result ends with a
   * newline unless the file is empty, and CR LF line endings come back as plain newlines. The
   * reader is closed in finally, even when reading throws.
   */
  public static String readFile(String filename) throws IOException {
    BufferedReader reader = new BufferedReader(new FileReader(filename));
    try {
      StringBuilder stringBuilder = new StringBuilder();
      String line = reader.readLine();
      while (line != null) {
        stringBuilder.append(line);
        stringBuilder.append("\n");
        line = reader.readLine();
      }
      return stringBuilder.toString();
    } finally {
      reader.close();
    }
  }

  /**
   * Same line handling as readFile, but for a stream decoded with the platform default charset.
   * Closing the reader also closes the given stream.
   */
  public static String convertStreamToString(InputStream is) throws Exception {
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    String line = null;
    while ((line = reader.readLine()) != null) {
      sb.append(line).append("\n");
    }
    reader.close();
    return sb.toString();
  }

  /**
   * Proceed acts on the stored ImageDefault mode, compared ignoring case. From ImagesOnline, with
   * internet, it sets ContentSettings, switches to ImagesFigureOnly and hands over to
   * DownloadActivity, finishing this activity; without internet it only shows a toast. From
   * on-device, figure-only or no stored mode, it calls getUserOperationMethod.
   */
  private void openContentSettingsDialog(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false)
        .setMessage(message)
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        if(mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")){
          Boolean internet = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
          if (internet) {
            mStore.setBoolean("ContentSettings", true);
            mStore.setString("ImageDefault","ImagesFigureOnly");

            Intent intent = new Intent(getApplicationContext(), DownloadActivity.class);
            startActivity(intent);
            finish();
          }
          else{
            Toast.makeText(getApplicationContext(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
          }
        }
        else if(mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")
            || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")){
          getUserOperationMethod();
        }else if(mStore!=null && mStore.getString("ImageDefault").equalsIgnoreCase("")){
          getUserOperationMethod();
        }
        dialog.dismiss();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
    float storeFontSize = StorageUtil.getInstance(getApplicationContext()).getInt("font_size");
    TextView textView = dialog.findViewById(android.R.id.message);
    if (textView != null) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
    Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (button1 != null) {
      button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
    Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    if (button2 != null) {
      button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
  }

  /**
   * Switches images to online mode. It deletes the images folder under the version folder's
   * ~/media/manual/professional path, stores ImagesOnline and the appDetailText value, regenerates
   * the app detail JS file through FileUtils, clears ContentSettings and shows a toast. Both
   * branches of the network check take these same steps, and an exception is printed and stops the
   * remaining steps of its branch.
   */
  void getUserOperationMethod() {
    if (application.isNetworkAvailable()) {
      try {
        File versionFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!versionFile.exists()) {
          getSupportFragmentManager().popBackStack();
        }
        File mediaFolder = new File(versionFile.getAbsolutePath(), "~");
        File media1 = new File(mediaFolder.getAbsolutePath(), "media");
        File manual = new File(media1.getAbsolutePath(), "manual");
        File professional = new File(manual.getAbsolutePath(), "professional");
        File imagesFolder = new File(professional.getAbsolutePath(), "images");
        deleteRecursive(imagesFolder);
        mStore.setString("ImageDefault","ImagesOnline");
        mStore.setString("appDetailText","\"Min\"");
        FileUtils.appDetailjsFileCreation(getApplicationContext());
        mStore.setBoolean("ContentSettings",false);
        Toast.makeText(getApplicationContext(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
      } catch (Exception e) {

        e.printStackTrace();
      }
    } else {
      try {
        File versionFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!versionFile.exists()) {
          getSupportFragmentManager().popBackStack();
        }
        File mediaFolder = new File(versionFile.getAbsolutePath(), "~");
        File media1 = new File(mediaFolder.getAbsolutePath(), "media");
        File manual = new File(media1.getAbsolutePath(), "manual");
        File professional = new File(manual.getAbsolutePath(), "professional");
        File imagesFolder = new File(professional.getAbsolutePath(), "images");
        deleteRecursive(imagesFolder);
        mStore.setString("ImageDefault","ImagesOnline");
        mStore.setString("appDetailText","\"Min\"");
        FileUtils.appDetailjsFileCreation(getApplicationContext());
        mStore.setBoolean("ContentSettings",false);
        Toast.makeText(getApplicationContext(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Works depth first, deleting children before their folder, because File.delete does not remove
   * a folder that still has contents. A null argument does nothing, and the results of delete are
   * not checked.
   */
  void deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory != null) {
      if (fileOrDirectory.isDirectory()) if (fileOrDirectory.listFiles() != null) {
        for (File child : fileOrDirectory.listFiles()) {
          deleteRecursive(child);
        }
      }
      fileOrDirectory.delete();
    }
  }

  /**
   * Reads and parses the whole JSON list off the main thread and returns the first entry whose
   * date matches the day, or null. It holds the activity weakly, so a pending task does not keep a
   * closed activity in memory. onPostExecute shows nothing once the activity is gone, finishing or
   * destroyed, and shows nothing when no entry matched.
   */
  private static class DidYouKnowAsyncTask extends AsyncTask<Void, Void, DidYouKnow> {
    WeakReference<HomeActivity> activity;
    /**
     * Month-day key to match. Null means today, filled in by doInBackground, and showDidyouknow
     * then stores this field as the last-shown day.
     */
    String day;
    DidYouKnowAsyncTask(String day, HomeActivity activity) {
      this.activity = new WeakReference<>(activity);
      this.day = day;
    }

    @Override protected DidYouKnow doInBackground(Void... voids) {
      File versionFile = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
      File jsonFolder = new File(versionFile.getAbsolutePath(), "Json");
      File didYouKnowListJsonFile = new File(jsonFolder.getAbsolutePath(), "Didyouknowlist.json");
      String listDidYouKnowPath = didYouKnowListJsonFile.getAbsolutePath();
      try (BufferedReader bufferReader = new BufferedReader(new FileReader(listDidYouKnowPath))) {
        Type type = new TypeToken<ArrayList<DidYouKnow>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson builds the list from the reader using the ArrayList<DidYouKnow> type captured by
        // the TypeToken.
        List<DidYouKnow> listDidYouKnow = gson.fromJson(bufferReader, type);
        if (day == null) {
          day = dateFormat.format(new Date());
        }
        for (int i = 0; i < listDidYouKnow.size(); i++) {
          DidYouKnow didYouKnow = listDidYouKnow.get(i);
          // Characters 5 to 9 of each entry's date are compared with the key, which fits a
          // year-first yyyy-MM-dd date. Because the year is ignored, the same entry matches every
          // year, and only the first match is returned.
          if (didYouKnow.getDate().substring(5, 10).equals(day)) {
            return didYouKnow;
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override protected void onPostExecute(DidYouKnow didYouKnow) {
      HomeActivity activity = this.activity.get();
      if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
        if (didYouKnow != null) {
          activity.showDidyouknow(day, didYouKnow);
        }
      }
    }
  }

  private void showDidyouknow(String day, final DidYouKnow didYouKnow) {

    // Shows one entry, its text rendered from HTML. Close goes on to the rate-the-app check, and
    // Learn more opens the entry's topic. The day is stored as last shown once the dialog is up,
    // before the user answers.
    if (dialog != null) {
      dialog.dismiss();
    }
    dialog = new AlertDialog.Builder(this).setCancelable(false)
        .setView(R.layout.dialog_did_you_know)
        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
            getRateAppFlag();
          }
        })
        .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            goToTopicsPage(didYouKnow);
          }
        })
        .show();
    final TextView textView = dialog.findViewById(R.id.content_text);
    textView.setText(Html.fromHtml(didYouKnow.getText()));
    TextView title = dialog.findViewById(R.id.content_title);
    title.setText(didYouKnow.getTitle());

    mStore.setString(LAST_DID_YOU_KONW, day);
  }

  private void goToTopicsPage(DidYouKnow didYouKnow) {
    // The topic name and id go both into the fragment arguments and into storage under topicName
    // and topicId. The fragment is added on top under the back-stack name learn_more, which no
    // name case in onBackPressed handles, so a back press reaches
    // TopicsFragment.internalBackpress.
    TopicsFragment topicsFragment = new TopicsFragment();
    Bundle bundle = new Bundle();
    bundle.putString("topicName", didYouKnow.getTitle());
    bundle.putString("topicId", didYouKnow.getId());
    topicsFragment.setArguments(bundle);
    StorageUtil.getInstance(getApplicationContext()).setString("topicName", didYouKnow.getTitle());
    StorageUtil.getInstance(getApplicationContext()).setString("topicId", didYouKnow.getId());
    try {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container_fragment, topicsFragment, "TopicFragment")
          .addToBackStack("learn_more")
          .commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getRateAppFlag() {
    //Flag 0 -> Default value
    //Flag 1 -> Dialog postponed with Later
    //Flag 2 -> Dialog dismissed

    int flag = StorageUtil.getInstance(getApplicationContext()).getInt("rate_the_app_flag");
    dialogOpenCount = StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count");
    //App open count is increased up to 12
    if (StorageUtil.getInstance(getApplicationContext()).getInt("app_open_count") < 12) {
      StorageUtil.getInstance(getApplicationContext())
          .setInt("app_open_count",
              StorageUtil.getInstance(getApplicationContext()).getInt("app_open_count") + 1);
    }
    int appOpenCount = StorageUtil.getInstance(getApplicationContext()).getInt("app_open_count");
    String appOpendate = StorageUtil.getInstance(getApplicationContext()).getString("app_open_date");
    int appOpenNumberOfdays = 0;
    if (appOpendate.equalsIgnoreCase("")) {
      String currentDate = sdf.format(new Date());
      StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", currentDate);
    } else {
      appOpenNumberOfdays = getNumberOfDays(sdf.format(new Date()), appOpendate);
    }
    validateAppFlagOpenForFirstTime(flag, appOpenCount, appOpenNumberOfdays, appOpendate);
  }

  private void validateAppFlagOpenForFirstTime(int flag, int appOpenCount, int appOpenNumberOfDays, String appOpendate) {
    //The rating dialog is only offered while the open count is at most 3
    if (dialogOpenCount <= 3) {
      if (flag == 0 && appOpenCount >= 11 && appOpenNumberOfDays >= 14) {
        ratingAlertDialog();
        StorageUtil.getInstance(getApplicationContext())
            .setInt("dilog_open_count",
                StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);
      }
      //Flag 1 (Later): show the dialog again after 29 days
      else if (flag == 1 && appOpenNumberOfDays >= 29) {
        ratingAlertDialog();
      }
      //Flag 2 (Dismiss): show the dialog again after 365 days
      else if (flag == 2 && appOpenNumberOfDays >= 365) {
        ratingAlertDialog();
      }
    }
  }

  private void ratingAlertDialog() {
    // Now needs internet and leads to the store confirmation. Without internet, a new copy of the
    // same dialog is built and shown, because a button tap dismisses the current one, and a toast
    // asks the user to connect. Later and Dismiss each add 1 to dilog_open_count and store flag 1
    // or 2, which also restarts the day count.
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false)
        .setTitle(getString(R.string.title_rate_the_app))
        .setMessage(R.string.msg_rate_the_app)
        .setPositiveButton(R.string.action_now, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            boolean internet = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
            if (internet) {
              dialog.dismiss();
              confirmationDialogPlaystore();
            } else {
              AlertDialog alertDialog = builder.create();
              alertDialog.show();
              Toast.makeText(getApplicationContext(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
            }
          }
        })
        .setNegativeButton(R.string.action_later, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            StorageUtil.getInstance(getApplicationContext())
                .setInt("dilog_open_count",
                    StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);
            updatePreferences(1);
          }
        })
        .setNeutralButton(R.string.action_dismiss, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            StorageUtil.getInstance(getApplicationContext())
                .setInt("dilog_open_count",
                    StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);
            updatePreferences(2);
          }
        });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  private void confirmationDialogPlaystore() {
    // No thanks behaves like Later: flag 1, a fresh date and a count raised by 1. Yes with
    // internet opens the store and adds 4 to dilog_open_count. The rating check needs a count of
    // at most 3, so any count from 0 to 3 becomes at least 4 and the rating dialog is not offered
    // again. Without internet the dialog is rebuilt from the builder and shown again.
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);

    builder.setCancelable(false).setMessage(R.string.proceed_outside_app)
        .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            updatePreferences(1);
            StorageUtil.getInstance(getApplicationContext())
                .setInt("dilog_open_count",
                    StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 1);
          }
        }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        boolean internet = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
        if (internet) {
          dialog.dismiss();
          launchMarket();
          StorageUtil.getInstance(getApplicationContext())
              .setInt("dilog_open_count",
                  StorageUtil.getInstance(getApplicationContext()).getInt("dilog_open_count") + 4);
        } else {
          AlertDialog alertDialog = builder.create();
          alertDialog.show();
          Toast.makeText(getApplicationContext(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
        }
      }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
    float storeFontSize = StorageUtil.getInstance(getApplicationContext()).getInt("font_size");
    TextView textView = dialog.findViewById(android.R.id.message);
    if (textView != null) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
    Button button1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    if (button1 != null) {
      button1.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
    Button button2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    if (button2 != null) {
      button2.setTextSize(TypedValue.COMPLEX_UNIT_SP, storeFontSize);
    }
  }
  private void launchMarket() {
    // Hands off to InstallerStoreUtils; a false result is only logged.
    if (!InstallerStoreUtils.launchAppStore(this)) {
      Log.d("AppStore", "App Store doesn't launch");
    }
  }
  private void updatePreferences(int flag) {
    //Flag 0 -> Default value
    //Flag 1 -> Dialog postponed with Later
    //Flag 2 -> Dialog dismissed
    StorageUtil.getInstance(getApplicationContext()).setInt("rate_the_app_flag", flag);
    String currentDate = sdf.format(new Date());
    if (flag == 0) {
      StorageUtil.getInstance(getApplicationContext()).setInt("app_open_count", 0);
      StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", currentDate);
    } else if (flag == 1) {
      StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", currentDate);
    } else if (flag == 2) {
      StorageUtil.getInstance(getApplicationContext()).setString("app_open_date", currentDate);
    }
  }

  /**
   * Returns the first date minus the second in whole days, truncated toward zero by TimeUnit. A
   * first date 14 days after the second gives 14, an earlier first date gives a negative number,
   * and any parse failure gives 0. getRateAppFlag passes today first and the stored date second,
   * so the result is the days since that stored date.
   */
  private int getNumberOfDays(String FirstDate,
      String secondDate) {
    Date fDate, sDate;
    long diff = 0;
    int numberOfDays = 0;
    try {
      fDate = sdf.parse(FirstDate);
      sDate = sdf.parse(secondDate);
      diff = fDate.getTime() - sDate.getTime();
      numberOfDays = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    } catch (Exception e) {
      Log.d("EXCEPTION", e.toString());
      numberOfDays = 0;
    }
    return numberOfDays;
  }
  private void showDidYouKnowSettingsDialog() {
    // No, never stores false for show_did_you_know, which stops the automatic daily dialog in
    // didyouknowdialogcall; Yes stores true. The message is centred after show(), because its view
    // exists only then.
    if (dialog != null) {
      dialog.dismiss();
    }

    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setCancelable(false).setMessage(R.string.didyouknow_settings)
        .setPositiveButton(R.string.no_never, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
            mStore.setBoolean(SHOW_DID_YOU_KONW, false);
          }
        })
        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          mStore.setBoolean(SHOW_DID_YOU_KONW, true);
          }
        });

    final AlertDialog mDialog = builder.show();
    ((TextView) mDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
  }
  @Override
  public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    // The system calls this only for changes that the activity is declared to handle itself. The
    // activity is rebuilt when uiMode differs from the value captured in onCreate and its night
    // bits read plainly day or night. An undefined night setting changes nothing.
    super.onConfigurationChanged(newConfig);
    if(lastUiMode != newConfig.uiMode){
      int uiMode = newConfig.uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
      if(uiMode == android.content.res.Configuration.UI_MODE_NIGHT_NO || uiMode == android.content.res.Configuration.UI_MODE_NIGHT_YES){
        //Day or night mode changed, rebuild the activity
        this.recreate();
      }
    }
  }

  private void updateDarkThemeInJs() {
    // Masks the night bits out of uiMode and tells FileUtils whether they read night.
    // UI_MODE_NIGHT_UNDEFINED therefore counts as not dark.
    int uiMode = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
    boolean isDark = uiMode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    FileUtils.updateDarkThemeInJs(isDark);
  }

  @RequiresApi(api = Build.VERSION_CODES.N_MR1)
  private void createShortcuts() {
    ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
    Icon icon1 = Icon.createWithResource(this, R.drawable.ic_topic_icon);
    Icon icon2 = Icon.createWithResource(this, R.drawable.ic_search_icon);
    Icon icon3 = Icon.createWithResource(this, R.drawable.ic_favorites_icon);

    Intent intent1 = new Intent(this, HomeActivity.class);
    intent1.setAction(Intent.ACTION_VIEW);
    intent1.putExtra("FRAGMENT_TAG", "medical_fragment");
    ShortcutInfo shortcut1 = new ShortcutInfo.Builder(this, "medical_fragment_shortcut")
            .setShortLabel(getString(R.string.medical_topics))
            .setIntent(intent1)
            .setIcon(icon1)
            .build();

    Intent intent2 = new Intent(this, HomeActivity.class);
    intent2.setAction(Intent.ACTION_VIEW);
    intent2.putExtra("FRAGMENT_TAG", "favorites_fragment");
    ShortcutInfo shortcut2 = new ShortcutInfo.Builder(this, "favorites_fragment_shortcut")
            .setShortLabel(getString(R.string.favourites))
            .setIntent(intent2)
            .setIcon(icon3)
            .build();

    Intent intent3 = new Intent(this, SearchActivity.class);
    intent3.setAction(Intent.ACTION_VIEW);
    ShortcutInfo shortcut3 = new ShortcutInfo.Builder(this, "dynamic_shortcut_id_2")
            .setShortLabel(getString(R.string.search))
            .setIntent(intent3)
            .setIcon(icon2)
            .build();
    List<ShortcutInfo> shortcuts = Arrays.asList(shortcut1, shortcut2, shortcut3);
    shortcutManager.setDynamicShortcuts(shortcuts);
  }
  private void openFragment(Fragment fragment) {
    // Replaces the container without a back-stack entry, so back from the opened screen does not
    // return to the one it replaced.
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.container_fragment, fragment);
    transaction.commit();
  }
  public void updateFontSize() {
    // Applies the stored font size first to the drawer titles, then to the current fragment.
    // HomeFragment is checked first and returns early; any other fragment is updated only if it
    // implements TextSizeChange.
    setTalkback();
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    if (fragment instanceof HomeFragment) {
      ((HomeFragment) fragment).updateTextSize();
      return;
    }
    if (fragment instanceof TextSizeChange) {
      ((TextSizeChange) fragment).updateTextSize();
    }
  }
  private void setTalkback() {
    // Looks up the drawer items into fields, then gives every item counted by menu.size() an
    // AbsoluteSizeSpan over its whole title. The size is font_size in density-independent pixels,
    // as the true argument selects, and it replaces any size the title had before.
    menu_2 = navigationView.getMenu();
    nav_home = menu_2.findItem(R.id.nav_home);
    nav_medicaltopics = menu_2.findItem(R.id.nav_med_topics);
    nav_videos = menu_2.findItem(R.id.nav_animate);
    nav_resources = menu_2.findItem(R.id.nav_resources);
    nav_favorites = menu_2.findItem(R.id.nav_favorites);
    nav_syncnow = menu_2.findItem(R.id.nav_sync);
    nav_contentSettings = menu_2.findItem(R.id.nav_contentSettings);
    nav_about = menu_2.findItem(R.id.nav_about);
    nav_aboutFAQ = menu_2.findItem(R.id.nav_aboutFAQ);
    nav_downloadedVideso = menu_2.findItem(R.id.nav_downloadedVideos);

    int size = menu_2.size();
    for(int i=0; i<size; i++) {
      MenuItem item = menu_2.getItem(i);
      SpannableString spanString = new SpannableString(menu_2.getItem(i).getTitle().toString());
      spanString.setSpan(new AbsoluteSizeSpan(StorageUtil.getInstance(getApplicationContext()).getInt("font_size"),true), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      item.setTitle(spanString);
    }
  }
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null && bundle.containsKey("NotificationPage")) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, new SyncNowFragment())
                .commit();
      }
      String fragmentTag = intent.getStringExtra("FRAGMENT_TAG");
      if (fragmentTag != null) {
        switch (fragmentTag) {
          case "medical_fragment":
            openFragment(new SectionFragment());
            break;
          case "favorites_fragment":
            openFragment(new FavoritesFragment());
            break;
        }
      }
    }
  }
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_fragment);
    if (!(fragment instanceof HomeFragment)) {
      getMenuInflater().inflate(R.menu.menu_search, menu);
    }
    updateFontSize();
    return true;
  }
}
