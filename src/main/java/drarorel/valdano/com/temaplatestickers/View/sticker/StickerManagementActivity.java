/*
 * Turns an image received by intent into an editable picture: the image is scaled to fit the
 * screen above the banner and is turned upright if it is wider than tall, and stickers or text
 * chosen in a grid activity are stacked over it and can be moved, flipped, reordered or deleted.
 * Each sticker's child index in the container doubles as its view id, kept in step by updateId, so
 * selected_view addresses the chosen sticker directly. Saving renders the container to a bitmap,
 * and sharing saves first and then sends the file. Ads, a rating prompt after saves and shares,
 * and a purchase that removes ads run alongside.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdView;
import com.module.palmeralabs.plutil.MUImage.MUImage;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.StickerActivity;
import drarorel.valdano.com.temaplatestickers.View.viewTouch.ImageViewTouch;
import drarorel.valdano.com.temaplatestickers.View.viewTouch.TextViewTouch;
import drarorel.valdano.com.temaplatestickers.View.viewTouch.ViewTouch;
import drarorel.valdano.com.temaplatestickers.billingUtils.IabBroadcastReceiver;
import drarorel.valdano.com.temaplatestickers.billingUtils.IabHelper;
import drarorel.valdano.com.temaplatestickers.billingUtils.IabResult;
import drarorel.valdano.com.temaplatestickers.billingUtils.Purchase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import valdano.com.modulegoogle.PLAdds.PLAdInterstitial;
import valdano.com.modulegoogle.PLAdds.PLBanner;

import calviria.valdano.module.com.containerImg.DrawableResource;
import calviria.valdano.module.com.containerImg.PLImage;

public class StickerManagementActivity extends FragmentActivity implements View.OnTouchListener{

    private static final String TRANSLATION_Y = "translationY";
    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";
    private static final String ALPHA = "alpha";

    /**
     * Static, so the count of rating prompts lasts across instances of this activity until the
     * process ends; preguntar_valorar stops offering once it passes 7.
     */
    private static int cuantas_veces_mostrado_votar=0;

    private RelativeLayout rl;
    private View fabAddSticker, fab;
    private View fabShare, fabRestart, fabSaveImg, fabNoAds;
    private View fabDeleteSticker, fabDeselectSticker, fabSendBack, fabFlip;

    private float offset1, offset2, offset3, offset4;
    private float posZ = 1;

    /**
     * Child index of the selected sticker in rl; 0 means no selection, and delete sets it to -1.
     */
    private int selected_view = 0;

    ViewTreeObserver.OnPreDrawListener listener;
    IabBroadcastReceiver mBroadcastReceiver;
    IabHelper mHelper;

    private boolean expanded = false;
    /**
     * False when the background arrived wider than tall and was turned 90 degrees; landscape
     * handling in flip, save and the button rotation keys off it.
     */
    private boolean vertical;
    private View auxView= null;
    /**
     * Counts every activity result that comes back; when it reaches a multiple of
     * show_ads_every_x_stickers an interstitial is requested.
     */
    private int num_pictures_added = 0;
    private int show_ads_every_x_stickers = 2;

    private AdView adview;
    private Uri uri;
    private FragmentManager fm2 = null;
    private int screen_rotation = 0;
    private View last_view = null;
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    private PLAdInterstitial ad = null;
    /**
     * Cleared whenever a sticker is added and set by a successful save, so onBackPressed only asks
     * for confirmation when there are unsaved changes.
     */
    private boolean already_saved = false;
    android.app.FragmentManager fm=null;
    ImageView img_watermark=null;
    boolean put_watermark=true;
    public static final int REQUEST_GRID_CODE = 100;
    public static final int IN_APP_BILLING_REQUEST = 101;
    /**
     * Static guard so two rating prompts are never open at once, even from different instances.
     */
    private static boolean estamos_mostrando_votar = false;
    /**
     * Set on pause and destroy and cleared on resume; the rating timers check it so no dialog is
     * built over an activity that is not showing.
     */
    private static boolean activity_destruido = false;
    /**
     * Cleared by remove_ads; gates both the interstitial and the banner height reserved when
     * sizing the background.
     */
    private boolean mostrar_anuncios=true;
    private final static int NONE = 0;
    private final static int DRAG = 1;
    private final static int ZOOM = 2;
    private final static int ONE_FINGUER = 2;
    private final static int DRAG_ONE_FINGUER = 3;
    private int mode= NONE;
    private int background_touch_mode=NONE;
    private PointF start0= new PointF(), startOffset= new PointF(),offset = new PointF();
    IInAppBillingService mService = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored billing key is transformed (a marker removed, then the characters reversed)
        // before it reaches the billing helper; a null value leaves purchases off.
        base64EncodedPublicKey = PLApplication.get_string("pk_r_p");
        if(base64EncodedPublicKey!=null) {
        if(!base64EncodedPublicKey.contains("pAlMerA"))
            base64EncodedPublicKey = base64EncodedPublicKey.replace("pAlMerA","ArEmlAP");
        else
            base64EncodedPublicKey = base64EncodedPublicKey.replace("pAlMerA","");
        base64EncodedPublicKey = new StringBuilder(base64EncodedPublicKey).reverse().toString();
        }

        in_app_no_ad_id = PLApplication.get_string("in_app_no_ads_sku");
        SKU_NO_ADS = in_app_no_ad_id;

        // Purchases are only turned on when both the key and the product id could be read;
        // otherwise the no-ads button is hidden below.
        if(base64EncodedPublicKey!=null && in_app_no_ad_id!=null)
            in_app_activated=true;

        if(in_app_activated) {
            // Once the helper has checked existing purchases, an already bought no-ads product
            // removes the ads at startup.
            Callback_purchases_checked on_purchases_checked_init = new Callback_purchases_checked() {
                @Override
                public void purchases_checked_init() {

                    boolean bought = in_apps_helper.check_purchase(SKU_NO_ADS);
                    if (bought) {
                        remove_ads();

                    }
                }
            };
            this.in_apps_helper = new InAppsStickers(PLApplication.getAppContext(), base64EncodedPublicKey, this,on_purchases_checked_init);
        }

        activity_destruido = false;
        setContentView(R.layout.fragment_sticker);

        rl = (RelativeLayout) findViewById(R.id.container_img_stickers);
        rl.setOnTouchListener( this);

        img_watermark = (ImageView)rl.findViewById(R.id.watermark);

        ViewGroup fabContainer = (ViewGroup)findViewById(R.id.fab_container);



        adview = PLBanner.createBanner(getString(R.string.admob_banner), PLApplication.getAppContext());
        LinearLayout l = (LinearLayout) findViewById(R.id.banner_small);
        l.addView(adview);

        fabSaveImg = findViewById(R.id.fab_action_1);
        fabShare = findViewById(R.id.fab_action_2);
        fabRestart = findViewById(R.id.fab_action_3);
        fabNoAds = findViewById(R.id.fab_no_ads);

        if(!in_app_activated)
            fabNoAds.setVisibility(View.GONE);

        fabDeleteSticker = findViewById(R.id.fab_delete);
        fabDeselectSticker = findViewById(R.id.fab_deselect);
        fabSendBack = findViewById(R.id.fab_send_back);
        fabFlip = findViewById(R.id.fab_rotate);


        fabAddSticker = findViewById(R.id.fab_add_image);


        // Opening the grid clears the highlight on the current sticker, since the new one will
        // take the selection when it returns.
        fabAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch_grid_stickers();
                if (selected_view > 0)
                    rl.getChildAt(selected_view).setBackgroundResource(android.R.color.transparent);
            }
        });

        fabSendBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the selected sticker to index 1, just above child 0 and under every other
                // sticker, then renumbers ids so indices stay valid.
                if(selected_view>0) {
                    deselect_sticker();
                    View sticker = rl.getChildAt(selected_view);
                    rl.removeViewAt(selected_view);
                    rl.addView(sticker,1);
                    updateId();
                    // The index follows the sticker to its new place.
                    selected_view = sticker.getId();
                }
            }
        });

        fabDeleteSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when something besides child 0 exists and a sticker is selected;
                // afterwards the selection is -1 and the per-sticker buttons are dimmed.
                if (rl.getChildCount() > 1) {
                    if (selected_view > 0) {
                        rl.removeViewAt(selected_view);
                        selected_view=-1;
                        updateId();
                    }
                }
                last_view=null;

                fabFlip.setAlpha(0.1f);
                fabDeleteSticker.setAlpha(0.1f);
                fabDeselectSticker.setAlpha(0.1f);
                fabSendBack.setAlpha(0.1f);
                fabNoAds.setAlpha(0.1f);

            }
        });
        fabDeselectSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deselect_sticker();
            }
        });

        fabSaveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auxView=v;
                // The button view is kept so that, if permission has to be asked first,
                // onRequestPermissionsResult can retry the save with it.
                if(PLApplication.checkForWriteExternalStoragePermissions(StickerManagementActivity.this)) {
                    save(v);
                }
            }
        });

        fabRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fabFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the flip is given 2 × screen_rotation, so for a 90-degree
                // background it passes 180; in portrait it passes 0.
                if (rl.getChildAt(selected_view) instanceof ImageViewTouch) {
                    int extra_degrees = 0;
                    if (!vertical)
                        extra_degrees = screen_rotation;
                    ((ImageViewTouch) rl.getChildAt(selected_view)).viewTouch.ChangeFlip(extra_degrees * 2);
                }
            }
        });



        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ruta_guardada = saveImage(v);
                if (ruta_guardada != null) {

                    if(ruta_guardada.indexOf("file://") != 0)
                        ruta_guardada = "file://"+ruta_guardada;
                    Uri uri = Uri.parse(ruta_guardada);
                    shareImage(uri);

                } else {
                    Snackbar.make(v, PLApplication.getStringPL(R.string.no_se_ha_podido_compartir), Snackbar.LENGTH_SHORT)
                            .setAction("", null).show();
                }
            }
        });

        fabNoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(in_app_activated){
                    if(in_apps_helper != null) {
                        Callback_purchase callback_purchase = new Callback_purchase() {
                            @Override
                            public void purchase_null(String sku,int request_code_id, IabResult result) {
                                String message = result.getMessage();
                                Toast.makeText(PLApplication.getAppContext(), "Error: " + message, Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void purchase_completed(String sku,int request_code_id, IabResult result, Purchase purchase,String order_id) {

                                // Both payload and order id are read but not used further; only
                                // the sku decides what happens.
                                String custom_data = purchase.getDeveloperPayload();
                                String test_id= purchase.getOrderId();

                                if (sku==SKU_NO_ADS){
                                    remove_ads();
                                }
                                else{
                                    Toast.makeText(PLApplication.getAppContext(), "Product unknown", Toast.LENGTH_SHORT).show();

                                }
                            }

                            @Override
                            public void purchase_wrong_payload(String sku,int request_code_id, IabResult result, Purchase purchase) {
                                Toast.makeText(PLApplication.getAppContext(), "Error in the purchase", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void purchase_failure(String sku,int request_code_id, IabResult result, Purchase purchase) {

                                String message = result.getMessage();
                                // For response code 7 the helper is asked again, and ads are
                                // removed if it reports the no-ads product as owned, while the
                                // failure toast still shows.
                                if (result.getResponse()== 7 && in_apps_helper.check_purchase(SKU_NO_ADS))
                                    remove_ads();

                                Toast.makeText(PLApplication.getAppContext(), "Puchase failed: " + message, Toast.LENGTH_SHORT).show();

                            }

                        };
                        in_apps_helper.buy(SKU_NO_ADS,IN_APP_BILLING_REQUEST,callback_purchase);
                    }

                }
            }
        });

        fab = findViewById(R.id.fab_menu);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(final View view) {
                // Each tap toggles the menu: the three actions are animated out and made
                // clickable, or animated back under the main button and made inert so hidden
                // buttons take no taps.
                expanded = !expanded;
                if(expanded)
                {
                    expandFab();
                    fabShare.setEnabled(true);
                    fabSaveImg.setEnabled(true);
                    fabRestart.setEnabled(true);

                    fabShare.setClickable(true);
                    fabSaveImg.setClickable(true);
                    fabRestart.setClickable(true);
                    view.setBackgroundResource(R.drawable.button_menu);

                }
                else
                {
                    collapseFab();
                    fabShare.setEnabled(false);
                    fabSaveImg.setEnabled(false);
                    fabRestart.setEnabled(false);

                    fabShare.setClickable(false);
                    fabSaveImg.setClickable(false);
                    fabRestart.setClickable(false);
                    view.setBackgroundResource(R.drawable.button_menu_hidden);

                }
            }

        });

        fabContainer.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Runs once, on the first draw when positions are known: each action
                        // button is translated onto the main button so the menu starts collapsed,
                        // and the offsets are kept for the animations.
                        fabContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                        offset1 = fab.getY() - fabSaveImg.getY();
                        fabSaveImg.setTranslationY(offset1);
                        offset2 = fab.getY() - fabShare.getY();
                        fabShare.setTranslationY(offset2);
                        offset3 = fab.getY() - fabRestart.getY();
                        fabRestart.setTranslationY(offset3);
                        return true;

                    }

                });

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Source image lookup order: the intent's data Uri, then the stream extra of a typed
        // ACTION_SEND, then a stream extra given as a string; with none of them the activity
        // closes.
        if (getIntent().getData() != null) {
            uri = getIntent().getData();
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (intent.getStringExtra(Intent.EXTRA_STREAM) != null) {
            uri = Uri.parse(getIntent().getExtras().getString(Intent.EXTRA_STREAM));
        }

        if (uri == null) {
            //Return a Error
            Toast.makeText(this, "Error: No data", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        load_Background_image(uri);


    }


    String base64EncodedPublicKey= null;
    String in_app_no_ad_id= null;
    boolean in_app_activated=false;

    public void check_in_app(){

    }
    private String SKU_NO_ADS ="no_ads";
    InAppsStickers in_apps_helper = null;

    /**
     * Skipped once ads are removed; otherwise a new interstitial is built each time and shown as
     * soon as it finishes loading.
     */
    public void call_interestitial(){
        if(mostrar_anuncios) {
            ad = new PLAdInterstitial(this, getString(R.string.admob_interstitial), new PLAdInterstitial.callbackInterstitial() {
                @Override
                public void interstitial_loaded() {
                    ad.displayInterstitial();
                }
            });
        }
    }


    /**
     * Fits the bitmap into the screen area left above the banner, keeping its aspect ratio, and
     * sets it as the background; it then waits for layout to size the sticker container to the
     * drawn background and to turn the buttons for landscape images.
     */
    private void load_Background_image(Uri uri){
        Bitmap bitmap=null;
        try {
            bitmap= MediaStore.Images.Media.getBitmap(getApplication().getContentResolver(),uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An image that can't be read or decoded closes the editor, as a missing one does.
        if (bitmap == null) {
            Toast.makeText(this, "Error: No data", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        final ImageView imgBackground = (ImageView) findViewById(R.id.image_background);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio_image= (float) width/height;

        int width_pantalla = this.getResources().getDisplayMetrics().widthPixels;
        int height_pantalla = this.getResources().getDisplayMetrics().heightPixels;
        LinearLayout l = (LinearLayout) findViewById(R.id.banner_small);

        int height_advertising=0;
        if(mostrar_anuncios){
            if(l!=null) {
                // Called from onCreate the banner has not been measured yet, so the height is 0
                // and an 80dp reserve is used instead; at density 3 that is 240 px.
                height_advertising = l.getMeasuredHeight();
                if(height_advertising==0){
                    int dp = 80;
                    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,PLApplication.getResourcesPL().getDisplayMetrics());
                    height_advertising = Math.round(px);
                }
            }
            if (height_advertising!=0){
                // The usable area keeps the screen's aspect ratio: 1080×1920 with 240 px reserved
                // gives 1680 high and 1080×1680/1920 = 945 wide.
                int aux_height = height_pantalla-height_advertising;
                int aux_width = width_pantalla*aux_height/height_pantalla;
                width_pantalla = aux_width;
                height_pantalla = aux_height;
            }
        }

        float ratio_pantalla= (float) width_pantalla/height_pantalla;
        vertical=true;
        // A landscape image is turned 90 degrees so it fills the portrait screen, and width and
        // height swap: 3000×2000 becomes 2000×3000, ratio 0.667 against 945/1680 = 0.5625, so
        // width is fixed at 945 and height becomes 3000×945/2000 = 1417.
        if(width>height) {
            vertical = false;
            screen_rotation = 90;
            Matrix matrix = new Matrix();
            matrix.postRotate(screen_rotation);
            Bitmap bitmapRotado = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            int aux = width;
            width = height;
            height = aux;

            int new_width;
            int new_height;

            // If the image is relatively wider than the area, width fills the area and height
            // follows; otherwise height fills it and width follows, so the result never exceeds
            // the area.
            if ((float) width / (float) height > ratio_pantalla) {
                new_width = width_pantalla;
                new_height = (int) ((float) height * ((float) width_pantalla / (float) width));
            }
            else {//Tiene que escalar el ancho

                new_height =height_pantalla;
                new_width = (int) ((float) width * ((float) height_pantalla / (float) height));

            }

            Bitmap bitmapEscalado = Bitmap.createScaledBitmap(bitmapRotado, new_width, new_height, true);

            Drawable d = new BitmapDrawable(PLApplication.getAppContext().getResources(), bitmapEscalado);
            imgBackground.setBackground(d);

        }
        else {

            int new_width;
            int new_height;

            if (ratio_image > ratio_pantalla) {
                //Tiene que escalar el alto
                new_width = width_pantalla;
                new_height= (int) ((float) height * ((float) width_pantalla / (float) width));
            }
            else {
                //Tiene que escalar el ancho

                 new_height =height_pantalla;
                 new_width = (int) ((float) width * ((float) height_pantalla / (float) height));
            }

            // The portrait branch scales without bitmap filtering, unlike the rotated branch.
            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, new_width, new_height, false);

            Drawable d = new BitmapDrawable(getResources(), bitmap2);
            imgBackground.setBackground(d);

        }
        /**
         * Se ejectura cuando se carga la imagen ya que hay que mover los fav a las correctas poiciones.
         */
        listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int w = imgBackground.getWidth();
                int h = imgBackground.getHeight();

                    // Sizes of 0 mean layout has not happened yet; the listener stays attached and
                    // checks again on the next draw.
                    if (w > 0 && h > 0) {

                    rl.post(new Runnable() {
                        public void run() {
                            // ooh, a non-zero width and height

                            int width = imgBackground.getWidth();
                            int height = imgBackground.getHeight();
                            // The container is resized to the background's drawn size so stickers
                            // and the saved image cover exactly the picture.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                            lp.width = width;
                            lp.height = height;
                            imgBackground.getViewTreeObserver().removeOnPreDrawListener(listener);

                            // For a landscape background all buttons get the same 90-degree turn
                            // as the image, so they read correctly when the device is held
                            // sideways.
                            if(! vertical) {
                                fabAddSticker.setRotation(screen_rotation);
                                fabDeleteSticker.setRotation(screen_rotation);
                                fabDeselectSticker.setRotation(screen_rotation);
                                fabSendBack.setRotation(screen_rotation);

                                fabSaveImg.setRotation(screen_rotation);
                                fabNoAds.setRotation(screen_rotation);
                                fabShare.setRotation(screen_rotation);
                                fabFlip.setRotation(screen_rotation);
                                fabRestart.setRotation(screen_rotation);
                                fab.setRotation(screen_rotation);
                            }


                        }
                    });
                }

                return true;
            }
        };
        imgBackground.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public void launch_grid_stickers(){
        // The chosen item comes back through onActivityResult under REQUEST_GRID_CODE.
        Intent i = new Intent(this, TabStickerActivity.class);
        startActivityForResult(i,REQUEST_GRID_CODE);

    }
    private void save(View v){
        // The highlight is cleared before capture so it does not appear in the saved picture.
        if (selected_view>0)
            rl.getChildAt(selected_view).setBackgroundResource(android.R.color.transparent);
        final String imagen_guardada=saveImage(v);
        if(imagen_guardada!=null){

            Snackbar.make(v, R.string.imagen_guardada, Snackbar.LENGTH_SHORT)
                    .setAction(R.string.share, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String imagen_guardada_ok = imagen_guardada;
                            if (imagen_guardada.indexOf("file://") != 0)
                                imagen_guardada_ok = "file://" + imagen_guardada;
                            shareImage(Uri.parse(imagen_guardada_ok));
                        }
                    }).show();
            // Only a save that produced a path marks the work as saved, which lets back leave
            // without a prompt.
            already_saved=true;
        }
        else{
            Snackbar.make(v,R.string.no_se_pudo_guardar_imagen, Snackbar.LENGTH_SHORT)
                    .setAction("", null).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){


        // Every returned result is counted, whatever the request or result code, so with the rate
        // of 2 every second return requests an interstitial.
        num_pictures_added++;

        if(num_pictures_added % show_ads_every_x_stickers ==0) {
            call_interestitial();

        }

        // Billing results go to the helper only when the result is OK.
        if(resultCode==RESULT_OK && requestCode == IN_APP_BILLING_REQUEST){
            this.in_apps_helper.handleActivityResult(requestCode,resultCode,data);

        }

        if((resultCode==RESULT_OK) && (requestCode == REQUEST_GRID_CODE)){

            String uri= data.getStringExtra("result");
            final ViewTouch viewTouch;

            // A result whose path contains 0_text.png means a text sticker; anything else is
            // loaded as an image sticker in a 300×300 px box.
            if (uri.contains("0_text.png")){

                final TextViewTouch textViewTouch = new TextViewTouch(this);
                textViewTouch.fm=getSupportFragmentManager();
                textViewTouch.setText(R.string.click_here_to_edit);
                // Added last, the new sticker ends with an id equal to its index once updateId
                // renumbers, so it becomes the selection at the end of this method.
                textViewTouch.setId(rl.getChildCount() - 1);
                rl.addView(textViewTouch);
                updateId();

                textViewTouch.setId(rl.getChildCount() - 1);
                textViewTouch.setBackgroundResource(R.color.background_selected_image);
                viewTouch = textViewTouch.viewTouch;

            }
            else{

                    final ImageViewTouch imgT = new ImageViewTouch(this);

                    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(300, 300);
                    imgT.setLayoutParams(params);


                    PLImage aux = new PLImage(this, uri);
                    DrawableResource dr = aux.getPicture();
                    dr.draw(imgT);
                    rl.addView(imgT);


                    updateId();

                    imgT.setId(rl.getChildCount() - 1);
                    imgT.setBackgroundResource(R.color.background_selected_image);
                    viewTouch = imgT.viewTouch;


            }

            // New stickers are turned by the same angle as the background so they line up with a
            // rotated picture.
            viewTouch.rotate(screen_rotation);
            if (selected_view>0)
                rl.getChildAt(selected_view).setBackgroundResource(android.R.color.transparent);

            // On deselection every sticker below the top child becomes touchable again.
            viewTouch.deselected_listener=new ViewTouch.ViewDeSelectedTouchListener() {
                @Override
                public void onDeSelectedView(View view) {
                    for(int i = 0; i< rl.getChildCount()-1; i++){
                        View v = rl.getChildAt(i);
                        if (v instanceof ImageViewTouch)
                            ((ImageViewTouch)v).viewTouch.setTouchable(true);
                        if(v instanceof TextViewTouch)
                            ((TextViewTouch)v).viewTouch.setTouchable(true);

                    }
                }
            };

            viewTouch.selected_listener=new ViewTouch.ViewSelectedTouchListener() {

                @Override
                public void onSelectedView(View view) {

                    if (last_view != null) last_view.setBackgroundResource(android.R.color.transparent);

                    // Relies on the id equalling the child index; the view is removed and re-added
                    // at the end so it is drawn on top, and the id is read again after
                    // renumbering.
                    selected_view = view.getId();
                    view.setBackgroundResource(R.color.background_selected_image);
                    last_view = view;

                    fabFlip.setAlpha(1f);
                    fabDeleteSticker.setAlpha(1f);
                    fabDeselectSticker.setAlpha(1f);
                    fabSendBack.setAlpha(1f);
                    fabNoAds.setAlpha(1f);

                    rl.removeViewAt(selected_view);
                    rl.addView(view);
                    updateId();
                    selected_view = view.getId();

                    // All other stickers stop taking touches while one is selected, so gestures
                    // reach only the selected sticker.
                    for(int i = 0; i<rl.getChildCount()-1; i++){
                        if (i!= selected_view){
                            View v = rl.getChildAt(i);
                            if (v instanceof ImageViewTouch)
                                ((ImageViewTouch)v).viewTouch.setTouchable(false);
                            if(v instanceof TextViewTouch)
                                ((TextViewTouch)v).viewTouch.setTouchable(false);

                        }
                    }
                }
            };
            already_saved=false;
            // The sticker just added is the last child, so it becomes the selection.
            selected_view= rl.getChildCount() - 1;
        }
    }

    public void deselect_sticker(){
        // Does nothing with no selection or an index outside the children; otherwise it clears the
        // highlight and dims the per-sticker buttons.
        if(rl!=null && selected_view !=0 && rl.getChildCount() >=1
                && rl.getChildCount() > selected_view && rl.getChildAt(selected_view)!=null ) {
            rl.getChildAt(selected_view).setBackgroundResource(android.R.color.transparent);
            fabDeselectSticker.setAlpha(0.1f);
            fabSendBack.setAlpha(0.1f);
            fabNoAds.setAlpha(0.1f);
            fabDeleteSticker.setAlpha(0.1f);
            fabFlip.setAlpha(0.1f);
        }
    }

    private void updateId(){
        // Child 0 keeps its own id; from index 1 up each view's id is set to its index, the
        // invariant every lookup by selected_view depends on.
        for (int i = 1; i< rl.getChildCount(); i++){
            rl.getChildAt(i).setId(i);
        }

    }

    private void collapseFab()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // The main button shrinks to a quarter and settles at 0.6 while the actions slide back by
        // their offsets and fade out, all together over the medium animation time.
        animatorSet.playTogether(createScaleXAnimator(fab, new float[] { 1.f, 0.25f, 0.6f}),
                createScaleYAnimator(fab, new float[] { 1.f, 0.25f, 0.6f}),
                createCollapseAnimator(fabSaveImg, offset1),
                createAlphaAnimator(fabSaveImg, 0.f),
                createCollapseAnimator(fabShare, offset2),
                createAlphaAnimator(fabShare, 0.f),
                createCollapseAnimator(fabRestart, offset3),
                createAlphaAnimator(fabRestart, 0.f)
        );
        animatorSet.start();
    }

    private void expandFab()
    {
        AnimatorSet animatorSet = new AnimatorSet();
        // Reverse of collapseFab: the main button grows from 0.25 to full size while the actions
        // slide from their offsets to 0 and fade in.
        animatorSet.playTogether(createScaleXAnimator(fab, new float[] {0.25f, 1.f}),
                createScaleYAnimator(fab, new float[] {0.25f, 1.f}),
                createExpandAnimator(fabSaveImg, offset1),
                createAlphaAnimator(fabSaveImg, 1.0f),
                createExpandAnimator(fabShare, offset2),
                createAlphaAnimator(fabShare, 1.0f),
                createExpandAnimator(fabRestart, offset3),
                createAlphaAnimator(fabRestart, 1.0f)
        );
        animatorSet.start();
    }

    private Animator createScaleXAnimator(final View view, float[] offset)
    {
        return ObjectAnimator.ofFloat(view, SCALE_X, offset).setDuration(
                getResources().getInteger(android.R.integer.config_mediumAnimTime)
        );
    }

    private Animator createScaleYAnimator(final View view, float[] offset)
    {
        return ObjectAnimator.ofFloat(view, SCALE_Y, offset).setDuration(
                getResources().getInteger(android.R.integer.config_mediumAnimTime)
        );
    }

    private Animator createAlphaAnimator(final View view, float offset)
    {
        // With a single value the animator starts from the view's current alpha, so an interrupted
        // fade continues from where it stopped.
        return ObjectAnimator.ofFloat(view, ALPHA, new float[] { offset }).setDuration(
                getResources().getInteger(android.R.integer.config_mediumAnimTime)
        );
    }

    private Animator createCollapseAnimator(final View view, float offset)
    {
        // Translation goes from 0 to offset, so the button ends on top of the main button;
        // createExpandAnimator runs the same path backwards.
        return ObjectAnimator.ofFloat(view, TRANSLATION_Y, new float[] { 0, offset }).setDuration(
                getResources().getInteger(android.R.integer.config_mediumAnimTime)
        );
    }

    private Animator createExpandAnimator(final View view, float offset)
    {
        return ObjectAnimator.ofFloat(view, TRANSLATION_Y, new float[] { offset, 0 }).setDuration(
                getResources().getInteger(android.R.integer.config_mediumAnimTime)
        );
    }
    /**
     * Ten-second timers that offer the rating prompt; they are cancelled on pause and destroy, and
     * the share timer is started again on resume.
     */
    CountDownTimer countDownTimerShare=null;
    CountDownTimer countDownTimerSave=null;
    private void shareImage(Uri theUri) {
        String title;
        String link;
        title    = getResources().getString(R.string.share_picture_text)+" "+getResources().getString(R.string.app_name)+".";
        link     = getResources().getString(R.string.url_app_palmera)+ getPackageName();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The chooser runs in a new task, so this activity pauses while the user picks a target.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        shareIntent.putExtra(Intent.EXTRA_TEXT, title+"\n "+  link);
        shareIntent.putExtra(Intent.EXTRA_STREAM, theUri);
        shareIntent.setType("image/*");

        Intent intentChooser = Intent.createChooser(shareIntent, "Send to:");
        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        startActivity(intentChooser);

        // Ten seconds after sharing starts, or after coming back from the chooser, the rating
        // prompt is offered, on the same terms as after a save.
        countDownTimerShare = new CountDownTimer( 10000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                countDownTimerShare = null;
                if ((StickerManagementActivity.this != null) && (!activity_destruido)) {
                    preguntar_valorar(StickerManagementActivity.this);
                }
            }
        }.start();
    }

    public static void preguntar_valorar(Activity activity){
        if(activity!=null){
            boolean ya_votado =storePreferences.getBoolean(PLApplication.getAppContext(),"ya_votado");
            // Offered only when the app has not been rated, no prompt is open, and the count is at
            // most 7; counts 0 through 7 allow eight prompts per process.
            if ((!ya_votado)  && (!estamos_mostrando_votar)&&(cuantas_veces_mostrado_votar<=7)) {
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(activity);
                alertDialogBuilder.setMessage(R.string.quieres_valorar_app);
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreeing stores that the app was rated, so the prompt never shows again,
                        // and then opens the rating page.
                        storePreferences.setBoolean(PLApplication.getAppContext(), "ya_votado", true);
                        mostrar_valorar();
                        dialog.dismiss();
                        estamos_mostrando_votar=false;
                    }
                });
                alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        estamos_mostrando_votar=false;
                    }
                });
                // Back or a tap outside closes the prompt as "no" does.
                alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        estamos_mostrando_votar=false;
                    }
                });
                android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                estamos_mostrando_votar=true;
                cuantas_veces_mostrado_votar++;
            }
        }
    }
    public static void mostrar_valorar(){
        MUAndroid.rateApp(PLApplication.getAppContext());
    }

    private String saveImage(View v){
        // The selection is cleared and the watermark shown before the container is rendered, so
        // the watermark is in the file but not on screen afterwards.
        deselect_sticker();
        if(put_watermark)img_watermark.setVisibility(View.VISIBLE);
        rl.invalidate();
        rl.requestLayout();


        rl.buildDrawingCache();

        String album_name=getResources().getString(R.string.app_name);
        // File name is IMG_ plus a whole number from 0 to 1000, so names can repeat between saves.
        long rand= Math.round(Math.random()*1000);
        final String rand_string = Long.toString(rand);


        Bitmap bitmap= rl.getDrawingCache();
        if(!vertical){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // A landscape capture is turned back by -90 degrees so the saved image has its
            // original orientation.
            matrix.postRotate(-screen_rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true); // rotating bitmap
        }

        // The returned path can be null; both callers treat null as a failed save or share.
        String ruta=MUImage.saveImage(getApplicationContext(),bitmap,album_name,"IMG_"+rand_string+".jpg");

        if(put_watermark) {
            img_watermark.setVisibility(View.INVISIBLE);
        }

        // Unlike the share timer this one is not restarted on resume, so leaving the screen within
        // ten seconds drops the prompt.
        countDownTimerSave = new CountDownTimer( 10000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                if ((StickerManagementActivity.this != null) && (!activity_destruido)) {
                    preguntar_valorar(StickerManagementActivity.this);
                }
            }
        }.start();
        return ruta;
    }

    @Override
    public void onBackPressed() {
        // Unsaved work asks for confirmation and finishes only on OK; after a save, back behaves
        // normally.
        if(!already_saved) {
            android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(R.string.quieres_salir_imagen);
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            android.app.AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        else{
            super.onBackPressed();
        }

        }
    long clicked_time_background;
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Background touches: the down time is kept, and the container returns true so it keeps
        // getting the rest of the gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                clicked_time_background=System.currentTimeMillis();
                Log.d("Estado Mng", "ACTION_DOWN");

                break;

            // ACTION_UP falls through to the pointer-up handling; an up within 300 ms of the down,
            // say after 120 ms, counts as a tap and deselects the sticker.
            case MotionEvent.ACTION_UP:
                Log.d("Estado Mng", "ACTION_UP");
            case MotionEvent.ACTION_POINTER_UP:
                // A short press on the background counts as a click
                Log.d("Estado Mng", "ACTION_POINTER_UP");
                if( (System.currentTimeMillis()-clicked_time_background)<300){
                    Log.d("Estado Mng", "UP its sticker_activity click");
                    deselect_sticker();
                    return false;
                }
                break;

        }

        return true;
    }
    @Override
    public void onPause(){
        super.onPause();
        // Marked as gone while paused so pending timers and prompts do not act on a hidden screen.
        activity_destruido=true;
        if (countDownTimerSave!=null)countDownTimerSave.cancel();
        if (countDownTimerShare!=null)countDownTimerShare.cancel();
    }

    @Override
    public void onResume(){
        super.onResume();
        activity_destruido=false;
        // Sharing pauses this activity for the chooser, so the prompt promised after a share is
        // timed again on return.
        if (countDownTimerShare!=null)countDownTimerShare.start();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        activity_destruido=true;
        if(in_apps_helper!=null)
            in_apps_helper.destroy();
        if (countDownTimerSave!=null)countDownTimerSave.cancel();
        if (countDownTimerShare!=null)countDownTimerShare.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // When request 100 is granted, the save that was tapped is retried with the stored
            // button view; a refusal or empty result does nothing.
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(auxView!=null)
                        save(auxView);
                }
                return;
            }
        }
    }

    public void remove_ads(){
        // Also clears the static flag in StickerActivity and removes its banner, then takes this
        // screen's banner and no-ads button out of the layout for good.
        mostrar_anuncios=false;
        StickerActivity.mostrar_anuncios=false;
        StickerActivity.remove_ad_banner();
        LinearLayout l = (LinearLayout) findViewById(R.id.banner_small);
        if(l!=null)
            ((ViewGroup)l.getParent()).removeView(l);
        if (fabNoAds!=null) {
            fabNoAds.setVisibility(View.GONE);
            ((ViewGroup)fabNoAds.getParent()).removeView(fabNoAds);
        }
    }
}
