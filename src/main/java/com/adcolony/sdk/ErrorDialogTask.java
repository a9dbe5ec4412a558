/*
 * Builds and shows one AlertDialog over the game activity and remembers it in s_dialog. It must
 * run on the UI thread, because it builds and shows a dialog. The out-of-space and network dialogs
 * cannot be dismissed except through their button.
 */
package com.adcolony.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrevel.igl.iglActivity;
import com.evrevel.igl.iglHelper;

/**
 * Shows one of the engine's special dialogs on the UI thread, selected by code: 3 out of space
 * (a title, b message), 4 network error (a message, b title), any other value an HTML error
 * (a url, b error).
 */
public final class ErrorDialogTask implements Runnable {
    // The dialog shown last, so iglActivity.isAlertDialogShowing can count it
    public static AlertDialog s_dialog;

    public final int code;
    public final String a;
    public final String b;

    public ErrorDialogTask(int code, String a, String b) {
        this.code = code;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        // The dialog is attached to the current game activity, so that activity must already be
        // set.
        AlertDialog.Builder builder = new AlertDialog.Builder(iglActivity.m_activity);
        switch (code) {
            case 3: {
                // The game thread stays parked, so OK ends the process
                builder.setTitle(a);
                builder.setMessage(b);
                // Back and outside taps cannot close it, so the OK button is the only way out.
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iglHelper.terminateProcess();
                    }
                });
                break;
            }
            case 4: {
                // Only a retry can close it
                builder.setTitle(b);
                builder.setMessage(a);
                builder.setCancelable(false);
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result goes back to the engine; the dialog closes on the click, and
                        // the engine decides whether to show it again.
                        iglHelper.sendDialogResults(iglHelper.DIALOG_BUTTON_RETRY);
                    }
                });
                break;
            }
            default: {
                builder.setTitle(a);
                builder.setMessage(b);
                // A null listener still closes the dialog on OK, and this dialog stays cancelable.
                builder.setPositiveButton(android.R.string.ok, null);
                break;
            }
        }
        // Each run replaces the reference, so only the newest dialog is tracked.
        s_dialog = builder.create();
        s_dialog.show();
    }
}
