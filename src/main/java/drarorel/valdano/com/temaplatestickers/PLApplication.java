/*
 * Application subclass that keeps static handles to itself and its application context, so static
 * helpers for preferences, resources, analytics trackers and runtime permissions need no Context
 * argument. In onCreate it registers with Parse, stores the device id on the installation, sends a
 * background ping to the API address in resources, and preloads the sticker apps the server offers
 * that are not installed on the device. Network calls run on new threads and post results back
 * through Handlers created on the calling thread. The context-based helpers need onCreate to have
 * run first, because context is null until then.
 */
package drarorel.valdano.com.temaplatestickers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;
import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;
import com.parse.Parse;
import com.parse.ParseInstallation;

import drarorel.valdano.com.temaplatestickers.View.sticker.DownloadStickersFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdano.com.modulegoogle.PLGoogleAnalytics.PLGoogleAnalytics;

public class PLApplication extends Application {

    private static HashMap<PLGoogleAnalytics.TrackerName, Tracker> mTrackers = new HashMap<PLGoogleAnalytics.TrackerName, Tracker>();
    /**
     * Set in onCreate; null before it runs.
     */
    private static PLApplication singleton;
    /**
     * Application context, not an Activity, so holding it statically does not pin any screen; it
     * is null until onCreate.
     */
    private static Context context;

    /**
     * Replaced wholesale by the preload callback in onCreate; until that runs, or if the request
     * fails, readers see an empty list.
     */
    public static List<DownloadStickersFragment.PacakageName> listPackages = new ArrayList<DownloadStickersFragment.PacakageName>();

    public static ArrayList<String> folders_list = new ArrayList<String>();
    public static ArrayList<String> uri_content_list = new ArrayList<String>();

    // INAPIPAY
    public static String in_app_no_ads_sku = null;
    /**
     * Both billing values stay null until an activity assigns them, as the flavor's launcher does
     * from its build config.
     */
    public static String pk_r_p = null;


    /**
     * Returns the instance stored in onCreate.
     */
    public PLApplication getInstance(){
        return singleton;
    }


    /**
     * Synchronized on the class; delegates to PLGoogleAnalytics with the app context and the
     * global tracker XML config, so it needs onCreate to have set context.
     */
    public static synchronized Tracker getTracker(PLGoogleAnalytics.TrackerName trackerId) {
        return PLGoogleAnalytics.getTracker(getAppContext(), trackerId, R.xml.app_global_tracker);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        singleton = this;
        context = getApplicationContext();
        // Parse must be initialized with the id and key from string resources before any
        // ParseInstallation call below.
        Parse.initialize(this, getResources().getString(R.string.APP_parse_id),
                getResources().getString(R.string.APP_parse_key));
        ParseInstallation.getCurrentInstallation().saveInBackground();
        ParseInstallation.getCurrentInstallation().put("id_device", MUAndroid.getDeviceId(context));
        // The installation is saved once, then again after id_device is put on it, so the second
        // save carries the device id.
        ParseInstallation.getCurrentInstallation().saveInBackground();

        Parse.setLogLevel(Parse.LOG_LEVEL_VERBOSE);

        // ping app
        ping();

        // preload
        getPackages(new loadData() {
            @Override
            public void loaded(ArrayList<DownloadStickersFragment.PacakageName> lista) {
                // Runs on the main thread, because getPackages built its Handlers on the thread
                // running onCreate.
                listPackages = lista;
            }
        });


    }


    public static void save_string(String key, String value){
        // Values live in storePreferences under the given key, so they outlast the process, unlike
        // the static fields.
        storePreferences.setString(getAppContext(), key, value);
    }

