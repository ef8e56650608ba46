/*
 * Shows a paged list of news items fetched over REST, with a spinner that picks the news type and
 * a popup that picks the sort filter. Every selection resets the page to 1, clears the lists and
 * calls callNewsApi again, while scrolling to the end of the list asks for the next page. The
 * fields mPageNo, mType and mFilterBy hold the query state that callNewsApi reads. Tapping an item
 * opens NewsDetail and keeps its arguments in the static bundle so the next arrow can reopen it.
 * onAttach, onResume and onDetach swap the activity toolbar title in and out.
 */
package com.mivonia.consumerChinese.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.adapter.NewsAdapter;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.NewsMediaResponse;
import com.mivonia.consumerChinese.model.NewsResponse;
import com.mivonia.consumerChinese.services.RetrofitRestClient;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This class is used to create a news Fragment and allow to retrieve Json data
 * from url and parse it and display data it and on click of the news item it
 * open NewsDetail Class.
 */
public class NewsFragment extends Fragment {

	/**
	 * Holds the arguments of the last opened NewsDetail. It is static, so it is shared by every
	 * instance, and the next arrow reuses it when nextFragment is "newsDetail".
	 */
	private static Bundle bundle;

	private View mRootView;

	private ImageView mIvLcAbout, ivBmNext, ivBmPrevious, ivFilter;

	private Button button1, button2;

	private LinearLayout mErrorPage;

	private TextView textView, errtextview2, tvLatest, tvPastDay, tvPastWeek,
			tvPastMonth;

	/**
	 * parentTitle keeps the toolbar text found at attach time so onDetach can put it back.
	 * nextFragment is "newsDetail" or "AboutHomeFragment" and decides what the next arrow reopens.
	 */
	private String parentTitle = "", nextFragment = "";

	private Toolbar toolbar;

	private Spinner mTopSpinner;

	private List<String> spinnerValue = new ArrayList<String>();

	private ConsumerApplication application;

	/**
	 * mediaList collects every page loaded so far. After the first successful load, mediaTempList
	 * points to the same list object, so the adapter, item clicks and the clear calls all work on
	 * that single list.
	 */
	private List<NewsMediaResponse> mediaList, mediaTempList;

	private NewsMediaResponse mResp = null;

	private ListView mListView;

	private NewsAdapter listAdapter;

	private Tracker mTracker;

	/**
	 * Query state sent with each request. mType is the spinner's text and mFilterBy is the text of
	 * the chosen popup row, so both must match what the server expects.
	 */
	private String mPageNo = "1",
			mType = "All",
			mFilterBy = "Latest";

	/**
	 * Total item count reported by the server. Paging stops once the list count equals it.
	 */
	private int mTotalNewsCount;

	private int mSortDays = 0;

	private View popupView = null;

	private PopupWindow popWindow;

	/**
	 * Progress bar layout. It is visible while a request is in flight, and the scroll listener
	 * also reads it to avoid sending a second page request at the same time.
	 */
	private RelativeLayout rBarLayout;

