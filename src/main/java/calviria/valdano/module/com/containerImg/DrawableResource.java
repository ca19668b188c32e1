/*
 * Wraps one image source (a web address string, a Uri or a resource id) and loads it with Glide,
 * either into views or synchronously as a bitmap or file. Each constructor records its source and
 * calls applyTo, which builds one fitCenter bitmap request and keeps it in mBitmapReq. The draw
 * methods and the target-taking getBitmap use that shared request, cloning it in the draw methods,
 * and clear the view when there is none. The blocking methods build fresh requests from the stored
 * source and kept context, wait on the result, and return null on failure.
 */
package calviria.valdano.module.com.containerImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DrawableResource {

    private String mUrl = null;
    /**
     * Starts at -1, which getBitmap and getThumbnailBitmap treat as having no resource id.
     */
    private int mResId = -1;
    private Uri mUri = null ;
    /**
     * Built once by applyTo and null when no source applies; the draw methods clone it before
     * adding their own options.
     */
    private BitmapRequestBuilder mBitmapReq = null;
    /**
     * Kept for the blocking loads, which build new requests long after construction.
     */
    private Context myContext;

    public DrawableResource(Context context, int resId) {
        mResId = resId;
        applyTo(context);
    }

    public DrawableResource(Context context, Uri uri) {
        mUri = uri;
        applyTo(context);
    }

    public DrawableResource(Context context, String url) {
        mUrl = url;
        applyTo(context);
    }

    /**
     * Checks the sources in the order string, Uri, resource id and uses the first one set; a
     * resource id of 0 gives no request.
     */
    private void applyTo(Context context) {
        myContext = context;

        if (mUrl != null) {
            mBitmapReq = Glide.with(myContext)
                    .load(mUrl)
                    .asBitmap()
                    .fitCenter();
        }else if(mUri != null){
            mBitmapReq = Glide.with(myContext)
                    .load(mUri)
                    .asBitmap()
                    .fitCenter();
        }else if (mResId != 0) {
            mBitmapReq = Glide.with(myContext)
                    .load(mResId)
                    .asBitmap()
                    .fitCenter();
        } else
            mBitmapReq = null;
    }

    /**
     * Downloads the source at original size and returns the cached file.
     * @return the cached file, or null if there is no URL or URI or the download fails
     */
    public File downloadFile() {
        File toReturn = null;
        Uri uri;
        // A resource-id source has no download path and returns null here.
        if (mUrl != null )
            uri = Uri.parse(mUrl);
        else
            if(mUri!= null)
                uri = mUri;
        else
            return null;

        // downloadOnly at original size caches the unscaled source, and get() blocks the calling
        // thread until it finishes.
        Future<File> future = Glide.with(myContext)
                .load(uri)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            toReturn = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally yields toReturn, still null if get failed, and discards any
            // exception thrown in the try.
            return toReturn;
        }
    }


    /**
     * Builds a fresh request instead of using mBitmapReq and blocks until the full-size bitmap is
     * decoded; returns null when no source is set or the load is interrupted or fails.
     */
    public Bitmap getBitmap(){
        try {
            if (mUrl != null) {
                return Glide.with(myContext)
                        .load(mUrl)
                        .asBitmap()
                        .fitCenter()
                        .into(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                        .get();
            } else if (mUri!=null){
                return Glide.with(myContext)
                        .load(mUri)
                        .asBitmap()
                        .fitCenter()
                        .into(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                        .get();
            }else if (mResId != -1) {
                return Glide.with(myContext)
                        .load(mResId)
                        .asBitmap()
                        .fitCenter()
                        .into(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                        .get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the bitmap into the given target; with no request the target's view is cleared, as
     * the draw methods do.
     * @param c
     */
    public void getBitmap(BitmapImageViewTarget c){
        // The fallback clears the target's view, so the target must wrap an ImageView.
        if (mBitmapReq != null)
            mBitmapReq.into(c);
        else
            c.getView().setImageBitmap(null);
    }

    /**
     * Fits the image in a size by size box while keeping its aspect ratio: size 200 with an 800 by
     * 400 source gives 200 by 100. Blocks like getBitmap and returns null on failure or with no
     * source.
     */
    public Bitmap getThumbnailBitmap(int size){
        Bitmap bitmapToReturn = null;
        try {
            if (mUrl != null) {
                bitmapToReturn = Glide.with(myContext)
                        .load(mUrl)
                        .asBitmap()
                        .fitCenter()
                        .into(size,size)
                        .get();
            } else if (mUri!=null){
                bitmapToReturn = Glide.with(myContext)
                        .load(mUri)
                        .asBitmap()
                        .fitCenter()
                        .into(size,size)
                        .get();
            }else if (mResId != -1) {
                bitmapToReturn = Glide.with(myContext)
                        .load(mResId)
                        .asBitmap()
                        .fitCenter()
                        .into(size,size)
                        .get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            bitmapToReturn=null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            bitmapToReturn=null;
        }
        return bitmapToReturn;
    }

    public void drawThumbnail(ImageView imageView) {
        // The 0.1f thumbnail first shows a tenth-size version while the full image loads. Each
        // draw works on a clone, so its settings don't stay on the shared request.
        if (mBitmapReq != null)
            mBitmapReq.clone().thumbnail(0.1f)
                    .centerCrop()
                    .into(imageView);
        else
            imageView.setImageBitmap(null);
    }

    /**
     * Keeps the fitCenter from the base request and adds only the tenth-size thumbnail.
     */
    public void draw(ImageView imageView) {
        if (mBitmapReq != null)
            mBitmapReq.clone().thumbnail(0.1f)
                    .into(imageView);
        else
            imageView.setImageBitmap(null);
    }

    /**
     * The placeholder shows in the view until the thumbnail or the full image arrives.
     */
    public void draw(ImageView imageView, Drawable placeHolder) {
        if (mBitmapReq != null)
            mBitmapReq.clone()
                    .placeholder(placeHolder)
                    .thumbnail(0.1f)
                    .into(imageView);
        else
            imageView.setImageBitmap(null);
    }

    /**
     * The error drawable is shown in place of the image if the load fails.
     */
    public void draw(ImageView imageView, Drawable placeHolder, Drawable error) {
        if (mBitmapReq != null)
            mBitmapReq.clone()
                    .placeholder(placeHolder)
                    .error(error)
                    .thumbnail(0.1f)
                    .into(imageView);
        else
            imageView.setImageBitmap(null);
    }

    /**
     * Applies the transformation to a clone of the shared request, with no thumbnail step.
     */
    public void draw(ImageView imageView, BitmapTransformation bt) {
        if (mBitmapReq != null)
            mBitmapReq.clone().transform(bt).into(imageView);
        else
            imageView.setImageBitmap(null);
    }

}
