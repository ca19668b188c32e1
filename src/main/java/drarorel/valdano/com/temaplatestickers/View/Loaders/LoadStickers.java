/*
 * Lists the sticker sources of this app's own provider at BuildConfig.CONTENT_PROVIDER_URI as
 * parallel lists of display names and content URIs. loadInBackground runs load_folders once,
 * appends the results to the shared lists on PLApplication, and returns them in a map keyed
 * "folder" and "uri". A later load on the same instance returns that map unchanged. Unlike
 * LoadContentStickers, the two fixed paths are labelled from string resources rather than from an
 * app label.
 */
package drarorel.valdano.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import drarorel.valdano.com.temaplatestickers.BuildConfig;
import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadStickers extends AsyncTaskLoader<HashMap<String,ArrayList<String>>> {
    /**
     * Instaciamos el Context para esta clase
     */
    Context mContext;
    private ArrayList<String> folders_list = new ArrayList<>();
    private ArrayList<String> uri_content_list = new ArrayList<>();
    private HashMap<String,ArrayList<String>> map = new HashMap<>();

    public LoadStickers(Context context) {
        super(context);
        mContext =context;
    }

    @Override
    public HashMap<String, ArrayList<String>> loadInBackground() {
        // This guard stops a second scan, which would otherwise add every entry again to both the
        // local lists and the PLApplication lists.
        if(folders_list.size()>0){
            return map;
        }

        load_folders();
        PLApplication.folders_list.addAll(folders_list);
        PLApplication.uri_content_list.addAll(uri_content_list);

        map.put("folder", folders_list);
        map.put("uri", uri_content_list);

        return map;
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }
    /**
     * Queries "files", then "stickers/files", then "stickers/folders", each appended directly onto
     * CONTENT_PROVIDER_URI. This order fixes the list positions: the root entry, when present,
     * comes first and folder entries come last, with each display name at the same index as its
     * URI.
     */
    public void load_folders(){
        Cursor cFilesRoot = PLApplication.getAppContext().getContentResolver()
                .query( Uri.parse( BuildConfig.CONTENT_PROVIDER_URI + "files")
                        , null, null, null, null );
        if(cFilesRoot.getCount()>0){
            folders_list.add(PLApplication.getStringPL(R.string.app_name));
            uri_content_list.add(BuildConfig.CONTENT_PROVIDER_URI + "files");
        }
        cFilesRoot.close();

        Cursor cFilessStickers = PLApplication.getAppContext().getContentResolver()
                .query( Uri.parse( BuildConfig.CONTENT_PROVIDER_URI + "stickers/files")
                        , null, null, null, null );
        if(cFilessStickers!=null){
            if(cFilessStickers.getCount()>0){
                folders_list.add(PLApplication.getStringPL(R.string.stickers_tab_title));
                uri_content_list.add(BuildConfig.CONTENT_PROVIDER_URI + "stickers/files");
            }
            cFilessStickers.close();
        }

        Cursor cFoldersStickers = PLApplication.getAppContext().getContentResolver()
                .query( Uri.parse( BuildConfig.CONTENT_PROVIDER_URI + "stickers/folders")
                        , null, null, null, null );

        if(cFoldersStickers !=null){
            // An empty folders cursor adds nothing, since the loop finds no row.
            int indexName = cFoldersStickers.getColumnIndex("file_name");
            while(cFoldersStickers.moveToNext()){
                String nameFolder = cFoldersStickers.getString(indexName);
                folders_list.add(nameFolder);
                // A row named "cats" adds the label "cats" and the URI CONTENT_PROVIDER_URI
                // followed by "cats/files".
                uri_content_list.add(BuildConfig.CONTENT_PROVIDER_URI+nameFolder+"/files");
            }
            cFoldersStickers.close();
        }
    }
}
