package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import drarorel.valdano.com.temaplatestickers.R;

import java.util.List;

import calviria.valdano.module.com.containerImg.DrawableResource;
import calviria.valdano.module.com.containerImg.PLImage;

/**
 * Fills a grid with sticker apps from a list of PacakageName entries, each row showing the entry's
 * appImage drawn through PLImage and its appName. As in AdapterChooser, the row count comes from
 * the held list rather than the superclass, and every getView call inflates a fresh row.
 */
public class AdapterDownload extends ArrayAdapter<List<DownloadStickersFragment.PacakageName>> {
    final int layoutResourceId;
    Context context;
    List<DownloadStickersFragment.PacakageName> list = null;

    public AdapterDownload(Context context, int layoutResourceId, List<DownloadStickersFragment.PacakageName> list) {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DownloadStickersFragment.PacakageName i;
        View row = null;
        row = inflater.inflate(layoutResourceId, parent, false);
        final ImageView img = (ImageView) row.findViewById(R.id.gccl_icon);
        TextView textView = (TextView) row.findViewById(R.id.gccl_app_name);


        // position indexes the held list directly, so this must stay the same list that getCount
        // measures.
        i = list.get(position);
            String app_name = i.appName;
            // appImage is passed to PLImage as it stands, and PLImage turns it into a drawable for
            // the row's icon view.
            PLImage image = new PLImage(context, i.appImage);
        DrawableResource dr = image.getPicture();
        dr.draw(img);
            textView.setText(app_name);


        return row;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
