/*
 * Holds the full-size image view and the background container of one viewer row, looked up once at
 * creation so that binding code can set them without searching the row again.
 */
package drarorel.valdano.com.temaplatestickers.View.gallery_stickers.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import drarorel.valdano.com.temaplatestickers.R;

public class ViewerlHolder extends RecyclerView.ViewHolder {
    public ImageView img_viewer = null;
    public LinearLayout background = null;
    public ViewerlHolder(View itemView) {
        super(itemView);
        img_viewer = (ImageView) itemView.findViewById(R.id.img_viewer);
        background = (LinearLayout) itemView.findViewById(R.id.item_background_viewer);
    }
}
