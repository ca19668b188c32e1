/*
 * Shows one gallery image full size. The factory stores a file name in the arguments bundle, and
 * onCreate copies it into path_gallery. onCreateView inflates the page layout and, when a name is
 * set, builds a file URI under GalleryViewerActivity.path and passes it to update. update loads
 * the picture through PLImage and draws it into the ImageView, so it can only work after
 * onCreateView has found that view.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;

import calviria.valdano.module.com.containerImg.DrawableResource;
import calviria.valdano.module.com.containerImg.PLImage;

public class ImageFragment extends Fragment {
    private ImageView img = null;
    public final static String PATH_GALLERY  = "path_gallery";
    /**
     * Starts empty, so a fragment made without arguments inflates its layout but loads no image.
     */
    private String path_gallery = "";

    /**
     * The name goes in the arguments bundle rather than a field, so it is still there when the
     * framework re-creates the fragment through the empty constructor.
     */
    public static ImageFragment newInstance(String path_gallery) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(PATH_GALLERY, path_gallery);
        fragment.setArguments(args);
        return fragment;
    }

    public static ImageFragment newInstance() {
        ImageFragment fragment = new ImageFragment();
        return fragment;
    }

    public ImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment came from the no-argument factory, and
        // path_gallery then keeps its empty default.
        if (getArguments() != null) {
            path_gallery = getArguments().getString(PATH_GALLERY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.list_item_viewer, container, false);
        img = (ImageView) rootView.findViewById(R.id.img_viewer);
        if(path_gallery.length()>0)
            update(Uri.parse("file://" + GalleryViewerActivity.path + "/" + path_gallery));

        return rootView;
    }

    /**
     * Also callable from outside to swap the shown image, but only after onCreateView, because img
     * is null before then.
     */
    public void update(Uri uri){
        PLImage image = new PLImage(PLApplication.getAppContext(), uri);
        DrawableResource res = image.getPicture();
        res.draw(img);
    }
}