    public static String get_string(String key){
        return storePreferences.getString(getAppContext(), key);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /*******************/

    public static Context getAppContext() {
        // Returns null if called before onCreate.
        return context;
    }


    public static FragmentManager getFragmentManager() {
        return getFragmentManager();
    }


    public static String PackageName() {
        return context.getPackageName();
    }


    public static Resources getResourcesPL() {
        return getAppContext().getResources();
    }


    public static String getStringPL(int id) {
        // Resources.getString throws Resources.NotFoundException for an unknown id; the same holds
        // for getInteger below.
        return getResourcesPL().getString(id);
    }


    public static int getIntegerPL(int id) {
        return getResourcesPL().getInteger(id);
    }





    /**
     * Sends a ping on a new thread with no callback; the response is only checked for null.
     */
    private void ping() {
        // One-element array handed to MURest as a mutable slot; nothing here reads it back.
        final int error[] = new int[1];
        final Handler h_ok = new Handler();
        Handler h_ko = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Build parameter
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("op", "ping");
                // Only the part before the first underscore is sent, so "es_ES" becomes "es"; a
                // value with no underscore is sent whole.
                hash.put("lang", MUAndroid.getLanguage().split("_")[0]);
                hash.put("id_device", MUAndroid.getDeviceId(context));
                hash.put("package", context.getPackageName());
                hash.put("parseId", ParseInstallation.getCurrentInstallation().getInstallationId());

                // call
                final JSONObject response = MURest.callRestJson(getResources().getString(R.string.api_palmera_address), hash,
                        MURest.GET, error);

                if (response != null) {
                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } else {
                    // no hacer nada
                }
            }
        }).start();
    }


    /**
     * Fetches the server's sticker apps (op=app_stickers plus language) on a new thread and calls
     * listener with those not installed locally. Both Handlers are created here, so the caller's
     * thread must have a Looper, and the callback runs on that thread. The same lista instance is
     * delivered whether the call succeeds, lacks "apps" or fails, and listener may be null.
     */
    public static void getPackages(final loadData listener){

        final int error[] = new int[1];
        final Handler h_ok = new Handler();
        final Handler h_ko = new Handler();

        // Filled only inside the posted Runnable on the handler thread, then handed to the
        // listener as is.
        final ArrayList<DownloadStickersFragment.PacakageName> lista = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Build parameter
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("op", "app_stickers");
                hash.put("lang", MUAndroid.getLanguage().split("_")[0]);

                // call
                final JSONObject response = MURest.callRestJson(PLApplication.getStringPL(R.string.api_palmera_address), hash,
                        MURest.GET, error);

                if (response != null) {
                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {
                            // A response without an "apps" key yields an empty list.
                            if (response.has("apps")) {
                                try {

                                    // Queried once per response, on the handler thread, so the
                                    // filter reflects what is installed when the reply arrives.
                                    final List<String> listPackages = getLocalPackages();
                                    JSONArray apps = response.getJSONArray("apps");
                                    for (int i = 0; i < apps.length(); i++) {

                                        JSONObject appData = apps.getJSONObject(i);
                                        if (appData != null) {
                                            // obtener info
                                            DownloadStickersFragment.PacakageName pn = new DownloadStickersFragment.PacakageName();

                                            // Keys missing from an entry leave that field at the
                                            // PacakageName default.
                                            if (appData.has("package")) {
                                                pn.packageName = appData.getString("package");

                                            }

                                            if (appData.has("imagen")){
                                                pn.appImage = appData.getString("imagen");
                                            }

                                            if (appData.has("nombre")){
                                                pn.appName = appData.getString("nombre");
                                            }

                                            // solo si no está instalado ponerlo en la lista
                                            if(!listPackages.contains(pn.packageName)) {
                                                lista.add(pn);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }finally {
                                    if(listener != null){
                                        listener.loaded(lista);
                                    }
                                }
                            }else{
                                if(listener != null){
                                    listener.loaded(lista);
                                }
                            }
                        }
                    });
                } else {
                    // On a null response, the empty list is posted through h_ko, so the listener
                    // still hears back once.
                    h_ko.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null){
                                listener.loaded(lista);
                            }
                        }
                    });

                }


            }
        }).start();
    }

    /**
     * Collects the package names of installed apps with an activity for the GET_STICKERS action in
     * the default category. One package appears once per matching activity, which does not affect
     * the contains check in getPackages. Any exception is logged or swallowed, and whatever was
     * gathered so far, possibly nothing, is returned.
     */
    private static List<String> getLocalPackages(){
        List<String> list = new ArrayList<>();

        Intent i = new Intent("drarorel.valdano.com.temaplatestickers.GET_STICKERS");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        try {

            try {

                PackageManager mgr = getAppContext().getPackageManager();
                List<ResolveInfo> resInfo = mgr.queryIntentActivities(i, 0);
                for (ResolveInfo resolveInfo : resInfo) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    list.add(packageName);
                }
            } catch (Exception e) {
                Log.i("WIDGET", "Unable to launch camera: " + e);
            }
        } catch (Throwable e) {
        }

        return list;
    }

    /**
     * Called once per getPackages call, on the thread that started it.
     */
    public interface loadData{
        void loaded(ArrayList<DownloadStickersFragment.PacakageName> list);
    }

    /**
     * On API 23 and up, returns the current grant state and, when not granted and no rationale is
     * due, starts the system request with code 100. The answer arrives later in the activity's
     * onRequestPermissionsResult, so false means not granted yet. When a rationale is due, no
     * request is made and the caller must handle it. Below API 23, permissions are granted at
     * install, so it returns true.
     */
    public static boolean checkForWriteExternalStoragePermissions(Activity act){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Marshmallow+
            int permissionCheck = ContextCompat.checkSelfPermission(act,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(act, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                        act,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }

            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }else{
            return true;
        }
    }

    /**
     * Same flow as the write check, for READ_EXTERNAL_STORAGE with request code 101.
     */
    public static boolean checkForReadExternalStoragePermissions(Activity act){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Marshmallow+
            int permissionCheck = ContextCompat.checkSelfPermission(act,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(act, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                        act,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        101);
            }

            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }else{
            return true;
        }
    }

    /**
     * Same flow for CAMERA with request code 102; the distinct codes let one result handler tell
     * the three requests apart.
     */
    public static boolean checkForCameraPermissions(Activity act){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Marshmallow+
            int permissionCheck = ContextCompat.checkSelfPermission(act,
                    android.Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(act, android.Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(
                        act,
                        new String[]{android.Manifest.permission.CAMERA},
                        102);
            }

            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        }else{
            return true;
        }
    }
}
