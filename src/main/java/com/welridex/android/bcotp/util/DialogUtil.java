/*
 * Builds Android AlertDialogs of a few fixed shapes, and also shows short toasts. The shapes are
 * error, notice, yes/no and confirm/close, plus one bare status dialog. Every dialog method except
 * makeCommStatDialog calls show() on the builder and returns the dialog already on screen, so
 * callers can keep it and dismiss it later. Titles and button labels come from string resources
 * unless the caller passes them. Toasts go through one shared static field, so each new message
 * replaces the one before it.
 */
package com.welridex.android.bcotp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.welridex.android.bcotp.R;

public final class DialogUtil {

    /**
     * Holds the most recent toast so the next makeToastMessage call can cancel it. It is static,
     * so every caller and context shares this single slot.
     */
    private static Toast mToast = null;

    /**
     * The empty click listener only gives the neutral button something to run. AlertDialog
     * dismisses itself after any button click, so one tap closes the dialog.
     */
    public static Dialog makeErrorDialog(Context context, String msg) {
        return new AlertDialog.Builder(context)
            .setTitle(R.string.errorDialog_title)
            .setMessage(msg)
            .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            })
            .show();
    }

    public static Dialog makeErrorDialog(Context context, String msg, String header) {
        return new AlertDialog.Builder(context)
            .setTitle("오류 - " + header)
            .setMessage(msg)
            .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            })
            .show();
    }

    public static Dialog makeNoticeDialog(Context context, String title, String msg, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNeutralButton(R.string.confirm, okListener)
                .show();
    }

    /**
     * Same as the four-argument overload, except the confirm button has a no-op listener, so
     * tapping it only closes the dialog.
     */
    public static Dialog makeNoticeDialog(Context context, String title, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .show();
    }

    public static Dialog makeYesNoDialog(Context context, String title, String msg, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.yes, yesListener)
                .setNegativeButton(R.string.no, noListener)
                .show();
    }

    public static Dialog makeConfirmCloseDialog(Context context, String title, String msg, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener closeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, confirmListener)
                .setNegativeButton(R.string.close, closeListener)
                .show();
    }

    /**
     * One listener serves both buttons. It can tell them apart by its second argument, which is
     * DialogInterface.BUTTON_POSITIVE for confirm and BUTTON_NEGATIVE for close.
     */
    public static Dialog makeConfirmCloseDialog(Context context, String title, String msg, DialogInterface.OnClickListener commonListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, commonListener)
                .setNegativeButton(R.string.close, commonListener)
                .show();
    }

    /**
     * Uses create() instead of show() and sets no title or buttons. The caller must call show()
     * and later dismiss() on the returned dialog itself.
     */
    public static AlertDialog makeCommStatDialog(Context context, String msg) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .create();
    }

    public static void makeToastMessage(Context context, String msg) {
        // Cancelling the previous toast first makes rapid calls replace the visible message
        // instead of queueing each one behind it.
        if(mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
