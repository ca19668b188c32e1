/*
 * Shows the images of the directory passed in the "path_gallery" extra in a viewer fragment and a
 * thumbnail list fragment, and keeps the two in step. Each fragment reports the position the user
 * picks to this activity through its listener, and the activity forwards it to the other
 * fragment's updateViewer. The directory is kept in the static path field, which
 * GalleryListViewerAdapter also reads to build thumbnail file paths. The menu shares or edits
 * whichever image the viewer currently shows.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Fragments.ListViewerFragment;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Fragments.ViewerFragment;
import drarorel.valdano.com.temaplatestickers.View.sticker.StickerManagementActivity;

public class GalleryViewerActivity extends AppCompatActivity
        implements ListViewerFragment.OnFragmentInteractionListener,
        ViewerFragment.OnViewerFragmentInteractionListener {
    /**
     * The field is static, so its value outlives this instance. When the intent has no
     * "path_gallery" extra, the previous value is kept, starting from the empty string.
     */
    public static String path ="";
    private ViewerFragment viewer = null;
    private ListViewerFragment list_viewer= null;
    private LinearLayout container_list =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewer);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("path_gallery")){
                path = bundle.getString("path_gallery");
            }
        }
        container_list = (LinearLayout) findViewById(R.id.container_list);

        // Both fragments are built from the same path so that their positions refer to the same
        // images. Replacing drops the copies a recreated activity restores, so the fields keep
        // pointing at the fragments shown.
        viewer = ViewerFragment.newInstance(path);
        list_viewer = ListViewerFragment.newInstance(path);

        getSupportFragmentManager().beginTransaction().replace(R.id.container_list,list_viewer).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_viewer, viewer).commit();
    }

    @Override
    public void onViewFragmentInteraction(int position) {
        // The viewer moved to this position, so the thumbnail list highlights the same position.
        list_viewer.updateViewer(position);
    }

    @Override
    public void onFragmentInteraction(int position) {
        // A thumbnail was picked, so the viewer shows that position.
        viewer.updateViewer(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;

        int itemId = item.getItemId();
        if (itemId == R.id.action_share) {
            // Both share and edit use the image the viewer shows at the moment of the tap.
            shareImage(viewer.getImage());
        }else if (itemId==R.id.action_edit){
            edit_sticker(viewer.getImage());
        }else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Sends the image Uri as EXTRA_STREAM together with a text built from the share phrase, the
     * app name, and the url resource joined with this package name. It goes through a chooser so
     * the user picks the receiving app.
     */
    private void shareImage(final Uri theUri) {
        String title = getResources().getString(R.string.share_picture_text);
        title += " " + getResources().getString(R.string.app_name)+".";
        String link = getResources().getString(R.string.url_app_palmera) + getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT,  title+"\n "+link);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, theUri);
        Intent intentChooser =Intent.createChooser(shareIntent, "Send to:");
        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intentChooser);
    }

    private void edit_sticker(Uri uri) {
        Intent intent = new Intent(this, StickerManagementActivity.class);
        intent.setData(uri);
        startActivity(intent);
        // Finishing takes the gallery off the back stack, so leaving the editor does not return
        // here.
        finish();
    }
}
