/*
 * Shows one table page from the downloaded content folder in a WebView, highlights and scrolls to
 * the requested entry, and lets the user step through page history, open the about screen and
 * toggle the table as a favourite. onCreateView finds the views, then setWebView works out the
 * page path from the arguments and loads it. It also prepares the favourite lists and the list of
 * topics that cite the table, and installs a WebViewClient that routes links and injects jQuery
 * scripts after each load. Favourites, pinned favourites and shortcuts live in StorageUtil as
 * parallel string lists kept aligned by index, and onClick writes them back on each favourite tap.
 * The shared toolbar title is replaced while the fragment is shown and restored in onDetach from
 * flags that other screens leave in the same store.
 */
package com.mivonia.consumerChinese.ui.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.model.MediaResponse;
import com.mivonia.consumerChinese.model.TopicLocations;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that also listens for the bar buttons and for TextSizeChange. setWebView, the
 * WebViewClient callbacks, onClick and onDetach share its fields, so setWebView must have filled
 * the favourite and shortcut lists before the favourite button is used.
 */
public class ResourceTableDetail extends Fragment implements View.OnClickListener, TextSizeChange {

	static RecyclerView favoritesRecyclerView;
	RecyclerView locationRecyclerView;
	/**
	 * Panel holding the topic-location list; getImagesList shows or hides it depending on the
	 * matching tables.json entry.
	 */
	LinearLayout mLocationLinear;
	private WebView tableDetWebView;
	private ImageView tableDetNext, tableDetFavorite;
	private RelativeLayout tableDetBarLayout;
	/**
	 * Content root folder, the files directory plus Configuration.VERSION2. The WebViewClient
	 * compares link URLs against its absolute path to tell pages in the content folder from other
	 * links.
	 */
	private File tableDetFroot;
	/**
	 * tableDetParentTitle is the toolbar text captured before this screen replaced it, used as a
	 * fallback in onDetach. tableDetTitle is the table title, which also becomes the URL fragment
	 * and the key in the favourite lists.
	 */
	private String tableDetParentTitle = "", tableDetTitle = "";
	/**
	 * Favourite lists (category, title, url) and shortcut lists (title, url, section, chapter) are
	 * parallel: one index describes one entry across its group. Every add or remove must touch all
	 * lists of a group at that same index, or entries get mixed up.
	 */
	private List<String> tableDetFavResource_CategoryList, tableDetFavResource_TopicList, tableDetFavResource_UrlList, tableDetShortcut_TopicList, tableDetShortcut_UrlList, tableDetShortcut_SectionList, tableDetShortcut_ChapterList;
	/**
	 * True while the in-memory favourite lists hold an appended entry for this table that has not
	 * been saved yet; the next favourite tap saves it and clears the flag.
	 */
	private boolean tableDetAdded = false;
	private StorageUtil tableDetStore;
	private ConsumerApplication tableDetApplication;
	private TextView tableDetTextView;
	/**
	 * tableDetNextFragment becomes "AboutHomeFragment" once the about icon is tapped, so Next can
	 * reopen that screen. tableDetSection_id is the page path relative to the content root, with
	 * query and fragment. tableDetTagString is the anchor id taken from the argument before the
	 * fragment is replaced by the title.
	 */
	private String tableDetNextFragment = "", tableDetSection_id = "", tableDetTagString = "";
	private View tableDetRootView;
	/**
	 * Topic names and ids from the matching tables.json entry, kept as two parallel lists for the
	 * location adapter.
	 */
	List<TopicLocations> multiLocation;
	ArrayList<String> multiLocationCount, mutiLocationTopic;
	public static RecyclerView getFavoritesRecyclerView() {
		return favoritesRecyclerView;
	}

	/**
	 * Called through TextSizeChange. It applies the new size by passing the root view inflated in
	 * onCreateView to TextViewUiHandler, so it relies on onCreateView having run.
	 */
	@Override
	public void updateTextSize() {
		TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
		textViewUiHandler.updateTextViewSizes(tableDetRootView);
	}

