/*
 * Image view that hands all of its touch handling to a ViewTouch built in every constructor, so
 * drags, pinches and short taps move, scale, rotate and click the image.
 */
package drarorel.valdano.com.temaplatestickers.View.viewTouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView implements View.OnTouchListener{

    //View Touch
    public ViewTouch viewTouch = null;

    public ImageViewTouch(Context context) {
        super(context);

        setOnTouchListener(this);

        viewTouch = new ViewTouch(this);

    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);

        viewTouch = new ViewTouch(this);

    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOnTouchListener(this);

        viewTouch = new ViewTouch(this);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // ViewTouch.onTouch always returns true, so the event is consumed here and ImageView's own
        // onTouchEvent never sees it.
        return viewTouch.onTouch(v,event);
    }
}
