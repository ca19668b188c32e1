/*
 * Exercises SQLModel over the files table, which the tests expect to be filled from the bundled
 * asset tree as soon as the model is built. Each folder and file becomes a row holding its parent
 * folder's name, a type of folder or file, and a content uri under the provider's base. The second
 * test runs an insert, update, delete and select round trip, then checks that a bad column raises
 * SQLException and that waitSQL does not block afterwards.
 */
package drarorel.valdano.com.temaplatestickers.Model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static drarorel.valdano.com.temaplatestickers.Model.DataBaseModel.TABLE_FILES;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AssetListShadow.class)
public class SQLModelTest {
    private static final String BASE = "content://drarorel.valdano.com.temaplatestickers.Model.ContentProvider.ShareAssets.app_hipster/";
    private SQLModel sql;

    @Before
    public void setUp() {
        sql = new SQLModel(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns parent, type and uri joined by single spaces for the one row matching the where
     * clause. It returns null when no row or more than one row matches, and a null uri prints as
     * the text "null". The cursor is closed in both cases.
     */
    private String row(String where) {
        Cursor c = sql.select(TABLE_FILES, new String[]{"parent", "type", "uri"}, where, null);
        String r = c.moveToFirst() && c.getCount() == 1 ? c.getString(0) + " " + c.getString(1) + " " + c.getString(2) : null;
        c.close();
        return r;
    }

    @Test
    public void tableIsSeededFromTheAssetTree() {
        // The root folder has an empty parent, so the expected string starts with a space.
        assertEquals(" folder " + BASE + "stickers/", row("file_name='stickers'"));
        assertEquals("stickers folder " + BASE + "stickers/shapes/", row("file_name='shapes'"));
        assertEquals("stickers file " + BASE + "stickers/1_circle.png", row("file_name='1_circle.png'"));
        assertEquals("shapes file " + BASE + "stickers/shapes/1_star.png", row("file_name='1_star.png'"));
    }

    @Test
    public void insertUpdateDeleteAndSelect() {
        ContentValues v = new ContentValues();
        v.put("file_name", "new.png");
        v.put("parent", "stickers");
        v.put("type", "file");
        // The insert returns the new row id, which later steps use in their where clauses.
        long id = sql.insesrt(TABLE_FILES, v);
        assertTrue(id > 0);
        v.put("parent", "shapes");
        assertEquals(1, sql.update(TABLE_FILES, "_id=" + id, v));
        // The inserted row was given no uri, so the joined string ends in "null".
        assertEquals("shapes file null", row("_id=" + id));
        assertEquals(1, sql.delete(TABLE_FILES, "_id=" + id));
        assertNull(row("_id=" + id));

        // v still holds the three valid columns; adding one the table lacks makes both the insert
        // and the update fail.
        v.put("no_such_column", 1);
        try {
            sql.insesrt(TABLE_FILES, v);
            fail("a bad column is reported");
        } catch (SQLException expected) {
        }
        try {
            sql.update(TABLE_FILES, "no_such_column=1", v);
            fail("a bad where clause is reported");
        } catch (SQLException expected) {
        }
        // waitSQL(1) runs on its own thread, so a wait that never returns shows up as a live
        // thread after the two-second join rather than hanging the whole test run.
        Thread wait = new Thread(() -> sql.waitSQL(1));
        wait.start();
        try {
            wait.join(2000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertFalse("failed writes leave no flag set", wait.isAlive());
    }
}
