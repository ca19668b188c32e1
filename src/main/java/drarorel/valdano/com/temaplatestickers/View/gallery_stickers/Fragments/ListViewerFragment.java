/*
 * Shows the files of a gallery folder as a horizontal strip of thumbnails and keeps the selected
 * item in step with the host activity. onCreate reads the folder path from the arguments bundle.
 * onViewCreated lists the folder, wires GalleryListViewerAdapter with a horizontal
 * LinearLayoutManager, reports position 0 to the host and routes touches through a gesture
 * detector. A confirmed single tap reports the tapped position through
 * OnFragmentInteractionListener, and updateViewer lets the host push a position back in. The host
 * is the attached context, set in onAttach and cleared in onDetach.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Adapters.GalleryListViewerAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ListViewerFragment extends Fragment {
    private static final String PATH_GALLERY = "path_gallery";
    private String path_gallery;
    /**
     * Holds bare file names, not full paths, in whatever order File.list returns them; adapter
     * positions index this list.
     */
    private List<String> file_list = null;
    private RecyclerView recyclelist = null;
    private OnFragmentInteractionListener mListener;
    private GalleryListViewerAdapter adapter = null;
    private LinearLayoutManager layoutManager = null;
    private GestureDetectorCompat gestureDetector;

    public static ListViewerFragment newInstance(String path_gallery) {
        ListViewerFragment fragment = new ListViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH_GALLERY, path_gallery);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            path_gallery =getArguments().getString(PATH_GALLERY);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclelist = (RecyclerView) view.findViewById(R.id.recycler_list_viewer);
        // The list is only built for a non-empty path naming an existing folder. Otherwise the
        // RecyclerView gets no adapter and layoutManager stays null, so updateViewer does nothing.
        if(path_gallery.length()>0){
            File dir = new File(path_gallery);
            if(dir.exists()) {
                file_list = Arrays.asList(dir.list());
                adapter = new GalleryListViewerAdapter(file_list);
                recyclelist.setAdapter(adapter);
                layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                // Starting at position 0 matches the position reported to the host on the next
                // lines.
                layoutManager.scrollToPosition(0);
                recyclelist.setLayoutManager(layoutManager);
                // Tells the host that item 0 is current so its other view can start on the first
                // file; mListener was set in onAttach, which runs before this.
                mListener.onFragmentInteraction(0);


                gestureDetector = new GestureDetectorCompat(getContext(), new RecyclerViewDemoOnGestureListener());
                // The listener only observes touches. It feeds every event to the detector and
                // returns false, so the RecyclerView still scrolls itself, and the empty
                // onTouchEvent is never called because nothing is intercepted.
                recyclelist.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        gestureDetector.onTouchEvent(e);
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface fails at once instead of
        // failing later on the first callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()+" must implement OnViewerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called by the host when the selection changes elsewhere; a null layoutManager means the list
     * was never built, so the call is ignored. notifyDataSetChanged rebinds every row, so both the
     * old and the new selected row are redrawn against the new selected_item.
     */
    public void updateViewer(int position) {
        if(layoutManager!=null){
                adapter.selected_item = position;
                layoutManager.scrollToPosition(position);
                adapter.notifyDataSetChanged();
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int position);
    }

    /**
     * onSingleTapConfirmed fires only after the detector has ruled out a double tap, so a quick
     * double tap selects nothing.
     */
    private class RecyclerViewDemoOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            View view = recyclelist.findChildViewUnder(e.getX(), e.getY());
            int pos = recyclelist.getChildAdapterPosition(view);
            // A negative position, such as RecyclerView.NO_POSITION, means the tap hit no bound
            // row and is ignored. Otherwise the host is told first, then the strip highlights the
            // same index.
            if (pos >= 0) {
                mListener.onFragmentInteraction(pos);
                adapter.selected_item = pos;
                adapter.notifyDataSetChanged();
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

    }

}
