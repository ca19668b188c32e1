/*
 * A text sticker: a TextView whose drags, pinches and taps go through a ViewTouch, and whose short
 * tap opens an options dialog to edit its text, colour and font. init is run by every constructor.
 * It sets the default look and installs the tap handler. That handler packs the current text, the
 * colour as a hex string and the font asset path into the dialog arguments, gives the dialog a
 * back reference and shows it on fm. It then sets listener_dialog_options, which the dialog's OK
 * button calls to apply the chosen values back to this view. The dialog rebuilds its colour
 * highlight and font choice from those arguments and from a colour table in its layout.
 */
package drarorel.valdano.com.temaplatestickers.View.viewTouch;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GesturePoint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import drarorel.valdano.com.temaplatestickers.PLApplication;
import drarorel.valdano.com.temaplatestickers.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextViewTouch extends TextView implements View.OnTouchListener{

    /**
     * Created in init; it is public so owners can attach selection listeners or call rotate and
     * ChangeFlip on it.
     */
    public ViewTouch viewTouch = null;
    private ArrayList<GesturePoint> gestureList = new ArrayList<>();

    /**
     * Asset path of the typeface in use; it is sent to the dialog as initial_font and replaced by
     * the font returned on OK.
     */
    private String current_assets_font = "fonts/impact.otf";

    /**
     * Must be set by the owner before the first short tap, because the tap handler shows the
     * dialog through it.
     */
    public FragmentManager fm = null;
    /**
     * Replaced on each tap, right after the dialog is shown; the dialog's OK button reaches it
     * through its text_view reference.
     */
    DialogOptionsTextListener listener_dialog_options = null;


    public TextViewTouch(Context context) {
        super(context);

        init();
    }

    public TextViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TextViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

    }

    /**
     * Order matters: viewTouch must exist before its click_listener is assigned below. Text starts
     * at 40 sp, coloured from R.color.text_white, in current_assets_font loaded from the
     * application's assets.
     */
    public void init() {

        this.setOnTouchListener(this);

        viewTouch = new ViewTouch(this);

        setClickable(true);
        setFocusable(true);

        setTextColor(getResources().getColor(R.color.text_white));

        Typeface tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), current_assets_font);

        setTypeface(tf);

        this.setFocusableInTouchMode(true);
        this.setTextSize(40f);//Default text size

        // ViewTouch calls this on an ACTION_UP that comes within 300 ms of the last ACTION_DOWN,
        // even if the finger moved in between.
        viewTouch.click_listener = new ViewTouch.ViewClickTouchListener() {
            @Override
            public void onClick() {

                Log.d("TEXT clicked", "Tesct clicked");

                //Launch Dialog
                DialogOptionsText di  = new DialogOptionsText();
                Bundle args = new Bundle();
                args.putString("initial_text", getText().toString());
                // toHexString of the ARGB int gives lowercase hex without leading zeros, e.g.
                // 0xFF00FF00 becomes "ff00ff00"; the dialog matches its colour buttons in the same
                // form.
                args.putString("initial_color", Integer.toHexString(getCurrentTextColor()));
                args.putString("initial_font", current_assets_font);

                di.setArguments(args);
                // A direct field rather than an argument, so only this instance is called back; a
                // rebuilt dialog lacks it.
                di.text_view = TextViewTouch.this;

                di.show(fm, " ");

                listener_dialog_options = new DialogOptionsTextListener() {
                    @Override
                    public void onClose(String new_text, String new_color, String new_font) {

                        // The font is stored first so the next dialog opens with it as
                        // initial_font.
                        current_assets_font = new_font;

                        setText(new_text);

                        // new_color is the text of the chosen colour button and must be a string
                        // Color.parseColor accepts; if no button was chosen it is null and the
                        // colour stays as it was.
                        if (new_color != null)
                            setTextColor(Color.parseColor(new_color));

                        Typeface tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), new_font);

                        setTypeface(tf);

                    }
                };

            }
        };
    }

    /**
     * Returns false even though ViewTouch handled the event, so TextView's own onTouchEvent still
     * runs and keeps its focus and click behaviour.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        viewTouch.onTouch(v,event);

        return false;
    }


    /**
     * Static, so the framework can rebuild it; it reaches text_view's listener_dialog_options when
     * OK is pressed. A rebuilt dialog has no text_view, and its OK only closes it.
     */
    public static class DialogOptionsText extends DialogFragment implements DialogInterface.OnClickListener{

        TextViewTouch text_view = null;
        private View root_v = null;

        /**
         * Filled from the arguments in onCreate; init_color is matched against each colour button
         * and init_font against each font path.
         */
        String init_text = "";
        String init_color = "";
        String init_font = "";

        /**
         * Every colour button found in the table, kept so that a colour tap can clear the
         * highlight on all of them.
         */
        ArrayList<Button> buttons = new ArrayList<Button>();

        /**
         * Maps radio button id to font asset path; filled in onCreateView and read by the OK
         * handler.
         */
        HashMap<Integer, String> fonts = new HashMap<Integer, String>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The tap handler sets these arguments before show, and the framework keeps them, so a
            // rebuilt dialog reads the same values.
            init_text = getArguments().getString("initial_text");
            init_color = getArguments().getString("initial_color");
            init_font = getArguments().getString("initial_font");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_text_options, container, false);

            // Cancelling by touching outside or by Back skips the OK handler, so the text view
            // keeps its text, colour and font.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);

            EditText e = (EditText)rootView.findViewById(R.id.edit_text_text);
            e.setText(init_text);

            Button ok = (Button)rootView.findViewById(R.id.info_ok_button);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    EditText e = (EditText)rootView.findViewById(R.id.edit_text_text);
                    String new_text = e.getText().toString();

                    // Set by textOptionsColorOnClick, either from a tap or from the callOnClick
                    // made while the colour table is built.
                    String new_color = selected_color;//default or selected color

                    String new_font = "";

                    RadioGroup rg1 = (RadioGroup)rootView.findViewById(R.id.text_font_selector);
                    // -1 means no font radio is checked; new_font then stays empty.
                    if(rg1.getCheckedRadioButtonId()!=-1){
                        int id= rg1.getCheckedRadioButtonId();
                        // The font is looked up by radio id in fonts.
                        new_font = fonts.get(id);

                    }

                    if (text_view != null)
                        text_view.listener_dialog_options.onClose(new_text, new_color, new_font);

                    getDialog().dismiss();
                }
            });

            /**
             * Color selector
             */
            root_v = rootView;
            // The layout must be a TableLayout of TableRows whose cells are RelativeLayouts
            // holding a Button as their first child; any other child makes the casts below throw
            // ClassCastException.
            TableLayout tableLayout = (TableLayout) rootView.findViewById(R.id.table_color_list);
            int t = tableLayout.getChildCount();

            for(int i=0;i<t;i++){
                TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
                int t2 = tableRow.getChildCount();

                for(int j=0;j<t2;j++){

                    RelativeLayout rl = (RelativeLayout) tableRow.getChildAt(j);
                    Button b = (Button) rl.getChildAt(0);

                    // Each button is identified by its text colour, in the same hex form as
                    // initial_color.
                    String button_color = Integer.toHexString(b.getCurrentTextColor());
                    buttons.add(b);

                    b.setOnClickListener(textOptionsColorOnClick);

                    // callOnClick runs textOptionsColorOnClick, which highlights this button and
                    // sets selected_color from its label, so the dialog opens with the current
                    // colour chosen.
                    if (init_color.equals(button_color)){
                        b.callOnClick();
                    }
                }
            }

            // Each of the six font radios below gets its label, its own typeface as a preview and
            // an entry in fonts; the comparison with init_font decides whether it starts checked.
            Typeface tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/impact.otf");
            RadioButton rb = (RadioButton)rootView.findViewById(R.id.text_font_1);
            rb.setText("Impact");
            rb.setTypeface(tf);
            if(init_font=="fonts/impact.otf"){
                rb.setChecked(true);
            }
            fonts.put(rb.getId(),"fonts/impact.otf");

            tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/roboto.ttf");
            RadioButton rb1 = (RadioButton)rootView.findViewById(R.id.text_font_2);
            rb1.setText("Roboto");
            rb1.setTypeface(tf);
            if(init_font=="fonts/roboto.ttf"){
                rb1.setChecked(true);
            }
            fonts.put(rb1.getId(),"fonts/roboto.ttf");

            tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/arial.otf");
            RadioButton rb2 = (RadioButton)rootView.findViewById(R.id.text_font_3);
            rb2.setText("Arial");
            rb2.setTypeface(tf);
            if(init_font=="fonts/arial.otf"){
                rb2.setChecked(true);
            }
            fonts.put(rb2.getId(),"fonts/arial.otf");

            tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/comic_sans.ttf");
            RadioButton rb3 = (RadioButton)rootView.findViewById(R.id.text_font_4);
            rb3.setTypeface(tf);
            rb3.setText("Comic Sans");
            if(init_font=="fonts/comic_sans.ttf"){
                rb3.setChecked(true);
            }
            fonts.put(rb3.getId(),"fonts/comic_sans.ttf");

            tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/lobster.otf");
            RadioButton rb4 = (RadioButton)rootView.findViewById(R.id.text_font_5);
            rb4.setTypeface(tf);
            rb4.setText("Lobster");
            if(init_font=="fonts/lobster.otf"){
                rb4.setChecked(true);
            }
            fonts.put(rb4.getId(),"fonts/lobster.otf");

            tf = Typeface.createFromAsset(PLApplication.getAppContext().getAssets(), "fonts/oldlondon.otf");
            RadioButton rb5 = (RadioButton)rootView.findViewById(R.id.text_font_6);
            rb5.setTypeface(tf);
            rb5.setText("Thug Life");
            if(init_font=="fonts/oldlondon.otf"){
                rb5.setChecked(true);
            }
            fonts.put(rb5.getId(),"fonts/oldlondon.otf");

            return rootView;
        }

        /**
         * Label of the last chosen colour button, passed on as new_color; it stays null until a
         * button is chosen.
         */
        String selected_color =null;
        /**
         * Clears the border from the parent cell of every button, then borders the tapped button's
         * cell, so only that cell is highlighted.
         */
        private View.OnClickListener textOptionsColorOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                for(int i=0;i<buttons.size();i++){
                    RelativeLayout rl = (RelativeLayout)buttons.get(i).getParent();
                    rl.setBackgroundResource(0);

                }
                Button b = (Button)v;

                // The label is what reaches setTextColor in TextViewTouch, while matching on open
                // uses the text colour; both must name the same colour for a reopened dialog to
                // show the current choice.
                String color = (String)b.getText();

                selected_color = color;

                RelativeLayout rl = (RelativeLayout)b.getParent();
                rl.setBackgroundResource(R.drawable.border);

            }
        };

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }

    /**
     * A new implementation is made on each tap in init; onClose gets the edited text, the colour
     * label or null, and the font asset path.
     */
    public interface DialogOptionsTextListener {
        public abstract void onClose(String new_text, String new_color, String new_font);
    }
}
