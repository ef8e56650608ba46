package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.print.PrintHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.model.TopicLocations;
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerChinese.utils.FileUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;
import com.mivonia.consumerChinese.utils.TouchImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResourceImageDetail extends BaseFragment implements TextSizeChange {

  /**
   * Toolbar text captured in onAttach before this screen changes it; used as the favourite
   * category fallback and as the title restored in onDetach.
   */
  private String imageDetParentTitle = "";
  private String mUrl = "", mTitle = "", nextFragment = "";
  private LinearLayout mErrorPage;
  private TouchImageView mIvImage;
  TextView ivDescription, imageDetCitationText;
  private TextView imageDetTextView, errtextview2;
  private ImageView ivBmFavorite, ivBmNext;
  private ScrollView scrollView;
  private StorageUtil mStore;
  private DbHelper dbHelper;
  /**
   * Related topic taken from the database record, falling back to the MediaResponse argument when
   * the record leaves them null.
   */
  private String mRelatedTopicName, mRelatedTopicID;

  private LinearLayout mLLLocation;
  RecyclerView locationRecyclerView;
  List < TopicLocations > multiLocation;
  /**
   * multiLocationCount holds topic names and mutiLocationTopic the matching topic ids, index for
   * index, as handed to the location adapter.
   */
  ArrayList< String > multiLocationCount, mutiLocationTopic;
  ProgressBar progress;
  Button button1, button2;

  /**
   * The three favResource lists are parallel, so index i in each describes one favourite
   * (category, title, URL); the four shortcut lists are parallel in the same way, and every add or
   * remove must touch all lists of a group at the same index.
   */
  private List < String > favResource_CategoryList, favResource_TopicList, favResource_UrlList,
      shortcut_TopicList, shortcut_SectionList, shortcut_ChapterList, shortcut_UrlList;
  /**
   * Favourite slots, reloaded from storage on each favourite click and cleared when their name
   * matches an unfavourited title.
   */
  private Favorite1Items favorite1 = null , favorite2 = null, favorite3 = null;

  /**
   * Application context, used among others by loadImage.
   */
  private Context mContext;
  /**
   * Value of the "type" argument; "Images" or "Figures" is swapped for the localized string before
   * being saved as a favourite's category.
   */
  private String parentType = "";
  /**
   * Set once in onCreateView; later clicks do not re-check connectivity.
   */
  Boolean isInternetPresent;
  View mRootView;

  @Override
  public void updateTextSize() {
    // Depends on mRootView having been set by onCreateView.
    new TextViewUiHandler().updateTextViewSizes(mRootView);
  }

  @Override

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    mRootView = inflater.inflate(R.layout.resource_image_detail, container, false);
    // Only the value "figures/images" selects the branch that reads separate "title", "url" and
    // "type" arguments; any other value, or none, uses the "mediaResponse" argument.
    String from = (String) getArguments().getSerializable("SearchActivity");
    mIvImage = mRootView.findViewById(R.id.ivRidImage);

    imageDetTextView = getActivity().findViewById(R.id.toolbartext);
    ImageView mIvShare = mRootView.findViewById(R.id.mIvBmbShare);
    ivBmFavorite = mRootView.findViewById(R.id.mIvBmbFavorite);
    ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
    ImageView mIvBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);

    ivDescription = mRootView.findViewById(R.id.ivDescription);
    ImageView mIvLCAbout = mRootView.findViewById(R.id.mIvLcAbout);
    scrollView = mRootView.findViewById(R.id.svRidScroll);
    locationRecyclerView = mRootView.findViewById(R.id.location_listview);
    mLLLocation = mRootView.findViewById(R.id.mLLLocation);
    mErrorPage = mRootView.findViewById(R.id.mErrorPage);
    errtextview2 = mRootView.findViewById(R.id.errtextview2);
    button1 = mRootView.findViewById(R.id.button1);
    button2 = mRootView.findViewById(R.id.button2);
    progress = mRootView.findViewById(R.id.progress);
    TextView ivTitle = mRootView.findViewById(R.id.mTvTitle);
    imageDetCitationText = mRootView
        .findViewById(R.id.mLCitationText);
    ImageView mIvPrint = mRootView.findViewById(R.id.mIvLcPrint);

    // Connectivity is checked once here and decides between the image and the offline error page
    // for the whole life of the view.
    ConnectionDetector cd = new ConnectionDetector(ResourceImageDetail.this.getActivity()
        .getApplicationContext());
    isInternetPresent = cd.isConnectingToInternet();

    mIvLCAbout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The bundle carries the value nextFragment held before this click; only afterwards is it
        // set, so a later tap on the next arrow opens the About screen again.
        Bundle mBundle = new Bundle();
        mBundle.putString("nextFragment", nextFragment);
        nextFragment = "AboutHomeFragment";
        AboutHomeFragment homeFragment = new AboutHomeFragment();
        homeFragment.setArguments(mBundle);
        addFragment(homeFragment, "AboutHomeFragment", "homeFragment1");
        ivBmNext.setVisibility(View.VISIBLE);
      }
    });

    // mStore, dbHelper and mContext are used by the rest of this method and by the click handlers
    // and loadImage.
    try {
      ConsumerApplication application = (ConsumerApplication) getActivity().getApplication();
      dbHelper = new DbHelper(ResourceImageDetail.this.getActivity()
              .getApplicationContext());
      mStore = StorageUtil.getInstance(ResourceImageDetail.this.getActivity()
              .getApplicationContext());
      mContext = ResourceImageDetail.this.getActivity().getApplicationContext();
    } catch (Exception e) {
      e.printStackTrace();
    }

    /*
     * Stored favourite resource lists
     */
    favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
    favResource_TopicList = mStore.getListString("resourceTopicName_fav");
    favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");
    // Root folder of locally stored content; local image paths are built beneath it.
    File VERSION_2 = new File(ConsumerApplication.filesDirectory,
        Configuration.VERSION2);
    Serializable mediaResponse = getArguments().getSerializable("mediaResponse");
    // false when the offline error page is shown instead of the image
    boolean pageShown = true;

    // Launch from search, where title, URL and category come as separate arguments.
    if (from != null && from.equalsIgnoreCase("figures/images")) {
      mTitle = (String) getArguments().getSerializable("title");
      mUrl = (String) getArguments().getSerializable("url");
      parentType = (String) getArguments().getSerializable("type");
      // Either of these "ImageDefault" values means the image is read from device storage, so no
      // network is needed and the spinner is hidden at once.
      if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
        progress.setVisibility(View.GONE);
        /*
         * Map the remote URL onto the locally stored copy of the file
         */
        try {
          mUrl = (String) getArguments().getSerializable("url");
          int start = mUrl.indexOf("/mmanual-ssq1ci05");
          int end = mUrl.contains("?") ? mUrl.lastIndexOf("?") : mUrl.length();
          mUrl = "file://" + VERSION_2.getAbsolutePath() + mUrl.substring(start, end);
        } catch (StringIndexOutOfBoundsException e) {
          Log.e("ImgUrlException", "Invalid substring indices", e);
        }
      } else if(!isInternetPresent){
        scrollView.setVisibility(View.GONE);
        mErrorPage.setVisibility(View.VISIBLE);
        mErrorPage.bringToFront();
        errtextview2.setText(R.string.not_connected);
        pageShown = false;
      } else {
        scrollView.setVisibility(View.VISIBLE);
        mUrl = (String) getArguments().getSerializable("url");
      }
      // Runs even when offline, since it reads only the local JSON index and the database.
      getImagesList();
    } else {
      // Argument passed as a full MediaResponse; the title comes from it in every sub-case.
      if (mediaResponse instanceof MediaResponse) {
        MediaResponse mr = (MediaResponse) mediaResponse;
        if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
          progress.setVisibility(View.GONE);
          mUrl = mr.getUrl();
          try {
            int start = mUrl.indexOf("/mmanual-ssq1ci05");
            int end = mUrl.contains("?") ? mUrl.lastIndexOf("?") : mUrl.length();
            mUrl = "file://" + VERSION_2.getAbsolutePath() + mUrl.substring(start, end);
          } catch (StringIndexOutOfBoundsException e) {
            Log.e("ImgUrlException", "Invalid substring indices", e);
          }
        } else if(!isInternetPresent){
          scrollView.setVisibility(View.GONE);
          mErrorPage.setVisibility(View.VISIBLE);
          mErrorPage.bringToFront();
          errtextview2.setText(R.string.not_connected);
          pageShown = false;
        } else {
          scrollView.setVisibility(View.VISIBLE);
          mUrl = mr.getUrl();
        }
        mTitle = mr.getTitle();
        getImagesList();
      }
      // Argument passed as a bare URL string, with the title in "figure_name".
      if (mediaResponse instanceof String) {
        mUrl = (String) mediaResponse;

        // Here the try covers the whole branch, so a failed path conversion leaves mUrl as the raw
        // string and is only logged as a warning.
        try {
          mTitle = getArguments().getString("figure_name");
          if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
            progress.setVisibility(View.GONE);
            mUrl = (String) mediaResponse;
            int start = mUrl.indexOf("/mmanual-ssq1ci05");
            int end = mUrl.contains("?") ? mUrl.lastIndexOf("?") : mUrl.length();
            mUrl = "file://" + VERSION_2.getAbsolutePath() + mUrl.substring(start, end);
          } else if(isInternetPresent){
            scrollView.setVisibility(View.VISIBLE);
            mUrl = (String) mediaResponse;
          } else{
            scrollView.setVisibility(View.GONE);
            mErrorPage.setVisibility(View.VISIBLE);
            mErrorPage.bringToFront();
            errtextview2.setText(R.string.not_connected);
            pageShown = false;
          }
        } catch (Exception e) {
          Log.w("EXCEPTION", e);
        }
        getImagesList();
      }
    }

    // The favourite icon shows whether this title is already among the stored favourite titles.
    if (!favResource_TopicList.contains(mTitle)) {
      ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
    } else {
      ivBmFavorite.setImageResource(R.drawable.favoriteactive);
    }


    if (pageShown){
      setAppBarText(Html.fromHtml(mTitle));
    }
    ivTitle.setText(Html.fromHtml(mTitle));
    // Called even when the error page is shown; the image view is then hidden behind it.
    loadImage(mUrl);
    try {
      DbData rdd = dbHelper
          .getSingleDataWithFigureTitle(mTitle);
      if(rdd!=null){
        mRelatedTopicName = rdd.getRelatedTopicName();
        mRelatedTopicID = rdd.getRelatedTopicId();
        if (mRelatedTopicName == null) {
          if ((mediaResponse instanceof MediaResponse)) {
            mRelatedTopicName = ((MediaResponse) mediaResponse)
                    .getTopicName();
          }
        }

        if (mRelatedTopicID == null) {
          if ((mediaResponse instanceof MediaResponse)) {
            mRelatedTopicID = ((MediaResponse) mediaResponse)
                    .getTopicId();
          }
        }
        String figureDesc = rdd.getFiguresDescription();
        if (figureDesc == null) {
          if ((mediaResponse instanceof MediaResponse)) {
            figureDesc = ((MediaResponse) mediaResponse).getDescription();
            if (figureDesc == null) {
              figureDesc = "";
            }
          }
        }
        ivDescription.setText(Html.fromHtml(figureDesc));
        imageDetCitationText.setText(Html.fromHtml(rdd.getFiguresCopyright()));
      }
    } catch (Exception e){
      e.printStackTrace();
    }

    // Print sends the whole scrollable content, not just the image.
    mIvPrint.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
        doPhotoPrint();
      }
    });
    // Opens the screen chosen by nextFragment, stacked on top of this one.
    ivBmNext.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (nextFragment.equals("AboutHomeFragment")) {

          Bundle mBundle = new Bundle();
          mBundle.putString("nextFragment", nextFragment);

          AboutHomeFragment fragInfo = new AboutHomeFragment();
          fragInfo.setArguments(mBundle);
          addFragment(fragInfo, "AboutHomeFragment", "resourceImageDetail");
        }
        else if (nextFragment.equals("RelatedTopic")) {
          if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() || !mRelatedTopicID.equals("") || !mRelatedTopicName.equals("")) {
            // Opens the related topic, passing the name and id found during creation.
            TopicsFragment fragInfo = new TopicsFragment();
            Bundle b = new Bundle();
            b.putString("topicName", mRelatedTopicName);
            b.putString("topicId", mRelatedTopicID);
            fragInfo.setArguments(b);
            addFragment(fragInfo, "resourceImageDetail", "RelatedTopic");
          }
        }
      }
    });

    mIvBmPrevious.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The previous arrow works like the system back button.
        getActivity().onBackPressed();
      }
    });

    try {

      // The reader navigation drawer is hidden while this screen shows; if the activity has no
      // such view, the exception is only printed.
      NavigationView drawer = getActivity().findViewById(R.id.navViewReader);
      drawer.setEnabled(true);
      drawer.setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Shortcut lists are loaded so that unfavouriting a title can also remove its matching
    // shortcut.
    shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
    shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
    shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
    shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

    ivBmFavorite.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // Slots are reread on every click so comparisons use the latest stored values.
        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
        favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);
        mStore.putListString("resourceCategoryName_fav",
            favResource_CategoryList);
        mStore.putListString("resourceTopicName_fav", favResource_TopicList);
        mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

        // Adding appends title, URL and category at the same index so the three lists stay
        // parallel.
        if(!favResource_TopicList.contains(mTitle)) {

          favResource_TopicList.add(mTitle);
          favResource_UrlList.add(mUrl);
          // The category is the localized parentType if one was given (for example "Images"
          // becomes the text of R.string.images, while other values are stored as-is), else the
          // parent toolbar title, else "".
          if (parentType != null && !parentType.equals("")) {
            if (parentType.equals("Images")) {
              parentType = mContext.getString(R.string.images);
            } else if (parentType.equals("Figures")) {
              parentType = mContext.getString(R.string.figures);
            }
            favResource_CategoryList.add(parentType);
          } else if(imageDetParentTitle != null) {
            favResource_CategoryList.add(imageDetParentTitle);
          } else {
            favResource_CategoryList.add("");
          }
          mStore.putListString("resourceCategoryName_fav",
                  favResource_CategoryList);
          mStore.putListString("resourceTopicName_fav", favResource_TopicList);
          mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
          ivBmFavorite.setImageResource(R.drawable.favoriteactive);

        } else if(favResource_TopicList.contains(mTitle)) {
          // Removing uses the first index of the title; any favourite slot naming this title is
          // cleared before the entry leaves all three lists.
          int index = -1;
          index = favResource_TopicList.indexOf(mTitle);
          if(index != -1) {
            if(favorite1 != null && favorite1.getName() != null && favorite1.getName().equals(favResource_TopicList.get(index))) {
              mStore.putObject("Favorite1", null);
            }
            if(favorite2 != null && favorite2.getName() != null && favorite2.getName().equals(favResource_TopicList.get(index))) {
              mStore.putObject("Favorite2", null);
            }
            if(favorite3 != null && favorite3.getName() != null && favorite3.getName().equals(favResource_TopicList.get(index))) {
              mStore.putObject("Favorite3", null);
            }
            favResource_CategoryList.remove(index);
            favResource_TopicList.remove(index);
            favResource_UrlList.remove(index);
            mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
            mStore.putListString("resourceTopicName_fav", favResource_TopicList);
            mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
            // Pinned shortcuts take the first pinnedCount positions, so removing one of them
            // lowers the count. For example, with pinnedCount 3, removing index 1 leaves 2, while
            // removing index 5 leaves 3.
            if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
              int indexOfShortcut = shortcut_TopicList.indexOf(mTitle);
              if(indexOfShortcut != -1) {
                int shortcutPinnedCount = mStore.getInt("pinnedCount");
                if(indexOfShortcut < shortcutPinnedCount) {
                  shortcutPinnedCount--;
                  mStore.setInt("pinnedCount", shortcutPinnedCount);
                }
                shortcut_TopicList.remove(indexOfShortcut);
                shortcut_UrlList.remove(indexOfShortcut);
                shortcut_SectionList.remove(indexOfShortcut);
                shortcut_ChapterList.remove(indexOfShortcut);
                mStore.putListString("medicalTopicUrl_shortcuts",shortcut_UrlList);
                mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
              }
            }
          }
          ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        }
      }
    });

    mIvShare.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
      }
    });

    // Buttons on the offline error page: the first opens Wi-Fi settings and the second leaves this
    // screen.
    button1.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
          FileUtils.openWifiSettings(ResourceImageDetail.this.getActivity());
      }
    });

    button2.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
          getActivity().onBackPressed();
      }
    });

    return mRootView;
  }

  /**
   * Prints a bitmap of the scroll view's content, scaled to fit the page, with the title as the
   * job name.
   */
  private void doPhotoPrint() {
    PrintHelper photoPrinter = new PrintHelper(ResourceImageDetail.this.getActivity());
    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
    Bitmap screenshot = captureScreenshot(scrollView);
    photoPrinter.printBitmap(mTitle, screenshot);
  }

  /**
   * Draws the view into a new ARGB_8888 bitmap of the given size, painting its background first,
   * or white if it has none, so that transparent areas come out white. A width or height of zero
   * makes Bitmap.createBitmap throw IllegalArgumentException.
   */
  public Bitmap getBitmapFromView(View view, int totalHeight,
      int totalWidth) {
    Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth, totalHeight,
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(returnedBitmap);
    Drawable bgDrawable = view.getBackground();
    if (bgDrawable != null) {
      bgDrawable.draw(canvas);
    } else {
      canvas.drawColor(Color.WHITE);
    }
    view.draw(canvas);
    return returnedBitmap;
  }

  /**
   * The locations list is hidden while the bitmap is drawn so it does not appear in the printout,
   * then shown again. The size comes from the scroll view's first child, so content beyond the
   * visible area is included. On any exception null is returned.
   */
  public Bitmap captureScreenshot(View view2) {
    Bitmap returnedBitmap = null;
    try {
      mLLLocation.setVisibility(View.GONE);
      returnedBitmap = getBitmapFromView(scrollView,
          scrollView.getChildAt(0).getHeight(),
          scrollView.getChildAt(0).getWidth());

      view2.setDrawingCacheEnabled(false);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
      mLLLocation.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      Log.w("Exception", e.getMessage());
    }
    return returnedBitmap;
  }

  /**
   * Loads the image into the zoomable view with both memory and network caches bypassed, so each
   * open rereads the file or URL. The spinner is hidden on success and on failure.
   */
  private void loadImage(final String mur) {

    try {
      // Spaces are percent-encoded first, for example "a b.jpg" becomes "a%20b.jpg".
      String murl = mur.replaceAll(" ", "%20");

      Picasso.with(mContext).load(murl)
          .memoryPolicy(MemoryPolicy.NO_CACHE)
          .networkPolicy(NetworkPolicy.NO_CACHE)
          .placeholder(R.drawable.background)
          .error(R.drawable.background).into(mIvImage, new com.squareup.picasso.Callback() {
        @Override
        public void onSuccess() {
          progress.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
          progress.setVisibility(View.GONE);
          // On failure the unencoded string is tried once more, and the connect drawable is shown
          // if that also fails.
          Picasso.with(mContext).load(mur)
              .memoryPolicy(MemoryPolicy.NO_CACHE)
              .networkPolicy(NetworkPolicy.NO_CACHE)
              .placeholder(R.drawable.background)
              .error(R.drawable.connect).into(mIvImage);
        }
      });
    } catch (Exception e) {
      Log.w("Exception", e);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // The toolbar text is read here, before onCreateView and onResume replace it, so onDetach can
    // restore the parent's title.
    super.onAttach(activity);

    try {
      imageDetTextView = activity.findViewById(R.id.toolbartext);
      imageDetParentTitle = imageDetTextView.getText().toString();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDetach() {
    // Picks the app bar title to show once this screen is gone, in three cases: a pending
    // "AboutClicked" flag, a usable parent title, or neither.
    super.onDetach();

    try {
      // The flag is cleared so it affects a single detach; the title shown is this screen's own,
      // or the parent's if no title was set.
      if (mStore.getBoolean("AboutClicked")) {
        mStore.setBoolean("AboutClicked", false);

        if (mTitle != null) {
          setAppBarText(mTitle);
        } else {
          setAppBarText(imageDetParentTitle);
        }
      } else if (!imageDetParentTitle.equalsIgnoreCase("") && !imageDetParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
        if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
          setAppBarText(R.string.videos);
        } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
          setAppBarText(R.string.resources);
        } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
          setAppBarText(R.string.news_commentary);
        } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
          setAppBarText(R.string.favourites);
        } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
          setAppBarText(R.string.calculators);
        } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
          setAppBarText(R.string.setting);
        } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
          setAppBarText(R.string.medical_topics);
        } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
          setAppBarText(R.string.about_the_merck_manuals);
        } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
          setAppBarText(R.string.faq);
        } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
          setAppBarText(R.string.sync_now);
        } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
          setAppBarText(R.string.symptoms);
        } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
          setAppBarText(R.string.emergencies);
        } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
          setAppBarText(getString(R.string.images));
          mStore.setString("ResourceClicked", "Resource");
        } else {
          setAppBarText(imageDetParentTitle);
        }
      } else {
        // With no usable parent title, an "ImagesClicked" launch or the favourite markers decide,
        // and the images title is the default.
        if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")) {
          setAppBarText(getString(R.string.images));
        } else {
          if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
            setAppBarText(R.string.videos);
          } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
            setAppBarText(R.string.resources);
          } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
            setAppBarText(R.string.news_commentary);
          } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
            setAppBarText(R.string.favourites);
          } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
            setAppBarText(R.string.calculators);
          } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
            setAppBarText(R.string.setting);
          } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
            setAppBarText(R.string.medical_topics);
          } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
            setAppBarText(R.string.about_the_merck_manuals);
          } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
            setAppBarText(R.string.faq);
          } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
            setAppBarText(R.string.sync_now);
          } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
            setAppBarText(R.string.symptoms);
          } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
            setAppBarText(R.string.emergencies);
          } else if (mStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite")) {
            setAppBarText(R.string.resources_fav);
          } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
            setAppBarText(R.string.favourites);
          } else {
            setAppBarText(getString(R.string.images));
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    // Shows this screen's title again, for example when coming back from a screen that was added
    // on top.
    super.onResume();
    try {
      imageDetTextView = getActivity().findViewById(R.id.toolbartext);
      setAppBarText(mTitle);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getImagesList(){

    try {
      File localFile = new File(ConsumerApplication.getFilesDirectory(),
              Configuration.VERSION2);
      File localFile_Json = new File(localFile.getAbsolutePath(),
              "Json");
      File imagesFile;
      if(getArguments().getString("Clicked").equalsIgnoreCase("FiguresClicked")) {
        imagesFile = new File(localFile_Json.getAbsolutePath(),
                "figures.json");
      }else {
        imagesFile = new File(localFile_Json.getAbsolutePath(),
                "images.json");
      }
      // A missing content folder pops the back stack, but reading still goes on and its failure is
      // caught below.
      if(!localFile.exists()){
        getFragmentManager().popBackStack();
      }
      String jsonString = HomeActivity.readFile(imagesFile.getAbsolutePath());
      Gson gson = new Gson();
      Type listType = new TypeToken<List<MediaResponse>>(){}.getType();
      List<MediaResponse> mediaResponseList = gson.fromJson(jsonString, listType);
      if(mediaResponseList != null){
        for(int i = 0; i < mediaResponseList.size(); i++){
          MediaResponse mediaResponse = mediaResponseList.get(i);
          // Every matching entry is handled, so with duplicate titles the last one's values remain
          // on screen.
          if(mTitle.equalsIgnoreCase(mediaResponse.getTitle())){
           if(mediaResponse.getTopicLocations() != null){
             List<TopicLocations> list = mediaResponse.getTopicLocations();
             ivDescription.setText(Html.fromHtml(mediaResponse.getDescription()));
             imageDetCitationText.setText(Html.fromHtml(mediaResponse.getCopyright()));
             setListView(list);
           } else {
             DbData rdd = dbHelper
                     .getSingleDataWithFigureTitle(mTitle);
             if(rdd != null){
               mRelatedTopicName = rdd.getRelatedTopicName();
               mRelatedTopicID = rdd.getRelatedTopicId();

               ivDescription.setText(Html.fromHtml(rdd.getFiguresDescription()));
               imageDetCitationText.setText(Html.fromHtml(rdd.getFiguresCopyright()));

               multiLocationCount = new ArrayList<>();
               mutiLocationTopic = new ArrayList<>();
               multiLocationCount.add(mRelatedTopicName);
               mutiLocationTopic.add(mRelatedTopicID);
               callRecyclerAdapter(multiLocationCount,mutiLocationTopic);
             }
           }
          }
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Splits each TopicLocations into a name list and an id list at the same index; a null list
   * gives an empty locations view.
   */
  private void setListView(List<TopicLocations> list1){
    multiLocation = new ArrayList<TopicLocations>();
    multiLocationCount = new ArrayList<String>();
    mutiLocationTopic =new ArrayList<String>();
    multiLocation = list1;
    if(multiLocation!=null) {
      for (int i = 0; i < multiLocation.size(); i++) {
        multiLocationCount.add(multiLocation.get(i).getTopicName());
        mutiLocationTopic.add(multiLocation.get(i).getTopicId());
      }
    }
    callRecyclerAdapter(multiLocationCount,mutiLocationTopic);
  }

  /**
   * A fresh adapter and vertical layout manager are set on every call, replacing any earlier list;
   * the adapter gets the activity's fragment manager so its rows can open topics.
   */
  private void callRecyclerAdapter(ArrayList<String> multiLocationCount, ArrayList<String> multiLocationTopic){
    RecyclerLocationAdapter adapter = new RecyclerLocationAdapter(getActivity(), multiLocationCount, multiLocationTopic, getActivity().getSupportFragmentManager());
    locationRecyclerView.setHasFixedSize(true);
    locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    locationRecyclerView.setAdapter(adapter);
  }

}
