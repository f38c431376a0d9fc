package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the device's media store, registered under authority "media": each query lists the
 * video files found under external storage in an in-memory SQLite table and answers from it, so
 * files written or deleted show at once.
 */
public class MediaStoreProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table video (_id integer primary key, _data text,"
				+ " _display_name text, duration text, artist text, tags text, datetaken integer)");
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		db.delete("video", null, null);
		scan(Environment.getExternalStorageDirectory());
		return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
			} else if (file.getName().matches("(?i).+\\.(mp4|3gp|webm|mkv)")) {
				ContentValues values = new ContentValues();
				// Duration, artist and tags stay null in this stub. The device media store fills
				// in duration from the file.
				values.put("_data", file.getAbsolutePath());
				values.put("_display_name", file.getName());
				values.put("datetaken", file.lastModified());
				db.insert("video", null, values);
			}
		}
	}

	// The app only queries.
	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
