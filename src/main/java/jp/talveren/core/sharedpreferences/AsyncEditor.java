/*
 * Wraps a single SharedPreferences.Editor taken from the preferences at construction and forwards
 * each put, remove and clear to it, returning itself so calls can be chained. Both commit() and
 * apply() go through asyncCommit(), which applies in the background on API 9 and up and commits
 * synchronously below that. putEncryptedString() encrypts the value with the given secret,
 * Base64-encodes it and stores it through putString().
 */
package jp.talveren.core.sharedpreferences;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.util.Set;

import jp.talveren.core.utils.AESUtil;

public class AsyncEditor implements SharedPreferences.Editor {

    private static final String TAG = AsyncEditor.class.getSimpleName();
    private final SharedPreferences.Editor editor;

    public AsyncEditor(SharedPreferences preferences) {
        // All edits are staged in this one Editor until commit() or apply() writes them.
        editor = preferences.edit();
    }

    /**
     * Commit and apply asynchronously if API level 9 or higher. Older API levels use
     * SharedPreferences.Editor.commit() which is synchronous.
     *
     * @return boolean true if API level >= 9 otherwise return result of
     * SharedPreferences.Editor.commit()
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean asyncCommit() {
        // Starts as true because apply() reports no outcome, so only the pre-9 commit() path can
        // return false.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        }
        else {
            result = editor.commit();
        }

        return result;
    }

    @Override
    public boolean commit() {
        // On API 9 and up this returns true without waiting for the write to disk.
        return asyncCommit();
    }

    @Override
    public void apply() {
        asyncCommit();
    }

    @Override
    public AsyncEditor clear() {
        editor.clear();
        return this;
    }

    @Override
    public AsyncEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    @Override
    public AsyncEditor putFloat(String key, float value) {
        editor.putFloat(key, value);
        return this;
    }

    @Override
    public AsyncEditor putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    @Override
    public AsyncEditor putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    @Override
    public AsyncEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    /**
     * Invokes SharedPreferences.Editor.putStringSet() if running API level 11 or higher. If the API
     * level is less than 11, this method only logs an error.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public AsyncEditor putStringSet(String key, Set<String> values) {
        // Below API 11 the set is not staged, but this editor is still returned so a chain of
        // calls continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editor.putStringSet(key, values);
        }
        else {
            Log.e(TAG, "EditorWrapper.putStringSet() call requires API level 11 (current min is 8)");
        }
        return this;
    }

    public AsyncEditor putEncryptedString(String key, String value, byte[] secret) {
        try {
            // Bytes come from the platform default charset; a null value or any encryption failure
            // lands in the catch below and leaves the key untouched.
            byte[] cipher = AESUtil.encrypt(secret, value.getBytes());
            // Base64.DEFAULT inserts line breaks in long output, so readers must Base64-decode
            // before decrypting with the same secret.
            return putString(key, Base64.encodeToString(cipher, Base64.DEFAULT));
        }
        catch (Exception e) {
            e.printStackTrace();
            return this;
        }
    }

    @Override
    public AsyncEditor remove(String key) {
        editor.remove(key);
        return this;
    }
}
