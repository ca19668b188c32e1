/*
 * Cursor adapter behind both sticker grids. For each row, the uri column becomes a PLImage, and
 * its DrawableResource draws into the cell's image view, given the loading_spinner drawable. Cells
 * are inflated from the layout id passed to the constructor. As with any CursorAdapter, the cursor
 * needs an _id column as well as the uri column that bindView reads.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import calviria.valdano.module.com.containerImg.DrawableResource;
import calviria.valdano.module.com.containerImg.PLImage;

public class GridViewAdapter extends SimpleCursorAdapter {

    /**
     * Layout inflated for each new cell in newView.
     */
    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, Cursor data) {

        // FLAG_REGISTER_CONTENT_OBSERVER makes the grid refresh when the cursor's data changes.
        // Binding is done by hand in bindView.
        super(context, layoutResourceId, data, new String[]{ MediaStore.Images.ImageColumns._ID}, null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // newView runs only for cells that cannot be recycled. Recycled cells go straight to
        // bindView.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater.inflate(layoutResourceId, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int indexUri = cursor.getColumnIndex("uri");
        String uri = cursor.getString(indexUri);

        PLImage image = new PLImage(PLApplication.getAppContext(),uri);

        final ImageView im = (ImageView) view.findViewById(R.id.image);
        DrawableResource dr = image.getPicture();

        Drawable d;

        // getDrawable with a theme argument exists from API 21 (Lollipop). Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            d = PLApplication.getAppContext().getResources().getDrawable(R.drawable.loading_spinner,null);

        }
        else {
            d = PLApplication.getAppContext().getResources().getDrawable(R.drawable.loading_spinner);
        }

        // Each bind builds a new PLImage and spinner drawable, including on recycled cells while
        // scrolling.
        dr.draw(im,d);
    }
}
