/*
 * Shows two lists, emergencies and injuries, that it reads from a JSON file under the app's files
 * directory and parses with Gson into an EmergencyResponse. Tapping a row saves the topic in
 * StorageUtil and stacks a TopicsFragment in container_fragment. The same Bundle is kept so the
 * next button can later open an InjuryFragment with it. The about icon and the next button share
 * the nextFragment and nextFragmentBundle state, and the toolbar title read in onAttach is
 * restored in onDetach from the "Home" value kept in StorageUtil.
 */
package com.mivonia.consumerChinese.ui.emergency;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.model.EmergencyList;
import com.mivonia.consumerChinese.model.EmergencyResponse;
import com.mivonia.consumerChinese.model.Injury;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.ui.emergency.adapter.EmergenciesAdapter;
import com.mivonia.consumerChinese.ui.emergency.adapter.InjuriesAdapter;
import com.mivonia.consumerChinese.ui.home.HomeActivity;
import com.mivonia.consumerChinese.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;
import java.util.List;

public class EmergencyFragment extends BaseFragment implements TextSizeChange{

	/**
	 * Made visible after any navigation from this screen; its click handler reads
	 * nextFragmentBundle first and nextFragment second.
	 */
	private ImageView ivBmNext;
	View mRootView;
	private StorageUtil mStore;
	/**
	 * Empty until the about icon is tapped, after which it holds "AboutHomeFragment".
	 */
	private String nextFragment="";
	/**
	 * Null until a list row is tapped; once set, it takes precedence over nextFragment in the next
	 * button's handler.
	 */
	private  Bundle nextFragmentBundle  = null;
	/**
	 * Toolbar text captured in onAttach, before this fragment replaces it, and used in onDetach as
	 * a fallback title.
	 */
	private String parentTitle = "";
	/**
	 * Looked up in the hosting activity's layout, not in mRootView, because the toolbar belongs to
	 * the activity.
	 */
	private TextView emergTextView;
	private EmergenciesAdapter mEmeAdapter;
	private InjuriesAdapter  mInjAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRootView = inflater.inflate(R.layout.fragment_emergency, container, false);
		try{
			// Any exception here is printed, and view creation continues without the toolbar
			// reference.
			emergTextView = getActivity().findViewById(R.id.toolbartext);
		}catch(Exception e)	{
			e.printStackTrace();
		}
		// The title is set again in onResume, so it comes back when a fragment stacked above this
		// one is popped.
		setAppBarText(getString(R.string.emergencies));
		mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
		ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
		ImageView ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
		ImageView mIvAbout = mRootView.findViewById(R.id.mIvLcAbout);
		mIvAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle extraBundle = new Bundle();
				// The bundle receives the value nextFragment had before the next line overwrites
				// it: the first tap passes "" and any later tap passes "AboutHomeFragment".
				extraBundle.putString("nextFragment", nextFragment);
				nextFragment = "AboutHomeFragment";
				// Clearing the bundle sends a later next-button click to the About branch instead
				// of to InjuryFragment.
				nextFragmentBundle=null;
				AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
				aboutHomeFragment.setArguments(extraBundle);
				addFragment(aboutHomeFragment,
						"AboutHomeFragment",
						"homeFragment1");
				ivBmNext.setVisibility(View.VISIBLE);
				
			}
		});
		
		ListView mLvEmergency = mRootView.findViewById(R.id.emergency_list);
		ListView mLvInjury = mRootView.findViewById(R.id.injury_list);
		
		// Resolves to files directory / VERSION2, and the JSON read below sits at that folder /
		// Json / EMERGENCIES.json.
		final File filesDirectory = new File(
				ConsumerApplication.filesDirectory,
				Configuration.VERSION2);
		if(!filesDirectory.exists()){
			// Execution still continues past this point, and any exception from reading or parsing
			// below is caught and leaves the lists without adapters.
			getFragmentManager().popBackStack();
		}
		
		try {
			File FolderPath = new File(filesDirectory.getAbsolutePath()
					+"/Json");
			File JsonData = new File(FolderPath.getAbsolutePath()
					+ "/"+Configuration.EMERGENCIES+".json");
			String mJsonResponse = HomeActivity.readFile(JsonData
					.getAbsolutePath());
			Gson gson = new Gson();
			// If readFile yields null, Gson returns null, and the getter call on the next line
			// throws into the catch.
			EmergencyResponse ee =gson.fromJson(mJsonResponse, EmergencyResponse.class);
			List<EmergencyList> emergencyList = ee.getEmergencyList();
			// The adapters are kept in fields because the click listeners look up rows by position
			// through them.
			mEmeAdapter = new EmergenciesAdapter(getActivity(), emergencyList);
			mLvEmergency.setAdapter(mEmeAdapter);
			mEmeAdapter.notifyDataSetChanged();
			List<Injury> injuries = ee.getInjuries();
			mInjAdapter = new InjuriesAdapter(getActivity(), injuries);
			mLvInjury.setAdapter(mInjAdapter);
			mInjAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mLvEmergency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Bundle extraBundle = new Bundle();
					// The bundle is kept so the next button opens an InjuryFragment for the row
					// tapped most recently.
					nextFragmentBundle=extraBundle;
					TopicsFragment topicsFragment = new TopicsFragment();
					extraBundle.putString("topicName",
							((EmergencyList) mEmeAdapter.getItem(position)).getText());
					extraBundle.putString("topicId",
							((EmergencyList) mEmeAdapter.getItem(position)).getTopicId());
					extraBundle.putString("topicUrl",
							((EmergencyList) mEmeAdapter.getItem(position)).getTopicId());
					topicsFragment.setArguments(extraBundle);
					// The topic is also saved under the "topicName" and "topicId" keys, so it can
					// be read outside the fragment arguments.
					StorageUtil.getInstance(getActivity()).setString("topicName",
							((EmergencyList) mEmeAdapter.getItem(position)).getText());
					StorageUtil.getInstance(getActivity()).setString("topicId",
							((EmergencyList) mEmeAdapter.getItem(position)).getTopicId());
					extraBundle.putString("topicUrl",
							((EmergencyList) mEmeAdapter.getItem(position)).getUri());
					// The fragment is added rather than replaced, so this one stays underneath,
					// and popping the "emergencyFragment" back-stack entry returns here.
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.container_fragment, topicsFragment,
									"TopicsFragment")
							.addToBackStack("emergencyFragment").commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This sits outside the try, so the next button is shown even when navigation
				// failed.
				ivBmNext.setVisibility(View.VISIBLE);
			}

		});
		
		
		// Same flow as the emergency list, except that "topicUrl" is also stored in StorageUtil.
		mLvInjury.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Bundle extraBundle = new Bundle();
					nextFragmentBundle=extraBundle;
					TopicsFragment topicsFragment = new TopicsFragment();
					extraBundle.putString("topicName",
							((Injury) mInjAdapter.getItem(position)).getText());
					extraBundle.putString("topicId",
							((Injury) mInjAdapter.getItem(position)).getTopicId());
					extraBundle.putString("topicUrl",
							((Injury) mInjAdapter.getItem(position)).getUri());
					topicsFragment.setArguments(extraBundle);
					StorageUtil.getInstance(getActivity()).setString("topicName",
							((Injury) mInjAdapter.getItem(position)).getText());
					StorageUtil.getInstance(getActivity()).setString("topicId",
							((Injury) mInjAdapter.getItem(position)).getTopicId());
					StorageUtil.getInstance(getActivity()).setString("topicUrl",
							((Injury) mInjAdapter.getItem(position)).getUri());
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.container_fragment, topicsFragment,
									"TopicsFragment")
							.addToBackStack("emergencyFragment").commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ivBmNext.setVisibility(View.VISIBLE);
			}

		});

		
		ivBmNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tapped row wins over the About target. For example, tapping About and then a
				// row opens InjuryFragment, while tapping a row and then About opens About.
				if(nextFragmentBundle != null){
					try {
						InjuryFragment injuryFragment = new InjuryFragment();
						injuryFragment.setArguments(nextFragmentBundle);
						addFragment(injuryFragment, "InjuryFragment",
								"emergencyFragment");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(nextFragment.equals("AboutHomeFragment")){
					Bundle extraBundle = new Bundle();
					extraBundle.putString("nextFragment", nextFragment);
					AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
					aboutHomeFragment.setArguments(extraBundle);
					addFragment(aboutHomeFragment, "AboutHomeFragment",
							"resourceImageDetail");
				}
			}
		});

		
		ivBmPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only acts when something is stacked, so the button does nothing instead of
				// letting onBackPressed close the activity.
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					try {
						getActivity().onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		return mRootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			// The toolbar view is looked up again and the title reset, because fragments stacked
			// on top change the shared toolbar text.
			emergTextView = getActivity().findViewById(R.id.toolbartext);
			setAppBarText(getString(R.string.emergencies));
		}catch(Exception e)	{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The title is captured here, before onCreateView sets the emergencies title, so onDetach
		// can put the previous one back.
		if(activity!=null){
			try{
				emergTextView = activity.findViewById(R.id.toolbartext);
				parentTitle = emergTextView.getText().toString();
			}catch(Exception e)	{
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		try{
			// Both branches pick the title from the stored "Home" value and differ only in their
			// fallback. The first branch falls back to parentTitle when it is non-empty and not
			// the About title, and the second falls back to the emergencies title. For example,
			// with Home "News" the title becomes news_commentary, and with an unmatched Home value
			// and parentTitle "Symptoms" it becomes "Symptoms".
			if(!parentTitle.equalsIgnoreCase("") &&
					!parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
				if(mStore.getString("Home").equalsIgnoreCase("Videos")){
					setAppBarText(R.string.videos);
				}else if(mStore.getString("Home").equalsIgnoreCase("Settings")){
					setAppBarText(R.string.setting);
				}else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
					setAppBarText(R.string.resources);
				}else if(mStore.getString("Home").equalsIgnoreCase("News")){
					setAppBarText(R.string.news_commentary);
				}else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
					setAppBarText(R.string.favourites);
				}else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
					setAppBarText(R.string.calculators);
				}else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
					setAppBarText(R.string.medical_topics);
				}else if(mStore.getString("Home").equalsIgnoreCase("About")){
					setAppBarText(R.string.about_the_merck_manuals);
				}else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
					setAppBarText(R.string.faq);
				}else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
					setAppBarText(R.string.sync_now);
				}else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
					setAppBarText(R.string.symptoms);
				}else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
					setAppBarText(R.string.emergencies);
				}else{
					setAppBarText(parentTitle);
				}
			}else{
				if(mStore.getString("Home").equalsIgnoreCase("Videos")){
					setAppBarText(R.string.videos);
				}else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
					setAppBarText(R.string.resources);
				}else if(mStore.getString("Home").equalsIgnoreCase("News")){
					setAppBarText(R.string.news_commentary);
				}else if(mStore.getString("Home").equalsIgnoreCase("Settings")){
					setAppBarText(R.string.setting);
				}else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
					setAppBarText(R.string.favourites);
				}else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
					setAppBarText(R.string.calculators);
				}else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
					setAppBarText(R.string.medical_topics);
				}else if(mStore.getString("Home").equalsIgnoreCase("About")){
					setAppBarText(R.string.about_the_merck_manuals);
				}else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
					setAppBarText(R.string.faq);
				}else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
					setAppBarText(R.string.sync_now);
				}else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
					setAppBarText(R.string.symptoms);
				}else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
					setAppBarText(R.string.emergencies);
				}else{
					setAppBarText(getString(R.string.emergencies));
				}
			}
		}catch(Exception e){
			// This also catches the case where mStore is still null because onCreateView never
			// ran.
			try{
				e.printStackTrace();
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
	}
	

	/**
	 * @see TextSizeChange#updateTextSize()
	 */
	@Override
	public void updateTextSize() {
		
		// Text sizes are reapplied across the inflated view tree whenever the text-size setting
		// changes.
		TextViewUiHandler th = new TextViewUiHandler();
		th.updateTextViewSizes(mRootView);
	}

	

}
