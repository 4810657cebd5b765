/*
 * Wraps one SQLite file with three tables. service_status is a string key/value store whose
 * inserts replace rows with the same key. app_config holds one row per file type name, read back
 * into AppConfig beans keyed by name. file_index holds (name, parent folder) pairs that the file
 * observer adds and removes and that getIndex searches. Each call opens the database through
 * getReadableDatabase or getWritableDatabase, and no handle is kept in fields of this class.
 */
package fts.image.converter.demo.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fts.image.converter.demo.beans.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's own database: service status rows (app status, expiry, file index state), the
 * file type config and the file index used by the search.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "file_browser.db";
	/**
	 * onUpgrade is empty, so raising this number runs no schema change on databases already
	 * created.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE service_status (key TEXT PRIMARY KEY, value TEXT)");
		// convert_to and option are written by the five-argument insert, but getAppConfig reads
		// only name, value and res_id.
		db.execSQL("CREATE TABLE app_config (name TEXT PRIMARY KEY, value TEXT, res_id TEXT, convert_to TEXT, option TEXT)");
		// No key or unique constraint here, so the same name and parent can be inserted twice.
		db.execSQL("CREATE TABLE file_index (name TEXT, parent TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addServiceStatus(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("key", key);
		cv.put("value", value);
		// key is the primary key, so adding an existing key replaces its value instead of failing.
		getWritableDatabase().insertWithOnConflict("service_status", null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String getServiceStatus(String key) {
		Cursor c = getReadableDatabase().query("service_status",
				new String[] { "value" }, "key = ?", new String[] { key }, null, null, null);
		try {
			// null when no row has this key.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public void updateServiceStatus(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("value", value);
		// Changes only an existing row; for a missing key nothing is written, unlike
		// addServiceStatus.
		getWritableDatabase().update("service_status", cv, "key = ?", new String[] { key });
	}

	public void insertAppConfig(String name, String value, String res_id) {
		insertAppConfig(name, value, res_id, null, null);
	}

	public void insertAppConfig(String name, String value, String res_id, String convertTo) {
		insertAppConfig(name, value, res_id, convertTo, null);
	}

	public void insertAppConfig(String name, String value, String res_id, String convertTo,
			String option) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("value", value);
		cv.put("res_id", res_id);
		cv.put("convert_to", convertTo);
		cv.put("option", option);
		// A second insert with the same name replaces the whole row, so columns left null by the
		// shorter overloads overwrite earlier values.
		getWritableDatabase().insertWithOnConflict("app_config", null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public HashMap<String, AppConfig> getAppConfig() {
		HashMap<String, AppConfig> map = new HashMap<String, AppConfig>();
		Cursor c = getReadableDatabase().query("app_config",
				new String[] { "name", "value", "res_id" }, null, null, null, null, null);
		while (c.moveToNext()) {
			AppConfig a = new AppConfig();
			a.setName(c.getString(0));
			a.setValue(c.getString(1));
			a.setRes_id(c.getString(2));
			// Keyed by name, matching the table's primary key, so each name appears once.
			map.put(a.getName(), a);
		}
		c.close();
		return map;
	}

	public void addIndex(String name, String parent) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("parent", parent);
		getWritableDatabase().insert("file_index", null, cv);
	}

	public void deleteIndex(String name, String parent) {
		getWritableDatabase().delete("file_index", "name = ? AND parent = ?",
				new String[] { name, parent });
	}

	/** Paths of the indexed entries whose name holds the query, ignoring case. */
	public ArrayList<String> getIndex(String query) {
		ArrayList<String> list = new ArrayList<String>();
		// distinct collapses duplicate (name, parent) rows, and results are sorted by name. SQLite
		// LIKE ignores case only for ASCII letters, and a % or _ in the query acts as a wildcard.
		// Example: query "png" with the row ("a.png", "/sdcard") gives "/sdcard/a.png".
		Cursor c = getReadableDatabase().query(true, "file_index",
				new String[] { "name", "parent" }, "name LIKE ?",
				new String[] { "%" + query + "%" }, null, null, "name", null);
		while (c.moveToNext()) {
			// parent is column 1 and name is column 0, joined with the platform separator.
			list.add(c.getString(1) + File.separator + c.getString(0));
		}
		c.close();
		return list;
	}
}
