/*
 * A single static call builds a dialog that the back key and outside touches cannot close, shows
 * it, and only then adjusts its text sizes. The positive button hands the url to the system as an
 * ACTION_VIEW intent. The negative button only dismisses. The text size comes from StorageUtil's
 * "font_size" key.
 */
package com.mivonia.consumerChinese.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerChinese.R;

/**
 * Asks before a link leaves the app, then opens it in the browser; only the two buttons close the
 * dialog. The message and buttons take the text size chosen in the settings.
 */
public final class OutsideLinkDialog {

    /**
     * Private, so the class is used only through show.
     */
    private OutsideLinkDialog() {
    }

    public static void show(final Activity activity, final String url) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is already dismissed, so it closes whether or not the launch
                        // works; with no app to handle the url, startActivity throws
                        // ActivityNotFoundException, which is logged and shown as a short toast.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "No application available to open this link.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).create();
        alertDialog.show();
        // The message and buttons exist only after show(). The stored int "font_size" is used as sp.
        float fontSize = StorageUtil.getInstance(activity).getInt("font_size");
        // getInt returns 0 for a missing key, so with no saved size, or a zero or negative one,
        // the dialog keeps its theme's sizes.
        if (fontSize > 0) {
            TextView message = alertDialog.findViewById(android.R.id.message);
            // Each lookup is null-checked, so a dialog layout lacking a message view or a button
            // is left unchanged.
            if (message != null) {
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
            // Only these two buttons are set on the builder, so the neutral button is not resized.
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = alertDialog.getButton(which);
                if (button != null) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                }
            }
        }
    }
}
