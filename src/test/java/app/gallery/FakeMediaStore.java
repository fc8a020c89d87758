/*
 * Stands in for the MediaStore provider in Robolectric tests: add writes a solid-colour PNG to the
 * cache folder and records a row, query serves those rows, and openFile streams the matching file.
 * Rows and files share one index, the id minus one, so add is the only way to grow them. Every
 * cursor handed out is kept in cursors so tests can check it.
 */
package app.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photos for tests: a MediaStore provider over solid-colour PNG files.
 */
public class FakeMediaStore extends ContentProvider {
    public final List<Object[]> rows = new ArrayList<>();
    public final List<File> files = new ArrayList<>();
    public final List<Cursor> cursors = new ArrayList<>();

    public static FakeMediaStore install() {
        // Registers the provider under the MediaStore authority, so content resolver calls on
        // media URIs reach it.
        return Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /**
     * Adds a photo of one colour to an album; ids count from 1, newest last.
     */
    public long add(String album, int color) throws IOException {
        // Ids run 1, 2, 3 in the order added and are never reused, since rows only grows.
        long id = rows.size() + 1;
        // Each photo is 40 x 30 pixels filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        files.add(file);
        // Columns follow the order of query's column list: id, album name, a bucket id from the
        // album name's hash so photos in one album share it, orientation 0, and a date modified
        // equal to the id so later photos count as newer.
        rows.add(new Object[]{id, album, album.hashCode(), 0, id});
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(projection);
        // Rows go out newest first; selection, its arguments and the sort order are ignored.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object[] row = rows.get(i);
            // A URI ending in media returns every row; any other must end in a numeric id and
            // returns only that row. Example: with three photos, the media URI gives ids 3, 2, 1
            // and a URI ending in 2 gives only id 2.
            if (uri.getLastPathSegment().equals("media") || ContentUris.parseId(uri) == (long) row[0]) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Each projection column must be one of the five named above; its value is
                    // picked by its position in that list.
                    values[c] = row[java.util.Arrays.asList(columns).indexOf(projection[c])];
                }
                cursor.addRow(values);
            }
        }
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The id indexes the file list from 1, so id 2 opens the second photo added; the mode is
        // ignored and the file is always opened read only.
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every item is reported as PNG, matching the files add writes.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts, deletes and updates change nothing here.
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
