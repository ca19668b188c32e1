/*
 * Re-registers the alarms that MUAlarm recorded in the preferences file named after the app
 * package, whenever this receiver gets a broadcast. For each stored id it reads time, repeat flag,
 * interval, package and class, then schedules a one-shot or repeating alarm through MUAlarm.
 */
package com.module.palmeralabs.plutil.PLUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class PLBootReceiver extends BroadcastReceiver {

	private final String ID_ALARMAS = "id_alarmas";
	private final String ALARM_TIME_STAMP = "alarm_time_stamp_";
	private final String ALARM_INTERVAL = "alarm_interval_";
	private final String ALARM_REPEATING = "alarm_repeating_";
	private final String ALARM_PACKAGE_NAME = "alarm_package_name_";
	private final String ALARM_CLASS_NAME = "alarm_class_name_";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Declared outside the loop, so an id missing a key keeps the previous id's value.
		long time_stamp = 0;
		long interval = -1;
		boolean isRepeating = false;
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		if (sharedpreferences.contains(ID_ALARMAS)) {
			// Stored ids start with a comma, e.g. ",5,7" splits into "", "5", "7", and the length
			// check skips the empty entry.
			String[] id_alarmas = sharedpreferences.getString(ID_ALARMAS, "")
					.trim().split(",");
			Log.d("PLBootReceiver", "id alarmas: " + sharedpreferences.getString(ID_ALARMAS, "")
					.trim());
			if (id_alarmas.length > 0) {
				for (String id_alarm : id_alarmas) {
					if (id_alarm.length() > 0) {
						if (sharedpreferences
								.contains(ALARM_TIME_STAMP + id_alarm)) {
							time_stamp = sharedpreferences.getLong(
									ALARM_TIME_STAMP + id_alarm, 0);
						}
						if (sharedpreferences.contains(ALARM_REPEATING
								+ id_alarm)) {
							isRepeating = sharedpreferences.getBoolean(
									ALARM_REPEATING + id_alarm, false);
						}

						if (isRepeating) {
							if (sharedpreferences.contains(ALARM_INTERVAL
									+ id_alarm)) {
								interval = sharedpreferences.getLong(
										ALARM_INTERVAL + id_alarm, 0);
							}
							// A repeating alarm without a positive interval is not re-registered.
							if (interval > 0) {
								// The interval is stored in ms; dividing by INTERVAL_DAY restores
								// the day count, e.g. 172,800,000 / 86,400,000 = 2, which MUAlarm
								// multiplies again.
								MUAlarm.set_repeating_alarm(
										context,
										sharedpreferences.getString(
												ALARM_PACKAGE_NAME + id_alarm,
												""),
										sharedpreferences.getString(
												ALARM_CLASS_NAME + id_alarm, ""),
										time_stamp,
										Integer.parseInt(id_alarm), interval / android.app.AlarmManager.INTERVAL_DAY);
							}
						} else {
							// MUAlarm appends this id to the stored list again on each
							// re-registration.
							MUAlarm.set_alarm(
									context,
									sharedpreferences.getString(
											ALARM_PACKAGE_NAME + id_alarm, ""),
									sharedpreferences.getString(ALARM_CLASS_NAME
											+ id_alarm, ""), time_stamp,
									Integer.parseInt(id_alarm));
						}
					}
				}
			}

		}

	}

}
