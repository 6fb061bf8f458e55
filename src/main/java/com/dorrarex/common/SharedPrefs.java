/*
 * Wraps a private SharedPreferences file and forwards each change event to a set of ChangeListener
 * objects, passing the changed key and this wrapper. Reads return the stored value or the given
 * default. The put*2 methods each write one key with a synchronous commit. The constructor that
 * takes a source moves an older wrapper's listeners onto a new file, which UserStore uses when the
 * signed-in user changes.
 */
package com.dorrarex.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class SharedPrefs {

    public static interface ChangeListener {
        void onKeyChanged(String key, SharedPrefs me);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            notifyListeners(key);
        }
    };
    private final HashSet<ChangeListener> listeners = new HashSet<ChangeListener>();
    private SharedPreferences preferences;

    public SharedPrefs(Context context, String prefsName) {
        this(null, context, prefsName);
    }

    /**
     * With a source, its listener is unregistered from the old file, so that file's changes no
     * longer reach the copied listeners; from then on they hear only the new file.
     */
    public SharedPrefs(SharedPrefs src, Context context, String prefsName) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(prefsListener);
        if (src != null) {
            src.preferences.unregisterOnSharedPreferenceChangeListener(src.prefsListener);
            synchronized (src) {
                if (!src.listeners.isEmpty()) {
                    listeners.addAll(src.listeners);
                }
            }
        }
    }

	private void notifyListeners(String changedKey) {
		synchronized (listeners) {
			// Null entries in the set are skipped.
			for (ChangeListener l : listeners) {
				if (l != null) {
					l.onKeyChanged(changedKey, this);
				}
			}
		}
	}

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean2(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putInt2(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void putString2(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

	public void putLong2(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Unregisters on collection so the file no longer calls into this wrapper.
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
    }
}
