/*
 * Shows the user's saved favorites as one list by merging favorites kept in storage under several
 * category keys into five index-aligned lists: topic names, URLs, section names, category or
 * chapter names, and a section label. The home-screen favorites come first, then each category's
 * entries are appended in reverse of their stored order, in the fixed order medical topics, quick
 * facts, symptoms, emergencies, videos, resources, news. One entry whose topic matches the name
 * stored under "Favorite2" is then dropped from all five lists. The result goes to
 * HomeFavoriteAdapter, or an empty-state page is shown when nothing remains.
 */
package com.mivonia.consumerChinese.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.model.Favorite1Items;
import com.mivonia.consumerChinese.ui.home.adapter.HomeFavoriteAdapter;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements TextSizeChange so the host can ask it to resize the text in its layout; the favorites
 * list is rebuilt from storage each time onCreateView runs.
 */
public class HomeFavoriteFragment extends Fragment implements TextSizeChange {
    /**
     * Root of the inflated layout, assigned in onCreateView and null before that.
     */
    View view;

    @Override
    public void updateTextSize() {
        // Works on the root view from onCreateView, so a call before the view is created passes
        // null.
        TextViewUiHandler textViewUiHandler = new TextViewUiHandler();
        textViewUiHandler.updateTextViewSizes(view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would fail.
        view = inflater.inflate(R.layout.home_favorite_list, container, false);

        ListView lvFavList = view.findViewById(R.id.lvFavList);
        RelativeLayout mCommonBottomBar = view.findViewById(R.id.mCommonBottomBar);



        // getActivity() is non-null while onCreateView runs, so the dereference holds here; the
        // application context goes to StorageUtil.getInstance.
        final StorageUtil storageUtil = StorageUtil.getInstance(getActivity().getApplicationContext());

        // Keeps its layout-defined visibility unless the merged list turns out empty below.
        final LinearLayout mNoFavoritesPage = view.findViewById(R.id.mNoFavoritesPage);

        //Resources favorites
        final List<String> resourcesTopicFavList = storageUtil.getListString("resourceTopicName_fav");
        final List<String> resourcesTopicURLFavList = storageUtil.getListString("resourceTopicUrl_fav");
        final List<String> resourcesTypeFavList1 = storageUtil.getListString("resourceCategoryName_fav");

        //sectionName
        final List<String> resourcesSectionNameFavList1 = new ArrayList<String>(Collections.nCopies(resourcesTopicFavList.size(), getString(R.string.resources)));
        // One empty string per resource topic, so resources add blank entries to sectionFavList
        // and keep its resource block as long as the resource topics.
        final List<String> resourcesSectionNameFavList2 = new ArrayList<String>(Collections.nCopies(resourcesTopicFavList.size(), ""));



        //Medical favorites
        final List<String> medicalTopicFavList = storageUtil.getListString("medicalTopicName_fav");
        final List<String> medicalTopicURLFavList = storageUtil.getListString("medicalTopicUrl_fav");
        // Chapter names feed typeFavList and section names feed sectionFavList; each stored list
        // must line up one-to-one with the matching topic list, or the merged rows drift apart.
        final List<String> medicalTypeFavList = storageUtil.getListString("medicalChapterName_fav");
        final List<String> medicalSectionFavList = storageUtil.getListString("medicalSectionName_fav");
        //Section Name
        final List<String> medicalSectionNameFavList = new ArrayList<String>(Collections.nCopies(medicalTopicFavList.size(), getString(R.string.medical_topics)));

        //MedSymp -medical
        final List<String> medicalSymTopicFavList = storageUtil.getListString("medicalSymptomTopicName_fav");
        final List<String> medicalSymTopicURLFavList = storageUtil.getListString("medicalSymptomTopicUrl_fav");
        final List<String> medicalSymTypeFavList = storageUtil.getListString("medicalSymptomChapterName_fav");
        final List<String> medicalSymSectionFavList = storageUtil.getListString("medicalSymptomSectionName_fav");
        //sectionName
        final List<String> medicalSymptomSectionNameFavList = new ArrayList<String>(Collections.nCopies(medicalSymTopicFavList.size(), getString(R.string.symptoms)));

        //Quickfacts -medical
        final List<String> quickfactsTopicFavList = storageUtil.getListString("quickFactsTopicName_fav");
        final List<String> quickfactsTopicURLFavList = storageUtil.getListString("quickFactsTopicUrl_fav");
        final List<String> quickfactsTypeFavList = storageUtil.getListString("quickFactsChapterName_fav");
        final List<String> quickfactsSectionFavList = storageUtil.getListString("quickFactsSectionName_fav");
        //sectionName
        final List<String> quickfactsSectionNameFavList = new ArrayList<String>(Collections.nCopies(quickfactsTopicFavList.size(), getString(R.string.quickfacts)));

        //MedicalEmergencies -medical
        final List<String> medicalEmTopicFavList = storageUtil.getListString("medicalEmergencyTopicName_fav");
        final List<String> medicalEmTopicURLFavList = storageUtil.getListString("medicalEmergencyTopicUrl_fav");
        final List<String> medicalEmTypeFavList = storageUtil.getListString("medicalEmergencyChapterName_fav");
        final List<String> medicalEmSectionFavList = storageUtil.getListString("medicalEmergencySectionName_fav");
        //sectionName
        final List<String> medicalEmergenciesNameFavList = new ArrayList<String>(Collections.nCopies(medicalEmTopicFavList.size(), getString(R.string.emergencies)));

        //Videos favorites

        final List<String> videosTypeFavList = storageUtil.getListString("videosCategoryName_fav");
        final List<String> videosTopicFavList = storageUtil.getListString("videosTopicName_fav");
        final List<String> videosTopicURLFavList = storageUtil.getListString("videosTopicUrl_fav");
        // Reads the same category key a second time so video category names fill both typeFavList
        // and fetchedTypeFavList; for videos the label column shows the category rather than a
        // fixed section string.
        final List<String> videosSectionNameFavList1 = storageUtil.getListString("videosCategoryName_fav");
        final List<String> videosSectionNameFavList2 = new ArrayList<String>(Collections.nCopies(videosTopicFavList.size(), ""));

        //News favorites
        final List<String> newsTypeFavList = storageUtil.getListString("newsCategoryName_fav");
        final List<String> newsTopicFavList = storageUtil.getListString("newsTopicName_fav");
        final List<String> newsTopicURLFavList = storageUtil.getListString("newsTopicUrl_fav");
        // As with videos, news category names go into both the category column and the label
        // column.
        final List<String> newsSectionNameFavList1 = storageUtil.getListString("newsCategoryName_fav");
        final List<String> newsSectionNameFavList2 = new ArrayList<String>(Collections.nCopies(newsTopicFavList.size(), ""));

        // Home-screen favorites form the start of each merged list and everything below is
        // appended after them; these five lists must be of equal length for rows to match by
        // index.
        final List<String> tempURLList = storageUtil.getListString("favHomeScreenUrl");
        final List<String> typeFavList = storageUtil.getListString("favHomeScreenCategory");
        final List<String> topicFavList = storageUtil.getListString("favHomeScreenTopics");
        final List<String> sectionFavList = storageUtil.getListString("favHomeScreenSection");
        final List<String> fetchedTypeFavList = storageUtil.getListString("favHomeScreenType");

        //Append each category's favorites in reverse stored order
        Collections.reverse(medicalTopicFavList);
        Collections.reverse(quickfactsTopicFavList);
        Collections.reverse(medicalSymTopicFavList);
        Collections.reverse(medicalEmTopicFavList);
        Collections.reverse(videosTopicFavList);
        Collections.reverse(resourcesTopicFavList);
        Collections.reverse(newsTopicFavList);
        // The category order here (medical, quick facts, symptoms, emergencies, videos, resources,
        // news) is repeated in all five append blocks; changing it in one block only would pair
        // topics with another row's URL or section.
        for (String article : medicalTopicFavList) topicFavList.add(article);
        for (String article : quickfactsTopicFavList) topicFavList.add(article);
        for (String article : medicalSymTopicFavList) topicFavList.add(article);
        for (String article : medicalEmTopicFavList) topicFavList.add(article);
        for (String video : videosTopicFavList) topicFavList.add(video);
        for (String resource : resourcesTopicFavList) topicFavList.add(resource);
        for (String news : newsTopicFavList) topicFavList.add(news);

        Collections.reverse(medicalSectionFavList);
        Collections.reverse(quickfactsSectionFavList);
        Collections.reverse(medicalSymSectionFavList);
        Collections.reverse(medicalEmSectionFavList);
        Collections.reverse(videosSectionNameFavList2);
        Collections.reverse(resourcesSectionNameFavList2);
        Collections.reverse(newsSectionNameFavList2);

        // Videos, resources and news contribute the blank strings built above, one per topic.
        for (String image : medicalSectionFavList) sectionFavList.add(image);
        for (String image : quickfactsSectionFavList) sectionFavList.add(image);
        for (String image : medicalSymSectionFavList) sectionFavList.add(image);
        for (String image : medicalEmSectionFavList) sectionFavList.add(image);
        for (String video : videosSectionNameFavList2) sectionFavList.add(video);
        for (String resource : resourcesSectionNameFavList2) sectionFavList.add(resource);
        for (String news : newsSectionNameFavList2) sectionFavList.add(news);

        Collections.reverse(medicalTypeFavList);
        Collections.reverse(quickfactsTypeFavList);
        Collections.reverse(medicalSymTypeFavList);
        Collections.reverse(medicalEmTypeFavList);
        Collections.reverse(videosTypeFavList);
        Collections.reverse(resourcesTypeFavList1);
        Collections.reverse(newsTypeFavList);

        // Reversed and appended in the same order, so index i in typeFavList still refers to the
        // same favorite as in topicFavList.
        for (String article : medicalTypeFavList) typeFavList.add(article);
        for (String article : quickfactsTypeFavList) typeFavList.add(article);
        for (String article : medicalSymTypeFavList) typeFavList.add(article);
        for (String article : medicalEmTypeFavList) typeFavList.add(article);
        for (String video : videosTypeFavList) typeFavList.add(video);
        for (String resource : resourcesTypeFavList1) {
            typeFavList.add(resource);
        }
        for (String news : newsTypeFavList) typeFavList.add(news);

        Collections.reverse(medicalSectionNameFavList);
        Collections.reverse(quickfactsSectionNameFavList);
        Collections.reverse(medicalSymptomSectionNameFavList);
        Collections.reverse(medicalEmergenciesNameFavList);
        Collections.reverse(videosSectionNameFavList1);
        Collections.reverse(resourcesSectionNameFavList1);
        Collections.reverse(newsSectionNameFavList1);

        // Label column: fixed localized strings for the four medical categories and for resources,
        // category names for videos and news. In the example above it becomes [home label,
        // medical, medical, quick facts].
        for (String article : medicalSectionNameFavList) fetchedTypeFavList.add(article);
        for (String article : quickfactsSectionNameFavList)
            fetchedTypeFavList.add(article);
        for (String article : medicalSymptomSectionNameFavList)
            fetchedTypeFavList.add(article);
        for (String article : medicalEmergenciesNameFavList)
            fetchedTypeFavList.add(article);
        for (String video : videosSectionNameFavList1) fetchedTypeFavList.add(video);
        for (String resource : resourcesSectionNameFavList1)
            fetchedTypeFavList.add(resource);
        for (String news : newsSectionNameFavList1) fetchedTypeFavList.add(news);

        Collections.reverse(medicalTopicURLFavList);
        Collections.reverse(quickfactsTopicURLFavList);
        Collections.reverse(medicalSymTopicURLFavList);
        Collections.reverse(medicalEmTopicURLFavList);
        Collections.reverse(videosTopicURLFavList);
        Collections.reverse(resourcesTopicURLFavList);
        Collections.reverse(newsTopicURLFavList);
        // URLs follow the same order, so tempURLList.get(i) is the link for topicFavList.get(i).
        for (String article : medicalTopicURLFavList) tempURLList.add(article);
        for (String article : quickfactsTopicURLFavList) tempURLList.add(article);
        for (String article : medicalSymTopicURLFavList) tempURLList.add(article);
        for (String article : medicalEmTopicURLFavList) tempURLList.add(article);
        for (String video : videosTopicURLFavList) tempURLList.add(video);
        for (String resource : resourcesTopicURLFavList) tempURLList.add(resource);
        for (String news : newsTopicURLFavList) tempURLList.add(news);

        // Favorite2 holds one item to leave out; indexOf finds only the first topic with that
        // name, so a later duplicate of the name stays in the list.
        Favorite1Items f = storageUtil.getObject("Favorite2", Favorite1Items.class);
        if (f!=null && f.getName() != null && topicFavList.contains(f.getName())){
            int removeEntryIndex = topicFavList.indexOf(f.getName());
            // removeEntryIndex is an int, so List.remove(int) removes by position rather than by
            // value; the same position is cut from all five lists to keep them aligned.
            topicFavList.remove(removeEntryIndex);
            tempURLList.remove(removeEntryIndex);
            sectionFavList.remove(removeEntryIndex);
            typeFavList.remove(removeEntryIndex);
            fetchedTypeFavList.remove(removeEntryIndex);
        }

        // Emptiness is judged on topics only and after the exclusion, so a list holding just the
        // excluded favorite also shows the empty page.
        if(topicFavList.isEmpty()){
            mNoFavoritesPage.setVisibility(View.VISIBLE);
        }
        else{
            try {

                // The adapter receives the five lists by position: topics, URLs, sections,
                // categories, labels.
                final HomeFavoriteAdapter listAdapter = new HomeFavoriteAdapter(getActivity(), topicFavList, tempURLList, sectionFavList, typeFavList, fetchedTypeFavList);

                lvFavList.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // If building or setting the adapter throws, the error is only logged: the list
                // stays without an adapter and the empty page keeps its layout-defined state.
                e.printStackTrace();
            }
        }

        mCommonBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops only when a back-stack entry exists; with none the bottom bar click does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });


        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar lives in the host activity, not in this fragment's layout; if toolbartext is
        // absent, findViewById returns null and the resulting exception is caught and logged,
        // leaving the title unchanged.
        try {
            TextView toolbartext = activity.findViewById(R.id.toolbartext);
            toolbartext.setClickable(false);
            toolbartext.setText(R.string.list_favorites);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
