package com.module.palmeralabs.plutil.PLUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class MUAlarm {
	private static final String ID_ALARMAS = "id_alarmas";
	/**
	 * Per-alarm keys get the alarm id appended; PLBootReceiver reads the same prefixes and they
	 * must stay identical.
	 */
	private static final String ALARM_TIME_STAMP = "alarm_time_stamp_";
	private static final String ALARM_INTERVAL = "alarm_interval_";
	private static final String ALARM_REPEATING = "alarm_repeating_";
	private static final String ALARM_PACKAGE_NAME = "alarm_package_name_";
	private static final String ALARM_CLASS_NAME = "alarm_class_name_";

	/**
	 * 
	 * Set un alarma para el aplicativo instalado
	 * 
	 * @param context
	 *            context de la aplicaci&oacute;n desde donde se lanza
	 * @param class_name
	 *            nombre de la clase (Service) que se ejecutar&aacute;
	 * @param time_stamp
	 *            timestamp en milisegundos y de t&iacute;po long para
	 *            programar.
	 * @param id_alarm
	 *            identificador del pending notification.
	 */
	public static void set_alarm(Context context, String class_name,
			long time_stamp, int id_alarm) {
		set_alarm(context, context.getPackageName(), class_name, time_stamp,
				id_alarm);
	}

	/**
	 * Set un alarma para un aplicativo externo
	 * 
	 * @param context
	 *            Context de la aplicaci&oacute;n que llama
	 * @param package_name
	 *            nombre del paquete que se ejecutar&aacute;
	 * @param class_name
	 *            nombre de la clase que se ejecutar&aacute;
	 * @param time_stamp
	 *            timestamp en milisegundos
	 * @param id_alarm
	 *            identificador del pending notification.
	 */
	public static void set_alarm(Context context, String package_name,
			String class_name, long time_stamp, int id_alarm) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent serviceIntent = null;
		try {
			serviceIntent = MUAndroid.getAppIntent(context, package_name,
					class_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The package can't be launched, so no alarm is registered or recorded.
			return;
		}
		PendingIntent alarmIntent = PendingIntent.getService(context, id_alarm,
				serviceIntent, 0);
		alarmManager.set(AlarmManager.RTC, time_stamp, alarmIntent);
		saveAlarms(context, id_alarm, time_stamp, -1, false, package_name, class_name);
	}

	/**
	 * Appends the id to a comma list without checking duplicates, so rescheduling the same id (for
	 * example, on every boot) grows the list: ",5,5".
	 */
	private static void saveAlarms(Context context, int id, long time_stamp, long interval, boolean repeating, String package_name, String class_name) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		String ids = sharedpreferences.getString(ID_ALARMAS, "");
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(ID_ALARMAS, ids + "," + id);
		editor.putLong(ALARM_TIME_STAMP + id, time_stamp);
		editor.putLong(ALARM_INTERVAL + id, interval);
		editor.putBoolean(ALARM_REPEATING + id, repeating);
		editor.putString(ALARM_PACKAGE_NAME + id, package_name);
		editor.putString(ALARM_CLASS_NAME + id, class_name);
		editor.commit();

	}

	public static void set_repeating_alarm(Context context, String class_name,
			long time_stamp, int id_alarm, long day_interval) {
		set_repeating_alarm(context, context.getPackageName(), class_name,
				time_stamp, id_alarm, day_interval);
	}

	public static void set_repeating_alarm(Context context,
			String package_name, String class_name, long time_stamp,
			int id_alarm, long day_interval) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent serviceIntent = null;
		try {
			serviceIntent = MUAndroid.getAppIntent(context, package_name,
					class_name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		PendingIntent alarmIntent = PendingIntent.getService(context, id_alarm,
				serviceIntent, 0);
		alarmManager.setInexactRepeating(AlarmManager.RTC, time_stamp,
				AlarmManager.INTERVAL_DAY * day_interval, alarmIntent);
		saveAlarms(context, id_alarm, time_stamp, AlarmManager.INTERVAL_DAY * day_interval, true, package_name, class_name);
	}
	
	public void removeAlarm(Context context, int id_alarm, Intent intent) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancels only if intent matches the one scheduled (same component and filter data); the
		// stored records are left in place.
		PendingIntent alarmIntent = PendingIntent.getService(context, id_alarm,
				intent, 0);
		alarmManager.cancel(alarmIntent);
	}
}
