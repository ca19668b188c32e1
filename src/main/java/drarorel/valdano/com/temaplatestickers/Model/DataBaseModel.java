/*
 * Builds and fills the SQLite "files" table, which lists the app's bundled assets as folder and
 * file rows with a parent name and a URI. onCreate drops and recreates the table. It then either
 * runs the statements in the asset "stickers.sql" or walks the asset tree itself. onUpgrade reruns
 * that rebuild, so a version change replaces every row with a fresh scan. The constructor is
 * private, so instances come from newInstance, and the kept Context is what the asset reads go
 * through.
 */
package drarorel.valdano.com.temaplatestickers.Model;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import drarorel.valdano.com.temaplatestickers.BuildConfig;

import java.io.IOException;
import java.io.InputStream;

public class DataBaseModel extends SQLiteOpenHelper {
    /**
     * Constructor value 0 maps to "folder" and 1 to "file". getValue returns that word, which is
     * what the type column stores.
     */
    public static enum TYPE_FILE{
        FOLDER(0),
        FILE(1);
        String values = "";
        TYPE_FILE(int value)
        {
            switch (value)
            {
                case 0:
                    values = "folder";
                    break;
                case 1:
                    values = "file";
                    break;
            }
        }
        public String getValue(){return values;}
    }

    /**
     * Asset name of the optional SQL script; when that asset can be read, its statements replace
     * the automatic asset walk.
     */
    public  static String FILE_DB = "stickers.sql";
    private final  String DROP_TABLE_FILES = "DROP TABLE IF EXISTS \"files\";";
    private final  String CREATE_TABLE_FILES = "CREATE TABLE `files` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`file_name` TEXT,`type` TEXT,`parent` TEXT,`uri` TEXT);";

    public static final String TABLE_FILES  = "files";
    public static final String COLUMN_ID_ROW = "_id";
    public final static String COLUMN_NAME_FILE = "file_name";
    public final static String COLUMN_PARENT = "parent";
    public final static String COLUMN_TYPE_FILE = "type";
    public final static String COLUMN_URI = "uri";
    private static String DATABASE_NAME = "stickers.db";

    private Context context;


    /**
     * The Context is kept because both readAssets and loadDataFromAsset need its AssetManager
     * after SQLiteOpenHelper has taken the database name and version.
     */
    private DataBaseModel(Context con)
    {
        super(con,DATABASE_NAME, null, BuildConfig.DATABASE_VERSION);
        context = con;
    }

    public static DataBaseModel newInstance(Context con)
    {
        return new DataBaseModel(con);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The drop comes first because onUpgrade also calls onCreate on an existing database,
        // where CREATE TABLE alone would fail on the table that is already there.
        db.execSQL(DROP_TABLE_FILES);
        db.execSQL(CREATE_TABLE_FILES);
        // A non-null result only means the script asset opened and was read; readSQLFile reads it
        // a second time before running it.
        if(loadDataFromAsset(FILE_DB)!= null)
        {
            Log.d("INIT DB","init");
            readSQLFile(db);
        }else
        {
            readAssets("","",db);
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version difference, up or down, discards all rows and rebuilds them from assets.
        if(oldVersion != newVersion) {
            onCreate(db);
        }
    }

    // Walks the asset tree recursively, inserting a row for every folder and file
    private void  readAssets(String path_dir,String name,SQLiteDatabase db)
    {
        Resources res = context.getResources();
        AssetManager manager = res.getAssets();

        String[] files;
        try {
            files = manager.list(path_dir);
            // The trailing slash sets both the child paths and the parent name. The root "" stays
            // "", splits to one segment and gets parent "". "stickers/" gives one segment and also
            // parent "". "stickers/cats/" gives two segments, so its parent is "stickers".
            if (path_dir.length()>0) {
                path_dir += "/";
            }
            String[] segments_path = path_dir.split("/");
            int tam = segments_path.length;
            String folder_parent = "";
            if (tam>1) {
                folder_parent = segments_path[tam - 2];
            }

            db.execSQL("INSERT INTO " + TABLE_FILES
                            + "( file_name," +
                            "parent,"+
                            "uri," +
                            "type) "+
                            "values(?, ?, ?, ? );",
                    new Object[]{
                            name,
                            folder_parent,
                            BuildConfig.CONTENT_PROVIDER_URI
                                    + path_dir,
                            TYPE_FILE.FOLDER.getValue()
                    }
            );

            for (String file : files) {
                String newPath;
                // Children of the root use the bare name; deeper children get the path that
                // already ends in a slash, such as "stickers/" + "a.png".
                if (path_dir.length()==0){
                    newPath = file;
                }else
                {
                    newPath = path_dir +  file;
                }

                // An entry that lists children recurses as a folder. An entry with an empty
                // listing, which includes an empty directory, is stored as a file whose parent is
                // this folder's name and whose URI is the prefix plus path_dir plus the entry
                // name.
                if (manager.list(newPath).length>0) {
                    readAssets(newPath,file,db);
                } else {
                    db.execSQL("INSERT INTO " + TABLE_FILES
                                    + "( file_name," +
                                    "parent,"+
                                    "uri," +
                                    "type) "+
                                    "values(?, ?, ?, ? );",
                            new Object[]{
                                    file,
                                    name,
                                    BuildConfig.CONTENT_PROVIDER_URI
                                            + path_dir + file,
                                    TYPE_FILE.FILE.getValue()
                            }
                    );
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void readSQLFile(SQLiteDatabase db)
    {
        String content = loadDataFromAsset(FILE_DB);
        if(content!=null){
            // Every piece between semicolons runs on its own, including any text after the last
            // one. A failing piece is logged together with the whole script, and the loop moves on
            // to the next.
            String[] querys = content.split(";");
            for (String query:querys){
                Log.d("INIT DB",query);
                 try {
                     db.execSQL(query);
                } catch (Exception e) {
                    Log.d("queryDB", content+" Exception ->  Type: " + e.toString());
                }
            }
        }
    }
    /**
     * Returns the asset decoded with the platform default charset, or null when opening or reading
     * throws. The buffer is sized from available().
     */
    public String loadDataFromAsset(String file_name) {
        String content = null;
        try {
            InputStream is = context.getAssets().open(file_name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            content = new String(buffer);
        } catch (IOException ex) {
        }
        return content;
    }
}
