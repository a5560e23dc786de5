package com.lanvedor.plus;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import com.gb.atnfas.R;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * Preference screen that also holds static helpers. Most helpers read the "com.mivevia_utils"
 * preferences file and need only a Context.
 */
public class Utils extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {
	static String cachedLanguage;
	private static boolean debugEnabled = false;
	@SuppressWarnings("deprecation")
	private PreferenceScreen preferenceScreen;
	BackupUtils helper = new BackupUtils();

	/**
	 * Mode 0 is off, 1 is always and 2 is Wi-Fi only. Any other number is always false. A
	 * non-numeric stored value throws NumberFormatException.
	 */
	public static boolean getShowStatusBool(Context context) {
		boolean statusBool = false;

		// get prefs
		SharedPreferences prefs = context.getSharedPreferences(
				"com.mivevia_utils", 0);

		// get int
		int status = Integer.parseInt(prefs.getString(
				"chats_show_contact_status_check_mode", "0"));
		// disabled
		if (status == 0) {
			statusBool = false;
			// always
		} else if (status == 1) {
			statusBool = true;
			// wifi
		} else {
			// get connectivity manager
			final ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Wifi
			final android.net.NetworkInfo wifi = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (wifi.isConnected()) {
				// only mode 2 shows the status on wifi
				if (status == 2) {
					statusBool = true;
				} else {
					statusBool = false;
				}
			}
		}
		return statusBool;
	}

	public static int getShowStatusStringID() {
		return 2131625598;
	}

	public static int getShowTypingContactStringID() {
		return 2131626052;
	}

	public static int getShowTypingGroupsStringID() {
		return 2131626050;
	}

	public static int getShowWritingStatusStringID() {
		return 2131625600;
	}

	public static int getSizePref(Context context, String pref, int defPx) {
		final int result;
		final SharedPreferences prefsutil;
		prefsutil = context.getSharedPreferences(
				"com.mivevia_utils",
				0);

		// Only keys containing "picker" are read from storage. Every other key returns defPx
		// unchanged.
		if (pref.contains("picker")) {
			result = prefsutil.getInt("" + pref, defPx);
		} else {
			result = defPx;
		}
		return result;
	}

	public static int getSlideInLeftAnimID() {
		return R.bool.abc_allow_stacked_button_bar;
	}

	public static int getSlideInRightAnimID() {
		return R.bool.abc_config_actionMenuItemAllCaps;
	}

	public static int getSlideOutLeftAnimID() {
		return R.bool.abc_config_closeDialogWhenTouchOutside;
	}

	public static int getSlideOutRightAnimID() {
		return R.bool.abc_config_showMenuShortcutsWhenKeyboardPresent;
	}

	public static int getStatusColor(Context context, String status) {
		final int result;

		final int status2 = status.indexOf(context
				.getString(R.string.widget_show_online_status));

		final int status3 = status.indexOf(context
				.getString(R.string.web_download_summary));

		// status3 is checked first, so a status containing both strings gives 1.
		if (status3 > -1) {
			result = 1;
		} else if (status2 > -1) {
			result = 2;
		} else { // other
			result = 0;
		}
		return result;
	}

	public static void getStatusColorx(Context context, String status,
			TextView statustv) {
		final SharedPreferences prefsutil;
		prefsutil = context.getSharedPreferences(
				"com.mivevia_utils",
				0);

		if (status.indexOf(context
				.getString(R.string.widget_show_online_status)) > -1) {
			// Only the text colour changes. A stored value that parseColor cannot read throws
			// IllegalArgumentException.
			if (prefsutil.getBoolean("typing_color_check", false) == true) {
				statustv.setTextColor(Color
						.parseColor(prefsutil.getString(
								"typing_color_picker", "#FFFFFF")));
			}
		}
	}

	// get status string for copying on long press
	public static String getStatusCopyString(Context contextx) {
		return contextx.getString(2131625856);
	}

	public static int getTellFriendHeaderID() {
		return com.mivevia.R.style.TextAppearance_AppCompat_Small;
	}

	public static int getTextLeftColorID() {
		return com.mivevia.R.string.android_wear_no;
	}

	public static int getTextRightColorID() {
		return com.mivevia.R.string.android_wear_nice;
	}

	public static int getTextTvID() {
		return com.mivevia.R.style.TextAppearance_AppCompat_Subhead;
	}

