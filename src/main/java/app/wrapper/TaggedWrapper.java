/*
 * Packs many unrelated callbacks and helpers into one class whose behaviour depends on the kind
 * tag and on what each constructor put in value. Each interface method casts value to the one type
 * it works with, so an instance only serves the methods that match how it was built; any other
 * call fails with ClassCastException. The byte-array constructor and the write methods form a
 * varint and UTF-8 encoder over a ByteBuffer, with static size helpers to compute lengths before
 * writing. The other roles pass menu, swipe, content-info, ad module, billing result, connection,
 * telemetry and analytics upload events to the object held in value, mostly without keeping state
 * of their own.
 */
package app.wrapper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;

import ads.ResultListener;

import adload.AdLoadListener;
import adload.AdRequest;

import app.bridge.AppUtils;

import callbacks.EventCallback;

import client.ServiceClient;

import com.adcolony.sdk.b1;
import com.adcolony.sdk.b3_2;
import com.adcolony.sdk.c4_2;
import com.adcolony.sdk.e1_2;
import com.adcolony.sdk.f1_2;
import com.adcolony.sdk.g2_2;
import com.adcolony.sdk.k1_2;
import com.adcolony.sdk.r2;
import com.adcolony.sdk.u3_2;
import com.adcolony.sdk.v0_2;
import com.adcolony.sdk.w0_2;
import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.i0_2;
import com.google.android.gms.common.api.internal.j_2;
import com.google.android.gms.common.api.internal.k_2;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.ads.j61;
import com.google.android.gms.internal.ads.yz0;
import com.google.android.gms.internal.play_billing.d_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;

import compat.InputContentBase;

import analytics.AnalyticsConfig;

import edittext.EditTextHelper;

import flags.EnabledCheck;

import handlers.Handlers;

import holder.ServiceHolder;

import inputcontent.InputContentPlatform;

import items.Item;

import loader.ScarAdLoader;

import logging.AnalyticsLog;

import menu.MenuCallback;
import menu.MenuEntry;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.MenuPopup;
import menu.SubMenuModel;

import metadata.QueryInfoMetadata;

import parcels.ParcelSupport;

import payload.Payload;

import results.ResultData;

import sending.SendListener;
import sending.Sender;

import session.SessionCallback;
import session.SessionRegistry;

import signals.QueryInfoRecord;

import storage.EventStore;

import telemetry.TelemetryClient;
import telemetry.TelemetryService;

import app.events.upload.EventUploader;

import app.util.AppHelper;

import viewcommand.ViewCommand;

import viewcompat.ContentBuilder;
import viewcompat.ContentPayload;
import viewcompat.ViewLayout;
import viewcompat.ViewOffsets;

