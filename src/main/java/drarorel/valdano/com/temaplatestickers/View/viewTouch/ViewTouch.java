/*
 * Turns raw touch events on one view into moves, pinch scaling, pinch rotation and short-tap
 * clicks, and applies them through the view's translation, scale and rotation properties. A host
 * view forwards each event to onTouch, which runs a small mode machine. One finger drags, a second
 * finger switches to pinch, and lifting back to one finger keeps dragging from where the view now
 * sits. Scale and rotation build up in accum_scale and accum_rotate across gestures. reset_data
 * clears the per-gesture samples and re-reads the view's current translation into offset. rotate
 * and ChangeFlip change the same accumulated state from outside, so later pinches continue from
 * what is shown.
 */
package drarorel.valdano.com.temaplatestickers.View.viewTouch;

import android.gesture.GesturePoint;
import android.gesture.GestureUtils;
import android.gesture.OrientedBoundingBox;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ViewTouch {
    private int idView = -1;
    private View v=null;

    /**
     * Holds two points per pinch move, pointer 0 then pointer 1, both shifted by offset;
     * reset_data clears it at every gesture boundary.
     */
    private ArrayList<GesturePoint> gestureList =  new ArrayList<GesturePoint>();
    /**
     * Minimum change in box width that counts as a scale sample; at 0, any change counts.
     */
    private float umbra_dist = 0f;

    /**
     * Multiplies each applied step, e.g. a change in width ratio of 0.1 grows accum_scale by 0.3.
     */
    private int speed = 3;
    /**
     * Number of consecutive samples in one direction needed before a scale or rotation step is
     * applied.
     */
    private int umbral_Up_Down = 2;
    private int umbral_Left_Rigth =2;

    /**
     * Ratio and angle of the previous pinch sample; 0 means not yet set, and reset_data puts both
     * back to 0.
     */
    private double last_scale = 0;
    private double last_rotate = 0;

    /**
     * Scale and rotation kept across gestures; pinching never takes scale below 0.05.
     */
    private float accum_scale = 1f;
    private float accum_rotate = 0f;

    /**
     * Direction votes for scale, and below for rotation; each is cleared once a step is applied or
     * both sides have votes.
     */
    private int directionUp = 0;
    private int directionDown = 0;

    private int rotateLeft = 0;
    private int rotateRight = 0;

    /**
     * Either 1 or -1; it multiplies scaleX and rotation, so a flipped view is mirrored and turns
     * the other way on screen.
     */
    private float flip = 1f;

    private float offset_zoom_X = 0;
    private float offset_zoom_Y = 0;

    private int additional_rotation = 0;

    public ViewTouch(View v){
        this.v=v;
    }

    // We can be in one of these states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ONE_FINGUER = 2;
    private static final int DRAG_ONE_FINGUER = 3;

    /**
     * NONE becomes DRAG on the first finger. DRAG or DRAG_ONE_FINGUER becomes ZOOM on a second
     * finger. ZOOM becomes DRAG_ONE_FINGUER when a move arrives with one pointer left, and any
     * mode returns to NONE on the final lift.
     */
    private int mode = NONE;
    /**
     * Time of the latest ACTION_DOWN, used for the 300 ms tap test.
     */
    private long clicked_time = 0;
    private MotionEvent last_motion = null;

    /**
     * start0 is the down point in view coordinates, and startOffset is its gap to the raw screen
     * point; their sum is the down point on screen.
     */
    private PointF start0 = new PointF();
    private PointF startOffset = new PointF();
    /**
     * Translation the view had when the current gesture phase began, as set by reset_data.
     */
    private PointF offset = new PointF();

    public interface ViewSelectedTouchListener {
        public abstract void onSelectedView(View v);
    }

    public interface ViewDeSelectedTouchListener {
        public abstract void onDeSelectedView(View v);
    }

    public interface ViewClickTouchListener {
        public abstract void onClick();
    }

    /** Listener for View action */
    public ViewSelectedTouchListener selected_listener = null;
    public ViewDeSelectedTouchListener deselected_listener = null;
    public ViewClickTouchListener click_listener = null;

    /**
     * Parameter for activate this touch view
     */
    public boolean touchable = true;

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean onTouch(View v, MotionEvent event) {

        // When touch is off, events are still consumed, but nothing moves and no listener fires.
        if(touchable==false){
            return true;
        }

        last_motion = event;

        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {

            case MotionEvent.ACTION_DOWN:

                clicked_time = System.currentTimeMillis();

                // Only the first finger anchors the drag and reports selection.
                if (mode == NONE){
                    start0.set(event.getX(), event.getY());
                    startOffset.set(event.getRawX()-event.getX(),event.getRawY()-event.getY());
                    mode = DRAG;

                    if (selected_listener != null) {
                        selected_listener.onSelectedView(v);
                    }

                }

                Log.d("Estado", "ACTION_DOWN");
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // From DRAG, the drag keeps its first anchor; from DRAG_ONE_FINGUER, the anchor
                // and offset are taken afresh from pointer 0 so the view does not jump.
                if (event.getPointerCount() == 2 && mode == DRAG) {
                    mode = ZOOM;
                }else if (event.getPointerCount() == 2 && mode == DRAG_ONE_FINGUER) {
                    start0.set(event.getX(), event.getY());
                    startOffset.set(event.getRawX()-event.getX(),event.getRawY()-event.getY());
                    mode = ZOOM;
                    reset_data(v);
                }

                Log.d("Estado", "ACTION_POINTER_DOWN");

                break;

            case MotionEvent.ACTION_UP:

                // Any lift within 300 ms of the last ACTION_DOWN counts as a click, however far
                // the finger moved.
                if(System.currentTimeMillis()-clicked_time<300){

                    if(click_listener != null){
                        click_listener.onClick();
                    }

                }

                if (deselected_listener != null) {
                    deselected_listener.onDeSelectedView(v);
                }

                // Falls through: lifting the last finger also ends the gesture

            case MotionEvent.ACTION_POINTER_UP:
                // getPointerCount still counts the finger being lifted. With two fingers pinching,
                // lifting one gives 2, so the mode stays ZOOM until a one-pointer move switches to
                // DRAG_ONE_FINGUER; with three fingers it gives 3 and ends in NONE.
                if (event.getPointerCount() == 2 && mode == ZOOM) {
                    mode = ZOOM;
                }else{
                    mode = NONE;
                }

                // Rereads offset from the view's current position and clears the pinch samples, so
                // the next phase starts from what is on screen.
                reset_data(v);

                Log.d("Estado", "ACTION_POINTER_UP");

                break;

            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture: it ends as a lift does, but is no tap.
                if (deselected_listener != null) {
                    deselected_listener.onDeSelectedView(v);
                }
                mode = NONE;
                reset_data(v);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("Estado", "ACTION_MOVE");

                // Re-anchoring to the remaining finger here, after reset_data at the pointer lift,
                // keeps the view from following the lifted finger's track.
                if (mode == ZOOM  && event.getPointerCount() == 1) {
                    start0.set(event.getX(), event.getY());
                    startOffset.set(event.getRawX()-event.getX(),event.getRawY()-event.getY());
                    mode = DRAG_ONE_FINGUER;
                    Log.d("Estado", "ONE_FINGUER");
                }

                if (mode == ZOOM || mode == DRAG || mode == DRAG_ONE_FINGUER) {

                    // Gives the screen distance moved since the anchor, e.g. a down at local
                    // (10,20) and raw (110,220) makes startOffset (100,200); a move to raw
                    // (130,225) then gives (20,5), which is added to offset.
                    float nextX = startOffset.x + start0.x;
                    float nextY = startOffset.y + start0.y;

                    nextX = event.getRawX() - nextX;
                    nextY = event.getRawY() - nextY;

                    float setX = offset.x + nextX;
                    float setY = offset.y + nextY;

                    v.setTranslationX(setX);
                    v.setTranslationY(setY);


                }

                // Each pinch step compares the newest pointer pair with the first pair of this
                // gesture, so scale and rotate are totals since the gesture began, while accum_*
                // takes only the change from the previous sample.
                if (mode == ZOOM) {

                    v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                    //Find rotation associated
                    Rect r = new Rect();

                    v.getHitRect(r);

                    gestureList.add(new GesturePoint(event.getX(0)+offset.x,event.getY(0)+offset.y,System.currentTimeMillis()));
                    gestureList.add(new GesturePoint(event.getX(1)+offset.x,event.getY(1)+offset.y,System.currentTimeMillis()));

                    int tam_muestra = 2;

                    float scale = 1;
                    float rotate = 0;

                    // At least two moves (four points) are needed before the first comparison.
                    if(gestureList.size()>=tam_muestra*2){
                        // Latest sample against the first sample of this gesture
                        OrientedBoundingBox box1 = GestureUtils.computeOrientedBoundingBox(new ArrayList<GesturePoint>(gestureList.subList(gestureList.size()-tam_muestra, gestureList.size())));
                        OrientedBoundingBox box2 = GestureUtils.computeOrientedBoundingBox(new ArrayList<GesturePoint>(gestureList.subList(0, tam_muestra)));

                        scale = box1.width/box2.width;
                        rotate = box1.orientation-box2.orientation;
                        Log.d("Rotation", "Box1: " + box1.orientation);
                        Log.d("Rotation", "Box2: " + box2.orientation);
                        Log.d("Rotation", "Diff: " + (box1.orientation - box2.orientation)) ;

                        // The first comparison of a gesture only sets the baseline, so it adds
                        // nothing.
                        if(last_scale==0) last_scale = scale;
                        if(last_rotate==0) last_rotate = rotate;

                        // A direction must win umbral_Up_Down samples in a row. E.g. with
                        // last_scale 1.0 and no votes, samples 1.1 then 1.2 set directionUp to 1
                        // then 2, and only the second adds (1.2-1.1)*3 = 0.3 to accum_scale.
                        if(Math.abs(Math.abs(box1.width)-Math.abs(box2.width))>umbra_dist){
                            if(last_scale<=scale && directionUp<=umbral_Up_Down){
                                directionUp++;
                                // A sample in one direction takes one back from the other.
                                directionDown = directionDown<=0? 0:directionDown-1;
                            }
                            if(last_scale>scale && directionDown<=umbral_Up_Down){
                                directionDown++;
                                directionUp = directionUp<=0? 0:directionUp-1;
                            }

                            // Votes on both sides at once mean jitter, so both are dropped.
                            if(directionDown>0 && directionUp>0){
                                directionUp = 0;
                                directionDown = 0;
                            }

                            if((directionUp>=umbral_Up_Down && last_scale<scale) || (directionDown>=umbral_Up_Down && last_scale>scale)){
                                directionUp = 0;
                                directionDown = 0;
                                accum_scale+=(scale-last_scale)*speed;

                                // The floor keeps pinching from shrinking the view to nothing or
                                // to a negative scale.
                                if(accum_scale<0.05f) accum_scale = 0.05f;
                            }

                            v.setScaleX(accum_scale*flip);
                            v.setScaleY(accum_scale);

                            last_scale = scale;

                        }

                        // Rotation uses the same voting with umbral_Left_Rigth, gated by a change
                        // in magnitude of more than 0.1 from the previous sample.
                        if(Math.abs(Math.abs(rotate)-Math.abs((float)last_rotate))>0.1f){
                            if(last_rotate<=rotate && rotateLeft<=umbral_Left_Rigth){
                                rotateLeft++;
                                rotateRight = rotateRight<=0? 0:rotateRight-1;
                            }
                            if(last_rotate>rotate && rotateRight<=umbral_Left_Rigth){
                                rotateRight++;
                                rotateLeft = rotateLeft<=0? 0:rotateLeft-1;
                            }

                            if(rotateRight>0 && rotateLeft>0){
                                rotateRight = 0;
                                rotateLeft = 0;
                            }

                            if ((rotateLeft>=umbral_Left_Rigth && last_rotate<rotate) || (rotateRight>=umbral_Left_Rigth && last_rotate>rotate)){
                                rotateRight = 0;
                                rotateLeft = 0;
                                accum_rotate+=(rotate-last_rotate)*speed;
                            }

                            v.setRotation(accum_rotate*flip);

                            last_rotate = rotate;


                        }

                    }//if(gestureList.size()>=tam_muestra*2)
                }
                break;
        }
        return true;
    }

    /**
     * Adds the degrees to accum_rotate and shows that angle, so the next pinch step rotates from
     * what is shown.
     */
    public void rotate(int degrees){

        v.setRotation((accum_rotate + degrees) * flip);
        v.invalidate();
        v.requestLayout();

        accum_rotate+=degrees;

    }

    /**
     * offset is the view's hit rect, corrected for growth about the centre pivot. E.g. a view laid
     * out at left 0, width 100, scaled 2 and translated 30 has a hit rect with left -20 and width
     * 200, so offset.x = -20 + (200-100)/2 = 30, which is its translation.
     */
    private void reset_data(View v){
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Rect r = new Rect();
        v.getHitRect(r);
        offset.set(r.left+((r.width()-v.getWidth())/2),r.top+((r.height()-v.getHeight())/2));

        gestureList.clear();
        last_scale = 0;
        last_rotate = 0;
    }

    /**
     * Mirrors the view horizontally and flips the sign of the shown rotation. extra_degrees is
     * added to accum_rotate only when it is positive, e.g. accum_rotate 30 with ChangeFlip(0)
     * shows scaleX -accum_scale and rotation -30.
     */
    public void ChangeFlip(int extra_degrees){
        flip*=-1;

        v.setScaleX(accum_scale*flip);
        v.setScaleY(accum_scale);

        if(extra_degrees>0){
            accum_rotate+=extra_degrees;
        }

        v.setRotation(accum_rotate*flip);

        v.invalidate();
        v.requestLayout();
    }
}
