/*
 * Holds static helpers used across the app: Android version checks by SDK level and preview
 * codename, version-dependent edge-effect pulls, a pre-API-28 route for unhandled key events kept
 * in view tags, a search for a loader thread's class loader, and wrappers that read, write, merge,
 * load and save f1_2 objects, several under a lock on their `a` field. The put, load and save
 * wrappers report JSON and file errors rather than throw them. Shared state lives in static
 * fields: initPaths fills the files path and debug flag, and getDynamiteClassLoader keeps its
 * thread and loader so later calls skip the thread search.
 */
package app.bridge;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EdgeEffect;

import com.adcolony.sdk.f1_2;
import com.google.android.gms.internal.play_billing.n0_2;
import com.evrevel.lilknights.R;

import arrays.JsonList;
import checks.ParamChecks;
import coroutine.Resumable;
import coroutineimpl.ResumableFrame;
import effects.EdgeEffectHelper;
import effects.EdgeEffectHelper31;
import errors.Throwables;
import model.ItemConfig;
import json.ItemSource;
import logging.AppLog;
import ranges.IntStepRange;
import storage.FileStore;
import threads.LoaderThread;
import app.util.AppHelper;
import viewcompat.UnhandledKeyEventManager;
import viewcompat.UnhandledKeyListener;
import viewcompat.ViewReflection;
import viewcompat.ViewState;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class AppUtils {

  /**
   * Absolute path of the app's files directory, set by initPaths; stays unchanged if reading it
   * fails.
   */
  public static String filesDirPath;
  /**
   * Result kept by getDynamiteClassLoader; while null, the next call repeats the lookup.
   */
  public static ClassLoader dynamiteClassLoader;
  /**
   * Loader thread found or started by getDynamiteClassLoader, kept so later calls skip the
   * thread-group search.
   */
  public static Thread loaderThread;
  /**
   * True when the app's ApplicationInfo flags carry FLAG_DEBUGGABLE, as read by initPaths.
   */
  public static boolean debuggable;
  public static boolean ready;
  public static Method lookupMethod;

  public static boolean isAndroidSOrLater() {
    // Release builds of S or later pass on SDK level; an R build also passes when its codename is
    // "S" or sorts at or after "S" ignoring case, e.g. codename "S" gives true while "REL"
    // compares below "S" and gives false.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.R
              && ("S".equals(Build.VERSION.CODENAME)
                    || 0 <= Build.VERSION.CODENAME
                            .toUpperCase(Locale.ROOT)
                            .compareTo("S".toUpperCase(Locale.ROOT)));
  }

  public static boolean isAndroidTiramisuOrLater() {
    // Same test one step later: a S_V2 build passes when its codename equals "Tiramisu" or its
    // uppercase form sorts at or after "TIRAMISU", so "TIRAMISU" compares 0 and gives true.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2
              && ("Tiramisu".equals(Build.VERSION.CODENAME)
                    || 0 <= Build.VERSION.CODENAME
                            .toUpperCase(Locale.ROOT)
                            .compareTo("Tiramisu".toUpperCase(Locale.ROOT)));
  }

  public static float getEdgeDistance(EdgeEffect edge) {
    // Below API 31 the distance is not queried and 0 is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return EdgeEffectHelper31.getDistance(edge);
    } else {
      return 0.0f;
    }
  }

  public static float pullEdge(EdgeEffect edge, float deltaDistance, float displacement) {
    // On API 31 and later the helper's return value replaces deltaDistance; on older versions the
    // pull is applied and the input delta comes back unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      deltaDistance = EdgeEffectHelper31.onPullDistance(edge, deltaDistance, displacement);
    } else {
      EdgeEffectHelper.onPull(edge, deltaDistance, displacement);
    }
    return deltaDistance;
  }

  // Below API 28, finds the view that captured this key code and checks its unhandled-key listeners.
  public static boolean handleUnhandledKey(View view, KeyEvent event) {
    Field field = ViewReflection.cachedField;
    int sdk = Build.VERSION.SDK_INT;
    boolean handled = false;
    // From API 28 on nothing is done and false is returned.
    if (sdk < Build.VERSION_CODES.P) {
      ArrayList views = UnhandledKeyEventManager.viewsWithListeners;
      UnhandledKeyEventManager manager =
          (UnhandledKeyEventManager) view.getTag(R.id.tag_unhandled_key_event_manager);
      Reference reference = null;
      // The manager is created lazily and stored in the view's tag, so later events for this view
      // reuse the same key map.
      if (manager == null) {
        manager = new UnhandledKeyEventManager();
        manager.trackedViews = null;
        manager.keyViews = null;
        manager.lastEvent = null;
        view.setTag(R.id.tag_unhandled_key_event_manager, manager);
      }
      Reference lastEvent = manager.lastEvent;
      // The weak reference to the last event lets an event seen twice be skipped (returning false)
      // without keeping it alive.
      if (lastEvent == null || lastEvent.get() != event) {
        manager.lastEvent = new WeakReference<>(event);
        if (manager.keyViews == null) {
          manager.keyViews = new SparseArray<>();
        }
        SparseArray keyViews = manager.keyViews;
        // On key up the key's entry is removed, so the capture ends with the release while the up
        // event still reaches the captured view.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          int index = keyViews.indexOfKey(event.getKeyCode());
          if (index >= 0) {
            reference = (WeakReference) keyViews.valueAt(index);
            keyViews.removeAt(index);
          }
        }
        if (reference == null) {
          reference = (WeakReference) keyViews.get(event.getKeyCode());
        }
        if (reference != null) {
          View target = (View) reference.get();
          if (target != null && ViewState.isAttached(target)) {
            ArrayList listeners = (ArrayList) target.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
              int last = listeners.size() - 1;
              if (last >= 0) {
                // The newest listener is asked first; the first that handles the key ends it.
                for (int i = last; i >= 0; i--) {
                  if (((UnhandledKeyListener) listeners.get(i)).onUnhandledKeyEvent(target, event)) {
                    break;
                  }
                }
              }
            }
          }
          // True whenever a captured-view entry exists, even if the view is gone, detached or no
          // listener took the key.
          handled = true;
        }
      }
    }
    return handled;
  }

  public static void initPaths(ContextWrapper contextWrapper) {
    // Reading the files directory is guarded so a failure is logged and filesDirPath keeps its
    // earlier value.
    if (contextWrapper != null) {
      try {
        filesDirPath = contextWrapper.getFilesDir().getAbsolutePath();
      } catch (Exception e) {
        AppLog.error("AppCenter", "Exception thrown when accessing the application filesystem", e);
      }
    }
    if (contextWrapper != null && contextWrapper.getApplicationInfo() != null) {
      int flags = contextWrapper.getApplicationInfo().flags;
      // Only the FLAG_DEBUGGABLE bit is tested; a null context or null ApplicationInfo leaves
      // debuggable as it was.
      debuggable = (flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0;
    }
  }

  public static String[] toStringArray(JsonList list) {
    // Locking the backing array keeps its length and reads consistent while other threads may
    // change it.
    synchronized (list.array) {
      String[] strings = new String[((JSONArray) list.array).length()];
      for (int index = 0; index < ((JSONArray) list.array).length(); index++) {
        strings[index] = list.getString(index);
      }
      return strings;
    }
  }

  public abstract View findView(int id);

  public abstract boolean isActive();

  public static boolean casField(
          AtomicReferenceFieldUpdater updater,
          n0_2 owner,
          Object expected,
          Object update) {
    // Retries the swap while the field still holds expected, compared by identity, and returns
    // false as soon as any other value is seen.
    while (!updater.compareAndSet(owner, expected, update)) {
      if (updater.get(owner) != expected) {
        return false;
      }
    }
    return true;
  }

  // Finds or starts the "GmsDynamite" loader thread and takes its context class loader.
  public static synchronized ClassLoader getDynamiteClassLoader() {
    // The method is static synchronized, so only one caller at a time performs the search.
    if (dynamiteClassLoader == null) {
      Thread thread = loaderThread;
      ClassLoader classLoader = null;
      if (thread == null) {
        // The search runs in the main looper thread's group; without one, no thread is found and
        // the loader stays null.
        ThreadGroup mainGroup = Looper.getMainLooper().getThread().getThreadGroup();
        if (mainGroup == null) {
          thread = null;
        } else {
          // A lock on Void.class serializes the group and thread enumeration with other code
          // locking the same class.
          synchronized (Void.class) {
            try {
              int activeGroupCount = mainGroup.activeGroupCount();
              ThreadGroup[] groups = new ThreadGroup[activeGroupCount];
              mainGroup.enumerate(groups);

              ThreadGroup threadGroup = null;
              for (int i = 0; i < activeGroupCount; i++) {
                if ("dynamiteLoader".equals(groups[i].getName())) {
                  threadGroup = groups[i];
                  break;
                }
              }
              // Creates the "dynamiteLoader" group under the main group when none with that name
              // exists.
              if (threadGroup == null) {
                threadGroup = new ThreadGroup(mainGroup, "dynamiteLoader");
              }

              int activeCount = threadGroup.activeCount();
              Thread[] threads = new Thread[activeCount];
              threadGroup.enumerate(threads);
              for (int i = 0; i < activeCount; i++) {
                if ("GmsDynamite".equals(threads[i].getName())) {
                  thread = threads[i];
                  break;
                }
              }
              if (thread == null) {
                thread = new LoaderThread(threadGroup, "GmsDynamite");
                // The new thread's context class loader is cleared before it starts, so the value
                // read below is whatever the thread later sets.
                thread.setContextClassLoader(null);
                thread.start();
              }
            } catch (SecurityException e) {
              Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
            }
          }
        }
        // Stores the thread even when it is null, so a failed search is repeated next time.
        loaderThread = thread;
      }
      if (thread != null) {
        // Reads the loader under the thread's monitor.
        synchronized (thread) {
          try {
            classLoader = loaderThread.getContextClassLoader();
          } catch (SecurityException e) {
            Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.getMessage());
          }
        }
      }
      dynamiteClassLoader = classLoader;
    }
    return dynamiteClassLoader;
  }

  public static boolean optBoolean(f1_2 adcJSON, String key, boolean defaultValue) {
    boolean result;
    synchronized (adcJSON.a) {
      // org.json returns the default when the key is absent or not convertible to a boolean.
      result = adcJSON.a.optBoolean(key, defaultValue);
    }
    return result;
  }

  public static long optLong(f1_2 adcJSON, String key, long defaultValue) {
    long result;
    synchronized (adcJSON.a) {
      result = adcJSON.a.optLong(key, defaultValue);
    }
    return result;
  }

  public static String optString(f1_2 adcJSON, String key) {
    synchronized (adcJSON.a) {
      // isNull is true for a missing key and for JSON null, so both give null; other non-string
      // values come back stringified, e.g. 5 becomes "5".
      if (adcJSON.a.isNull(key)) {
        return null;
      }
      Object opt = adcJSON.a.opt(key);
      return opt instanceof String ? (String) opt : opt == null ? null : String.valueOf(opt);
    }
  }

  public static JsonList optArray(f1_2 adcJSON, String key) {
    JsonList list;
    synchronized (adcJSON.a) {
      JSONArray array = adcJSON.a.optJSONArray(key);
      // A missing or non-array value yields a fresh JsonList instead of null.
      list = array != null ? new JsonList(array) : new JsonList(6);
    }
    return list;
  }

  public static f1_2 loadObject(String filename) {
    f1_2 adcJSON;
    try {
      FileStore fileStore = AppHelper.getSdk().getFileStore();
      // Dereferencing fileStore makes a null store fail here with NullPointerException before the
      // static read.
      fileStore.getClass();
      adcJSON =
          AppUtils.parseObjectOrEmpty(
              FileStore.read(filename, false).toString(),
              "loadObject from filepath " + filename);
    } catch (IOException e) {
      // On IOException the error is logged and an empty object is returned.
      AppHelper.getSdk().getLogger().log(
          true,
          "IOException in ADCJSON's loadObject: " + e.toString(),
          0,
          0);
      adcJSON = new f1_2();
    }
    return adcJSON;
  }

  public static void saveObject(f1_2 adcJSON, String filename) {
    try {
      FileStore fileStore = AppHelper.getSdk().getFileStore();
      String content = adcJSON.toString();
      fileStore.getClass();
      // An IOException is reported by the call below instead of being thrown.
      FileStore.write(filename, content, false);
    } catch (IOException e) {
      androidx.activity.result.c_2.A(
          true,
          "IOException in ADCJSON's saveObject: " + e.toString(),
          0,
          0);
    }
  }

  /**
   * Copies keys in argument order, so later objects overwrite earlier ones: merging {a:1} and
   * {a:2,b:3} gives {a:2,b:3}; null arguments are skipped and a key whose put throws is left out.
   */
  public static f1_2 mergeObjects(f1_2... adcJSONArr) {
    f1_2 adcJSON = new f1_2();
    for (f1_2 adcJSON2 : adcJSONArr) {
      if (adcJSON2 != null) {
        synchronized (adcJSON.a) {
          synchronized (adcJSON2.a) {
            Iterator<String> keys = adcJSON2.a.keys();
            while (keys.hasNext()) {
              String key = keys.next();
              try {
                adcJSON.a.put(key, adcJSON2.a.get(key));
              } catch (JSONException e) {
              }
            }
          }
        }
      }
    }
    return adcJSON;
  }

  public static f1_2 parseObjectOrEmpty(String json, String context) {
    try {
      return new f1_2(json);
    } catch (JSONException e) {
      // With a null context the logged message is empty; the caller still gets an empty object
      // either way.
      String message = "";
      if (context != null) {
        message = context + ": " + e.toString();
      }
      AppHelper.getSdk().getLogger().log(true, message, 0, 0);
      return new f1_2();
    }
  }

  public static List parseList(JSONObject object, String key, ItemSource itemSource)
      throws JSONException {
    // A missing or non-array key gives null, not an empty list.
    JSONArray array = object.optJSONArray(key);
    if (array == null) {
      return null;
    }
    // The list is built from itemSource with the array length, then each element must be a JSON
    // object or JSONException propagates.
    ArrayList items = itemSource.getItems(array.length());
    for (int i = 0; i < array.length(); i++) {
      JSONObject item = array.getJSONObject(i);
      // Each element gets its own config from itemSource, filled by read before it is appended.
      ItemConfig config = itemSource.getConfig();
      config.read(item);
      items.add(config);
    }
    return items;
  }

  public static void writeOptional(JSONStringer stringer, String key, Object value)
      throws JSONException {
    // A null value leaves the key out entirely instead of writing JSON null.
    if (value != null) {
      stringer.key(key).value(value);
    }
  }

  public static void writeList(JSONStringer stringer, String key, List list)
      throws JSONException {
    // A null list writes nothing; otherwise each element must be an ItemConfig and is written as
    // its own nested object.
    if (list != null) {
      stringer.key(key).array();
      Iterator it = list.iterator();
      while (it.hasNext()) {
        ItemConfig itemConfig = (ItemConfig) it.next();
        stringer.object();
        itemConfig.write(stringer);
        stringer.endObject();
      }
      stringer.endArray();
    }
  }

  public static Integer optInteger(String key, JSONObject object)
      throws JSONException {
    // An absent key gives null; a present value that getInt cannot convert throws JSONException.
    if (object.has(key)) {
      return Integer.valueOf(object.getInt(key));
    }
    return null;
  }

  public static void putBoolean(f1_2 adcJSON, String key, boolean value) {
    try {
      synchronized (adcJSON.a) {
        // JSONException is reported with key and value instead of being thrown.
        adcJSON.a.put(key, value);
      }
    } catch (JSONException e) {
      androidx.activity.result.c_2.A(
          true,
          "JSON error in ADCJSON putBoolean(): "
              + e.toString()
              + " with key: "
              + key
              + " and value: "
              + value,
          0,
          0);
    }
  }

  public static Resumable getIntercepted(Resumable continuation) {
    ParamChecks.checkNotNull(continuation, "<this>");
    // Only a ResumableFrame is asked for its intercepted form; if that is null, or for any other
    // type, the continuation itself comes back.
    ResumableFrame interceptor = continuation instanceof ResumableFrame ? (ResumableFrame)continuation : null;
    Resumable intercepted;
    if (interceptor != null) {
      intercepted = interceptor.intercepted();
      if (intercepted != null) {
        return intercepted;
      }
    }
    return continuation;
  }

  public static void putDouble(f1_2 adcJSON, String key, double value) {
    try {
      // JSONException is reported with the key and value rather than thrown.
      adcJSON.i(key, value);
    } catch (JSONException e) {
      androidx.activity.result.c_2.A(
          true,
          "JSON error in ADCJSON putDouble(): "
              + " with key: "
              + key
              + " and value: "
              + value,
          0,
          0);
    }
  }

  public static void putObject(f1_2 adcJSON, String key, f1_2 adcJSON2) {
    try {
      // Errors are reported with key and value rather than thrown.
      adcJSON.b(adcJSON2, key);
    } catch (JSONException e) {
      androidx.activity.result.c_2.A(
          true,
          "JSON error in ADCJSON putObject(): " + e.toString() + " with key: " + key + " and value: " + adcJSON2,
           0,
          0);
    }
  }

  public static  void putString(f1_2 adcJSON, String key, String value) {
    try {
      // Errors are reported with key and value rather than thrown.
      adcJSON.c(key, value);
    } catch (JSONException e) {
      androidx.activity.result.c_2.A(
          true,
          "JSON error in ADCJSON putString(): " + e.toString() + " with key: " + key + " and value: " + value
          ,
          0,
          0);
    }
  }

  /**
   * The value comes first here, ahead of object and key; errors are reported, not thrown.
   */
  public static void putInteger(int value, f1_2 adcJSON, String key) {
    try {
      adcJSON.j(key, value);
    } catch (JSONException e) {
      androidx.activity.result.c_2.A(
          true,
          "JSON error in ADCJSON putInteger(): " + e.toString() + " with key: " + key + " and value: " + value
          ,
          0,
          0);
    }
  }

  public static  void putArray(f1_2 adcJSON, String key, JsonList list) {
    try {
      // Errors are reported with key and list rather than thrown.
      adcJSON.d(key, list);
    } catch (JSONException e) {
      androidx.activity.result.c_2.A(
          true,
          "JSON error in ADCJSON putArray(): " + e.toString() + " with key: " + key + " and value: " + list,
          0,
          0);
    }
  }

  public static final void validateRadix() {
    // Throws IllegalArgumentException naming the range when 10 lies above the last value of the
    // 2..36 step-1 range.
    if (10 > new IntStepRange(2, 36, 1).last) {
      throw new IllegalArgumentException("radix 10 was not in valid range " + new IntStepRange(2, 36, 1));
    }
  }

  public static final void closeWithSuppressed(Closeable closeable, Throwable cause) throws IOException {
    // A null closeable is ignored; with no cause, close errors propagate to the caller.
    if (closeable != null) {
      if (cause == null) {
        closeable.close();
        return;
      }
      try {
        // With a cause present, a close error is attached to it as suppressed and not rethrown, so
        // the original failure stays the one reported.
        closeable.close();
      } catch (Throwable closeError) {
        Throwables.addSuppressed(cause, closeError);
      }
    }
  }

}
