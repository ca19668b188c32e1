package drarorel.valdano.com.temaplatestickers.Model.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import drarorel.valdano.com.temaplatestickers.Model.DataBaseModel;
import drarorel.valdano.com.temaplatestickers.Model.SQLModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Shares the bundled assets with this app and other sticker apps. A path ending in "files" or
 * "folders" lists the rows of DataBaseModel's files table of that type whose parent is the segment
 * before it ("" at the root); any other path opens the asset at that path.
 */
public class ShareAssets extends ContentProvider {

    private SQLModel sql;

    @Override
    public boolean onCreate() {
        sql = new SQLModel(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        int size = segments.size();
        // An empty path, or a last segment other than "files" or "folders", returns null rather
        // than an empty cursor.
        if (size == 0) return null;

        String type;
        if ("files".equals(segments.get(size - 1))) {
            type = DataBaseModel.TYPE_FILE.FILE.getValue();
        } else if ("folders".equals(segments.get(size - 1))) {
            type = DataBaseModel.TYPE_FILE.FOLDER.getValue();
        } else {
            return null;
        }
        // Only the segment just before the last one is the parent. For example, "stickers/files"
        // lists rows with parent "stickers", "a/b/folders" uses "b", and a bare "files" uses "".
        String parent = size > 1 ? segments.get(size - 2) : "";

        // Parent and type are bound as selection arguments. The caller's selection and
        // selectionArgs are not used.
        return sql.DB.getReadableDatabase().query(DataBaseModel.TABLE_FILES, projection,
                DataBaseModel.COLUMN_PARENT + " = ? AND " + DataBaseModel.COLUMN_TYPE_FILE + " = ?",
                new String[]{parent, type}, null, null, sortOrder);
    }

    /**
     * Assets may be stored compressed, so the asset is copied to a cache file that is unlinked
     * once open; the descriptor keeps reading it.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri's path segments, joined with "/", name the asset. For example, segments
        // [stickers, a.png] open the asset "stickers/a.png".
        String path = TextUtils.join("/", uri.getPathSegments());
        try {
            InputStream in = getContext().getAssets().open(path);
            File file = File.createTempFile("asset", null, getContext().getCacheDir());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // The requested mode is not used; the descriptor is always read-only.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return descriptor;
        } catch (IOException e) {
            // Every I/O failure, including a missing asset, is reported as FileNotFoundException
            // naming the path.
            throw new FileNotFoundException(path);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are not supported: insert returns null, and delete and update report zero rows.
     */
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
