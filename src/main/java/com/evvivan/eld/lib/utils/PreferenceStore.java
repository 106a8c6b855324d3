/*
 * Wraps one private SharedPreferences file with typed getters and setters that guard against blank
 * keys. Every setter commits synchronously and returns whether the write succeeded. Getters return
 * the caller's default for a blank key, and every getter except getString also returns it when
 * reading fails, such as for a value stored with another type. One static instance is created on
 * the first getInstance call and reused after that.
 */
package com.evvivan.eld.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceStore
{
	public static final String PREFS_NAME = "eldLibSharedPref";
	public final SharedPreferences prefs;

	public Context context;

	public static final String TAG = "AppPref";

	// Preference instance.
	public static PreferenceStore instance = null;

	public PreferenceStore(Context context)
	{
		// MODE_PRIVATE limits the file to this app. The application context is kept for the
		// logging done in clearAll.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.context = context.getApplicationContext();
	}

	public static PreferenceStore getInstance(Context context)
	{
		// Only the first caller's context is used; later calls ignore their argument.
		if (instance == null)
		{
			instance = new PreferenceStore(context);
		}

		return instance;
	}

	public boolean putString(String key, String value)
	{
		if (AppUtils2.isBlank(key))
		{
			return false;
		}

		// commit writes synchronously on the calling thread and returns false if the write fails.
		// A null value removes the key.
		return this.prefs.edit().putString(key, value).commit();
	}

	public String getString(String key, String defaultValue)
	{
		if (AppUtils2.isBlank(key))
		{
			return defaultValue;
		}

		return prefs.getString(key, defaultValue);
	}

	public boolean putStringSet(String key, Set<String> value)
	{
		if (AppUtils2.isBlank(key))
		{
			return false;
		}

		return this.prefs.edit().putStringSet(key, value).commit();
	}

	public Set<String> getStringSet(String key, Set<String> defaultValue)
	{
		if (AppUtils2.isBlank(key))
		{
			return defaultValue;
		}

		try
		{
			// Reading a key stored with another type throws ClassCastException, which is turned
			// into the default here.
			return prefs.getStringSet(key, defaultValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public boolean putLong(String key, long value)
	{
		if (AppUtils2.isBlank(key))
		{
			return false;
		}
		return this.prefs.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defaultValue)
	{
		if (AppUtils2.isBlank(key))
		{
			return defaultValue;
		}

		try
		{
			return prefs.getLong(key, defaultValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public boolean putDouble(String key, double value)
	{
		if (AppUtils2.isBlank(key))
		{
			return false;
		}
		// The double is stored as its raw 64-bit pattern in a long entry. Reading the key with
		// getLong therefore returns the bit pattern, not the number.
		return this.prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
	}

	public double getDouble(String key, double defaultValue)
	{
		if (AppUtils2.isBlank(key))
		{
			return defaultValue;
		}
		try
		{
			// The default is converted to bits as well, so a missing key returns defaultValue
			// unchanged.
			return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defaultValue)));
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public boolean putInt(String key, int value)
	{
		if (AppUtils2.isBlank(key))
		{
			return false;
		}

		return this.prefs.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defaultValue)
	{
		if (AppUtils2.isBlank(key))
		{
			return defaultValue;
		}

		try
		{
			return prefs.getInt(key, defaultValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public boolean putFloat(String key, float value)
	{
		if (AppUtils2.isBlank(key))
		{
			return false;
		}

		return this.prefs.edit().putFloat(key, value).commit();
	}

	public float getFloat(String key, float defaultValue)
	{
		if (AppUtils2.isBlank(key))
		{
			return defaultValue;
		}

		try
		{
			return prefs.getFloat(key, defaultValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public boolean putBoolean(String key, boolean value)
	{
		if (AppUtils2.isBlank(key))
		{
			return false;
		}

		return this.prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		if (AppUtils2.isBlank(key))
		{
			return defaultValue;
		}

		try
		{
			return prefs.getBoolean(key, defaultValue);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public boolean clearAll()
	{
		Logger.getInstance(context).debug(TAG, "clear called");

		SharedPreferences.Editor editor = prefs.edit();
		// This removes every key in the file, including the persisted device identifier, so the
		// next getDeviceId call generates a new one.
		editor.clear();

		return editor.commit();
	}

	public boolean remove(String key)
	{
		// Commits synchronously and returns the result of the write even when the key was absent.
		return this.prefs.edit().remove(key).commit();
	}
}
