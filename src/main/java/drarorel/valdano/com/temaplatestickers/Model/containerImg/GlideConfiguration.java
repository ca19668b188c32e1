/*
 * Glide module that decodes images as RGB_565, using 2 bytes per pixel instead of the 4 of
 * ARGB_8888. It caps the bitmap pool and the memory cache at 1 MiB each and the disk cache in
 * internal storage at 2 MiB.
 */
package drarorel.valdano.com.temaplatestickers.Model.containerImg;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * Fixed sizes for Glide's bitmap pool, memory cache and disk cache.
 */
public class GlideConfiguration implements GlideModule {
    private final int  SIZE_POOL = 1048576;
    private final int  SIZE_CACHE = 1048576;
    private final int  SIZE_DISK_CACHE = 2097152;//1048576 * 2

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // An image of 500×500 takes about 500 KB in RGB_565, so two such bitmaps fill the 1 MiB
        // memory cache.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        builder.setBitmapPool(new LruBitmapPool(SIZE_POOL));
        builder.setMemoryCache(new LruResourceCache(SIZE_CACHE));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, SIZE_DISK_CACHE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