	/**
	 * Inflates the list layout, looks up the views, sends the analytics screen view, fills the
	 * spinner, wires every listener and starts the first load. It returns the root view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.news_list, container, false);

		application = (ConsumerApplication) getActivity().getApplication();

		mListView = mRootView.findViewById(R.id.mNlListView);
		mErrorPage = mRootView.findViewById(R.id.mErrorPage);
		button1 = mRootView.findViewById(R.id.button1);
		button2 = mRootView.findViewById(R.id.button2);
		ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
		ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
		ivFilter = mRootView.findViewById(R.id.ivNlFilter);
		mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
		rBarLayout = mRootView.findViewById(R.id.pBarLayout);
		mTopSpinner = mRootView.findViewById(R.id.tvTitle);
		errtextview2 = mRootView.findViewById(R.id.errtextview2);

		mTracker = application.getDefaultTracker();
		sendScreenImageName();

		try {
			// The toolbar and its title live in the hosting activity, not in this layout, so they
			// are looked up through getActivity().
			toolbar = getActivity().findViewById(R.id.toolbar);
			textView = getActivity().findViewById(R.id.toolbartext);

		} catch (Exception e) {
			e.printStackTrace();
		}

		mediaList = new ArrayList<NewsMediaResponse>();
		mediaTempList = new ArrayList<NewsMediaResponse>();
		textView.setText(R.string.newsAndCommentry);

		// These strings become mType when they are selected, so the last two must be spelled
		// exactly as the server's type values.
		spinnerValue.add(getString(R.string.all));
		spinnerValue.add(getString(R.string.news));
		spinnerValue.add("Commentary");
		spinnerValue.add("Video News");

		createSpinner(mTopSpinner, spinnerValue);

		mIvLcAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bundle is filled before nextFragment is updated, so AboutHomeFragment
				// receives the value nextFragment had before this click.
				Bundle bundle = new Bundle();
				bundle.putString("nextFragment", nextFragment);
				nextFragment = "AboutHomeFragment";
				AboutHomeFragment mListAboutFragment = new AboutHomeFragment();
				mListAboutFragment.setArguments(bundle);
				FragmentManager manager = getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(R.id.container_fragment, mListAboutFragment,
						"AboutHomeFragment").addToBackStack(
						"homeFragment1");
				transaction.commit();
				ivBmNext.setVisibility(View.VISIBLE);
			}
		});

		// The first load is posted to the UI thread queue, so it runs after onCreateView returns.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callNewsApi();
			}
		});

		ivBmPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back is delegated to the activity only when the back stack has an entry.
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					try {
						getActivity().onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		ivBmNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens whichever screen was last opened from here, based on nextFragment. If
				// nothing was opened yet, nextFragment is "" and nothing happens.
				if (nextFragment.equals("newsDetail")) {
					if (bundle != null) {
						NewsDetail mNewsFragment = new NewsDetail();
						mNewsFragment.setArguments(bundle);

						try {
							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.add(R.id.container_fragment, mNewsFragment)
									.addToBackStack("newsFragment")
									.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (nextFragment.equals("AboutHomeFragment")) {
					Bundle bundle = new Bundle();
					bundle.putString("nextFragment", nextFragment);
					AboutHomeFragment mListAboutFragment = new AboutHomeFragment();
					mListAboutFragment.setArguments(bundle);
					FragmentManager manager = getFragmentManager();
					FragmentTransaction transaction = manager
							.beginTransaction();
					transaction.add(R.id.container_fragment,
							mListAboutFragment,
							"AboutHomeFragment")
							.addToBackStack("homeFragment1");
					transaction.commit();
					ivBmNext.setVisibility(View.VISIBLE);
				}
			}
		});

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWifiSettings();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the error page by popping the top back stack entry, if there is one.
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					getFragmentManager().popBackStack();
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					final int totalCount = mListView.getCount();
					// load the next page once the list is scrolled to its end
					if (scrollState == 0) {
						if (mListView.getLastVisiblePosition() == totalCount - 1) {
							// If the list already holds every item the server reported, no further
							// page is requested.
							if (totalCount != mTotalNewsCount) {
								// A total of 0 means no load has succeeded yet. A visible progress
								// bar means a request is still running, so no second request is
								// sent.
								if (mTotalNewsCount > 0
										&& rBarLayout.getVisibility() != View.VISIBLE) {
									// Assumes pages of 10 items. For example, 20 loaded rows give
									// page 20 / 10 + 1 = 3.
									mPageNo = String
											.valueOf((totalCount
													/ 10) + 1);
									callNewsApi();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// The position indexes mediaTempList, which is the list the adapter shows once
					// a load has succeeded.
					mResp = mediaTempList.get(position);
					NewsDetail mNewsFragment = new NewsDetail();
					if (mediaList != null && mediaList.size() != 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("mediaResponse", mResp);
						// Stored in the static field so the next arrow can open the same item
						// again after the user goes back.
						NewsFragment.bundle = bundle;
						mNewsFragment.setArguments(bundle);
						nextFragment = "newsDetail";
						getActivity()
								.getSupportFragmentManager()
								.beginTransaction()
								.add(R.id.container_fragment, mNewsFragment)
								.addToBackStack("newsFragment")
								.commit();
					}
					ivBmNext.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		setPopUp();

		mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, View view,
					int position, long id) {
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Changing the type starts over: page 1, both lists emptied, then a
							// new request.
							if (mediaList != null && mediaTempList != null) {
								final String mItem = parent.getSelectedItem()
										.toString();
								mType = mItem;
								mPageNo = String.valueOf(1);
								mediaList.clear();
								mediaTempList.clear();
								callNewsApi();
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ivFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.showAsDropDown(ivFilter);
			}
		});

		return mRootView;
	}

	/**
	 * Shows the progress bar, then either sends the request or, when there is no network, shows
	 * the error page right away. Callbacks hide the progress bar and either fill the list or show
	 * the error page.
	 */
	private void callNewsApi() {
		rBarLayout.setVisibility(View.VISIBLE);
		if (application.isNetworkAvailable()) {
			// Version, locale, country and the fixed start timestamp are sent unchanged on every
			// call. Only the page, type and filter vary.
			enqueue(new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
					.getNewsResponse("merck-manuals/v1/news",
							Configuration.VERSION, Configuration.LOCALE,
							Configuration.COUNTRY, "18000101T000000", mPageNo,
							mType, mFilterBy), new Callback<NewsResponse>() {
								@Override
								public void success(NewsResponse jsonObject,
										Response response) {

									if (rBarLayout != null
											&& rBarLayout.getVisibility() == View.VISIBLE) {
										rBarLayout.setVisibility(View.GONE);
									}
									mErrorPage.setVisibility(View.GONE);

									List<NewsMediaResponse> mediaTempList2 = jsonObject
											.getNews();
									// Page 1 replaces the collected items, while later pages are
									// appended to them.
									if (mPageNo.equals("1")) {
										mediaList.clear();
									}
									mediaList.addAll(mediaTempList2);
									mTotalNewsCount = jsonObject
											.getTotalCount();

									// From this point both fields refer to one list, and the
									// adapter created below holds that same list.
									mediaTempList = mediaList;

									try {
										// Page 1 builds a new adapter. Later pages only notify the
										// existing one, which relies on an earlier page-1 load
										// having created it.
										if (mPageNo.equals("1")) {
											listAdapter = new NewsAdapter(
													getActivity(),
													mediaTempList);
											mListView.setAdapter(listAdapter);
										} else {
											listAdapter.notifyDataSetChanged();
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								@Override
								public void failure(RetrofitError error) {
									if (rBarLayout != null
											&& rBarLayout.getVisibility() == View.VISIBLE) {
										rBarLayout.setVisibility(View.GONE);
									}
									// Server or transport failure: the error text is shown and the
									// Wi-Fi button is hidden, because connectivity is not the
									// problem here.
									mErrorPage.setVisibility(View.VISIBLE);
									errtextview2
											.setText("We could not process your request now.\n Please try again later");

									button1.setVisibility(View.GONE);
								}
							});
		} else {
			// Offline: shows the not-connected message and leaves button1's visibility unchanged,
			// so it can still lead to Wi-Fi settings.
			if (rBarLayout != null
					&& rBarLayout.getVisibility() == View.VISIBLE) {
				rBarLayout.setVisibility(View.GONE);
			}
			mErrorPage.setVisibility(View.VISIBLE);
			errtextview2.setText(R.string.not_connected);
		}
	}

	/**
	 * Hands the answer of a call to a callback of the older form: a 2xx body to success, an HTTP
	 * error or a failed request to failure.
	 */
	private static <T> void enqueue(retrofit2.Call<T> call, final Callback<T> callback) {
		// Bridges the retrofit2 call style to the older Callback interface that callNewsApi
		// implements.
		call.enqueue(new retrofit2.Callback<T>() {
			@Override
			public void onResponse(retrofit2.Call<T> call, retrofit2.Response<T> response) {
				if (response.isSuccessful()) {
					// The older Response argument is passed as null. The success callback above
					// only reads the body.
					callback.success(response.body(), null);
				} else {
					// A non-2xx response is turned into an IOException carrying the status code,
					// for example "HTTP 404", and goes down the same failure path as a network
					// error.
					onFailure(call, new IOException("HTTP " + response.code()));
				}
			}

			@Override
			public void onFailure(retrofit2.Call<T> call, Throwable t) {
				// The request URL and the cause are wrapped in an unexpected-kind RetrofitError
				// for the old callback.
				callback.failure(RetrofitError.unexpectedError(call.request().url().toString(), t));
			}
		});
	}

	/**
	 * this function is used to define a popup.
	 */
	private void setPopUp() {
		// Builds the sort popup from news_sort_row and wires its four rows. Each row moves the
		// tick mark to itself, closes the popup and reloads from page 1 with its own text as the
		// filter.
		try {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.news_sort_row, null,
					false);

			popWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popWindow.setOutsideTouchable(true);
			popWindow.setFocusable(true);
			// A background drawable is set so that touches outside the popup dismiss it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		tvLatest = popupView.findViewById(R.id.tvNsrLatest);
		tvPastDay = popupView.findViewById(R.id.tvNsrPastDay);
		tvPastWeek = popupView.findViewById(R.id.tvNsrPastWeek);
		tvPastMonth = popupView.findViewById(R.id.tvNsrPastMonth);

		// Latest starts ticked to match the default mFilterBy of "Latest".
		tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.tick, 0);
		tvLatest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick, 0);
				tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				popWindow.dismiss();

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The row's visible text is the filter value sent to the server, so the
						// layout text must match the server's filter names.
						mFilterBy = tvLatest.getText().toString();
						mPageNo = String.valueOf(1);
						mediaList.clear();
						mediaTempList.clear();
						callNewsApi();
					}
				});
			}
		});

		tvPastDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick, 0);
				tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				popWindow.dismiss();

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Same reset as Latest, with this row's text as the filter.
						mFilterBy = tvPastDay.getText().toString();
						mPageNo = String.valueOf(1);
						mediaList.clear();
						mediaTempList.clear();
						callNewsApi();
					}
				});
			}
		});

		tvPastWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick, 0);
				tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				popWindow.dismiss();

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Same reset as Latest, with this row's text as the filter.
						mFilterBy = tvPastWeek.getText().toString();
						mPageNo = String.valueOf(1);
						mediaList.clear();
						mediaTempList.clear();
						callNewsApi();
					}
				});
			}
		});

		tvPastMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvPastMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.tick, 0);
				tvPastDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvPastWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				tvLatest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				popWindow.dismiss();

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Same reset as Latest, with this row's text as the filter.
						mFilterBy = tvPastMonth.getText().toString();
						mPageNo = String.valueOf(1);
						mediaList.clear();
						mediaTempList.clear();
						callNewsApi();
					}
				});
			}
		});
	}

	/**
	 * this function is used to open a wifi settings.
	 */
	public void openWifiSettings() {
		// Opens the system Wi-Fi settings screen through the platform settings action. NEW_TASK
		// starts it in its own task.
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * This function is used for filtering the media list as per type
	 * 
	 * @param type
	 *            type of news, commentary etc
	 */
	private void getFilteredList(String type) {
		// Builds a new list holding the mediaList items whose type equals the argument exactly,
		// including case, and assigns it to mediaTempList in place of the shared list.
		mediaTempList = new ArrayList<NewsMediaResponse>();
		for (int i = 0; i < mediaList.size(); i++) {
			if (mediaList.get(i).getType().equals(type)) {
				mediaTempList.add(mediaList.get(i));
			}
		}
	}

	/**
	 * This function is used for setting up list values for spinner.
	 * 
	 * @param mTopSpinner
	 *            spinner to fill
	 * @param mList
	 *            values to be shown as drop downs
	 */
	private void createSpinner(Spinner mTopSpinner, List<String> mList) {

		try {
			// The items use the platform's simple spinner layouts, and the spinner's selected text
			// is later read back as mType.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					getActivity(), android.R.layout.simple_spinner_item, mList);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mTopSpinner.setAdapter(spinnerArrayAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This function is used to send Screenview data to Google Analytics.
	 */
	private void sendScreenImageName() {
		// Sends one Google Analytics screen view under the name "News", once per onCreateView
		// call.
		mTracker.setScreenName("News");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Saves the activity's current toolbar title before this fragment changes it.
		try {
			textView = activity.findViewById(R.id.toolbartext);
			parentTitle = textView.getText().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Puts back the title saved in onAttach when the fragment leaves.
			textView.setText(parentTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs after onCreateView and each time the fragment comes back, so this title
			// replaces the one set during view creation.
			textView.setText(R.string.news_commentary);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
