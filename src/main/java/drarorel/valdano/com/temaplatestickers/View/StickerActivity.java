/*
 * Main screen that hosts the navigation drawer, a banner ad and the sticker list fragment. Drawer
 * picks map to sections 1 to 6: reload the list, rate, share, contact, an extra view fragment, and
 * an external store page. Image picks from the camera, the gallery or a background chooser come
 * back through onActivityResult. That method stores the URI in the static fileUri and opens
 * StickerManagementActivity. Permission results go to FragmentMain.listener, and static ad fields
 * let other classes remove the banner without a reference to this activity.
 */
package drarorel.valdano.com.temaplatestickers.View;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.module.palmeralabs.plutil.PLAdView.PLAdViewFragment;
import com.module.palmeralabs.plutil.PLContactUs.ContactUs;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.sticker.FragmentMain;
import drarorel.valdano.com.temaplatestickers.View.sticker.StickerManagementActivity;

import valdano.com.modulegoogle.PLAdds.PLAdInterstitial;
import valdano.com.modulegoogle.PLAdds.PLBanner;

public class StickerActivity extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    private NavigationDrawerFragment mNavigationDrawerFragment;

    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    public static final int GET_GALLERY_IMAGE = 102;
    public static final int GET_BACKGROUND = 103;

    /**
     * Static so that code outside this activity can set the target URI before a capture and this
     * activity can read it in onActivityResult.
     */
    public static Uri fileUri;

    /**
     * When false, call_interestitial does nothing.
     */
    public static boolean mostrar_anuncios = true;
    public static AdView adview = null;
    static LinearLayout latout_adview = null;

    private PLAdInterstitial ad = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The banner is built with the application context and placed inside banner_small.
        // remove_ad_banner later detaches that container.
        adview = PLBanner.createBanner(getString(R.string.admob_banner), PLApplication.getAppContext());
        latout_adview = (LinearLayout)findViewById(R.id.banner_small);
        latout_adview.addView(adview);

        ////////////Navigation Drawer Menu/////////////
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // A recreated activity gets its FragmentMain back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added without a back stack; choosing item 1 again replaces it.
            ft.add(R.id.container, FragmentMain.newInstance());
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields must not keep this activity's views once it is gone.
        latout_adview = null;
        adview = null;
    }

    /**
     * The ad field is kept so the load callback can reach the interstitial and show it the moment
     * it is loaded.
     */
    public void call_interestitial() {
        if (mostrar_anuncios) {
            ad = new PLAdInterstitial(StickerActivity.this, getString(R.string.admob_interstitial), new PLAdInterstitial.callbackInterstitial() {
                @Override
                public void interstitial_loaded() {
                    ad.displayInterstitial();
                }
            });
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Drawer positions start at 0 and sections at 1, so position 0 reaches case 1 and position
        // 5 reaches case 6.
        onSectionAttached(position + 1);
    }

    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.container, FragmentMain.newInstance());
                ft.commit();
                break;
            case 2:
                MUAndroid.rateApp(getApplicationContext());
                break;
            case 3:
                String title = getResources().getString(R.string.shate_title);
                String msg = getResources().getString(R.string.share_message);
                // The store link is built from this app's package name, so it stays correct for
                // any build that changes the package.
                msg += " https://play.google.com/store/apps/details?id=" + getPackageName();
                MUAndroid.share(getApplicationContext(), title, msg);
                break;
            case 4:
                Intent i = new Intent(this, ContactUs.class);
                i.putExtra("url", getResources().getString(R.string.PLM_url_contact_us));
                startActivity(i);
                break;
            case 5:
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft2 = fm.beginTransaction();
                ft2.add(R.id.container, PLAdViewFragment.newInstance(getResources().getString(R.string.PLM_url_add_view)));
                // Added on top with a back stack entry, so Back removes it and shows the content
                // underneath again.
                ft2.addToBackStack(null);
                ft2.commit();
                break;
            case 6:
                String url = "https://play.google.com/store/apps/developer?id=Example+Studio";
                Intent i_palmera = new Intent(Intent.ACTION_VIEW);
                i_palmera.setData(Uri.parse(url));
                startActivity(i_palmera);
                break;

        }
    }

    private void launch_Sticker(Uri uri){
        Intent i = new Intent(this, StickerManagementActivity.class);
        i.setData(uri);
        startActivity(i);
    }

    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            // A successful capture sends fileUri to the media scanner so the photo shows in the
            // gallery, then continues to the launch below. A cancelled capture returns early and
            // launches nothing.
            if (resultCode == RESULT_OK) {
                // Image captured and saved to fileUri specified in the Intent
                galleryAddPic();
            } else if (resultCode == RESULT_CANCELED) {
                // User cancelled the image capture
                return;
            }

        }

        // Gallery picks deliver the image URI in the result data. The background chooser sends it
        // as a string extra named "result".
        if (requestCode == GET_GALLERY_IMAGE && resultCode == RESULT_OK) {
            fileUri = data.getData();
        }

        if (requestCode == GET_BACKGROUND && resultCode == RESULT_OK) {
            fileUri = Uri.parse(data.getStringExtra("result"));
        }

        // Runs for every request code that reaches this point; the editor opens whenever fileUri
        // holds a URI.
        if (fileUri != null) {
            launch_Sticker(fileUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Only the first grant is checked. Code 101 continues to the gallery and 102 to
                // the camera, and only if FragmentMain has set its static listener.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(FragmentMain.listener!=null){
                        FragmentMain.listener.call_gallry();
                    }
                }
                break;
            }
            case 102:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(FragmentMain.listener!=null){
                        FragmentMain.listener.call_camera();
                    }
                }
                break;
        }
    }
    //////////////Remove AdView/////////////
    public static void remove_ad_banner() {
        // Detaches the whole banner container and clears the field, so later calls and calls after
        // onDestroy do nothing.
        if (latout_adview != null) {
            ViewGroup parent = (ViewGroup) latout_adview.getParent();
            //remove banner
            parent.removeView(latout_adview);
            latout_adview = null;
        }
    }

}
