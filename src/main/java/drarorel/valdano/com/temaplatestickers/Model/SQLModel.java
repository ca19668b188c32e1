/*
 * Gives callers insert, update, delete and query calls on any table of the database that
 * DataBaseModel opens. Each call logs a descriptive SQL-like string and then uses the
 * SQLiteDatabase helper methods. The three write methods raise a volatile flag for the length of
 * their call and clear it in finally. waitSQL polls those flags so another thread can block until
 * no write is running. The select overloads all funnel into the four-argument form.
 */
package drarorel.valdano.com.temaplatestickers.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SQLModel {
    /**
     * Only the write methods touch these flags; select never sets one, so waitSQL does not wait
     * for reads.
     */
    private volatile boolean isInserting = false;
    private volatile boolean isDeleting = false;
    private volatile boolean isUpdating = false;

    public DataBaseModel DB = null;

    public SQLModel(Context context)
    {
        DB = DataBaseModel.newInstance(context);
    }


    private boolean isWorking(){
        return  (isInserting||isDeleting || isUpdating);
    }
    /**
     * Returns at once when no flag is set. Otherwise it sleeps time milliseconds per pass until
     * all three are clear. An interruption is printed and the polling continues.
     */
    public void waitSQL(long time)
    {
        while(isWorking()) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the new row id, or -1 only when DB is null. Database errors propagate as
     * SQLException from insertOrThrow.
     */
    public long insesrt(String table_name,ContentValues values)throws SQLException
    {
        long result = -1;
        if (DB==null) return -1;
        isInserting = true;
        SQLiteDatabase database = DB.getWritableDatabase();
        String sql = "Insert into "+table_name;
        for (String var_name:values.keySet()) {
            sql +=" "+ var_name +"="+values.get(var_name);
        }
        Log.d("SQL", sql);
        // The flag is cleared even when insertOrThrow throws, so waitSQL can return.
        try {
            result = database.insertOrThrow(table_name,"",values);
        } finally {
            isInserting = false;
        }
        return result;
    }

    public int update(String table_name,String where_clause,ContentValues values)
    {
        int result = -1;
        if (DB==null) return result;
        isUpdating = true;
        SQLiteDatabase database = DB.getWritableDatabase();
        String sql = "Update into "+table_name + " where "+where_clause;
        for (String var_name:values.keySet()) {
            sql+=" "+ var_name +"="+values.get(var_name);
        }
        Log.d("SQL", sql);
        try {
            // The where arguments are null, so any values in where_clause must be written into it
            // directly. The result is the number of rows changed.
            result = database.update(table_name,values,where_clause,null);
        } finally {
            isUpdating = false;
        }
        return result;
    }

    public int delete(String table_name,String where_clause){
        int result = -1;
        if (DB==null) return result;

        isDeleting = true;
        SQLiteDatabase database = DB.getWritableDatabase();
        String sql = "Delete into "+table_name + " where "+where_clause;

        Log.d("SQL", sql);
        // A null where_clause deletes every row.
        try {
            result = database.delete(table_name,where_clause,null);
        } finally {
            isDeleting = false;
        }
        return result;
    }


    /**
     * A null values array selects every column. The returned Cursor belongs to the caller, who
     * must close it. The call returns null only when DB is null.
     */
    public Cursor select(String table_name,String[] values,String where_clause,String order_by){
        if (DB==null) return null;
        SQLiteDatabase database = DB.getReadableDatabase();

        String sql = "Select into "+table_name + " where "+where_clause;
        if (values!=null){
            for (String var_name:values) {
                sql += " " + var_name ;
            }
        }
        Log.d("SQL", sql);
        Cursor c = database.query(table_name,values,where_clause,null,null,null,order_by,null);
        return c;
    }
    public Cursor select(String table_name,String where_clause){
        String sql = "Select into "+table_name + " where "+where_clause;

        Log.d("SQL", sql);
        Cursor c = select(table_name,null,where_clause,null);
        return c;
    }

   public Cursor select(String table_name,String where_clause,String order_by){
       String sql = "Select into "+table_name + " where "+where_clause;

       Log.d("SQL", sql);
       Cursor c = select(table_name,null,where_clause,order_by);
       return c;
   }

}
