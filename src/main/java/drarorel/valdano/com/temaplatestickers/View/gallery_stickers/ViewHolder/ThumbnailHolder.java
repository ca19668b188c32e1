/*
 * Holds the thumbnail image and the background container of one strip row, found once when the row
 * is created so that binding can reach them directly.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import drarorel.valdano.com.temaplatestickers.R;

public class ThumbnailHolder extends RecyclerView.ViewHolder{
    public ImageView thumbnail = null;
    public LinearLayout background = null;
    public ThumbnailHolder(View itemView) {
        super(itemView);

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        background = (LinearLayout) itemView.findViewById(R.id.item_background);
    }
}
