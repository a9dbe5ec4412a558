package com.evrevel.igl;

import android.widget.TextView;

import com.adcolony.sdk.u2_2;
import com.evrevel.lilknights.R;

import java.util.ArrayList;

import billing.BillingClient;
import billing.BillingClientImpl;
import runnables.TimeoutTask;
import sdk.PurchasesQuery;

/**
 * code selects the event, and the type of payload depends on it: a string list, a GameHelper, a
 * string array, purchase parameters or a PurchaseFlowListener.
 */
public final class GameEventTask implements Runnable {
    public final int code;
    public final Object payload;

    public GameEventTask(Object payload, int code) {
        this.code = code;
        this.payload = payload;
    }

    // Waits while billing is not ready or a purchase flow is active, a second at a time; false
    // after ten retries
    static boolean waitForBilling() {
        int idx = 0;
        while (!iglIAPManager.checkBillingReadyAndReconnectIfNeeded() || true == iglIAPManager.googlePurchaseFlowActive) {
            if (idx++ < 10) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void run() {
        switch (code) {
            //Show the last two chat messages in the mini chat view
            case 0: {
                iglChatManager chatManager = iglChatManager.m_chatManager;
                TextView row1 = (TextView) chatManager.m_chatMiniView.findViewById(R.id.chat_mini_row1);
                TextView row2 = (TextView) chatManager.m_chatMiniView.findViewById(R.id.chat_mini_row2);
                ArrayList<String> messages = (ArrayList<String>) payload;

                // With two or more messages, row 1 shows the second-to-last and row 2 the last;
                // with one, only row 1 changes; an empty list leaves both rows untouched.
                int messageCount = messages.size();
                if (messageCount > 1) {
                    String lineNow = messages.get(messageCount - 1);
                    String lineOneBefore = messages.get(messageCount - 2);
                    row1.setText(iglChatManager.getNameFromJsonString(lineOneBefore) + ": " + iglChatManager.getMessageFromJsonString(lineOneBefore));
                    row2.setText(iglChatManager.getNameFromJsonString(lineNow) + ": " + iglChatManager.getMessageFromJsonString(lineNow));
                } else if (messageCount == 1) {
                    String lineNow = messages.get(messageCount - 1);
                    row1.setText(iglChatManager.getNameFromJsonString(lineNow) + ": " + iglChatManager.getMessageFromJsonString(lineNow));
                }
                return;
            }
            //Call the GPGS method to sign the user out of Google
            case 1: {
                //Copy the activity reference before the null check
                GameHelper helper = (GameHelper)payload;
                iglActivity activity = helper.activity;
                if (activity != null) {
                    activity.onGPGSLogout();
                }
                return;
            }
            //Post a renderer task to the UI thread
            case 2: {
                iglActivity.m_activity.runOnUiThread(new RendererRunnable(0));
                return;
            }
            case 3: {
                //Sync achievements with Google Play Games
                iglHelper.s_iglActivity.syncGPGSAchievements((String[])payload);
                return;
            }
            case 4: {
                //Wait for another operation to finish up; give up after ten retries
                if (!waitForBilling()) {
                    return;
                }

                //Query in-app purchases; report a failure to the listener if the query could not be started
                BillingClient billingClient = iglIAPManager.billingClient;
                v1.i_2 purchasesListener = new PurchaseFlowListener(this);
                BillingClientImpl clientImpl = (BillingClientImpl) billingClient;
                // The query times out after 30000 ms; a null return means it could not be started,
                // so the listener receives a disconnected result at once.
                if (BillingClientImpl.submitWithTimeout(new PurchasesQuery(clientImpl, purchasesListener, "inapp"), 30000L,
                        new TimeoutTask(13, clientImpl, purchasesListener), clientImpl.getHandler(), clientImpl.getExecutor()) == null) {
                    v1.e result = clientImpl.disconnectedResult();
                    clientImpl.logFailure(25, 9, result);
                    com.google.android.gms.internal.play_billing.q_2 billingDefaults = com.google.android.gms.internal.play_billing.s_2.d;
                    purchasesListener.a(result, com.google.android.gms.internal.play_billing.x_2.g);
                }
                return;
            }
            //Launch the purchase flow
            case 5: {
                BillingClient billingClient = iglIAPManager.billingClient;
                v1.e billingResult = billingClient.launchPurchaseFlow(iglIAPManager.s_activity, (u2_2) payload);
                //Report an immediate launch failure
                int responseCode = billingResult.a;
                // A nonzero code means the flow did not launch; clearing the active flag lets a
                // waiting case 4 proceed, and the failure is reported on the GL thread.
                if (responseCode != 0) {
                    iglIAPManager.googlePurchaseFlowActive = false;
                    iglIAPManager.s_activity.runOnGLThread(new PurchaseFailedTask(responseCode));
                }
                return;
            }
            //Invoked after consumption has been successful
            default: {
                // The payload must be a PurchaseFlowListener whose owner holds the purchase token
                // as a String.
                PurchaseFlowListener listener = (PurchaseFlowListener)payload;
                String purchaseToken = (String) listener.owner;
                iglIAPManager.consumeProductSucceeded(purchaseToken);
            }
        }
    }
}
