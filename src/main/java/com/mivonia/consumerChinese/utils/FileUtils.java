package com.mivonia.consumerChinese.utils;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.mivonia.consumerChinese.ConsumerApplication;
import com.mivonia.consumerChinese.config.Configuration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps two copies of Appdetail.js: the master under appdetail and a copy under
 * VERSION2/customscript. Edits go to the master first and are then copied.
 */
public class FileUtils {


    /**
     * Set by appDetailjsFileCreation and read by appDetailjsFileInAppFolder, so the copy must run
     * only after this is assigned.
     */
    private static File appdetailroot;

    /**
     * creates Appdetail.js file which will be created in source code and load the application data into the file
     * which is stored in StorageUtil class.
     *
     * @param context context used to access StorageUtil
     */
    public static void appDetailjsFileCreation(Context context) {
        StorageUtil mStore = StorageUtil.getInstance(context);

        File appdetailFolder = new File(ConsumerApplication.filesDirectory, "appdetail");
        if (!appdetailFolder.exists()) {
            appdetailFolder.mkdirs();
        }
        // FileWriter truncates, so the file is fully rewritten each time with "var appDetail = "
        // plus the stored appDetailText; ThemeStatus or FontSize lines appended earlier are
        // read first and written back after it.
        appdetailroot = new File(appdetailFolder.getAbsolutePath(), "Appdetail.js");
        if (!appdetailroot.exists()) {
            BufferedWriter writer = null;
            try {
                appdetailroot.createNewFile();
                writer = new BufferedWriter(new FileWriter(appdetailroot));
                writer.write("var appDetail = ");
                writer.write(mStore.getString("appDetailText"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                        // Copying after close ensures the master is flushed before it is read.
                        appDetailjsFileInAppFolder();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            BufferedWriter writer = null;
            try {
                Matcher settings = Pattern.compile("\nvar (ThemeStatus|FontSize) = \".*\"")
                        .matcher(org.apache.commons.io.FileUtils.readFileToString(appdetailroot));
                writer = new BufferedWriter(new FileWriter(appdetailroot));
                writer.write("var appDetail = ");
                writer.write(mStore.getString("appDetailText"));
                while (settings.find()) {
                    writer.write(settings.group());
                }
                appDetailjsFileInAppFolder();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                        appDetailjsFileInAppFolder();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * creates Appdetail.js file in app specific files directory and copy written content to the file
     */
    private static void appDetailjsFileInAppFolder() {

        // Only the VERSION2 folder is created here; customscript must already exist, otherwise
        // createNewFile throws, the IOException is printed, and no copy is made.
        File mainFolder = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!mainFolder.exists()) {
            mainFolder.mkdirs();
        }
        File customscript = new File(mainFolder.getAbsolutePath(), "customscript");
        File file22 = new File(customscript.getAbsolutePath(), "Appdetail.js");
        if (!file22.exists()) {
            try {
                file22.createNewFile();
                org.apache.commons.io.FileUtils.copyFile(appdetailroot, file22);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                org.apache.commons.io.FileUtils.copyFile(appdetailroot, file22);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * function to open wifi settings in device
     *
     * @param context - passing context to perform navigation
     */
    public static void openWifiSettings(Context context) {
        // Opens the system Wi-Fi settings screen through the platform settings action; NEW_TASK
        // allows starting it from a non-activity context.
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * saves the selected theme in Appdetail.js
     *
     * @param isEnable theme is dark or light.
     */
    public static void updateDarkThemeInJs(boolean isEnable) {
        try {
            // null means light and is written as an empty string.
            String nighModeIdentifier = null;
            if (isEnable) {
                nighModeIdentifier = "Dark";
            }
            updateThemeStatusInJs(nighModeIdentifier);
        } catch (IOException ex) {
            // I/O failures reach the caller as an unchecked RuntimeException.
            throw new RuntimeException("Failed while update dark mode status on JS : " + ex.getMessage(), ex);
        }
    }

    /**
     * used to change the theme to dark and light
     *
     * @param themeIdentifier theme selected by user
     * @throws IOException exception
     */
    private static void updateThemeStatusInJs(@Nullable String themeIdentifier) throws IOException {
        File appDetail = new File(ConsumerApplication.getFilesDirectory(), "appdetail");
        if (!appDetail.exists()) {
            return;
        }
        File appDetailRoot = new File(appDetail.getAbsolutePath(), "Appdetail.js");
        if (!appDetailRoot.exists()) {
            return;
        }
        String fileData = org.apache.commons.io.FileUtils.readFileToString(appDetailRoot);
        String variableIdentifier = "ThemeStatus";
        if (fileData.contains("var " + variableIdentifier + " = ")) {
            // '.' does not match line breaks, so the greedy pattern replaces from the declaration
            // to the last quote on that line, e.g. var ThemeStatus = "Dark" becomes var
            // ThemeStatus = "". Because the value goes into the replacement string, '$' or '\' in
            // it would be read as replacement syntax.
            fileData = fileData.replaceAll("var " + variableIdentifier + " = \".*\"", "var " +
                    variableIdentifier + " = \"" + (themeIdentifier == null ? "" : themeIdentifier) + "\"");
        } else {
            // The first time a setting is written, it is appended on a new line.
            fileData += "\nvar " + variableIdentifier + " = \"" + (themeIdentifier == null ? "" : themeIdentifier) + "\"";
        }
        org.apache.commons.io.FileUtils.write(appDetailRoot, fileData);

        File file2 = new File(appDetail.getAbsolutePath(), "Appdetail.js");
        if (!file2.exists()) {
            return;
        }

        // The customscript copy is refreshed only if it already exists; it is never created here.
        File file3 = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!file3.exists()) {
            return;
        }
        File file4 = new File(file3.getAbsolutePath(), "customscript");
        if (!file4.exists()) {
            return;
        }
        File file5 = new File(file4.getAbsolutePath(), "Appdetail.js");
        if (!file5.exists()) {
            return;
        }
        org.apache.commons.io.FileUtils.copyFile(file2, file5);
    }

    /**
     * use to change the font size which is selected by the user.
     *
     * @param fontSize - value of font size
     */
    public static void updateFontSizeInJs(String fontSize) {
        updateSettingInJs("FontSize", fontSize);
    }

    /**
     * Call to actual updateJsFile to change the settings related to font size
     *
     * @param settingType  is a constants string that, for now, can be "ThemeStatus" or "FontSize".
     * @param settingValue setting value.
     */
    public static void updateSettingInJs(String settingType, String settingValue) {
        try {
            updateJsFile(settingType, settingValue);
        } catch (IOException ex) {
            throw new RuntimeException("Failed while updating " + settingType + " status on JS: " + ex.getMessage(), ex);
        }
    }

    /**
     * update the setting in Appdetail.js file in both the inner files and app specific file directory.
     *
     * @param settingType  - identifier to change case
     * @param settingValue - value for the selected setting
     * @throws IOException - throws exception
     */
    private static void updateJsFile(String settingType, String settingValue) throws IOException {
        File appDetail = new File(ConsumerApplication.getFilesDirectory(), "appdetail");
        if (!appDetail.exists()) {
            return;
        }
        File appDetailRoot = new File(appDetail.getAbsolutePath(), "Appdetail.js");
        if (!appDetailRoot.exists()) {
            return;
        }
        String fileData = org.apache.commons.io.FileUtils.readFileToString(appDetailRoot);
        String settingIdentifier;
        // Only these two types are written; any other returns after reading the file and changes
        // nothing. Null values default to "Light" and "Small".
        switch (settingType) {
            case "ThemeStatus":
                settingIdentifier = "ThemeStatus";
                if (settingValue == null) {
                    settingValue = "Light";
                }
                break;
            case "FontSize":
                settingIdentifier = "FontSize";
                if (settingValue == null) {
                    settingValue = "Small";
                }
                break;
            default:
                return;
        }
        // The same single-line replacement rules apply as in updateThemeStatusInJs.
        if (fileData.contains("var " + settingIdentifier + " = ")) {
            fileData = fileData.replaceAll("var " + settingIdentifier + " = \".*\"", "var " +
                    settingIdentifier + " = \"" + settingValue + "\"");
        } else {
            fileData += "\nvar " + settingIdentifier + " = \"" + settingValue + "\"";
        }
        org.apache.commons.io.FileUtils.write(appDetailRoot, fileData);

        // The copy is skipped unless the whole customscript path and file already exist.
        File mainFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);

        if (!mainFolder.exists()) {
            return;
        }
        File customscript = new File(mainFolder.getAbsolutePath(), "customscript");
        if (!customscript.exists()) {
            return;
        }
        File file22 = new File(customscript.getAbsolutePath(), "Appdetail.js");
        if (!file22.exists()) {
            return;
        }
        org.apache.commons.io.FileUtils.copyFile(appDetailRoot, file22);
    }
}
