/*
 * Lazy singleton over Android SharedPreferences, where the key or per_name argument names the
 * preferences file and EKey names the entry inside it. Each write opens an editor, applies its
 * change and commits synchronously before returning. Reads return null for a missing string and 0
 * for a missing int; the two removeObjectPre overloads delete one entry or empty the whole file.
 */
package com.obviza.yixiche.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SharedPreferenceTool {
	private static SharedPreferenceTool single = null;

	private SharedPreferenceTool() {
	}

	// 单例模式，双重锁定
	public static SharedPreferenceTool getInstance() {
		// The outer check skips the lock once the instance exists; the inner one stops two threads
		// that both saw null from each creating an instance.
		if (single == null) {
			synchronized (SharedPreferenceTool.class) {
				if (single == null) {
					single = new SharedPreferenceTool();
				}
			}
		}
		return single;
	}

	/**
	 * All entries go through one editor and one commit, so they are saved together; entries
	 * already in the file but absent from map are kept.
	 */
	public void SaveShare(Context context, String key, Map<String, String> map) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Iterator<Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			editor.putString(entry.getKey(), entry.getValue());
		}
		// commit blocks until written and returns a success flag, which this method does not pass
		// on.
		editor.commit();
	}

	public void SaveShare(Context context, String key, String EKey, String Value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(EKey, Value);
		editor.commit();
	}

	// 追加关键字
	public void SaveShareAdd(Context context, String key, String EKey,
			String Value) {
		// putString overwrites an existing EKey exactly as SaveShare does; the mode flag is the
		// only difference.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				key, Context.MODE_APPEND);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(EKey, Value);
		editor.commit();
	}

	// 获取关键字
	public String GetSaveShareString(Context context, String key, String EKey) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// Returns null when EKey is absent.
		return sharedPreferences.getString(EKey, null);
	}

	// 获取关键字
	public int GetSaveShareInt(Context context, String key, String EKey) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// Every save method here stores strings; getInt throws ClassCastException if EKey holds a
		// String.
		return sharedPreferences.getInt(EKey, 0);
	}

	// 移除对象
	public void removeObjectPre(Context context, String per_name, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				per_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing a key that is not present leaves the file unchanged.
		editor.remove(key);
		editor.commit();
	}

	/*
	 * 清除所有数据
	 */
	public void removeObjectPre(Context context, String per_name) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				per_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// clear runs before any puts in the same commit, so this empties the whole file named
		// per_name.
		editor.clear();
		editor.commit();
	}

}
