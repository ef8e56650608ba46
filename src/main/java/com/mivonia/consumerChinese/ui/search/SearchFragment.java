/*
 * Runs the search screen: text from the SearchView reaches onQueryTextChange, which stores an
 * accepted query in lowercase under "queryText" and starts a FilterAsyncTask. The task reads
 * DbHelper off the main thread, then switches between the initial, not-found and result panels and
 * feeds the SearchAdapter. A popup of filter labels reruns that task with the stored query and one
 * type string, moving a tick to the chosen label. An overlay lists recent topics from the database
 * and opens one in HomeActivity, as do two FAQ links. onCreateView binds the views, and
 * onViewCreated then creates mAdapter and searchView, which the listeners and the task need.
 */
package com.mivonia.consumerChinese.ui.search;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.db.DbData;
import com.mivonia.consumerChinese.db.DbHelper;
import com.mivonia.consumerChinese.model.RecentTopic;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.adapter.RecentTopicAdapter;
import com.mivonia.consumerChinese.utils.RecyclerTouchListener;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This "SearchFragment" shows the search results in a recycler view and controls interactions
 * with them. It offers filters for the result types ('All', 'Medical Topics', 'Videos', 'Images',
 * 'Tables', 'Figures', '3D Models'), lists the recently opened topics, links to the FAQ and
 * has a method to refresh the size of the text in the UI.
 */

public class SearchFragment extends Fragment implements SearchView.OnQueryTextListener, TextSizeChange {
    /**
     * Adapter for the recent-topics overlay. It is created once in onCreateView and refilled
     * through updateData in onResume.
     */
    RecentTopicAdapter recentTopicAdapter;
    /**
     * Labels inside the filter popup. At any time only the label whose filter is active carries
     * the tick drawable on its right side.
     */
    private TextView tvAll, tvMedical, tvVideos, tvImages, tvTables, tvFigures, tv3dmodel, overlayCloseText;
    private PopupWindow popWindow;
    private View popupView = null;
    private RecyclerView mRecyclerView, recyclerViewRecentTopics;
    private RelativeLayout mLLFullScreen, overlayLayout;
    private LinearLayout mLLFilter, mLLInitial, mLLResultNotFound;
    private RelativeLayout mLLResults;
    /**
     * Starting list handed to every SearchAdapter built here. Results reach the adapter through
     * animateTo, not by adding to this list.
     */
    private List<DbData> searchedList;
    private SearchAdapter mAdapter;
    private TextView mTvNoofResults, mTvReturnToTop;
    private SearchView searchView;
    private StorageUtil mStore;
    private DbHelper dbhelper;
    private List<RecentTopic> recentTopics;
    /**
     * Type string passed to FilterAsyncTask. It is "All" after onCreateView and after every
     * accepted query, and it is changed only by the popup labels.
     */
    private String filterStr = "";
    /**
     * Kept in a field so that onDestroyView removes the same listener instance that onCreateView
     * registered.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
    View view;
    TextView mTvFaqLink, mTvFaqLink1;
    /**
     * Set by onQueryTextChange when the first character of the query is in its list of single
     * characters, and reset as soon as that query is accepted.
     */
    boolean isValidSingleChar = false;

    /**
     * Factory with no arguments. The fragment takes no Bundle, so all of its state comes from
     * StorageUtil and the database.
     */
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    // updating the font size
    @Override
    public void updateTextSize() {
        // TextSizeChange callback that applies the current text sizes to the text views under the
        // root kept in view. It needs onCreateView to have run first.
        new TextViewUiHandler().updateTextViewSizes(view);
    }

