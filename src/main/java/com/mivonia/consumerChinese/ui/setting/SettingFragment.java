/*
 * Builds the settings screen: a dark-mode switch, a "did you know" switch, an image-download row
 * and three font-size buttons. All state lives in the StorageUtil singleton under string keys such
 * as "dark_mode", "show_did_you_know", "Images Downloaded.", "font_size" and "ImageDefault".
 * onCreateView reads these keys to paint icons, colours and switch positions, and only then
 * installs listeners that write the keys back. The download row opens a confirm dialog whose
 * proceed button either starts DownloadActivity or deletes the local image folder through
 * getUserOperationMethod and deleteRecursive. onAttach saves the activity toolbar title and
 * onDetach picks the title to put back.
 */
package com.mivonia.consumerChinese.ui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.R;
import com.mivonia.consumerChinese.utils.BaseFragment;
import com.mivonia.consumerChinese.config.Configuration;
import com.mivonia.consumerChinese.constants.Constants;
import com.mivonia.consumerChinese.services.ConnectionDetector;
import com.mivonia.consumerChinese.ui.DownloadActivity;
import com.mivonia.consumerChinese.ui.about.AboutHomeFragment;
import com.mivonia.consumerChinese.utils.FileUtils;
import com.mivonia.consumerChinese.utils.StorageUtil;
import com.mivonia.consumerChinese.utils.TextSizeChange;
import com.mivonia.consumerChinese.utils.TextViewUiHandler;

import java.io.File;

public class SettingFragment extends BaseFragment implements View.OnClickListener, TextSizeChange {

    /**
     * Key that the switch-off path writes false under; it is a separate key from
     * "show_did_you_know", which is the one onCreateView reads.
     */
    private static final String SHOW_DID_YOU_KNOW = "Did You Know";

    /**
     * Font-size selector views; resetFontImages and the three click listeners swap their normal
     * and selected drawables.
     */
    TextView font_text;
    ImageView font_small;
    ImageView font_medium;
    ImageView font_large;
    ImageView font_image;

