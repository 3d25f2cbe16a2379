/*
 * Builds and shows alert dialogs, and arbitrates between them with a priority rule. Public show
 * methods fill a builder and pass it to showDialog with a fixed priority. showDialog compares that
 * priority with the dialog currently showing, held weakly in mDialog with its priority in
 * mPriority, and either drops the request or dismisses the old dialog. The actual show is posted
 * to the main looper.
 */
package com.selvotra.apps.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.selvotra.apps.phone.network.R;

import java.lang.ref.WeakReference;

public class AlertUtil {

    private static final String TAG = AlertUtil.class.getSimpleName();
    /**
     * Higher numbers win: a showing generic error is replaced by a no-internet alert, but not the
     * reverse.
     */
    private static final int PRIORITY_NO_INTERNET = 10;
    private static final int PRIORITY_ERROR_GENERIC = 4;
    private static final int PRIORITY_NONE = 0;

    /**
     * Held weakly, so this reference does not keep the dialog reachable. A cleared reference
     * counts as no dialog showing.
     */
    static WeakReference<AlertDialog> mDialog = new WeakReference<>(null);

    /**
     * Priority of the most recently requested dialog. It starts at -1 and is reset to
     * PRIORITY_NONE on any dismissal.
     */
    static int mPriority = -1;

    public static AlertDialog.Builder getBuilder(Context context) {
        return getBuilder(context, (View) null);
    }

    public static AlertDialog.Builder getBuilder(Context context, @LayoutRes int layout) {
        View view = View.inflate(context, layout, null);
        return getBuilder(context, view);
    }

    /**
     * A null view keeps the builder's default content, and every builder is cancelable.
     */
    public static AlertDialog.Builder getBuilder(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (view != null) {
            builder.setView(view);
        }
        builder.setCancelable(true);

        return builder;
    }


    public static void showNoInternetAlert(final Context context) {
        showNoInternetAlert(context, false);
    }

    //TODO provide central location for string resources

    public static void showNoInternetAlert(final Context context, final boolean closeActivity) {
        if (context != null) {
            final AlertDialog.Builder builder = AlertUtil.getBuilder(context, null);
            builder.setTitle(context.getString(R.string.v2_alert_no_internet_title));
            builder.setMessage(context.getString(R.string.v2_alert_no_internet_description));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The OK button finishes the host only when closeActivity is set and the
                    // context is an Activity. Otherwise it only closes the dialog.
                    if (closeActivity && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
            showDialog(builder, PRIORITY_NO_INTERNET);

        }
    }

    public static void showGenericError(final Context context, final String message) {
        if (context != null) {
            showGenericAlert(context, context.getString(R.string.v2_error), message);
        }
    }

    public static void showGenericAlert(final Context context, final String title, String message) {
        if (context != null) {
            // A null, empty or literal "null" message is shown as an empty message.
            if (message == null || message.isEmpty() || message.equals("null")) {
                message = "";
            }

            final AlertDialog.Builder builder = AlertUtil.getBuilder(context, null);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            showDialog(builder, PRIORITY_ERROR_GENERIC);
        }
    }


    private static void showDialog(final AlertDialog.Builder builder, int priority) {

        if (mDialog != null && mDialog.get() != null && mDialog.get().isShowing()) {
            // Equal or lower priority loses to a showing dialog. With a no-internet alert (10) up,
            // a generic error (4) is dropped, and a second generic error behind a first one is
            // dropped too.
            if (priority <= mPriority) {
                //don't update the dialog
                return;
            } else {
                //Hide the prior dialog
                mDialog.get().dismiss();
                mPriority = PRIORITY_NONE;
            }
        }

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal also fires for the replacement dismiss above, which clears the old
                // priority before the new one is recorded.
                mPriority = PRIORITY_NONE;
            }
        });


        // Because the show is posted, mDialog refers to the new dialog only after this runnable
        // runs. A call arriving before then compares against the previous reference.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog = new WeakReference<>(builder.show());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The priority is recorded at once, before the posted show runs, and stays set even if
        // showing throws.
        mPriority = priority;
    }

}
