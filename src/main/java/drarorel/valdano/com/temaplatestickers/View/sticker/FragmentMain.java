/*
 * Main screen of the sticker flow: take a photo, pick a gallery image, pick a bundled background,
 * open the saved stickers folder, or rate the app. Every action that produces an image starts
 * through the activity with StickerActivity request codes, so results come back to the activity
 * and not to this fragment. StickerActivity.fileUri is shared static state: each button clears it,
 * and take_picture sets it to the file the camera must write. The layout depends on whether the
 * backgrounds assets folder has entries. That list, kept in files, also decides whether the
 * backgrounds button gets a listener. The static listener set in onCreate lets other code call
 * take_picture or getPicture on this fragment.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import drarorel.valdano.com.temaplatestickers.BuildConfig;
import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentMain extends Fragment {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static CallbackMain listener = null;
    /**
     * Entry names of the backgrounds assets folder. They are set in onCreateView and read in
     * onViewCreated, which runs after it.
     */
    private String[] files = null;

    public static FragmentMain newInstance() {

        FragmentMain fragment = new FragmentMain();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the provider recorded by ExternalStickersFragment.launch_activity, so a later
        // result is not tied to a provider picked earlier.
        TabStickerActivity.lastIntent = null;

        // Being static, the listener holds this fragment instance, and each new FragmentMain
        // replaces it.
        listener = new CallbackMain() {

            @Override
            public void call_camera() {
                take_picture();
            }

            @Override
            public void call_gallry() {
                getPicture();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        try {
            // For example, two images in assets/backgrounds give a length of 2 and the background
            // layout. An IOException falls through to the plain layout.
            files = PLApplication.getAppContext().getAssets().list("backgrounds");
            if (files.length > 0) {
                return inflater.inflate(R.layout.fragment_main_background, container, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ImageButton bPhoto = (ImageButton) view.findViewById(R.id.button_photo);
        ImageButton bGallery = (ImageButton) view.findViewById(R.id.button_gallery);
        ImageButton bGoToGallery = (ImageButton) view.findViewById(R.id.my_stickers);
        TextView button_rate_app = (TextView) view.findViewById(R.id.button_rate_app);
        ImageButton icon_rate_app = (ImageButton) view.findViewById(R.id.icon_rate_app);


        // Opens GalleryViewerActivity on a folder named after the app's name. The folder sits
        // under external storage when it is mounted, otherwise under the data directory. If the
        // folder has no entries, a snackbar is shown.
        bGoToGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File root;
                String externalStorageState = Environment.getExternalStorageState();

                if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                    root = Environment.getExternalStorageDirectory();
                } else {
                    root = Environment.getDataDirectory();
                }

                String album_name = getResources().getString(R.string.app_name);
                // For example, a root of /storage/emulated/0 and an app name of Foo give
                // /storage/emulated/0/Foo.
                File dir = new File(root.getAbsolutePath() + "/" + album_name);

                // Drops entries named . and .., so the folder counts as non-empty only when it
                // holds some other file or subfolder.
                FileFilter file_filter = new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        String s = pathname.getName();

                        return !(s.equals(".") || s.equals(".."));
                    }
                };

                // listFiles returns null when dir is not a directory, so that is checked first.
                if (dir.isDirectory() && dir.listFiles(file_filter).length > 0) {

                    Intent i = new Intent(getContext(), GalleryViewerActivity.class);

                    Bundle b = new Bundle();

                    b.putString("path_gallery", dir.getAbsolutePath());

                    i.putExtras(b);

                    startActivity(i);
                } else {

                    Snackbar.make(v, PLApplication.getStringPL(R.string.todavia_no_hay_imagenes), Snackbar.LENGTH_SHORT)
                            .setAction("", null).show();
                }
            }
        });

        // The backgrounds button is looked up only when the background layout was inflated, that
        // is, when the assets folder had entries.
        if (files.length > 0) {

            ImageButton imgButton = (ImageButton) view.findViewById(R.id.button_backgrounds);

            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StickerActivity.fileUri = null;

                    Intent i = new Intent(getActivity(),GridStickerActivity.class);

                    Bundle b = new Bundle();

                    // The grid reads its items from the path backgrounds/files under
                    // BuildConfig.CONTENT_PROVIDER_URI. The chosen row's uri returns as extra
                    // result with GET_BACKGROUND.
                    b.putString("uri_content",BuildConfig.CONTENT_PROVIDER_URI + "backgrounds/files");

                    i.putExtras(b);

                    getActivity().startActivityForResult(i,StickerActivity.GET_BACKGROUND);

                }
            });
        }

        bGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;

                // If the check returns false, nothing is started from this tap.
                if (PLApplication.checkForReadExternalStoragePermissions(getActivity())) {
                    getPicture();
                }
            }
        });
        bPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;

                if (PLApplication.checkForCameraPermissions(getActivity())) {
                    take_picture();
                }
            }
        });

        button_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rate buttons also clear fileUri, the same as every other action on this
                // screen.
                StickerActivity.fileUri = null;

                StickerManagementActivity.mostrar_valorar();
            }
        });

        icon_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StickerActivity.fileUri = null;

                StickerManagementActivity.mostrar_valorar();
            }
        });
    }

    /**
     * Picks a target file first, then asks a camera app to write the full photo into it.
     */
    private void take_picture() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        StickerActivity.fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // Without a folder for the picture the camera is not started.
        if (StickerActivity.fileUri == null) {
            return;
        }

        // Both grants are kept: the camera writes the file and may read it back.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Because the camera writes to this uri, the activity finds the photo through
        // StickerActivity.fileUri rather than through the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, StickerActivity.fileUri);

        getActivity().startActivityForResult(intent, StickerActivity.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void getPicture() {

        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        getActivity().startActivityForResult(intent, StickerActivity.GET_GALLERY_IMAGE);
    }

    private Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile != null ? Uri.fromFile(mediaFile) : null;
    }

    /**
     * Returns null when the folder cannot be made or the type is neither image nor video.
     */
    private File getOutputMediaFile(int type) {

        File mediaFile = null;
        // A capture at 14:05:09 gives a name ending in _140509.jpg. Two captures in the same
        // second get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaStorageDir = null;

        // The folder is named after the package: under the public Pictures directory when external
        // storage is mounted, otherwise under the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    getActivity().getPackageName());

        } else {
            mediaStorageDir = new File(
                    getActivity().getFilesDir(), getActivity().getPackageName());
        }

        // An existing folder skips mkdirs. A failed mkdirs is logged and leaves mediaFile null,
        // and any other type also returns null.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
        } else if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        }

        return mediaFile;
    }

    public interface CallbackMain {

        void call_camera();

        void call_gallry();
    }
}
