package com.module.palmeralabs.plutil.PLUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;

import java.util.Locale;

public class MUAndroid {

	public static void changeLanguage(Context ctx,String language_) {

		// An empty code keeps the current locale; null would throw.
		if (!language_.equalsIgnoreCase(""))
		{
			Locale myLocale = new Locale(language_);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			ctx.getResources().updateConfiguration(config, ctx.getResources()
					.getDisplayMetrics());
		}

	}

	public static void share(Context ctx,String title, String msg) {

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		Intent intent_share = Intent.createChooser(intent, "Share");
		intent_share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// Started from the application context, which is why NEW_TASK is required.
		ctx.getApplicationContext().startActivity(intent_share);

	}

	/**
	 * Abre la ficha del aplicativo corriente en el mercado para calificarlo
	 * 
	 * @param view
	 *            Context de la aplicacion
	 */
	public static void rateApp(Context view) {
		Uri uri = Uri.parse("market://details?id=" + view.getPackageName());
		Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
		rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// Only launches if some app handles market: links, avoiding ActivityNotFoundException on
		// devices without a store.
		if (view.getPackageManager().queryIntentActivities(rateAppIntent, 0)
				.size() > 0) {
			view.getApplicationContext().startActivity(rateAppIntent);
		}
	}

	/**
	 * Retorna el id de instalacion del device
	 * 
	 * @param ctx
	 *            Context de la aplicacion
	 * @return id del device
	 */
	public static String getDeviceId(Context ctx) {
		String android_id = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}

	/**
	 * Retorna el idioma del device
	 * 
	 * @return idioma del device
	 */
	public static String getLanguage() {
		Locale locale = Locale.getDefault();
		return locale.toString();
	}

	/**
	 * Abre en una ventana pop up para descargar la aplicacion de mercado,
	 * instalar o directamente abre el aplicativo.
	 * 
	 * @param view
	 *            context de la aplicaci&oacute;n
	 * @param package_name
	 *            link del paquete
	 * @param class_name
	 *            nombre de la clase
	 */
	public static void checkApp(Context view, String package_name,
			String class_name) {
		// If the target app isn't installed, opens the target's store page where a store can show
		// it.
		try {
			openApp(view, package_name, class_name);
		} catch (PackageManager.NameNotFoundException e) {
			Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
			storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			if (view.getPackageManager().queryIntentActivities(storeIntent, 0).size() > 0) {
				view.getApplicationContext().startActivity(storeIntent);
			}
		}
	}

	/**
	 * Abre el nuevo Intent con el paquete pasado por par&aacute;metro.
	 * 
	 * @param context
	 *            context de la aplicaci&oacute;n
	 * @param package_name
	 *            link del paquete
	 * @param class_name
	 *            nombre de la clase
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public static void openApp(Context context, String package_name,
			String class_name) throws PackageManager.NameNotFoundException {
		context.startActivity(getAppIntent(context, package_name, class_name));
	}

	/**
	 * Abre el servicio del Intent correspondiente al paquete pasado.
	 * 
	 * @param context
	 *            context de la aplicaci&oacute;n
	 * @param package_name
	 *            link del paquete
	 * @param class_name
	 *            nombre de la clase
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public static void openService(Context context, String package_name,
			String class_name) throws PackageManager.NameNotFoundException {
		context.startService(getAppIntent(context, package_name, class_name));
	}

	/**
	 * Obtiene el Intent de la Activity local principal
	 * 
	 * @param context
	 *            contexto de la aplicaci&oacute;n local
	 * @return intent de la Activity principal
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public static Intent getAppIntent(Context context)
			throws PackageManager.NameNotFoundException {
		// Empty class name keeps the package's default launcher activity.
		return getAppIntent(context, context.getPackageName(), "");
	}

	/**
	 * Obtiene el intent de una subactivity de la aplicaci&oacute;n local
	 * 
	 * @param context
	 *            contexto de la aplicaci&oacute;n local
	 * @param class_name
	 *            nombre de la clase
	 * @return intent de la subactivity
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public static Intent getAppIntent(Context context, String class_name)
			throws PackageManager.NameNotFoundException {
		return getAppIntent(context, context.getPackageName(), class_name);
	}

	/**
	 * Obtiene el intent de una aplicaci&oacute;n externa
	 * 
	 * @param context
	 *            contexto de la aplicaci&oacute;n
	 * @param package_name
	 *            paquete que desea ser ejecutado
	 * @param class_name
	 *            nombre de la clase que se llamar&aacute;
	 * @return intent de la aplicaci&oacute;n
	 * @throws android.content.pm.PackageManager.NameNotFoundException
	 */
	public static Intent getAppIntent(Context context, String package_name,
			String class_name) throws PackageManager.NameNotFoundException {

		PackageManager manager = context.getPackageManager();
		// Null when the package isn't installed or has no launcher activity; reported as
		// NameNotFoundException.
		Intent i = manager.getLaunchIntentForPackage(package_name);

		if (i == null) {
			throw new PackageManager.NameNotFoundException();
		}

		// class_name must not be null; empty keeps the default activity.
		if (class_name.length() > 0) {
			i.setClassName(package_name, class_name);
		}

		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

		return i;
	}
}