	/**
	 * Reads the current toolbar text as the parent title before setWebView overwrites it with the
	 * table title. Then it runs initialization and setWebView in that order, because setWebView
	 * uses the views that initialization finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tableDetTextView = getActivity().findViewById(R.id.toolbartext);
		tableDetParentTitle = tableDetTextView.getText().toString();
		tableDetRootView = inflater.inflate(R.layout.res_table_layout, container, false);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		initialization();
		setWebView();
		return tableDetRootView;
	}

	private String mTagTopicid = "", section_id = "";

	/**
	 * Finds the bar and WebView views and wires the five bar buttons to onClick. An exception is
	 * only logged and leaves the remaining fields null.
	 */
	private void initialization() {
		try {
			tableDetApplication = (ConsumerApplication) getActivity().getApplication();
			tableDetStore = StorageUtil.getInstance(getActivity().getApplicationContext());
			ImageView mIvLcAbout = tableDetRootView.findViewById(R.id.mIvLcAbout); /*Top bar*/
			tableDetWebView = tableDetRootView.findViewById(R.id.wvFcwWebVw); /*WebView*/

			ImageView mIvBmbShare = tableDetRootView.findViewById(R.id.mIvBmbShare); /*Bottom bar*/
			tableDetFavorite = tableDetRootView.findViewById(R.id.mIvBmbFavorite);
			tableDetNext = tableDetRootView.findViewById(R.id.mIvBmbNext);
			ImageView tableDetPrevious = tableDetRootView.findViewById(R.id.mIvBmbPrevious);
			tableDetBarLayout = tableDetRootView.findViewById(R.id.pBarLayout);
			locationRecyclerView = tableDetRootView.findViewById(R.id.location_listview);
			mLocationLinear = tableDetRootView.findViewById(R.id.mLocationLinear);

			mIvLcAbout.setOnClickListener(this);
			mIvBmbShare.setOnClickListener(this);
			tableDetPrevious.setOnClickListener(this);
			tableDetNext.setOnClickListener(this);
			tableDetFavorite.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Hides the WebView until the page has loaded, configures it, and works out which file and
	 * anchor to load from the arguments. It also prepares favourites, topic locations, the
	 * link-routing client and the shortcut lists that onClick uses later.
	 */
	private void setWebView() {
		setVisibilityForWebView(false);
		// Used together with overview mode and wide viewport below, so the page opens zoomed out
		// to its full width while pinch zoom stays available.
		tableDetWebView.setInitialScale(1);
		// Force dark follows the app's night mode only when the WebView supports the feature; an
		// undefined night-mode value leaves the setting untouched.
		if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
			switch (getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) {
				case android.content.res.Configuration.UI_MODE_NIGHT_YES:
					WebSettingsCompat.setForceDark(tableDetWebView.getSettings(),
							WebSettingsCompat.FORCE_DARK_ON);
					break;
				case android.content.res.Configuration.UI_MODE_NIGHT_NO:
					WebSettingsCompat.setForceDark(tableDetWebView.getSettings(),
							WebSettingsCompat.FORCE_DARK_OFF);
					break;
			}
		}
		// JavaScript and DOM storage are needed by the jQuery scripts injected in onPageFinished.
		// File access lets the WebView read pages from the content folder.
		tableDetWebView.getSettings().setJavaScriptEnabled(true);
		tableDetWebView.getSettings().setAllowFileAccess(true);
		tableDetWebView.getSettings().setAllowContentAccess(true);
		tableDetWebView.getSettings().setDomStorageEnabled(true);
		tableDetWebView.getSettings().setLoadsImagesAutomatically(true);
		tableDetWebView.getSettings().setBuiltInZoomControls(true);
		tableDetWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		tableDetWebView.getSettings().setDisplayZoomControls(false);
		tableDetWebView.getSettings().setSupportZoom(true);

		if (!tableDetWebView.getSettings().getLoadWithOverviewMode()) {
			tableDetWebView.getSettings().setLoadWithOverviewMode(true);
		}
		if (!tableDetWebView.getSettings().getUseWideViewPort()) {
			tableDetWebView.getSettings().setUseWideViewPort(true);
		}
		tableDetWebView.setWebChromeClient(new WebChromeClient());

		/*Loading the Html*/
		Serializable object = getArguments().getSerializable("mediaResponse");
		String fileName;
		// A MediaResponse argument carries both the topic id and the title; for topic "abc" and
		// title "T1" the path becomes "abc.html?src=tables#T1".
		if (object instanceof MediaResponse) {
			MediaResponse mediaResponse = (MediaResponse) object;
			fileName = mediaResponse.getTopicId();
			mediaResponse.getTableUrl();
			tableDetTitle = mediaResponse.getTitle();
			tableDetSection_id = fileName + ".html?src=tables#" + tableDetTitle;
		} else if (object instanceof String) {
			fileName = getArguments().getString("topicId");
			tableDetTitle = (String) object;
			// A favourite passes the stored page id; search passes the bare topic id, which gets
			// the same form as above.
			tableDetSection_id = fileName != null && !fileName.contains(".html") ? fileName + ".html?src=tables#" + tableDetTitle : fileName;
		}

		// Splits an id such as "abc.html?src=tables#t5" into the page "abc.html" and the tag "t5",
		// and rebuilds it as "abc.html?src=tables#" plus the title. If "#" is the last character,
		// index 1 does not exist and the exception leaves tableDetSection_id unchanged, while
		// mTagTopicid has already been set.
		if (tableDetSection_id != null && tableDetSection_id.contains("#")) {
			try {
				// Splitting on "?" returns the whole string when there is no query, so
				// "abc.html#t5" also yields the page "abc.html".
				mTagTopicid = tableDetSection_id.split("#")[0].split("\\?")[0];
				tableDetTagString = tableDetSection_id.split("#")[1];
				tableDetSection_id = mTagTopicid + "?src=tables#" + tableDetTitle;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Page path resolved under the content root, which is also kept in tableDetFroot for the
		// link checks in the WebViewClient.
		File TopicFroot = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
		tableDetFroot = TopicFroot;
		String path = tableDetSection_id;
		File file = new File(TopicFroot.getAbsolutePath(), path);
		String url = file.getAbsolutePath();
		try {
			tableDetWebView.loadUrl("file://" + url);
		} catch (Exception e) {
			e.printStackTrace();
		}


		/*Show the title on the toolbar*/
		if (tableDetTextView != null) {
			// The title may contain HTML markup, so it is parsed before display.
			tableDetTextView.setText(Html.fromHtml(tableDetTitle));
		}

		/**
		 * List of arrays used to add and remove it on its respective position
		 */
		tableDetFavResource_CategoryList = tableDetStore.getListString("resourceCategoryName_fav");
		// If the title is already a favourite, the icon shows active. Otherwise an entry for this
		// table is appended to the lists in memory only, so a single tap on the favourite icon
		// commits it (see onClick).
		tableDetFavResource_TopicList = tableDetStore.getListString("resourceTopicName_fav");
		tableDetFavResource_UrlList = tableDetStore.getListString("resourceTopicUrl_fav");
		if (tableDetFavResource_TopicList.contains(tableDetTitle)) {
			tableDetFavorite.setImageResource(R.drawable.favoriteactive);
		} else {
			tableDetFavResource_TopicList.add(tableDetTitle);
			tableDetFavResource_UrlList.add(tableDetSection_id);
			tableDetFavResource_CategoryList.add(getString(R.string.tables));
			tableDetAdded = true;
		}
		/*Show the topic locations of this table*/
		getFromSearchList();
		// Every link goes through shouldOverrideUrlLoading, and the page is revealed only after
		// onPageFinished has run.
		tableDetWebView.setWebViewClient(new WebViewClient() {
			// Shows the progress bar at each load start and shows Next only while the WebView has
			// forward history.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				tableDetBarLayout.setVisibility(View.VISIBLE);
				if (tableDetWebView.canGoForward()) {
					tableDetNext.setVisibility(View.VISIBLE);
				} else {
					tableDetNext.setVisibility(View.GONE);
				}
			}

			// Always returns true, so the WebView never follows a link by itself. External links
			// ask for confirmation and open in another app through ACTION_VIEW. Links under the
			// content root are checked on disk, and anything else is loaded into this view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String finalUrl) {
				try {
					File TopicFroot = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
					String path = TopicFroot.getAbsolutePath();

					// Any URL containing "http" counts as external. With no network, nothing
					// happens and the tap is consumed.
					if (finalUrl.contains("http")) {
						if (tableDetApplication.isNetworkAvailable()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setCancelable(false).
									setMessage(R.string.proceed_outside_app).
									setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
									startActivity(intent);
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();

							// The dialog's message view and buttons exist only after show(), so
							// the stored font size is applied afterwards, with each view
							// null-checked.
							float fontSize = StorageUtil.getInstance(getActivity()).getInt("font_size");
							TextView textView = alert.findViewById(android.R.id.message);
							if (textView != null) {
								textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
							}

							Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
							if (positiveButton != null) {
								positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
							}

							Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
							if (negativeButton != null) {
								negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
							}
						}
					} else if (finalUrl.contains("file://" + tableDetFroot.getAbsolutePath() + "/")) {
						// The part after the content root is URL-decoded; for example, a link
						// ending in "/a%20b.html" yields "a b.html".
						String mNextPath = URLDecoder.decode(finalUrl.split("file://" + tableDetFroot.getAbsolutePath() + "/")[1], "UTF-8");
						try {
							// With an anchor, only the page part is checked for existence, and the
							// full decoded URL including the anchor is loaded in place. A missing
							// page makes the tap do nothing.
							if (mNextPath.contains("#")) {
								mNextPath = mNextPath.split("#")[0];
								if (new File(TopicFroot.getAbsolutePath(), mNextPath).exists()) {
									String mServiceUrl = "file:" + path + "/" + URLDecoder.decode(finalUrl.split("file://" + tableDetFroot.getAbsolutePath() + "/")[1], "UTF-8");
									view.loadUrl(mServiceUrl);
								} else {
									return true;
								}
							} else {
								// Without an anchor, an existing .html page opens as a medical
								// topic. "abc.html" becomes topic id "abc", which is passed to
								// TopicsFragment and stored under "topicId", and that fragment is
								// added on top of this one with a back-stack entry. Other existing
								// files load in this WebView.
								if (new File(TopicFroot.getAbsolutePath(), mNextPath).exists()) {
									if (URLDecoder.decode(finalUrl.split("file://" + tableDetFroot.getAbsolutePath() + "/")[1], "UTF-8").contains(".html")) {
										String pageToLoad = mNextPath.replace(".html", "");
										TopicsFragment medicalTopicDetail = new TopicsFragment();
										Bundle bundle = new Bundle();
										bundle.putString("topicId", pageToLoad);
										medicalTopicDetail.setArguments(bundle);
										StorageUtil.getInstance(getActivity()).setString("topicId", pageToLoad);
										getFragmentManager().beginTransaction().add(R.id.container_fragment, medicalTopicDetail, "tableDetail").addToBackStack("tableResFragment").commit();
									} else {
										String mServiceUrl = "file:" + path + "/" + URLDecoder.decode(finalUrl.split("file://" + tableDetFroot.getAbsolutePath() + "/")[1], "UTF-8");
										view.loadUrl(mServiceUrl);
									}
								} else {
									return true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						view.loadUrl(finalUrl);
					}

					// Next appears if the new load leaves forward history; hiding it is left to
					// onPageStarted and onPageFinished.
					if (tableDetWebView.canGoForward()) {
						tableDetNext.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			// Updates Next, injects the highlight-and-scroll script and hides the progress bar.
			// The WebView is revealed 200 ms after the load finishes.
			@Override
			public void onPageFinished(WebView view, final String url) {
				String modifiedUrl = "";
				if (tableDetWebView.canGoForward()) {
					tableDetNext.setVisibility(View.VISIBLE);
				} else {
					tableDetNext.setVisibility(View.GONE);
				}

				// A URL containing "false" targets the anchor saved from the argument, through
				// javaScriptString. Otherwise the inline script below targets the current URL
				// fragment, which on the first load is the table title set in setWebView.
				if (url.contains("false")) {
					modifiedUrl = url.split("#")[0];
					modifiedUrl = modifiedUrl + "#" + tableDetTagString;
					final String jsString = javaScriptString(tableDetTagString);
					view.loadUrl(jsString);
				} else {
					// After one second, an element outside every FHead, GHead, HHead and EHead
					// section is clicked directly. Otherwise the enclosing section of the first
					// matching kind, checked in the order F, E, G, H, is expanded before the
					// click. Either way its offset parent turns white and loses its click
					// handlers, show-tab buttons are hidden, and the page scrolls to 20 px above
					// the element; the script relies on jQuery in the page.
					view.loadUrl("javascript:(function() { " +
							"var currentHref = location.href.split('#')[1];" +
							"setTimeout(function() {" +
							"if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { " +
							"document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
							"} else {" +
							"if($('#'+currentHref).parents('section.FHead').length) {" +
							"$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
							"}else if($('#'+currentHref).parents('section.EHead').length) {" +
							"$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
							"}else if($('#'+currentHref).parents('section.GHead').length) {" +
							"$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
							"} else {" +
							"$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
							"} " +
							"}" +
							"$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 1000);" +
							"})()");
				}
				if (tableDetBarLayout != null && tableDetBarLayout.getVisibility() == View.VISIBLE) {
					tableDetBarLayout.setVisibility(View.GONE);
				}
				// The parent receives modifiedUrl, which stays empty unless the "false" branch
				// rebuilt it with the saved anchor.
				super.onPageFinished(view, modifiedUrl);
				// Handler() binds to the looper of the calling thread, here the main thread that
				// delivers WebView callbacks, so the reveal runs on the UI thread.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(this);
						setVisibilityForWebView(true);
					}
				}, 200);
			}
		});
		/*Get the list from storage for check it has any shortcuts*/
		tableDetShortcut_TopicList = tableDetStore.getListString("medicalTopicName_shortcuts");
		tableDetShortcut_UrlList = tableDetStore.getListString("medicalTopicUrl_shortcuts");
		tableDetShortcut_SectionList = tableDetStore.getListString("medicalSectionName_shortcuts");
		tableDetShortcut_ChapterList = tableDetStore.getListString("medicalChapterName_shortcuts");

	}

	/**
	 * Captures the toolbar text when attaching, before onCreateView repeats the same read. A
	 * failure, such as the toolbar view not being found, is only logged.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity != null) {
			try {
				tableDetTextView = activity.findViewById(R.id.toolbartext);
				tableDetParentTitle = tableDetTextView.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restores the toolbar title on detach, and the first matching check wins. An "AboutClicked"
	 * flag shows the table title again and resets the flag. Otherwise the stored "Home" value
	 * picks a section title, and the "ResourceClicked", "HomeFav" and "HomeRecycleFav" flags or
	 * the captured parent title serve as fallbacks. Any exception is only logged and leaves the
	 * title unchanged.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			/*Restore the toolbar title*/
			if (tableDetStore.getBoolean("AboutClicked")) {
				// Next is shown so it can reopen the about screen after returning from it.
				tableDetNext.setVisibility(View.VISIBLE);
				tableDetStore.setBoolean("AboutClicked", false);
				if (tableDetTitle != null) {
					tableDetTextView.setText(tableDetTitle);
				} else {
					tableDetTextView.setText(tableDetParentTitle);
				}
			} else if (!tableDetParentTitle.equalsIgnoreCase("") && !tableDetParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
				if (tableDetStore.getString("Home").equalsIgnoreCase("Videos")) {
					tableDetTextView.setText(R.string.videos);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Resources")) {
					tableDetTextView.setText(R.string.resources);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("News")) {
					tableDetTextView.setText(R.string.news);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
					tableDetTextView.setText(R.string.favourites);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
					tableDetTextView.setText(R.string.calculators);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
					tableDetTextView.setText(R.string.medical_topics);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("About")) {
					tableDetTextView.setText(R.string.about_the_merck_manuals);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Setting")) {
					tableDetTextView.setText(R.string.settings);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
					tableDetTextView.setText(R.string.faq);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Settings")) {
					tableDetTextView.setText(R.string.settings);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Quick Facts")) {
					tableDetTextView.setText(R.string.sync_now);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					tableDetTextView.setText(R.string.sync_now);
				} else if (tableDetStore.getString("ResourceClicked").equalsIgnoreCase("ResTables")) {
					tableDetTextView.setText(getString(R.string.tables));
					tableDetStore.setString("ResourceClicked", "Resource");
				} else {
					tableDetTextView.setText(tableDetParentTitle);
				}
			} else {
				// Taken when the parent title was empty or the about title. A "Clicked" argument
				// of "TableClicked" takes priority, then the "Home" section, then the favourite
				// flags, with the tables title as the default.
				if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("TableClicked")) {
					tableDetTextView.setText(getString(R.string.tables));
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Videos")) {
					tableDetTextView.setText(R.string.videos);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Resources")) {
					tableDetTextView.setText(R.string.resources);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Setting")) {
					tableDetTextView.setText(R.string.settings);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("News")) {
					tableDetTextView.setText(R.string.news);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Quick Facts")) {
					tableDetTextView.setText(R.string.sync_now);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
					tableDetTextView.setText(R.string.favourites);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
					tableDetTextView.setText(R.string.calculators);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
					tableDetTextView.setText(R.string.medical_topics);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("About")) {
					tableDetTextView.setText(R.string.about_the_merck_manuals);
				}else if (tableDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
					tableDetTextView.setText(R.string.faq);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("Settings")) {
					tableDetTextView.setText(R.string.settings);
				} else if (tableDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
					tableDetTextView.setText(R.string.sync_now);
				} else if (tableDetStore.getString("HomeFav").equalsIgnoreCase("TableFavorite")) {
					tableDetTextView.setText(R.string.resources_fav);
				} else if (tableDetStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
					tableDetTextView.setText(R.string.favourites);
				} else {
					tableDetTextView.setText(getString(R.string.tables));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-applies the table title each time the fragment resumes, since a screen shown above it may
	 * have changed the shared toolbar text.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			tableDetTextView = getActivity().findViewById(R.id.toolbartext);
			tableDetTextView.setText(Html.fromHtml(tableDetTitle));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Reloads the current URL after clearing history, so back and forward entries are lost and
	 * Next hides at the next page start.
	 */
	public void reloadWebview() {
		String url = tableDetWebView.getUrl();
		tableDetWebView.clearHistory();
		tableDetWebView.loadUrl(url);
	}

	/**
	 * Builds the javascript: URL used for a saved anchor id. Unlike the inline script, it waits
	 * only 10 ms, and when the FHead section sits inside an EHead section it expands the outer
	 * EHead instead.
	 */
	public String javaScriptString(String finalUrl) {
		/*Escape the id so it stays inside the quoted JavaScript string*/
		String currentHref = finalUrl == null ? null : finalUrl.replace("\\", "\\\\").replace("'", "\\'");
		// Backslashes are doubled before quotes are escaped, so the id a'b becomes a\'b and stays
		// one JavaScript string literal; a null id becomes the text 'null'.
		return "javascript:(function() { " +
				"var currentHref = '" + currentHref + "';" +
				"setTimeout(function() {" +
				"if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { " +
				"document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
				"} else {" +
				"if($('#'+currentHref).parents('section.FHead').length) {" +
				"if($('#'+currentHref).parents('section.FHead').parents('section.EHead').length) {" +
				"$('#'+currentHref).parents('section.FHead').parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
				"}else {" +
				"$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
				"}}else if($('#'+currentHref).parents('section.EHead').length) {" +
				"$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
				"}else if($('#'+currentHref).parents('section.GHead').length) {" +
				"$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
				"} else {" +
				"$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');" +
				"} " +
				"}" +
				"$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);" +
				"})()";
	}

	/**
	 * Dispatches the about, next, previous and favourite buttons; each branch works on the WebView
	 * and the lists prepared in setWebView.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle;
		int id = v.getId();
		// The bundle carries the previous tableDetNextFragment value, empty on the first tap,
		// because the field is set only afterwards. Next is then shown so it can reopen the about
		// screen after the user comes back.
		if (id == R.id.mIvLcAbout) {
			bundle = new Bundle();
			bundle.putString("nextFragment", tableDetNextFragment);
			tableDetNextFragment = "AboutHomeFragment";
			AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
			aboutHomeFragment.setArguments(bundle);
			getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, tableDetNextFragment).addToBackStack("homeFragment1").commit();
			tableDetNext.setVisibility(View.VISIBLE);
		} else if (id == R.id.mIvBmbNext) {
			// Next prefers the WebView's forward history and falls back to reopening the about
			// screen only if it was opened from here before.
			if (tableDetWebView.canGoForward()) {
				tableDetWebView.goForward();
			} else {
				if (tableDetNextFragment.equals("AboutHomeFragment")) {
					bundle = new Bundle();
					bundle.putString("nextFragment", tableDetNextFragment);
					AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
					aboutHomeFragment.setArguments(bundle);
					getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, tableDetNextFragment).addToBackStack("resourceImageDetail").commit();
				}
			}
		} else if (id == R.id.mIvBmbPrevious) {
			// When this screen was opened from search for tables, Previous closes the whole
			// activity. Otherwise it steps back in the WebView and, with no history left, passes
			// the back press to the activity.
			try {
				String mSearchActivity = getArguments().getString("SearchActivity");
				if (mSearchActivity != null && mSearchActivity.equalsIgnoreCase("tables")) {
					getActivity().finish();
				} else {
					if (tableDetWebView.canGoBack()) {
						tableDetWebView.goBack();
					} else {
						getActivity().onBackPressed();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.mIvBmbFavorite) {
			// Pinned favourite slots are read first, so any slot naming this table can be cleared.
			// Then the lists are saved on every tap: after a pending add they already hold the
			// appended entry, so this save is the commit.
			Favorite1Items favoriteList_1 = tableDetStore.getObject("Favorite1", Favorite1Items.class);
			Favorite1Items favoriteList_2 = tableDetStore.getObject("Favorite2", Favorite1Items.class);
			Favorite1Items favoriteList_3 = tableDetStore.getObject("Favorite3", Favorite1Items.class);
			/*Put the favorite list to storage*/
			tableDetStore.putListString("resourceCategoryName_fav", tableDetFavResource_CategoryList);
			tableDetStore.putListString("resourceTopicName_fav", tableDetFavResource_TopicList);
			tableDetStore.putListString("resourceTopicUrl_fav", tableDetFavResource_UrlList);
			tableDetFavorite.setImageResource(R.drawable.favoriteactive);
			// Trace for a table that is not yet a favourite: the first tap saves the pending entry
			// and clears the flag. A second tap removes the entry and re-appends it in memory with
			// the flag set, so a third tap saves it again.
			if (tableDetAdded) {
				tableDetFavorite.setImageResource(R.drawable.favoriteactive);
				tableDetAdded = false;
			} else if (tableDetFavResource_TopicList.contains(tableDetTitle)) {
				// All three favourite lists lose the same index, which keeps them aligned.
				int delPos = tableDetFavResource_TopicList.indexOf(tableDetTitle);
				if (delPos != -1) {
					if (favoriteList_1 != null && favoriteList_1.getName() != null) {
						if (favoriteList_1.getName().equals(tableDetFavResource_TopicList.get(delPos))) {
							tableDetStore.putObject("Favorite1", null);
						}
					}
					if (favoriteList_2 != null && favoriteList_2.getName() != null) {
						if (favoriteList_2.getName().equals(tableDetFavResource_TopicList.get(delPos))) {
							tableDetStore.putObject("Favorite2", null);
						}
					}
					if (favoriteList_3 != null && favoriteList_3.getName() != null) {
						if (favoriteList_3.getName().equals(tableDetFavResource_TopicList.get(delPos))) {
							tableDetStore.putObject("Favorite3", null);
						}
					}
					tableDetFavResource_CategoryList.remove(delPos);
					tableDetFavResource_TopicList.remove(delPos);
					tableDetFavResource_UrlList.remove(delPos);
					/*Put the favorite list to storage*/
					tableDetStore.putListString("resourceCategoryName_fav", tableDetFavResource_CategoryList);
					tableDetStore.putListString("resourceTopicName_fav", tableDetFavResource_TopicList);
					tableDetStore.putListString("resourceTopicUrl_fav", tableDetFavResource_UrlList);
					/*delete the shortcuts on storage and list*/
					if (tableDetShortcut_TopicList != null) {
						if (tableDetShortcut_TopicList.size() != 0) {
							int position = tableDetShortcut_TopicList.indexOf(tableDetTitle);
							if (position != -1) {
								// Shortcuts before index pinnedCount are pinned, so removing one
								// of them lowers the count. With pinnedCount 3, removing position
								// 1 gives 2, while removing position 4 leaves 3.
								int mPinnedCount = tableDetStore.getInt("pinnedCount");
								if (position < mPinnedCount) {
									tableDetStore.setInt("pinnedCount", mPinnedCount - 1);
								}
								tableDetShortcut_TopicList.remove(position);
								tableDetShortcut_UrlList.remove(position);
								tableDetShortcut_SectionList.remove(position);
								tableDetShortcut_ChapterList.remove(position);
								/*Put the shortcut lists to storage*/
								tableDetStore.putListString("medicalTopicUrl_shortcuts", tableDetShortcut_UrlList);
								tableDetStore.putListString("medicalTopicName_shortcuts", tableDetShortcut_TopicList);
								tableDetStore.putListString("medicalSectionName_shortcuts", tableDetShortcut_SectionList);
								tableDetStore.putListString("medicalChapterName_shortcuts", tableDetShortcut_ChapterList);
							}
						}
					}
				}

				// Shows the inactive icon and re-appends the entry in memory only, restoring the
				// pending state so the next tap favourites the table again.
				tableDetFavorite.setImageResource(R.drawable.bm_favorite_inactive);
				tableDetAdded = true;
				tableDetFavResource_TopicList.add(tableDetTitle);
				tableDetFavResource_UrlList.add(tableDetSection_id);
				tableDetFavResource_CategoryList.add(getString(R.string.tables));
			}
		}
	}

	/*Reads tables.json and shows the topic locations of this table*/
	private void getImagesList() {
		// Every entry whose title matches case-insensitively updates the panel, so with several
		// matches the last one decides. With no match, the panel keeps its layout visibility.
		try {
			File TopicFroot = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
			File JsonFile = new File(TopicFroot.getAbsolutePath(), "Json");
			File dataFile = new File(JsonFile.getAbsolutePath(), "tables.json");

			if (!TopicFroot.exists()) { /*content folder is missing, leave this screen*/
				getFragmentManager().popBackStack();
			}
			String data = HomeActivity.readFile(dataFile.getAbsolutePath());
			Gson gson = new Gson();
			// The TypeToken subclass captures the generic List of MediaResponse type so Gson can
			// build typed elements.
			List<MediaResponse> mediaResponseList = gson.fromJson(data, new TypeToken<List<MediaResponse>>() {
			}.getType());
			if (mediaResponseList != null) {
				for (int i = 0; i < mediaResponseList.size(); i++) {
					MediaResponse mediaResponse = mediaResponseList.get(i);
					if (tableDetTitle.equalsIgnoreCase(mediaResponse.getTitle())) {
						if (mediaResponse.getTopicLocations() != null){
							mLocationLinear.setVisibility(View.VISIBLE);
							setListView(mediaResponse.getTopicLocations());
						} else {
							mLocationLinear.setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies topic names and ids into two parallel lists and hands them, with the activity's
	 * support fragment manager, to RecyclerLocationAdapter. A null list yields an empty adapter.
	 */
	private void setListView(List<TopicLocations> topicLocations) {
		multiLocation = new ArrayList<>();
		multiLocationCount = new ArrayList<>();
		mutiLocationTopic = new ArrayList<>();
		multiLocation = topicLocations;
		if (multiLocation != null) {
			for (int i = 0; i < multiLocation.size(); i++) {
				multiLocationCount.add(multiLocation.get(i).getTopicName());
				mutiLocationTopic.add(multiLocation.get(i).getTopicId());
			}
		}

		RecyclerLocationAdapter favoritesAdapter = new RecyclerLocationAdapter(getActivity(), multiLocationCount, mutiLocationTopic, getActivity().getSupportFragmentManager());
		locationRecyclerView.setHasFixedSize(true);
		locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		locationRecyclerView.setAdapter(favoritesAdapter);
	}

	/**
	 * Wraps getImagesList in another try, so a failure while building the location list never
	 * stops setWebView.
	 */
	private void getFromSearchList() {
		try {
			getImagesList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the WebView in the layout while it is hidden, and a null
	 * WebView is ignored.
	 */
	private void setVisibilityForWebView(boolean state) {
		if (tableDetWebView != null) {
			tableDetWebView.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
		}
	}

}
