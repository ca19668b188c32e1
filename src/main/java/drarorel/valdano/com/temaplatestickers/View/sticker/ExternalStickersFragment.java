/*
 * Lists the activities of other installed apps that answer this app's GET_STICKERS action and
 * shows them in a grid, and tapping one starts it for a result through the hosting activity.
 * getIntents builds one explicit intent per matching activity. onCreateView gives that same list
 * to AdapterChooser and to the click handler, so a grid position is also a list index. When no
 * provider is found, the grid gets no adapter and a download button is shown instead, which moves
 * TabStickerActivity's static pager to page index 2. launch_activity records the chosen intent in
 * TabStickerActivity.lastIntent before starting it.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.List;

public class ExternalStickersFragment extends Fragment {

    public static ExternalStickersFragment newInstance() {

        ExternalStickersFragment fragment = new ExternalStickersFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_external_stickers,container,false);
        final Button bDownload = (Button)v.findViewById(R.id.button_go_to_download);

        // The click listener below reads this list by position, so it must be the same list the
        // adapter shows.
        final List<Intent> list = getIntents();

        if (list.size() > 0) {

            GridView chooserGrid = (GridView)v.findViewById(R.id.grid_chooser);

            AdapterChooser adapterChooser = new AdapterChooser(getActivity(),R.layout.grid_cell_chooser_layout,list);
            chooserGrid.setAdapter(adapterChooser);
            chooserGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    launch_activity(list.get(position));
                }
            });
            // Providers exist, so the download button is hidden.
            bDownload.setVisibility(View.GONE);
        }
        else {

            bDownload.setVisibility(View.VISIBLE);
            bDownload.setText(R.string.download_new_stickers);
            // A null transformation method shows the text exactly as written, without the default
            // all-caps styling of buttons.
            bDownload.setTransformationMethod(null);
            bDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // mViewPager is a static field of another activity and can be null. In that
                    // case a tap does nothing.
                    if (TabStickerActivity.mViewPager != null) {
                        TabStickerActivity.mViewPager.setCurrentItem(2);
                    }
                }
            });
        }

        return v;
    }


    /**
     * Returns an empty list, never null, when nothing resolves or the lookup throws. An Exception
     * is logged, and any other Throwable is ignored.
     */
    private List<Intent> getIntents() {

        List<Intent> list = new ArrayList<>();

        Intent i = new Intent("drarorel.valdano.com.temaplatestickers.GET_STICKERS");
        // Adding CATEGORY_DEFAULT limits matches to activities whose intent filter declares that
        // category.
        i.addCategory(Intent.CATEGORY_DEFAULT);


        try {

            List<ResolveInfo> resInfo  = PLApplication.getAppContext().getPackageManager().queryIntentActivities(i, 0);

            for (final ResolveInfo resolveInfo : resInfo) {

                final String packageName = resolveInfo.activityInfo.packageName;

                // Only sticker providers from other apps are offered
                if (!packageName.equals(PLApplication.PackageName())) {

                    final ActivityInfo activity = resolveInfo.activityInfo;
                    // A fresh intent for each match, made explicit by setClassName so it starts
                    // exactly that activity, and limited by setPackage to that package.
                    Intent intent1 = new Intent("drarorel.valdano.com.temaplatestickers.GET_STICKERS");
                    intent1.setClassName(packageName, activity.name);
                    intent1.setPackage(packageName);

                    list.add(intent1);
                }
            }
        }
        catch (Exception e) {
            Log.i("WIDGET", "Unable to launch camera: " + e);
        }
        catch (Throwable e) {
        }


        return list;
    }
    private void launch_activity(Intent intent) {

        // Stored statically so the hosting activity can tell which provider the result of
        // REQUEST_GRID_CODE came from.
        TabStickerActivity.lastIntent = intent;

        Bundle b = new Bundle();
        // Sends this app's own package name under the key external_package, the same key that
        // GridStickerActivity reads.
        b.putString("external_package",PLApplication.getAppContext().getPackageName());
        intent.putExtras(b);

        // The intent is started from the activity rather than the fragment, so the result arrives
        // in the activity's onActivityResult with REQUEST_GRID_CODE.
        getActivity().startActivityForResult(intent,StickerManagementActivity.REQUEST_GRID_CODE);
    }
}
