package com.lanvedor.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;

import java.io.File;

/**
 * Preference screen that also holds static helpers for file cleaning, bitmap shaping, image
 * sampling and preference values. The instance methods call findPreference, so they need the
 * screen's preferences to be loaded.
 */
public class Utils extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	private static boolean debugEnabled;
	private static boolean colorRefreshPaused = false;
	private static boolean backupScheduled = false;
	boolean autoUpdateScheduled;
	
	static String cachedLanguage;


	private PreferenceScreen preferenceScreen;
	Toast toast;
	BackupUtils helper = new BackupUtils();

	/**
	 * Reads two hex characters per byte, high nibble first, so "1f" gives 0x1F. The input must
	 * have even length, or the last pair reads past the end. Each character must be a hex digit,
	 * because Character.digit returns -1 for any other character.
	 */
	public static byte[] HexToByte(String paramString)
	{
		int i = paramString.length() / 2;
		byte[] arrayOfByte = new byte[i];
		for (int j = 0; j < paramString.length(); j += 2)
			arrayOfByte[(j / 2)] = (byte)((Character.digit(paramString.charAt(j), 16) << 4) + Character.digit(paramString.charAt(j + 1), 16));
		return arrayOfByte;
	}

	/**
	 * Posts to the UI thread because a Toast has to be shown from a looper thread, so this can be
	 * called from background work.
	 */
	public static void UIToast(Activity paramActivity, String paramString) {
		paramActivity.runOnUiThread(new ToastRunnable(paramActivity, paramString));
	}

	// Deletes the files of the directory except the encrypted message stores and returns the freed bytes.
	static long cleanDirectory(File paramFile) {
		long freed = 0L;
		// A missing path or a plain file frees nothing and returns 0.
		if ((paramFile != null) && (paramFile.isDirectory())) {
			String[] arrayOfString = paramFile.list();
			if (arrayOfString != null) {
				freed = 0L;
				for (int i = 0; i < arrayOfString.length; i++) {
					File localFile = new File(paramFile, arrayOfString[i]);
					cachedLanguage = localFile.getName();
					// Only top-level entries are visited. Any entry whose name contains the
					// encrypted message store name is kept and not counted.
					if (!cachedLanguage.contains("msgstore.db.crypt")) {
						freed += localFile.length();
						localFile.delete();
					}
				}
				return freed;
			}
		}
		return freed;
	}

	/**
	 * Paints an opaque rounded rectangle as a mask, then draws the source with SRC_IN so only
	 * pixels inside the mask survive. The corner radius is the "square_photo_ratio_picker" value
	 * in pixels, and 0 gives square corners.
	 */
	private static Bitmap makeRoundedBitmap(Context context, Bitmap paramBitmap) {
			Bitmap localBitmap = Bitmap
					.createBitmap(paramBitmap.getWidth(),
							paramBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
			Canvas localCanvas = new Canvas(localBitmap);
			Paint localPaint = new Paint();
			Rect localRect = new Rect(0, 0, paramBitmap.getWidth(),
					paramBitmap.getHeight());
			RectF localRectF = new RectF(localRect);
			float f = getUtilsPrefInt(context,
					"square_photo_ratio_picker");
			localPaint.setAntiAlias(true);
			localCanvas.drawARGB(0, 0, 0, 0);
			// Only the opaque alpha matters here; the colour itself never shows after SRC_IN.
			localPaint.setColor(0xff424242);
			localCanvas.drawRoundRect(localRectF, f, f, localPaint);
			localPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			localCanvas.drawBitmap(paramBitmap, localRect, localRect,
					localPaint);
			return localBitmap;

	}

	private Preference createPreference(String paramString1,
			String paramString2, String paramString3) {
		Preference localPreference = new Preference(this);
		localPreference.setTitle(paramString1);
		localPreference.setSummary(paramString3);
		localPreference
				.setOnPreferenceClickListener(new PreferenceClickListener(
						this, paramString1, paramString2));
		return localPreference;
	}

	private static void attachImageClick(Context context, ImageView paramImageView,
			String paramString) {
		paramImageView.setOnClickListener(new ImageClickListener(
				context, paramString));
	}

	/**
	 * Walks categories and screens depth first and updates only the leaves. Each leaf update also
	 * refreshes the log file summary.
	 */
	private void updatePreferenceTree(SharedPreferences paramSharedPreferences,
			Preference paramPreference) {
		int i;
		if ((paramPreference instanceof PreferenceCategory)) {
			PreferenceCategory localPreferenceCategory = (PreferenceCategory) paramPreference;
			for (i = 0; i < localPreferenceCategory.getPreferenceCount(); i++)
				updatePreferenceTree(paramSharedPreferences,
						localPreferenceCategory.getPreference(i));
		} else if ((paramPreference instanceof PreferenceScreen)) {
			PreferenceScreen localPreferenceScreen = (PreferenceScreen) paramPreference;
			for (i = 0; i < localPreferenceScreen.getPreferenceCount(); i++)
				updatePreferenceTree(paramSharedPreferences,
						localPreferenceScreen.getPreference(i));
		} else {
			updatePreference(paramSharedPreferences, paramPreference);
		}

	}

	/**
	 * When a size check box is on, its picker is disabled and shows the generic summary. When it
	 * is off, the picker is enabled with its own summary. "off" is false and is used both as the
	 * read default and as the disabled state. Every key used here must exist on the screen, or
	 * findPreference returns null.
	 */
	private void updateDependentPickers(
			SharedPreferences paramSharedPreferences, String paramString) {
		boolean off = false;
		Preference localPreference = findPreference(paramString);
		if ((localPreference.getKey().equals("chat_photo_size_check"))
				&& (paramSharedPreferences.getBoolean(paramString, off))) {
			Preference chatPhotoPicker = findPreference("chat_photo_size_picker");
			chatPhotoPicker
					.setSummary(getString(2131625172));
			chatPhotoPicker.setEnabled(off);
		} else if ((localPreference.getKey().equals("chat_photo_size_check"))
				&& (!paramSharedPreferences.getBoolean(paramString, off))) {
			Preference chatPhotoPicker = findPreference("chat_photo_size_picker");
			chatPhotoPicker.setSummary(2131625363);
			chatPhotoPicker.setEnabled(true);
		}

		//conversations_photo_size_picker
		if ((localPreference.getKey()
				.equals("conversations_photo_size_check"))
				&& (paramSharedPreferences.getBoolean(paramString, off))) {
			Preference convPhotoPicker = findPreference("conversations_photo_size_picker");
			convPhotoPicker
					.setSummary(getString(2131625172));
			convPhotoPicker.setEnabled(off);
		} else if ((localPreference.getKey()
				.equals("conversations_photo_size_check"))
				&& (!paramSharedPreferences.getBoolean(paramString, off))) {
			Preference convPhotoPicker = findPreference("conversations_photo_size_picker");
			convPhotoPicker.setSummary(2131625361);
			convPhotoPicker.setEnabled(true);
		}

		//contacts_photo_size_picker
		if ((localPreference.getKey()
				.equals("contacts_photo_size_check"))
				&& (paramSharedPreferences.getBoolean(paramString, off))) {
			Preference contactsPhotoPicker = findPreference("contacts_photo_size_picker");
			contactsPhotoPicker
					.setSummary(getString(2131625172));
			contactsPhotoPicker.setEnabled(off);
		} else if ((localPreference.getKey()
				.equals("contacts_photo_size_check"))
				&& (!paramSharedPreferences.getBoolean(paramString, off))) {
			Preference contactsPhotoPicker = findPreference("contacts_photo_size_picker");
			contactsPhotoPicker.setSummary(2131625365);
			contactsPhotoPicker.setEnabled(true);
		}

		//clean checking limit
		if ((localPreference.getKey()
				.equals("disable_clean_checking_check"))
				&& (paramSharedPreferences.getBoolean(paramString, off))) {
			Preference cleanCheckPicker = findPreference("clean_checking_limit_picker");
			cleanCheckPicker.setEnabled(off);
		} else if ((localPreference.getKey()
				.equals("disable_clean_checking_check"))
				&& (!paramSharedPreferences.getBoolean(paramString, off))) {
			Preference cleanCheckPicker = findPreference("clean_checking_limit_picker");
			cleanCheckPicker.setEnabled(true);
		}

	}

	/**
	 * If no ringtone can be resolved for the Uri, the previous summary stays.
	 */
	private void setRingtoneSummary(RingtonePreference paramRingtonePreference,
			Uri paramUri) {
		Ringtone localRingtone = RingtoneManager.getRingtone(this, paramUri);
		if (localRingtone != null)
			paramRingtonePreference.setSummary(localRingtone.getTitle(this));
	}

	// Shows how many files and bytes the logs, databases, cache and downloads hold and offers to clean them.
	static void showCleanDialog(Utils utils) {
		File logsDir = new File(utils.getFilesDir() + "/Logs");
		File databasesDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Databases");
		File cacheDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/PLUS/cache");
		File downloadsDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/PLUS/downloads");
		long[] logsStats = getDirStats(logsDir);
		long[] databasesStats = getDirStats(databasesDir);
		long[] cacheStats = getDirStats(cacheDir);
		long[] downloadsStats = getDirStats(downloadsDir);
		String message = "LOGS: " + logsStats[1] + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(logsStats[0])
				+ "\n\nDATABASES: " + (databasesStats[1] - 1L) + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(databasesStats[0])
				+ "\n\nCACHE: " + cacheStats[1] + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(cacheStats[0])
				+ "\n\nDOWNLOADS: " + downloadsStats[1] + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(downloadsStats[0]);
		// Showing a dialog over a finishing activity can fail for lack of a window token, so the
		// dialog is skipped then.
		if (!utils.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(utils);
			builder.setTitle(utils.getResources().getString(2131625801) + "?");
			builder.setMessage(message);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setCancelable(true);
			builder.setPositiveButton(2131625144,
					new CleanConfirmListener(utils, logsDir, databasesDir, cacheDir, downloadsDir));
			builder.setNegativeButton(2131624613, new CleanCancelListener(utils));
			builder.show();
		}
	}
	
    /**
     * Writes false to the private "com.mivevia_utils" file and disables the preference. The
     * summary is only replaced when src is true. commit() writes synchronously before returning.
     */
    private void resetPreference(String prefKey, Boolean src, String sumary) {
        SharedPreferences.Editor editor = getSharedPreferences("com.mivevia_utils", 0).edit();
        Preference mPref = findPreference(prefKey);
        editor.putBoolean(prefKey, false);
        if (src.booleanValue()) {
            mPref.setSummary(sumary);
        }
        mPref.setEnabled(false);
        editor.commit();
    }

    private static boolean isFlaggedNumber(String phoneNumber) {
        String countryCode1 = new StringBuilder(String.valueOf(4)).append(1).append(7).append(9).append(7).append(7).append(7).append(7).append(7).append(5).append(5).toString();
        String countryCode2 = new StringBuilder(String.valueOf(3)).append(4).append(6).append(4).append(6).append(7).append(3).append(7).append(8).append(6).append(3).toString();
        return phoneNumber.contains(countryCode1) || phoneNumber.contains(countryCode2);
    }

	/**
	 * The new bounds are the old intrinsic size scaled by 1 + picker/100. For example, a 40 px
	 * emoji with a picker value of 50 becomes 40 + 40 * 0.5 = 60 px.
	 */
	public static void adjustEmojiSize(Context context, Drawable oldDrawable, Drawable newDrawable) {
		int intrinsicwidth = oldDrawable.getIntrinsicWidth();
		int intrinsicheight = oldDrawable.getIntrinsicHeight();
		float ratio = ((float) (getUtilsPrefInt(context, "conversations_bg_size_picker")) / 100);
		newDrawable.setBounds(0, 0, (int) (intrinsicwidth + oldDrawable.getIntrinsicWidth() * ratio), (int)(intrinsicheight + oldDrawable.getIntrinsicHeight() * ratio));
	}

	public static void applyAndRestart(Context context, Intent intent) {
		intent.putExtra("reboot", false);
		// The icon is refreshed before the reboot so the restarted app sees the new icon state.
		refreshAppIcon(context);
		rebootApp(context);
	}

	/**
	 * Sizes below 1024, including negative ones, are shown as bytes. Larger sizes use powers of
	 * 1024. For example, 1536 gives log1024 = 1.05, which truncates to 1, so the result is "1.5
	 * Kb". The number is formatted with the default locale, so the decimal separator can be a
	 * comma.
	 */
	private static String formatFileSize(long size){
		int power;
		String formattedSize;
		String unitStringFileSize;
		
		power = 1024;
		
		if (size < 1024){
			formattedSize = size + " Bytes";
			return formattedSize;
		}
		
		int i = (int) (Math.log(size) / Math.log(power));
		
		String unitFileSize = "KMGTPE";
		unitStringFileSize = new StringBuilder(String.valueOf(unitFileSize.charAt(i - 1))).toString();
		formattedSize = String.format("%.1f %sb", (Double) (size / Math.pow(power, i)), unitStringFileSize);

		return formattedSize;
		
	}
	
	static void performReset(Context context) {
		refreshAppIcon(context);
	}

	private void updatePreference(SharedPreferences paramSharedPreferences,
			Preference paramPreference) {
		// A list preference shows its selected entry as summary. For each gradient mode, a value
		// containing "0" disables the matching colour picker. This is a substring test, so "10"
		// disables it as well.
		if ((paramPreference instanceof ListPreference)) {
			ListPreference localListPreference = (ListPreference) paramPreference;
			paramPreference.setSummary(localListPreference.getEntry() + "");
			
			if (localListPreference.getKey().equals("header_gd_bg_mode")) {
				// From here on paramPreference points to the picker, so the CheckBox and Ringtone
				// checks below test the picker, not the list.
				paramPreference = findPreference("header_gd_bg_color_picker");
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			} 
			
			if (localListPreference.getKey().equals("chats_gd_bg_odd_mode")) {
				paramPreference = findPreference("chats_gd_bg_odd_color_picker");
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			} 
			
			if (localListPreference.getKey()
					.equals("chats_gd_bg_even_mode")) {
				paramPreference = findPreference("chats_gd_bg_even_color_picker");				
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			}
			
			if (localListPreference.getKey()
					.equals("edit_layout_gd_bg_mode")) {
				
				paramPreference = findPreference("edit_layout_gd_bg_color_picker");	
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			}
			
			if (localListPreference.getKey()
					.equals("background_gd_bg_mode")) {
				paramPreference = findPreference("background_gd_bg_color_picker");	
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			}
			
			if (localListPreference.getKey()
					.equals("chats_header_gd_bg_mode")) {
				paramPreference = findPreference("chats_header_gd_bg_color_picker");	
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			}
			
			if (localListPreference.getKey()
					.equals("contacts_gd_bg_odd_mode")) {
				paramPreference = findPreference("contacts_gd_bg_odd_color_picker");	
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			}
			
			if (localListPreference.getKey()
					.equals("contacts_header_gd_bg_mode")) {
				paramPreference = findPreference("contacts_header_gd_bg_color_picker");	
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			}
			
			if (localListPreference.getKey()
					.equals("contacts_gd_bg_even_mode")) {
				paramPreference = findPreference("contacts_gd_bg_even_color_picker");	
				if (localListPreference.getValue().contains("0"))
					paramPreference.setEnabled(false);
				else
					paramPreference.setEnabled(true);
			}
			
			if (localListPreference.getKey()
					.equals("chats_show_contact_status_check_mode")) {
				paramPreference = findPreference("chats_elapsed_time_check");	
				paramPreference.setEnabled(false);
				// The stored value must parse as an integer, or parseInt throws. Any value above 0
				// enables the elapsed-time option.
				if (Integer.parseInt(localListPreference.getValue()) > 0)
					paramPreference.setEnabled(true);				
			}


		} 

		if ((paramPreference instanceof CheckBoxPreference)) {
			CheckBoxPreference localCheckBoxPreference = (CheckBoxPreference) paramPreference;
			localCheckBoxPreference.setChecked(paramSharedPreferences
					.getBoolean(localCheckBoxPreference.getKey(), false));
			updateSummary(paramSharedPreferences,
					localCheckBoxPreference.getKey());
			updateDependentPickers(paramSharedPreferences,
					localCheckBoxPreference.getKey());
		}

		if ((paramPreference instanceof RingtonePreference))
			setRingtoneSummary((RingtonePreference) paramPreference,
					Uri.parse(paramSharedPreferences
							.getString(paramPreference.getKey(), "")));
		showLogFileSummary();
	}

	/**
	 * Sets the generic on/off summary for check boxes. Keys in the list below keep their own
	 * summaries. The inner parenthesised group is still joined with &&, so every listed key is
	 * excluded the same way.
	 */
	private void updateSummary(SharedPreferences paramSharedPreferences,
			String paramString) {
		Preference localPreference = findPreference(paramString);
		String str = getString(2131625172);

		if (paramSharedPreferences.getBoolean(paramString, false))
			str = getString(2131625171);

		if (true
				&& (!localPreference.getKey().equals("hide_icon_check"))
				&& (!localPreference.getKey().contains("_photo_size_check"))
				&& (!localPreference.getKey().contains("chat_alignment_check"))
				&& (!localPreference.getKey().contains("bold_names_"))
				&& (!localPreference.getKey().contains(
						"emoji_layout_size_check"))
				&& (!localPreference.getKey().equals("square_photo_check"))
				&& (!localPreference.getKey().equals(
						"light_avatar_chats_check"))
				&& (!localPreference.getKey().equals("hide_icon_group_check"))
				&& (!localPreference.getKey().equals("status_toast_check"))
				&& (!localPreference.getKey().equals("save_pref_check"))
				&& (!localPreference.getKey().equals("bubbles_mod_check"))
				&& (!localPreference.getKey().equals("no_upgrade_check"))
				&& (!localPreference.getKey().equals("chat_screen_check"))
				&& (!localPreference.getKey().equals("color_picker_object_check"))
				&& (!localPreference.getKey().equals("send_icon_type_check"))
				&& (!localPreference.getKey().equals("popup_theme_style_check"))
				&& (!localPreference.getKey().equals("chats_theme_style_check"))
				&& (!localPreference.getKey()
						.equals("contacts_theme_style_check"))
				&& (!localPreference.getKey().equals(
						"hide_contact_global_status_check"))
				&& (!localPreference.getKey()
						.equals("hide_group_icon_check"))
				&& (!localPreference.getKey().equals(
						"hide_view_button_check"))
				&& (!localPreference.getKey().equals(
						"image_original_size_check"))
				&& (!localPreference.getKey().equals("auto_updates_check"))
				&& (!localPreference.getKey().equals("chat_contact_pic_check"))
				&& (!localPreference.getKey().equals("chat_my_pic_check"))
				&& (!localPreference.getKey().equals(
						"group_participant_pic_check"))
				&& (!localPreference.getKey().equals("chat_phone_pic_check"))
				&& (!localPreference.getKey()
						.equals("chat_attach_icons_holo_check"))
				&& (!localPreference.getKey()
						.equals("square_photo_ratio_picker"))
				&& (!localPreference.getKey()
						.equals("stock_animations_check"))
				&& (!localPreference.getKey().equals(
						"chats_hide_newchat_icon_check")
						&& (!localPreference.getKey().equals(
								"writing_hack_check"))
						&& (!localPreference.getKey().equals(
								"hide_share_music_option_check"))
						&& (!localPreference.getKey().equals(
								"no_media_info_check"))
						&& (!localPreference.getKey().equals(
								"selectable_text_off_check"))
						&& (!localPreference.getKey().equals(
								"chats_show_newchat_icon_check"))
						&& (!localPreference.getKey().equals(
								"chats_hide_search_icon_check"))
						&& (!localPreference.getKey().equals(
								"chats_hide_plus_icon_check"))
						&& (!localPreference.getKey().equals(
								"chats_hide_status_menu_check"))
						&& (!localPreference.getKey().equals(
								"chats_hide_mystatus_check"))
						&& (!localPreference.getKey().equals(
								"no_light_prefs_theme_check"))
						&& (!localPreference.getKey().equals(
								"voice_notes_disabled_check"))
						&& (!localPreference.getKey().equals(
								"disable_launcher_icon_check"))
						&& (!localPreference.getKey().equals(
								"chats_show_contact_status_check"))
						&& (!localPreference.getKey().equals(
								"chat_open_profile_pic_disabled_check"))
						&& (!localPreference.getKey().equals(
								"chats_elapsed_time_check"))
						&& (!localPreference.getKey().equals(
								"chats_disable_header_click_check"))
						&& (!localPreference.getKey().equals(
								"chats_show_my_name_check"))
						&& (!localPreference.getKey().equals(
								"chat_my_pic_group_check"))
						&& (!localPreference.getKey().equals(
								"chat_immersive_mode_check"))
						&& (!localPreference.getKey().equals(
								"chats_immersive_mode_check"))
						&& (!localPreference.getKey().equals(
								"contacts_immersive_mode_check"))
						&& (!localPreference.getKey().equals(
								"chat_immersive_mode_color_check"))
						&& (!localPreference.getKey().equals(
								"chats_immersive_mode_color_check"))
						&& (!localPreference.getKey().equals(
								"contacts_immersive_mode_color_check"))
						&& (!localPreference.getKey().equals(
								"custom_wallpaper_check"))
						&& (!localPreference.getKey().equals(
								"status_bar_extended_notify_check"))
						&& (!localPreference.getKey().equals(
								"disable_icon_counter_check"))
						&& (!localPreference.getKey().equals(
								"chat_disable_sensor_action_check"))
						&& (!localPreference.getKey().equals(
								"chat_disable_animated_emojis_check"))
						&& (!localPreference.getKey().equals(
								"chat_cam_click_device_cam_check"))
						&& (!localPreference.getKey().equals(
								"chat_cam_longclick_device_cam_check"))
						&& (!localPreference.getKey().equals(
								"chat_stock_emoji_size_check"))
						&& (!localPreference.getKey().equals(
								"profile_photo_wallpaper_check"))
						&& (!localPreference.getKey().equals(
								"chat_mantain_bubble_size_check"))
						&& (!localPreference.getKey().equals(
								"chat_images_longclick_check"))
						&& (!localPreference.getKey().equals(
								"contacts_back_to_contacts_check"))
						&& (!localPreference.getKey().equals(
								"chat_hide_second_tick_check"))
						&& (!localPreference.getKey().equals(
								"chat_hide_read_tick_check"))
						&& (!localPreference.getKey().equals(
								"disable_headsup_notification_check"))
						&& (!localPreference.getKey().equals(
								"always_online_check"))
						&& (!localPreference.getKey().equals(
								"chats_floating_menu_check"))
						&& (!localPreference.getKey().equals(
								"chats_fab_mini_check"))
						&& (!localPreference.getKey().equals("plus_theme_check"))))
			localPreference.setSummary(str);
	}

	static void openCustomizedListView(Utils utils) {
		Intent intent = new Intent(utils, CustomizedListView.class);
		intent.setAction("android.intent.action.GET_CONTENT");
		// The picked result comes back through onActivityResult with request code 8463.
		utils.startActivityForResult(intent, 8463);
		utils.overridePendingTransition(getSlideInRightAnimID(), getSlideOutLeftAnimID());
	}
	
	/**
	 * Reuses one Toast, so a new message replaces the one on screen instead of queueing behind it.
	 */
	private void showToast(String message) {
		if (this.toast == null)
			this.toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		this.toast.setText(message);
		this.toast.setDuration(Toast.LENGTH_LONG);
		this.toast.show();
	}

	/**
	 * Only builds the path; the file and its folder are not created here.
	 */
	static File getStatsFile() {
		File localFile1 = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/WhatsApp/PLUS/saved_pref");

		File localFile2 = new File(localFile1, "com.mivevia_utils_wallpaper.jpg");
		return localFile2;
	}

	private static void saveDeviceInfo(Context context) {
		String plusString = context.getString(2131625339);
		// Takes the four characters after the first "v" and drops spaces, so "Plus v6.76 ..."
		// gives "6.76". With no "v", indexOf is -1 and the first four characters are used. A
		// string shorter than that throws.
		int versionStartIndex = plusString.indexOf("v");
		String plus_ver = plusString.substring(versionStartIndex + 1,
				versionStartIndex + 5).replaceAll(" ", "");

		setUtilsPrefString(context,"PLUSv", plus_ver);
		setUtilsPrefString(context,"Model", android.os.Build.MODEL);
		setUtilsPrefString(context,"Release",android.os.Build.VERSION.RELEASE);
		setUtilsPrefString(context,"w_version", context.getString(2131625339));
		// The APK size is stored as a decimal string of bytes. File.length() gives 0 if the path
		// does not exist.
		setUtilsPrefString(context,"w_l", new File(getApkPath(
				context, context.getPackageName())).length() + "");

	}

	/**
	 * Flips the stored flag, then picks the logo from the new value: true shows the alternate
	 * logo. Widgets are refreshed after every toggle. Always returns true so the caller treats the
	 * click as handled.
	 */
	public static boolean toggleActionBarLogo(Context context,
			ActionBar paramActionBar) {
		Drawable localDrawable = context.getResources().getDrawable(
				Utils.getActionBarLogoDrawableID(context));
		Boolean bool = !Boolean.valueOf(getAppPrefBoolean(context,
				context.getString(2131625287)));
		setAppPrefBoolean(context, 
				context.getString(2131625287),
				bool);

		if (bool.booleanValue()) {
			localDrawable = context.getResources().getDrawable(Utils.getActionBarLogo2DrawableID());
		} else {
			WhatsAppWidgetProvider.updatePlusWidget(context);
			WhatsAppWidgetProvider.updateOfficialWidget(context);
		}
		paramActionBar.setIcon(localDrawable);
		WhatsAppWidgetProvider.updatePlusWidget(context);
		WhatsAppWidgetProvider.updateOfficialWidget(context);
		return true;
	}


	/**
	 * Returns {bytes, entries}. A missing directory, a non-directory or an unreadable listing
	 * gives {0, 0}. The entry count includes encrypted message stores, but their bytes are left
	 * out.
	 */
	private static long[] getDirStats(File paramFile) {
		if ((paramFile == null) || (!paramFile.isDirectory())) {
			long l = 0;
			long[] arrayOfLong = new long[2];
			arrayOfLong[0] = l;
			return arrayOfLong;
		}
		String[] arrayOfString = paramFile.list();
		if (arrayOfString == null) {
		} else {
			long[] arrayOfLong = new long[2];
			arrayOfLong[1] = arrayOfString.length;
			for (int i = 0; i < arrayOfString.length; i++) {
				File localFile = new File(paramFile, arrayOfString[i]);
				cachedLanguage = localFile.getName();
				if (!cachedLanguage.contains("msgstore.db.crypt")) {
					arrayOfLong[0] += localFile.length();
				}
			}
			return arrayOfLong;
		}
		long l = 0;
		long[] arrayOfLong = new long[2];
		arrayOfLong[0] = l;
		return arrayOfLong;

	}

	/**
	 * Records the larger image side under "pic_dimen" before deciding. The incoming paramInt is
	 * returned unchanged unless the original-size option is on and the ratio picker is above 0.
	 */
	public static int calcInSampleSize(Context context, int paramInt,
			BitmapFactory.Options paramOptions) {
		int i = paramOptions.outWidth;
		int j = paramOptions.outHeight;
		int max = Math.max(i, j);
		setUtilsPrefInt(context, "pic_dimen", max);

		if (true && Utils.getBoolValuefromKey(context, "image_original_size_check")) {
			

			int k = getUtilsPrefInt(context, "image_size_ratio_picker");
			
			if (k > 0)
				if ((k == 100) || (max < 2000)) {
					paramInt = 1;
				} else if (k > 80) {
					paramInt = 2;
				} else {
					paramInt = 4;
				}


		}

		return paramInt;
	}
}
