/*
 * Shows and plays one video, from a downloaded MP4 file or streamed from the Brightcove catalog,
 * with its description, citation, related-topic link and a bottom bar for back, favorite and
 * About. onCreateView loads the bundled videos JSON, finds views, applies the orientation layout,
 * then picks local or remote playback from the arguments. Remote playback first gets an account ID
 * and policy key (stored after the first fetch), then asks the catalog for the video and streams
 * its smallest MP4 source. Both paths feed one MediaPlayer that starts in onPrepared; the Fragment
 * lifecycle and the SurfaceHolder callbacks pause, resume, attach and release it. The class also
 * serves as the control interface for VideoControllerView.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.VideoResponse;
import com.mivonia.consumerChinese.model.VideokeyResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.VideoControllerView;
import com.mivonia.consumerChinese.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * The Class VideoPlayFragment is the class to play the selected video either
 * from the local or fetching from the server
 * 
 */
public class VideoPlayFragment extends Fragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
	private static final String TAG = "FragmentCycle";
	private Toolbar toolbar, toolbarView;
	private View mRootView;
	private RelativeLayout home_rel;
	private LinearLayout mErrorPage;
	private Button button1, button2;
	private LinearLayout containerr, videolayout, mLLLocation;
	private ImageView ivBmPrevious, ivBmFavorite, ivBmNext, ivBmReader, ivBmShare,mIvLcAbout;
	/**
	 * parentTitle holds the toolbar title seen in onAttach so onDetach can put it back; name and
	 * id are the title and video ID of the video on screen.
	 */
	private String parentTitle = "", url = "", name = "", id = "";
	private ProgressBar progressBar;
	/**
	 * prepared turns true only in onPrepared; onResume restarts playback only after that.
	 */
	private boolean added = false, prepared;
	boolean destroy;
	private View upperdummy, lowerdummy, leftdummy, rightdummy;
	private RelativeLayout mCommonBottomBar;
	/**
	 * Playback position in milliseconds, saved by onPause while playing and sought to by onResume.
	 */
	private int posi;
	/**
	 * Surface used for displaying the video
	 */
	SurfaceHolder videoHolder;
	/**
	 * nextFragment tells ivBmNext whether the About screen can be reopened; filePresent holds the
	 * text "true" or "false" as returned by VideoUtils.checkVideoFileExist.
	 */
	private String nextFragment = "", mVideopath = "", mVideoURL = "", filePresent = "";
	
	MediaPlayer mediaPlayer;
	private VideoControllerView controller;
	private VideoResponse videoResponse;
	/**
	 * The "videoResponse" argument, either a VideoResponse or a plain String title.
	 */
	private Object obj;
	private List<String> shortcut_TopicList, shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;
	/**
	 * The scroll layout
	 */
	private ScrollView lowerview;
	boolean fullview;
	private Favorite1Items favorite1 = null;
	private Favorite1Items favorite2 = null;
	private ConsumerApplication application;
	private StorageUtil mStore;
	/**
	 * Both names refer to one list parsed from the videos JSON, so the same index selects the same
	 * entry in each.
	 */
	private List<VideoResponse> mVideosFraResponseList, mVideosFraTempMediaList;
	/**
	 * Three parallel lists of stored favorites: category, title and video ID share an index and
	 * must be added to and removed from together.
	 */
	private List<String> favVideos_TopicList, favVideos_CategoryList, favVideos_UrlList;
	private TextView textView, videoDescTopic, mTvRelatedTopic, locationcaption, mLCitationText, errtextview2;
	private String mRelatedTopicName = "", mRelatedTopicID = "", mVideoDesc = "", mLCitation;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The order of the next calls matters: initialization walks the list loaded by
		// getVideojsondata, and getDisplayforTab and setView use views that initialization looks
		// up.
		mRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
		getVideojsondata();
		initialization();
		getDisplayforTab();
		setView();
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConsumerApplication.openWifiSettings();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					getActivity().onBackPressed();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// A VideoResponse says on its own whether the video is online; if it is not, the "path"
		// argument is played as a local file path.
		if (obj instanceof VideoResponse) {
			videoResponse = (VideoResponse) obj;
			name = videoResponse.getName();
			id = videoResponse.getVideoId();
			mVideoDesc = videoResponse.getVasontDescription();
			mLCitation = videoResponse.getCitation();
			mRelatedTopicName = videoResponse.getRelatedTopicName();
			mRelatedTopicID = videoResponse.getRelatedTopicId();
			if (videoResponse.isOnline()) {
				filePresent = "false";
				getvideofromcatalog(id);
			} else {
				filePresent = "true";
				playVideo(mVideopath, "PATH");
			}

		} else {
			// Both branches do the same thing: the String argument is the title, "path" carries
			// the video ID, and local storage is checked for a downloaded file with that title.
			if (mVideoURL.equals("searchType")) {
				name = (String) obj;
				id = getArguments().getString("path");
				filePresent = VideoUtils.checkVideoFileExist(name);
			} else {
				if (obj instanceof String) {
					name = (String) obj;
					id = getArguments().getString("path");
					filePresent = VideoUtils.checkVideoFileExist(name);
				}
			}

			if (filePresent.equals("true")) {
				File storeDirectory = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
				// Downloaded files are named by the title with every character that is not a word
				// character or whitespace stripped, e.g. "Heart: An Overview" becomes "Heart An
				// Overview.mp4" in the downloadvideos folder.
				String filename = name.replaceAll("[^\\w\\s]", "");
				mVideopath = storeDirectory.getAbsolutePath() + "/" + filename + ".mp4";
				playVideo(mVideopath, "PATH");
				mErrorPage.setVisibility(View.GONE);
			} else {
				filePresent = "false";
				getvideofromcatalog(id);
			}
		}
		try {
			textView.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		favVideos_CategoryList = mStore.getListString("videosCategoryName_fav");
		favVideos_TopicList = mStore.getListString("videosTopicName_fav");
		favVideos_UrlList = mStore.getListString("videosTopicUrl_fav");

		mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
		// Opens the About screen for the current video. Playback stops first, and the video's
		// fields go into a VideoResponse so the next screen can rebuild them. The "nextFragment"
		// argument carries the value from before this click; the field is set afterwards so
		// ivBmNext can reopen the screen.
		mIvLcAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlaying();
				Bundle args = new Bundle();
				args.putString("nextFragment", nextFragment);
				args.putString("topicId", mRelatedTopicID);
				args.putString("topicName", mRelatedTopicName);
				VideoResponse response = new VideoResponse();
				response.setVideoId(id);
				response.setName(name);
				response.setVasontDescription(mVideoDesc);
				response.setRelatedTopicId(mRelatedTopicID);
				response.setRelatedTopicName(mRelatedTopicName);
				response.setCitation(mLCitation);
				args.putSerializable("videoResponse", response);
				nextFragment = "AboutHomeFragment";
				AboutHomeFragment mAboutHomeFragment = new AboutHomeFragment();
				mAboutHomeFragment.setArguments(args);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.add(R.id.container_fragment, mAboutHomeFragment, "AboutHomeFragment").addToBackStack("VideoPlayAbout").commit();
				ivBmNext.setVisibility(View.VISIBLE);

			}
		});
		// Favorite
		if (!favVideos_TopicList.contains(name)) {
			ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
		} else {
			ivBmFavorite.setImageResource(R.drawable.favoriteactive);
		}

		shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
		shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
		shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
		shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

		/*Related Topic*/

		mTvRelatedTopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to the related topic when either its ID or its name is non-empty, passing
				// the current video along so the topic screen has its details.
				if (!mRelatedTopicID.isEmpty()
						|| !mRelatedTopicName.isEmpty()
						|| !"".equals(mRelatedTopicID)
						|| !"".equals(mRelatedTopicName)) {
					nextFragment = "VideoPlayFragment";
					stopPlaying();
					TopicsFragment topicfragment = new TopicsFragment();
					Bundle args = new Bundle();
					args.putString("topicId", mRelatedTopicID);
					args.putString("topicName", mRelatedTopicName);
					VideoResponse response = new VideoResponse();

					response.setVideoId(id);
					response.setName(name);
					response.setVasontDescription(mVideoDesc);
					response.setRelatedTopicId(mRelatedTopicID);
					response.setRelatedTopicName(mRelatedTopicName);
					response.setCitation(mLCitation);
					args.putSerializable("videoResponse", response);
					topicfragment.setArguments(args);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.add(R.id.container_fragment, topicfragment).addToBackStack("VideoPlayFragment").commit();
					ivBmNext.setVisibility(View.VISIBLE);
				}
			}
		});

		// Favorite Image Click Function
		ivBmFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The two stored favorite slots are read here and compared by name only when a
				// favorite is removed.
				favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
				favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);

				mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
				mStore.putListString("videosTopicName_fav", favVideos_TopicList);
				mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);
				// Adding appends to all three parallel lists so their indices stay aligned, then
				// saves each one.
				if (!favVideos_TopicList.contains(name)) {
					favVideos_CategoryList.add(getString(R.string.animation));
					favVideos_TopicList.add(name);
					favVideos_UrlList.add(id);

					mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
					mStore.putListString("videosTopicName_fav", favVideos_TopicList);
					mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);
					ivBmFavorite.setImageResource(R.drawable.favoriteactive);
				} else if (favVideos_TopicList.contains(name)) {
					int index = favVideos_TopicList.indexOf(name);
					if (index != -1) {

						// A favorite slot that holds this title is cleared to null in storage so
						// it does not point at a removed favorite.
						if ((favorite1.getName() != null) && (favorite1.getName().equals(favVideos_TopicList.get(index)))) {
							mStore.putObject("Favorite1", null);
						}
						if ((favorite2.getName() != null) && (favorite2.getName().equals(favVideos_TopicList.get(index)))) {
							mStore.putObject("Favorite2", null);
						}

						// Removing at one index from each list keeps the three lists aligned; the
						// removal is the reverse of the append above.
						favVideos_CategoryList.remove(index);
						favVideos_TopicList.remove(index);
						favVideos_UrlList.remove(index);
						mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
						mStore.putListString("videosTopicName_fav", favVideos_TopicList);
						mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

						// The same title is also dropped from the four parallel shortcut lists.
						// The first pinnedCount entries are pinned, so removing one of them lowers
						// the count: with pinnedCount 3, removing index 1 gives 2, while removing
						// index 5 leaves 3.
						if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
							int medicalIndex = shortcut_TopicList.indexOf(name);

							if (medicalIndex != -1) {
								int pinnedCount = mStore.getInt("pinnedCount");

								if (medicalIndex < pinnedCount) {
									int reducecount = pinnedCount - 1;
									mStore.setInt("pinnedCount", reducecount);
								}

								shortcut_TopicList.remove(medicalIndex);
								shortcut_UrlList.remove(medicalIndex);
								shortcut_SectionList.remove(medicalIndex);
								shortcut_ChapterList.remove(medicalIndex);
								mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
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
		ivBmNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts after the About screen has been opened once from this fragment, which
				// sets nextFragment.
				if (nextFragment.equals("AboutHomeFragment")) {
					Bundle args = new Bundle();
					args.putString("nextFragment", nextFragment);
					AboutHomeFragment mAboutHomeFragment = new AboutHomeFragment();
					mAboutHomeFragment.setArguments(args);
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.add(R.id.container_fragment, mAboutHomeFragment, "AboutHomeFragment").addToBackStack("topicFragment").commit();

				}

			}
		});
		ivBmPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// "SearchActivity" tells where the screen was opened from. When it is "videos" the
				// whole activity is closed; otherwise playback stops and the back stack pops. The
				// overlay on VideoFragment is hidden in either case.
				String searchActivity = getArguments().getString("SearchActivity");
				try {
					if (VideoFragment.videoFragm != null) {
						VideoFragment.videoFragm.blockLayout.setVisibility(View.GONE);
					}
					if (searchActivity != null) {
						if (searchActivity.equalsIgnoreCase("videos")) {
							getActivity().finish();
						} else {
							stopPlaying();
							getActivity().onBackPressed();
						}
					} else {
						stopPlaying();
						getActivity().onBackPressed();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		
		// The description, related topic and citation are HTML, so Html.fromHtml renders them; a
		// null related-topic name leaves its caption and link in their layout state.
		if (mVideoDesc != null) {
			videoDescTopic.setText(Html.fromHtml(mVideoDesc));
		} else {
			videoDescTopic.setVisibility(View.GONE);
		}
		if (mRelatedTopicName != null) {
			locationcaption.setVisibility(View.VISIBLE);
			mTvRelatedTopic.setVisibility(View.VISIBLE);
			mTvRelatedTopic.setPaintFlags(mTvRelatedTopic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			mTvRelatedTopic.setText(Html.fromHtml(mRelatedTopicName));
		}
		if (mLCitation != null) {
			mLCitationText.setText(Html.fromHtml(mLCitation));
		}
		// The root view must be focusable and hold focus for the key listener below to receive the
		// back key.
		mRootView.setFocusableInTouchMode(true);
		mRootView.requestFocus();
		mRootView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK: {

						// Back in full screen only leaves full screen and consumes the event.
						// Otherwise playback stops and false lets normal back handling continue.
						if (fullview) {
							toggleFullScreen();
							return true;
						} else {
							stopPlaying();

							return false;

						}
					}
					default:
						break;
					}
				}
				return false;
			}
		});

		return mRootView;
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the orientation weights after a configuration change delivered to this
		// fragment.
		setView();

	}
	/**
	 * Smallest width in dp decides tablet layout, e.g. 1200x1920 px at density 2 is 600x960 dp,
	 * smallest 600, so the location panel gets weight 0.2 and a 10 dp left margin (20 px at that
	 * density).
	 */
	private void getDisplayforTab() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		float density = dm.density;
		float dpHeight = height / density;
		float dpWidth = width / density;
		float smallestWidth = Math.min(dpWidth, dpHeight);

		if (smallestWidth >= 600) {

			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float mWeight = (float) .2;
			mParams.weight = mWeight;
			mLLLocation.setLayoutParams(mParams);

			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams();
			final float mScale = getResources().getDisplayMetrics().density;
			int pixels = (int) (10 * mScale);
			layoutParams.leftMargin = pixels;

		}

	}

	/**
	 * Method stop the video playback
	 */
	private void stopPlaying() {

		// Releasing and nulling the player makes the control methods below return their defaults;
		// nothing in this class creates a new player afterwards, so playback cannot restart in
		// this instance.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Method is to initialize all the components
	 */
	private void initialization() {
		application = (ConsumerApplication) getActivity().getApplication();
		try {
			toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// "path" holds a file path for an offline VideoResponse and a video ID otherwise; it is
		// also matched against catalog IDs below.
		obj = getArguments().getSerializable("videoResponse");
		mVideopath = getArguments().getString("path");
		mVideoURL = getArguments().getString("mVideoURL");
		// Copies description, related topic and citation from the JSON entry whose video ID equals
		// "path", ignoring case; if several match, the last one wins, and an empty list leaves the
		// fields unchanged.
		for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
			if (mVideosFraTempMediaList.get(i).getVideoId().equalsIgnoreCase(mVideopath)) {

				mVideoDesc = mVideosFraResponseList.get(i).getVasontDescription();
				mRelatedTopicID = mVideosFraResponseList.get(i).getRelatedTopicId();
				mRelatedTopicName = mVideosFraResponseList.get(i).getRelatedTopicName();
				mLCitation = mVideosFraResponseList.get(i).getCitation();
			}

		}

		// The player is made here, before onCreateView reaches playVideo, because videopl calls it
		// without a null check.
		mediaPlayer = new MediaPlayer();
		prepared = false;

		controller = new VideoControllerView(getActivity());
		mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);
		errtextview2 = (TextView) mRootView.findViewById(R.id.errtextview2);
		button1 = (Button) mRootView.findViewById(R.id.button1);
		button2 = (Button) mRootView.findViewById(R.id.button2);
		ivBmFavorite = (ImageView) mRootView.findViewById(R.id.mIvBmbFavorite);
		ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
		ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);

		try {
			mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		lowerview = (ScrollView) mRootView.findViewById(R.id.desc_layout);
		upperdummy = (View) mRootView.findViewById(R.id.upperdummy);
		lowerdummy = (View) mRootView.findViewById(R.id.lowerdummy);
		leftdummy = (View) mRootView.findViewById(R.id.left);
		rightdummy = (View) mRootView.findViewById(R.id.right);
		containerr = (LinearLayout) mRootView.findViewById(R.id.video_container);
		videolayout = (LinearLayout) mRootView.findViewById(R.id.videolayout);
		SurfaceView videoSurface = (SurfaceView) mRootView.findViewById(R.id.videoSurface);
		mLCitationText = (TextView) mRootView.findViewById(R.id.mLCitationText);
		mLLLocation = (LinearLayout) mRootView.findViewById(R.id.locationlayout);
		videoDescTopic = (TextView) mRootView.findViewById(R.id.txt_description);
		mTvRelatedTopic = (TextView) mRootView.findViewById(R.id.mTvRelatedTopic);
		locationcaption = (TextView) mRootView.findViewById(R.id.locationcaption);
		mCommonBottomBar = (RelativeLayout) mRootView.findViewById(R.id.mCommonBottomBar);
		progressBar = (ProgressBar) mRootView.findViewById(R.id.progress);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();

		videoHolder = videoSurface.getHolder();
		// Any touch on the video shows the controller; returning false lets the touch continue to
		// other handlers.
		videoSurface.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				controller.show();
				return false;
			}
		});
		// With this callback the player gets the surface's display when the surface is created and
		// drops it when it is destroyed.
		videoHolder.addCallback(this);
		videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * Height-only weights split the vertical space of the parent: each view gets 0 height plus its
	 * share of the weight total. In portrait, with only the video and description visible, 0.8
	 * against 0.8 gives each half; in landscape 1.1 against 0.2 gives the video most of the
	 * height, and the side spacers are shown.
	 */
	public void setView() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			leftdummy.setVisibility(View.VISIBLE);
			rightdummy.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float vWeight = (float) 1.1;
			videoParams.weight = vWeight;
			videolayout.setLayoutParams(videoParams);

			LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float contWeight = (float) .2;
			contParams.weight = contWeight;
			lowerview.setLayoutParams(contParams);

			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float topWeight = (float) .2;
			topParams.weight = topWeight;
			upperdummy.setLayoutParams(topParams);

			LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float bottomWeight = (float) .2;
			bottomParams.weight = bottomWeight;
			lowerdummy.setLayoutParams(bottomParams);
		} else {

			leftdummy.setVisibility(View.GONE);
			rightdummy.setVisibility(View.GONE);

			LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float vWeight = (float) .8;
			videoParams.weight = vWeight;
			videolayout.setLayoutParams(videoParams);

			LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float contWeight = (float) .8;
			contParams.weight = contWeight;
			lowerview.setLayoutParams(contParams);

			LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float topWeight = (float) .5;
			topParams.weight = topWeight;
			upperdummy.setLayoutParams(topParams);

			LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
			float bottomWeight = (float) .5;
			bottomParams.weight = bottomWeight;
			lowerdummy.setLayoutParams(bottomParams);

		}
	}

	/**
	 * Method to pass the video path(Either url/filepath) to the videopl method
	 * 
	 * @param path
	 *            : The path to the file
	 * @param source
	 *            : The type of video accessing either its url/filepath
	 */
	public void playVideo(String path, String source) {

		try {
			// Only "URI" and "PATH" are handled; any other source string plays nothing.
			if ("URI".equals(source)) {
				videopl(Uri.parse(path));
			} else if ("PATH".equals(source)) {
				videopl(path);
			}
		} catch (Exception e) {
			Log.w("EXCEPTION", e);
		}
	}

	/**
	 * Method which plays video by opening the uri
	 * 
	 * @param uri
	 *            : Its the uri of the video
	 */

	private void videopl(Uri uri) {
		// setDataSource is legal only on a player in its idle state; a second call on the same
		// player throws IllegalStateException, which is logged here. Playback begins in onPrepared
		// once asynchronous preparation finishes.
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(getActivity(), uri);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(this);
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			Log.w("EXCEPTION", e);
		}
	}

	/**
	 * Method which plays video by opening the video path
	 * 
	 * @param videopath
	 *            : Acceses the file path for video
	 */

	private void videopl(String videopath) {
		// The file path is also parsed as a Uri, so both overloads end in the same setDataSource
		// call.
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(getActivity(), Uri.parse(videopath));
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(this);
		} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
			Log.w("EXCEPTION", e);
		}
	}

	/**
	 * Method to fetch video from the server based on the videoid
	 * 
	 * @param videoid
	 *            : Video Id of the concerned video selected
	 */
	private void getvideofromcatalog(String videoid) {

		// Without a network, the error page is shown with a not-connected message instead of
		// asking the catalog; the lookup itself uses the id field.
		if (application.isNetworkAvailable())
		{
			callVideoKeyApi();
		} else {
			mErrorPage.bringToFront();
			mErrorPage.setVisibility(View.VISIBLE);
			errtextview2.setText(R.string.not_connected);
		}
	}
	private void callVideoKeyApi() {
		// The Brightcove account ID and policy key are stored after the first fetch. When both are
		// empty they are fetched and stored; when both are set they are reused. When only one is
		// stored, neither branch runs and no request is made.
		if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
			RetrofitRestClient mRestClient = new RetrofitRestClient();
			mRestClient.urlInfoRetrofit(com.mivonia.consumerChinese.config.Configuration.BASE_URL).getvideoKeyResponse("merck-manuals/v1/videokey", new Callback<VideokeyResponse>() {

				@Override
				public void success(VideokeyResponse videokeyResponse, Response response) {

					String accountId = videokeyResponse.getAccountId();
					String policyKey = videokeyResponse.getPolicyKey();
					mStore.setString("videoAccId", accountId);
					mStore.setString("videoPolicyKey", policyKey);
					// After storing the keys, continues to the catalog lookup with them.
					getVideoUrl(accountId, policyKey);

				}

				@Override
				public void failure(RetrofitError error) {
					// On a failed key request the error page is hidden and a toast is shown; the
					// progress bar is removed so the screen stops showing loading.
					mErrorPage.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
				}
			});

		} else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
			getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
		}
	}

	private void getVideoUrl(String accountId, String policyKey) {
		// A catalog lookup by the id field; the callbacks below run when the result or an error
		// arrives.
		com.brightcove.player.edge.Catalog playbackcatalog = new com.brightcove.player.edge.Catalog(new EventEmitterImpl(), accountId, policyKey);
		playbackcatalog.findVideoByID(id, new VideoListener() {

			@Override
			public void onVideo(Video video) {

				video.getStillImageUri();
				mErrorPage.setVisibility(View.GONE);
				try {
					// A downloaded copy takes priority over streaming. For a VideoResponse the
					// file check is redone by its name, and the download folder is created if
					// absent before the path is built.
					if (obj != null) {

						if (obj instanceof VideoResponse) {

							VideoResponse response = (VideoResponse) obj;
							name = response.getName();
							filePresent = VideoUtils.checkVideoFileExist(name);
						}
						if ("true".equals(filePresent)) {
							File storeDirectory = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
							if (!storeDirectory.exists()) {
								storeDirectory.mkdirs();
							}
							String filename = name.replaceAll("[^\\w\\s]", "");
							mVideopath = storeDirectory.getAbsolutePath() + "/" + filename + ".mp4";
							videopl(mVideopath);
						} else {
							filePresent = "false";
							getVideoFromLoop(video);
						}

					} else {

						getVideoFromLoop(video);
					}
				} catch (Exception e) {
					Log.e("Video Play Error", e.getMessage());
				}

			}

			@Override
			public void onError(String error) {
				if (!application.isNetworkAvailable()) {
					mErrorPage.setVisibility(View.VISIBLE);
					errtextview2.setText(R.string.not_connected);
				}
				// "No data" means the server has no such video, so the user is told and the screen
				// is closed.
				if (error.contains("No data") && getActivity() != null) {
					Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + name + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
					getActivity().onBackPressed();
				}
				// A missing or invalid key error clears both stored keys, so callVideoKeyApi takes
				// its fetch branch and then retries the lookup.
				if (error.contains("missing") || error.contains("invalid")) {
					mStore.setString("videoAccId", "");
					mStore.setString("videoPolicyKey", "");
					callVideoKeyApi();
				}
				Log.w("EXCEPTION", error);

			}
		});
	}

	/**
	 * Picks the MP4 source with the smallest "size" property. The sizes are collected in set
	 * iteration order and sorted, then the first source whose size equals the minimum is chosen,
	 * e.g. sizes 500, 200, 800 sort to 200, 500, 800 and the source at position 1 is streamed. The
	 * one-element array holds the chosen index.
	 */
	private void getVideoFromLoop(Video video) {
		int[] index = { 0 };
		Set<Source> mp4Source = video.getSourceCollections().get(DeliveryType.MP4).getSources();
		int length = mp4Source.size();
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < length; i++) {

			Integer size = (Integer) ((Source) mp4Source.toArray()[i]).getProperties().get("size");
			list.add(size);

		}
		Collections.sort(list);

		for (int i = 0; i < list.size(); i++) {

			if ((Integer) ((Source) mp4Source.toArray()[i]).getProperties().get("size") == list.get(0)) {
				index[0] = i;
				break;
			}
		}
		mVideoURL = ((Source) mp4Source.toArray()[index[0]]).getUrl();
		videopl(Uri.parse(mVideoURL));

	}

	/**
	 * Overrides the onAttach method of Android Fragment
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Takes the activity's toolbar title before this fragment changes it, shows the toolbar
		// and sets the home background to white.
		if (activity != null) {
			try {
				textView = (TextView) activity.findViewById(R.id.toolbartext);
				toolbarView = (Toolbar) activity.findViewById(R.id.toolbar);
				toolbarView.setVisibility(View.VISIBLE);
				home_rel = (RelativeLayout) activity.findViewById(R.id.home_rel);
				home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
				parentTitle = textView.getText().toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Overrides the onDetach method of Android Fragment
	 */

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Restores the title seen in onAttach when the fragment leaves its activity.
			textView.setText(parentTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// The player is released with the view, so leaving this screen ends playback.
		stopPlaying();
		super.onDestroyView();
	}

	/**
	 * Overrides the onpause method of Android Fragment
	 */

	@Override
	public void onPause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				// The position is saved only while playing, so a pause from the controller keeps
				// the position saved earlier.
				posi = mediaPlayer.getCurrentPosition();
			}
			mediaPlayer.pause();
		}
		super.onPause();
	}

	/**
	 * Overrides the onResume method of Android Fragment
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Resumes from the saved position whenever the prepared player is not already playing.
		if (mediaPlayer != null && prepared) {
			if (!mediaPlayer.isPlaying()) {
				seekTo(posi);
				mediaPlayer.start();
			}
		}
		try {
			textView.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method used to read the videos json file into the video list
	 */
	private void getVideojsondata() {
		try {

			// If the version folder is absent the back stack is popped, but reading still goes
			// ahead; an IOException leaves both lists empty, so initialization finds no match.
			File versionDir = new File(ConsumerApplication.filesDirectory, com.mivonia.consumerChinese.config.Configuration.VERSION2);

			if (!versionDir.exists())
				getFragmentManager().popBackStack();
			File jsonDir = new File(versionDir.getAbsolutePath(), "Json");
			File videofile = new File(jsonDir.getAbsolutePath(), com.mivonia.consumerChinese.config.Configuration.VIDEOS + ".json");
			String json = HomeActivity.readFile(videofile.getAbsolutePath());
			Gson gson = new Gson();
			Type type = new TypeToken<List<VideoResponse>>() {
			}.getType();
			mVideosFraResponseList = gson.fromJson(json, type);
			VideoUtils.checkVideoExist(mVideosFraResponseList);
			mVideosFraTempMediaList = new ArrayList<VideoResponse>();
			// The new list made on the line before is replaced at once, so both fields refer to
			// the parsed list.
			mVideosFraTempMediaList = mVideosFraResponseList;
		} catch (IOException e) {
			Log.w("EXCEPTION", e);
			mVideosFraResponseList = new ArrayList<VideoResponse>();
			mVideosFraTempMediaList = mVideosFraResponseList;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player can outlive its surface, so the display is attached on each creation and
		// detached on each destruction.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null)
			mediaPlayer.setDisplay(null);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Binding the controller waits for preparation so its duration and position queries reach
		// a player that has a data source.
		controller.setMediaPlayer(this);
		controller.setAnchorView((FrameLayout) mRootView.findViewById(R.id.videoSurfaceContainer));
		mediaPlayer.start();
		prepared = true;
		progressBar.setVisibility(View.GONE);

	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		// Buffering progress is not tracked; the controller always gets 0.
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		// Reports 0 when the player has been released.
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}

	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		} else
			return 0;
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}

	}

	@Override
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void seekTo(int pos) {
		if (mediaPlayer != null)
			mediaPlayer.seekTo(pos);
	}

	@Override
	public void start() {
		if (mediaPlayer != null)
			mediaPlayer.start();

	}

	@Override
	public boolean isFullScreen() {
		// Mirrors fullview, which toggleFullScreen keeps in step with the description's
		// visibility.
		return fullview;
	}

	@Override
	public void toggleFullScreen() {
		// The mode is read from the description's visibility. Entering full screen hides the
		// description, location, bottom bar and toolbar, shows the spacers and turns the
		// backgrounds black with no top margin. Leaving reverses this with a 10 dp top margin,
		// e.g. 30 px at density 3.
		if (lowerview.getVisibility() == View.VISIBLE) {
			lowerview.setVisibility(View.GONE);
			upperdummy.setVisibility(View.VISIBLE);
			lowerdummy.setVisibility(View.VISIBLE);
			containerr.setBackgroundColor(Color.BLACK);
			mCommonBottomBar.setVisibility(View.GONE);
			toolbarView.setVisibility(View.GONE);
			mLLLocation.setVisibility(View.GONE);
			fullview = true;
			home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
			final float mScale = getResources().getDisplayMetrics().density;
			int pixels = (int) (0 * mScale);

			layoutParams.topMargin = pixels;
			mCommonBottomBar.setVisibility(View.GONE);
			toolbarView.setVisibility(View.GONE);

			home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));

		} else {
			lowerview.setVisibility(View.VISIBLE);
			upperdummy.setVisibility(View.GONE);
			lowerdummy.setVisibility(View.GONE);
			mLLLocation.setVisibility(View.VISIBLE);
			mCommonBottomBar.setVisibility(View.VISIBLE);
			toolbarView.setVisibility(View.VISIBLE);

			containerr.setBackgroundColor(Color.WHITE);
			fullview = false;
			home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
			final float mScale = getResources().getDisplayMetrics().density;
			int pixels = (int) (10 * mScale);
			layoutParams.topMargin = pixels;

			mCommonBottomBar.setVisibility(View.VISIBLE);
			toolbarView.setVisibility(View.VISIBLE);
			home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

		}

	}

}
