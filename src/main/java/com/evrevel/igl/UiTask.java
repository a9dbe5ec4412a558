/*
 * Carries one string to a UI action chosen by an integer code. The codes load URLs or HTML into
 * the in-app browser, open, fill and refresh the chat and support editors, send chat messages,
 * unlock achievements, store the advertising id, copy to the clipboard, start Play Games login,
 * and by default pass the text to the renderer. Each case reads the static singletons of the
 * manager classes, so those must exist before a task with that code runs.
 */
package com.evrevel.igl;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.view.View;

import org.json.JSONException;

import messaging.OutgoingMessage;

//Tasks that are run on the main UI thread
public final class UiTask implements Runnable {
    public final int code;
    /**
     * The meaning of text depends on code: a URL, an HTML document, an editor hint or content,
     * JSON chat data, a message, an achievement id, an advertising id, clipboard text, or a login
     * argument.
     */
    public final String text;

    public UiTask(String text, int code) {
        this.code = code;
        this.text = text;
    }

    @Override
    public void run() {
        switch (code) {
            case 0: {
                iglBrowser browser = iglBrowser.m_browser;
                // Clearing first leaves no old page on screen while the new one loads.
                browser.m_webView.clearView();
                browser.m_webView.loadUrl(text);
                // History is cleared after the load is started, so back navigation does not return
                // to earlier content.
                browser.m_webView.clearHistory();
                browser.m_browserView.setVisibility(View.VISIBLE);
                browser.m_browserView.requestLayout();
                browser.m_browserView.bringToFront();
                return;
            }
            case 1: {
                iglBrowser browser = iglBrowser.m_browser;
                browser.m_webView.clearView();
                // With a null base URL the HTML is loaded without an origin, and the last argument
                // gives no history URL.
                browser.m_webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
                browser.m_webView.clearHistory();
                browser.m_browserView.setVisibility(View.VISIBLE);
                browser.m_browserView.requestLayout();
                browser.m_browserView.bringToFront();
                return;
            }
            case 2: {
            	//Make Chat Input visible and editing
                iglChatManager chatManager = iglChatManager.m_chatManager;
                chatManager.m_chatInputView.setAlpha(1.0f);
                chatManager.m_chatInputView.setVisibility(View.VISIBLE);
                // The editor is emptied before the hint is set, so the hint shows in place of any
                // earlier text.
                chatManager.m_editText.setText("");
                chatManager.m_editText.setHint(text);
                chatManager.m_editText.setCursorVisible(true);    // show cursor it
                chatManager.m_editText.setFocusableInTouchMode(true);
                // Focus is requested from touch mode after the editor is made focusable in it,
                // which is the order needed for the request to succeed.
                chatManager.m_editText.requestFocusFromTouch();
                return;
            }
            case 3: {
            	//Set Current editor text/display content
                iglChatManager.m_chatManager.m_editText.setText(text);
                return;
            }
            case 4: {
            	//Update the chat list
                try {
                    // A JSON parse failure is only printed, and the adapter is still notified, so
                    // the list redraws with whatever data it holds.
                    iglChatManager.updateChatList(text);
                } catch (JSONException e){
                    e.printStackTrace();
                }

                iglChatManager.adapter.notifyDataSetChanged();
                return;
            }
            case 5: {
            	//Send the chat data out to the chat service
                iglChatManager manager = iglChatManager.m_chatManager;
                // The message is dropped when there is no chat manager or no connection, rather
                // than failing.
                if (manager != null && manager.mConnection != null) {
                    iglChatManager.m_chatManager.mConnection.client.send(new OutgoingMessage(text));
                }
                return;
            }
            case 6: {
            	//Make the support editor visible and editing
                iglSupportManager manager = iglSupportManager.m_supportManager;
                manager.m_supportInputView.setAlpha(1.0f);
                manager.m_supportInputView.setVisibility(View.VISIBLE);
                manager.m_editText.setVisibility(View.VISIBLE);
                // Unlike the chat editor, the support editor keeps its text and only gets a new
                // hint.
                manager.m_editText.setCursorVisible(true);    // show cursor in it
                manager.m_editText.setFocusableInTouchMode(true);
                manager.m_editText.requestFocusFromTouch();
                manager.m_editText.requestLayout();
                manager.m_editText.setHint(text);
                return;
            }
            case 7: {
            	//Update the current display/edited text of support editor
                iglSupportManager manager = iglSupportManager.m_supportManager;
                manager.m_editText.setText(text);
                return;
            }
            case 8: {
            	//Unlock an achievement
                iglHelper.s_iglActivity.unlockGooglePlayAchievement(text);
                return;
            }
            case 9: {
            	//Set the advertisingId variable
                iglHelper.s_advertisingId = text;
                return;
            }
            case 10: {
            	//Copy the text to the Android clipboard
                ClipData.Item clipItem = new ClipData.Item(text);
                // The clip is labelled "plain text" and carries a single text/plain item.
                ClipDescription clipDescription = new ClipDescription("plain text", new String[]{"text/plain"});
                ClipData clipData = new ClipData(clipDescription, clipItem);

                // The stored clipboard service is cast at use, so it must be the system
                // ClipboardManager.
                ClipboardManager clipboardManager = (ClipboardManager) iglHelper.s_ClipboardManager;
                clipboardManager.setPrimaryClip(clipData);
                return;
            }
            case 11: {
            	//Start the Google Play login
                if (iglHelper.s_iglActivity != null) {
                    iglHelper.s_iglActivity.GPGSLogin(text);
                }
                return;
            }
            // Any code outside 0 to 11 passes the text to the renderer.
            default:
                iglRenderer.updateText(text);
                return;
        }
    }
}
