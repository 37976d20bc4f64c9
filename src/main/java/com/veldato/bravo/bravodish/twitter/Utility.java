/*
 * Keeps a single progress dialog in a static field shared by LoginTask and Tweettask, shown with a
 * fixed loading message that neither back presses nor outside touches cancel.
 */
package com.veldato.bravo.bravodish.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class Utility {
    static ProgressDialog progressDlg;

    public static void showProgressDlg(Context context, AsyncTask task) {

        // While one dialog is showing, a second task reuses it, and the first hideProgressDlg call
        // then dismisses it for both.
        if (isProgressDlgVisible()) {
            return;
        }
        // Create progress dialog and display it
        progressDlg = new ProgressDialog(context);

        // Set the progress/spinner dialog message and properties
        progressDlg.setMessage("Loading...");
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(false);
        progressDlg.setCanceledOnTouchOutside(false);

        progressDlg.show();
    }

    public static void hideProgressDlg() {
        // Close the progress dialog box
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
    }

    public static boolean isProgressDlgVisible() {
        if (progressDlg != null) {
            return progressDlg.isShowing();
        } else {
            return false;
        }
    }
}
