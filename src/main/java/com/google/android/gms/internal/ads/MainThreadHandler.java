/*
 * Runs UI work on the main looper for one of two owners, chosen once by mode; any mode other than
 * 1 is handled as a socket. In IME mode, the text watcher is detached while text is set and
 * reattached only while the editor is open, so the engine hears only what the user types; updates
 * reuse the length limit from the last open. In socket mode, messages become chat callbacks until
 * the first ending message, after which m_closed drops everything.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evrevel.igl.KeyboardEditText;
import com.evrevel.igl.ResultHolder;
import com.evrevel.igl.iglChatManager;
import com.evrevel.igl.iglGLSurfaceView;

/**
 * Handler on the main looper. Mode 1 belongs to a GL view (owner) and drives its IME editor and
 * splash screen by msg.what; mode 2 belongs to a websocket connection (owner, a p7.d_2) and turns
 * its reader's messages (msg.obj) into iglChatManager's callbacks.
 */
public final class MainThreadHandler extends Handler {
    /**
     * handleMessage casts this to iglGLSurfaceView in mode 1 and to p7.d_2 otherwise; a mismatch
     * throws ClassCastException on the first message.
     */
    public final Object owner;
    public final int mode;

    // Mode 1: the length limit of the open editor, kept for updates
    private int m_maxLength;
    // Mode 1: the watcher is attached while the editor is open
    private boolean m_open;
    // Mode 2: the connection has ended and onDidClose was sent
    private boolean m_closed;

    public MainThreadHandler(Object owner, int mode) {
        // Bound to the main looper whatever thread builds it, so messages sent from the GL or
        // reader thread are handled on the UI thread.
        super(Looper.getMainLooper());
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            case 1: {
                handleIme(msg);
                return;
            }
            default: {
                handleSocket(msg);
            }
        }
    }

    private void handleIme(Message msg) {
        iglGLSurfaceView view = (iglGLSurfaceView) owner;
        KeyboardEditText editText = view.m_iglEditText;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (msg.what) {
            case 2: {
                // Open: statusCode is the length limit, retryCount the flags, message the text
                ResultHolder holder = (ResultHolder) msg.obj;
                // Kept because an update (code 5) carries no length limit and reuses this one.
                m_maxLength = holder.statusCode;
                applyFlags(view, editText, holder.retryCount);
                setTextQuietly(editText, holder.message);
                // Added after setTextQuietly on purpose: added before it, the watcher would be
                // removed again at once.
                editText.addTextChangedListener(iglGLSurfaceView.s_iglTextInputWraper);
                m_open = true;
                // Focus comes first, because showSoftInput opens the keyboard only for the focused
                // view.
                editText.requestFocus();
                imm.showSoftInput(editText, 0);
                return;
            }
            case 3: {
                // Close
                editText.removeTextChangedListener(iglGLSurfaceView.s_iglTextInputWraper);
                m_open = false;
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                view.requestFocus();
                return;
            }
            case 4: {
                view.setSplashScreenVisibility(View.GONE);
                return;
            }
            case 5: {
                // Update: retryCount holds the flags, message the text
                ResultHolder holder = (ResultHolder) msg.obj;
                applyFlags(view, editText, holder.retryCount);
                setTextQuietly(editText, holder.message);
                // While the editor is closed, an update leaves the watcher detached until the next
                // open.
                if (m_open) {
                    editText.addTextChangedListener(iglGLSurfaceView.s_iglTextInputWraper);
                }
                return;
            }
            // Other codes, 1 included, are ignored.
            default:
                return;
        }
    }

    // Upper 16 bits pick the character filter, lower 16 bits the capitals (0 none, 1 words,
    // 2 sentences, 3 all)
    private void applyFlags(iglGLSurfaceView view, KeyboardEditText editText, int flags) {
        int caps;
        // Example: flags 0x00020002 picks capitalised sentences and passes filter bits 0x00020000
        // with m_maxLength to buildFilterArray.
        switch (flags & 0xFFFF) {
            case 1:
                caps = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case 2:
                caps = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case 3:
                caps = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
            default:
                caps = 0;
                break;
        }
        editText.setFilters(iglGLSurfaceView.buildFilterArray(m_maxLength, flags & 0xFFFF0000));
        // Suggestions are always turned off, and the same type is stored on the view and set on
        // the editor.
        view.m_inputType = InputType.TYPE_CLASS_TEXT | caps | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        editText.setInputType(view.m_inputType);
    }

    // The engine's own text does not go back to it: no watcher while it is set
    private void setTextQuietly(KeyboardEditText editText, String text) {
        editText.removeTextChangedListener(iglGLSurfaceView.s_iglTextInputWraper);
        editText.setText(text);
        // Puts the cursor at the end of the new text.
        editText.setSelection(editText.getText().length());
    }

    private void handleSocket(Message msg) {
        p7.d_2 connection = (p7.d_2) owner;
        Object obj = msg.obj;
        // Checked before the type tests, so once the connection has ended even a late Text is
        // ignored and onDidClose fires only once.
        if (m_closed) {
            return;
        }
        // A handshake result with ok false does not return here; it falls through to the close
        // path below.
        if (obj instanceof p7.HandshakeResult && ((p7.HandshakeResult) obj).ok) {
            iglChatManager.onDidOpen();
            return;
        }
        if (obj instanceof p7.Text) {
            iglChatManager.onMessageReceived(((p7.Text) obj).payload);
            return;
        }
        // A failed handshake, Close, ConnectionLost or ProtocolViolation: the reader has closed
        // the socket, so only the writer is left to stop
        m_closed = true;
        // The Quit message is sent only when connection.c is not null.
        if (connection.c != null) {
            connection.c.a(new p7.Quit());
        }
        // Sent after the stop request, at most once per handler because m_closed is already set.
        iglChatManager.onDidClose();
    }
}
