package calviria.valdano.module.com.containerImg;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

/**
 * Stores only the source; each getPicture call builds a new DrawableResource from it.
 */
public class PLImage implements Profile, Serializable {

    /**
     * Neither Context nor Uri can be serialized: the context is not kept and the Uri is kept as
     * its string.
     */
    private transient Context mContext;
    private String mUrl=null;
    private int mResId;
    private String mUri = null ;

    public PLImage(Context context, int resId){
        mContext=context;
        mResId=resId;
    }

    public PLImage(Context context, String url){
        mContext=context;
        mUrl=url;
    }

    public PLImage(Context context, Uri uri){
        mContext=context;
        mUri= uri != null ? uri.toString() : null;
    }

    /**
     *  Si devuelve el URL estamos con el get Picture
     */
    @Override
    public String getName() {
        return mUrl;
    }

    @Override
    public DrawableResource getPicture() {
        return mUrl != null ?
                new DrawableResource(mContext, mUrl) :
                mUri!= null ? new DrawableResource(mContext, Uri.parse(mUri)) : new DrawableResource(mContext, mResId);
    }
}