    /**
     * Error panel that onClick hides when the button2 id is clicked.
     */
    private LinearLayout mErrorPage;
    private ImageView darkM, pearlD, downloadI;
    private TextView darkMT, pearlDT, downloadIT;
    private SwitchMaterial switchDM, switchPD;
    private ActionMode mActionMode;
    /**
     * Toolbar title captured in onAttach before it is replaced. It stays empty if that capture
     * throws, and onDetach uses it to choose its branch.
     */
    private String parentTitle = "";
    private TextView textView;
    View mRootView;
    /**
     * Empty until the About icon is first clicked. After that, onClick routes clicks from other
     * registered views to the About screen as well.
     */
    private String nextFragment = "";
    private Bundle bundle = null;
    private StorageUtil mStore;
    RelativeLayout download_Images;
    /**
     * Snapshot of the "Images Downloaded." flag taken in onCreateView; the cancel button of the
     * content dialog refreshes it.
     */
    boolean ifDownloaded;
    /**
     * Read once in onCreateView from "dark_mode". Listeners and dialogs colour rows from this
     * snapshot, not from the current position of the switch.
     */
    boolean nightmode;
    private ConsumerApplication application;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_setting, container, false);
        switchDM = mRootView.findViewById(R.id.switch_darkmode_setting);
        darkM = mRootView.findViewById(R.id.setting_darkbutton);
        darkMT = mRootView.findViewById(R.id.setting_dm_T);
        switchPD = mRootView.findViewById(R.id.switch_pearl_setting);
        pearlD = mRootView.findViewById(R.id.setting_pearl);
        pearlDT = mRootView.findViewById(R.id.setting_pearl_t);
        downloadI = mRootView.findViewById(R.id.setting_downlaoad_image);
        downloadIT = mRootView.findViewById(R.id.setting_downlaoad_text);
        download_Images = mRootView.findViewById(R.id.set_image_download);


        // mStore must be set before any listener below runs, because the download row and the
        // dialogs dereference it.
        mStore = StorageUtil.getInstance(getActivity());
        application = ((ConsumerApplication) getActivity().getApplication());

        // The title view belongs to the activity layout, not to mRootView, so it is looked up
        // through the activity.
        textView = getActivity().findViewById(R.id.toolbartext);
        textView.setText(R.string.setting);

        font_small = mRootView.findViewById(R.id.image_small);
        font_medium = mRootView.findViewById(R.id.image_medium);
        font_large = mRootView.findViewById(R.id.image_large);
        font_image = mRootView.findViewById(R.id.font_image_logo);
        font_text = mRootView.findViewById(R.id.font_text);


        font_image.setImageResource(R.drawable.fontimage);
        // Applies the stored text size to the views of mRootView. It must run after the inflate
        // above, because updateTextSize walks mRootView.
        updateTextSize();

        ((ImageView) mRootView.findViewById(R.id.mIvBmbPrevious)).setOnClickListener(this);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);

        ((ImageView) mRootView.findViewById(R.id.mIvLcAbout)).setOnClickListener(this);

        // The key includes the trailing dot and must match exactly the key written in the dialog
        // handlers below.
        ifDownloaded = StorageUtil.getInstance(getActivity()).getBoolean("Images Downloaded.", false);

        nightmode = StorageUtil.getInstance(getActivity()).getBoolean("dark_mode", false);
        // First pass sets the idle colours from the stored dark-mode flag. The blocks below
        // override them for any row that is active.
        if (nightmode) {
            pearlDT.setTextColor(getResources().getColor(R.color.darkmode_color));
            downloadIT.setTextColor(getResources().getColor(R.color.darkmode_color));
            darkMT.setTextColor(getResources().getColor(R.color.darkmode_color));
        } else {
            pearlDT.setTextColor(getResources().getColor(R.color.bottomBarColor));
            downloadIT.setTextColor(getResources().getColor(R.color.bottomBarColor));
            darkMT.setTextColor(getResources().getColor(R.color.bottomBarColor));
            pearlD.setImageResource(R.drawable.didyouknow);
        }

        // The switch position follows AppCompatDelegate's current default night mode rather than
        // the stored flag. No listener is attached yet, so calling setChecked here fires no
        // callback.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            switchDM.setChecked(true);
            darkMT.setTextColor(getResources().getColor(R.color.settings_color));
            darkM.setImageResource(R.drawable.sun_orange_darkmode);
        } else {
            switchDM.setChecked(false);
        }

        // true is passed as the fallback, so if the key was never written the switch starts on
        // with the active icon.
        if (StorageUtil.getInstance(getActivity()).getBoolean("show_did_you_know", true)) {
            switchPD.setChecked(true);
            pearlD.setImageResource(R.drawable.did_you_know_active);
            pearlDT.setTextColor(getResources().getColor(R.color.settings_color));
        } else {
            switchPD.setChecked(false);

            if (nightmode) {
                pearlD.setImageResource(R.drawable.did_you_know_bright);
                pearlDT.setTextColor(getResources().getColor(R.color.darkmode_color));
            } else {
                pearlDT.setTextColor(getResources().getColor(R.color.bottomBarColor));
                pearlD.setImageResource(R.drawable.didyouknow);
            }

        }

        // A downloaded state shows the highlighted row. Otherwise the text uses the idle colour
        // for the current theme and the plain download icon.
        if (ifDownloaded) {
            downloadIT.setTextColor(getResources().getColor(R.color.settings_color));
            downloadI.setImageResource(R.drawable.setting_download_click);
        } else {
            if (nightmode) {
                downloadIT.setTextColor(getResources().getColor(R.color.darkmode_color));
            } else {
                downloadIT.setTextColor(getResources().getColor(R.color.bottomBarColor));
            }
            downloadI.setImageResource(R.drawable.setting_downloadimage);
        }

        font_image.setImageResource(R.drawable.fontimage);
        // The stored font size is compared with the pixel dimension truncated to int. The large
        // case uses the dimension minus 1, matching what the large listener stores. For example, a
        // large dimension of 24.6 px truncates to 24, so 23 is stored and compared. If the stored
        // value matches none of the three, no button is shown as selected.
        if (StorageUtil.getInstance(getActivity()).getInt("font_size") == (int) getActivity().getResources().getDimension(R.dimen.font_small)) {
            font_small.setImageResource(R.drawable.font_small_selected);
        } else if (StorageUtil.getInstance(getActivity()).getInt("font_size") == (int) getActivity().getResources().getDimension(R.dimen.font_medium)) {
            font_medium.setImageResource(R.drawable.font_medium_selected);
        } else if (StorageUtil.getInstance(getActivity()).getInt("font_size") == (int) getActivity().getResources().getDimension(R.dimen.font_large) - 1) {
            font_large.setImageResource(R.drawable.font_large_selected);
        }

        // Highlights the row at once and resets "UnZipstarted" before any dialog opens. The dialog
        // text depends on "ImageDefault": "ImagesOnline" shows the on-device info, while
        // "ImagesOnDevice", "ImagesFigureOnly" or an empty value show the online info. Any other
        // value opens no dialog, and the row stays highlighted.
        download_Images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int needDownload = getResources().getColor(R.color.settings_color);
                downloadIT.setTextColor(needDownload);
                downloadI.setImageResource(R.drawable.setting_download_click);
                mStore.setBoolean("UnZipstarted", false);

                if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {
                    openContentSettingsDialog(getString(R.string.image_on_device_info_txt));
                } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    openContentSettingsDialog(getString(R.string.image_online_Info_txt));
                } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("")) {
                    openContentSettingsDialog(getString(R.string.image_online_Info_txt));
                }

            }
        });

        // Each branch sets Constants.isAppLoaded to true before changing AppCompatDelegate's
        // default night mode, and persists the new state under "dark_mode". Changing the default
        // night mode makes AppCompat apply the new mode to running activities.
        switchDM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.i("Setting", "Switch On Dark MOde");
                    int darkDarkModetextTurnOn = getResources().getColor(R.color.settings_color);
                    darkMT.setTextColor(darkDarkModetextTurnOn);
                    darkM.setImageResource(R.drawable.sun_orange_darkmode);
                    Constants.isAppLoaded = true;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    StorageUtil.getInstance(getActivity()).setBoolean("dark_mode", true);
                } else {
                    Log.i("Setting", "Switch Off Dark MOde");
                    // Uses the nightmode snapshot from creation. Turning the switch off on a
                    // screen built in dark mode therefore keeps the dark-mode text colour.
                    if(nightmode){
                        darkMT.setTextColor(getResources().getColor(R.color.darkmode_color));
                    }else{
                        darkMT.setTextColor(getResources().getColor(R.color.bottomBarColor));
                    }

                    Constants.isAppLoaded = true;
                    darkM.setImageResource(R.drawable.moon_new);
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    StorageUtil.getInstance(getActivity()).setBoolean("dark_mode", false);
                }

            }
        });

        // Each font listener follows the same order. It pushes a size label through
        // FileUtils.updateFontSizeInJs, stores the pixel size, reapplies text sizes, has the
        // activity rebuild its options menu, clears all three icons and then marks the chosen one.
        // The reset must come before the marking, or the selected icon would be overwritten.
        font_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.updateFontSizeInJs("Small");
                StorageUtil.getInstance(getActivity()).setInt("font_size", (int) getActivity().getResources().getDimension(R.dimen.font_small));
                updateTextSize();
                getActivity().invalidateOptionsMenu();
                resetFontImages();
                font_small.setImageResource(R.drawable.font_small_selected);
            }
        });

        font_medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.updateFontSizeInJs("Medium");
                StorageUtil.getInstance(getActivity()).setInt("font_size", (int) getActivity().getResources().getDimension(R.dimen.font_medium));
                updateTextSize();
                getActivity().invalidateOptionsMenu();
                resetFontImages();
                font_medium.setImageResource(R.drawable.font_medium_selected);
            }
        });

        font_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.updateFontSizeInJs("Large");
                // The minus 1 must stay in step with the comparison in onCreateView, or the large
                // button will not show as selected after a restart.
                StorageUtil.getInstance(getActivity()).setInt("font_size", (int) getActivity().getResources().getDimension(R.dimen.font_large) - 1);
                updateTextSize();
                getActivity().invalidateOptionsMenu();
                resetFontImages();
                font_large.setImageResource(R.drawable.font_large_selected);
            }
        });


        // Checking the switch stores true and shows the active icon. Unchecking opens
        // showPearlSettingsDialog and repaints the row in its idle look for the creation-time
        // theme. The dialog runs after this handler returns, so its buttons write the final
        // "show_did_you_know" value.
        switchPD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    int pearlDTurnON = getResources().getColor(R.color.settings_color);
                    pearlDT.setTextColor(pearlDTurnON);
                    pearlD.setImageResource(R.drawable.did_you_know_active);
                    StorageUtil.getInstance(getActivity()).setBoolean("show_did_you_know", true);
                } else {
                    showPearlSettingsDialog();
                    // Writes to the SHOW_DID_YOU_KNOW key, which is separate from the
                    // "show_did_you_know" key written on the next line.
                    mStore.setBoolean(SHOW_DID_YOU_KNOW, false);
                    StorageUtil.getInstance(getActivity()).setBoolean("show_did_you_know", true);
                    if (nightmode) {
                        pearlD.setImageResource(R.drawable.did_you_know_bright);
                        pearlDT.setTextColor(getResources().getColor(R.color.darkmode_color));
                    } else {
                        pearlDT.setTextColor(getResources().getColor(R.color.bottomBarColor));
                        pearlD.setImageResource(R.drawable.didyouknow);
                    }

                }

            }
        });

        return mRootView;

    }

    /**
     * Implements TextSizeChange. A new handler walks mRootView on every call, so it requires the
     * view to be inflated.
     */
    @Override
    public void updateTextSize() {
        new TextViewUiHandler().updateTextViewSizes(mRootView);
    }

    /**
     * Puts all three font icons back to their unselected drawables, so that exactly one can then
     * be marked.
     */
    private void resetFontImages() {
        font_small.setImageResource(R.drawable.font_small);
        font_medium.setImageResource(R.drawable.font_medium);
        font_large.setImageResource(R.drawable.font_large);
    }

    /**
     * Saves the current toolbar title and then shows the settings title. Any exception, for
     * example a missing toolbar view, is printed and leaves parentTitle empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
                textView.setText(R.string.setting);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Restores the toolbar title for the home section when this fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The "Home" value chooses the title in both branches. For example, "News" gives the
            // news title either way. They differ only in the fallback for an unknown value: the
            // first branch restores the saved parentTitle, while the second, used when nothing was
            // saved or the saved title was the About title, shows the settings title. If
            // onCreateView never ran, mStore is null and the exception is caught, leaving the
            // title unchanged.
            if (!parentTitle.equalsIgnoreCase("") && !(parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news);
                } else if (mStore.getString("Home").equalsIgnoreCase("Settings")) {
                    textView.setText(R.string.setting);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else {
                    textView.setText(getString(R.string.setting));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds no behaviour beyond the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * In the shown code, onCreateView registers this listener only on the back icon and the About
     * icon.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button1) {
            ConsumerApplication.openWifiSettings();
        } else if (id == R.id.button2) {
            mErrorPage.setVisibility(View.GONE);
        } else if (id == R.id.mIvLcAbout) {
            // The bundle receives the old nextFragment value, which is empty on the first click,
            // before the field is set to "AboutHomeFragment".
            Bundle mBundle = new Bundle();
            mBundle.putString("nextFragment", nextFragment);
            nextFragment = "AboutHomeFragment";
            bundle = null;
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(mBundle);
            addFragment(fragment, "AboutHomeFragment", "settingFragment");
        } else if (id == R.id.mIvBmbPrevious) {
            // Any active action mode is finished before the activity's back handling runs.
            if (mActionMode != null)
                mActionMode.finish();
            getActivity().onBackPressed();
        } else if (nextFragment.equals("AboutHomeFragment")) {
            Bundle mBundle = new Bundle();
            mBundle.putString("nextFragment", nextFragment);
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(mBundle);
            addFragment(fragment, "AboutHomeFragment", "videoFragment");
        }

    }


    /**
     * Shows a dialog that the user cannot cancel, with the given message, then resizes its text to
     * the stored font size. Cancel restores the row look. Proceed acts on the current
     * "ImageDefault" value.
     */
    private void openContentSettingsDialog(String download) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder
                .setCancelable(false)
                .setMessage(download)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Re-reads the flag so that a row which was already downloaded goes back
                        // to its highlighted look, not the idle one.
                        ifDownloaded = StorageUtil.getInstance(getActivity()).getBoolean("Images Downloaded.", false);
                        Log.i("Settings", "On Click cancel  Download Images");
                        if (nightmode) {
                            int darkDarkMode = getResources().getColor(R.color.darkmode_color);
                            downloadIT.setTextColor(darkDarkMode);
                            downloadI.setImageResource(R.drawable.setting_downloadimage);

                        } else {
                            int brightNightmode = getResources().getColor(R.color.bottomBarColor);
                            downloadIT.setTextColor(brightNightmode);
                            downloadI.setImageResource(R.drawable.setting_downloadimage);

                        }
                        if (ifDownloaded) {
                            int needDownload = getResources().getColor(R.color.settings_color);
                            downloadIT.setTextColor(needDownload);
                            downloadI.setImageResource(R.drawable.setting_download_click);
                        }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {

                    // The download path is taken only when a connection is reported. Otherwise the
                    // user gets a toast and nothing is stored.
                    Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();

                    if (isInternetPresent) {
                        // Stores "ImagesFigureOnly" and "ContentSettings" before launching
                        // DownloadActivity and finishing the host activity. finish does not stop
                        // this method, so the row repaint and the "Images Downloaded." true flag
                        // still run, before any download has finished.
                        mStore.setBoolean("ContentSettings", true);
                        mStore.setString("ImageDefault", "ImagesFigureOnly");
                        Intent sendIntent = new Intent(getActivity(), DownloadActivity.class);
                        startActivity(sendIntent);
                        getActivity().finish();
                        int needDownload = getResources().getColor(R.color.settings_color);
                        downloadIT.setTextColor(needDownload);
                        downloadI.setImageResource(R.drawable.setting_download_click);
                        StorageUtil.getInstance(getActivity()).setBoolean("Images Downloaded.", true);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.turnOnInternet), Toast.LENGTH_SHORT).show();
                        // The row returns to idle only when no images were downloaded earlier.
                        if (!StorageUtil.getInstance(getActivity()).getBoolean("Images Downloaded.", false)) {
                            downloadIT.setTextColor(getResources().getColor(nightmode ? R.color.darkmode_color : R.color.bottomBarColor));
                            downloadI.setImageResource(R.drawable.setting_downloadimage);
                        }
                    }
                } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                    // On-device, figure-only and empty modes all go through
                    // getUserOperationMethod, which deletes the local images and switches the mode
                    // to online.
                    getUserOperationMethod();

                } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("")) {
                    getUserOperationMethod();

                }
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The sizes are set after show(), because the message view and buttons are looked up on
        // the created dialog and the null checks skip any that are absent. The stored integer
        // comes from a pixel dimension but is applied as an sp size. For example, a stored 42
        // gives 42 sp text.
        float arbitrarySize = StorageUtil.getInstance(getActivity()).getInt("font_size");
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        if (messageText != null)
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, arbitrarySize);

        Button alertDialogBuilderPositiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (alertDialogBuilderPositiveButton != null)
            alertDialogBuilderPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, arbitrarySize);

        Button alertDialogBuilderNegativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (alertDialogBuilderNegativeButton != null)
            alertDialogBuilderNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, arbitrarySize);
    }

    /**
     * Removes the stored image folder and switches the content mode to online images. Both
     * branches also clear the download row and the "Images Downloaded." flag.
     */
    void getUserOperationMethod() {
        // The two branches run the same steps. They differ only in the final row colour: the
        // offline branch always uses bottomBarColor, whatever nightmode holds.
        if (application.isNetworkAvailable()) {
            try {
                File dataFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                // When the data folder is missing, the back stack is popped but the method goes
                // on. Deleting a path that does not exist changes nothing.
                if (!dataFile.exists()) {
                    getFragmentManager().popBackStack();
                }

                // Builds the path filesDirectory/VERSION2/~/media/manual/professional/images one
                // segment at a time.
                File unzipFile1 = new File(dataFile.getAbsolutePath(), "~");
                File mediaFile = new File(unzipFile1.getAbsolutePath(), "media");
                File manual = new File(mediaFile.getAbsolutePath(), "manual");
                File mfolder = new File(manual.getAbsolutePath(), "professional");
                deleteRecursive(new File(mfolder.getAbsolutePath(), "images"));
                // These writes run only after the deletion call returns.
                // FileUtils.appDetailjsFileCreation is called after "appDetailText" is stored.
                mStore.setString("ImageDefault", "ImagesOnline");
                mStore.setString("appDetailText", "\"Min\"");
                FileUtils.appDetailjsFileCreation(getActivity());
                mStore.setBoolean("ContentSettings", false);
                Toast.makeText(getActivity(), getString(R.string.images_online_status_text),
                        Toast.LENGTH_SHORT).show();
                downloadIT.setTextColor(getResources().getColor(nightmode ? R.color.darkmode_color : R.color.bottomBarColor));
                downloadI.setImageResource(R.drawable.setting_downloadimage);
                StorageUtil.getInstance(getActivity()).setBoolean("Images Downloaded.", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                File dataFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                if (!dataFile.exists()) {
                    getFragmentManager().popBackStack();
                }

                File unzipFile1 = new File(dataFile.getAbsolutePath(), "~");
                File mediaFile = new File(unzipFile1.getAbsolutePath(), "media");
                File manual = new File(mediaFile.getAbsolutePath(), "manual");
                File mfolder = new File(manual.getAbsolutePath(), "professional");
                deleteRecursive(new File(mfolder.getAbsolutePath(), "images"));
                mStore.setString("ImageDefault", "ImagesOnline");
                mStore.setString("appDetailText", "\"Min\"");
                FileUtils.appDetailjsFileCreation(getActivity());
                mStore.setBoolean("ContentSettings", false);
                Toast.makeText(getActivity(), getString(R.string.images_online_status_text), Toast.LENGTH_SHORT).show();
                downloadIT.setTextColor(getResources().getColor(R.color.bottomBarColor));
                downloadI.setImageResource(R.drawable.setting_downloadimage);

                StorageUtil.getInstance(getActivity()).setBoolean("Images Downloaded.", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth-first, so each child is removed before its parent; File.delete fails on a
     * non-empty directory. A null argument does nothing. A null result from listFiles skips the
     * children, and any failed delete is ignored because its boolean result is never checked.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                if (fileOrDirectory.listFiles() != null) {
                    for (File child : fileOrDirectory.listFiles()) {
                        deleteRecursive(child);
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Shows a dialog that the user cannot cancel. The positive "no_never" button stores false. The
     * switch is already off when the dialog opens, so setChecked(false) fires no callback. The
     * negative "yes" button turns the switch back on. Because the listener is registered, that
     * change also runs its checked branch, repeating the active icon and the stored true value set
     * here.
     */
    private void showPearlSettingsDialog() {

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.didyouknow_settings)
                .setPositiveButton(R.string.no_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switchPD.setChecked(false);
                        StorageUtil.getInstance(getActivity()).setBoolean("show_did_you_know", false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchPD.setChecked(true);
                        pearlD.setImageResource(R.drawable.did_you_know_active);
                        pearlDT.setTextColor(getResources().getColor(R.color.settings_color));
                        StorageUtil.getInstance(getActivity()).setBoolean("show_did_you_know", true);
                        dialog.dismiss();
                    }
                })
                .show();
    }


}
