/*
 * Static helpers plus abstract callback signatures for subclasses to implement. The helpers cut a
 * URL down to its path and query, post work to the main thread and translate small integer codes
 * for work states, backoff, network type and quota policy. Others decode serialized URI triggers,
 * test and blend colors, and resolve theme attributes. Static state ties several together: getSdk
 * lazily creates and caches sdk once context is set, and registerListener, registerListenerAlt and
 * releaseAll act on that cached instance. removePref needs initialize to have stored prefs first.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import app.bridge.AppUtils;
import app.color.ColorBlending;
import app.net.ParsedUrl;
import app.support.StringFormatHelper;
import app.text.Delimiters;
import app.theme.AttrResolver;
import app.work.UriTrigger;
import app.work.UriTriggers;

import com.adcolony.sdk.a2_2;
import com.adcolony.sdk.f1_2;
import com.adcolony.sdk.k_2;
import com.adcolony.sdk.n1_2;
import com.adcolony.sdk.u1;
import com.adcolony.sdk.v0_2;
import com.adcolony.sdk.z1_2;
import com.google.android.gms.internal.ads.Strings;
import com.google.android.gms.internal.play_billing.h0_2;
import com.google.android.gms.internal.play_billing.m0_2;
import com.google.android.gms.internal.play_billing.n0_2;
import com.google.android.gms.internal.play_billing.x0_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public abstract class AppHelper {

    /**
     * Must be set before getSdk can cache an instance; while it is null, getSdk hands out
     * throwaway instances.
     */
    public static Context context;
    public static Application application;
    /**
     * Set only by initialize; until then removePref fails with a NullPointerException.
     */
    public static SharedPreferences prefs;

    public static a2_2 sdk;
    public static boolean enabled;
    /**
     * Overwritten on every updateCoppaFlag call; starts false.
     */
    public static boolean coppaRequired = false;
    public static boolean contextReady;
    public static boolean sdkSet;
    public static Field reflectedField;

    public static String getPathAndQuery(ParsedUrl url) {
        String scheme = url.scheme;
        String text = url.text;
        int from = scheme.length() + 3;
        int start = text.indexOf(47, from);
        int end = Delimiters.find(start, text.length(), text, "?#");
        String result = text.substring(start, end);
        String query = url.query();
        if (query != null) {
            return result + "?" + query;
        }
        return result;
    }

    public static void runOnMainThread(final Runnable runnable) {
        // postDelayed with zero delay still queues the runnable on the main looper, even when
        // called from the main thread, so it runs after the current message rather than inline.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, 0L);
    }

    /**
     * Returns the ordinal StringFormatHelper reports for i when it is 0 to 5. Any other ordinal
     * throws, and the message names i by its state code 1 to 6 (ENQUEUED to CANCELLED), or "null"
     * for anything else.
     */
    public static int convertWorkState(int i) {
        int ordinal = StringFormatHelper.ordinal(i);
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal != 4) {
                            if (ordinal == 5) {
                                return 5;
                            }
                            StringBuilder builder = new StringBuilder("Could not convert ");
                            String str;
                            switch (i) {
                                case 1:
                                    str = "ENQUEUED";
                                    break;
                                case 2:
                                    str = "RUNNING";
                                    break;
                                case 3:
                                    str = "SUCCEEDED";
                                    break;
                                case 4:
                                    str = "FAILED";
                                    break;
                                case 5:
                                    str = "BLOCKED";
                                    break;
                                case 6:
                                    str = "CANCELLED";
                                    break;
                                default:
                                    str = "null";
                                    break;
                            }
                            builder.append(str);
                            builder.append(" to int");
                            throw new IllegalArgumentException(builder.toString());
                        }
                        return 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }
    
    /**
     * Sets coppaRequired to true only when b.p("is_child_directed") is true, unless
     * b.g("coppa_required") is true while b.p("coppa_required") is false. In every other case the
     * flag is set to false.
     */
    public static void updateCoppaFlag(k_2 adConfiguration) {
        boolean required;
        boolean flag = false;
        if (adConfiguration.b.p("is_child_directed")) {
            f1_2 options = adConfiguration.b;
            Locale locale = Locale.ENGLISH;
            // Lowercasing with Locale.ENGLISH keeps the key "coppa_required" the same under any
            // device locale.
            if (options.g("COPPA".toLowerCase(locale) + "_required") && !options.p("COPPA".toLowerCase(locale) + "_required")) {
                required = false;
            } else {
                required = true;
            }
            flag = required;
        }
        coppaRequired = flag;
    }
    
    /**
     * Appends tapHandler to the list kept under key s in the cached instance's o().c map, creating
     * the list on first use; adding the same handler twice stores it twice.
     */
    public static void registerListener(String s, u1 tapHandler) {
        n1_2 listenerController = getSdk().o();
        HashMap map = listenerController.c;
        ArrayList arrayList = (ArrayList)map.get(s);
        if (arrayList == null) {
            arrayList = new ArrayList();
            map.put(s, arrayList);
        }
        arrayList.add(tapHandler);
    }

    public static void registerListenerAlt(String s, u1 tapHandler) {
        n1_2 listenerController = getSdk().o();
        HashMap map = listenerController.c;
        ArrayList arrayList = (ArrayList) map.get(s);
        if (arrayList == null) {
            arrayList = new ArrayList();
            map.put(s, arrayList);
        }
        arrayList.add(tapHandler);
    }

    /**
     * Caches only when context is set. With a null context each call returns a new, unconfigured
     * instance and leaves sdk null, so a later call tries again. Otherwise the appId read from the
     * stored AppInfo object under the files directory, when present, is put on the new
     * configuration before f receives it.
     */
    public static a2_2 getSdk() {
        if (!hasSdk()) {
            Context context = AppHelper.context;
            if (context == null) {
                return new a2_2();
            }
            // sdk is assigned before f runs, so any getSdk call made during f returns this same
            // instance.
            sdk = new a2_2();
            String appId = AppUtils.loadObject(context.getFilesDir().getAbsolutePath() + "/adc3/AppInfo").x("appId");
            k_2 adConfiguration = new k_2();
            if (appId != null) {
                adConfiguration.a = appId;
                AppUtils.putString(adConfiguration.b, "app_id", appId);
            }
            sdk.f(adConfiguration);
        }
        return sdk;
    }

    /**
     * Base implementations return 0 or do nothing; subclasses may override them alongside the
     * abstract callbacks.
     */
    public int getDefaultOffset(View child) {
        return 0;
    }

    public abstract boolean canCaptureView(int pointerId, View child);

    public abstract m0_2 createNode(x0_2 queue);

    public abstract h0_2 createSnapshot(x0_2 queue);

    public int getDefaultValue() {
        return 0;
    }

    public void onViewChanged(int i, View view) {}

    public abstract void setNext(m0_2 node, m0_2 next);

    public abstract void setThread(m0_2 node, Thread thread);

    public abstract boolean compareAndSetStatus(x0_2 instance, h0_2 expect, h0_2 update);

    public abstract boolean compareAndSetValue(n0_2 updater, Object expect, Object update);

    public abstract boolean compareAndSetNode(n0_2 updater, m0_2 expect, m0_2 update);

    public abstract int clampViewPositionHorizontal(int position, View view);

    public abstract int clampViewPositionVertical(int position, View view);

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract void onViewReleased(View view, float xVelocity, float yVelocity);

    /**
     * Reads an int count, then for each entry a UTF string parsed as a Uri followed by a boolean,
     * adding triggers in stream order. Null input, or a count of zero or less, gives an empty set.
     */
    public static UriTriggers deserializeUris(byte[] bytes) {
        UriTriggers triggers = new UriTriggers();
        if (bytes == null) {
            return triggers;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            int size = objectInputStream.readInt();
            while (size > 0) {
                Uri uri = Uri.parse(objectInputStream.readUTF());
                boolean booleanValue = objectInputStream.readBoolean();
                UriTrigger trigger = new UriTrigger(booleanValue, uri);
                triggers.triggers.add(trigger);
                size--;
            }
        } catch (IOException readError) {
            readError.printStackTrace();
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return triggers;
        } catch (Throwable th) {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            try {
                inputStream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw th;
        }
        try {
            objectInputStream.close();
        } catch (IOException closeError) {
            closeError.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException closeError) {
            closeError.printStackTrace();
            return triggers;
        }
        return triggers;
    }

    public static boolean hasContext() {
        return context != null;
    }

    public static boolean hasSdk() {
        return sdk != null;
    }

    // Walks the registered modules newest first.
    public static void releaseAll() {
        // controller.a stays locked for the whole walk. Its values are copied into a new list
        // before reversing, so the map itself is not reordered. Every value must be a v0_2, or the
        // cast throws.
        n1_2 controller = getSdk().o();
        synchronized (controller.a) {
            ArrayList list = new ArrayList<>(controller.a.values());
            Collections.reverse(list);
            for (z1_2 module : (ArrayList<z1_2>) list) {
                ((v0_2) module).s();
            }
        }
    }

    /**
     * 0 maps to 1 and 1 to 2; anything else throws.
     */
    public static int toBackoffPolicy(int i) {
        if (i != 0) {
            if (i != 1) {
                throw new IllegalArgumentException(Strings.between(i, "Could not convert ", " to BackoffPolicy"));
            }
            return 2;
        }
        return 1;
    }

    /**
     * Codes 0 to 4 map to 1 to 5. Code 5 maps to 6 only on API level 30 (R) or newer and throws
     * below it, as does any other code.
     */
    public static int toNetworkType(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || i != 5) {
                                throw new IllegalArgumentException(Strings.between(i, "Could not convert ", " to NetworkType"));
                            }
                            return 6;
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Same mapping as toBackoffPolicy: 0 to 1, 1 to 2, anything else throws.
     */
    public static int toOutOfQuotaPolicy(int i) {
        if (i != 0) {
            if (i != 1) {
                throw new IllegalArgumentException(Strings.between(i, "Could not convert ", " to OutOfQuotaPolicy"));
            }
            return 2;
        }
        return 1;
    }

    /**
     * Shifts 0 to 5 up by one, to 1 to 6; other values throw with a message containing i.
     */
    public static int toWorkState(int i) {
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                throw new IllegalArgumentException(Strings.between(i, "Could not convert ", " to State"));
                            }
                            return 6;
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background; prefs
     * must already have been set by initialize.
     */
    public static void removePref(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Converts the color to CIE XYZ using sRGB gamma expansion and calls it light when relative
     * luminance Y exceeds 0.5. Alpha is ignored, except that 0 returns false at once. Example:
     * white gives Y = 0.2126 + 0.7152 + 0.0722 = 1.0, so it is light; grey 128 expands to about
     * 0.216 per channel, so Y is about 0.216 and it is not.
     */
    public static boolean isColorLight(int color) {
        if (color == 0) {
            return false;
        }

        // The buffer held in ColorBlending.xyzBuffer is reused and created on first use; it must
        // have length 3 or the call throws.
        double[] xyz = (double[]) ColorBlending.xyzBuffer.get();
        if (xyz == null) {
            xyz = new double[3];
            ColorBlending.xyzBuffer.set(xyz);
        }
        
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        if(xyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        // Channels at or below 0.04045 use the linear segment (divide by 12.92) and larger ones
        // the power curve, giving linear light from 0 to 1.
        double var_R = ( r / 255.0 );
        double var_G = ( g / 255.0 );
        double var_B = ( b / 255.0 );
        if ( var_R > 0.04045 )
            var_R = Math.pow( ( var_R + 0.055 ) / 1.055, 2.4 );
        else
            var_R = var_R / 12.92;
        if ( var_G > 0.04045 )
            var_G = Math.pow( ( var_G + 0.055 ) / 1.055, 2.4 );
        else
            var_G = var_G / 12.92;
        if ( var_B > 0.04045 )
            var_B = Math.pow( ( var_B + 0.055 ) / 1.055, 2.4 );
        else
            var_B = var_B / 12.92;

        xyz[0] = (var_R * 0.4124 + var_G * 0.3576 + var_B * 0.1805) * 100.0;
        xyz[1] = (var_R * 0.2126 + var_G * 0.7152 + var_B * 0.0722) * 100.0;
        xyz[2] = (var_R * 0.0193 + var_G * 0.1192 + var_B * 0.9505) * 100.0;
        // Only Y decides the result, and dividing by 100 brings it back into the 0 to 1 range.
        double Y = xyz[1];
        Y /= 100.0;

        return Y > 0.5;
    }

    /**
     * Scales the color's own alpha by alpha, rounds it, then passes the result and base to
     * ColorBlending.composite. Example: alpha 0.5 on a color with alpha 200 gives alpha 100.
     */
    public static int blendColorAlpha(float alpha, int base, int color) {
        return ColorBlending.composite(ColorBlending.withAlpha(color, Math.round(Color.alpha(color) * alpha)), base);
    }

    /**
     * Delegates to AttrResolver.resolveRequired with the view's context and the canonical name of
     * the view's class.
     */
    public static int getColorForView(int resId, View view) {
        return AttrResolver.resolveRequired(view.getContext(), resId, view.getClass().getCanonicalName());
    }

    /**
     * Falls back to defValue when AttrResolver.resolve returns null; otherwise returns the
     * resolved value's raw data field.
     */
    public static int resolveAttrData(Context context, int attrResId, int defValue) {
        TypedValue scratch = AttrResolver.resolve(context, attrResId);
        return scratch != null ? scratch.data : defValue;
    }
    
    /**
     * Synchronized, and the first call wins: later calls, even with a different Application, leave
     * application and prefs as first set.
     */
    public static synchronized void initialize(Application inApplicationContext){
		if(application == null) {
			application = inApplicationContext;
            prefs = application.getSharedPreferences("AppCenter", Context.MODE_PRIVATE);
		}
	}
}
