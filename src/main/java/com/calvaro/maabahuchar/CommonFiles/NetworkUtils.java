/*
 * Checks whether a network is active, and shows the error dialog that ends the app when it is not.
 */
package com.calvaro.maabahuchar.CommonFiles;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that exists but is still
        // connecting.
        return info != null && info.isConnected();
    }

    /**
     * The "Network Error" dialog of Feedback, ImageGallery and ImportantDates; its OK closes the app.
     */
    public static void showNetworkError(final Activity activity) {
        // The dialog is cancelable by default, so Back dismisses it without running the OK handler
        // and the app stays open.
        new AlertDialog.Builder(activity).setTitle("Network Error")
                .setMessage("Error! No Internet Connection. Please ensure that your internet connection is working and retry.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        // finish alone would close only this screen; exiting the process after it
                        // ends the whole app.
                        System.exit(0);
                    }
                }).show();
    }
}
