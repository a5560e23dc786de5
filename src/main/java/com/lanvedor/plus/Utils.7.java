package com.lanvedor.plus;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.gb.atnfas.R;
import com.mivevia.ContactPicker;
import com.mivevia.Conversation;
import com.mivevia.Conversations;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.acra.ACRA;

public class Utils extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		Preference.OnPreferenceChangeListener {

	BackupUtils helper = new BackupUtils();
	boolean autoUpdateScheduled;
	private static boolean debugEnabled = false;
	private static boolean backupScheduled;
	static String currentValue;
	Toast toast;
	private PreferenceScreen preferenceScreen;
	public static void scheduleBackup(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Intent alarmIntent = new Intent(context, Utils.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// If 09:00 has already passed today, AlarmManager fires the first alarm at once and then
		// once every INTERVAL_DAY. With request code 0 and FLAG_UPDATE_CURRENT, calling this again
		// replaces the earlier alarm instead of adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	public static void searchWebImage(Activity activity) {
		String sdCardDirectory;
		File file;
		SimpleDateFormat s;
		String format;
		StringBuilder st;
		String path;
		Intent intent;
		sdCardDirectory = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent/";
		// The name has one-second resolution, as "WEB-" plus 14 digits plus ".jpg". Two calls in
		// the same second produce the same path.
		s = new SimpleDateFormat("yyyyMMddHHmmss");
		format = s.format(new Date());
		st = new StringBuilder();
		st.append("WEB");

		st.append("-")
		  .append(format)
		  .append(".jpg");

		path = st.toString();
		file = new File(sdCardDirectory + path);
		intent = new Intent("com.mivevia.intent.action.SEARCH_PHOTO");
		intent.putExtra("output", Uri.parse("file://" + file.getAbsolutePath()));
		EditText chat_message_text_editor =
					(EditText) activity.findViewById(com.mivevia.R.style.Theme_ActionBar_Registration_TitleTextStyle);
		// If the message editor is not on screen, the query falls back to an empty string.
		if (chat_message_text_editor != null) {
			intent.putExtra("query", chat_message_text_editor.getText()
																												 .toString());
		} else {
			intent.putExtra("query", "");
		}
		// The result comes back to the activity's onActivityResult with request code 21.
		activity.startActivityForResult(Intent.createChooser(intent, ""), 21);
	}
	public static void setActionbarSubtitleColor(Activity activity,
			Context context, String key) {
		try {
			Resources resources = Resources.getSystem();
			int id = resources.getIdentifier("action_bar_subtitle", "id",
					"android");
			// getIdentifier returns 0 when the framework has no such id. In that case the app's
			// own id is used.
			if (id == 0) {
				id = com.mivevia.R.style.RtlUnderlay_Widget_AppCompat_ActionButton_Overflow;
			}
			// If the view is not found, textView is null. The resulting exception is caught and
			// logged, so the call does nothing.
			TextView textView = (TextView) activity.findViewById(id);
			if (getBoolValuefromKey(context, key)) {
				// The "_check" key enables the color and the matching "_picker" key holds it. For
				// example, "chats_header_title_color_check" reads
				// "chats_header_title_color_picker".
				textView.setTextColor(
						getIntColorfromKey(context, key.replace("_check", "_picker")));
			}
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}
	public static void setActionbarSubtitleText(Activity activity,
			Context context, String text) {
		try {
			Resources resources = Resources.getSystem();
			int id = resources.getIdentifier("action_bar_subtitle", "id",
					"android");
			if (id == 0) {
				id = com.mivevia.R.style.RtlUnderlay_Widget_AppCompat_ActionButton_Overflow;
			}
			TextView textView = (TextView) activity.findViewById(id);
			textView.setText(text);
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}
	public static void setActionbarTitleColor(Activity activity,
			Context context, String key) {
		try {
			Resources resources = Resources.getSystem();
			int id = resources.getIdentifier("action_bar_title", "id",
					"android");
			if (id == 0) {
				id = com.mivevia.R.style.RtlUnderlay_Widget_AppCompat_ActionButton;
			}
			TextView textView = (TextView) activity.findViewById(id);
			if (getBoolValuefromKey(context, key)) {
				textView.setTextColor(
						getIntColorfromKey(context, key.replace("_check", "_picker")));
			}
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}



	public static void setAppOnCreate(Application application) {
		Context context = application.getApplicationContext();
		// This branch is empty on purpose. Immersive mode takes precedence, so the no-light theme
		// applies only when immersive mode is off. setChatsOnCreate follows the same order.
		if (getBoolValuefromKey(application, "chats_immersive_mode_check")) {
		} else if (getBoolValuefromKey(application, "no_light_prefs_theme_check")) {
			application.setTheme(Utils.getThemeAppNoLightStyleID());
		}
		// Defaults are written synchronously before ACRA starts. DefaultPrefsTask then does the
		// rest off the main thread.
		setUtilsDefaultPrefs(context);
		ACRA.init(application);
		DefaultPrefsTask task = new DefaultPrefsTask(context);
		// executeOnExecutor exists only from API 11. Older versions fall back to execute().
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	public static void setAppPrefBoolean(Context context, String key, Boolean value) {
		final SharedPreferences utilsPrefs = context.getSharedPreferences(getAppPrefString(), 0);
		SharedPreferences.Editor write = utilsPrefs.edit();
		write.putBoolean(key, value);
		// commit() writes synchronously, so the value is on disk when this returns. Mode 0 is
		// MODE_PRIVATE.
		write.commit();
	}
	public static void setAppPrefInt(Context context, String key, int value) {
		final SharedPreferences utilsPrefs = context.getSharedPreferences(getAppPrefString(), 0);
		SharedPreferences.Editor write = utilsPrefs.edit();
		write.putInt(key, value);
		write.commit();
	}

	public static void setChatDateColor(Context context, TextView chat_date_left) {
		try {
			String checkkey = "date_color_check";
			// The side is told by padding. Zero left padding uses the left/incoming keys, and any
			// non-zero padding uses the right keys.
			int padding = chat_date_left.getPaddingLeft();
			if (padding != 0) {
				checkkey = "date_right_color_check";
			}
			if (checkkey.contains("right")) {
				if (getBoolValuefromKey(context, checkkey)) {
					chat_date_left.setTextColor(
							getIntColorfromKey(context, "date_right_color_picker"));
				}
			} else {
				if (getBoolValuefromKey(context, checkkey)) {
					chat_date_left.setTextColor(
							getIntColorfromKey(context, "date_color_picker"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void setChatEmojiBtnLongClick(Activity activity) {
		ImageButton emoji_picker_btn = (ImageButton) activity.findViewById(getEmojiPickerID());
		if (emoji_picker_btn != null) {
			if (activity instanceof com.mivevia.Conversation) {
				emoji_picker_btn.setOnLongClickListener(new EmojiButtonLongClickListener(activity));
			}
		}
	}
	public static void setChatImageBtnClick(Activity activity) {
		ImageButton image_icon_picker_btn =
				(ImageButton) activity.findViewById(Utils.getImagePickerID());
		if (image_icon_picker_btn != null) {
			if (activity instanceof com.mivevia.Conversation) {
				if (Utils.getBoolValuefromKey(activity, "chat_hide_image_icon_check") == false) {
					image_icon_picker_btn.setVisibility(View.VISIBLE);
				}
				image_icon_picker_btn.setOnClickListener(
						new ImageButtonClickListener(activity));
				image_icon_picker_btn.setOnLongClickListener(
						new ImageButtonLongClickListener(activity));
				if (Utils.getBoolValuefromKey(activity, "image_icon_color_check")) {
					image_icon_picker_btn.setImageDrawable(
							paintDrawable(activity, Utils.getImageWhiteDrawableID(), "image_icon_color_check"));
				}
			} else {
				image_icon_picker_btn.setVisibility(View.GONE);
			}
		}
	}
	public static void setChatTV(Context context, TextView chat_message_text_left, ImageView
			image_view_profile_picture, String sender, View.OnClickListener data) {
		try {
			String checkkey = "left_message_text_color_check";
			// Zero left padding is the incoming side, which shows the sender's avatar in groups or
			// the saved contact avatar in one-to-one chats. Non-zero padding is the own side,
			// which shows the user's avatar.
			int padding = chat_message_text_left.getPaddingLeft();
			if (padding != 0) {
				checkkey = "right_message_text_color_check";
			}
			if (checkkey.contains("right")) {
				if (Utils.getBoolValuefromKey(context, checkkey)) {
					chat_message_text_left.setTextColor(
							Utils.getIntColorfromKey(context, "right_message_text_color_picker"));
				}
				if (Utils.isGroupChat(context) == true && Utils.getBoolValuefromKey(context, "chat_my_pic_group_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadMyAvatar(context));
					image_view_profile_picture.setOnClickListener(new GroupMyPicClickListener(context));
				}
				if (Utils.isGroupChat(context) == false && Utils.getBoolValuefromKey(context, "chat_my_pic_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadMyAvatar(context));
					image_view_profile_picture.setOnClickListener(new PersonalMyPicClickListener(context));
				}
			} else {
				if (Utils.getBoolValuefromKey(context, checkkey)) {
					chat_message_text_left.setTextColor(
							Utils.getIntColorfromKey(context, "left_message_text_color_picker"));
				}
				if (Utils.isGroupChat(context) == true && getBoolValuefromKey(context, "group_participant_pic_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadAvatar(context, sender));
					attachImageClick(context, image_view_profile_picture, sender);
				}
				if (Utils.isGroupChat(context) == false && getBoolValuefromKey(context, "chat_contact_pic_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadSavedAvatar(context));
					image_view_profile_picture.setOnClickListener(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void setChatTVRTL(Context context, TextView chat_message_text_left, ImageView
			image_view_profile_picture, String sender, View.OnClickListener data) {
		try {
			String checkkey = "left_message_text_color_check";
			// This is the RTL layout, so the side is read from the right padding. The color picker
			// keys are mirrored relative to setChatTV.
			int padding = chat_message_text_left.getPaddingRight();
			if (padding != 0) {
				checkkey = "right_message_text_color_check";
			}
			if (checkkey.contains("right")) {
				if (getBoolValuefromKey(context, checkkey)) {
					chat_message_text_left.setTextColor(
							getIntColorfromKey(context, "left_message_text_color_picker"));
				}
				if (isGroupChat(context) == true && getBoolValuefromKey(context, "chat_my_pic_group_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadMyAvatar(context));
					image_view_profile_picture.setOnClickListener(new RtlGroupMyPicClickListener(context));
				}
				if (isGroupChat(context) == false && getBoolValuefromKey(context, "chat_my_pic_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadMyAvatar(context));
					image_view_profile_picture.setOnClickListener(new RtlPersonalMyPicClickListener(context));
				}
			} else {
				if (getBoolValuefromKey(context, checkkey)) {
					chat_message_text_left.setTextColor(
							getIntColorfromKey(context, "right_message_text_color_picker"));
				}
				if (isGroupChat(context) == true && getBoolValuefromKey(context, "group_participant_pic_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadAvatar(context, sender));
					attachImageClick(context, image_view_profile_picture, sender);
				}
				if (isGroupChat(context) == false &&getBoolValuefromKey(context, "chat_contact_pic_check")) {
					image_view_profile_picture.setVisibility(View.VISIBLE);
					image_view_profile_picture.setImageBitmap(loadSavedAvatar(context));
					image_view_profile_picture.setOnClickListener(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void setChatsOnCreate(Activity activity, ActionBar actionBar) {
		// The update check runs only while "auto_updates_check" is false.
		if (!getUtilsPrefBoolean(activity, "auto_updates_check")) {
			WVersionManager vm = new WVersionManager(activity);
			vm.a();
		}
		UpdateDialogHelper updateDialogHelper = new UpdateDialogHelper(activity);
		if (updateDialogHelper.shouldShow()) {
			updateDialogHelper.createDialog().show();
		}
		if (getBoolValuefromKey(activity, "chats_immersive_mode_check")) {
			if (Build.VERSION.SDK_INT >= 19) {
				setNavTransparent(activity, true, true);
			}
		} else if (getBoolValuefromKey(activity, "no_light_prefs_theme_check")) {
			activity.setTheme(getThemeAppNoLightStyleID());
		}
		// The up arrow is enabled only above API 10, and only when header clicks are not disabled.
		if (Build.VERSION.SDK_INT > 10) {
			if (!getBoolValuefromKey(activity, "chats_disable_header_click_check")) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
		paintActionBarHeader(activity, actionBar, "chats_header_background_color_check",
				"chats_header_gd_bg_mode");
		setActionbarTitleColor(activity, activity, "chats_header_title_color_check");
		setActionbarSubtitleColor(activity, activity, "chats_header_subtitle_color_check");
	}
	public static void setChatsStatusColor(Context context, TextView txt) {
		try {
			// The default color is set first on every call, so an earlier custom color does not
			// stay on this view when no branch applies.
			txt.setTextColor(0xFF33B5E5);
			if (getBoolValuefromKey(context, "chats_status_online_text_color_check")) {
				String text = txt.getText()
												 .toString();
				// Online state is detected by matching localized strings in the status text.
				if (txt.getText()
							 .toString()
							 .contains(context.getString(R.string.web_download_summary)) ||
						text.contains(context.getString(R.string.widget_show_online_status)) ||
						text.contains(context.getString(com.mivevia.R.color.abc_primary_text_disable_only_material_light))) {
					txt.setTextColor(getIntColorfromKey(context, "chats_status_online_text_color_picker"));
				} else {
					if (getBoolValuefromKey(context, "chats_status_text_color_check")) {
						txt.setTextColor(getIntColorfromKey(context, "chats_status_text_color_picker"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static Drawable setCheck(Context context) {
		Drawable icon = context.getResources()
													 .getDrawable(getActionBarLogoDrawableID(context));
		// Each call flips the stored flag. The alternate logo is returned only when the new value
		// is true.
		Boolean checked = !Boolean.valueOf(getAppPrefBoolean(context, context.getString
				(getCStringID())));
		Utils.setAppPrefBoolean(context, context.getString(Utils.getCStringID()), checked);
		if (checked) {
			icon = context.getResources()
										.getDrawable(getActionBarLogo2DrawableID());
		}
		return icon;
	}
	public static void setContactPickerBackground(Activity activity) {
		View parent = activity.findViewById(Utils.getContactPickerLayoutID());
		View root = parent.getRootView();
		// -1 is 0xFFFFFFFF, which is opaque white.
		root.setBackgroundColor(-1);
	}
	public static void setContactsNamesTVColor(Context context, TextView conversation_contact_name) {
		setTVTextColor(context, conversation_contact_name, "contacts_names_color_check", Color.BLACK);
	}
	public static void setConversationBackground(Activity activity) {
		View parent = activity.findViewById(getConversationLayoutID());
		View root = parent.getRootView();
		root.setBackgroundColor(-1);
	}
	public static void setFrameLayoutMargin(Context context, View findViewById, String prefkey) {
		FrameLayout fl = (FrameLayout) findViewById.findViewById(com.mivevia.R.style.Base_Widget_AppCompat_ButtonBar_AlertDialog);
		ViewGroup.MarginLayoutParams newLayoutParams = new ViewGroup.MarginLayoutParams(fl.getLayoutParams());
		// The margin is stored in dp with a default of 12 and converted to pixels. For example, 12
		// dp at density 2.0 gives 24 px.
		int newMargin = getSizePref(context, prefkey, 12);
		float scale = context.getResources()
												 .getDisplayMetrics().density;
		int scaledMargin = (int) (newMargin * scale);
		newLayoutParams.setMargins(scaledMargin, 0, 0, 0);
		RelativeLayout.LayoutParams newLayoutParams2 = new RelativeLayout.LayoutParams(
				newLayoutParams);
		// Only a left margin is set, so it is skipped for Hebrew.
		if (!isHebrew()) {
			fl.setLayoutParams(newLayoutParams2);
		}
	}
	public static Drawable setHideStatus2(Context context, String fnJid) {
		Drawable drawable;
		// Numbers that are not flagged always reset the flag to false and get the default logo.
		if (Utils.isFlaggedNumber(fnJid)) {
			drawable = context.getResources()
																						.getDrawable(getActionBarLogoDrawableID(context));
			Boolean hideStatusStatus = !Boolean.valueOf(getAppPrefBoolean(
							context, context.getString(getCStringID()))) ? true : false;
			Utils.setAppPrefBoolean(context, context.getString(
					Utils.getCStringID()), hideStatusStatus);
			if (hideStatusStatus) {
				drawable = context.getResources()
																							.getDrawable(getActionBarLogo2DrawableID());
			}
			String s = context.getString(2131625172);
			if (hideStatusStatus) {
				s = context.getString(2131625171);
			}
			// The widget is refreshed after every toggle so it shows the new state.
			WhatsAppWidgetProvider.updatePlusWidget(context);
		} else {
			drawable = context.getResources()
																  .getDrawable(getActionBarLogoDrawableID(context));
			Utils.setAppPrefBoolean(context, context.getString(Utils.getCStringID()), false);
		}
		return drawable;
	}
	public static void setImageViewSize(Activity activity, ImageView image_view_conversation_row_image, String key) {
		float scale = activity.getResources()
													.getDisplayMetrics().density;
		// The stored size is in dp. For example, 40 at density 1.5 gives 60 px for both width and
		// height.
		int size = (int) (getIntColorfromKey(activity, key) * scale);
		image_view_conversation_row_image.getLayoutParams().height = size;
		image_view_conversation_row_image.getLayoutParams().width = size;
	}
	public static Intent setLOGIntent(
			Context context, Intent intent) {
		// Device info and the preference backup are written before the file is attached, so the
		// shared file is current.
		saveDeviceInfo(context);
		String prefxml = "com.mivevia_utils.xml";
		String prefxmlCopy = "com.mivevia_utils.xml";
		BackupUtils.backupPreference(context, prefxml, prefxmlCopy, false);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Utils.getSavedPrefFile()));
		return intent;
	}
	public static void setLRAnimations(Activity activityClass) {
		// Custom slide animations replace the stock transition unless stock animations are turned
		// on.
		if (!getBoolValuefromKey(activityClass, "stock_animations_check")) {
			activityClass.overridePendingTransition(getSlideInLeftAnimID(), getSlideOutRightAnimID());
		}
	}
	public static void setLanguage(Context context, Activity activity) {
		Resources resources = context.getResources();
		Locale locale = null;
		String lang = Utils.getUtilsPrefString(context, "language_preference");
		// A value containing "0" means follow the system language. Only the system's language code
		// is kept, and its region is dropped.
		if (lang.contains("0")) {
			Resources system = Resources.getSystem();
			Configuration config = system.getConfiguration();
			locale = new Locale(config.locale.getLanguage());
		} else {
			locale = new Locale(lang);
			// These are substring checks, not equality. The later checks win, so a value holding
			// both "TW" and "CN" ends as simplified Chinese.
			if (lang.contains("TW")) {
				locale = Locale.TRADITIONAL_CHINESE;
			}
			if (lang.contains("CN")) {
				locale = Locale.SIMPLIFIED_CHINESE;
			}
			if (lang.contains("BZ")) {
				locale = new Locale("pt", "BR");
			}
		}
		// This compares references, not equals(). A Locale built with new is never == to the
		// current one, so the configuration is rewritten on every call that builds one. The shared
		// Locale constants are the exception.
		if (locale != resources.getConfiguration()
											 .locale) {
			DisplayMetrics metrics = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			config.locale = locale;
			resources.updateConfiguration(config, metrics);
			// Only this settings screen restarts itself to redraw in the new language. Other
			// activities just get the updated configuration.
			if (activity instanceof Utils) {
				activity.finish();
				activity.startActivity(new Intent(activity, activity.getClass()));
			}
		}
	}
	@TargetApi(19)
	public static void setListViewkk(ListView chatList) {
		if (Build.VERSION.SDK_INT >= 19) {
			// With translucent bars on API 19+, fitsSystemWindows pads the list clear of the bars.
			// Turning off clipToPadding lets rows scroll underneath them.
			chatList.setFitsSystemWindows(true);
			chatList.setClipToPadding(false);
		}
	}
	public static void setMain(Context ctx, Boolean bool) {
		SharedPreferences prefs = ctx.getSharedPreferences(Utils.getAppPrefString(), 0);
		// commit() writes synchronously before returning.
		prefs.edit()
				 .putBoolean("is_main", bool)
				 .commit();
	}
	public static void setMyDefaultPrefs(Context context) {
		final int mode = R.color.abc_search_url_text_selected;
		// With readAgain true the XML defaults are read on every call. setDefaultValues still
		// never overwrites values the user already set.
		PreferenceManager.setDefaultValues(context, "com.mivevia_utils",
				1, mode, true);
		PreferenceManager.setDefaultValues(context, "com.mivevia_themesprefs",
				1, mode, true);
	}
	public static void setNavColor(Activity activity, boolean sb, boolean nb) {
		// Both colors share the same RGB. The status bar color is opaque, and the navigation color
		// has alpha 00, which makes it fully transparent.
		int tintColorSb = Color.parseColor("#ff282828");
		int tintColorNb = Color.parseColor("#00282828");
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.a();
		tintManager.b();
		if (sb == true) {
			tintManager.a(tintColorSb);
		}
		if (nb == true) {
			tintManager.b(tintColorNb);
		}
		ColorDrawable nbColorDrawable = new ColorDrawable(tintColorSb);
		String headerColor = "header_background_color_check";
		String modeColor = "header_gd_bg_mode";
		String sbColor = "chat_immersive_mode_color_check";
		String p1 = "chat_immersive_mode_nav_color_picker";
		String p2 = "chat_immersive_mode_sb_color_picker";
		// The key set is chosen per screen, with the chat keys as the default. The ContactPicker
		// check runs last, so it wins if both match.
		if (activity instanceof Conversations) {
			headerColor = "chats_header_background_color_check";
			modeColor = "chats_header_gd_bg_mode";
			sbColor = "chats_immersive_mode_color_check";
			p1 = "chats_immersive_mode_nav_color_picker";
			p2 = "chats_immersive_mode_sb_color_picker";
		}
		if (activity instanceof ContactPicker) {
			headerColor = "contacts_header_background_color_check";
			modeColor = "contacts_header_gd_bg_mode";
			sbColor = "contacts_immersive_mode_color_check";
			p1 = "contacts_immersive_mode_nav_color_picker";
			p2 = "contacts_immersive_mode_sb_color_picker";
		}
		// Tinting happens only when the header color is enabled. A per-bar immersive color then
		// overrides the header color for that bar.
		if (Utils.getUtilsPrefBoolean(activity,
				headerColor)) {
			int tintColor = Utils.getUtilsPrefInt(activity,
					headerColor.replace("_check", "_picker"));
			nbColorDrawable = new ColorDrawable(tintColor);
			try {
				if (sb == true) {
					if (Utils.getUtilsPrefBoolean(activity,
							sbColor)) {
						tintColor = Utils.getUtilsPrefInt(activity,
								p2);
					}
					ColorDrawable sbColorDrawable = new ColorDrawable(tintColor);
					tintManager.a(sbColorDrawable);
				}
				if (nb == true) {
					if (Utils.getUtilsPrefBoolean(activity,
							sbColor)) {
						tintColor = Utils.getUtilsPrefInt(activity,
								p1);
					}
					nbColorDrawable = new ColorDrawable(tintColor);
					tintManager.b(nbColorDrawable);
				}
				Drawable bgGradientDrawable = paintGradient
						(activity, tintColor, modeColor.replace("mode", "color_picker"), modeColor);
				if (bgGradientDrawable != null) {
					// The gradient replaces the solid color only when no immersive color is set.
					if (sb == true && !Utils.getUtilsPrefBoolean(activity, sbColor)) {
						tintManager.a(bgGradientDrawable);
					}
					if (nb == true && !Utils.getUtilsPrefBoolean(activity, sbColor)) {
						tintManager.b(bgGradientDrawable);
					}
				}
			} catch (Exception e) {
				Log.e("ERROR", e.toString());
			}
		}
	}
	public static void setNavTransparent(Activity activity, boolean sb, boolean nb) {
		int id = activity.getResources()
										 .getIdentifier("config_enableTranslucentDecor",
												 "bool", "android");
		// Translucent flags are applied only when the framework defines this resource and the API
		// level is 19 or higher.
		if (id != 0) {
			if (Build.VERSION.SDK_INT >= 19) {
				boolean hasNavBar = activity.getResources()
																		.getBoolean(R.id.ImageButton4);
				Window w = activity.getWindow();
				if (nb == true && hasNavBar) {
					w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				}
				if (sb == true) {
					w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
				if (hasNavBar) {
					setNavColor(activity, sb, nb);
				}
				// Without a navigation bar, nb is passed as false, so only the status bar is
				// tinted.
				if (!hasNavBar) {
					setNavColor(activity, sb, hasNavBar);
				}
			}
		}
	}
	public static void setNoLightTheme(Activity activity) {
		if (getBoolValuefromKey(activity, "no_light_prefs_theme_check")) {
			activity.setTheme(getThemeAppNoLightStyleID());
		}
	}
	public static int setNotifybar(Application application) {
		Context context = application.getApplicationContext();
		int mNotification = getArrayValue(context);
		return mNotification;
	}
	public static void setOnClickProfile(Context ctx, ImageView image_view_profile_picture_people_row, String sender) {
		// Tapping the picture opens the profile unless that setting is turned on.
		if (getBoolValuefromKey(ctx, "chat_open_profile_pic_disabled_check") == false) {
			image_view_profile_picture_people_row.setOnClickListener(
					new ProfilePicClickListener(ctx, sender));
		}
	}
	public static void setRLAnimations(Activity activityClass) {
		if (!getBoolValuefromKey(activityClass, "stock_animations_check")) {
			activityClass.overridePendingTransition(getSlideInRightAnimID(), getSlideOutLeftAnimID());
		}
	}
}