import widget.ActionMenuHost;
import widget.HoverListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public final class TaggedWrapper
        implements ViewCommand, AdLoadListener, u3_2, i0_2, EventCallback,
        ContentBuilder, HoverListener, EnabledCheck, SendListener, MenuCallback, ResultListener,
        j_2, androidx.activity.result.a_2 {

    /**
     * Role tag chosen by the constructor. toString, initialize and onAdLoaded branch on it, and
     * the int constructor uses it to pick what to create for value.
     */
    public final int kind;

    /**
     * The wrapped object. Its runtime type must match whichever method is called, since every
     * method casts it without checking. synchronizeEvents also treats null here as idle and
     * non-null as busy.
     */
    public Object value;
    public static TaggedWrapper instance;

    @Override
    public void onClosed(MenuModel menu, boolean allMenusClosing) {
        // A closing submenu first closes the whole tree from its parent's root menu; the host
        // callback is then told about the original menu.
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        // Forwarding is optional: with no callback on the host, the close is only handled locally.
        MenuCallback callback = ((ActionMenuHost) this.value).callback;
        if (callback != null) {
            callback.onClosed(menu, allMenusClosing);
        }
    }

    /**
     * Stores the tag only. value stays null until it is assigned, which is the idle state
     * synchronizeEvents expects.
     */
    public TaggedWrapper(int kind, boolean unused) {
        this.kind = kind;
    }

    public TaggedWrapper(int kind) {
        this.kind = kind;
        // Only kinds 17 and 24 build special values here. Every other kind gets an empty
        // insertion-ordered LinkedHashSet, which removeItem later edits.
        switch (kind) {
            case 17: {
                Handler handler;
                Looper main = Looper.getMainLooper();
                // From API 28 an asynchronous Handler can be created directly. Older releases need
                // the hidden three-argument constructor, reached by reflection with async set to
                // true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = Handlers.createAsync(main);
                } else {
                    try {
                        handler = Handler.class
                                .getDeclaredConstructor(Looper.class, Handler.Callback.class, boolean.class)
                                .newInstance(main, null, Boolean.TRUE);
                    } catch (IllegalAccessException | InstantiationException
                             | NoSuchMethodException e) {
                        // If the hidden constructor cannot be found or called, a plain main-thread
                        // Handler is used instead. Posting still works, but messages are not
                        // marked asynchronous.
                        Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
                        handler = new Handler(main);
                    } catch (InvocationTargetException ite) {
                        // An exception thrown inside the constructor itself is unwrapped. It is
                        // rethrown unchanged when unchecked, or wrapped once in RuntimeException
                        // when checked.
                        Throwable cause = ite.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error) cause;
                        }
                        throw new RuntimeException(cause);
                    }
                }
                this.value = handler;
                return;
            }
            case 24: {
                // value becomes a fresh plain Object, and lock() synchronizes on it. Messages sent
                // to the Handler built on the next line are handled by a SessionCallback given
                // this instance and 1.
                value = new Object();
                new Handler(Looper.getMainLooper(), new SessionCallback(this, 1));
                return;
            }
            default: {
                value = new LinkedHashSet();
                return;
            }
        }
    }

    public TaggedWrapper(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Encoder role: writes go to bytes[0..length), so writeByte overflows at length rather than at
     * bytes.length. Little-endian order only affects multi-byte puts, and the varint and UTF-8
     * writers here put single bytes.
     */
    public TaggedWrapper(byte[] bytes, int length) {
        this.kind = 23;
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, length);
        this.value = buffer;
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Heartbeat role. Keeps the "payload" object taken from message, or an empty one when message
     * is null, and stamps it with the current time under heartbeatLastTimestamp using the
     * formatter e1_2.e. toString for kind 9 prints this object.
     */
    public TaggedWrapper(f1_2 message) {
        this.kind = 9;
        f1_2 payload;
        if (message != null) {
            payload = message.u("payload");
        } else {
            payload = new f1_2();
        }
        this.value = payload;
        AppUtils.putString(payload, "heartbeatLastTimestamp", e1_2.e.format(new Date()));
    }

    public TaggedWrapper(EditText inputTextBuffer) {
        this.kind = 25;
        this.value = new EditTextHelper(inputTextBuffer);
    }

    /**
     * API 25 and later use InputContentPlatform; earlier releases use the InputContentBase
     * fallback with tag 20.
     */
    public TaggedWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.kind = 21;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.value = new InputContentPlatform(contentUri, description, linkUri);
        } else {
            this.value = new InputContentBase(contentUri, description, linkUri, 20);
        }
    }

    /**
     * value is whatever j61.n returns for the clip and source. build, setFlags, setExtras and
     * setLinkUri cast it to ContentInfo.Builder.
     */
    public TaggedWrapper(ClipData clip, int source) {
        this.kind = 15;
        this.value = j61.n(clip, source);
    }

    // Number of bytes needed to write the value as a varint.
    public static int varintSize(int value) {
        // Each mask tests whether any bit above the first 7, 14, 21 or 28 is set. Example: 300 has
        // bit 8 set, so it fails the first test, passes the second and needs 2 bytes. Any negative
        // value has the sign bit set and takes 5.
        if ((value & -128) == 0) {
            return 1;
        }
        if ((value & -16384) == 0) {
            return 2;
        }
        if ((-2097152 & value) == 0) {
            return 3;
        }
        return (value & -268435456) == 0 ? 4 : 5;
    }

    /**
     * Counts UTF-8 bytes without encoding anything. It starts from one byte per UTF-16 unit and
     * adds the extra bytes each character needs. Example: "aé€" has 3 units; é adds 1 and € adds
     * 2, giving 6.
     */
    public static int utf8Length(CharSequence sequence) {
        int utf16Length = sequence.length();
        int utf8Length = utf16Length;
        int index = 0;
        // Skips the leading ASCII run, which adds nothing beyond the starting count.
        while (index < utf16Length && sequence.charAt(index) < '\u0080') {
            index++;
        }
        while (true) {
            if (index >= utf16Length) {
                break;
            }
            char charAt = sequence.charAt(index);
            if (charAt < '\u0800') {
                // (127 - c) >>> 31 is 1 exactly when c exceeds 127. So characters from U+0080 to
                // U+07FF add one byte and ASCII adds none, without a branch.
                utf8Length += (127 - charAt) >>> 31;
                index++;
            } else {
                // Once a character at or above U+0800 appears, this inner loop counts the rest of
                // the sequence. The outer loop then ends because index has reached the end.
                int length = sequence.length();
                int extra = 0;
                while (index < length) {
                    char charAt2 = sequence.charAt(index);
                    if (charAt2 < '\u0800') {
                        extra += (127 - charAt2) >>> 31;
                    } else {
                        extra += 2;
                        // A surrogate adds 2 like any three-byte unit, and a valid pair then skips
                        // its low half, so the pair totals 4 bytes. For a lone surrogate,
                        // codePointAt returns the unit itself, which is below 65536, so it is
                        // rejected.
                        if ('\ud800' <= charAt2 && charAt2 <= '\udfff') {
                            if (Character.codePointAt(sequence, index) < 65536) {
                                StringBuilder sb2 = new StringBuilder(39);
                                sb2.append("Unpaired surrogate at index ");
                                sb2.append(index);
                                throw new IllegalArgumentException(sb2.toString());
                            }
                            index++;
                        }
                    }
                    index++;
                }
                utf8Length += extra;
            }
        }
        // The sum can only fall below the UTF-16 length by wrapping past Integer.MAX_VALUE. Adding
        // 2^32 to the wrapped value in the message restores the true count.
        if (utf8Length >= utf16Length) {
            return utf8Length;
        }
        StringBuilder sb3 = new StringBuilder(54);
        sb3.append("UTF-8 length does not fit in int: ");
        sb3.append(utf8Length + 4294967296L);
        throw new IllegalArgumentException(sb3.toString());
    }

    /**
     * Writes sequence as UTF-8 at the buffer's position and advances it. Read-only buffers are
     * refused. Array-backed buffers are written directly into the backing array; others are
     * written through put calls.
     */
    public static void encodeUtf8(CharSequence sequence, ByteBuffer buffer) {
        if (buffer.isReadOnly()) {
            throw new ReadOnlyBufferException();
        }
        int index = 0;
        if (buffer.hasArray()) {
            try {
                byte[] array = buffer.array();
                // start and end are absolute indices in the backing array, bounding the writable
                // window from position to limit.
                int start = buffer.arrayOffset() + buffer.position();
                int remaining = buffer.remaining();
                int length = sequence.length();
                int end = remaining + start;
                // Leading ASCII characters are copied one byte each.
                for (; index < length; index++) {
                    int target = index + start;
                    if (target >= end) {
                        break;
                    }
                    char charAt = sequence.charAt(index);
                    if (charAt >= '\u0080') {
                        break;
                    }
                    array[target] = (byte) charAt;
                }
                int position;
                // If the whole sequence was ASCII and fit, the new position is just past it.
                // Otherwise encoding resumes at the first non-ASCII or non-fitting character. The
                // final array index is later turned back into a buffer position by subtracting
                // arrayOffset.
                if (index == length) {
                    position = start + length;
                } else {
                    position = start + index;
                    for (; index < length; index++) {
                        char charAt = sequence.charAt(index);
                        // Each branch checks that its byte count fits. A character that does not
                        // fit falls through to the last branch, whose end - 4 check throws
                        // ArrayIndexOutOfBoundsException; that exception is rethrown below as
                        // BufferOverflowException.
                        if (charAt < '\u0080' && position < end) {
                            array[position] = (byte) charAt;
                            position++;
                        } else if (charAt < '\u0800' && position <= end - 2) {
                            // The byte cast keeps the low 8 bits, so OR with 0x3c0 yields a 0xC0
                            // lead byte. Example: é (U+00E9) becomes 0xC3 then 0xA9.
                            array[position] = (byte) (charAt >>> 6 | 0x3c0);
                            array[position + 1] = (byte) (charAt & 0x3f | 0x80);
                            position += 2;
                        } else {
                            // This branch is entered for any surrogate, or when fewer than 3 bytes
                            // remain. With fewer than 4 bytes left it throws. Otherwise it writes
                            // only a valid surrogate pair, as 4 bytes, and rejects anything else
                            // as unpaired.
                            if (charAt >= '\ud800' && '\udfff' >= charAt || position > end - 3) {
                                if (position > end - 4) {
                                    throw new ArrayIndexOutOfBoundsException(new StringBuilder(37)
                                            .append("Failed writing ").append(charAt).append(" at index ")
                                            .append(position).toString());
                                }
                                // A high surrogate at the very end, one followed by a unit that is
                                // not a low surrogate, or a lone low surrogate, is reported as
                                // unpaired.
                                int next = index + 1;
                                if (next != sequence.length()) {
                                    char low = sequence.charAt(next);
                                    if (Character.isSurrogatePair(charAt, low)) {
                                        int codePoint = Character.toCodePoint(charAt, low);
                                        // Four-byte form: 0xF0 plus the top 3 bits of the code
                                        // point, then three continuation bytes of 6 bits each.
                                        // index moves onto the low surrogate so the loop skips it.
                                        array[position] = (byte) (codePoint >>> 18 | 0xf0);
                                        array[position + 1] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                                        array[position + 2] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                                        array[position + 3] = (byte) (codePoint & 0x3f | 0x80);
                                        position += 4;
                                        index = next;
                                        continue;
                                    }
                                    index = next;
                                }
                                index--;
                                throw new IllegalArgumentException(new StringBuilder(39)
                                        .append("Unpaired surrogate at index ").append(index).toString());
                            }
                            // Three-byte form for U+0800 and up outside the surrogate range; the
                            // byte cast turns 0x1e0 into a 0xE0 lead. Example: € (U+20AC) becomes
                            // 0xE2 0x82 0xAC.
                            array[position] = (byte) (charAt >>> 12 | 0x1e0);
                            array[position + 1] = (byte) (charAt >>> 6 & 0x3f | 0x80);
                            array[position + 2] = (byte) (charAt & 0x3f | 0x80);
                            position += 3;
                        }
                    }
                }
                ((Buffer) buffer).position(position - buffer.arrayOffset());
                return;
            } catch (ArrayIndexOutOfBoundsException e) {
                BufferOverflowException bufferOverflowException = new BufferOverflowException();
                bufferOverflowException.initCause(e);
                throw bufferOverflowException;
            }
        }
        // Fallback for buffers without an accessible array. put throws BufferOverflowException
        // itself when the buffer fills, and bytes written before that point stay in the buffer.
        int length = sequence.length();
        for (; index < length; index++) {
            int charAt = sequence.charAt(index);
            if (charAt >= 128) {
                if (charAt >= 2048) {
                    if (charAt >= 55296 && 57343 >= charAt) {
                        int next = index + 1;
                        if (next != sequence.length()) {
                            char low = sequence.charAt(next);
                            if (Character.isSurrogatePair((char) charAt, low)) {
                                int codePoint = Character.toCodePoint((char) charAt, low);
                                buffer.put((byte) (codePoint >>> 18 | 0xf0));
                                buffer.put((byte) (codePoint >>> 12 & 0x3f | 0x80));
                                buffer.put((byte) (codePoint >>> 6 & 0x3f | 0x80));
                                buffer.put((byte) (codePoint & 0x3f | 0x80));
                                index = next;
                                continue;
                            }
                            index = next;
                        }
                        index--;
                        throw new IllegalArgumentException(new StringBuilder(39)
                                .append("Unpaired surrogate at index ").append(index).toString());
                    }
                    buffer.put((byte) (charAt >>> 12 | 0x1e0));
                    buffer.put((byte) (charAt >>> 6 & 0x3f | 0x80));
                    buffer.put((byte) (charAt & 0x3f | 0x80));
                    continue;
                }
                // The two-byte lead goes out here. charAt is then rewritten to its continuation
                // byte, so the shared put below writes it, the same put that writes ASCII.
                buffer.put((byte) (charAt >>> 6 | 0x3c0));
                charAt = charAt & 0x3f | 0x80;
            }
            buffer.put((byte) charAt);
        }
    }

    // Size of a field tag plus its zigzag-encoded varint value.
    public static int fieldSize(int fieldNumber, long value) {
        // The tag packs the field number above a 3-bit wire type, so its size is the varint size
        // of fieldNumber << 3. Field 16 gives 128, which needs 2 bytes.
        int tagSize = varintSize(fieldNumber << 3);
        // ZigZag maps signed values to unsigned ones so small negatives stay short: 0→0, -1→1,
        // 1→2, -2→3.
        long zigZag64 = (value << 1) ^ (value >> 63);
        // 3 is the default, and the empty else-if keeps it when the value fits in 21 bits. The
        // chained masks continue in 7-bit steps up to 10 bytes. Example: fieldSize(1, -1) is 1 + 1
        // = 2.
        int valueSize = 3;
        if ((zigZag64 & -128) == 0) {
            valueSize = 1;
        } else if ((zigZag64 & -16384) == 0) {
            valueSize = 2;
        } else if ((-2097152 & zigZag64) == 0) {
        } else {
            valueSize = (-268435456 & zigZag64) == 0 ? 4 : (-34359738368L & zigZag64) == 0 ? 5 : (-4398046511104L & zigZag64) == 0 ? 6 : (-562949953421312L & zigZag64) == 0 ? 7 : (-72057594037927936L & zigZag64) == 0 ? 8 : (Long.MIN_VALUE & zigZag64) == 0 ? 9 : 10;
        }
        return tagSize + valueSize;
    }

    /**
     * Puts one byte at the buffer position. Once the position has reached the limit, it throws yz0
     * carrying both values instead of BufferOverflowException.
     */
    public void writeByte(int value) throws yz0 {
        byte b = (byte) value;
        ByteBuffer byteBuffer = (ByteBuffer) this.value;
        if (byteBuffer.hasRemaining()) {
            byteBuffer.put(b);
            return;
        }
        throw new yz0(byteBuffer.position(), byteBuffer.limit());
    }

    @Override
    public boolean dismissView(View child) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.value;
        // Acts only when r accepts the child; otherwise it returns false and leaves the view
        // alone.
        if (swipeDismissBehavior.r(child)) {
            Field offsetField = ViewOffsets.cachedField;
            boolean rtl = ViewLayout.getLayoutDirection(child) == View.LAYOUT_DIRECTION_RTL;
            int swipeDirection = swipeDismissBehavior.c;
            // Slides the child out by its full width: left for direction 0 in RTL or direction 1
            // in LTR, right otherwise. Alpha 0 then hides it, and the dismiss listener is told.
            ViewOffsets.offsetHorizontal((swipeDirection == 0 && rtl) || (swipeDirection == 1 && !rtl) ? -child.getWidth() : child.getWidth(), child);
            child.setAlpha(0.0f);
            if (swipeDismissBehavior.listener != null) {
                swipeDismissBehavior.listener.onDismiss(child);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchSelection(MenuModel item) {
        // Selections on the host's own menu are reported as unhandled. Other items go to the host
        // callback, or return false when there is none.
        ActionMenuHost host = (ActionMenuHost) this.value;
        if (item == host.menu) {
            return false;
        }
        // A non-root item that is not a SubMenuModel throws ClassCastException here. The getClass
        // call below throws NullPointerException on a null menu item.
        SubMenuModel subMenu = (SubMenuModel) item;
        subMenu.menuItem.getClass();
        MenuCallback callback = host.callback;
        return callback != null ? callback.dispatchSelection(item) : false;
    }

    @Override
    public void postCallback(MenuModel item, MenuItemModel menuItem) {
        // Any pending delayed post is cancelled first. The popup's entry list is then searched by
        // identity for the entry whose menu is item.
        MenuPopup popup = (MenuPopup) this.value;
        Handler handler = popup.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList entries = popup.entries;
        int size = entries.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (item == ((MenuEntry) entries.get(index)).menu) {
                break;
            }
            index++;
        }
        // A menu not in the list leaves the handler cleared and posts nothing.
        if (index == -1) {
            return;
        }
        // The runnable gets the entry after the matched one, or null when the matched menu is
        // last. Example: with entries [A, B], item A gives B and item B gives null.
        index++;
        MenuEntry nextEntry = index < entries.size() ? (MenuEntry) entries.get(index) : null;
        b1 runnable = new b1(this, nextEntry, menuItem, item, 3);
        // Posted 200 ms ahead with the menu as token, so cancelCallbacks for the same menu removes
        // only this pending post.
        long uptime = SystemClock.uptimeMillis() + 200L;
        popup.handler.postAtTime(runnable, item, uptime);
    }

    @Override
    public void cancelCallbacks(MenuModel item, MenuItemModel menuItem) {
        ((MenuPopup) this.value).handler.removeCallbacksAndMessages(item);
    }

    @Override
    public ContentPayload build() {
        // Builds the platform ContentInfo from the builder and wraps it in a ServiceHolder inside
        // a ContentPayload.
        return new ContentPayload(new ServiceHolder(((ContentInfo.Builder) this.value).build()));
    }

    /**
     * Before the module is initialized it returns false. After that it returns true whether or not
     * a URL was found.
     */
    public boolean handleRedirect(String url) {
        v0_2 webView = (v0_2) this.value;
        if (webView.getModuleInitialized()) {
            // A URL from v0_2.o takes precedence; the URL passed in is only a fallback.
            String overrideUrl = v0_2.o(webView);
            if (overrideUrl == null) {
                overrideUrl = url;
            }
            if (overrideUrl != null) {
                Intent data = new Intent("android.intent.action.VIEW", Uri.parse(overrideUrl));
                c4_2.i(data, false);
                f1_2 message = new f1_2();
                AppUtils.putString(message, "url", overrideUrl);
                AppUtils.putString(message, "ad_session_id", webView.getAdSessionId());
                w0_2 parentContainer = webView.getParentContainer();
                // Sends a "WebView.redirect_detected" message carrying url and ad_session_id. It
                // is addressed with the parent container's m, or 0 when there is no container.
                new k1_2(parentContainer != null ? parentContainer.m : 0, message, "WebView.redirect_detected").b();
                SessionRegistry registry = AppHelper.getSdk().getSessionRegistry();
                String adSessionId = webView.getAdSessionId();
                registry.getClass();
                // The session is first marked as redirected and then released, both by its ad
                // session id.
                SessionRegistry.trackRedirect(adSessionId);
                SessionRegistry.releaseSession(webView.getAdSessionId());
            } else {
                String message = "shouldOverrideUrlLoading called with null request url, with ad id: " + webView.k();
                // With no URL at all, only this message is reported through c_2.A; no intent or
                // redirect message is built.
                androidx.activity.result.c_2.A(true, message, 0, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void g(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) this.value;
        activity.getClass();
        Intent intent = activityResult.d;
        // The billing response code is read from the result intent. The receiver, if any, gets
        // that code plus the intent's extras, or null extras when there is no intent.
        int responseCode = w_2.e(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = activity.f;
        if (resultReceiver != null) {
            resultReceiver.send(responseCode, intent == null ? null : intent.getExtras());
        }
        int resultCode = activityResult.c;
        // A cancelled result or a non-zero billing code only produces a log line. The activity is
        // finished in every case.
        if (resultCode != Activity.RESULT_OK || responseCode != 0) {
            w_2.h("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + responseCode);
        }
        activity.finish();
    }

    public void initialize() {
        switch (this.kind) {
            // Initializes a v0_2 module only when messages are enabled and it is not yet
            // initialized. It gets a new message key A, its info is merged into a new object with
            // that key, and an ADC3_init call string holding both is passed to h before E is set.
            case 5:
                v0_2 module = (v0_2) this.value;
                if (module.getEnableMessages() && !module.getModuleInitialized()) {
                    module.A = c4_2.d();
                    f1_2 initInfo = AppUtils.mergeObjects(new f1_2(), module.getInfo());
                    AppUtils.putString(initInfo, "message_key", module.A);
                    module.h("ADC3_init(" + module.getAdcModuleId() + "," + initInfo + ");");
                    module.E = true;
                    return;
                }
                return;
            default:
                // Other kinds fill a g2_2 container's info with orientation, position and size,
                // but only while the container is not yet initialized.
                g2_2 container = (g2_2) this.value;
                if (!container.getModuleInitialized()) {
                    AppHelper.getSdk().getDeviceInfo().getClass();
                    float density = b3_2.g();
                    f1_2 info = container.getInfo();
                    AppUtils.putInteger(c4_2.u(c4_2.y()), info, "app_orientation");
                    AppUtils.putInteger(c4_2.b(container), info, "x");
                    AppUtils.putInteger(c4_2.k(container), info, "y");
                    // Width and height are divided by the value from b3_2.g() and truncated; for
                    // example, 1080 with 2.625 gives 411.
                    AppUtils.putInteger((int) (container.getCurrentWidth() / density), info, "width");
                    AppUtils.putInteger((int) (container.getCurrentHeight() / density), info, "height");
                    AppUtils.putString(info, "ad_session_id", container.getAdSessionId());
                    return;
                }
                return;
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void l(ConnectionResult connectionResult) {
        // All the connection callbacks share the k_2 state and its ReentrantLock n. Each change is
        // made and reported while the lock is held, and the finally block unlocks even if k_2.k
        // throws.
        k_2 state = (k_2) this.value;
        ReentrantLock reentrantLock = state.n;
        reentrantLock.lock();
        try {
            // Stores the given result in k, and k_2.k then acts on the updated state.
            state.k = connectionResult;
            k_2.k(state);
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void a(Object obj) {
        // The "odt" field is added only when a result is present. The message is then handed to
        // the k1_2 in value, and b() is called on what that returns.
        r2 result = (r2) obj;
        f1_2 message = new f1_2();
        if (result != null) {
            AppUtils.putObject(message, "odt", result.a());
        }
        ((k1_2) this.value).a(message).b();
    }

    /**
     * Calls are serialized on this instance's monitor while the item is removed from the set.
     */
    public synchronized void removeItem(Item item) {
        ((LinkedHashSet) this.value).remove(item);
    }

    @Override
    public void m(Object client, Object completionSource) {
        try {
            // Telemetry role: sends value to the service as a single one-way binder call with code
            // 1.
            ServiceClient serviceClient = (TelemetryClient) client;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource) completionSource;
            d_2 service = (TelemetryService) serviceClient.getService();
            service.getClass();
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(service.e);
            int marker = ParcelSupport.marker;
            Parcelable telemetryData = (TelemetryData) this.value;
            // Parcelable convention: 0 marks a null value, and 1 is followed by the data.
            if (telemetryData == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                telemetryData.writeToParcel(parcel, 0);
            }
            try {
                // FLAG_ONEWAY with no reply parcel means the call returns without waiting for the
                // service. The request parcel is recycled even if transact throws.
                service.d.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
            } finally {
                parcel.recycle();
            }
            // The task completes with null as soon as the call is sent.
            taskCompletionSource.setResult(null);
        } catch (Throwable e) {
            // Any failure, checked or not, leaves unchanged through sneakyThrow, since m declares
            // no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    public void synchronizeEvents(Context context, AnalyticsConfig analyticsConfig) {
        // value doubles as a busy flag: non-null means a run is in progress, and a call made
        // meanwhile only logs.
        if (this.value == null) {
            AnalyticsLog.log("a4.c", "Beginning network synchronization of marketing events");
            String[] marketingUrl = {AnalyticsConfig.marketingUrl};
            // Marketing events are flushed first, then analytics events. Each has its own
            // EventStore for its URL and its own uploader, held in value while it flushes, and
            // value returns to null at the end.
            EventUploader marketingUploader = new EventUploader(context, new ServiceHolder(2), new EventStore(context, marketingUrl), analyticsConfig);
            this.value = marketingUploader;
            marketingUploader.flush();
            AnalyticsLog.log("a4.c", "Beginning network synchronization of analytic events");
            String[] analyticsUrl = {AnalyticsConfig.analyticsUrl};
            EventUploader analyticsUploader = new EventUploader(context, new ServiceHolder(2), new EventStore(context, analyticsUrl), analyticsConfig);
            this.value = analyticsUploader;
            analyticsUploader.flush();
            this.value = null;
            AnalyticsLog.log("a4.c", "Network synchronization complete");
        } else {
            AnalyticsLog.log("a4.c", "Already synchronizing");
        }
    }

    /**
     * Keeps only the latest result; each call overwrites the previous one.
     */
    @Override
    public void onResult(ResultData result) {
        ((AtomicReference) this.value).set(result);
    }

    @Override
    public void d(Bundle bundle) {
        k_2 state = (k_2) this.value;
        ReentrantLock reentrantLock = state.n;
        reentrantLock.lock();
        try {
            // Connection extras accumulate: the first Bundle is kept as is, later ones are merged
            // into it, and a null Bundle changes nothing. k is then set to ConnectionResult.g.
            Bundle bundle2 = state.j;
            if (bundle2 == null) {
                state.j = bundle;
            } else if (bundle != null) {
                bundle2.putAll(bundle);
            }
            state.k = ConnectionResult.g;
            k_2.k(state);
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void n(int cause) {
        k_2 state = (k_2) this.value;
        ReentrantLock reentrantLock = state.n;
        reentrantLock.lock();
        try {
            // If m is clear and l holds a result for which J() is true, m is set and the cause
            // goes to f.m. Any later call, or a call without such a result, clears m and passes
            // the cause to k_2.j.
            if (!state.m) {
                ConnectionResult connectionResult = state.l;
                if (connectionResult != null && connectionResult.J()) {
                    state.m = true;
                    state.f.m(cause);
                    return;
                }
            }
            state.m = false;
            k_2.j(state, cause);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Forwards success to the listener of the Sender held inside the ServiceHolder.
     */
    @Override
    public void notifySendSucceeded(Payload payload) {
        ((Sender) ((ServiceHolder) this.value).delegate).listener.onSendingSucceeded(payload);
    }

    @Override
    public void onAdLoaded() {
        // Both branches store loadState.d in the loader's queryInfoMap, keyed by the request id.
        // Kind 2 expects a QueryInfoRecord there; other kinds expect QueryInfoMetadata.
        switch (this.kind) {
            case 2: {
                androidx.fragment.app.c_2 loadState = (androidx.fragment.app.c_2) this.value;
                ScarAdLoader scarAdLoader = (ScarAdLoader) loadState.f;
                scarAdLoader.queryInfoMap.put(((AdRequest) loadState.e_3).id, (QueryInfoRecord) loadState.d);
                return;
            }
            default: {
                androidx.fragment.app.c_2 loadState = (androidx.fragment.app.c_2) this.value;
                ScarAdLoader scarAdLoader = (ScarAdLoader) loadState.f;
                scarAdLoader.queryInfoMap.put(((AdRequest) loadState.e_3).id, (QueryInfoMetadata) loadState.d);
                return;
            }
        }
    }

    // Waits until no other thread holds the monitor of value.
    public void lock() {
        synchronized (value) {
            return;
        }
    }

    /**
     * Emits 7 bits per byte, lowest first, with the high bit set when more bytes follow. The
     * unsigned shift makes negative values end after 10 bytes. Example: 300 becomes 0xAC 0x02.
     */
    public void writeVarint64(long value) throws yz0 {
        while (true) {
            if ((value & -128) == 0) {
                writeByte((int) value);
                return;
            } else {
                writeByte((((int) value) & 127) | 128);
                value >>>= 7;
            }
        }
    }

    /**
     * Same scheme for ints; a negative int takes 5 bytes, matching varintSize.
     */
    public void writeVarint32(int value) throws yz0 {
        while (true) {
            if ((value & -128) == 0) {
                writeByte(value);
                return;
            } else {
                writeByte((value & 127) | 128);
                value >>>= 7;
            }
        }
    }

    @Override
    public void setFlags(int flags) {
        // These setters pass straight to j61 helpers on the builder; build() then produces the
        // ContentInfo.
        j61.v((ContentInfo.Builder) this.value, flags);
    }

    @Override
    public void setExtras(Bundle bundle) {
        j61.x((ContentInfo.Builder) this.value, bundle);
    }

    @Override
    public void setLinkUri(Uri uri) {
        j61.w((ContentInfo.Builder) this.value, uri);
    }

    @Override
    public String toString() {
        // Heartbeat instances print their payload object; every other kind uses Object's default.
        switch (this.kind) {
            case 9:
                return ((f1_2) this.value).toString();
            default:
                return super.toString();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts the throw
        // without a declaration. The cast is erased at runtime, so the original exception is
        // thrown as it was. The return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
