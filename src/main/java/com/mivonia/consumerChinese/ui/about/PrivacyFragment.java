/*
 * Shows the privacy text from an HTML string resource and handles taps on its links inside the
 * app. When the network is up, a tapped link raises a confirmation dialog whose positive button
 * either composes a mail to a fixed address, preferring a Gmail-like client, or opens the URL in a
 * viewer. When offline, an in-layout error page appears, offering Wi-Fi settings or dismissal. The
 * toolbar title is captured in onAttach, replaced in onResume and restored in onDetach from the
 * stored "Home" value, with the captured title or the about title as the fallback.
 */
package com.mivonia.consumerChinese.ui.about;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewLinkHandler;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

public class PrivacyFragment extends BaseFragment implements TextSizeChange{

	private ImageView ivBmPrevious;
	private StorageUtil mStore;
	private TextView privacyTextView;
	private ConsumerApplication application;
	/**
	 * Kept across onCreateView calls so the layout is inflated once and the same view tree is
	 * reused when the fragment's view is created again.
	 */
	private View mRootView = null;
	private LinearLayout mErrorPage;
	private Button button1,button2;
	private TextView errtextview2;
	/**
	 * Toolbar text captured in onAttach; stays empty if that capture threw, which makes onDetach
	 * take its second branch.
	 */
	private String parentTitle = "";

	@Override
	public void updateTextSize()
	{
		// Resizes every text view under the root view, so it needs mRootView inflated first, as
		// onCreateView does before calling it.
		TextViewUiHandler handler = new TextViewUiHandler();
	    handler.updateTextViewSizes(mRootView);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 Bundle savedInstanceState) {
		// Only the first call inflates; later calls skip inflation but still redo the lookups and
		// listeners below on the kept views.
		if (mRootView == null)
		{	
			mRootView = inflater.inflate(R.layout.fragment_about_privacy, container, false);
		}
		TextView tv = mRootView.findViewById(R.id.tvFap1);

		mStore=StorageUtil.getInstance(getActivity().getApplicationContext());
		privacyTextView = getActivity().findViewById( R.id.toolbartext);
		application = (ConsumerApplication)getActivity().getApplication();

		mErrorPage = mRootView.findViewById(R.id.mErrorPage);
		button1 = mRootView.findViewById(R.id.button1);
		button2 = mRootView.findViewById(R.id.button2);
		errtextview2 = mRootView.findViewById(R.id.errtextview2);
		ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);

		// Must follow the lookups above, since it dereferences button1, button2 and ivBmPrevious.
		initListeners();
		updateTextSize();
		
		// Html.fromHtml turns the resource's markup into spans, and the movement method routes
		// each link tap to onLinkClick with the link's URL.
		tv.setText(Html.fromHtml(getString(R.string.privacy_1)));
		tv.setMovementMethod(new TextViewLinkHandler() {

			@Override
			public void onLinkClick(final String url) {
				// Connectivity decides between the confirmation dialog and the in-layout error
				// page; nothing leaves the app without a positive tap.
				if( application.isNetworkAvailable()==true){
					//Non MSD websites alert code Starts here
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
					// Not cancelable, so back or an outside tap cannot close it; only the two
					// buttons do.
					dialogBuilder.setCancelable(false)
					.setMessage(R.string.proceed_outside_app)
					.setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// A substring match on the tapped URL picks mail composition; every
							// other link goes to ACTION_VIEW.
							if(url.contains("office@mailhost.example")) {
								Intent i = new Intent(android.content.Intent.ACTION_SEND);
								i.setType("text/plain");
								i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"office@mailhost.example"});
								i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
								i.putExtra(android.content.Intent.EXTRA_TEXT, "");

								i.setType("text/plain"); 
					            // Prefer a Gmail client when one is installed
					            PackageManager pm = getActivity().getPackageManager();
					            List < ResolveInfo > matches = pm.queryIntentActivities(i, 0);
					            ResolveInfo best = null;
					            // Scans all activities that accept the send intent; a later match
					            // overwrites an earlier one, so the last match wins. With no match
					            // the intent stays implicit and the system resolves it.
					            for (final ResolveInfo info: matches)
					                if (info.activityInfo.packageName.endsWith(".gm") ||
					                    info.activityInfo.name.toLowerCase().contains("gmail"))
					                    best = info;
					            if (best != null)
					                i.setClassName(best.activityInfo.packageName, best.activityInfo.name);	    
					            startActivity(i);						    
							} else {
								Intent myIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
								startActivity(myIntent);
							}
							
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = dialogBuilder.create();
					alertDialog.show();


					// Runs after show() because the dialog's message view and buttons are looked
					// up only once it is built and shown; all three get the same stored size in
					// sp.
					float size = StorageUtil.getInstance(getActivity()).getInt("font_size");
					TextView messageText = alertDialog.findViewById( android.R.id.message );
					if(messageText != null)
					    messageText.setTextSize( TypedValue.COMPLEX_UNIT_SP, size );

					Button buttonyes = (Button)alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					if(buttonyes != null)
					buttonyes.setTextSize( TypedValue.COMPLEX_UNIT_SP, size );

					Button buttonno = (Button)alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					if(buttonno != null)
					buttonno.setTextSize( TypedValue.COMPLEX_UNIT_SP, size );   				

				} else {
					// bringToFront draws the error page above the privacy text it overlaps.
					mErrorPage.setVisibility(View.VISIBLE);
					mErrorPage.bringToFront();
					errtextview2.setText(R.string.not_connected);
				}
			}
		});
		return mRootView;
	}

	private void initListeners() {
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user turn on a connection; button2 only hides the page again.
				openWifiSettings();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorPage.setVisibility(View.GONE);
			}
		});
		ivBmPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back is forwarded to the activity only when the fragment back stack has entries;
				// otherwise the tap does nothing.
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					try {
						getActivity().onBackPressed();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void openWifiSettings() {
		// This opens the Wi-Fi settings screen through the public settings action. NEW_TASK starts it in
		// its own task.
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		// Starting from the fragment with NEW_TASK puts the settings screen in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the toolbar view is missing, the exception is caught and parentTitle stays empty.
		try{
			// Activity text	
			privacyTextView = activity.findViewById(R.id.toolbartext);
			parentTitle = privacyTextView.getText().toString();
			// Made non-clickable while this fragment is attached; onDetach does not restore
			// clickability.
			privacyTextView.setClickable(false);
		}catch (Exception e) {		
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try{
			// Both branches map the same stored "Home" values to the same titles and differ only
			// in the fallback: the captured title, or the about title when nothing was captured or
			// the captured title was the about title. Example: Home "News" gives news_commentary
			// either way; an unknown Home with captured "Symptoms list" restores "Symptoms list".
			if(!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
			{
				// mStore is assigned in onCreateView; if that never ran, the resulting exception
				// is caught below and the title is left as is.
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
				}else {
					setAppBarText(parentTitle);
				}	
			}
			else
			{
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
				}else {
					setAppBarText(getString(R.string.about_merck_manuals));
				}		
			}
		}catch (Exception e) {	
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			privacyTextView = getActivity().findViewById( R.id.toolbartext);
			// Runs on every resume, after onAttach has already captured the previous title, so
			// this fixed title never overwrites parentTitle.
			setAppBarText("MSD Manual Home 隐私政策");
		}catch (Exception e) {		
			e.printStackTrace();
		}
	}
}
