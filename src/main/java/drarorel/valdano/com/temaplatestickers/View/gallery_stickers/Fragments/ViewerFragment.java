/*
 * Shows the files of a gallery folder as swipeable full pages in a ViewPager and reports the
 * current page to the host activity. onCreate reads the folder path from the arguments bundle.
 * onViewCreated lists the folder and builds a GalleryViewerAdapter of child fragments, and a page
 * listener sends the current item to the host through OnViewerFragmentInteractionListener. The
 * host can move the pager with updateViewer and read the shown file's URI with getImage.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Adapters.GalleryViewerAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ViewerFragment extends Fragment {
    public final static String PATH_GALLERY = "path_gallery";
    private String path_gallery;
    private List<String> file_list = null;
    private ViewPager view_pager = null;
    private OnViewerFragmentInteractionListener mListener;
    private GalleryViewerAdapter adapter = null;


    public ViewerFragment() {
        // Required empty public constructor
    }

    public static ViewerFragment newInstance(String path_gallery) {
        ViewerFragment fragment = new ViewerFragment();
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
        return inflater.inflate(R.layout.fragment_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view_pager = (ViewPager) view.findViewById(R.id.recycler_viewer);
        // Pages are only built for a non-empty path naming an existing folder; otherwise the pager
        // stays without an adapter.
        if(path_gallery.length()>0){
            File dir = new File(path_gallery);
            if(dir.exists()) {
                file_list = Arrays.asList(dir.list());
                // The pages are this fragment's children, kept and restored with it.
                adapter = new GalleryViewerAdapter(getChildFragmentManager(), file_list);
                view_pager.setAdapter(adapter);
                // Keeps one page on each side built. For example, at page 5 pages 4 and 6 stay
                // alive, so a swipe lands on a ready image and at most three pages are held.
                view_pager.setOffscreenPageLimit(1);
                view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // This runs on every scroll frame, so the host hears the current item many
                        // times per swipe, repeats included. getCurrentItem is used because
                        // position here is the leftmost visible page during a drag.
                        mListener.onViewFragmentInteraction(view_pager.getCurrentItem());
                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    /**
     * Does nothing before the view exists. Moving the pager also fires the page listener, which
     * reports the position back to the host.
     */
    public void updateViewer(int position ){
        if(view_pager!=null){
            view_pager.setCurrentItem(position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnViewerFragmentInteractionListener) {
            mListener = (OnViewerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()+" must implement OnViewerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnViewerFragmentInteractionListener {
        public void onViewFragmentInteraction(int position);
    }

    public Uri getImage(){
        return Uri.parse("file://" + path_gallery + "/" + file_list.get(view_pager.getCurrentItem()));
    }

}
