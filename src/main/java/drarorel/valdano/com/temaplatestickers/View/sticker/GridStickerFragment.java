/*
 * Fragment form of the sticker grid. It queries the content uri passed in through newInstance and,
 * on a tap, sets the hosting activity's result to that row's uri and finishes the activity. Each
 * view opens its own cursor in getData, and onDestroyView closes it through the adapter.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;

public class GridStickerFragment extends Fragment {

    private GridView gridView;
    private GridViewAdapter gridAdapter;
    final ArrayList<String> imageItems = new ArrayList<>();
    private String uri_content = "";

    /**
     * Puts the uri in the fragment arguments, so it survives the fragment being recreated by the
     * system.
     */
    public static GridStickerFragment newInstance(String uri_content) {
        GridStickerFragment fragment = new GridStickerFragment();

        Bundle b = new Bundle( );

        b.putString("uri_content",uri_content);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.grid_activity,container,false);

        // Glide.get returns the app-wide Glide instance, so LOW shrinks its memory caches for the
        // whole app, not just for this grid.
        Glide.get(getActivity()).setMemoryCategory(MemoryCategory.LOW);

        Bundle b = getArguments();

        if (b != null && b.containsKey("uri_content")) {

            uri_content = b.getString("uri_content");

        }

        gridView = (GridView) v.findViewById(R.id.gridView);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Cursor item = (Cursor) parent.getItemAtPosition(position);

                int indexURI = item.getColumnIndex("uri");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("result",item.getString(indexURI));
                // The result is set on the hosting activity, so whoever started that activity
                // receives the uri when it finishes.
                getActivity().setResult(Activity.RESULT_OK,returnIntent);
                getActivity().finish();
            }
        });

        getData();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view opens its own cursor in getData, so the last one is closed with its view.
        if (gridAdapter != null) gridAdapter.changeCursor(null);
    }

    private void getData() {

        // There is no fallback uri here, unlike GridStickerActivity, so the caller of newInstance
        // must pass a usable content uri.
        Cursor cFiles = getActivity().getContentResolver().query(Uri.parse(uri_content),null,null,null,null);

        if (cFiles != null) {

            gridAdapter = new GridViewAdapter(getActivity(),R.layout.grid_cell_layout, cFiles);
            gridView.setAdapter(gridAdapter);
        }
    }
}
