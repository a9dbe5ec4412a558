/*
 * Carries out one engine request chosen by its code, for chat, support, contacts, sign-in,
 * billing, window and GL actions. The view cases restore a stored layout through LayoutUpdateTask,
 * then set visibility and focus. Codes 14 to 16, and any other unknown code, only log a warning.
 */
package com.evrevel.igl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import billing.BillingClientImpl;
import runnables.TimeoutTask;
import sdk.PurchasesQuery;

/**
 * One action chosen by code, for the chat, support, contacts, Play Games, billing and GL-view
 * callers. Most codes run on the UI thread; 25, 27 and 28 run on the GL thread and 26 on its own
 * thread.
 */
public final class IglDispatchRunnable implements Runnable {
    static final String TAG = "IglDispatchRunnable";

    /**
     * Selects the branch in run; it is fixed at construction, so each request needs its own
     * instance.
     */
    public final int code;

    public IglDispatchRunnable(int code) {
        this.code = code;
    }

    // Hides the soft keyboard shown for this field
    static void hideKeyboard(View view) {
        // The view must be attached, because its window token names the window whose keyboard is
        // hidden.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Shows the view on top of the others, or hides it
    static void showOnTop(View view, boolean visible) {
        // INVISIBLE keeps the view's space in the layout, unlike GONE, so showing it again does
        // not move its siblings.
        if (visible) {
            view.setVisibility(View.VISIBLE);
            // bringToFront reorders the view within its parent, so it is drawn above its siblings,
            // such as the GL view.
            view.bringToFront();
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void run() {
        switch (code) {
            case 0: {
                // Marketing conversion ping; no ad network is linked in
                Log.i(TAG, "conversion tracking: no networks to notify");
                return;
            }
            case 1: {
                // Restore the mini chat view; the layout only once the engine has placed it
                iglChatManager chatManager = iglChatManager.m_chatManager;
                // A zero width or height means no layout was stored yet, so the view keeps its
                // current layout. The layout runs synchronously, before the visibility change, so
                // the view shows up in its new place. The last argument picks the view: 0 input, 1
                // main, 2 mini, 3 support.
                if (iglChatManager.miniViewWidth != 0 && iglChatManager.miniViewHeight != 0) {
                    new LayoutUpdateTask(iglChatManager.miniViewLeftMargin, iglChatManager.miniViewTopMargin,
                            iglChatManager.miniViewWidth, iglChatManager.miniViewHeight, 2).run();
                }
                showOnTop(chatManager.m_chatMiniView, chatManager.m_chatMiniVisible);
                return;
            }
            case 2: {
                // Show the mini chat view
                showOnTop(iglChatManager.m_chatManager.m_chatMiniView, true);
                return;
            }
            case 3: {
                // Hide the mini chat view
                iglChatManager.m_chatManager.m_chatMiniView.setVisibility(View.INVISIBLE);
                return;
            }
            case 4: {
                // Restore the chat input view
                iglChatManager chatManager = iglChatManager.m_chatManager;
                if (iglChatManager.inputViewWidth != 0 && iglChatManager.inputViewHeight != 0) {
                    new LayoutUpdateTask(iglChatManager.inputViewLeftMargin, iglChatManager.inputViewTopMargin,
                            iglChatManager.inputViewWidth, iglChatManager.inputViewHeight, 0).run();
                }
                showOnTop(chatManager.m_chatInputView, chatManager.m_chatInputVisible);
                return;
            }
            case 5: {
                // Hide the chat input: keyboard down, field hidden, the GL view takes focus again
                iglChatManager chatManager = iglChatManager.m_chatManager;
                // The keyboard is hidden while the field still holds focus and is attached; focus
                // then moves to the GL view, so key events reach the game again.
                hideKeyboard(chatManager.m_editText);
                chatManager.m_editText.clearFocus();
                chatManager.m_editText.setCursorVisible(false);
                chatManager.m_chatInputView.setVisibility(View.INVISIBLE);
                iglGLSurfaceView.m_iglGLSurfaceView.requestFocus();
                iglActivity.triggerImmersiveRunnable();
                return;
            }
            case 6: {
                // Hide the chat keyboard only
                hideKeyboard(iglChatManager.m_chatManager.m_editText);
                return;
            }
            case 7: {
                // Close the chat connection; onDidClose follows the close handshake
                iglChatManager.m_chatManager.mConnection.disconnect();
                return;
            }
            case 8: {
                // Restore the main chat view
                iglChatManager chatManager = iglChatManager.m_chatManager;
                if (iglChatManager.mainViewWidth != 0 && iglChatManager.mainViewHeight != 0) {
                    new LayoutUpdateTask(iglChatManager.mainViewLeftMargin, iglChatManager.mainViewTopMargin,
                            iglChatManager.mainViewWidth, iglChatManager.mainViewHeight, 1).run();
                }
                showOnTop(chatManager.m_chatMainView, chatManager.m_chatMainVisible);
                return;
            }
            case 9: {
                // Show the main chat view with the current list
                showOnTop(iglChatManager.m_chatManager.m_chatMainView, true);
                // The list is refreshed after the view is shown, so messages added while it was
                // hidden are drawn.
                iglChatManager.adapter.notifyDataSetChanged();
                return;
            }
            case 10: {
                // Hide the main chat view
                iglChatManager.m_chatManager.m_chatMainView.setVisibility(View.INVISIBLE);
                return;
            }
            case 11: {
                // Restore the support input; the bottom margin follows the current surface height
                if (iglSupportManager.inputViewWidth != 0 && iglSupportManager.inputViewHeight != 0) {
                    new LayoutUpdateTask(iglSupportManager.inputViewLeftMargin, iglSupportManager.inputViewTopMargin,
                            iglSupportManager.inputViewWidth, iglSupportManager.inputViewHeight, 3).run();
                }
                return;
            }
            case 12: {
                // Hide the support input
                iglSupportManager manager = iglSupportManager.m_supportManager;
                hideKeyboard(manager.m_editText);
                // Clearing the flag lets KeyboardDismissTouchListener pass touches to the GL view
                // again.
                iglSupportManager.keyboardIsOpened = false;
                manager.m_editText.setVisibility(View.INVISIBLE);
                manager.m_supportInputView.setVisibility(View.INVISIBLE);
                return;
            }
            case 13: {
                // Hide the support keyboard only
                hideKeyboard(iglSupportManager.m_supportManager.m_editText);
                iglSupportManager.keyboardIsOpened = false;
                return;
            }
            case 17: {
                // READ_CONTACTS was granted: find the e-mail contacts again
                iglContactManager.FindContacts();
                return;
            }
            case 18: {
                // READ_CONTACTS was granted: find the phone contacts again
                iglContactManager.FindPhoneContacts();
                return;
            }
            case 19: {
                // Reconnect on resume, only with auto-connect on; no resolution UI for it
                GameHelper helper = iglActivity.m_activity.mHelper;
                // A null helper means sign-in was never set up, and an already connected helper
                // needs nothing.
                if (helper != null && helper.connectOnStart && !helper.isConnected()) {
                    helper.beginSignIn(helper.accountName);
                    // beginSignIn clears it, so it is set after; the connect result comes later
                    helper.reconnecting = true;
                    helper.resolveOnConnect = true;
                }
                return;
            }
            case 20: {
                // Show the Play Games achievements screen
                iglActivity activity = iglActivity.m_activity;
                // When the player is not signed in, nothing is shown and the engine is not told.
                if (activity.isPlayerSignedInGoogle()) {
                    // The result comes back to the activity's onActivityResult with
                    // RC_ACHIEVEMENTS.
                    activity.startActivityForResult(a3.e.f.achievementsIntent(activity.mHelper.apiClient),
                            iglActivity.RC_ACHIEVEMENTS);
                }
                return;
            }
            case 21: {
                // Reset the achievements (BackgroundTask mode 0 posts the reset)
                iglActivity activity = iglActivity.m_activity;
                if (activity.isPlayerSignedInGoogle()) {
                    new BackgroundTask(activity.mHelper, 0).execute();
                }
                return;
            }
            case 22: {
                // true moves the task back even when this activity is not its root; the process
                // keeps running.
                iglActivity.m_activity.moveTaskToBack(true);
                return;
            }
            case 23: {
                // Sign out; auto-connect off
                GameHelper helper = iglActivity.m_activity.mHelper;
                if (helper != null) {
                    helper.signOutAndStopAutoConnect();
                }
                return;
            }
            case 24: {
                // Cancel the automatic sign-in, and a pending attempt with it
                GameHelper helper = iglActivity.m_activity.mHelper;
                if (helper != null) {
                    helper.setConnectOnStart(false);
                    // A sign-in still in progress is ended as failed, so it cannot finish after
                    // auto-connect was turned off.
                    if (helper.signInRequested) {
                        helper.completeSignIn(false);
                    }
                }
                return;
            }
            case 25: {
                iglIAPManager.purchaseProductPended();
                return;
            }
            case 26: {
                // Purchases made outside the game. Wait for billing as GameEventTask 4 does; the
                // engine always gets onNativeQueryOutOfAppPurchasesFinished, here or from the
                // listener.
                if (!GameEventTask.waitForBilling()) {
                    iglIAPManager.onNativeQueryOutOfAppPurchasesFinished();
                    return;
                }

                BillingClientImpl clientImpl = (BillingClientImpl) iglIAPManager.billingClient;
                v1.i_2 purchasesListener = new BillingAndOfferwallListener();
                // The query is given up to 30000 ms, that is 30 seconds, together with a
                // TimeoutTask of code 13 for the timeout case.
                if (BillingClientImpl.submitWithTimeout(new PurchasesQuery(clientImpl, purchasesListener, "inapp"), 30000L,
                        new TimeoutTask(13, clientImpl, purchasesListener), clientImpl.getHandler(), clientImpl.getExecutor()) == null) {
                    // A null return means the query was not submitted, so the listener is called
                    // here with the disconnected result instead.
                    purchasesListener.a(clientImpl.disconnectedResult(), com.google.android.gms.internal.play_billing.x_2.g);
                }
                return;
            }
            case 27: {
                // No billing service for the purchase
                iglIAPManager.purchaseProductFailed(iglIAPManager.ERROR_NO_BILLING_SERVICE);
                // The splash block is lifted after the failure is reported.
                iglActivity.m_activity.m_blockSplashScreen = false;
                return;
            }
            case 28: {
                iglRenderer.surfaceDestroyed();
                return;
            }
            case 29: {
                // A debugger on a release build
                iglHelper.terminateProcess();
                return;
            }
            default: {
                Log.w(TAG, "unknown code " + code);
            }
        }
    }
}
