/*
 * Scans installed packages for content providers whose authority contains this app's package name
 * but not this build's own provider authority. It collects the sticker sources they expose as two
 * parallel lists of display names and content URIs. loadInBackground runs the scan once through
 * getContentProviders, appends both lists to the shared lists on PLApplication, and returns them
 * in a map under the keys "folder" and "uri". Later loads on the same instance return that map
 * without scanning again.
 */
package drarorel.valdano.com.temaplatestickers.View.Loaders;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import drarorel.valdano.com.temaplatestickers.BuildConfig;
import drarorel.valdano.com.temaplatestickers.PLApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadContentStickers
        extends AsyncTaskLoader<HashMap<String,ArrayList<String>>> {
    Context mContext;
    /**
     * Display names. Index i here pairs with index i of uri_content_list, because every add below
     * appends to both lists together.
     */
    private ArrayList<String> folders_list = new ArrayList<>();
    private ArrayList<String> uri_content_list = new ArrayList<>();
    private HashMap<String,ArrayList<String>> map = new HashMap<>();
    public LoadContentStickers(Context context) {
        super(context);
        mContext =context;
    }

    @Override
    public HashMap<String, ArrayList<String>> loadInBackground() {
        // A non-empty folders_list means a scan already ran on this loader, so the cached map is
        // returned and the PLApplication lists are not appended to a second time. A scan that
        // found nothing leaves it empty, so the next load scans again.
        if(folders_list.size()>0){
            return map;
        }

        getContentProviders();
        // These calls append rather than replace, so this loader's entries land after whatever
        // PLApplication already holds, such as entries added by LoadStickers.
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
     * Fills both lists by querying three paths on each matching provider. "/files" and
     * "/stickers/files" each add one entry, labelled with the owning app's label, when the query
     * returns rows. Every row of "/stickers/folders" adds one entry named after its file_name
     * column. A package exposing both file paths therefore appears twice under the same label.
     */
    public void getContentProviders() {
        PackageManager pm;

        try {
            pm = PLApplication.getAppContext().getPackageManager();
            List<PackageInfo> l = PLApplication.getAppContext().getPackageManager()
                    .getInstalledPackages(PackageManager.GET_PROVIDERS);
            for(PackageInfo pack:l) {
                ProviderInfo[] array = pack.providers;
                if(array != null) {
                    // The authority test below compares against CONTENT_PROVIDER_URI with its
                    // first ten characters and its last character removed, so the exclusion
                    // depends on that URI's exact shape.
                    for(ProviderInfo p:array) {
                        // Skip this app's own provider; only other sticker apps are listed here
                        if(p.authority.contains("drarorel.valdano.com.temaplatestickers") && !p.authority.contains(
                                BuildConfig.CONTENT_PROVIDER_URI.substring(10,
                                        BuildConfig.CONTENT_PROVIDER_URI.length()-1))){
                            String uri_content="content://"+p.authority+"/files";

                            Cursor cFiles = PLApplication.getAppContext().getContentResolver()
                                    .query( Uri.parse( uri_content)
                                            , null, null, null, null );
                            // A null or empty cursor adds no entry. A non-null cursor is closed
                            // whether or not it had rows.
                            if(cFiles!=null){
                                if(cFiles.getCount()>0){
                                    uri_content_list.add(uri_content);
                                    folders_list.add(pm.getApplicationLabel(pack.applicationInfo).toString());
                                }
                                cFiles.close();
                            }

                            String uri_content_stickers_files = "content://"+p.authority+"/stickers/files";
                            Cursor cStickersFiles = PLApplication.getAppContext().getContentResolver()
                                    .query( Uri.parse( uri_content_stickers_files)
                                            , null, null, null, null );
                            if(cStickersFiles!=null){
                                if(cStickersFiles.getCount()>0){
                                    uri_content_list.add(uri_content_stickers_files);
                                    folders_list.add(pm.getApplicationLabel(pack.applicationInfo).toString());
                                }
                                cStickersFiles.close();
                            }

                            String uri_content_stickers_folders= "content://"+p.authority+"/stickers/folders";

                            Cursor cStickersFolders = PLApplication.getAppContext().getContentResolver()
                                    .query( Uri.parse( uri_content_stickers_folders)
                                                    , null, null, null, null );
                            if(cStickersFolders!=null){
                                if(cStickersFolders.getCount()>0){
                                    int indexNameFile = cStickersFolders.getColumnIndex("file_name");
                                    while(cStickersFolders.moveToNext()){
                                        String nameFolder = cStickersFolders.getString(indexNameFile);
                                        uri_content_list.add("content://"+p.authority+"/"+nameFolder+"/files");
                                        folders_list.add(nameFolder);
                                    }
                                }
                                cStickersFolders.close();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }

    }
}
