/*
 * Binds a list of image file names to thumbnail rows and marks the row at selected_item with a
 * border. Each thumbnail is decoded from GalleryViewerActivity.path joined with its name. The
 * caller changes selected_item and must refresh the affected rows itself, because nothing here
 * notifies the RecyclerView.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Adapters;

import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.Activities.GalleryViewerActivity;
import drarorel.valdano.com.temaplatestickers.View.gallery_stickers.ViewHolder.ThumbnailHolder;

import java.util.List;

public class GalleryListViewerAdapter
        extends RecyclerView.Adapter<ThumbnailHolder> {
    private List<String> list_thumbnails;
    /**
     * Starts at 0, so the first thumbnail is bordered before any selection is made.
     */
    public int selected_item = 0;
    public GalleryListViewerAdapter(List<String> list_thumbnails) {
        if(list_thumbnails==null){
            throw new IllegalArgumentException("list thumbnails must not be null");
        }
        // Keeps the caller's list itself rather than a copy, so getItemCount follows that list's
        // current size.
        this.list_thumbnails = list_thumbnails;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(
                        R.layout.list_item_thumbnail,
                        viewGroup,
                        false);
        return new ThumbnailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder thumbnailHolder, int position) {
        String uri_thumbnail = this.list_thumbnails.get(position);
        // For path "/x" and name "a.png" this decodes "/x/a.png". A failed decode yields a null
        // bitmap, which leaves the thumbnail empty.
        thumbnailHolder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(GalleryViewerActivity.path +"/"+uri_thumbnail));
        // Border and padding are cleared first because holders are recycled. Without this, a row
        // reused from a selected one would keep its border.
        thumbnailHolder.background.setBackgroundResource(0);
        thumbnailHolder.background.setPadding(0,0,0,0);
        if(selected_item == position){
            //Configure border
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    2, PLApplication.getAppContext().getResources().getDisplayMetrics());
            // px is 2 dp converted to pixels. On a display of density 3.0 this gives 6, truncated
            // to int, applied on every side inside the border drawable.
            thumbnailHolder.background.setPadding(px,px,px,px);
            thumbnailHolder.background.setBackgroundResource(R.drawable.border_text);
        }
    }

    @Override
    public int getItemCount() {
        return this.list_thumbnails.size();
    }
}
