/*
 * Shows a dialog listing sticker apps from PLApplication.listPackages in a one-column grid.
 * Tapping an app reports the click to a REST endpoint on a background thread and opens the app's
 * store page. onCreateView sizes the grid to the screen height below the tab bar, then either
 * fills the grid at once or, if the package list is empty, shows a reload button that fetches
 * packages through PLApplication.getPackages. load_grid binds AdapterDownload to the shared
 * listPackages, and the click handler reads that same list by position, so the two always index
 * the same entries.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DownloadStickersFragment extends DialogFragment {

    AdapterDownload adapterDownload = null;
    GridView chooserGrid = null;
    ProgressBar pb = null;

    public DownloadStickersFragment() {
        // Required empty public constructor
    }

    public static DownloadStickersFragment newInstance()
    {
        DownloadStickersFragment fragment = new DownloadStickersFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar and uses the platform Holo light dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_download_stickers, container, false);

        pb = (ProgressBar) v.findViewById(R.id.progressbar_reload_sticker_apps);

        // tabsBottom is the bottom edge of the tab bar on screen, or 0 if there is no tab bar, so
        // the list fills the rest of the screen.
        final int tabsBottom;
        int height = 0;
        Rect r = new Rect();
        // tabLayout is a static field of TabStickerActivity. When it is set, getGlobalVisibleRect
        // fills r with the bar's bounds in screen coordinates, and r.bottom becomes the height to
        // leave out.
        if(TabStickerActivity.tabLayout!=null) {
            TabStickerActivity.tabLayout.getGlobalVisibleRect(r);
            height = r.bottom;
        }
        final GridView gv = (GridView) v.findViewById(R.id.grid_chooser);
        final FrameLayout fl = (FrameLayout) v.findViewById(R.id.sticker_apps_framelayout);
        tabsBottom = height;
        // Posted so the sizing runs after the frame has layout params. For example, a 1920 px tall
        // screen and a tab bar ending at 300 give the frame a height of 1620.
        fl.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = fl.getLayoutParams();
                lp.height = PLApplication.getResourcesPL().getDisplayMetrics().heightPixels - tabsBottom;
                fl.setLayoutParams(lp);
                // The grid gets the same height in a later queued message, after the frame's new
                // params have been applied.
                gv.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp = gv.getLayoutParams();
                        lp.height = PLApplication.getResourcesPL().getDisplayMetrics().heightPixels - tabsBottom;
                        gv.setLayoutParams(lp);
                    }
                });

            }
        });






        // This is the same grid view as gv. One column gives each package its own full-width row.
        chooserGrid = (GridView) v.findViewById(R.id.grid_chooser);
        chooserGrid.setNumColumns(1);



        // Layout of 1 column X "n" rows



        //load Packages
        if(PLApplication.listPackages.size()<1){

            final Button b = (Button) v.findViewById(R.id.reload_sticker_apps);
            b.setVisibility(View.VISIBLE);
            b.setText(R.string.reload_sticker_packages);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PLApplication.getPackages(new PLApplication.loadData() {
                        @Override
                        public void loaded(ArrayList<PacakageName> lista) {
                            // The fetched list replaces the shared one before load_grid runs, so
                            // the adapter and the click handler both read the new entries.
                            PLApplication.listPackages = lista;//we upgrade the listpackage list
                            load_grid();
                            pb.setVisibility(View.GONE);
                            b.setVisibility(View.GONE);
                            // On an empty result the toast explains the failure and the button
                            // comes back so the user can try again.
                            if(lista.size()<1){
                                Toast.makeText(PLApplication.getAppContext(), R.string.reload_sticker_packages_error, Toast.LENGTH_SHORT).show();
                                b.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
        });
        }else{
            load_grid();
        }

        return v;
    }




    private void load_grid(){
        adapterDownload = new AdapterDownload(PLApplication.getAppContext(), R.layout.grid_cell_download_layout, PLApplication.listPackages);
        chooserGrid.setAdapter(adapterDownload);
        chooserGrid.setOnItemClickListener(new GridView.OnItemClickListener() { //Al presionar sobre un app deberia dirigir a esta a market

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list, which is the same list the adapter shows, so
                // the tapped row maps to its package.
                launch_activity(PLApplication.listPackages.get(position).packageName);

            }
        });
    }



    /**
     * One sticker app entry: its label and image for the grid row, and the package name used for
     * the store link and the click report.
     */
    public static class PacakageName{
        public String appName;
        public String packageName;
        public String appImage;
    }

    /**
     * The click is reported before the store opens, so it is sent even when no app can handle the
     * market link.
     */
    private void launch_activity(String packageName){
        track_click_sticker_ad(packageName);
        // Opens the store page through the market: scheme; nothing opens if no app handles it.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+packageName));
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The report runs on a new thread to keep the network call off the UI thread. The Handlers are
     * created here on the calling thread, so anything posted to them runs back on that thread.
     */
    private void track_click_sticker_ad(final String clicked_package){
        final int[] error = new int[1];
        final Handler h_ok = new Handler();
        final Handler h_error = new Handler();
        Thread stats = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,String> hash = new HashMap<String, String>();
                hash.put("op", "clicked_sticker_package");
                hash.put("package", PLApplication.getAppContext().getPackageName());
                hash.put("id_device", MUAndroid.getDeviceId(PLApplication.getAppContext()));
                hash.put("package_clicked", clicked_package);
                // Only the part before the first underscore is sent; for example, en_US gives en.
                hash.put("lang", MUAndroid.getLanguage().split("_")[0]);
                // Sends the fields above as a GET request to the address held in the
                // api_palmera_address string resource.
                JSONObject result = MURest.callRestJson(PLApplication.getStringPL(R.string.api_palmera_address), hash, MURest.GET, error);
                if (result != null) {
                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {


                        }
                    });

                }

            }
        });
        stats.start();
    }

}
