/*
 * Stand-in (stubs/, not the phone's media provider): the media store of authority "media". It
 * keeps the rows inserted into MediaStore.Images and MediaStore.Audio (file paths included, which
 * the host's own fake refuses) and answers queries with them. register() puts it in the host.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

	private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();
	private long nextId = 1;

	public static MediaStoreProvider register() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** images, audio or video, from a path such as /external/audio/media. */
	private static String table(Uri uri) {
		return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put(BaseColumns._ID, nextId);
		List<ContentValues> rows = tables.get(table(uri));
		if (rows == null) {
			tables.put(table(uri), rows = new ArrayList<ContentValues>());
		}
		rows.add(row);
		return ContentUris.withAppendedId(uri, nextId++);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<ContentValues> rows = tables.containsKey(table(uri)) ? tables.get(table(uri))
				: new ArrayList<ContentValues>();
		if (projection == null) {
			projection = rows.isEmpty() ? new String[] { BaseColumns._ID }
					: rows.get(0).keySet().toArray(new String[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