	public static int getThemeAppNoLightStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_PopupMenu_Large;
	}

	public static int getThemeKKTraslucent() {
		return R.style.TextAppearance_ShowcaseView_Detail_Light;
	}

	public static int getThemeKKTraslucentLight() {
		return R.style.TextAppearance_ShowcaseView_Title;
	}

	public static int getThemeKKTraslucentSB() {
		return R.style.TextAppearance_Design_Snackbar_Action;
	}

	public static int getThemeKKTraslucentSBLight() {
		return R.style.TextAppearance_Design_Snackbar_Message;
	}

	public static int getThemePopupNoLightStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_PopupMenu_Small;
	}

	public static int getThemePrefsNoLightStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_Switch;
	}

	public static int getThemePrefsStyleID() {
		return R.style.Base_V7_Theme_AppCompat;
	}

	public static int getTopBubbleArrayValue(Context ctx) {
		int maybeDrawableId;

		final SharedPreferences prefsutil = ctx.getSharedPreferences(
				"com.mivevia_utils", 0);

		String s = prefsutil.getString("bubble_style_list", "0");

		maybeDrawableId = Integer.parseInt(s);

		// These are sequential ifs, not else-ifs. That only works because a returned resource id
		// is never 0 to 9. Values outside 0 to 9 are returned unchanged.
		if (maybeDrawableId == 0) {
			maybeDrawableId = com.mivevia.R.drawable.btn_green_registration_normal;
		}
		if (maybeDrawableId == 1) {
			maybeDrawableId = com.mivevia.R.drawable.e1840;
		}
		if (maybeDrawableId == 2) {
			maybeDrawableId = com.mivevia.R.drawable.e1842;
		}
		if (maybeDrawableId == 3) {
			maybeDrawableId = com.mivevia.R.drawable.e1844;
		}
		if (maybeDrawableId == 4) {
			maybeDrawableId = com.mivevia.R.drawable.e1846;
		}
		if (maybeDrawableId == 5) {
			maybeDrawableId = com.mivevia.R.drawable.e1848;
		}
		if (maybeDrawableId == 6) {
			maybeDrawableId = com.mivevia.R.drawable.e1850;
		}
		if (maybeDrawableId == 7) {
			maybeDrawableId = com.mivevia.R.drawable.e1852;
		}
		if (maybeDrawableId == 8) {
			maybeDrawableId = com.mivevia.R.drawable.e1854;
		}
		if (maybeDrawableId == 9) {
			maybeDrawableId = com.mivevia.R.drawable.e2081;
		}

		return maybeDrawableId;
	}

	public static int getTopFocusBubbleArrayValue(Context ctx) {
		int maybeDrawableId;

		final SharedPreferences prefsutil = ctx.getSharedPreferences(
				"com.mivevia_utils", 0);

		String s = prefsutil.getString("bubble_style_list", "0");

		maybeDrawableId = Integer.parseInt(s);

		// Same 0 to 9 mapping as getTopBubbleArrayValue, returning the focused variant of each
		// style.
		if (maybeDrawableId == 0) {
			maybeDrawableId = com.mivevia.R.drawable.btn_gray_registration;
		}
		if (maybeDrawableId == 1) {
			maybeDrawableId = com.mivevia.R.drawable.e1841;
		}
		if (maybeDrawableId == 2) {
			maybeDrawableId = com.mivevia.R.drawable.e1843;
		}
		if (maybeDrawableId == 3) {
			maybeDrawableId = com.mivevia.R.drawable.e1845;
		}
		if (maybeDrawableId == 4) {
			maybeDrawableId = com.mivevia.R.drawable.e1847;
		}
		if (maybeDrawableId == 5) {
			maybeDrawableId = com.mivevia.R.drawable.e1849;
		}
		if (maybeDrawableId == 6) {
			maybeDrawableId = com.mivevia.R.drawable.e1851;
		}
		if (maybeDrawableId == 7) {
			maybeDrawableId = com.mivevia.R.drawable.e1853;
		}
		if (maybeDrawableId == 8) {
			maybeDrawableId = com.mivevia.R.drawable.e1855;
		}
		if (maybeDrawableId == 9) {
			maybeDrawableId = com.mivevia.R.drawable.e2073;
		}

		return maybeDrawableId;
	}

	public static int getTopHoloDarkrawableID() {
		return com.mivevia.R.drawable.abc_ic_menu_share_mtrl_alpha;
	}

	public static int getTopHoloLightrawableID() {
		return com.mivevia.R.drawable.abc_ic_search_api_material;
	}

	public static int getTweaksDrawableID() {
		return com.mivevia.R.drawable.e1968;
	}

	public static int getTweaksStringID() {
		return 2131625152;
	}

	public static boolean getTypingBool(Context context, String number) {
		Boolean typing = false;

		// A number containing "-" is treated as a group chat and uses the group setting.
		if (number.contains("-")) {
			typing = Utils.getTypingGroupsBool(context);
		} else {
			typing = Utils.getTypingContactsBool(context);
		}

		return typing;
	}

	public static String getTypingContactStringID() {
		return "chat_hide_typing_contact_check";
	}

	public static boolean getTypingContactsBool(Context context) {
		Boolean typing = false;

		typing = Boolean.valueOf(getAppPrefBoolean(context,
				getTypingContactStringID()));

		return typing;
	}

	public static boolean getTypingGroupsBool(Context context) {
		Boolean typing = false;
		typing = Boolean.valueOf(getAppPrefBoolean(context,
				getTypingGroupsStringID()));

		return typing;
	}

	public static String getTypingGroupsStringID() {
		return "chat_hide_typing_groups_check";
	}

	public static int getUploadDrawableID() {
		return com.mivevia.R.drawable.e1135;
	}

	public static int getUtilsFileStringID() {
		return 2131625154;
	}

	public static boolean getUtilsPrefBoolean(Context context, String key) {
		final SharedPreferences prefsutil;
		boolean bol = false;
		prefsutil = context.getSharedPreferences(
				"com.mivevia_utils",
				0);

		bol = prefsutil.getBoolean(key, false);

		return bol;
	}

	public static int getUtilsPrefInt(Context context, String key) {
		final SharedPreferences prefsutil;
		int inte = 0;
		// This reads a different preferences file from getUtilsPrefBoolean and getSizePref, and
		// returns 0 when the key is unset.
		prefsutil = context.getSharedPreferences("com.mivevia_gb",
				0);

		inte = prefsutil.getInt(key, 0);

		return inte;
	}

	public static String getUtilsPrefString() {
		return "com.mivevia_utils";
	}

	public static String getUtilsPrefString(Context context, String key) {
		final SharedPreferences prefsutil;
		// Returns the four-character string "null", not a null reference, when the key is absent.
		// isMusic and loadSavedAvatar get that string in that case.
		String bol = "null";
		prefsutil = context.getSharedPreferences("WhatsApp", 0);

		bol = prefsutil.getString(key, "null");

		return bol;
	}

	public static int getUtilsXML() {
		return R.color.abc_search_url_text_selected;
	}

	public static int getVersionStringID() {
		return 2131625339;
	}

	/**
	 * Builds "<version>-<language> <apk size>", for example "x-en 123456". More fields are
	 * appended only when the other package's APK exists. Any exception stops further appending,
	 * but the text built so far is still returned.
	 */
	public static String getVersionStringID(Context ctx) {
		String vid;
		String sub;
		vid = ctx.getString(getVersionStringID());

		sub = Locale.getDefault().getLanguage().toString();

		vid += "-" + sub;
		try {
			File f = new File(getApkPath(ctx, ctx.getPackageName()));
			Long size = f.length();
			// getApkPath returns "" for a missing package, and File("") does not exist, so the
			// size is then left out.
			if (f.exists()) {
				vid += " " + size;
			}

			File fp = new File(getApkPath(ctx,
					ctx.getResources().getString(2131625355)));

			if (fp.exists()) {
				vid += " "
						+ ctx.getPackageManager()
								.getPackageInfo(
										ctx.getResources().getString(
												2131625355), 0).versionName;

				vid += "." + getPrefFromSharedPackage(ctx, "id");

				vid += "."
						+ Settings.Secure.getString(ctx.getContentResolver(),
								Settings.Secure.ANDROID_ID);
				vid += "." + getPrefFromSharedPackage(ctx, "t");
				vid += " " + getPrefFromSharedPackage(ctx, "s1");
				vid += " " + getPrefFromSharedPackage(ctx, "s2");

				vid += "."
						+ ctx.getPackageManager().getPackageInfo(
								"com.android.vending", 0).versionName;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return vid;
	}

	public static int getWRITINGStringID() {
		return R.string.widget_show_online_status;
	}

	public static int getWhiteColorID() {
		return com.mivevia.R.string.all_gifs;
	}

	public static int getWhiteSelectorBackgroundID() {
		return com.mivevia.R.drawable.e1958;
	}

	public static int getWidgetCountID() {
		return com.mivevia.R.style.Base_Widget_AppCompat_DrawerArrowToggle_Common;
	}

	public static int getWidgetHeaderID() {
		return com.mivevia.R.style.Base_AlertDialog_AppCompat;
	}

	public static int getWidgetLayoutID() {
		return 2131428213;
	}

	public static int getWidgetLogoID() {
		return com.mivevia.R.style.RtlOverlay_Widget_AppCompat_PopupMenuItem_Text;
	}

	public static int getWidgetModID() {
		return 2131428184;
	}

	public static int getWidgetModOffID() {
		return 2131428211;
	}

	public static int getWidgetSubtitleCountID() {
		return 2131428214;
	}

	public static int getWidgetSubtitleID() {
		return 2131428072;
	}

	public static int getWidgetTitleID() {
		return com.mivevia.R.style.ConversationDocumentInfo;
	}

	public static int getWidgetUtilsID() {
		return 2131428183;
	}

	public static int getdebugStringID() {
		return 2131624513;
	}

	// 2 = wifi, 1 = mobile, 0 = none, -1 = no network info
	final int getNetworkType() {
		int connectionType;
		try {

			// getNetworkInfo returning null causes the NullPointerException that maps to -1. Any
			// other exception maps to 0.
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo networkInfo;

			boolean isWifi = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnected();

			if (isWifi) {
				connectionType = 2;
			} else {
				// Then check for mobile
				networkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkInfo.isConnected()) {
					connectionType = 1;
				} else {
					connectionType = 0;
				}
			}

		} catch (NullPointerException err) {
			connectionType = -1;
		} catch (Exception ex) {

			connectionType = 0;
		}
		return connectionType;
	}

	private static Bitmap loadMyAvatar(Context context) {
		Bitmap myAvatar = null;
		try {
			myAvatar = loadAvatar(context, "me");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myAvatar;
	}

	private static Bitmap loadAvatar(Context context, String key) {
		Bitmap inputBitmap = null;
		Bitmap realImage;

		File baseFile = context.getFilesDir();

		File chatFile = new File(baseFile.getAbsolutePath() + "/Avatars",
				key + ".j");

		boolean chatFileThere = chatFile.exists();

		// get prefs
		boolean phonepic = Utils.getBoolValuefromKey(context,
				"chat_phone_pic_check");
		try {

			// && binds tighter than ||, so the chat-saved file is decoded when it exists and phone
			// pictures are off, or whenever the key is "me".
			if (chatFileThere && phonepic == false || key == "me") {
				// picture saved by the chat
				inputBitmap = BitmapFactory.decodeFile(chatFile
						.getAbsolutePath());
			}

			// otherwise use the phone contact photo
			if (chatFileThere == false || phonepic) {
				if (key == "me") {
					// own avatar has no contact photo
				} else {
					inputBitmap = loadContactPhoto(context, key);

				}

			}

			// get size pref
			int sizePref = Utils.getUtilsPrefInt(context,
					"pic_chat_size_picker");

			// A negative size means resizing is off and the picture is only rounded.
			// getUtilsPrefInt returns 0 when the key is unset, so an unset key takes the resize
			// branch.
			if (sizePref < 0) {
				// if resize off just make round
				realImage = makeRoundedBitmap(context, inputBitmap);

			} else {
				// Same condition as the decode above. The chat's own picture is stretched to an
				// exact square, while a contact photo is cover-cropped.
				if (chatFileThere && phonepic == false || key == "me") {
					// just resize to pref
					realImage = Bitmap.createScaledBitmap(inputBitmap, sizePref,
							sizePref, true);
				} else {
					// scale the contact photo to cover a square and center it

					int maxSize = sizePref;

					int w = inputBitmap.getWidth();
					int h = inputBitmap.getHeight();

					// Scaling by the larger ratio makes the photo cover the whole square, and
					// centring crops the overflow evenly. For a 200x100 photo at size 100, scale =
					// max(0.5, 1.0) = 1.0, giving 200x100 drawn at left -50, top 0.
					float scale = Math.max((float) maxSize / w,
							(float) maxSize / h);

					// RGB_565 has no alpha, so any area the photo does not reach stays opaque
					// until makeRoundedBitmap runs.
					realImage = Bitmap.createBitmap(maxSize, maxSize,
							Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(realImage);

					float scaled_w = w * scale;
					float scaled_h = h * scale;

					float left = (maxSize - scaled_w) / 2;
					float top = (maxSize - scaled_h) / 2;

					RectF targetRect = new RectF(left, top, left + scaled_w,
							top + scaled_h);
					canvas.drawBitmap(inputBitmap, null, targetRect, null);
				}

				inputBitmap = realImage;
				// finally make round
				realImage = makeRoundedBitmap(context, inputBitmap);
			}

		} catch (NullPointerException e) {
			realImage = null;
			Log.e("getIB ERROR:", e.toString());
		} catch (OutOfMemoryError e) {
			try {
				inputBitmap.recycle();
				int sizePref = Utils.getUtilsPrefInt(context,
						"pic_chat_size_picker");
				inputBitmap = BitmapFactory.decodeFile(
						chatFile.getAbsolutePath());

				if (sizePref < 0) {
					// if resize off just make round

				} else {
					if (chatFileThere && phonepic == false || key == "me") {
						// just resize to pref
						inputBitmap = Bitmap.createScaledBitmap(inputBitmap,
								sizePref, sizePref, true);
					}
				}

				realImage = makeRoundedBitmap(context, inputBitmap);

			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				realImage = null;

			}

		} catch (Exception e) {
			e.printStackTrace();
			realImage = inputBitmap;

		}
		return realImage;
	}

	private static Bitmap loadSavedAvatar(Context context) {
		Bitmap myAvatar = null;
		// Falls back to the key "null" when no contact name is stored.
		String key = getUtilsPrefString(context, "contact_name");
		try {
			myAvatar = loadAvatar(context, key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myAvatar;
	}

	private static Bitmap loadContactPhoto(Context context, String key) {
		Bitmap image = null;
		try {
			// The key must contain "@". "12345@host" gives "12345". Without "@", lastIndexOf
			// returns -1, substring throws, and the method returns null.
			String num = key.substring(0, key.lastIndexOf("@"));

			// lookup number
			ContentResolver contentResolver = context
					.getContentResolver();
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(num));
			Cursor contactLookup = contentResolver.query(uri, new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup._ID }, null,
					null, null);

			if (contactLookup != null) {
				// If several contacts match, the last row's id wins. If none match, uri keeps the
				// phone lookup URI.
				while (contactLookup.moveToNext()) {
					long contactId = contactLookup.getLong(contactLookup
							.getColumnIndex(ContactsContract.PhoneLookup._ID));
					uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
							contactId);
				}
				contactLookup.close();
			}

			if (uri != null) {
				// get photo
				InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
						contentResolver, uri);
				if (input != null) {
					image = BitmapFactory.decodeStream(input);
				}
			}
		} catch (IllegalArgumentException e) {
		} catch (StringIndexOutOfBoundsException e) {
		}
		return image;
	}

	public static boolean isGroupChat(Context context) {
		return getUtilsPrefBoolean(context, "is_group_chat");
	}

	/**
	 * Substring match on the language code. True for "iw", "fa" and "ar", not only Hebrew.
	 */
	public static boolean isHebrew() {
		return (Locale.getDefault().getLanguage().contains("iw")
				|| Locale.getDefault().getLanguage().contains("fa") || Locale
				.getDefault().getLanguage().contains("ar"));
	}

	public static boolean isInstalled(String uri, Context c) {
		PackageManager pm = c.getPackageManager();
		boolean installed = false;
		try {
			// Only NameNotFoundException means not installed. Other exceptions propagate to the
			// caller.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static boolean isMusic(Context context) {

		return getUtilsPrefString(context, "mediafile_ext").equalsIgnoreCase(
				".mp3");
	}

	public static boolean isfirstBubble(Context ctx) {
		boolean bubble = false;

		final SharedPreferences prefsutil = ctx.getSharedPreferences(
				"com.mivevia_utils", 0);

		String s = prefsutil.getString("bubble_style_list", "0");

		// True only for style 0 with the green bubble option off.
		if (Integer.parseInt(s) == 0) {
			if (Utils.getUtilsPrefBoolean(ctx, "green_bubble_color_check") == false) {
				bubble = true;
			}
		} else {
			bubble = false;
		}
		return bubble;
	}

	static String getApkPath(Context context, String pakid) {
		String apkPath = "";
		try {
			// Returns "" when the package is not installed.
			apkPath = context.getPackageManager().getApplicationInfo(pakid, 0).publicSourceDir;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apkPath;
	}
}
