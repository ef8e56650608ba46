/*
 * Lists the saved resource favourites, or an empty-state panel when none are stored, using the
 * same layout and title handling as the medical-topics favourites screen. Three string lists from
 * StorageUtil (category, topic name, URL) feed a FavoriteResourcesAdapter whose RecyclerView also
 * has an ItemTouchHelper attached. The static bundle carries the arguments for a resource detail
 * screen; its "next" string picks which detail fragment the forward arrow opens. Here nextFragment
 * is an instance field, so the about fallback on the forward arrow only applies within the
 * instance whose about icon was tapped. onAttach captures the previous toolbar title, onResume
 * sets the resources favourites title, and onDetach restores a title from the captured text,
 * "AboutClicked" and "Home".
 */
package com.mivonia.consumerChinese.ui.favorites;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.favorites.adapter.FavoriteResourcesAdapter;
import com.mivonia.consumerChinese.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.resources.CommonWebView;
import com.mivonia.consumerChinese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerChinese.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerChinese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceImageDetail;
import com.mivonia.consumerChinese.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerChinese.ui.resources.ResourceTableDetail;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.List;

public class FavResourcesFragment extends BaseFragment implements TextSizeChange {
    View mRootView;
    public ImageView ivBmNext;
    private TextView favResTextView;
    /**
     * Static, so shared by every instance; when non-null the forward arrow passes it unchanged as
     * arguments to the detail screen named by its "next" entry. This class only reads it or clears
     * it.
     */
    public static Bundle bundle;
    private StorageUtil mStore;
    /**
     * Toolbar text captured in onAttach; onDetach uses it to choose the title to restore, and ""
     * means nothing was captured.
     */
    private String favResParentTitle = "";
    /**
     * Unlike the static field of the same name in FavMedicaltopicsFragment, this starts at "" in
     * every new instance.
     */
    private String nextFragment = "";