    /**
     * Builds the whole UI. It binds the views, fills the recent-topics overlay, builds the filter
     * popup and both FAQ links, and registers the tap, scroll-to-top and back-stack listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        // Both helpers take the application context. A failure here is only logged, which leaves
        // dbhelper or mStore null for the task and listeners that read them.
        try {
            dbhelper = new DbHelper(getActivity().getApplicationContext());
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setting the filter type
        filterStr = "All";
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mLLFullScreen = view.findViewById(R.id.mLLFullScreen);
        mTvNoofResults = view.findViewById(R.id.mTvNoofResults);
        mLLFilter = view.findViewById(R.id.mLLFilter);
        mTvReturnToTop = view.findViewById(R.id.mTvReturnToTop);
        mLLInitial = view.findViewById(R.id.mLLInitial);
        mLLResultNotFound = view.findViewById(R.id.mLLResultNotFound);
        mLLResults = view.findViewById(R.id.mllResults);
        mTvFaqLink = view.findViewById(R.id.tvfaq);
        mTvFaqLink1 = view.findViewById(R.id.tvfaq1);
        overlayLayout = view.findViewById(R.id.overlayLayout);
        recyclerViewRecentTopics = view.findViewById(R.id.overlayRecyclerView);
        overlayCloseText = view.findViewById(R.id.overlayTextView);
        // Tapping the overlay's close text asks for confirmation before the stored recent topics
        // are cleared.
        overlayCloseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The dialog cannot be cancelled, so it closes only through one of its two
                // buttons.
                builder.setCancelable(false)
                        .setMessage(R.string.clear_recentTopics)
                        .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        })
                        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DbHelper dbHelper = new DbHelper(getActivity());
                                dbHelper.deleteRecentLIst();

                                // INVISIBLE keeps the overlay's space in the layout. The adapter
                                // is not cleared here; onResume later rebuilds the list from the
                                // database.
                                overlayLayout.setVisibility(View.INVISIBLE);
                                dialogInterface.dismiss();

                            }
                        });

                // The dialog is shown before its message view and buttons are looked up, because
                // AlertDialog creates those views when it is shown, and before that getButton
                // returns null.
                AlertDialog dialog = builder.create();
                dialog.show();

                // The stored "font_size" value is applied in sp units to the message and both
                // buttons, so the dialog follows the same text size as the rest of the screen.
                // Each view is checked for null before use.
                float fontSize = StorageUtil.getInstance(getActivity()).getInt("font_size");
                TextView message = dialog.findViewById(android.R.id.message);
                if (message != null) {
                    message.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            fontSize);
                }


                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            fontSize);
                }
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            fontSize);
                }
            }

        });


        recentTopics = new ArrayList<>();
        recentTopics = new DbHelper(getActivity()).getRecentTopicData();
        // The LinkedHashSet drops repeated topics, as judged by RecentTopic's equals and hashCode,
        // and keeps the first one seen in order. The list is then reversed; for example, [A, B, A,
        // C] becomes [A, B, C] and then [C, B, A].
        Set<RecentTopic> hs = new LinkedHashSet<>(recentTopics);

        recentTopics = new ArrayList<>(hs);
        Collections.reverse(recentTopics);

        recyclerViewRecentTopics.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentTopicAdapter = new RecentTopicAdapter(recentTopics);


        // The overlay is shown only when at least one recent topic remains after removing repeats.
        if (recentTopicAdapter.getItemCount() == 0) {

            overlayLayout.setVisibility(RelativeLayout.GONE);


        } else {
            overlayLayout.setVisibility(RelativeLayout.VISIBLE);

        }
        // Opening a recent topic passes its chapter, section, topic name and id to HomeActivity.
        // The mode key "SearchActivity" is set to "topics", and the same four values plus the
        // "insie" flag are also saved in StorageUtil.
        recentTopicAdapter.setOnItemClickListener(new RecentTopicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecentTopic item) {
                Intent in = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("SearchActivity", "topics");


                bundle.putString("chapterName", item.getChapterName());
                bundle.putString("sectionName", item.getSectionName());
                bundle.putString("topicName", item.getTopicName());
                bundle.putString("topicId", item.getTopicID());

                in.putExtras(bundle);
                // searchView is assigned in onViewCreated, so this tap handler relies on that
                // method having already run.
                searchView.clearFocus();
                StorageUtil.getInstance(getActivity()).setString("topicName", item.getTopicName());
                StorageUtil.getInstance(getActivity()).setString("sectionName", item.getSectionName());
                StorageUtil.getInstance(getActivity()).setString("chapterName", item.getChapterName());
                StorageUtil.getInstance(getActivity()).setString("topicId", item.getTopicID());
                StorageUtil.getInstance(getActivity()).setBoolean("insie", true);


                startActivity(in);

            }
        });
        recyclerViewRecentTopics.setAdapter(recentTopicAdapter);

        // Starts empty, so the first adapter that onViewCreated creates shows no rows until a
        // query returns results.
        searchedList = new ArrayList<>();
        // The filter popup and its label listeners must exist before mLLFilter can show the popup.
        setPopUp();
        Faqopration();
        Faqopration1();
        // Scrolls back to the first result. The scroll listener in onViewCreated decides when this
        // text is visible.
        mTvReturnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mLLFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard first, then shows the popup anchored below the filter
                // bar.
                ConsumerApplication.hideInputWindow(mLLFilter.getWindowToken());
                popWindow.showAsDropDown(mLLFilter);
            }
        });
        // A tap on a result row saves its position. onPostExecute reads "searchPosStr" and
        // "searchPos" to scroll back there after the next search. Long clicks do nothing.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), mRecyclerView, new RecyclerTouchListener.ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // remember the clicked position to restore it later
                mStore.setString("searchPosStr", "searchPosStr");
                mStore.setInt("searchPos", position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Rebuilds the activity's options menu, so onCreateOptionsMenu runs again, when the back
        // stack empties or its top entry is named "SearchFragment". getFragmentManager is null
        // once the fragment is detached, and any exception is only logged.
        getActivity().getFragmentManager().addOnBackStackChangedListener(
                backStackListener = new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        try {
                            if (getFragmentManager() != null) {
                                if (getFragmentManager().getBackStackEntryCount() > 0) {
                                    FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                                    String isFromSearch = entry.getName();
                                    // Only an entry whose name is exactly "SearchFragment" at the
                                    // top of the stack causes the rebuild; other entries leave the
                                    // menu as it is.
                                    if (isFromSearch.equals("SearchFragment")) {
                                        getActivity().invalidateOptionsMenu();
                                    }
                                } else {
                                    getActivity().invalidateOptionsMenu();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        return view;
    }

    @Override
    public void onResume() {
        // Repeats the removal of repeats and the reversal from onCreateView, then pushes the
        // result into the existing adapter. Changes to the recent list made while the fragment was
        // not resumed, including clearing it, appear on return.
        super.onResume();
        recentTopics = new ArrayList<>();
        recentTopics = new DbHelper(getActivity()).getRecentTopicData();
        Set<RecentTopic> hs = new LinkedHashSet<>(recentTopics);
        recentTopics = new ArrayList<>(hs);
        Collections.reverse(recentTopics);
        recentTopicAdapter.updateData(recentTopics);
        // Unlike onCreateView, visibility here comes from the rebuilt list rather than from the
        // adapter's item count.
        overlayLayout.setVisibility(recentTopics.isEmpty() ? RelativeLayout.GONE : RelativeLayout.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView, so it is not called after this view is gone.
        getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);


    }

    /**
     * Makes mTvFaqLink show the FAQ text followed by a tappable link part. The spans cover only
     * the appended part, from normalText.length() to the end; for example, a 10-character text and
     * a 4-character link give spans over the range 10 to 14.
     */
    private void Faqopration() {

        String normalText = getString(R.string.faq_text);
        String clickableText = getString(R.string.faq_link);
        SpannableString spannableString = new SpannableString(normalText + clickableText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The link opens HomeActivity with "SearchActivity" set to "faq".
                Intent in = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("SearchActivity", "faq");
                in.putExtras(bundle);
                getActivity().startActivity(in);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the underline that ClickableSpan draws by default. The super call
                // still applies the link color, and the separate UnderlineSpan and bold StyleSpan
                // add their own styling.
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, normalText.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), normalText.length(), spannableString.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), normalText.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFaqLink.setText(spannableString);
        // LinkMovementMethod is what sends taps to the ClickableSpan. The transparent highlight
        // removes the colored box shown while the link is pressed.
        mTvFaqLink.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Builds the same FAQ text and link for the second view, mTvFaqLink1, with the same spans and
     * the same target.
     */
    private void Faqopration1() {

        String normalText = getString(R.string.faq_text);
        String clickableText = getString(R.string.faq_link);
        SpannableString spannableString = new SpannableString(normalText + clickableText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent in = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("SearchActivity", "faq");
                in.putExtras(bundle);
                getActivity().startActivity(in);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, normalText.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), normalText.length(), spannableString.length(), 0);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), normalText.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFaqLink1.setText(spannableString);
        mTvFaqLink1.setMovementMethod(LinkMovementMethod.getInstance());
        mTvFaqLink1.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Inflates search_filter_row into a focusable popup that closes on an outside touch. It then
     * binds the seven filter labels and gives each a listener. Any exception during setup is only
     * logged.
     */
    private void setPopUp() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                popupView = inflater.inflate(R.layout.search_filter_row, null, false);
            }
            popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());

            tvAll = popupView.findViewById(R.id.tvSfrAll);
            tvMedical = popupView.findViewById(R.id.tvSfrMedicalTopics);
            tvVideos = popupView.findViewById(R.id.tvSfrVideos);

            tvImages = popupView.findViewById(R.id.tvImages);
            tvTables = popupView.findViewById(R.id.tvTable);
            tvFigures = popupView.findViewById(R.id.tvFigures);
            tv3dmodel = popupView.findViewById(R.id.tv3dmodel);

            // tvAll starts ticked to match the default filterStr of "All".
            tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
            // Every label listener follows the same pattern: set filterStr to its type string,
            // clear the search focus, and rerun FilterAsyncTask with the stored query. It then
            // moves the tick to itself, clears the other labels and dismisses the popup.
            tvAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterStr = "All";
                    searchView.clearFocus();
                    // The query is read from storage rather than from searchView, so it is the
                    // last accepted query: already lowercased, and either at least two characters
                    // long or starting with a listed single character.
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            // Filters by "Medical Topics", the string that onPostExecute's switch also uses to
            // label the count.
            tvMedical.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterStr = "Medical Topics";
                    searchView.clearFocus();
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            // Filters by "Videos". The tick moves to tvVideos and the other six labels are
            // cleared.
            tvVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterStr = "Videos";
                    searchView.clearFocus();
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });

            //For setting Images
            tvImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterStr = "Images";
                    searchView.clearFocus();
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();

                }
            });

            //For setting Tables
            tvTables.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterStr = "Tables";
                    searchView.clearFocus();
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    popWindow.dismiss();
                }
            });
            //For setting Figures
            tvFigures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterStr = "Figures";
                    searchView.clearFocus();
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    popWindow.dismiss();
                }
            });
            //For setting 3D Models
            tv3dmodel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterStr = "3D Models";
                    searchView.clearFocus();
                    new FilterAsyncTask(mStore.getString("queryText"), filterStr).execute();
                    tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                    popWindow.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after onCreateView. It enables the options menu, installs the layout manager and a
     * first adapter with no query, adds the scroll listener and hooks the activity's SearchView.
     * The cast of getActivity() to SearchActivity requires that host; failures are only logged.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setHasOptionsMenu(true);
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new SearchAdapter(getActivity(), searchedList, ((SearchActivity) getActivity()), null);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int visibleItemCount = mRecyclerView.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();

                    // Visibility is updated only when there are more than 10 items. The text is
                    // shown when more than 4 rows are attached and the first visible row is past
                    // position 0. For example, with 25 results and row 3 at the top it shows, and
                    // back at row 0 it hides. With 10 or fewer items it keeps its current
                    // visibility.
                    if (totalItemCount > 10) {
                        if ((visibleItemCount > 4) && (firstVisibleItemPosition > 0)) {
                            mTvReturnToTop.setVisibility(View.VISIBLE);
                        } else
                            mTvReturnToTop.setVisibility(View.GONE);
                    }
                }
            });

            // This SearchView comes from the activity layout, not from the menu. It is expanded
            // and filled with the stored query without submitting; setting the text triggers
            // onQueryTextChange, so a stored query is searched again.
            searchView = ((SearchView) getActivity().findViewById(R.id.search_view));
            searchView.setOnQueryTextListener(this);
            searchView.onActionViewExpanded();
            searchView.setQuery(mStore.getString("queryText"), false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a query when its trimmed form has two or more characters, or when it starts with a
     * listed single character. Otherwise it shows the initial panel. For example, "ab " trims to
     * "ab" with length 2 and is accepted, while a single character not in the list shows the
     * initial panel.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        try {

            // single characters that are searched even though the query is shorter than two characters
            String singleCharacterSearchList[] = {"\u9176", "\u80ba", "\u5fc3", "\u8111", "\u9502", "\u80c3", "\u80c3",
                    "\u9499", "\u7852", "\u8336", "\u9aa8", "\u75e3", "\u75e3", "\u94ec", "\u59dc", "\u8033", "\u8033",
                    "\u80c3", "\u75e3", "\u75a3", "\u6c34", "\u75d4", "\u6c28", "\u773c", "\u9f3b", "\u773c", "\u75e3",
                    "\u8671", "\u75f1", "\u75a3", "\u8111", "\u80c3", "\u75e3", "\u75e3", "\u94ec", "\u59dc", "\u8033",
                    "\u80c3", "\u75e3", "\u75a3", "\u75d4", "\u75e3", "\u8671", "\u75f1", "\u75a3"};

            String orginalQuery = null;
            if (query != null && !query.trim().isEmpty()) {
                orginalQuery = query.trim();
                // Only the first character of the trimmed query is compared with the list. A
                // longer query passes on its length anyway.
                String queryCompare = orginalQuery.substring(0, 1);
                for (int i = 0; i < singleCharacterSearchList.length; i++) {
                    if (singleCharacterSearchList[i].equals(queryCompare)) {
                        isValidSingleChar = true;
                        break;
                    }
                }
            } else {
                orginalQuery = query;
            }
            if (orginalQuery.length() >= 2 || isValidSingleChar) {
                isValidSingleChar = false;
                // Every new query starts unfiltered, so the popup's tick returns to tvAll when the
                // results arrive in onPostExecute.
                filterStr = "All";
                // The query is lowercased with the default locale before it is stored, so the
                // filter labels rerun exactly this stored form.
                orginalQuery = orginalQuery.toLowerCase(Locale.getDefault());
                mStore.setString("queryText", orginalQuery);
                mLLResults.setVisibility(View.VISIBLE);
                // A new SearchAdapter that knows the query replaces the previous one before the
                // task starts. The results then arrive through animateTo on this new adapter.
                mAdapter = new SearchAdapter(getActivity(), searchedList, ((SearchActivity) getActivity()), orginalQuery);
                mRecyclerView.setAdapter(mAdapter);
                new FilterAsyncTask(orginalQuery, filterStr).execute();
            } else {
                // Rejected query: hides the count and the results and shows the full-screen
                // initial panel.
                mTvNoofResults.setVisibility(View.GONE);
                mLLFullScreen.setVisibility(View.VISIBLE);
                mLLInitial.setVisibility(View.VISIBLE);
                mLLResultNotFound.setVisibility(View.GONE);
                mLLResults.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning true tells SearchView that this listener has handled the text change.
        return true;
    }

    /**
     * Configures the menu's own SearchView: full width, this fragment as its listener, expanded,
     * with a hint and the stored query. This local view is separate from the searchView field set
     * in onViewCreated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search1, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) this);
        searchView.onActionViewExpanded();
        searchView.setQueryHint(getString(R.string.search));
        searchView.setQuery(mStore.getString("queryText"), false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling. Searching already
        // happens on each text change.
        return false;
    }

    /**
     * Each run uses a new instance whose query and type are fixed in the constructor, and the
     * execute() parameters are ignored. doInBackground runs off the main thread; onPostExecute
     * runs on it and updates the fragment's views and adapter.
     */
    public class FilterAsyncTask extends AsyncTask<String, Void, List<DbData>> {
        String query, type;

        FilterAsyncTask(String query, String type) {
            this.query = query;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<DbData> doInBackground(String... params) {

            Locale zh = new Locale("zh", "ZH");
            // The query is lowercased again, and each single quote is doubled, the escape SQL uses
            // inside a quoted literal. For example, it's becomes it''s.
            query = query.toLowerCase(Locale.getDefault());
            if (query.contains("'")) {
                query = query.replace("'", "''");
            }
            List<DbData> listOfDbData = new ArrayList<>();
            try {

                // "All" calls the unfiltered search, and only for a query that is not blank. Any
                // other type calls the filtered search when both the query and the type are
                // non-empty. Otherwise the empty list is returned.
                if (type.equals("All")) {
                    if (!query.equals("") && !query.trim().isEmpty()) {
                        listOfDbData = dbhelper.getSearchedData(query);
                    }
                } else if (!query.equals("") && !type.equals("")) {
                    listOfDbData = dbhelper.getSearchedDataWithFilter(query, type);
                }
            } catch (SQLiteException e) {
                // On an SQLiteException the assignment does not happen, so the task returns the
                // empty list it started with.
                Log.e("SQLiteException", "Error executing query", e);
            }

            return listOfDbData;
        }

        @Override
        protected void onPostExecute(List<DbData> listOfDbData) {
            try {

                // When the result is empty, the size test inside cannot be true for a non-null
                // list, so the choice depends on type. "All" shows only the not-found panel. A
                // specific filter keeps the results panel, clears the rows through animateTo and
                // also shows not-found.
                if (listOfDbData == null || listOfDbData.size() == 0) {
                    if (type.equals("All") || listOfDbData.size() != 0) {
                        mTvNoofResults.setVisibility(View.GONE);
                        mLLFullScreen.setVisibility(View.VISIBLE);
                        mLLInitial.setVisibility(View.GONE);
                        mLLResults.setVisibility(View.GONE);
                        mLLResultNotFound.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mAdapter.animateTo(listOfDbData);
                        mTvNoofResults.setVisibility(View.VISIBLE);
                        mLLFullScreen.setVisibility(View.VISIBLE);
                        mLLInitial.setVisibility(View.GONE);
                        mLLResults.setVisibility(View.VISIBLE);
                        mLLResultNotFound.setVisibility(View.VISIBLE);

                        // The count text is the result size followed by the results_all string and
                        // the filter's label string. For example, "Videos" with no matches gives
                        // text starting with "0". A type without a case leaves the previous text
                        // unchanged.
                        switch (type) {
                            case "Tables":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.tables));
                                break;
                            case "Figures":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.figures));
                                break;
                            case "Videos":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.videos));
                                break;
                            case "Images":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.images));
                                break;
                            case "Medical Topics":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.medical_topics));
                                break;
                            case "Clinical Calculator":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.clinical_calculators));
                                break;
                            case "3D Models":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.Res3DModel));
                                break;

                        }

                    }

                } else {
                    // When there are results, the full-screen panels are hidden and the adapter
                    // animates to the new list before the count is set.
                    mLLFullScreen.setVisibility(View.GONE);
                    mLLResultNotFound.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.animateTo(listOfDbData);
                    // For "All", the count uses the results_all_section string and the tick moves
                    // back to tvAll. This matches onQueryTextChange, which resets filterStr to
                    // "All" for every new query.
                    if (type.equals("All")) {
                        mTvNoofResults.setVisibility(View.VISIBLE);
                        mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all_section));
                        tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick, 0);
                        tvMedical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvVideos.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvImages.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvTables.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tvFigures.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        tv3dmodel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    } else {
                        mTvNoofResults.setVisibility(View.VISIBLE);
                        // Filtered runs label the count with the size, the results_all string and
                        // the label of the matching type.
                        switch (type) {
                            case "Medical Topics":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.medical_topics));
                                break;
                            case "Clinical Calculator":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.clinical_calculators));
                                break;
                            case "3D Models":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.Res3DModel));
                                break;
                            case "Figures":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.figures));
                                break;
                            case "Videos":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.videos));
                                break;
                            case "Images":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.images));
                                break;
                            case "Tables":
                                mTvNoofResults.setText(listOfDbData.size() + getString(R.string.results_all) + getString(R.string.tables));
                                break;

                        }


                    }
                    // "searchPosStr" is set once any result row has been tapped. Then the saved
                    // position is restored. Position 0 is skipped because the list already starts
                    // at the top. With no tap yet (the stored string is empty), the list is
                    // scrolled to the top.
                    if (!mStore.getString("searchPosStr").isEmpty()) {
                        if (mStore.getInt("searchPos") != 0) {
                            mRecyclerView.scrollToPosition(mStore.getInt("searchPos"));
                        }
                    } else {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
            } catch (Exception ex1) {
                // Exceptions while updating the views are logged as a warning with their message
                // only, and the screen keeps its current state.
                Log.w("Exception", ex1.getMessage());
            }
        }
    }
}
