/*
 * Keeps a duplicate-free, ordered history of strings in a named SharedPreferences file. The entry
 * count is stored under the file's own name and the entries under the keys "0", "1" and so on. The
 * constructor loads the history into memory, and updateList appends and saves new entries.
 */
package dev.wanna.be.myactivity.tools.change;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "all" })
public class NTLP {
	private final List<String> cursor_list;
	private final String pref_name;
	private final SharedPreferences.Editor editor;
	private int size;

	public NTLP(Context mContext, String pref_name){
		this.cursor_list = new ArrayList<>();

		this.pref_name = pref_name;
		SharedPreferences preferences = mContext.getSharedPreferences(this.pref_name, Context.MODE_PRIVATE);
		editor = preferences.edit();

		// A missing count reads as 0, giving an empty list. Empty entries are skipped on load, and
		// new entries go after the stored count.
		size = preferences.getInt(this.pref_name, 0);
		for (int i = 0; i < size; i++) {
			String history = preferences.getString(Integer.toString(i), "");
			if (!TextUtils.isEmpty(history)) {
				try {
					cursor_list.add(history);
                } catch (Exception ignored) {}

            }

        }
    }

	public List<String> getList() {
		return cursor_list;
    }

	private boolean cursorContains(String address) {
		return cursor_list.contains(address);
    }

	public boolean updateList(String address) {
		if (cursorContains(address)) {
            return false;
        } 
		// Example: with a stored count of 3, the entry goes under key "3" and the count becomes 4.
		String index = Integer.toString(size++);
		cursor_list.add(cursor_list.size(), address);
		editor.putString(index, address);
		editor.putInt(pref_name, size);
		// commit writes synchronously before returning true.
		editor.commit();
		return true;
	}
	
	// Wipes the stored file; an open NTLP keeps its in-memory list and count.
	public static void clearPref(Context mContext, String pref_name){
		SharedPreferences preferences = mContext.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.apply();
	}

}
