package com.module.palmeralabs.plutil.PLUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import com.module.palmeralabs.plutil.R;

/**
 * Decides on each app launch whether to show a rate-the-app dialog, using counters and dates kept
 * in the "apprater" preferences file. app_launched counts the launch, stores the first-launch time
 * once, and shows the dialog when the wait has passed. The dialog's buttons either stop all future
 * prompts or restart the wait. The callback passed to app_launched is kept in a static field, and
 * the buttons notify it even for dialogs opened through showRateDialog directly.
 */
public class AppRater {	
	
	/**
	 * With zero, the launch-count check always passes, so only the day wait gates the prompt.
	 */
	private final static int LAUNCHES_UNTIL_PROMPT = 0;
	private final static int VAR_DAYS_UNTIL_PROMPT = 3;
	private static String APP_TITLE = "";

    private final static String FILE_PREFERENCE_NAME = "apprater";
    private final static String PARAM_LAUNCH_COUNT = "launch_count";
    private final static String PARAM_DAYS_UNTIL_PROMPT = "days_until_prompt";
	private final static String PARAM_DATE_LAUNCH = "date_firstlaunch";
    private final static String PARAM_SHOW = "donotshowagain";

	public static void app_launched(Context mContext, String app_name) {

		app_launched(mContext,null, app_name);
	}
	
	 
	
	public static void app_launched(Context mContext, DialogCallback dialogCallback, String app_name) {
		
		// Both statics are overwritten on every call, so the latest caller's callback and name
		// serve any later dialog.
		dc = dialogCallback;
		APP_TITLE = app_name;
		
	    SharedPreferences prefs = mContext.getSharedPreferences(FILE_PREFERENCE_NAME, Context.MODE_PRIVATE);
	    // Once the user picks "Rate" or "No", the dialog is never shown again.
	    if (prefs.getBoolean(PARAM_SHOW, false)) { 
	      return ; 
		}

	    Editor editor = prefs.edit();

	    
	    // Defaults to 0 until the first prompt stores 3, so on the very first launch the wait is
	    // zero and the dialog opens at once.
	    int days_until_prompt = prefs.getInt(PARAM_DAYS_UNTIL_PROMPT, 0);
	    // Increment launch counter
	    long launch_count = prefs.getLong(PARAM_LAUNCH_COUNT, 0) + 1;
	    editor.putLong(PARAM_LAUNCH_COUNT, launch_count);  


   

	    Long date_firstLaunch = prefs.getLong(PARAM_DATE_LAUNCH, 0);

	    if(date_firstLaunch == 0){
	    	date_firstLaunch = System.currentTimeMillis();
	    	editor.putLong(PARAM_DATE_LAUNCH, date_firstLaunch); 
	    }
 

	    // Wait at least n days before opening
	    if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
	    	// Example: first launch at time T stores T; after the first prompt the wait is 3 days,
	    	// 3*24*60*60*1000 = 259,200,000 ms in int arithmetic, so the dialog returns once now
	    	// >= T + 259,200,000.
	    	if (System.currentTimeMillis() >= date_firstLaunch + (days_until_prompt * 24 * 60 * 60 * 1000)) {
	    		editor.putInt(PARAM_DAYS_UNTIL_PROMPT,VAR_DAYS_UNTIL_PROMPT);
	    		// Saved before the dialog opens so the count and new wait persist even if no
	    		// button is pressed; the listener reuses this editor.
	    		editor.commit();
                showRateDialog(mContext, editor);
	    	}
	    }
	    
	    editor.commit();
	}   
		
	private static DialogCallback dc = null;
	
	public static void showRateDialog(final Context mContext, final Editor editor) {
		 
		DialogInterface.OnClickListener dialogClickListener = new   DialogInterface.OnClickListener()   {   
	    public void onClick(DialogInterface dialog, int which) {   
	    	    switch (which){   
	    	    // The negative button carries the Rate label: it opens the store page using
	    	    // APP_TITLE as package id and notifies callPositive.
	    	    case DialogInterface.BUTTON_NEGATIVE:
	    	    	//Aceptar, rate
	    	    	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_TITLE)));
	    	    	// Once rated, the dialog is not shown again.
	    	    	if(editor != null){
	    	    		editor.putBoolean(PARAM_SHOW, true);
	    	    		editor.commit();
	    	    	}
	    	        
	    	        if(dc != null){
	    	        	dc.callPositive();
	    	        }
	    	        
					break;
                // Later resets the first-launch time to now, restarting the 3-day wait.
                case DialogInterface.BUTTON_NEUTRAL:
                	//Más tarde, refresh nuevamente los días para esperar
                    if(editor != null){
                        Long date_firstLaunch = System.currentTimeMillis();
                        editor.putLong(PARAM_DATE_LAUNCH, date_firstLaunch);
                        editor.commit();
                    }

                    if(dc != null){
                        dc.callNeutral();
                    }

                    break;
	    	    // The positive button carries the No label and notifies callNegative.
	    	    case DialogInterface.BUTTON_POSITIVE:
	    	  	  	//No, no rateo
	    	    	 
	    	    	if(editor != null){
	    	    		editor.putBoolean(PARAM_SHOW, true);
	    	    		editor.commit();
	    	    	}

	    	    	if(dc != null){
                        dc.callNegative();
                    }
	    	    	
	    	        break;   
	    	    }   
	    	    }   
	    	};   
	    	    
	    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);   
	    	builder.setTitle(mContext.getResources().getString(R.string.rate_app_message_Rate_option) + " " + APP_TITLE).
	        setCancelable(false).
	        setMessage(mContext.getResources().getString(R.string.rate_app_message_dialog).replace("APP_TITLE", APP_TITLE)).
	        setNeutralButton(mContext.getResources().getString(R.string.rate_app_message_Later_option), dialogClickListener).
	        setPositiveButton(mContext.getResources().getString(R.string.rate_app_message_No_option), dialogClickListener).
	        setNegativeButton(mContext.getResources().getString(R.string.rate_app_message_Rate_option), dialogClickListener).
	        show();
	}
	  
	   
	   public interface DialogCallback{
	    	void callPositive();
            void callNeutral();
	    	void callNegative(); 
	    }
	
	
}
