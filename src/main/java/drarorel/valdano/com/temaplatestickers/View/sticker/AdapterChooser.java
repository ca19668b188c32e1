/*
 * Lists the apps that can handle a set of intents, one row per intent, with each app's icon and
 * label looked up in the package manager by the intent's package. The intents live in this class's
 * own field and getCount reads that field, so the superclass storage passed to super stays empty
 * and the row count follows the given list. getView inflates a new row on every call and does not
 * reuse convertView.
 */
package drarorel.valdano.com.temaplatestickers.View.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import java.util.List;

public class AdapterChooser extends ArrayAdapter<List<Intent>> {
    final int layoutResourceId;
    Context context;
    List<Intent> list = null;

    public AdapterChooser(Context context, int layoutResourceId, List<Intent> list) {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent i;
        View row = null;
        row = inflater.inflate(layoutResourceId, parent, false);
        final ImageView img = (ImageView) row.findViewById(R.id.gccl_icon);
        TextView textView = (TextView) row.findViewById(R.id.gccl_app_name);


        PackageManager pm = context.getPackageManager();
        // position indexes the held list directly, matching the count given by getCount.
        i = list.get(position);
        try {
            ApplicationInfo appInfo = null;
            // Throws NameNotFoundException when the package is not installed; the catch then
            // returns the row without an icon or label set.
            appInfo = pm.getApplicationInfo(i.getPackage(), 0);
            Drawable dr = pm.getApplicationIcon(appInfo);
            String app_name = pm.getApplicationLabel(appInfo).toString();
            //set data
            img.setImageDrawable(dr);
            // The sizing is posted so it runs once the row is attached and has layout params. For
            // example, a 1080x1920 screen gives width 540 and height 1920/7 = 274, which is capped
            // at 150.
            img.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = img.getLayoutParams();
                    int w = PLApplication.getResourcesPL().getDisplayMetrics().widthPixels;
                    int h = PLApplication.getResourcesPL().getDisplayMetrics().heightPixels;
                    int new_h = h / 7;
                    int new_w = w / 2;
                    if(new_h>150)
                        new_h = 150;
                    lp.width = new_w;
                    lp.height = new_h;
                    img.setLayoutParams(lp);
                }
            });

            textView.setText(app_name);



        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return row;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
