/*
 * Runs one of several activity UI actions, chosen by the integer code passed to the constructor,
 * when posted as a Runnable. Code 0 rebuilds the GL surface view, codes 1 and 2 show and dismiss a
 * shared loading dialog held on the activity, and the rest drive system UI and native focus
 * callbacks. The dialog cases share two fields on the activity: the dialog itself and a hidden
 * flag, which together decide whether a show or dismiss takes effect.
 */
package com.evrevel.igl;

import android.app.ProgressDialog;

import com.evrevel.lilknights.R;

public final class ActivityTask implements Runnable {
    public final int code;
    public final iglActivity activity;

    public ActivityTask(iglActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void run() {
        // Each case reads the activity fields when run, not when the task was built, so the state
        // at run time decides the outcome.
        switch (code) {
            case 0:
            {
                // The old view leaves the layout and is destroyed before a new one is made. The
                // field is read again after createGLSurfaceView, so onResume reaches whatever view
                // that call leaves in it.
                activity.m_framelayout.removeView(activity.m_GLSurfaceView);
                activity.m_GLSurfaceView.onDestroy();
                activity.createGLSurfaceView();
                activity.m_GLSurfaceView.onResume();
                return;
            }
            case 1:
            {
                // The dialog is built lazily and reused while the field stays non-null.
                if (activity.m_SpinLoadingDialog == null) {
                    activity.m_SpinLoadingDialog = new ProgressDialog(iglActivity.m_activity, R.style.my_alert_dialog);
                    activity.m_SpinLoadingDialog.setMessage(activity.getString(R.string.loading_message));
                    activity.m_SpinLoadingDialog.setCancelable(false);
                }
                // Showing is skipped while the hidden flag is set, while the dialog is already up,
                // or while the activity is finishing.
                if (activity.m_SpinLoadingDialogHidden == false
                        && activity.m_SpinLoadingDialog.isShowing() == false
                        && iglActivity.m_activity.isFinishing() == false) {
                    try {
                        activity.m_SpinLoadingDialog.show();
                    } catch (Exception e) {
                        // A failed show drops the dialog so the next code 1 builds a fresh one.
                        activity.m_SpinLoadingDialog = null;
                    }
                }
                return;
            }
            case 2:
            {
                // A dialog marked hidden is dismissed even when it is not showing, so the hidden
                // state can still be cleared.
                if (iglActivity.m_activity.isFinishing() == false
                        && activity.m_SpinLoadingDialog != null
                        && (activity.m_SpinLoadingDialog.isShowing() || true == activity.m_SpinLoadingDialogHidden)) {
                    // The field becomes null whether or not dismiss throws, so a later code 1
                    // always builds a new dialog.
                    activity.m_SpinLoadingDialogHidden = false;
                    try {
                        activity.m_SpinLoadingDialog.dismiss();
                        activity.m_SpinLoadingDialog = null;
                    } catch (Exception e) {
                        activity.m_SpinLoadingDialog = null;
                    }
                }
                return;
            }
            case 3: {
                activity.changeSystemUI(false);
                return;
            }
            case 4: {
                activity.nativeOnWindowFocusChanged(true);
                return;
            }
            // Code 4 reports focus gained; every other unlisted code, including negatives, reports
            // focus lost.
            default: {
                activity.nativeOnWindowFocusChanged(false);
            }
        }
    }
}
