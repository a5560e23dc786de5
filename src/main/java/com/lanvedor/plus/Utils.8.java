package com.lanvedor.plus;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gb.atnfas.R;
import com.mivevia.App;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class Utils extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	private PreferenceScreen preferenceScreen;
	Toast toast;
	boolean autoUpdateScheduled;
	/**
	 * Static so it outlives this activity instance. Set by language changes and by keys containing
	 * "chats_" or "widget_", and onBackPressed then ends the process so those settings are read
	 * again on the next start.
	 */
	private static boolean backupScheduled;
	/**
	 * While true, the restart confirmation dialog for the keys listed in onSharedPreferenceChanged
	 * is not shown. It is cleared when "chats_unread_msg_count_color_" changes.
	 */
	private static boolean colorRefreshPaused = false;
	/**
	 * Every reaction after the type-specific handling in onSharedPreferenceChanged runs only while
	 * this is false.
	 */
	private static boolean debugEnabled = false;

	BackupUtils helper = new BackupUtils();

	/**
	 * Each call inverts the stored value, so calling it twice restores the original.
	 */
	public static void setReadTicksBool(Context c) {
		Boolean read = getAppPrefBoolean(c, getReadTicksStringID());
		setAppPrefBoolean(c, getReadTicksStringID(), !read);
	}

	public static void setRecordText(Activity c, TextView tv) {
		if (tv != null)
			if (!getBoolValuefromKey(c, "hide_share_music_option_check"))
				tv.setText(R.string.clean_whatsapp_and_record); else
				tv.setText(R.string.clean_whatsapp_shared);
	}

	public static void setRefreshMain(Context c, boolean refresh) {
		Utils.setUtilsPrefBoolean(c, "refresh", refresh);
	}

	public static void setSearchClick(Activity c, View header) {
		if (header != null) {
			View searchBtn = header.findViewById(R.id.search_btn);
			if (searchBtn != null)
				searchBtn.setOnClickListener(new SearchClickListener(c));
		}
	}

	public static void setSecondTickBool(Context c) {
		Boolean read = Utils.getAppPrefBoolean(c, getSecondTickStringID());
		Utils.setAppPrefBoolean(c, getSecondTickStringID(), !read);
	}

	/**
	 * The picker key is derived from the check key, e.g. "chats_name_check" reads
	 * "chats_name_picker". Every "_check" in the key is replaced. tv must be non-null here, unlike
	 * in the overload below.
	 */
	public static void setTVTextColor(Activity c, TextView tv, String chkId) {
		if (Utils.getBoolValuefromKey(c, chkId)) {
			int color = Utils.getUtilsPrefInt(c, chkId.replace("_check", "_picker"));
			tv.setTextColor(color);
		}
	}

	/**
	 * When the check is off, defaultColor is applied, so the view always gets a color.
	 */
	public static void setTVTextColor(Context c, TextView tv, String chkId, int defaultColor) {
		if (tv != null) {
			int color = Utils.getBoolValuefromKey(c, chkId) ? 
					Utils.getIntColorfromKey(c, chkId.replace("_check", "_picker")) :
						defaultColor;
			tv.setTextColor(color);
		}
	}

	public static void setTypingContactBool(Context c) {
		Boolean read = getAppPrefBoolean(c, getTypingContactStringID());
		setAppPrefBoolean(c, getTypingContactStringID(), !read);
	}

	public static void setTypingGroupsBool(Context c) {
		Boolean read = Utils.getAppPrefBoolean(c, getTypingGroupsStringID());
		Utils.setAppPrefBoolean(c, getTypingGroupsStringID(), !read);
	}

	public static void setUtilsDefaultPrefs(Context c) {
		// Uses the same file name and private mode as the setters below, so defaults land where
		// the screen reads them.
		PreferenceManager.setDefaultValues(c, Utils.getUtilsPrefString(), MODE_PRIVATE, R.color.abc_search_url_text_selected, false);
	}

	public static void setUtilsPrefBoolean(Context c, String key, Boolean value) {
		// commit writes synchronously, so the value is on disk before this returns. Mode 0 is
		// MODE_PRIVATE.
		SharedPreferences.Editor editor = c.getSharedPreferences("com.mivevia_utils", 0).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setUtilsPrefInt(Context c, String key, int value) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("com.mivevia_utils", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setUtilsPrefString(Context c, String key, String value) {
		SharedPreferences prefs = c.getSharedPreferences("com.mivevia_utils", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void setViewSize(Context c, View view, String key, int defaultSize) {
		final float scale = c.getResources().getDisplayMetrics().density;
		int sizeFromPrefs = Utils.getSizePref(c, key, defaultSize);
		// Stored size is in dp, converted to pixels and truncated. For example, 45 dp at density
		// 1.5 gives 67 px. Only the height is changed, and only when the view has layout params.
		int pixels = (int) (sizeFromPrefs * scale);
		if (view != null && view.getLayoutParams() != null)
			view.getLayoutParams().height = pixels;
	}

	/**
	 * Acts only once per opt-in. It clears the original-size flag and drops the ratio to 80, so a
	 * later out-of-memory error shows no toast until the user enables the flag again.
	 */
	public static void showOutOfMemoryError(Context c) {
		if (Utils.getUtilsPrefBoolean(c, "image_original_size_check")) {
			Toast toast = Toast.makeText(c, c.getString(R.string.oom_error), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			setUtilsPrefBoolean(c, "image_original_size_check", false);
			setUtilsPrefInt(c, "image_size_ratio_picker", 80);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String stringMS2date(String timeStamp, boolean wantDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		if (wantDate) return sdf.format(new Date(Long.parseLong(timeStamp))) + " / " + timeStamp;
		return sdf.format(new Date(Long.parseLong(timeStamp)));
	}

	public static void updateOverflow(Activity c, String utilsSettingRef) {
		if (getBoolValuefromKey(c, utilsSettingRef)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				final String overflow = c.getString(R.string.BackupTitle);
				final ViewGroup rootView = (ViewGroup) c.getWindow().getDecorView();
				// Posted 100 ms later so the decor view's children exist before the runnable looks
				// for the overflow view. This runs only on API 14 and up.
				rootView.postDelayed(new OverflowUpdateRunnable(rootView, overflow, c, utilsSettingRef), 100);
			}
		}
	}

	public static void updateStatCounter(Context c, int selectedId, int count) {
		// Only the delete and undelete ids update the counter; any other id leaves it unchanged.
		if (selectedId == R.id.pref_delete || selectedId == R.id.pref_undelete)
			App.statCounter = count;
	}

	public static boolean getCStringPrefBoolean(Context c) {
		return Boolean.valueOf(getAppPrefBoolean(c, c.getString(getCStringID())));
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;

		Bundle extras;

		switch (requestCode) {

		// A RESULT_OK reply for either request code must carry an extras bundle; the prefs are
		// rebuilt only when its flag is true.
		case 6384:
		{
			extras = data.getExtras();
			if (extras.getBoolean("wp")) {
				initPrefs(); }
		}
		break;

		case 8463:
		{
			extras = data.getExtras();
			if (extras.getBoolean("reboot")) {
				initPrefs(); }
		}
		break;
		}
	}

	@SuppressLint("NewApi") @Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		// resid is ignored, and the style chosen by the user is forced over the current one.
		if (Utils.getBoolValuefromKey(this, "no_light_prefs_theme_check"))
			theme.applyStyle(getThemePrefsNoLightStyleID(), true);
		else theme.applyStyle(R.style.Base_V7_Theme_AppCompat, true);
	}

	@Override public void onBackPressed() {
		// The activity is finished first. When a restart is pending, the process is ended here and
		// the transition below is never applied.
		super.onBackPressed();
		// settings that need a restart were changed
		if (backupScheduled) System.exit(0);
		if (!getBoolValuefromKey(this, "stock_animations_check"))
			overridePendingTransition(Utils.getSlideInRightAnimID(), Utils.getSlideOutLeftAnimID());
	}

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Utils.getBoolValuefromKey(this, "no_light_prefs_theme_check"))
			setTheme(getThemePrefsNoLightStyleID());
		else setTheme(R.style.Base_V7_Theme_AppCompat);

		if (android.os.Build.VERSION.SDK_INT > 10 && !isHebrew()) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true); 
			}
		}

		PreferenceManager prefMgr = getPreferenceManager();
		// The file name and mode must be set before inflation so every preference binds to
		// "com.mivevia_utils" rather than the default file.
		prefMgr.setSharedPreferencesName("com.mivevia_utils");
		prefMgr.setSharedPreferencesMode(MODE_PRIVATE);

		addPreferencesFromResource(R.color.abc_search_url_text_selected);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		// This replaces the screen built by the first inflation; the second inflation fills the
		// new root.
		setPreferenceScreen(root);

		addPreferencesFromResource(R.color.abc_search_url_text_selected);
		PreferenceCategory utils_links = new PreferenceCategory(this);
		utils_links.setKey("utils_links");
		utils_links.setTitle(R.string.utils_links_title);
		root.addPreference(utils_links);

		root.addPreference(createPreference(getString(2131625840), "https://community.example/app", getString(2131625841)));
		root.addPreference(createPreference(getString(2131625173), "", getString(2131625174)));
		root.addPreference(createPreference(getString(2131625179), "http://www.lanvedor.com/android/current/WhatsApp.html", getString(2131625180)));

		// Stays empty if the package lookup fails, so the FAQ summary then ends with a trailing
		// space.
		String verStr = "";
		try {
			verStr = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; }
		catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
		root.addPreference(createPreference(getString(2131625177), "http://www.lanvedor.com/android/", getString(R.string.SummaryFaq) + " " + verStr));
		root.addPreference(createPreference(getString(2131625740), "", getString(2131625741)));

		PreferenceGroup preferencesRef = (PreferenceGroup) findPreference("preferences_key");
		PreferenceGroup upgradesRef = (PreferenceGroup) findPreference("upgrades_key");
		// upgradesRef is assumed present whenever preferencesRef is found.
		if (preferencesRef != null) {
			upgradesRef.addPreference(createPreference(getString(2131625787), "http://downloads.example/download.php", getString(2131625788)));
			upgradesRef.addPreference(createPreference(getString(2131625417), "", getString(2131625418)));
		}

		BackupUtils.createPlusDirs();
		int count = getPreferenceScreen().getPreferenceCount();

		// Passes each top-level preference of the final screen together with the stored values.
		for (int i = 0; i < count; i++) 
			updatePreferenceTree(prefMgr.getSharedPreferences(), getPreferenceScreen().getPreference(i));

		// The listener is registered only in onResume, so this commit does not reach
		// onSharedPreferenceChanged.
		if (isHebrew()) {
			SharedPreferences.Editor editor = prefMgr.getSharedPreferences().edit();
			Preference p = findPreference("language_preference");
			editor.putString("language_preference", "0");
			p.setEnabled(false);
			editor.commit();
		}

		if (!getUtilsPrefBoolean(this, "disable_clean_checking_check")) {
			CleanCheckTask task = new CleanCheckTask(this);
			// On Honeycomb and later, the thread pool lets the check run in parallel instead of
			// waiting behind other tasks on the serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);else 
					task.execute();
		}
	}

	@Override public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		// Every menu selection is reported as handled, including ids other than home.
		return true;
	}

	@Override protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so no changes are delivered while paused.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// This listener is attached only to "chats_play_contact_online_tone", so the cast and the
		// String value hold. Returning true lets the new value be stored.
		RingtonePreference ringtonePreference = (RingtonePreference) preference;
		Uri ringtoneUri = Uri.parse((String) newValue);
		setRingtoneSummary(ringtonePreference, ringtoneUri);
		return true;
	}

	@Override public boolean onPreferenceTreeClick(PreferenceScreen screen, final Preference preference) {
		// the dialog, its window or the background may be missing
		try {
			super.onPreferenceTreeClick(screen, preference);
			if (preference!= null && preference instanceof PreferenceScreen) {
				// newDrawable gives the nested screen's dialog its own copy of the activity
				// background instead of sharing one Drawable instance.
				if (((PreferenceScreen) preference).getDialog() != null) {
					((PreferenceScreen) preference).getDialog().getWindow().
					getDecorView().setBackgroundDrawable(this.getWindow().
							getDecorView().getBackground().getConstantState().newDrawable());
				}
			}
		} catch (NullPointerException e) {}
		return false;
	}

	@SuppressLint("NewApi") @Override protected void onResume() {
		super.onResume();

		// These keys are expected in the inflated XML; only "gridview_key" and "read_log_file" are
		// checked for null.
		RingtonePreference customPref = (RingtonePreference) findPreference("chats_play_contact_online_tone");
		customPref.setOnPreferenceChangeListener(this);

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		Preference gridViewPref = findPreference("gridview_key");
		if (gridViewPref != null)
			gridViewPref.setOnPreferenceClickListener(new GridViewClickListener(this));

		preferenceScreen = (PreferenceScreen) getPreferenceScreen();
		Preference upgradePlusPref = (Preference) preferenceScreen.findPreference("check_upgrade");
		upgradePlusPref.setOnPreferenceClickListener(new UpgradeCheckClickListener(this));

		Preference donatePref = (Preference) preferenceScreen.findPreference("donate_pref");
		donatePref.setOnPreferenceClickListener(new DonateClickListener(this));

		Preference telling_a_friend_pref = (Preference) preferenceScreen.findPreference("tell_a_friend_plus");
		telling_a_friend_pref.setOnPreferenceClickListener(new ShareAppClickListener(this));

		Preference share_pref_file = (Preference) preferenceScreen.findPreference("share_pref_file");
		share_pref_file.setOnPreferenceClickListener(new SharePrefFileClickListener(this));

		Preference save_temp = (Preference) preferenceScreen.findPreference("save_temp");
		save_temp.setOnPreferenceClickListener(new SaveTempClickListener(this));

		Preference clear_pref_file_clear_pref_file = (Preference) preferenceScreen.findPreference("clear_pref_file");
		clear_pref_file_clear_pref_file.setOnPreferenceClickListener(new ClearPrefFileClickListener(this));

		Preference load_pref_file_load_pref_file = (Preference) preferenceScreen.findPreference("load_pref_file");
		load_pref_file_load_pref_file.setOnPreferenceClickListener(new LoadPrefFileClickListener(this));

		if (preferenceScreen.findPreference("read_log_file") != null) {
			Preference load_log_file_read_log_file = (Preference) preferenceScreen.findPreference("read_log_file");
			load_log_file_read_log_file.setOnPreferenceClickListener(new ReadLogFileClickListener(this));
		}

		Preference save_whatsapp_pref_file = (Preference) preferenceScreen.findPreference("save_whatsapp_pref_file");
		save_whatsapp_pref_file.setOnPreferenceClickListener(new SaveWhatsAppPrefFileClickListener(this));

		// Below API 14 the floating-menu options are forced on and locked, with a summary giving
		// the required level.
		if (Build.VERSION.SDK_INT < 14) {
			Preference floating_menu_pref = (Preference) preferenceScreen.findPreference("chats_floating_menu_check");
			if (floating_menu_pref instanceof CheckBoxPreference) {
				((CheckBoxPreference)floating_menu_pref).setChecked(true);
				floating_menu_pref.setSummary(getString(R.string.api_level_14));
				floating_menu_pref.setEnabled(false); }
			resetPreference("chats_hide_labels_check", true, getString(R.string.api_level_14));
			resetPreference("chats_fab_mini_check", true, getString(R.string.api_level_14));
			resetPreference("chats_hide_fab1_check", true, getString(R.string.api_level_14));
			resetPreference("chats_hide_fab2_check", true, getString(R.string.api_level_14));
			resetPreference("chats_hide_fab3_check", true, getString(R.string.api_level_14));
			resetPreference("chats_hide_fab4_check", true, getString(R.string.api_level_14));
			Preference fab4_options_pref = preferenceScreen.findPreference("chats_fab4_options_array");
			if (fab4_options_pref instanceof ListPreference) {
				fab4_options_pref.setSummary(getString(R.string.api_level_14));
				fab4_options_pref.setEnabled(false); }
		}

		// Below API 19 all immersive options are disabled and given the same summary.
		if (Build.VERSION.SDK_INT < 19) {
			String summary19 = getString(R.string.immersive_mode_api_19);
			preferenceScreen.findPreference("chat_immersive_screen").setEnabled(false);
			preferenceScreen.findPreference("chat_immersive_screen").setSummary(summary19);
			preferenceScreen.findPreference("chats_immersive_screen").setEnabled(false);
			preferenceScreen.findPreference("chats_immersive_screen").setSummary(summary19);
			preferenceScreen.findPreference("contacts_immersive_screen").setEnabled(false);
			preferenceScreen.findPreference("contacts_immersive_screen").setSummary(summary19);
			resetPreference("chat_immersive_mode_check", true, summary19);
			resetPreference("chats_immersive_mode_check", true, summary19);
			resetPreference("contacts_immersive_mode_check", true, summary19);
		}

		String versionText = getString(R.string.version_number);
		versionText.contains("HoLo");
		versionText.contains("beta");

		PreferenceScreen clean_whatsapp = (PreferenceScreen) findPreference("clean_whatsapp_screen");
		clean_whatsapp.setOnPreferenceClickListener(new CleanWhatsAppClickListener(this));
	}

	@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// key may belong to no preference on this screen; pref is then null and every instanceof
		// branch is skipped.
		Preference pref = findPreference(key);
		updatePreference(sharedPreferences, findPreference(key));

		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			listPref.getEntry().toString();
			pref.setSummary("" + listPref.getEntry());

			if (listPref.getKey().equals("language_preference")) {
				setLanguage(getApplicationContext(), this);
				backupScheduled = true; }
			else if (listPref.getKey().equals("chats_gd_bg_odd_mode")) {
				Preference color = findPreference("chats_gd_bg_odd_color_picker");
				// A mode value containing "0" disables its color picker; any other value enables
				// it.
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("chats_gd_bg_even_mode")) {
				Preference color = findPreference("chats_gd_bg_even_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("edit_layout_gd_bg_mode")) {
				Preference color = findPreference("edit_layout_gd_bg_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("background_gd_bg_mode")) {
				Preference color = findPreference("background_gd_bg_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("contacts_gd_bg_odd_mode")) {
				Preference color = findPreference("contacts_gd_bg_odd_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("contacts_gd_bg_even_mode")) {
				Preference color = findPreference("contacts_gd_bg_even_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("chats_header_gd_bg_mode")) {
				Preference color = findPreference("chats_header_gd_bg_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("contacts_header_gd_bg_mode")) {
				Preference color = findPreference("contacts_header_gd_bg_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("header_gd_bg_mode")) {
				Preference color = findPreference("header_gd_bg_color_picker");
				if (listPref.getValue().contains("0")) color.setEnabled(false);
				else color.setEnabled(true); }
			else if (listPref.getKey().equals("chats_show_contact_status_check_mode")) {
				Preference elapsedTimeCheck = findPreference("chats_elapsed_time_check");
				elapsedTimeCheck.setEnabled(false);
				// The elapsed-time option is enabled only for a positive status mode; "0" or a
				// negative value keeps it disabled.
				if (Integer.parseInt(listPref.getValue()) > 0) elapsedTimeCheck.setEnabled(true);
			}
		}

		if (pref instanceof CheckBoxPreference) {
			updateSummary(sharedPreferences, key);
			// Runs for every checkbox, including those that also match the restart rules below.
			updateDependentPickers(sharedPreferences, key);
		}

		if (pref instanceof ImageListPreference) {
			ImageListPreference lp = (ImageListPreference) pref;
			if (lp.getKey().equals("appicons_list")) {
				lp.getEntry().toString();
				pref.setSummary("" + String.valueOf(lp.getEntry()));
				try { refreshAppIcon(this); }
				catch (Exception e) { Log.e("Utils", e.toString()); } }

			if (lp.getKey().equals("notifybar_colors_list")) {
				BackupUtils.showConfirmDialog(this); }
		}

		if (!debugEnabled) {
			Preference pref2;
			try {
				pref2 = findPreference(key);
				if (pref2 != null) {

					// Changes to these keys ask for confirmation through the dialog unless refresh
					// is paused.
					if (pref2.getKey().equals("square_photo_check")
							|| pref2.getKey().equals("participant_name_line_color_picker")
							|| pref2.getKey().equals("bubble_style_list")
							|| pref2.getKey().equals("custom_wallpaper_check")
							|| pref2.getKey().equals("profile_photo_wallpaper_check")
							|| pref2.getKey().equals("always_online_check")
							|| pref2.getKey().equals("no_light_prefs_theme_check")) {
						if (!colorRefreshPaused) BackupUtils.showConfirmDialog(this); }

					if (colorRefreshPaused && pref2.getKey().equals("chats_unread_msg_count_color_"))
						colorRefreshPaused = false;    
					// Substring match, so any key containing "chats_" or "widget_" anywhere also
					// schedules an exit on back.
					if (pref2.getKey().contains("chats_") || pref2.getKey().contains("widget_")
							|| pref2.getKey().contains("emoji_hide_plus_tab_check") || pref2
							.getKey().contains("disable_icon_counter_check"))
						backupScheduled = true;
					// Acts only while auto updates are on. A value of 0 is shown as never; any
					// other value is formatted into the hour message.
					if (pref2.getKey().equals("auto_updates_hour_picker") && sharedPreferences.getBoolean("auto_updates_check", false)) {
						autoUpdateScheduled = true;
						int value = sharedPreferences.getInt(key, 0);
						String format = null;
						switch (value) {
						case 0:
							format = getString(R.string.auto_updates_hour_never);
							break;
						default:
							format = getString(R.string.auto_updates_hour_format, value);
							break;
						}
						showToast(format);
						long currentTime = System.currentTimeMillis();
						SharedPreferences utils = getSharedPreferences("com.mivevia_utils", 0);
						// The listener is removed around this write so storing lastUpdateTime does
						// not re-enter this method.
						utils.unregisterOnSharedPreferenceChangeListener(this);
						SharedPreferences.Editor editor = utils.edit();
						editor.putLong("lastUpdateTime", currentTime);
						editor.commit();
						utils.registerOnSharedPreferenceChangeListener(this);
					}
					if (pref2.getKey().equals("image_size_ratio_picker")) {
						int value = sharedPreferences.getInt(key, 0);
						// Warns only at exactly 100.
						if (value == 100) showToast(getString(R.string.image_size_ratio_summary_warning));
					}
					if (pref2.getKey().equals("image_preview_size_picker")) {
						int imagePreviewSize = sharedPreferences.getInt(key, 0);
						// Warns for any preview size above 200.
						if (imagePreviewSize > 200) showToast(getString(R.string.image_preview_size_summary_warning));
					}
					if (pref2.getKey().equals("square_photo_ratio_picker")) {
						sharedPreferences.getInt("square_photo_ratio_picker", 0);
					}
				}
			}
			catch (Exception e) { e.printStackTrace(); }
		}
	}
}
