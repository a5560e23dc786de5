package com.lanvedor.plus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.gb.atnfas.GB;
import com.gb.atnfas.R;
import com.mivevia.Conversation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

// Preference screen of the mod, with static helpers that refresh the launcher icon, show the
// notification dialog, check the donation licence and apply colours, gradients and drawables
// to views, buttons and rows.
public class Utils extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
	private static boolean debugEnabled = false;
	private static boolean backupScheduled;
	private PreferenceScreen preferenceScreen;

	/**
	 * Enables the one launcher alias whose drawable matches the selected icon and disables the
	 * other fifteen, then kills the background processes of home apps so they redraw. It does
	 * nothing when "disable_launcher_icon_check" is set.
	 */
	private static void refreshAppIcon(Context context) {
		if (getUtilsPrefBoolean(context, "disable_launcher_icon_check")) {
			return;
		}
		PackageManager packageManager = context.getPackageManager();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService("activity");
		int app_icon = getAppIconValue(context);

		// The stored "app_icon" value acts as a cache, so component states are only rewritten when
		// the selection has changed since the last call.
		if (getUtilsPrefInt(context, "app_icon") != app_icon) {
			setUtilsPrefInt(context, "app_icon", app_icon);
			// A state of 1 enables the alias and 2 disables it. The trailing flag 1 is
			// DONT_KILL_APP, so switching the icon does not stop this process.
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-Plus"), app_icon == com.mivevia.R.drawable.e1900 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-01"), app_icon == com.mivevia.R.drawable.e1901 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-02"), app_icon == com.mivevia.R.drawable.e1902 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-03"), app_icon == com.mivevia.R.drawable.e1903 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-04"), app_icon == com.mivevia.R.drawable.e1904 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-05"), app_icon == com.mivevia.R.drawable.e1905 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-06"), app_icon == com.mivevia.R.drawable.e1906 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-07"), app_icon == com.mivevia.R.drawable.e1907 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-08"), app_icon == com.mivevia.R.drawable.e1908 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-09"), app_icon == com.mivevia.R.drawable.e1909 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-10"), app_icon == com.mivevia.R.drawable.e1910 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-11"), app_icon == com.mivevia.R.drawable.e1911 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-12"), app_icon == com.mivevia.R.drawable.e1912 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-13"), app_icon == com.mivevia.R.drawable.e1913 ? 1
					: 2, 1);
			packageManager.setComponentEnabledSetting(new ComponentName(
					context, "com.mivevia.Main-14"), app_icon == com.mivevia.R.drawable.e1914 ? 1
					: 2, 1);

			// Restart the launchers so they pick up the new icon
			Intent i = new Intent("android.intent.action.MAIN");
			// Matching MAIN together with HOME and DEFAULT lists the installed home screen apps.
			i.addCategory("android.intent.category.HOME");
			i.addCategory("android.intent.category.DEFAULT");
			for (ResolveInfo launcher : packageManager.queryIntentActivities(i,
					0)) {
				// Entries without activityInfo have no package name to kill, so they are skipped.
				if (launcher.activityInfo != null) {
					activityManager
							.killBackgroundProcesses(launcher.activityInfo.packageName);
				}
			}
		}
	}

	/**
	 * Logs every extra as key, value and class name. Each value must be non-null, because
	 * toString() is called on it.
	 */
	public static void listIntentInfo(Intent i) {
		Bundle extras = i.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				Log.e("WhatsApp+ Intent info",
						String.format("%s %s (%s)", key, value.toString(),
								value.getClass().getName()));
			}
		}
	}

	/**
	 * Returns the same text it logs, so a call can be wrapped around an expression. paramObject
	 * must be non-null.
	 */
	public static String log(String paramString, Object paramObject) {
		String str = paramObject.toString();
		Log.d(paramString, str);
		return str;
	}

	@SuppressLint("SimpleDateFormat")
	public static String longMS2date(long paramLong, boolean paramBoolean) {
		SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss.SSS");
		String str = paramBoolean ? localSimpleDateFormat
				.format(new Date(paramLong)) + " / " + paramLong
				: localSimpleDateFormat.format(new Date(paramLong));
		return str;
	}

	public static String msgToString(Message paramMessage) {
		String str = paramMessage.toString();
		Log.e("msgToString", str);
		return str;
	}

	/**
	 * Preselects the stored "notify_selection" index. An index of -1 leaves no item checked.
	 */
	public static void notifyDialog(Context c) {
		AlertDialog dialog;
		String[] values = c.getResources().getStringArray(
				R.drawable.abc_list_focused_holo);
		int nsPref = getAppPrefInt(c, "notify_selection");
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(c.getString(getHideNotifyTitle(c)));
		builder.setSingleChoiceItems(values, nsPref, new NotifyChoiceListener(c));
		dialog = builder.create();
		dialog.show();
	}

	public static void openChat(Context ctx, String jid) {
		Intent intent;
		Cursor cursor;
		ContentResolver cr;

		try {
			cr = ctx.getContentResolver();
			cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{"_id"}, "data1=?", new String[]{jid}, (String) null);
			if (!cursor.moveToFirst()) {
				return;
			}
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/" + cursor.getString(0)));
				// GROUP CHAT
				if (jid.contains("@g.us")) {
					intent = new Intent(ctx, Conversation.class);
				}
				try {
					intent.putExtra("jid", jid);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Pinning the package keeps the view intent from being offered to other apps.
					intent.setPackage("com.mivevia");
					ctx.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
				cursor.close();
			}
		} catch (CursorIndexOutOfBoundsException ce) {
			ce.printStackTrace();
		}
	}

	// Checks the signature, preferences and version of the donation package
	public static boolean isLicenseValid(Context context) {
		int signatures = context.getPackageManager().checkSignatures(context.getPackageName(), context.getResources().getString(2131625355));
		// Exceptions while resolving the APK paths are swallowed, so a missing package falls
		// through to the later checks.
		try {
			if (getApkPath(context, context.getResources().getString(2131625355)).contains("system")
					&& getApkPath(context, "es.donation").contains("system")) {
				return false;
			}
		} catch (Exception e) {
		}
		if (hasOdexFile(context)) {
			return false;
		}
		File df = new File(getApkPath(context, "es.donation"));
		if (signatures == 0 || df.exists()) {
			if ((!getPrefFromSharedPackage(context, "prefl").equals("s") && !getDonationPref(context, "id").equals(android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id")))) {
				return false;
			}
			// The "h" preference must parse as an int, otherwise NumberFormatException leaves this
			// method.
			if (df.exists() && Integer.parseInt(getDonationPref(context, "h")) != 1460605725) {
				return false;
			}
			// A version code of 0 is let through, and only values from 1 to 4 fail.
			if (getVersionCode(context) != 0 && getVersionCode(context) < 5) {
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * The solid colour is set first, so the header stays coloured when no gradient mode is chosen
	 * or the gradient throws. Keys are derived by substitution, e.g. "x_check" gives "x_picker",
	 * and "x_gd_mode" gives "x_gd_color_picker".
	 */
	public static void paintActionBarHeader(Activity a, ActionBar actionBar,
											String key, String gradientKey) {
		int newColor;
		if (getUtilsPrefBoolean(a, key)) {
			newColor = getUtilsPrefInt(a, key.replace("_check", "_picker"));
			ColorDrawable colorDrawable = new ColorDrawable(newColor);
			try {
				actionBar.setBackgroundDrawable(colorDrawable);
				Drawable g = paintGradient(a, newColor, gradientKey.replace(
						"mode", "color_picker"), gradientKey);
				if (g != null) {
					actionBar.setBackgroundDrawable(g);
				}
			} catch (Exception e) {
				Log.e("ERROR", e.toString());
			}
		}
	}

	public static void paintAttachIcons(Activity a, View vMenu) {
		// -1 is opaque white. MULTIPLY with white leaves a drawable's colours unchanged, so this
		// is the untinted default.
		int cc = -1;
		TextView recordingTitle = (TextView) vMenu.findViewById(2131428152);
		if (recordingTitle != null) {
			setRecordText(a, recordingTitle);
		}
		if (recordingTitle != null) {
			setTVTextColor(a, recordingTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView photoTitle = (TextView) vMenu.findViewById(2131428150);
		if (photoTitle != null) {
			setTVTextColor(a, photoTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView contactTitle = (TextView) vMenu.findViewById(2131428154);
		if (contactTitle != null) {
			setTVTextColor(a, contactTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView galleryTitle = (TextView) vMenu.findViewById(2131428149);
		if (galleryTitle != null) {
			setTVTextColor(a, galleryTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView videoTitle = (TextView) vMenu.findViewById(2131428151);
		if (videoTitle != null) {
			setTVTextColor(a, videoTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView locationTitle = (TextView) vMenu.findViewById(2131428153);
		if (locationTitle != null) {
			setTVTextColor(a, locationTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView dividerTitle = (TextView) vMenu.findViewById(2131428189);
		if (dividerTitle != null) {
			setTVTextColor(a, dividerTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView otherTitle = (TextView) vMenu.findViewById(2131428187);
		if (otherTitle != null) {
			setTVTextColor(a, otherTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		TextView audioTitle = (TextView) vMenu.findViewById(2131428155);
		if (audioTitle != null) {
			setTVTextColor(a, audioTitle, "chat_attach_icons_holo_text_color_check", -1);
		}
		if (getBoolValuefromKey(a, "chat_attach_icons_holo_color_check")) {
			cc = getIntColorfromKey(a, "chat_attach_icons_holo_color_picker");
		}
		a.getResources().getDrawable(getActionAttachDrawableID()).setColorFilter(cc, android.graphics.PorterDuff.Mode.MULTIPLY);
		updateOverflow(a, "chat_attach_icons_holo_color_check");
		// The icons are recoloured only while "chat_attach_icons_holo_check" is off.
		if (!getBoolValuefromKey(a, "chat_attach_icons_holo_check")) {
			// MESSAGE RECORDING
			Drawable d = a.getResources().getDrawable(
					getAttachRecordingDrawableID());
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (recordingTitle != null) {
				recordingTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}
			// PHOTO
			d = a.getResources().getDrawable(getAttachPhotoDrawableID());
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (photoTitle != null) {
				photoTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}
			// CONTACTS
			d = a.getResources().getDrawable(getAttachContactDrawableID());
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (contactTitle != null) {
				contactTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}
			// GALLERY
			d = a.getResources().getDrawable(getAttachGalleryDrawableID());
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (galleryTitle != null) {
				galleryTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}
			// VIDEO
			d = a.getResources().getDrawable(getAttachVideoDrawableID());
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (videoTitle != null) {
				videoTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}
			// LOCATION
			d = a.getResources().getDrawable(getAttachLocationDrawableID());
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (locationTitle != null) {
				locationTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}
			// V DIVIDER

			d = a.getResources().getDrawable(
					com.mivevia.R.drawable.conversations_list_divider);
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (dividerTitle != null) {
				dividerTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}

			// AUDIO
			d = a.getResources().getDrawable(getAttachAudioDrawableID());
			d.setColorFilter(cc, PorterDuff.Mode.MULTIPLY);
			if (audioTitle != null) {
				audioTitle.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
			}
		}
	}

	public static void paintChatsActionbarIcons(Activity a) {
		if (getBoolValuefromKey(a, "chats_header_icons_color_check")) {
			updateOverflow(a, "chats_header_icons_color_check");
		}
	}

	public static void paintChatsRow(Context a, View vMenu, int p) {
		paintRow(a, vMenu, p, "chats");
		// 67 is the size used when the picker has no stored value.
		setViewSize(a, vMenu, "conversations_bg_size_picker", 67);
	}

	public static void paintContactsRow(Context a, View vMenu, int p) {
		paintRow(a, vMenu, p, "contacts");
		setViewSize(a, vMenu, "contacts_bg_size_picker", 67);
	}

	public static void paintDownloadBtn(Context c, ImageButton btn) {
		paintIBtn(c, btn, getDownloadDrawableID());
	}

	/**
	 * A key containing "_check" is a toggle: the colour comes from the matching "_picker" key and
	 * is applied only while the toggle is on. Any other key is itself a colour key and is always
	 * applied.
	 */
	public static Drawable paintDrawable(Context a, int id, String key) {
		Drawable d = a.getResources().getDrawable(id);
		if (key.contains("_check")) {
			if (GB.getBool(a, key)) {
				d.setColorFilter(
						GB.getIntfromKey(a,
								key.replace("_check", "_picker")),
						PorterDuff.Mode.MULTIPLY);
			}
		} else {
			d.setColorFilter(GB.getIntfromKey(a, key),
					PorterDuff.Mode.MULTIPLY);
		}
		return d;
	}

	public static Drawable paintDrawable(Context a, Drawable d, String key) {
		if (key.contains("_check")) {
			if (getBoolValuefromKey(a, key)) {
				d.setColorFilter(
						getIntColorfromKey(a, key.replace("_check", "_picker")),
						PorterDuff.Mode.MULTIPLY);
			}
		} else {
			d.setColorFilter(getIntColorfromKey(a, key),
					PorterDuff.Mode.MULTIPLY);
		}
		return d;
	}

	/**
	 * With the toggle on, SRC_ATOP replaces the drawable's colour while keeping its alpha, whereas
	 * MULTIPLY in the other branch only darkens it.
	 */
	public static Drawable paintDrawable2(Context a, int id, String key) {
		Drawable d = a.getResources().getDrawable(id);
		if (key.contains("_check")) {
			if (GB.getBool(a, key)) {
				d.setColorFilter(
						GB.getIntfromKey(a,
								key.replace("_check", "_picker")),
						PorterDuff.Mode.SRC_ATOP);
			}
		} else {
			d.setColorFilter(GB.getIntfromKey(a, key),
					PorterDuff.Mode.MULTIPLY);
		}
		return d;
	}

	/**
	 * With the toggle off, the filter is reset to white MULTIPLY, which undoes an earlier tint on
	 * the same drawable.
	 */
	public static Drawable paintDrawableI(Context a, int id, String key) {
		Drawable d = a.getResources().getDrawable(id);
		if (key.contains("_check")) {
			if (GB.getBool(a, key)) {
				d.setColorFilter(
						GB.getIntfromKey(a,
								key.replace("_check", "_picker")),
						PorterDuff.Mode.MULTIPLY);
			} else {
				d.setColorFilter(-1, PorterDuff.Mode.MULTIPLY);
			}
		} else {
			d.setColorFilter(GB.getIntfromKey(a, key),
					PorterDuff.Mode.MULTIPLY);
		}
		return d;
	}

	public static void paintDrawableII(Context a, int id, int key) {
		Drawable d = a.getResources().getDrawable(id);
		d.setColorFilter(key, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * The mode is stored as a string. "1" gives a top-to-bottom gradient, "2" a left-to-right one,
	 * and any other number, including the default "0", returns null so callers keep the solid
	 * colour. A non-numeric value throws NumberFormatException.
	 */
	public static Drawable paintGradient(Context a, int c1, String key,
										 String modeKey) {
		Drawable g;
		int[] colors = new int[2];
		colors[0] = c1;
		colors[1] = getIntColorfromKey(a, key);
		int mode = Integer
				.parseInt((a.getSharedPreferences(
						"com.mivevia_utils", 0)).getString(
						modeKey, "0"));
		g = null;
		if (mode == 2) {
			g = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
					new int[]{colors[0], colors[1]});
		}
		if (mode == 1) {
			g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[]{colors[0], colors[1]});
		}
		return g;
	}

	public static void paintIBtn(Context a, ImageButton btn, int id) {
		// This is black at alpha 0x5C (92 of 255, about 36%), used when no custom play colour is
		// set.
		int c = Color.parseColor("#5C000000");
		Drawable d = a.getResources().getDrawable(id);
		d.setColorFilter(
				getBoolValuefromKey(a, "chat_play_text_color_check") ? getIntColorfromKey(
						a, "chat_play_text_color_picker") : c, PorterDuff.Mode.MULTIPLY);
		btn.setImageDrawable(d);
	}

	public static void paintPauseBtn(Context c, ImageButton btn) {
		if (getBoolValuefromKey(c, "chat_play_text_color_check")) {
			paintIBtn(c, btn, getPauseDrawableWhiteID());
		}
	}

	public static void paintPlayBtn(Context c, ImageButton btn) {
		if (getBoolValuefromKey(c, "chat_play_text_color_check")) {
			paintIBtn(c, btn, getPlayDrawableWhiteID());
		}
	}

	/**
	 * The odd colour is the base. Rows with p % 2 == 1 switch to the even colour and even gradient
	 * key when that toggle is on, so p=0 takes the odd settings and p=1 the even ones. A negative
	 * odd p gives -1 and stays on the odd settings.
	 */
	public static void paintRow(Context a, View row, int p, String key) {
		String pref_g_orientation = key + "_gd_bg_odd_mode";
		int backgroundColor = -1;
		boolean paintG = false;
		if (getUtilsPrefBoolean(a, key + "_bg_odd_color_check")) {
			backgroundColor = getIntColorfromKey(a, key + "_bg_odd_color_picker");
			paintG = true;
		}
		if (p % 2 == 1) {
			if (getUtilsPrefBoolean(a, key + "_bg_even_color_check")) {
				backgroundColor = getIntColorfromKey(a, key + "_bg_even_color_picker");
				pref_g_orientation = key + "_gd_bg_even_mode";
				paintG = true;
			}
		}
		// The background is always set, white by default, so a reused row view loses any colour
		// from its previous position.
		row.setBackgroundColor(backgroundColor);
		if (paintG) {
			ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
			Drawable g = paintGradient(a, backgroundColor,
					pref_g_orientation.replace("mode", "color_picker"),
					pref_g_orientation);
			if (g != null) {
				row.setBackgroundDrawable(g);
			}
		}
	}

	public static void paintUploadBtn(Context c, ImageButton btn) {
		paintIBtn(c, btn, getUploadDrawableID());
	}

	public static void paintViewGradient(Context a, View v, String key,
										 String keyGradient) {
		int newColor;
		if (getUtilsPrefBoolean(a, key)) {
			newColor = getUtilsPrefInt(a, key.replace("_check", "_picker"));
			ColorDrawable colorDrawable = new ColorDrawable(newColor);
			try {
				v.setBackgroundDrawable(colorDrawable);
				Drawable g = paintGradient(a, newColor, keyGradient.replace(
						"mode", "color_picker"), keyGradient);
				if (g != null) {
					v.setBackgroundDrawable(g);
				}
			} catch (Exception e) {
				Log.e("ERROR", e.toString());
			}
		}
	}

	/**
	 * Outside group chats, the saved avatar replaces the given bitmap while "chat_phone_pic_check"
	 * is on.
	 */
	public static Bitmap phonePicCheck(Context a, Bitmap c) {
		if ((!isGroupChat(a))
				&& (getBoolValuefromKey(a, "chat_phone_pic_check"))) {
			return loadSavedAvatar(a);
		}
		return c;
	}

	/**
	 * Schedules a relaunch 100 ms ahead, refreshes both widgets, then ends the process. The alarm
	 * must be set before System.exit, or nothing restarts the app. FLAG_CANCEL_CURRENT replaces
	 * any pending intent left with the same request code.
	 */
	public static void rebootApp(Context ctx) {
		int PendingIntentId = 123456;
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx,
				PendingIntentId, ctx.getPackageManager()
						.getLaunchIntentForPackage(
								ctx.getPackageName()),
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
				pendingIntent);
		WhatsAppWidgetProvider.updatePlusWidget(ctx);
		WhatsAppWidgetProvider.updateOfficialWidget(ctx);
		System.exit(0);
	}

}