    @Override
    public void updateTextSize() {
        TextViewUiHandler uiHelperClass = new TextViewUiHandler();
        uiHelperClass.updateTextViewSizes(mRootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Same layout as the medical-topics favourites screen; only the folder icon and the
        // empty-state message differ.
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        try {
            // The list reads below use mStore outside this try, so they depend on getInstance
            // succeeding here.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);

        final TextView parentTextView = mRootView.findViewById(R.id.selecteditem);
        ImageView icon = mRootView.findViewById(R.id.mImResImg);
        icon.setImageResource(R.drawable.icon_folder_resources_gray_96dp);
        // Both containers are looked up before the branch so the empty-state case can toggle them
        // directly.
        LinearLayout linearLayout_list = mRootView.findViewById(R.id.Listview_fav);
        LinearLayout linearLayout_fav_list = mRootView.findViewById(R.id.mLFavList);
        // The toolbar is part of the activity's layout, not of mRootView.
        favResTextView = getActivity().findViewById(R.id.toolbartext);

        // Parallel lists: index i of category, topic name and URL describe one saved resource.
        // Note the adapter takes them in the order name, URL, category.
        List<String> listOfResourcesCategoryName = mStore.getListString("resourceCategoryName_fav");
        List<String> listOfResourcesTopicName = mStore.getListString("resourceTopicName_fav");
        List<String> listOfResourcesTopicUrl = mStore.getListString("resourceTopicUrl_fav");

        // Publishes the number of saved resources into the static HomeActivity.count field, and
        // that same count chooses between list and empty state.
        HomeActivity.count = listOfResourcesTopicName.size();
        if (listOfResourcesTopicName.size() != 0) {
            try {

                FavoriteResourcesAdapter resourceFavAdapter = new FavoriteResourcesAdapter(getActivity(), this, listOfResourcesTopicName, listOfResourcesTopicUrl, listOfResourcesCategoryName, false, getActivity().getSupportFragmentManager());

                RecyclerView recyclerView = mRootView.findViewById(R.id.listview);
                // The callback wraps the adapter, so gestures detected by ItemTouchHelper on this
                // RecyclerView reach it.
                SimpleItemTouchHelperCallback itemTouchHelperCallback = new SimpleItemTouchHelperCallback(resourceFavAdapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                touchHelper.attachToRecyclerView(recyclerView);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                ((RecyclerView) mRootView.findViewById(R.id.listview)).setAdapter(resourceFavAdapter);

            } catch (Exception e) {
                // A failure is only printed; the list stays without an adapter and the empty-state
                // panel stays hidden.
                e.printStackTrace();
            }
        } else {
            // Empty state: message in the header text, list container hidden, empty-state
            // container shown.
            parentTextView.setText(R.string.noResourceFavSaved);
            linearLayout_list.setVisibility(View.GONE);
            linearLayout_fav_list.setVisibility(View.VISIBLE);
        }
        // On creation the forward arrow is only forced visible when a detail bundle is stored.
        if (FavResourcesFragment.bundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        // Text sizing runs after the list is set up but still before the view is returned, so the
        // first display already has the adjusted sizes.
        TextSizeChange textSizeChange=this;
        textSizeChange.updateTextSize();

        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared detail bundle so the forward arrow later takes the about
                // branch.
                FavResourcesFragment.bundle = null;
                Bundle bundle = new Bundle();
                // Sends the value held before the next line overwrites it: the first tap in an
                // instance sends "", later taps send "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment fragmentName = new AboutHomeFragment();
                fragmentName.setArguments(bundle);
                addFragment(fragmentName, "AboutHomeFragment", "homeFragment1");
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A stored detail bundle wins over the about marker.
                    if (FavResourcesFragment.bundle != null) {
                        // The "next" entry names the detail screen. For example "Audios" opens a
                        // ResourceAudioDetailFragment with this same bundle; a null or unmatched
                        // value opens nothing.
                        String next = bundle.getString("next");

                        if (next != null) {


                            switch (next) {
                                // Both this case and "CommonWebview" open a CommonWebView with the
                                // same bundle and back-stack name.
                                case "FavoriteMedicalWebViewFragment":
                                    CommonWebView favoriteMedicalWebViewFragment = new CommonWebView();
                                    favoriteMedicalWebViewFragment.setArguments(bundle);
                                    // Most detail screens are added with a null tag and
                                    // "favoriteResourceFragment" as the back-stack name; only the
                                    // quiz screen gets a tag.
                                    addFragment(favoriteMedicalWebViewFragment, null, "favoriteResourceFragment");
                                    break;

                                case "QuizzesQuestionFragment":
                                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                                    quizzesQuestionFragment.setArguments(bundle);
                                    addFragment(quizzesQuestionFragment, "QuizzesQuestionFragment", "favoriteResourceFragment");
                                    break;
                                case "ResourceImageDetail":
                                    ResourceImageDetail imageDetail = new ResourceImageDetail();
                                    imageDetail.setArguments(bundle);
                                    addFragment(imageDetail, null, "favoriteResourceFragment");
                                    break;
                                case "Audios":
                                    ResourceAudioDetailFragment audioDetailFragment = new ResourceAudioDetailFragment();
                                    audioDetailFragment.setArguments(bundle);
                                    addFragment(audioDetailFragment, null, "favoriteResourceFragment");
                                    break;
                                case "Res3DModel":
                                    Resource3DModelDetail modelDetail = new Resource3DModelDetail();
                                    modelDetail.setArguments(bundle);
                                    addFragment(modelDetail, null, "favoriteResourceFragment");
                                    break;
                                case "Pronunciations":
                                    ResourcePronounceDetailFragment pronounceDetailFragment = new ResourcePronounceDetailFragment();
                                    pronounceDetailFragment.setArguments(bundle);
                                    addFragment(pronounceDetailFragment, null, "favoriteResourceFragment");
                                    break;
                                case "Tables":
                                    // The table case writes "TableFavorite" to "Home" first. That
                                    // value matches none of the checks in onDetach, so while it
                                    // stays stored a later detach of this fragment falls back to
                                    // the favourites title.
                                    mStore.setString("Home", "TableFavorite");
                                    ResourceTableDetail resourceTableDetail = new ResourceTableDetail();
                                    resourceTableDetail.setArguments(bundle);
                                    // The table screen skips addFragment and adds directly into
                                    // R.id.container_fragment on the fragment manager, under the
                                    // same back-stack name as the other cases.
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, resourceTableDetail).commit();
                                    break;
                                case "CommonWebview":
                                    CommonWebView commonWebview = new CommonWebView();
                                    commonWebview.setArguments(bundle);
                                    addFragment(commonWebview, null, "favoriteResourceFragment");
                                    break;
                            }
                        }
                    } else if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", nextFragment);
                        AboutHomeFragment fragmentName = new AboutHomeFragment();
                        fragmentName.setArguments(bundle);
                        addFragment(fragmentName, "AboutHomeFragment", "homeFragment1");
                    }
                } catch (Exception e) {
                    // Any failure while building or adding the detail screen is only printed, and
                    // the user stays on this list.
                    e.printStackTrace();
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back arrow defers to the activity's back handling; any exception is only
                    // printed.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Uses the activity passed in. This runs before onResume sets this screen's title, so
            // it captures the title shown before the fragment appeared.
            favResTextView = activity.findViewById(R.id.toolbartext);
            // If the toolbar or its text cannot be read, the exception is caught and
            // favResParentTitle stays "".
            favResParentTitle = favResTextView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // "AboutClicked" is reset when seen, so it affects a single detach, and the method
            // returns before the "Home" mapping.
            if (mStore.getBoolean("AboutClicked")) {

                mStore.setBoolean("AboutClicked", false);

                // A captured generic favourites title is swapped for the resources favourites
                // title; any other captured title is restored as it was.
                if (favResParentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    setAppBarText(getString(R.string.resources_fav));

                } else {
                    setAppBarText(favResParentTitle);

                }

                return;

            }


            // With no usable captured title, the stored "Home" value picks the title: "Calculator"
            // gives calculators, and any unmatched value gives favourites.
            if (favResParentTitle.equalsIgnoreCase("") || favResParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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

                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);

                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);

                }else {
                    setAppBarText(getString(R.string.favourites));
                }
            } else {
                // Same mapping with a different check order; the values are distinct, so the
                // result for each "Home" value does not change.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    setAppBarText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    setAppBarText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    setAppBarText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    setAppBarText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    setAppBarText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    setAppBarText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    setAppBarText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    setAppBarText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    setAppBarText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    setAppBarText(R.string.sync_now);

                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    setAppBarText(R.string.symptoms);

                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    setAppBarText(R.string.emergencies);

                } else {
                    setAppBarText(getString(R.string.favourites));

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            favResTextView = getActivity().findViewById(R.id.toolbartext);
            // Every resume overwrites the toolbar with the resources favourites title, which is
            // why onAttach must capture the earlier title first.
            setAppBarText(R.string.resources_fav);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
