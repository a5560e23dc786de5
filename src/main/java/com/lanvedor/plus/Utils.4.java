package com.lanvedor.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.actionbarsherlock.app.ActionBar;
import com.gb.atnfas.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Every member shown is static, so these helpers are used without an instance of this activity.
 * Resource ids come from both the com.gb.atnfas and com.mivevia R classes.
 */
public class Utils extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener
{
	private static boolean flag = false;

	public static int getRestartStringID() {
		return 2131625972;
	}

	public static int getMessageTargetDrawableID() {
		return com.mivevia.R.drawable.message_target;
	}

	public static int getMessageServerDrawableID() {
		return com.mivevia.R.drawable.message_server;
	}

	public static int getMessageEmptyDrawableID() {
		return com.mivevia.R.drawable.message_empty;
	}

	public static int getMessageUnsentDrawableID() {
		return com.mivevia.R.drawable.message_unsent;
	}

	public static int getMyDialogThemeStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_Button;
	}

	public static int getMyHoloDialogThemeStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_Button_Colored;
	}

	public static int getMyThemeStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_ActionBar_Title;
	}

	public static int getMyThemeNOHoloStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_DropDownItem;
	}

	public static int getMyThemeLightStyleID() {
		return R.style.TextAppearance_AppCompat_Widget_Button_Borderless_Colored;
	}

	public static int getSelectorBackgroundID() {
		return com.mivevia.R.drawable.selectable_item_background;
	}

	public static int getSelectorEmojiPlusDrawable() {
		return com.mivevia.R.drawable.ic_what_new;
	}

	public static int getMenuRotateRightDrawableID() {
		return com.mivevia.R.drawable.ic_rotate_right;
	}

	public static int getSendHoloDrawableID() {
		return com.mivevia.R.drawable.send_holo;
	}

	public static int getSendHoloDisabledDrawableID() {
		return com.mivevia.R.drawable.send_disabled_holo;
	}

	public static int getMusicPickerNotFoundString() {
		return 2131625527;
	}

	public static boolean getRefreshMain(Context context) {
		// This is a read-and-clear flag. When it is set, it is reset to false before returning, so
		// only the first caller after a set sees true.
		Boolean ret = getUtilsPrefBoolean(context, "refresh");
		if (ret) {
			setUtilsPrefBoolean(context, "refresh", false);
		}
		return ret;
	}

	public static void getNavMode(ActionBar bar) {
		if (bar != null) {
			bar.getNavigationMode();
		}
	}

	public static int getNewMessagesIndicatorWhiteDrawableID() {
		return com.mivevia.R.drawable.conv_new_messages_indicator;
	}

	public static int getPickFileTypeMusicID() {
		return 2131428132;

	}

	public static int getNotificationsLightIconDrawableID() {
		return com.mivevia.R.drawable.mm_notifications;
	}

	public static int getProfileLightIconDrawableID() {
		return com.mivevia.R.drawable.mm_account;
	}

	public static int getSendSelectorDrawableID() {
		return com.mivevia.R.drawable.send_selector;
	}

	// Style values outside 0-9 are returned unchanged
	public static int getOutBubbleArrayValue(Context context) {
		// The same "bubble_style_list" key drives all five bubble getters, so one index selects a
		// matching set of normal, selected, mask, overlay and pressed-overlay drawables. A missing
		// key reads as "0". A non-numeric stored value makes parseInt throw NumberFormatException.
		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("bubble_style_list", "0");
		int intStyleID = Integer.parseInt(str_req);
		int result = intStyleID;

		if (intStyleID == 0) {
			result = com.mivevia.R.drawable.btn_compass_mode_tilt_normal;
		}
		if (intStyleID == 1) {
			result = com.mivevia.R.drawable.message_out_9;
		}
		if (intStyleID == 2) {
			result = com.mivevia.R.drawable.message_out_6;
		}
		if (intStyleID == 3) {
			result = com.mivevia.R.drawable.message_out_12;
		}
		if (intStyleID == 4) {
			result = com.mivevia.R.drawable.message_out_1;
		}
		if (intStyleID == 5) {
			result = com.mivevia.R.drawable.message_out_14;
		}
		if (intStyleID == 6) {
			result = com.mivevia.R.drawable.message_out_4;
		}
		if (intStyleID == 7) {
			result = com.mivevia.R.drawable.message_out_11;
		}
		if (intStyleID == 8) {
			result = com.mivevia.R.drawable.message_out_15;
		}
		if (intStyleID == 9) {
			result = com.mivevia.R.drawable.message_out_color;
		}

		return result;
	}

	/**
	 * This getter follows the same index as getOutBubbleArrayValue. A value outside 0-9 is
	 * returned unchanged instead of as a drawable id.
	 */
	public static int getOutFocusBubbleArrayValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("bubble_style_list", "0");
		int intStyleID = Integer.parseInt(str_req);
		int result = intStyleID;

		if (intStyleID == 0) {
			result = com.mivevia.R.drawable.btn_green_registration_pressed;
		}
		if (intStyleID == 1) {
			result = com.mivevia.R.drawable.message_out_9_selected;
		}
		if (intStyleID == 2) {
			result = com.mivevia.R.drawable.message_out_6_selected;
		}
		if (intStyleID == 3) {
			result = com.mivevia.R.drawable.message_out_12_selected;
		}
		if (intStyleID == 4) {
			result = com.mivevia.R.drawable.message_out_1_selected;
		}
		if (intStyleID == 5) {
			result = com.mivevia.R.drawable.message_out_14_selected;
		}
		if (intStyleID == 6) {
			result = com.mivevia.R.drawable.message_out_4_selected;
		}
		if (intStyleID == 7) {
			result = com.mivevia.R.drawable.message_out_11_selected;
		}
		if (intStyleID == 8) {
			result = com.mivevia.R.drawable.message_out_15_selected;
		}
		if (intStyleID == 9) {
			result = com.mivevia.R.drawable.message_out_color_selected;
		}

		return result;
	}

	/**
	 * This uses the same index rules as the other bubble getters: missing means 0, and outside 0-9
	 * is returned as-is.
	 */
	public static int getOutMaskBubbleArrayValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("bubble_style_list", "0");
		int intStyleID = Integer.parseInt(str_req);
		int result = intStyleID;

		if (intStyleID == 0) {
			result = com.mivevia.R.drawable.btn_green_small_pressed;
		}
		if (intStyleID == 1) {
			result = com.mivevia.R.drawable.message_out_9_mask;
		}
		if (intStyleID == 2) {
			result = com.mivevia.R.drawable.message_out_6_mask;
		}
		if (intStyleID == 3) {
			result = com.mivevia.R.drawable.message_out_12_mask;
		}
		if (intStyleID == 4) {
			result = com.mivevia.R.drawable.message_out_1_mask;
		}
		if (intStyleID == 5) {
			result = com.mivevia.R.drawable.message_out_14_mask;
		}
		if (intStyleID == 6) {
			result = com.mivevia.R.drawable.message_out_4_mask;
		}
		if (intStyleID == 7) {
			result = com.mivevia.R.drawable.message_out_11_mask;
		}
		if (intStyleID == 8) {
			result = com.mivevia.R.drawable.message_out_15_mask;
		}
		if (intStyleID == 9) {
			result = com.mivevia.R.drawable.message_out_color_mask;
		}

		return result;
	}

	/**
	 * This uses the same index rules as the other bubble getters. Adding a style means adding it
	 * to all five.
	 */
	public static int getOutOverlayBubbleArrayValue(Context context) {

		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("bubble_style_list", "0");
		int intStyleID = Integer.parseInt(str_req);
		int result = intStyleID;

		if (intStyleID == 0) {
			result = com.mivevia.R.drawable.btn_invite_normal;
		}
		if (intStyleID == 1) {
			result = com.mivevia.R.drawable.message_out_9_overlay;
		}
		if (intStyleID == 2) {
			result = com.mivevia.R.drawable.message_out_6_overlay;
		}
		if (intStyleID == 3) {
			result = com.mivevia.R.drawable.message_out_12_overlay;
		}
		if (intStyleID == 4) {
			result = com.mivevia.R.drawable.message_out_1_overlay;
		}
		if (intStyleID == 5) {
			result = com.mivevia.R.drawable.message_out_14_overlay;
		}
		if (intStyleID == 6) {
			result = com.mivevia.R.drawable.message_out_4_overlay;
		}
		if (intStyleID == 7) {
			result = com.mivevia.R.drawable.message_out_11_overlay;
		}
		if (intStyleID == 8) {
			result = com.mivevia.R.drawable.message_out_15_overlay;
		}
		if (intStyleID == 9) {
			result = com.mivevia.R.drawable.message_out_color_overlay;
		}

		return result;
	}

	/**
	 * This uses the same index rules as the other bubble getters. Its entries pair with those in
	 * getOutOverlayBubbleArrayValue.
	 */
	public static int getOutOverlayPressedBubbleArrayValue(Context context) {

		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("bubble_style_list", "0");
		int intStyleID = Integer.parseInt(str_req);
		int result = intStyleID;

		if (intStyleID == 0) {
			result = com.mivevia.R.drawable.btn_invite_pressed;
		}
		if (intStyleID == 1) {
			result = com.mivevia.R.drawable.message_out_9_overlay_pressed;
		}
		if (intStyleID == 2) {
			result = com.mivevia.R.drawable.message_out_6_overlay_pressed;
		}
		if (intStyleID == 3) {
			result = com.mivevia.R.drawable.message_out_12_overlay_pressed;
		}
		if (intStyleID == 4) {
			result = com.mivevia.R.drawable.message_out_1_overlay_pressed;
		}
		if (intStyleID == 5) {
			result = com.mivevia.R.drawable.message_out_14_overlay_pressed;
		}
		if (intStyleID == 6) {
			result = com.mivevia.R.drawable.message_out_4_overlay_pressed;
		}
		if (intStyleID == 7) {
			result = com.mivevia.R.drawable.message_out_11_overlay_pressed;
		}
		if (intStyleID == 8) {
			result = com.mivevia.R.drawable.message_out_15_overlay_pressed;
		}
		if (intStyleID == 9) {
			result = com.mivevia.R.drawable.message_out_color_overlay_pressed;
		}

		return result;
	}

	public static int getRecordIconDrawableID() {
		return com.mivevia.R.drawable.balloon_incoming_pressed_ext;
	}

	/**
	 * These four gradient-mode getters read the stored string and parse it. A missing key gives 0,
	 * and a non-numeric value throws NumberFormatException.
	 */
	public static int getOriArrayOddValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("chats_gd_bg_odd_mode", "0");
		return Integer.parseInt(str_req);
	}

	public static int getOriArrayOddValueCon(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("contacts_gd_bg_odd_mode", "0");
		return Integer.parseInt(str_req);
	}

	public static int getOriArrayEvenValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("chats_gd_bg_even_mode", "0");
		return Integer.parseInt(str_req);
	}

	public static int getOriArrayEvenValueCon(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", 0)
				.getString("contacts_gd_bg_even_mode", "0");
		return Integer.parseInt(str_req);
	}

	/**
	 * The caller's stream is returned unchanged unless a picture for this user exists under
	 * external storage. When it is replaced, the stream passed in is not closed here and stays the
	 * caller's to close.
	 */
	public static FileInputStream getProfilePicPath(Context context,
			FileInputStream param, String user) {
		FileInputStream result = param;
		File theFile = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile(), "/WhatsApp/Profile Pictures/" + user
				+ ".jpg");
		try {
			if (theFile.exists()) {
				result = new FileInputStream(theFile.getAbsoluteFile());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A stream is opened only when the file already exists, so no new picture file is created.
	 * FileOutputStream opens it in truncating mode, so the old contents are dropped.
	 */
	public static FileOutputStream getProfilePicPath(Context context,
			FileOutputStream param, String user) {
		FileOutputStream result = param;
		File theFile = new File(Environment.getExternalStorageDirectory()
				.getAbsoluteFile(), "/WhatsApp/Profile Pictures/" + user
				+ ".jpg");
		try {
			if (theFile.exists()) {
				result = new FileOutputStream(theFile.getAbsoluteFile());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static int getPickGalleryTVID() {
		return R.id.pick_gallery;
	}

	public static int getPickVideoTVID() {
		return R.id.pick_video;
	}

	public static int getPickRecordingTVID() {
		return R.id.pick_voice_note;
	}

	public static int getPickLocationTVID() {
		return R.id.pick_location;
	}

	public static int getPickContactTVID() {
		return R.id.pick_contact;
	}

	public static int getPickCameraTVID() {
		return R.id.pick_camera;
	}

	public static int getPickFileTypeFileID() {
		return R.id.pick_file_type_file;
	}

	public static int getPickMusicTVID() {
		return R.id.pick_music;
	}

	public static int getPickFileTVID() {
		return R.id.pick_file;
	}

	public static int getMediaInfoTVID() {
		return R.id.media_info;
	}

	public static int getPauseDrawableID() {
		return com.mivevia.R.drawable.btn_pause;
	}

	public static int getPlayDrawableID() {
		return com.mivevia.R.drawable.btn_play;
	}
	
	public static int getPauseDrawableWhiteID() {
		return com.mivevia.R.drawable.btn_pause_white;
	}

	public static int getPlayDrawableWhiteID() {
		return com.mivevia.R.drawable.btn_play_white;
	}

	public static int getMsgStatusClientRDrawableID() {
		return com.mivevia.R.drawable.status_dblcheck_wht;
	}

	public static int getMsgStatusServerRDrawableID() {
		return com.mivevia.R.drawable.status_check_wht;
	}

	public static int getMsgStatusReadDrawableID() {
		return com.mivevia.R.drawable.status_dblcheck_blue;
	}

	public static int getMsgStatusUnreadDrawableID() {
		return com.mivevia.R.drawable.status_waiting_wht;
	}

	public static int getMsgGotReadDrawableID() {
		return com.mivevia.R.drawable.ic_msg_got_read2;
	}

	public static int getMsgStatusReadWhiteDrawableID() {
		return com.mivevia.R.drawable.status_dblcheck_blue_white;
	}

	public static int getMsgStatusUnreadWhiteDrawableID() {
		return com.mivevia.R.drawable.status_waiting_wht_white;
	}

	public static int getMsgGotReadWhiteDrawableID() {
		return com.mivevia.R.drawable.ic_msg_got_read_white;
	}

	public static int getMicWhiteDrawableID() {
		return com.mivevia.R.drawable.ptt_mic_white;
	}

	public static int getMicPlayedWhiteDrawableID() {
		return com.mivevia.R.drawable.ptt_mic_played_white;
	}

	public static int getMicNewWhiteDrawableID() {
		return com.mivevia.R.drawable.ptt_mic_new_white;
	}

	public static int getPlayNormalWhiteDrawableID() {
		return com.mivevia.R.drawable.btn_play_normal_white;
	}

	public static int getMsgGotReceiptFromTargetOnMediaDrawableID() {
		return com.mivevia.R.drawable.ic_msg_got_recpt_from_target;
	}

	public static int getMsgGotReceiptFromServerOnMediaDrawableID() {
		return com.mivevia.R.drawable.ic_msg_got_recpt_from_server;
	}

	public static int getRECORDINGStringID() {
		return com.mivevia.R.color.abc_primary_text_disable_only_material_light;
	}
	
	public static String getServerStringID() {
		return "@s.whatsapp.net";
	}
	
	public static int getONLINEStringID() {
		return R.string.web_download_summary;
	}

	/**
	 * The key name comes from getSecondTickStringID, so renaming the key there changes which
	 * stored value is read.
	 */
	public static boolean getSecondTickBool(Context context) {
		Boolean chat_phone_pic_check = false;
		return chat_phone_pic_check = getAppPrefBoolean(context,
				getSecondTickStringID());
	}

	public static String getSecondTickStringID() {
		return "chat_hide_second_tick_check";

	}

	public static int getSecondTickAdvise() {
		return 2131625999;
	}

	public static int getShowSecondTickStringID() {
		return 2131625996;
	}

	/**
	 * The key name comes from getReadTicksStringID, and the value is read from the app
	 * preferences.
	 */
	public static boolean getReadTicksBool(Context context) {
		Boolean chat_phone_pic_check = false;
		return chat_phone_pic_check = getAppPrefBoolean(context,
				getReadTicksStringID());
	}

	public static String getReadTicksStringID() {
		return "chat_hide_read_tick_check";
	}

	public static int getShowReadTickStringID() {
		return 2131625994;
	}

	public static int getSearchIconDrawableID() {
		return com.mivevia.R.drawable.ic_menu_search;
	}

	public static int getSearchID() {
		return 2131427916;
	}

	public static int getRefreshIconDrawableID() {
		return com.mivevia.R.drawable.ic_menu_refresh;
	}

	public static int getRowTipTVID() {
		return com.mivevia.R.style.ThemeOverlay_AppCompat_ActionBar;
	}

	public static int getPlusVStringID() {
		return 2131625355;
	}

	public static int getPopuLayoutBackgroundID() {
		return 2131428128;
	}

	public static int getPopuLayoutFooterID() {
		return 2131428129;
	}

	public static int getPopuLayoutID() {
		return 2131427948;
	}

	public static int getPaperClipLayoutID() {
		return com.mivevia.R.style.Base_Widget_AppCompat_Toolbar;
	}

	public static int getPagerID() {
		return com.mivevia.R.style.TextAppearance_AppCompat_Display1;
	}

	/**
	 * This builds one line of space-separated key:value pairs. notify_selection comes from the app
	 * preferences, while every other value comes from the utils preferences.
	 */
	public static String getPrefsLog(Context context) {
		String result = "";

		String language = getUtilsPrefString(context, "language_preference");
		String image_original_size_check = getUtilsPrefBoolean(context,
				"image_original_size_check") + "";
		String image_size_ratio_picker = getUtilsPrefInt(context,
				"image_size_ratio_picker") + "";
		String chats_hide_status_menu_check = getUtilsPrefBoolean(context,
				"chats_hide_status_menu_check") + "";
		String disable_launcher_icon_check = getUtilsPrefBoolean(context,
				"disable_launcher_icon_check") + "";
		String voice_notes_disabled_check = getUtilsPrefBoolean(context,
				"voice_notes_disabled_check") + "";
		String status_toast_check = getUtilsPrefBoolean(context,
				"status_toast_check") + "";
		String chats_show_contact_status_check_mode = getUtilsPrefString(
				context, "chats_show_contact_status_check_mode");
		String chat_phone_pic_check = getUtilsPrefBoolean(context,
				"chat_phone_pic_check") + "";

		String notify_selection = getAppPrefInt(context, "notify_selection")
				+ "";

		result = "language_preference:" + language
				+ " image_original_size_check:" + image_original_size_check
				+ " image_size_ratio_picker:" + image_size_ratio_picker
				+ " chats_hide_status_menu_check:"
				+ chats_hide_status_menu_check + " disable_launcher_icon_check:"
				+ disable_launcher_icon_check + " voice_notes_disabled_check:"
				+ voice_notes_disabled_check + " status_toast_check:"
				+ status_toast_check + " chats_show_contact_status_check_mode:"
				+ chats_show_contact_status_check_mode
				+ " chat_phone_pic_check:" + chat_phone_pic_check
				+ " notify_selection:" + notify_selection;

		return result;

	}

	@SuppressLint("NewApi")
	public static String getMediaFileDetails(File file) {
		// A null file gives an empty string. Otherwise the text starts with a newline, then "name
		// (size)", followed by optional "[WxH]" or "[m:ss]" details.
		String result = "";
		if (file != null) {
			final String MEDIA_PATH = file.getAbsolutePath();
			String name = file.getName();
			long len = file.length();
			final String[] units = new String[] { "", "KB", "Mb", "Gb", "Tb",
					"Pb", "E" };

			// Use the largest unit the size exceeds, else the plain byte count
			String finalLen = Long.toString(len);
			// Units are tried from the largest (1024^6) down, and the first one the length
			// strictly exceeds wins. For example, 1536 bytes gives "1.50KB". Exactly 1024 bytes is
			// not greater than 1024, so it stays "1024". Index 0 of units is never read.
			for (int digitGroups = 6; digitGroups > 0; digitGroups--) {
				double pow = Math.pow(1024.0, digitGroups);
				if (len > pow) {
					finalLen = String.format("%3.2f%s", len / pow,
							units[digitGroups]);
					break;
				}
			}

			// When the name has no dot, lastIndexOf returns -1, so the "extension" becomes the
			// whole name. The checks below use contains(), not equality. So "mp" matches mp3, mp4
			// and any extension holding those letters, and "avi" reaches this audio/video branch
			// before the video-size step.
			String extension = name.substring(name.lastIndexOf(".") + 1,
					name.length());
			result += "\n" + name + " (" + finalLen + ")";
			// imagen
			if (extension.contains("jpg") || extension.contains("png")
					|| extension.contains("jpeg") || extension.contains("bpm")
					|| extension.contains("gif") || extension.contains("tiff")) {
				try {
					int outHeight = 0;
					int outWidth = 0;
					BitmapFactory.Options o = new BitmapFactory.Options();
					// Only the image bounds are decoded, so no pixel memory is allocated for large
					// images. If the file cannot be decoded, the reported size is whatever
					// BitmapFactory left in outWidth and outHeight.
					o.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(MEDIA_PATH, o);
					outHeight = o.outHeight;
					outWidth = o.outWidth;
					result += "[" + Integer.toString(outWidth) + "x"
							+ Integer.toString(outHeight) + "]";
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			} else if (extension.contains("mp") || extension.contains("m4a")
					|| extension.contains("avi") || extension.contains("aac")
					|| extension.contains("3g") || extension.contains("amr")) {

				final MediaPlayer mp = new MediaPlayer();
				try {
					mp.setDataSource(MEDIA_PATH);
					mp.prepare();
					int duration = mp.getDuration();
					// The duration in milliseconds is formatted as a date with pattern "m:ss". For
					// example, 125000 ms gives "2:05". Minutes roll over every hour, so 3725000 ms
					// also gives "2:05".
					DateFormat formatter = new SimpleDateFormat("m:ss");
					String time = formatter.format((duration));
					result += "[" + time + "]";
					
					// An mp3 has already passed the "mp" test, so it gets both the duration and
					// the tags. The artist and title are added unless both contain "Unknown".
					if (extension.contains("mp3")) {
						HashMap<String, String> mapTag = null;
						mapTag = AudioTagReader.readTags(MEDIA_PATH);
						String artist = mapTag.get("Artist");
						String title = mapTag.get("Title");

						if(artist
								.contains("Unknown") && title
								.contains("Unknown")){
							// Do nothing
						} else {
							result += "\n\n" + artist.toUpperCase() + "\n" + title + "\n";
						}
						
						
					} 
					
					// The video width and height metadata keys only exist from API 14, hence the
					// runtime check and the NewApi suppression. This step runs after the player
					// has prepared the same file, and its own failures are caught here, so the
					// duration already added is kept.
					if (Build.VERSION.SDK_INT > 13
							&& (extension.contains("mp4") || extension
									.contains("avi"))) {
						MediaMetadataRetriever retriever = null;
						try {
							retriever = new MediaMetadataRetriever();
							retriever.setDataSource(MEDIA_PATH);
							String height = retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
							String width = retriever
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

							result += " " + width + "x" + height;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The player is released in finally, so it is freed on every path, including
					// when setDataSource or prepare throws.
					mp.release();
				}
			}

		}
		return result;

	}
}
