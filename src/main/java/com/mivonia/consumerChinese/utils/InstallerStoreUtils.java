/*
 * Opens the current app's page in the store that installed it, if that installer is one of a fixed
 * set of store packages. launchAppStore checks the installer through verifyAppStoreInstalled. It
 * then builds a market details intent for the app's own package and sends it directly to the
 * matching store activity.
 */
package com.mivonia.consumerChinese.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public final class InstallerStoreUtils {
    private InstallerStoreUtils() {
        // Do nothing!
    }

    private static boolean verifyAppStoreInstalled(Context context) {
        if (context == null)
            return false;

        List<String> alternativeAppStoresList = Arrays.asList(
                "com.android.vending",
                "com.huawei.appmarket",
                "com.heytap.store",
                "com.xiaomi.market",
                "cn.goapk.market",
                "com.vivo.appstore",
                "com.alibaba.intl.android.apps.poseidon",
                "com.pp.assistant",
                "com.tencent.qqappmarket.hd",
                "com.qihoo.appstore",
                "com.taobao.taobao");
        // May return null, which counts as not verified.
        String appStore = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        return appStore != null && alternativeAppStoresList.contains(appStore);
    }

    /**
     * Launch the current app's installer store.
     */
    public static boolean launchAppStore(@Nullable Activity activity) {
        if (activity == null)
            return false;

        if (!verifyAppStoreInstalled(activity))
            return false;
        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // Lists each activity that can show the market details URI; only one from the installer
        // package is used.
        List<ResolveInfo> marketOptions = activity.getPackageManager().queryIntentActivities(marketIntent, 0);
        String installerPackageName = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());

        if (installerPackageName == null)
            return false;

        for (ResolveInfo info : marketOptions) {
            String packageName = info.activityInfo.applicationInfo.packageName;
            // Case-insensitive match against the installer, so a store that handles market links
            // but did not install the app is skipped.
            if (installerPackageName.equalsIgnoreCase(packageName)) {
                ComponentName cn = new ComponentName(packageName, info.activityInfo.name);
                // Launched explicitly by component with NEW_TASK, CLEAR_TOP and
                // RESET_TASK_IF_NEEDED, so the store opens in its own task rather than through a
                // chooser.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.setComponent(cn);
                activity.startActivity(marketIntent);
                return true;
            }
        }
        // False when no activity from the installer package handles the link.
        return false;
    }
}
