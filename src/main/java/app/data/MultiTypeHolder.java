/*
 * Bundles many unrelated roles into one class, and the int type chosen at construction decides
 * which role an instance plays. The two Object fields, extra and payload, hold that role's state,
 * and each method casts them to the types it expects. Roles include a cursor-row table (type 2), a
 * shared-preferences store (type 14), a codec factory (type 17), a window-insets listener for a
 * bottom sheet, ad-loading callbacks, and JSON event senders. The callbacks zza, zzb and zza_3
 * switch on type, so the same interface method does different work per instance. Calling a method
 * on an instance built for another role fails at the cast.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.h_2;
import androidx.work.impl.WorkDatabase_Impl;

import callback.ResultCallback;

import codec.ApiResponse;

import com.adcolony.sdk.s2_2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.internal.ads.a61;
import com.google.android.gms.internal.ads.ac0;
import com.google.android.gms.internal.ads.b90;
import com.google.android.gms.internal.ads.b91;
import com.google.android.gms.internal.ads.be0;
import com.google.android.gms.internal.ads.bi0;
import com.google.android.gms.internal.ads.c3_2;
import com.google.android.gms.internal.ads.ca0;
import com.google.android.gms.internal.ads.cc;
import com.google.android.gms.internal.ads.d3_2;
import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.dh0;
import com.google.android.gms.internal.ads.di0;
import com.google.android.gms.internal.ads.dp;
import com.google.android.gms.internal.ads.e3;
import com.google.android.gms.internal.ads.et;
import com.google.android.gms.internal.ads.fc1;
import com.google.android.gms.internal.ads.g3_2;
import com.google.android.gms.internal.ads.gf0;
import com.google.android.gms.internal.ads.h00;
import com.google.android.gms.internal.ads.h60;
import com.google.android.gms.internal.ads.hk;
import com.google.android.gms.internal.ads.hq0;
import com.google.android.gms.internal.ads.jc;
import com.google.android.gms.internal.ads.jn0;
import com.google.android.gms.internal.ads.k21;
import com.google.android.gms.internal.ads.l_2;
import com.google.android.gms.internal.ads.m80;
import com.google.android.gms.internal.ads.PostedTask;
import com.google.android.gms.internal.ads.n80;
import com.google.android.gms.internal.ads.o10;
import com.google.android.gms.internal.ads.og0;
import com.google.android.gms.internal.ads.p10;
import com.google.android.gms.internal.ads.pg;
import com.google.android.gms.internal.ads.pq;
import com.google.android.gms.internal.ads.q00;
import com.google.android.gms.internal.ads.s71;
import com.google.android.gms.internal.ads.sq0;
import com.google.android.gms.internal.ads.ta0;
import com.google.android.gms.internal.ads.va1;
import com.google.android.gms.internal.ads.vj;
import com.google.android.gms.internal.ads.vq;
import com.google.android.gms.internal.ads.vv;
import com.google.android.gms.internal.ads.y71;
import com.google.android.gms.internal.ads.y80;
import com.google.android.gms.internal.ads.yg0;
import com.google.android.gms.internal.ads.yq0;
import com.google.android.gms.internal.ads.yy;
import com.google.android.gms.internal.ads.z51;
import com.google.android.gms.internal.ads.zg0;
import com.google.android.gms.internal.ads.zh0;
import com.google.android.gms.internal.ads.zt;
import com.google.android.gms.internal.ads.zzbsv;
import com.google.android.gms.internal.ads.zzbzg;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import config.ConfigHolder;

import graphics.InsetValues;

import insets.InsetsListener;
import insets.WindowInsetsHolder;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import logging.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import provider.Checks;
import provider.Config;
import provider.InstanceProvider;
import provider.MainThread;
import provider.Source;
import provider.Worker;
import provider.WorkerFactory;

import request.RequestResult;

import sheet.SheetInsetsState;

import ui.LayoutHelper;

import work.DatabaseAdapter;

import wrapper.ObjectHolder;

public class MultiTypeHolder implements c3_2, MediationAdLoadCallback, sq0, h00, hq0, p10, y80, InsetsListener, WorkerFactory {
    /**
     * getInstance assigns instance lazily through the (int, byte) constructor with type 0, so that
     * shared instance has a concurrent set in extra and a null payload until setName runs.
     */
    public static MultiTypeHolder secondaryInstance, instance;
    /**
     * Its type depends on the role: a column list, a preferences object, a Handler, an event
     * target and so on. Each method casts it without checking.
     */
    public Object extra;
    public Object payload;
    /**
     * It is final and is set by every constructor. zza, zzb, zza_3 and toString branch on it.
     */
    public final int type;

    /**
     * Reads the cursor's current row into a new ContentValues, keyed by each column's name (field
     * b) and read from cursor index a. The code c picks the getter: 1 uses long, 2 uses double, 4
     * uses blob, and anything else uses string. For example, a column with a=3, b="price", c=2
     * stores cursor.getDouble(3) as a Double under "price". The holder must be a type 2 instance.
     */
    public static void copyRowToValues(MultiTypeHolder holder, Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        Iterator it = ((ArrayList) holder.payload).iterator();
        while (it.hasNext()) {
            s2_2 column = (s2_2) it.next();
            switch (column.c) {
                case 1:
                    contentValues.put(column.b, Long.valueOf(cursor.getLong(column.a)));
                    break;
                case 2:
                    contentValues.put(column.b, Double.valueOf(cursor.getDouble(column.a)));
                    break;
                case 4:
                    contentValues.put(column.b, cursor.getBlob(column.a));
                    break;
                default:
                    contentValues.put(column.b, cursor.getString(column.a));
                    break;
            }
        }
        ((ArrayList) holder.extra).add(contentValues);
    }

    /**
     * The static synchronized method and the inner block both lock MultiTypeHolder.class. The lock
     * is reentrant, so creation happens at most once and every caller gets the same object.
     */
    public static synchronized MultiTypeHolder getInstance() {
        MultiTypeHolder multiTypeHolder;
        synchronized (MultiTypeHolder.class) {
            if (instance == null) {
                instance = new MultiTypeHolder(0, (byte) 0);
            }
            multiTypeHolder = instance;
        }
        return multiTypeHolder;
    }

    /**
     * A null userId counts as valid. An empty userId is rejected. A userId with no colon is
     * accepted as is. Otherwise the part before the first colon must be exactly "c", and something
     * must follow that colon. Examples: "abc" is true, "c:abc" is true, "c:" is false, and "x:abc"
     * is false after logging "userId prefix must be 'c:', 'x:' is not supported.".
     */
    public static boolean isValidUserId(String userId) {
        if (userId == null) {
            return true;
        }
        if (userId.isEmpty()) {
            LogHelper.error("AppCenter", "userId must not be empty.");
            return false;
        }
        String separator = ":";
        // Only the first colon is checked, so "c:a:b" passes because its prefix is "c" and text
        // follows.
        int separatorIndex = userId.indexOf(separator);
        if (separatorIndex < 0) {
            return true;
        }
        String prefix = userId.substring(0, separatorIndex);
        if (!prefix.equals("c")) {
            StringBuilder sb = new StringBuilder("userId prefix must be 'c");
            sb.append(separator);
            sb.append("', '");
            sb.append(prefix);
            sb.append(separator);
            sb.append("' is not supported.");
            LogHelper.error("AppCenter", sb.toString());
            return false;
        } else if (separatorIndex != userId.length() - 1) {
            return true;
        } else {
            LogHelper.error("AppCenter", "userId must not be empty.");
            return false;
        }
    }

    private final void handleThrowable(Throwable th) {
    }

    /**
     * Only type is set here. extra and payload stay null, and the char argument is ignored.
     */
    public MultiTypeHolder(char c, int type) {
        this.type = type;
    }

    /**
     * Type 14 supplies putValue and removeValue. The package name in payload appears only in their
     * log and exception messages, and mode 0 opens the preferences file privately.
     */
    public MultiTypeHolder(Context context) {
        this.type = 14;
        this.payload = context.getPackageName();
        this.extra = context.getSharedPreferences("paid_storage_sp", 0);
    }

    /**
     * Type 17 supplies createCodec. Both ApiResponse values come from the same i, and their value
     * fields go through s71.k to build the two HandlerThread names.
     */
    public MultiTypeHolder(int i) {
        this.type = 17;
        this.payload = new ApiResponse(i, 12);
        this.extra = new ApiResponse(i, 13);
    }

    public MultiTypeHolder(int type, Object extra, Object payload) {
        this.type = type;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * The boolean is ignored, and payload is explicitly null.
     */
    public MultiTypeHolder(int type, Object extra, boolean z) {
        this.type = type;
        this.extra = extra;
        this.payload = null;
    }

    /**
     * Type 3 supplies b(be0). The l_2 in payload wraps a 4-byte array that b refills with each
     * 4-byte entry before reading its bits.
     */
    public MultiTypeHolder(e3 reader) {
        this.type = 3;
        this.extra = reader;
        this.payload = new l_2(new byte[4], 4);
    }

    /**
     * Argument order is payload first, unlike the (int, Object, Object) constructor, which takes
     * extra before payload.
     */
    public MultiTypeHolder(Object payload, int type) {
        this.type = type;
        this.payload = payload;
        this.extra = null;
    }

    public MultiTypeHolder(Object payload, Object extra, int type, boolean z) {
        this.type = type;
        this.payload = payload;
        this.extra = extra;
    }

    public MultiTypeHolder(WorkDatabase_Impl workDatabase) {
        this.type = 22;
        this.payload = workDatabase;
        this.extra = new DatabaseAdapter(workDatabase, 3);
    }

    public MultiTypeHolder(jc source) {
        this.type = 4;
        this.extra = source;
        this.payload = new HashMap();
    }

    /**
     * Type 2 gets two lists: column descriptors in payload and row ContentValues in extra. Type 21
     * gets a concurrent map (initial size 16, load factor 0.75, concurrency level 10) and a
     * ReferenceQueue. Every other type gets only a concurrent set in extra and leaves payload
     * null.
     */
    public MultiTypeHolder(int type, byte b) {
        this.type = type;
        if (type == 2) {
            this.payload = new ArrayList();
            this.extra = new ArrayList();
        } else if (type != 21) {
            this.extra = Collections.newSetFromMap(new ConcurrentHashMap());
        } else {
            this.payload = new ConcurrentHashMap(16, 0.75f, 10);
            this.extra = new ReferenceQueue();
        }
    }

    @Override
    public WindowInsetsHolder applyWindowInsets(View view, WindowInsetsHolder insets) {
        int marginChanged;
        int sideMarginChanged;
        zt padding = (zt) this.extra;
        int startPadding = padding.a;
        SheetInsetsState state = (SheetInsetsState) this.payload;
        InsetValues systemBars = insets.impl.getInsets(7);
        InsetValues gestureInsets = insets.impl.getInsets(32);
        // The top value from the mask-7 insets is stored on the behavior on every call, whatever
        // the flags.
        state.behavior.v = systemBars.top;
        boolean isRtl = LayoutHelper.isRtl(view);
        BottomSheetBehavior bottomSheetBehavior = state.behavior;
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // Flag n turns on bottom padding. The system-window bottom inset is saved on the behavior
        // as u and added to the saved bottom padding c.
        if (bottomSheetBehavior.n) {
            bottomSheetBehavior.u = insets.impl.getSystemWindowInsets().bottom;
            paddingBottom = padding.c + bottomSheetBehavior.u;
        }
        if (bottomSheetBehavior.o) {
            paddingLeft = (isRtl ? padding.b : startPadding) + systemBars.left;
        }
        int rightBase = padding.b;
        if (bottomSheetBehavior.p) {
            int rightInset = systemBars.right;
            if (isRtl) {
                rightBase = startPadding;
            }
            paddingRight = rightBase + rightInset;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Flags r, s and t let the left, right and top margins follow the mask-7 insets. A margin
        // is written only when it differs from the inset.
        if (!bottomSheetBehavior.r || marginLayoutParams.leftMargin == systemBars.left) {
            sideMarginChanged = 0;
        } else {
            marginLayoutParams.leftMargin = systemBars.left;
            sideMarginChanged = 1;
        }
        if (bottomSheetBehavior.s && marginLayoutParams.rightMargin != systemBars.right) {
            marginLayoutParams.rightMargin = systemBars.right;
            sideMarginChanged = 1;
        }
        if (bottomSheetBehavior.t && marginLayoutParams.topMargin != systemBars.top) {
            marginLayoutParams.topMargin = systemBars.top;
            marginChanged = 1;
        } else {
            marginChanged = sideMarginChanged;
        }
        // setLayoutParams runs only when some margin actually changed, so unchanged insets do not
        // request a new layout. Padding, by contrast, is applied unconditionally on the next line.
        if (marginChanged != 0) {
            view.setLayoutParams(marginLayoutParams);
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (state.handleGestureInsets) {
            bottomSheetBehavior.l = gestureInsets.bottom;
        }
        // G runs only when bottom padding or gesture handling is enabled, the two cases in which
        // this method may have updated u or l.
        if (bottomSheetBehavior.n || state.handleGestureInsets) {
            bottomSheetBehavior.G();
        }
        // The insets are returned as received, so they pass on unconsumed.
        return insets;
    }

    /**
     * Returns null for any index outside 0 to size-1. toString relies on it to find each row's
     * key.
     */
    public String getColumnName(int index) {
        if (index < 0 || index >= ((ArrayList) this.payload).size()) {
            return null;
        }
        return ((s2_2) ((ArrayList) this.payload).get(index)).b;
    }

    /**
     * getName and getToken both return the same payload string under the instance lock that
     * setName uses.
     */
    public synchronized String getName() {
        return (String) this.payload;
    }

    /**
     * Requires a Handler in extra and a ResultCallback in payload. Code 0 posts the result value
     * and any other code posts the code itself. Either way the callback runs on the handler's
     * thread, not the caller's.
     */
    public void deliverResult(RequestResult result) {
        int code = result.code;
        Handler handler = (Handler) this.extra;
        ResultCallback callback = (ResultCallback) this.payload;
        if (code == 0) {
            handler.post(new PostedTask(18, callback, result.value));
        } else {
            handler.post(new h_2(code, 7, callback));
        }
    }

    /**
     * The name is compared and swapped under the instance lock. TextUtils.equals treats two nulls
     * as equal, so an unchanged name returns before the listener set in extra is touched.
     */
    public void setName(String name) {
        synchronized (this) {
            if (TextUtils.equals((String) this.payload, name)) {
                return;
            }
            this.payload = name;
        }
        // The listener set is read outside the lock, after the new name is already visible.
        Iterator iterator = ((Set) this.extra).iterator();
        // Fails as soon as any listener is registered.
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
    }

    public synchronized String getToken() {
        return (String) this.payload;
    }

    @Override
    public void zza(Throwable th) {
        // Type 8 builds the same report as zzb's type 8 branch but passes null where zzb passes
        // the result string. Type 10 ignores failures. Every other type posts a b90 with code 5,
        // the payload and the throwable through I0.
        switch (this.type) {
            case 8: {
                vv task = (vv) this.extra;
                zg0 sink = task.j;
                og0 info = task.h;
                sink.a(task.i.b(task.g, info, false, (String) this.payload, null, info.d));
                return;
            }
            case 10:
                return;
            default: {
                k21 handler = ((di0) ((h60) this.extra).h).c;
                handler.getClass();
                handler.I0(new b90(5, (zh0) this.payload, th));
                return;
            }
        }
    }

    @Override
    public void onFailure(String message) {
        // Wraps the message in an AdError with code 0 and domain "undefined", so both failure
        // paths share one logging and callback sequence.
        onFailure(new AdError(0, message, "undefined"));
    }

    @Override
    public Object onSuccess(Object obj) {
        // The mapper is stored on the adapter in extra before zzo is called, so it is already in
        // place when the callback runs. A RemoteException is only logged, and an ac0 over the
        // callback is still returned.
        vj callback = (vj) this.payload;
        UnifiedNativeAdMapper unifiedNativeAdMapper = (UnifiedNativeAdMapper) obj;
        try {
            ((hk) this.extra).i = unifiedNativeAdMapper;
            callback.zzo();
        } catch (RemoteException e) {
            pq.zzh("", e);
        }
        return new ac0(callback, 12);
    }

    @Override
    public void a(gf0 timestampAdjuster, fc1 output, g3_2 idGenerator) {
    }

    @Override
    public void b(be0 data) {
        if (data.o() == 0) {
            if ((data.o() & 128) != 0) {
                data.f(6);
                int entryCount = data.h() / 4;
                int i = 0;
                while (true) {
                    e3 reader = (e3) this.extra;
                    if (i < entryCount) {
                        l_2 bits = (l_2) this.payload;
                        // Each entry is 4 bytes: a 16-bit number, 3 skipped bits, then 13 bits.
                        // For example, bytes 00 01 E1 00 give number 1 and value 0x100 = 256.
                        data.a(bits.a, 0, 4);
                        bits.q(0);
                        int programNumber = bits.f(16);
                        bits.s(3);
                        Object sectionReader;
                        // An entry numbered 0 has its 13 bits skipped and registers nothing.
                        if (programNumber == 0) {
                            bits.s(13);
                        } else {
                            int pid = bits.f(13);
                            // A reader is added only when the 13-bit key is absent, so a duplicate
                            // key keeps the first reader created for it.
                            if (reader.e.get(pid) == null) {
                                sectionReader = new d3_2(new va1(reader, pid));
                                reader.e.put(pid, sectionReader);
                            }
                        }
                        i++;
                    } else {
                        // Key 0 is removed from reader.e once every entry has been handled.
                        reader.e.remove(0);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only String, Long and Boolean values are stored, and any other class throws
     * IllegalArgumentException. Each call uses its own editor and the synchronous commit(), so a
     * false result can be turned into an IOException at once.
     */
    public void putValue(Object obj, String str) throws IOException {
        String packageName = (String) this.payload;
        SharedPreferences preferences = (SharedPreferences) this.extra;
        boolean commit;
        if (obj instanceof String) {
            commit = preferences.edit().putString(str, (String) obj).commit();
        } else if (obj instanceof Long) {
            commit = preferences.edit().putLong(str, (Long) obj).commit();
        } else {
            if (!(obj instanceof Boolean)) {
                String message = "Unexpected object class " + String.valueOf(obj.getClass()) + " for app " + packageName;
                Log.e("PaidLifecycleSPHandler", message);
                throw new IllegalArgumentException(message);
            }
            commit = preferences.edit().putBoolean(str, (Boolean) obj).commit();
        }
        if (!commit) {
            String message = "Failed to store " + str + " for app " + packageName;
            Log.e("PaidLifecycleSPHandler", message);
            throw new IOException(message);
        }
    }

    /**
     * Removing a key that is absent still commits normally. The IOException is thrown only when
     * commit() returns false.
     */
    public void removeValue(String str) throws IOException {
        if (!((SharedPreferences) this.extra).edit().remove(str).commit()) {
            String message = "Failed to remove " + str + " for app " + (String) this.payload;
            Log.e("PaidLifecycleSPHandler", message);
            throw new IOException(message);
        }
    }

    /**
     * A null event target in extra drops the event silently. This is the only send method that
     * checks for null. A JSONException is logged, not thrown.
     */
    public void sendErrorEvent(String message) {
        try {
            JSONObject event = new JSONObject().put("message", message).put("action", (String) this.payload);
            et view = (et) this.extra;
            if (view != null) {
                view.b("onError", event);
            }
        } catch (JSONException e) {
            pq.zzh("Error occurred while dispatching error event.", e);
        }
    }

    /**
     * Sends the six values as one "onScreenInfoChanged" JSON event through the target's b. A JSON
     * failure is only logged.
     */
    public void sendScreenInfo(int width, int height, int maxSizeWidth, int maxSizeHeight, float density, int rotation) {
        try {
            ((et) this.extra).b("onScreenInfoChanged", new JSONObject().put("width", width).put("height", height).put("maxSizeWidth", maxSizeWidth).put("maxSizeHeight", maxSizeHeight).put("density", density).put("rotation", rotation));
        } catch (JSONException e) {
            pq.zzh("Error occurred while obtaining screen information.", e);
        }
    }

    /**
     * Sends position and size as one "onSizeChanged" event. Like the other send methods, it
     * expects extra to be non-null.
     */
    public void sendSizeChanged(int x, int y, int width, int height) {
        try {
            ((et) this.extra).b("onSizeChanged", new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height));
        } catch (JSONException e) {
            pq.zzh("Error occurred while dispatching size change.", e);
        }
    }

    @Override
    public String toString() {
        // Type 2 renders a text table. With columns id and name and one row (1, "a"), the output
        // is "id | name\n1 | a\n". A row missing a column appends "null", and an empty column list
        // gives an empty string even when rows exist. Other types fall back to Object.toString.
        switch (this.type) {
            case 2: {
                // Column names as a header line, followed by one line per row.
                ArrayList columns = (ArrayList) this.payload;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < columns.size(); i++) {
                    sb.append(((s2_2) columns.get(i)).b);
                    sb.append(i == columns.size() - 1 ? "\n" : " | ");
                }
                for (ContentValues values : (ArrayList<ContentValues>) this.extra) {
                    for (int i = 0; i < columns.size(); i++) {
                        sb.append(values.getAsString(getColumnName(i)));
                        sb.append(i == columns.size() - 1 ? "\n" : " | ");
                    }
                }
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Wraps the state string in an "onStateChanged" event. A JSON failure is only logged.
     */
    public void sendStateChanged(String state) {
        try {
            ((et) this.extra).b("onStateChanged", new JSONObject().put("state", state));
        } catch (JSONException e) {
            pq.zzh("Error occurred while dispatching state change.", e);
        }
    }

    @Override
    public void c(boolean enabled, Context context, yy listener) throws o10 {
        ca0 source = (ca0) this.extra;
        ta0 settings = (ta0) this.payload;
        settings.getClass();
        Object adapter = source.b;
        try {
            dh0 wrapper = (dh0) adapter;
            wrapper.b(enabled);
            if (((zzbzg) settings.d).e < ((Integer) zzba.zzc().a(cc.s0)).intValue()) {
                try {
                    ((dh0) adapter).a.K();
                } catch (Throwable t) {
                    throw new yg0(t);
                }
            } else {
                try {
                    wrapper.a.w0(new ObjectHolder(context));
                } catch (Throwable t) {
                    throw new yg0(t);
                }
            }
        } catch (yg0 e) {
            pq.zzi("Cannot show interstitial.");
            throw new o10(e.getCause());
        }
    }

    @Override
    public void zza_3(Object obj) {
        // Type 9 passes payload first and extra second to f0. Every other type passes payload and
        // extra to m on an a61.
        switch (this.type) {
            case 9: {
                String str = (String) this.extra;
                ((q00) obj).f0((String) this.payload, str);
                return;
            }
            default: {
                b91 value = (b91) this.extra;
                ((a61) obj).m((z51) this.payload, value);
                return;
            }
        }
    }

    @Override
    public void onFailure(AdError adError) {
        vj callback = (vj) this.payload;
        try {
            StringBuilder sb = new StringBuilder();
            hk adapter = (hk) this.extra;
            sb.append(adapter.c.getClass().getCanonicalName());
            sb.append("failed to load mediation ad: ErrorCode = ");
            sb.append(adError.getCode());
            sb.append(". ErrorMessage = ");
            sb.append(adError.getMessage());
            sb.append(". ErrorDomain = ");
            sb.append(adError.getDomain());
            pq.zze(sb.toString());
            callback.W(adError.zza());
            callback.M(adError.getCode(), adError.getMessage());
            callback.b(adError.getCode());
        } catch (RemoteException e) {
            pq.zzh("", e);
        }
    }

    @Override
    public yq0 zza_5() {
        dp holder = (dp) this.payload;
        zzbsv request = (zzbsv) this.extra;
        n80 loader = (n80) holder.e;
        long timeoutMillis = ((Long) zzba.zzc().a(cc.V8)).longValue();
        yq0 result;
        synchronized (loader) {
            if (loader.d) {
                result = jn0.p0(loader.c, timeoutMillis, TimeUnit.MILLISECONDS, loader.i);
            } else {
                loader.d = true;
                loader.k = request;
                loader.c();
                result = jn0.p0(loader.c, timeoutMillis, TimeUnit.MILLISECONDS, loader.i);
                result.zzc(new m80(loader, 0), vq.f);
            }
        }
        return result;
    }

    /**
     * The trace section covers only codec and adapter creation. On any exception, a codec without
     * an adapter is released directly, while a built adapter is closed through zzl instead. The
     * exception is then rethrown. This method needs a type 17 instance, because both ApiResponse
     * values name the adapter's two threads.
     */
    public s71 createCodec(y71 configuration) throws IOException {
        s71 adapter = null;
        MediaCodec mediaCodec = null;
        try {
            String codecName = configuration.a.a;
            StringBuilder sb = new StringBuilder("createCodec:");
            sb.append(codecName);
            int version = dg0.a;
            Trace.beginSection(sb.toString());
            mediaCodec = MediaCodec.createByCodecName(codecName);
            adapter = new s71(mediaCodec, new HandlerThread(s71.k(((ApiResponse) this.payload).value, "ExoPlayer:MediaCodecAsyncAdapter:")), new HandlerThread(s71.k(((ApiResponse) this.extra).value, "ExoPlayer:MediaCodecQueueingThread:")));
            Trace.endSection();
            s71.j(adapter, configuration.b, configuration.d);
            return adapter;
        } catch (Exception e) {
            if (adapter == null) {
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            } else {
                adapter.zzl();
            }
            throw e;
        }
    }

    @Override
    public Object createWorker() {
        Source source = (Source) ((InstanceProvider) this.payload).provide();
        Handler handler = MainThread.handler;
        Checks.checkNotNull(handler);
        Config config = ((ConfigHolder) this.extra).getConfig();
        return new Worker(source, handler, config);
    }

    @Override
    public void zzb(Object obj) {
        // Type 8 reports success by passing the result string where zza passes null. Type 10 hands
        // payload and extra to X on the supplied object. Every other type posts a bi0 over the
        // payload with code 1 through I0.
        switch (this.type) {
            case 8: {
                String result = (String) obj;
                vv task = (vv) this.extra;
                zg0 sink = task.j;
                og0 info = task.h;
                sink.a(task.i.b(task.g, info, false, (String) this.payload, result, info.d));
                return;
            }
            case 10:
                ((et) obj).X((String) this.payload, (pg) this.extra);
                return;
            default: {
                bi0 runnable = new bi0((zh0) this.payload, 1);
                k21 handler = ((di0) ((h60) this.extra).h).c;
                handler.I0(runnable);
                return;
            }
        }
    }
}
