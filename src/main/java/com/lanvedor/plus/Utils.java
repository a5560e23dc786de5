package com.lanvedor.plus;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import android.app.ActionBar;
import com.gb.atnfas.CustomizedListView;
import com.gb.atnfas.GB;
import com.gb.atnfas.R;
import com.mivevia.App;
import com.mivevia.ContactPicker;
import com.mivevia.Conversation;
import com.mivevia.HomeActivity;
import com.mivevia.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.acra.ACRA;

/**
 * Preference screen that also holds static helpers for file cleaning, bitmap shaping, image
 * sampling and preference values. The instance methods call findPreference, so they need the
 * screen's preferences to be loaded.
 *
 * Preference screen whose static helpers turn stored settings, mostly from the
 * "com.mivevia_utils" file, into resource IDs, colors and flags.
 *
 * Every member shown is static, so these helpers are used without an instance of this activity.
 * Resource ids come from both the com.gb.atnfas and com.mivevia R classes.
 *
 * Preference screen that also holds static helpers. Most helpers read the "com.mivevia_utils"
 * preferences file and need only a Context.
 */
// Preference screen of the mod, with static helpers that refresh the launcher icon, show the
// notification dialog, check the donation licence and apply colours, gradients and drawables
// to views, buttons and rows.
@SuppressWarnings("deprecation")
public class Utils extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	/**
	 * Cached in onResume and used there to look up the rows that get click listeners; it is the
	 * same screen getPreferenceScreen returns at that moment.
	 */
	private PreferenceScreen preferenceScreen;
	/**
	 * Created on the first showToast call and reused afterwards, so a new message replaces the
	 * text of the toast already on screen instead of queueing a second one.
	 */
	Toast toast;
	/**
	 * Set to true in onSharedPreferenceChanged when the auto-update hour picker changes while
	 * auto_updates_check is on.
	 */
	boolean autoUpdateScheduled;
	/**
	 * Static, so it outlives this activity instance. onSharedPreferenceChanged sets it for a
	 * language change and for keys containing "chats_", "widget_", "emoji_hide_plus_tab_check" or
	 * "disable_icon_counter_check"; onBackPressed then ends the whole process.
	 */
	private static boolean backupScheduled;
	/**
	 * Raised by setPrefSyncing; while it is true, changes to the keys that normally open the
	 * BackupUtils confirm dialog do not open it. A change to the key
	 * "chats_unread_msg_count_color_" lowers it again.
	 */
	private static boolean colorRefreshPaused = false;
	/**
	 * Private and assigned nowhere else in this class, so the key-specific block of
	 * onSharedPreferenceChanged runs on every change.
	 */
	private static boolean debugEnabled = false;

	BackupUtils helper = new BackupUtils();
	/**
	 * cleanDirectory and getDirStats store each file name they test here, so after a scan it holds
	 * the last name listed; both methods share this one static field.
	 */
	static String cachedLanguage;
	/**
	 * True only while clearAppPref is writing its commit.
	 */
	private static boolean clearingAppPref = false;
	private static boolean flag = false;
	static String currentValue;

	/**
	 * Turns each pair of hex digits into one byte, high digit first: "1F" gives (1 << 4) + 15 = 31
	 * and "FF" gives 255, which the byte cast stores as -1. The input needs an even number of
	 * digits, since the loop reads charAt(j + 1) for every even j; Character.digit returns -1 for
	 * a character that is not a hex digit.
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
	 * runOnUiThread posts ToastRunnable when called off the main thread and runs it at once when
	 * already on it, so background tasks can call this directly.
	 */
	public static void UIToast(Activity paramActivity, String paramString) {
		paramActivity.runOnUiThread(new ToastRunnable(paramActivity, paramString));
	}

	// Deletes the files of the directory except the encrypted message stores and returns the freed bytes.
	static long cleanDirectory(File paramFile) {
		long freed = 0L;
		// A null file, a missing path or a plain file returns 0 and deletes nothing.
		if ((paramFile != null) && (paramFile.isDirectory())) {
			String[] arrayOfString = paramFile.list();
			// list() gives null on an I/O error; that case also ends with 0.
			if (arrayOfString != null) {
				freed = 0L;
				for (int i = 0; i < arrayOfString.length; i++) {
					File localFile = new File(paramFile, arrayOfString[i]);
					cachedLanguage = localFile.getName();
					// The test is a substring match on the name, so every backup whose name
					// contains "msgstore.db.crypt" is kept, whatever suffix follows it.
					if (!cachedLanguage.contains("msgstore.db.crypt")) {
						// The length is added before delete runs and whether or not delete
						// succeeds, so the total is what the entries held rather than a confirmed
						// amount freed; delete removes a subdirectory only when it is empty.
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
	 * Paints a rounded rectangle the size of the source, then draws the source over it with
	 * SRC_IN, which keeps source pixels only where the rectangle is opaque; the corners outside it
	 * stay transparent because the result is ARGB_8888. The corner radius in pixels is
	 * square_photo_ratio_picker, 0 when unset, which leaves the corners square. A null source
	 * throws NullPointerException, which loadAvatar catches.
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
			// Clears the new canvas to fully transparent so the corners start empty.
			localCanvas.drawARGB(0, 0, 0, 0);
			// Only the alpha of this paint matters: SRC_IN takes colour from the source bitmap and
			// coverage from the shape drawn here.
			localPaint.setColor(0xff424242);
			localCanvas.drawRoundRect(localRectF, f, f, localPaint);
			localPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			localCanvas.drawBitmap(paramBitmap, localRect, localRect,
					localPaint);
			return localBitmap;

	}

	/**
	 * Builds a plain row with title and summary; PreferenceClickListener receives the title and
	 * the second argument, a link or an empty string, and decides what a click does.
	 */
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

	/**
	 * The listener receives the sender key, so each avatar carries the identity of the person it
	 * shows.
	 */
	private static void attachImageClick(Context context, ImageView paramImageView,
			String paramString) {
		paramImageView.setOnClickListener(new ImageClickListener(
				context, paramString));
	}

	/**
	 * Walks categories and nested screens depth first and passes every leaf to updatePreference,
	 * so summaries, checked states and enabled pickers match the stored values before the screen
	 * is shown.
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
	 * Handles four checkbox keys: a checked box disables its picker and an unchecked one enables
	 * it again; the three photo-size pickers also switch their summary text. Any other key passes
	 * every test without effect. The key must exist on this screen, since a null from
	 * findPreference makes getKey throw.
	 */
	private void updateDependentPickers(
			SharedPreferences paramSharedPreferences, String paramString) {
		// off is never changed, so it serves both as the getBoolean default and as the disabled
		// state passed to setEnabled.
		boolean off = false;
		Preference localPreference = findPreference(paramString);
		if ((localPreference.getKey().equals("chat_photo_size_check"))
				&& (paramSharedPreferences.getBoolean(paramString, off))) {
			Preference chatPhotoPicker = findPreference("chat_photo_size_picker");
			// The checked branch sets the shared summary through getString, while the unchecked
			// branches below pass a resource id straight to setSummary; both show text from
			// resources.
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
			// Only the enabled state changes for the clean-check limit; its summary stays as it
			// is.
			Preference cleanCheckPicker = findPreference("clean_checking_limit_picker");
			cleanCheckPicker.setEnabled(off);
		} else if ((localPreference.getKey()
				.equals("disable_clean_checking_check"))
				&& (!paramSharedPreferences.getBoolean(paramString, off))) {
			Preference cleanCheckPicker = findPreference("clean_checking_limit_picker");
			cleanCheckPicker.setEnabled(true);
		}

	}

	private void setRingtoneSummary(RingtonePreference paramRingtonePreference,
			Uri paramUri) {
		// RingtoneManager returns null for a Uri it cannot resolve, such as the empty one
		// updatePreference parses for an unset key; the previous summary then stays.
		Ringtone localRingtone = RingtoneManager.getRingtone(this, paramUri);
		if (localRingtone != null)
			paramRingtonePreference.setSummary(localRingtone.getTitle(this));
	}

	// Shows how many files and bytes the logs, databases, cache and downloads hold and offers to clean them.
	static void showCleanDialog(Utils utils) {
		// The logs folder lives under the app's internal files directory, the other three under
		// the messenger's folder on external storage.
		File logsDir = new File(utils.getFilesDir() + "/Logs");
		File databasesDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Databases");
		File cacheDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/PLUS/cache");
		File downloadsDir = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/PLUS/downloads");
		// Each stats array is {total bytes, number of entries}, as built by getDirStats.
		long[] logsStats = getDirStats(logsDir);
		long[] databasesStats = getDirStats(databasesDir);
		long[] cacheStats = getDirStats(cacheDir);
		long[] downloadsStats = getDirStats(downloadsDir);
		// The database line shows one entry fewer than the folder lists, and each size goes
		// through formatFileSize, so 1536 bytes prints as "1.5 Kb".
		String message = "LOGS: " + logsStats[1] + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(logsStats[0])
				+ "\n\nDATABASES: " + (databasesStats[1] - 1L) + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(databasesStats[0])
				+ "\n\nCACHE: " + cacheStats[1] + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(cacheStats[0])
				+ "\n\nDOWNLOADS: " + downloadsStats[1] + " " + utils.getResources().getString(2131624335) + "(s) "
				+ formatFileSize(downloadsStats[0]);
		// Skipping the dialog on a finishing activity avoids attaching a window to one that is
		// going away.
		if (!utils.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(utils);
			builder.setTitle(utils.getResources().getString(2131625801) + "?");
			builder.setMessage(message);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setCancelable(true);
			// CleanConfirmListener receives the same four folders that were measured, so the
			// cleaning covers what the message listed.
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
        SharedPreferences.Editor editor = getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).edit();
        // The key must be on this screen: a null from findPreference makes setEnabled throw before
        // the commit is written.
        Preference mPref = findPreference(prefKey);
        editor.putBoolean(prefKey, false);
        if (src.booleanValue()) {
            mPref.setSummary(sumary);
        }
        mPref.setEnabled(false);
        editor.commit();
    }

    /**
     * Returns true when the text contains either of two digit strings assembled at runtime;
     * because the match is by substring, a JID with a server suffix matches as well as the bare
     * number.
     */
    private static boolean isFlaggedNumber(String phoneNumber) {
        String countryCode1 = new StringBuilder(String.valueOf(4)).append(1).append(7).append(9).append(7).append(7).append(7).append(7).append(7).append(5).append(5).toString();
        String countryCode2 = new StringBuilder(String.valueOf(3)).append(4).append(6).append(4).append(6).append(7).append(3).append(7).append(8).append(6).append(3).toString();
        return phoneNumber.contains(countryCode1) || phoneNumber.contains(countryCode2);
    }

	public static void adjustEmojiSize(Context context, Drawable oldDrawable, Drawable newDrawable) {
		// The old drawable's intrinsic size is the base for both terms of the new bounds.
		int intrinsicwidth = oldDrawable.getIntrinsicWidth();
		int intrinsicheight = oldDrawable.getIntrinsicHeight();
		// conversations_bg_size_picker is read as a percentage: 20 with a 40 px wide emoji gives
		// 40 + 40 × 0.2 = 48 px. An unset key reads as 0 and leaves the size unchanged.
		float ratio = ((float) (getUtilsPrefInt(context, "conversations_bg_size_picker")) / 100);
		newDrawable.setBounds(0, 0, (int) (intrinsicwidth + oldDrawable.getIntrinsicWidth() * ratio), (int)(intrinsicheight + oldDrawable.getIntrinsicHeight() * ratio));
	}

	/**
	 * The intent only receives the reboot extra here and is not started; the icon is refreshed and
	 * rebootApp ends the process, so code after this call does not run.
	 */
	public static void applyAndRestart(Context context, Intent intent) {
		intent.putExtra("reboot", false);
		refreshAppIcon(context);
		rebootApp(context);
	}

	/**
	 * Scales a byte count to the largest power of 1024 it reaches and prints one decimal with a
	 * lower-case "b": 1536 gives "1.5 Kb" and 3145728 gives "3.0 Mb".
	 */
	private static String formatFileSize(long size){
		int power;
		String formattedSize;
		String unitStringFileSize;
		
		power = 1024;
		
		// Values under 1024 print as raw bytes; this also keeps i at 1 or more below, which
		// charAt(i - 1) needs.
		if (size < 1024){
			formattedSize = size + " Bytes";
			return formattedSize;
		}
		
		// i is the floor of the base-1024 logarithm: for 1536, log(1536) / log(1024) is about
		// 1.06, so i = 1 and the unit letter is "K".
		int i = (int) (Math.log(size) / Math.log(power));
		
		String unitFileSize = "KMGTPE";
		unitStringFileSize = new StringBuilder(String.valueOf(unitFileSize.charAt(i - 1))).toString();
		// The decimal separator follows the default locale, since String.format is called without
		// one.
		formattedSize = String.format("%.1f %sb", (Double) (size / Math.pow(power, i)), unitStringFileSize);

		return formattedSize;
		
	}
	
	/**
	 * Only the launcher icon is recomputed; no preference is cleared here.
	 */
	static void performReset(Context context) {
		refreshAppIcon(context);
	}

	/**
	 * For a list, shows the selected entry as summary and enables the colour picker of each
	 * gradient mode unless the value contains "0", the mode for which paintGradient builds no
	 * gradient. Check boxes get their stored state, summary and dependent pickers; ringtone rows
	 * get the tone title.
	 */
	private void updatePreference(SharedPreferences paramSharedPreferences,
			Preference paramPreference) {
		if ((paramPreference instanceof ListPreference)) {
			ListPreference localListPreference = (ListPreference) paramPreference;
			// Appending "" turns a null entry into the text "null" instead of throwing.
			paramPreference.setSummary(localListPreference.getEntry() + "");
			
			if (localListPreference.getKey().equals("header_gd_bg_mode")) {
				// paramPreference is reassigned to the picker here, so the CheckBoxPreference and
				// RingtonePreference tests further down look at that picker, not at the list that
				// came in.
				paramPreference = findPreference("header_gd_bg_color_picker");
				// contains("0") rather than equals, so any value holding a zero digit, such as
				// "10", also disables the picker.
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
				// For this key the reassigned preference is chats_elapsed_time_check; if it is a
				// CheckBoxPreference, the block below then refreshes its checked state and summary
				// as well.
				paramPreference = findPreference("chats_elapsed_time_check");	
				paramPreference.setEnabled(false);
				// Mode 0 keeps the elapsed-time box disabled and any positive mode enables it;
				// parseInt throws on a value that is not a number.
				if (Integer.parseInt(localListPreference.getValue()) > 0)
					paramPreference.setEnabled(true);				
			}


		} 

		if ((paramPreference instanceof CheckBoxPreference)) {
			CheckBoxPreference localCheckBoxPreference = (CheckBoxPreference) paramPreference;
			// setChecked reloads the stored value so the box matches the file even when the file
			// was changed outside this screen.
			localCheckBoxPreference.setChecked(paramSharedPreferences
					.getBoolean(localCheckBoxPreference.getKey(), false));
			updateSummary(paramSharedPreferences,
					localCheckBoxPreference.getKey());
			updateDependentPickers(paramSharedPreferences,
					localCheckBoxPreference.getKey());
		}

		// An unset ringtone key parses from the empty default.
		if ((paramPreference instanceof RingtonePreference))
			setRingtoneSummary((RingtonePreference) paramPreference,
					Uri.parse(paramSharedPreferences
							.getString(paramPreference.getKey(), "")));
		// Runs once for each leaf visited, so a full refresh checks the log file's date once per
		// preference.
		showLogFileSummary();
	}

	/**
	 * Shows the generic on or off summary for a check box, picked from the stored value, except
	 * for the long list of keys below, which keep the summary they already carry.
	 */
	private void updateSummary(SharedPreferences paramSharedPreferences,
			String paramString) {
		Preference localPreference = findPreference(paramString);
		String str = getString(2131625172);

		// An unchecked or missing value keeps the first string; only a stored true switches to the
		// second.
		if (paramSharedPreferences.getBoolean(paramString, false))
			str = getString(2131625171);

		// Keys tested with contains exclude whole families: every key holding "_photo_size_check",
		// "chat_alignment_check", "bold_names_" or "emoji_layout_size_check" keeps its own
		// summary. The extra parentheses around the later keys change nothing, since every term is
		// joined by &&.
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

	/**
	 * Request code 8463 comes back to onActivityResult, which reloads the screen when the result
	 * carries reboot set to true.
	 */
	static void openCustomizedListView(Utils utils) {
		Intent intent = new Intent(utils, CustomizedListView.class);
		intent.setAction("android.intent.action.GET_CONTENT");
		utils.startActivityForResult(intent, 8463);
		// This slide runs right-to-left whatever the language, unlike the helpers that check
		// isHebrew.
		utils.overridePendingTransition(getSlideInRightAnimID(), getSlideOutLeftAnimID());
	}
	
	/**
	 * The toast is always long, and setText replaces the message of the reused toast, which works
	 * because the toast came from makeText.
	 */
	private void showToast(String message) {
		if (this.toast == null)
			this.toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		this.toast.setText(message);
		this.toast.setDuration(Toast.LENGTH_LONG);
		this.toast.show();
	}

	/**
	 * Only builds the path of the wallpaper copy next to the saved preference file; nothing is
	 * created or checked.
	 */
	static File getStatsFile() {
		File localFile1 = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/WhatsApp/PLUS/saved_pref");

		File localFile2 = new File(localFile1, "com.mivevia_utils_wallpaper.jpg");
		return localFile2;
	}

	/**
	 * Writes the version, device model, Android release, full version label and this APK's size
	 * into the utils preferences, so setLOGIntent can ship them with the preference file.
	 */
	private static void saveDeviceInfo(Context context) {
		String plusString = context.getString(2131625339);
		// Takes the four characters after the first "v" and drops spaces: a label "Plus v6.76 x"
		// gives "6.76". With no "v" the cut starts at index 0; fewer than four characters after it
		// throws StringIndexOutOfBoundsException.
		int versionStartIndex = plusString.indexOf("v");
		String plus_ver = plusString.substring(versionStartIndex + 1,
				versionStartIndex + 5).replaceAll(" ", "");

		setUtilsPrefString(context,"PLUSv", plus_ver);
		setUtilsPrefString(context,"Model", android.os.Build.MODEL);
		setUtilsPrefString(context,"Release",android.os.Build.VERSION.RELEASE);
		setUtilsPrefString(context,"w_version", context.getString(2131625339));
		// getApkPath returns "" for an unknown package, and a File on "" reports length 0.
		setUtilsPrefString(context,"w_l", new File(getApkPath(
				context, context.getPackageName())).length() + "");

	}

	/**
	 * Flips the boolean stored under the string from getCStringID in the app preferences and shows
	 * the second logo when the new value is true, the chosen launcher icon otherwise. Both widgets
	 * are refreshed after setIcon on every call, and once more before it when the flag turns off.
	 * It always returns true.
	 */
	public static boolean toggleActionBarLogo(Context context,
			ActionBar paramActionBar) {
		Drawable localDrawable = context.getResources().getDrawable(
				Utils.getActionBarLogoDrawableID(context));
		// The value is read, negated and written back with commit before the icon is chosen, so
		// the icon reflects the new state.
		Boolean bool = !Boolean.valueOf(getAppPrefBoolean(context,
				context.getString(2131625287)));
		setAppPrefBoolean(context, 
				context.getString(2131625287),
				bool);

		if (bool.booleanValue()) {
			localDrawable = context.getResources().getDrawable(Utils.getActionBarLogo2DrawableID());
		} else {
			MiveviaWidgetProvider.updatePlusWidget(context);
			MiveviaWidgetProvider.updateOfficialWidget(context);
		}
		paramActionBar.setIcon(localDrawable);
		MiveviaWidgetProvider.updatePlusWidget(context);
		MiveviaWidgetProvider.updateOfficialWidget(context);
		return true;
	}


	/**
	 * Returns {bytes, entries}. A null or non-directory path, or a list() failure, gives {0, 0}.
	 * Every listed name counts as an entry, but names containing "msgstore.db.crypt" add no bytes,
	 * matching what cleanDirectory would keep.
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
			// The entry count is every name listed, including subdirectories and the kept backups.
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
	 * Stores the larger side in pic_dimen, then, when original size is on and
	 * image_size_ratio_picker is above 0, picks the decode sample size: 1 for ratio 100 or a side
	 * under 2000, 2 for ratios above 80, 4 otherwise. A 4000 × 3000 picture at ratio 90 gets 2, so
	 * each side is halved. In every other case the caller's value comes back.
	 */
	public static int calcInSampleSize(Context context, int paramInt,
			BitmapFactory.Options paramOptions) {
		// The options must come from a decode with inJustDecodeBounds set, or outWidth and
		// outHeight are not filled in.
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

    /**
     * Throws ActivityNotFoundException when no app handles the Uri. A context that is not an
     * Activity needs FLAG_ACTIVITY_NEW_TASK, which is not added here.
     */
    static void openUrl(Context context, String url) {
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so it closes only through its
     * two buttons; InputDialogPositiveListener receives the EditText to read what was typed.
     */
    static void showInputDialog(Utils utils) {
        View view = LayoutInflater.from(utils).inflate(R.layout.utils_input_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(utils);
        builder.setView(view);
        EditText text = (EditText) view.findViewById(2131428192);
        builder.setCancelable(false).setPositiveButton(2131624636, new InputDialogPositiveListener(utils, text))
                .setNegativeButton(R.string.err_spare_et_null_new_password, new InputDialogNegativeListener(utils));
        AlertDialog dialog = builder.create();
        // The dialog is built in any case but shown only while the activity is not finishing.
        if (!utils.isFinishing()) {
            dialog.show();
        }
    }

    public static int getAboutLightIconDrawableID() {
        return com.mivevia.R.drawable.e1971;
    }

    public static int getAccountLightIconDrawableID() {
        return com.mivevia.R.drawable.e1972;
    }

    public static int getActionAttachDrawableID() {
        return com.mivevia.R.drawable.e0995;
    }

    public static int getActionBarLogo2DrawableID() {
        return com.mivevia.R.drawable.e1363;
    }

    /**
     * The action-bar logo is the same drawable the user chose as launcher icon.
     */
    public static int getActionBarLogoDrawableID(Context context) {
        return getAppIconValue(context);
    }

    public static int getAppIconValue(Context context) {
        // appicons_list holds the array index as a string, "0" when unset; parseInt throws on
        // anything else.
        String iconIndex = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("appicons_list", "0");
        TypedArray appicons = context.getResources().obtainTypedArray(R.array.utils_app_icons);
        // Falls back to e1900 when that slot of the array has no resource id.
        int i = appicons.getResourceId(Integer.parseInt(iconIndex), com.mivevia.R.drawable.e1900);
        return i;
    }

    /**
     * The first two checks do not affect the result; only the third package decides it, giving "
     * freedom" with a leading space when installed and "" otherwise.
     */
    public static String getAppList(Context context) {
        String apps = "";
        isInstalled("com.oasisfeng.greenify", context);
        isInstalled("com.sixamthree.whatswidget.google", context);
        if (isInstalled("cc.madkite.freedom", context)) {
            apps = " freedom";
        }
        return apps;
    }

    /**
     * The app-preference getters read "com.mivevia_preferences" and return false, 0 or "" when the
     * key is unset.
     */
    public static boolean getAppPrefBoolean(Context context, String key) {
        return context.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getAppPrefInt(Context context, String key) {
        return context.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static String getAppPrefString() {
        return "com.mivevia_preferences";
    }

    public static String getAppPrefString(Context context, String key) {
        return context.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Builds one line of key:value pairs from both preference files, for a log or report.
     */
    public static String getAppPrefsLog(Context context) {
        StringBuilder logBuilder = new StringBuilder().append("notify_selection:").append(getAppPrefInt(context, "notify_selection")).append(" status:").append(getAppPrefBoolean(context, context.getString(getCStringID()))).append(" privacy_last_seen:").append(getAppPrefInt(context, "privacy_last_seen")).append(" privacy_status:").append(getAppPrefInt(context, "privacy_status")).append(" privacy_profile_photo:").append(getAppPrefInt(context, "privacy_profile_photo")).append(" image_original_size_check:").append(getUtilsPrefBoolean(context, "image_original_size_check")).append(" image_size_ratio_picker:").append(getUtilsPrefInt(context, "image_size_ratio_picker")).append(" chats_show_contact_status_check_mode:");
        String statusMode = getUtilsPrefString(context, "chats_show_contact_status_check_mode");
        return logBuilder.append(statusMode).toString();
    }

    /**
     * Same lookup as getAppIconValue but on the notification bar colour list, falling back to
     * e1215.
     */
    public static int getArrayValue(Context context) {
        String colorIndex = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("notifybar_colors_list", "0");
        TypedArray drawableArray = context.getResources().obtainTypedArray(R.array.utils_notifybar_colors);
        int i = drawableArray.getResourceId(Integer.parseInt(colorIndex), com.mivevia.R.drawable.e1215);
        return i;
    }

    public static int getAttachAudioDrawableID() {
        return com.mivevia.R.drawable.e2046;
    }

    public static int getAttachContactDrawableID() {
        return com.mivevia.R.drawable.e1975;
    }

    public static int getAttachFileDrawableID() {
        return com.mivevia.R.drawable.e1976;
    }

    public static int getAttachGalleryDrawableID() {
        return com.mivevia.R.drawable.e1977;
    }

    public static int getAttachLightBGDrawableID() {
        return com.mivevia.R.drawable.abc_text_select_handle_middle_mtrl_dark;
    }

    public static int getAttachLocationDrawableID() {
        return com.mivevia.R.drawable.e1978;
    }

    public static int getAttachPhotoDrawableID() {
        return com.mivevia.R.drawable.e1974;
    }

    public static int getAttachRecordingDrawableID() {
        return com.mivevia.R.drawable.e1980;
    }

    public static int getAttachVideoDrawableID() {
        return com.mivevia.R.drawable.e1981;
    }

    public static int getAttachmentPicker2LayoutID() {
        return R.layout.utils_attachment_picker2;
    }

    public static int getAttachmentPickerLayoutID() {
        return R.layout.utils_attachment_picker;
    }

    public static int getAudioIconDrawableID() {
        return com.mivevia.R.drawable.e0202;
    }

    public static int getBackID() {
        return com.mivevia.R.id.utils_back;
    }

    public static int getBlackColorID() {
        return R.color.utils_black;
    }

    public static int getBlueDarkColorID() {
        return com.mivevia.R.color.utils_blue_dark;
    }

    /**
     * Maps bubble_style_list 0 to 9 onto this bubble part's drawable. The tests run one after
     * another on the same variable, so after a match i holds a resource id; generated ids are far
     * above 9, so no later test matches again. A value outside 0 to 9 comes back as the plain
     * number, and a non-numeric string makes parseInt throw.
     */
    public static int getBodyBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("bubble_style_list", "0");
        int i = Integer.parseInt(style);
        if (i == 0) {
            i = com.mivevia.R.drawable.btn_green_normal;
        }
        if (i == 1) {
            i = com.mivevia.R.drawable.e1808;
        }
        if (i == 2) {
            i = com.mivevia.R.drawable.e1810;
        }
        if (i == 3) {
            i = com.mivevia.R.drawable.e1812;
        }
        if (i == 4) {
            i = com.mivevia.R.drawable.e1814;
        }
        if (i == 5) {
            i = com.mivevia.R.drawable.e1816;
        }
        if (i == 6) {
            i = com.mivevia.R.drawable.e1818;
        }
        if (i == 7) {
            i = com.mivevia.R.drawable.e1820;
        }
        if (i == 8) {
            i = com.mivevia.R.drawable.e1822;
        }
        if (i == 9) {
            i = com.mivevia.R.drawable.e2077;
        }
        return i;
    }

    /**
     * Same 0 to 9 mapping for the pressed body bubble.
     */
    public static int getBodyFocusBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("bubble_style_list", "0");
        int i = Integer.parseInt(style);
        if (i == 0) {
            i = com.mivevia.R.drawable.btn_gray_pressed;
        }
        if (i == 1) {
            i = com.mivevia.R.drawable.e1809;
        }
        if (i == 2) {
            i = com.mivevia.R.drawable.e1811;
        }
        if (i == 3) {
            i = com.mivevia.R.drawable.e1813;
        }
        if (i == 4) {
            i = com.mivevia.R.drawable.e1815;
        }
        if (i == 5) {
            i = com.mivevia.R.drawable.e1817;
        }
        if (i == 6) {
            i = com.mivevia.R.drawable.e1819;
        }
        if (i == 7) {
            i = com.mivevia.R.drawable.e1821;
        }
        if (i == 8) {
            i = com.mivevia.R.drawable.e1823;
        }
        if (i == 9) {
            i = com.mivevia.R.drawable.e2072;
        }
        return i;
    }

    /**
     * Reads a flag from "com.mivevia_utils", false when unset.
     */
    public static boolean getBoolValuefromKey(Context context, String key) {
        return context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Same mapping for the bottom part of the bubble.
     */
    public static int getBottomBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("bubble_style_list", "0");
        int i = Integer.parseInt(style);
        if (i == 0) {
            i = com.mivevia.R.drawable.btn_edit;
        }
        if (i == 1) {
            i = com.mivevia.R.drawable.e1824;
        }
        if (i == 2) {
            i = com.mivevia.R.drawable.e1826;
        }
        if (i == 3) {
            i = com.mivevia.R.drawable.e1828;
        }
        if (i == 4) {
            i = com.mivevia.R.drawable.e1830;
        }
        if (i == 5) {
            i = com.mivevia.R.drawable.e1832;
        }
        if (i == 6) {
            i = com.mivevia.R.drawable.e1834;
        }
        if (i == 7) {
            i = com.mivevia.R.drawable.e1836;
        }
        if (i == 8) {
            i = com.mivevia.R.drawable.e1838;
        }
        if (i == 9) {
            i = com.mivevia.R.drawable.e2069;
        }
        return i;
    }

    /**
     * Same mapping for the pressed bottom part.
     */
    public static int getBottomFocusBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("bubble_style_list", "0");
        int i = Integer.parseInt(style);
        if (i == 0) {
            i = com.mivevia.R.drawable.btn_gray_normal;
        }
        if (i == 1) {
            i = com.mivevia.R.drawable.e1825;
        }
        if (i == 2) {
            i = com.mivevia.R.drawable.e1827;
        }
        if (i == 3) {
            i = com.mivevia.R.drawable.e1829;
        }
        if (i == 4) {
            i = com.mivevia.R.drawable.e1831;
        }
        if (i == 5) {
            i = com.mivevia.R.drawable.e1833;
        }
        if (i == 6) {
            i = com.mivevia.R.drawable.e1835;
        }
        if (i == 7) {
            i = com.mivevia.R.drawable.e1837;
        }
        if (i == 8) {
            i = com.mivevia.R.drawable.e1839;
        }
        if (i == 9) {
            i = com.mivevia.R.drawable.e2071;
        }
        return i;
    }

    /**
     * The string behind this id is used as a key in the app preferences rather than shown as text.
     */
    public static int getCStringID() {
        return 2131625287;
    }

    public static int getCameraWhiteDrawableID() {
        return com.mivevia.R.drawable.e2057;
    }

    public static int getCancelDrawableID() {
        return com.mivevia.R.drawable.e1123;
    }

    public static int getChatLightIconDrawableID() {
        return com.mivevia.R.drawable.e1984;
    }

    public static int getChatsContactStatusID() {
        return 2131493661;
    }

    public static int getChatsImageUnreadWhiteDrawableID() {
        return com.mivevia.R.drawable.e2048;
    }

    public static int getChatsImageWhiteDrawableID() {
        return com.mivevia.R.drawable.e2047;
    }

    public static int getChatsMicPlayedWhiteDrawableID() {
        return com.mivevia.R.drawable.e2049;
    }

    public static int getChatsVideoUnreadWhiteDrawableID() {
        return com.mivevia.R.drawable.e2051;
    }

    public static int getChatsVideoWhiteDrawableID() {
        return com.mivevia.R.drawable.e2050;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getCheck(Context context) {
        // Unlike setCheck and toggleActionBarLogo, this only reads the flag and never changes it.
        Drawable logo = context.getResources().getDrawable(getActionBarLogoDrawableID(context));
        if (getAppPrefBoolean(context, context.getString(2131625287))) {
            logo = context.getResources().getDrawable(getActionBarLogo2DrawableID());
        }
        return logo;
    }

    /**
     * Skips JIDs that contain the contact's name or a "-", cuts the server part after the last
     * "@", and queries the bare number on ContactOnlineTask. JID.contains runs before the null
     * test, so a null JID ends in the NullPointerException catch; a JID without "@" makes
     * substring throw and lands in the general catch.
     */
    public static void checkContactOnline(Context contextplus, String JID, String contactNane) {
        try {
            if ((!JID.contains(contactNane)) && (JID != null) && (!JID.contains("-"))) {
                String jid = JID.substring(0, JID.lastIndexOf("@"));
                ContactOnlineTask NetworkTask = new ContactOnlineTask(contextplus);
                // executeOnExecutor with the thread pool lets several checks run at once; before
                // API 11 only execute exists.
                if (Build.VERSION.SDK_INT >= 11) {
                    NetworkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jid);
                } else {
                    NetworkTask.execute(jid);
                }
            }
        } catch (NullPointerException ex) {
        } catch (IllegalArgumentException ex) {
        } catch (Exception ex) {
        }
    }

    /**
     * Home opens Settings only from API 11 on; the transition is overridden unless stock
     * animations are chosen or the language is one isHebrew matches. & evaluates both sides, which
     * changes nothing since neither has side effects.
     */
    public static void clickBackOnChats(Activity chat, int itemId) {
        if ((itemId == android.R.id.home) & (Build.VERSION.SDK_INT > 10)) {
            chat.startActivity(new Intent(chat, Settings.class));
        }
        if ((!getBoolValuefromKey(chat, "stock_animations_check")) & (!isHebrew())) {
            chat.overridePendingTransition(getSlideInLeftAnimID(), getSlideOutRightAnimID());
        }
    }


    /**
     * Looks the number up through PhoneLookup and returns the first display name, or null when
     * nothing matches or the query returns no cursor.
     */
    public static String getContactDisplayName(Context context, String number) {
        String name = null;
        String[] projection = new String[]{"display_name", "_id"};
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("display_name"));
            }
            cursor.close();
        }
        return name;
    }


    /**
     * Raises colorRefreshPaused so the following preference writes do not each open the confirm
     * dialog.
     */
    static void setPrefSyncing() {
        colorRefreshPaused = true;
    }

    public static boolean isCStringPrefEnabled(Context context) {
        Boolean unused = false;
        return Boolean.valueOf(getAppPrefBoolean(context, context.getString(getCStringID())));
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    static boolean isNetworkAvailable(Utils utils) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) utils.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Strips everything up to and including ": " from the text.
    public static CharSequence delContact(CharSequence sequence) {
        try {
            int length = sequence == null ? 0 : sequence.length();
            if ((sequence != null) && (length > 0)) {
                int colonIndex = sequence.toString().indexOf(":");
                // Trims only when a character remains after ": ": "Ann: hi" has the colon at 3,
                // start 5 < 7, giving "hi". With no text after the colon the input comes back. The
                // two-character skip assumes a space, so "a:bc" gives "c".
                if ((colonIndex != -1) && (colonIndex + 2 < length)) {
                    int start = colonIndex + 2;
                    CharSequence trimmed = sequence.subSequence(start, length);
                    sequence = trimmed;
                }
            }
        } catch (StringIndexOutOfBoundsException ex) {
            Log.e("Utils", "delContact: invalid input");
        }
        return sequence;
    }

    /**
     * The positive button runs DeleteRecentListener; the negative one only dismisses. Any
     * RuntimeException while building or showing, such as a context with no window, is printed and
     * swallowed.
     */
    public static void deleteRecentDialog(Context context) {
        try {
            AlertDialog.Builder titled = new AlertDialog.Builder(context).setTitle(context.getString(2131625928));
            AlertDialog.Builder withIcon = titled.setIcon(android.R.drawable.ic_dialog_info);
            AlertDialog.Builder cancelable = withIcon.setCancelable(true);
            AlertDialog.Builder withMessage = cancelable.setMessage(context.getString(2131625929));
            AlertDialog.Builder withPositive = withMessage.setPositiveButton(context.getString(2131625144), new DeleteRecentListener(context));
            AlertDialog.Builder withNegative = withPositive.setNegativeButton(context.getString(2131624613), new DismissListener());
            AlertDialog dialog = withNegative.create();
            dialog.show();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The offsets are 0, so the toast sits exactly where the gravity puts it.
     */
    public static void displayToast(Context contextplus,
                                    String messageToDysplay, int length, int gravity) {
        Toast currentToast = Toast.makeText(contextplus, messageToDysplay, length);
        currentToast.setGravity(gravity, 0, 0);
        currentToast.show();
    }

    /**
     * Posts UiToastRunnable to the UI thread so background code can show a toast with the same
     * length and gravity options as displayToast.
     */
    public static void displayUIToast(Activity activity, String messageToDysplay, int length, int gravity) {
        activity.runOnUiThread(new UiToastRunnable(activity, messageToDysplay, length, gravity));
    }

    // Last dot-separated part of the target package's version name.
    private static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getResources().getString(2131625355);
            int flags = 0;
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);
            String versionName = packageInfo.versionName;
            // For a version "2.12.5" the tail is "5"; a name without a dot uses the whole string,
            // and any failure, such as a missing package or a non-numeric tail, leaves 0.
            int index = versionName.lastIndexOf(".");
            String versionSubstring = versionName.substring(index + 1);
            int versionCode = Integer.parseInt(versionSubstring);
            version = versionCode;
        } catch (Exception ex) {
        }
        return version;
    }

    final void showLogFileSummary() {
        // File collapses the doubled slash, so the path names the same file as with a single one.
        File logFile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/PLUS/DataApp//files/Logs/mivevia.log");
        if (logFile.exists()) {
            Date lastModified = new Date(logFile.lastModified());
            // The date is formatted in the device's default time zone and locale.
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String strDate = date.format(lastModified);
            // The key must exist on the screen; the summary string takes the formatted date as its
            // one argument.
            Preference prefLogFile = findPreference("save_mivevia_pref_file");
            prefLogFile.setSummary(getString(2131624886, new Object[]{strDate}));
        }
    }


    // Formats the time since the given timestamp (e.g. "3h", "5m12s") when enabled; otherwise returns the fallback.
    public static String elapsedTime(Context context, long timestamp, String fallback) {
        // Object.toString starts with the class name unless overridden, so a context whose class
        // name contains "Conversations" uses the chats flag and every other context uses
        // elapsed_time_check.
        if ((context.toString().contains("Conversations")) ? getUtilsPrefBoolean(context, "chats_elapsed_time_check") : getUtilsPrefBoolean(context, "elapsed_time_check")) {
            long elapsedMillis = System.currentTimeMillis() - timestamp;
            // Builds the format "%02d", used for two-digit minutes and seconds; the hours use
            // "%01d" below.
            String twoDigitFormat = String.format("%%0%dd", new Object[]{Integer.valueOf(2)});
            long seconds = elapsedMillis / 1000L;
            String secondsPart = new StringBuilder(String.valueOf(String.format(twoDigitFormat, Long.valueOf(seconds % 60L)))).append("s").toString();
            String minutes = String.format(twoDigitFormat, Long.valueOf(seconds % 3600L / 60L));
            String hours = String.format(String.format("%%0%dd", new Object[]{Integer.valueOf(1)}), Long.valueOf(seconds / 3600L));
            String hoursPart;
            String minutesPart;
            // Spans of 24 hours or more skip formatting and return the fallback. From one hour up
            // the seconds part is dropped.
            if (Integer.parseInt(hours) <= 23) {
                hoursPart = "";
                if (Integer.parseInt(hours) > 0) {
                    secondsPart = "";
                    hoursPart = new StringBuilder(String.valueOf(hours)).append("h").toString();
                }
                // Trace for 3725 s: hours "1", minutes "02", seconds "05s"; with hours set the
                // seconds become "", and "02m" loses its leading zero to "2m", giving "1h2m". At
                // 45 s the minutes "00" become "" and the result is "45s".
                minutesPart = minutes.contains("00") ? "" : new StringBuilder(String.valueOf(minutes)).append("m").toString();
                if ((minutesPart.length() > 0) && (minutesPart.substring(0, 1).contains("0"))) {
                    minutesPart = minutesPart.substring(1, 3);
                }
                Object[] formatArgs = new Object[1];
                String elapsed = new StringBuilder(String.valueOf(hoursPart)).append(minutesPart).append(secondsPart).toString();
                formatArgs[0] = elapsed;
                // The assembled span is inserted into the utils_elapsed_time string, which then
                // replaces the fallback.
                fallback = context.getString(R.string.utils_elapsed_time, formatArgs);
            }
        }
        return fallback;
    }

    /**
     * Reads a string from the "PREFL" file of the package named by that string resource; a missing
     * key gives "n", and a package that is not installed gives "" after logging.
     */
    static String getPrefFromSharedPackage(Context context, String key) {
        String value = "";
        try {
            Context packageContext = context.createPackageContext(context.getResources().getString(2131625355), 0);
            SharedPreferences sharedPreferences = packageContext.getSharedPreferences("PREFL", Context.MODE_PRIVATE);
            value = sharedPreferences.getString(key, "n");
        } catch (PackageManager.NameNotFoundException ex) {
            String message = ex.toString();
            Log.e("Not data shared", message);
        }
        return value;
    }

    private void initPrefs() {
        // Defaults are written through the application context first, so applyUtilsPrefs shows
        // filled-in values.
        Context appContext = getApplicationContext();
        setUtilsDefaultPrefs(appContext);
        // An exception during the refresh, such as a missing key, is logged and does not stop the
        // confirm dialog.
        try {
            applyUtilsPrefs(this);
        } catch (Exception ex) {
            String message = ex.toString();
            Log.e("Utils", message);
        }
        BackupUtils.showConfirmDialog(this);
    }

    // Shows the stored values on every preference of the screen again, after they were changed
    // outside it (a picked wallpaper, a restore).
    private static void applyUtilsPrefs(Utils utils) {
        SharedPreferences prefs = utils.getPreferenceManager().getSharedPreferences();
        PreferenceScreen screen = utils.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++)
            utils.updatePreferenceTree(prefs, screen.getPreference(i));
    }

    /**
     * Replaces the extension of the other package's APK path with ".odex": "/system/app/X.apk" is
     * checked as "/system/app/X.odex". A missing package gives false.
     */
    private static boolean hasOdexFile(Context context) {
        boolean hasOdex = false;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            String packageName = context.getResources().getString(2131625355);
            int flags = 0;
            String sourceDir = packageManager.getApplicationInfo(packageName, flags).publicSourceDir;
            int dotIndex = sourceDir.lastIndexOf(".");
            String basePath = sourceDir.substring(0, dotIndex);
            StringBuilder pathBuilder = new StringBuilder().append(basePath);
            String odexSuffix = ".odex";
            String odexPath = pathBuilder.append(odexSuffix).toString();
            File odexFile = new File(odexPath);
            if (odexFile.exists()) {
                hasOdex = true;
            }
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return hasOdex;
    }

    /**
     * This only builds the path. No directory or file is created. The file name matches the
     * "com.mivevia_utils" preferences read elsewhere.
     */
    static File getSavedPrefFile() {
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StringBuilder pathBuilder = new StringBuilder().append(storagePath);
        String savedPrefDir = "/WhatsApp/PLUS/saved_pref";
        String dirPath = pathBuilder.append(savedPrefDir).toString();
        File dir = new File(dirPath);
        String fileName = "com.mivevia_utils.xml";
        return new File(dir, fileName);
    }

    /**
     * Same read as getPrefFromSharedPackage but from the package "es.donation": "n" for a missing
     * key, "" when the package is missing.
     */
    static String getDonationPref(Context context, String key) {
        String value = "";
        try {
            Context packageContext = context.createPackageContext("es.donation", 0);
            SharedPreferences sharedPreferences = packageContext.getSharedPreferences("PREFL", Context.MODE_PRIVATE);
            value = sharedPreferences.getString(key, "n");
        } catch (PackageManager.NameNotFoundException ex) {
            String message = ex.toString();
            Log.e("Not data shared", message);
        }
        return value;
    }

    /**
     * Removes the string-keyed flag from the app preferences with a synchronous commit;
     * clearingAppPref is raised around the write.
     */
    private static void clearAppPref(Context context) {
        clearingAppPref = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = context.getString(getCStringID());
        editor.remove(key);
        editor.commit();
        clearingAppPref = false;
    }

    /**
     * The task receives two flags, false then true, as its parameters.
     */
    static void startUtilsPrefsTask(Utils utils) {
        UtilsPrefsTask task = new UtilsPrefsTask(utils);
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false, true});
        } else {
            task.execute(new Boolean[]{Boolean.valueOf(false), Boolean.valueOf(true)});
        }
    }

  /**
   * For a number isFlaggedNumber accepts, returns the logo matching the stored flag without
   * changing it; for any other number returns the launcher logo and removes the flag, so it cannot
   * stay set.
   */
  public static Drawable getCheck2(Context paramContext, String paramString)
  {
    Drawable localDrawable;
    if (isFlaggedNumber(paramString))
    {
      localDrawable = paramContext.getResources().getDrawable(getActionBarLogoDrawableID(paramContext));
      if (Boolean.valueOf(getAppPrefBoolean(paramContext, paramContext.getString(getCStringID()))).booleanValue())
        localDrawable = paramContext.getResources().getDrawable(getActionBarLogo2DrawableID());
    }
    else
    {
      localDrawable = paramContext.getResources().getDrawable(getActionBarLogoDrawableID(paramContext));
      clearAppPref(paramContext);
    }
    return localDrawable;
  }

  public static int getClearDrawableID()
  {
    return com.mivevia.R.drawable.e0001;
  }

  public static int getComposeIconDrawableID()
  {
    return com.mivevia.R.drawable.e1002;
  }

  // Maps the selected image size ratio to a compression quality; 50 when unset or below 5
  public static int getCompressValue(Context paramContext)
  {
    // Trace: ratio 100 gives 96, 90 gives 91, 60 gives 80, 5 gives 25, and 4 or an unset 0 keeps
    // 50; with the option off it also stays 50.
    int i = 50;
    if (getBoolValuefromKey(paramContext, "image_original_size_check"))
    {
      int j = getUtilsPrefInt(paramContext, "image_size_ratio_picker");
      if (j >= 5)
        i = j == 100 ? 96 : j > 80 ? j + 1 : j + 20;
    }
    return i;
  }

  public static int getContactPickerLayoutID()
  {
    return com.mivevia.R.id.utils_contact_picker_layout;
  }

  public static int getContactsLightIconDrawableID()
  {
    return com.mivevia.R.drawable.e1985;
  }

  public static int getConversationLayoutID()
  {
    return com.mivevia.R.id.utils_conversation_layout;
  }

  public static int getConversationsDividerID()
  {
    return 2131428127;
  }

  public static int getConversationsTextRowLEFT2LayoutID()
  {
    return R.layout.utils_row_left2;
  }

  public static int getConversationsTextRowLEFT2oLayoutID()
  {
    return R.layout.utils_row_left2o;
  }

  public static int getConversationsTextRowLEFT3LayoutID()
  {
    return R.layout.utils_row_left3;
  }

  public static int getConversationsTextRowLEFT3oLayoutID()
  {
    return R.layout.utils_row_left3o;
  }

  public static int getConversationsTextRowRIGHT2LayoutID()
  {
    return R.layout.utils_row_right2;
  }

  public static int getConversationsTextRowRIGHT2oLayoutID()
  {
    return R.layout.utils_row_right2o;
  }

  public static int getDarkHoloColorID()
  {
    return com.mivevia.R.color.utils_dark_holo;
  }

  public static int getDateBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.e0037;
    if (i == 1)
      i = com.mivevia.R.drawable.e1377;
    if (i == 2)
      i = com.mivevia.R.drawable.e1378;
    if (i == 3)
      i = com.mivevia.R.drawable.e1379;
    if (i == 4)
      i = com.mivevia.R.drawable.e1380;
    if (i == 5)
      i = com.mivevia.R.drawable.e1381;
    if (i == 6)
      i = com.mivevia.R.drawable.e1382;
    if (i == 7)
      i = com.mivevia.R.drawable.e1383;
    if (i == 8)
      i = com.mivevia.R.drawable.e1384;
    if (i == 9)
      i = com.mivevia.R.drawable.e2091;
    return i;
  }

  public static int getDebugDrawableID()
  {
    return com.mivevia.R.drawable.e1173;
  }

  public static int getDownloadDrawableID()
  {
    return com.mivevia.R.drawable.e1126;
  }

  public static int getEmojiDeleteRecentStringID()
  {
    return 2131625928;
  }

  public static int getEmojiDownWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2052;
  }

  public static int getEmojiKbdWhiteWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2053;
  }

  public static int getEmojiNormalDrawableID()
  {
    return com.mivevia.R.drawable.e1987;
  }

  public static int getEmojiPickerID()
  {
    return com.mivevia.R.id.utils_emoji_picker;
  }

  public static int getEmojiPlusBtnID()
  {
    return com.mivevia.R.id.doodle_view;
  }

  public static int getEmojiPlusGreenDrawable()
  {
    return com.mivevia.R.drawable.e2055;
  }

  public static int getEmojiPlusListID()
  {
    return 2131428196;
  }

  public static int getEmojiPlusMarkerID()
  {
    return com.mivevia.R.id.banner_image_frame;
  }

  public static int getEmojiPlusTabID()
  {
    return com.mivevia.R.id.trash;
  }

  public static int getEmojiPressedDrawableID()
  {
    return com.mivevia.R.drawable.e1988;
  }

  public static int getEmojiSelectorDrawableID()
  {
    return com.mivevia.R.drawable.e1986;
  }

  /**
   * Returns the text after the last dot: "a.tar.gz" gives "gz". A dot at index 0 (".nomedia") or
   * as the last character returns "", as does a name without a dot.
   */
  public static String getFileExtension(String paramString)
  {
    String str = "";
    int i = paramString.lastIndexOf('.');
    if ((i > 0) && (i < -1 + paramString.length()))
      str = paramString.substring(i + 1);
    return str;
  }

  public static int getFileSizeID()
  {
    return 2131625374;
  }

  public static int getGeneralStatusID()
  {
    return com.mivevia.R.id.delete_submit;
  }

  public static int getGroupContactStatusID()
  {
    return 2131428170;
  }

  public static int getHeaderLLID()
  {
    return com.mivevia.R.id.utils_header_ll;
  }

  public static int getHeaderRLID()
  {
    return com.mivevia.R.id.utils_header_rl;
  }

  public static int getHelpLightIconDrawableID()
  {
    return com.mivevia.R.drawable.e1989;
  }

  /**
   * notify_selection picks who is affected: 1 matches JIDs containing "-", 3 those without, 2
   * those found in the mute_info string, 4 everyone, and any other value no one. Mode 2 is a
   * substring test on one stored string, so the JID only has to appear somewhere in it.
   */
  public static boolean getHideNotifyStat(Context paramContext, String paramString)
  {
    boolean bool = false;
    switch (getAppPrefInt(paramContext, "notify_selection"))
    {
    case 1:
      if (paramString.contains("-"))
        bool = true;
      break;
    case 2:
      if (getAppPrefString(paramContext, "mute_info").contains(paramString))
        bool = true;
      break;
    case 3:
      if (!paramString.contains("-"))
        bool = true;
      break;
    case 4:
      bool = true;
      break;
    default:
      break;
    }
    return bool;
  }

  /**
   * The hide_notify value is read but does not change the result; the same title id comes back
   * every time.
   */
  public static int getHideNotifyTitle(Context paramContext)
  {
    paramContext.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE).getBoolean("hide_notify", false);
    return 2131625842;
  }

  public static int getHideReadTickStringID()
  {
    return 2131625993;
  }

  public static int getHideSecondTickStringID()
  {
    return 2131625995;
  }

  public static int getHideStatusStringID()
  {
    return 2131625597;
  }

  public static int getHideTypingContactStringID()
  {
    return 2131626051;
  }

  public static int getHideTypingGroupsStringID()
  {
    return 2131626049;
  }

  public static int getHideWritingStatusStringID()
  {
    return 2131625599;
  }

  public static int getHomeID()
  {
    return android.R.id.home;
  }

  /**
   * Removes the flag, shows a non-cancelable dialog whose title ends with paramInt and whose
   * message depends on it (0, 2 and 3 have their own texts, any other value the default), and
   * returns false in every case. PositiveClickListener receives paramBoolean.
   */
  public static boolean getIValue(Context paramContext, boolean paramBoolean, int paramInt)
  {
    clearAppPref(paramContext);
    String str1 = paramContext.getString(2131625783);
    if (paramInt == 0)
      str1 = paramContext.getString(2131625952);
    if (paramInt == 2)
      str1 = paramContext.getString(2131625953);
    if (paramInt == 3)
      str1 = paramContext.getString(2131625998);
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
    String str2 = paramContext.getString(2131624558) + " " + paramInt;
    localBuilder.setTitle(str2);
    localBuilder.setMessage(str1);
    localBuilder.setIcon(com.mivevia.R.drawable.e1052);
    localBuilder.setCancelable(false);
    localBuilder.setPositiveButton(2131624636, new PositiveClickListener(paramBoolean, paramContext));
    localBuilder.show();
    return false;
  }

  public static int getIcMutedWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e1359;
  }

  public static int getImagePickerDrawableID()
  {
    return com.mivevia.R.drawable.e1977;
  }

  public static int getImagePickerID()
  {
    return 2131428190;
  }

  public static int getImagePreviewsBID()
  {
    return 2131428200;
  }

  public static int getImagePreviewsBckboxID()
  {
    return 2131428197;
  }

  public static int getImagePreviewsBtvID()
  {
    return 2131428199;
  }

  public static int getImageWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2007;
  }

  public static int getInBotShadeBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration;
    if (i == 1)
      i = com.mivevia.R.drawable.e1771;
    if (i == 2)
      i = com.mivevia.R.drawable.e1776;
    if (i == 3)
      i = com.mivevia.R.drawable.e1781;
    if (i == 4)
      i = com.mivevia.R.drawable.e1786;
    if (i == 5)
      i = com.mivevia.R.drawable.e1791;
    if (i == 6)
      i = com.mivevia.R.drawable.e1796;
    if (i == 7)
      i = com.mivevia.R.drawable.e1801;
    if (i == 8)
      i = com.mivevia.R.drawable.e1806;
    if (i == 9)
      i = com.mivevia.R.drawable.e2079;
    return i;
  }

  public static int getInBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_pressed;
    if (i == 1)
      i = com.mivevia.R.drawable.e1768;
    if (i == 2)
      i = com.mivevia.R.drawable.e1773;
    if (i == 3)
      i = com.mivevia.R.drawable.e1778;
    if (i == 4)
      i = com.mivevia.R.drawable.e1783;
    if (i == 5)
      i = com.mivevia.R.drawable.e1788;
    if (i == 6)
      i = com.mivevia.R.drawable.e1793;
    if (i == 7)
      i = com.mivevia.R.drawable.e1798;
    if (i == 8)
      i = com.mivevia.R.drawable.e1803;
    if (i == 9)
      i = com.mivevia.R.drawable.e2078;
    return i;
  }

  public static int getInDither(Context paramContext)
  {
    // 1 when original size is on, else 0, for callers that want the flag as an int.
    return getBoolValuefromKey(paramContext, "image_original_size_check") ? 1 : 0;
  }

  public static int getInFocusBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_gray;
    if (i == 1)
      i = com.mivevia.R.drawable.e1769;
    if (i == 2)
      i = com.mivevia.R.drawable.e1774;
    if (i == 3)
      i = com.mivevia.R.drawable.e1779;
    if (i == 4)
      i = com.mivevia.R.drawable.e1784;
    if (i == 5)
      i = com.mivevia.R.drawable.e1789;
    if (i == 6)
      i = com.mivevia.R.drawable.e1794;
    if (i == 7)
      i = com.mivevia.R.drawable.e1799;
    if (i == 8)
      i = com.mivevia.R.drawable.e1804;
    if (i == 9)
      i = com.mivevia.R.drawable.e2070;
    return i;
  }

  public static int getInMaskBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green;
    if (i == 1)
      i = com.mivevia.R.drawable.e1770;
    if (i == 2)
      i = com.mivevia.R.drawable.e1775;
    if (i == 3)
      i = com.mivevia.R.drawable.e1780;
    if (i == 4)
      i = com.mivevia.R.drawable.e1785;
    if (i == 5)
      i = com.mivevia.R.drawable.e1790;
    if (i == 6)
      i = com.mivevia.R.drawable.e1795;
    if (i == 7)
      i = com.mivevia.R.drawable.e1800;
    if (i == 8)
      i = com.mivevia.R.drawable.e1805;
    if (i == 9)
      i = com.mivevia.R.drawable.e2076;
    return i;
  }

  public static int getInOverlayBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration;
    if (i == 1)
      i = com.mivevia.R.drawable.e1771;
    if (i == 2)
      i = com.mivevia.R.drawable.e1776;
    if (i == 3)
      i = com.mivevia.R.drawable.e1781;
    if (i == 4)
      i = com.mivevia.R.drawable.e1786;
    if (i == 5)
      i = com.mivevia.R.drawable.e1791;
    if (i == 6)
      i = com.mivevia.R.drawable.e1796;
    if (i == 7)
      i = com.mivevia.R.drawable.e1801;
    if (i == 8)
      i = com.mivevia.R.drawable.e1806;
    if (i == 9)
      i = com.mivevia.R.drawable.e2079;
    return i;
  }

  public static int getInOverlayPressedBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration_disabled;
    if (i == 1)
      i = com.mivevia.R.drawable.e1772;
    if (i == 2)
      i = com.mivevia.R.drawable.e1777;
    if (i == 3)
      i = com.mivevia.R.drawable.e1782;
    if (i == 4)
      i = com.mivevia.R.drawable.e1787;
    if (i == 5)
      i = com.mivevia.R.drawable.e1792;
    if (i == 6)
      i = com.mivevia.R.drawable.e1797;
    if (i == 7)
      i = com.mivevia.R.drawable.e1802;
    if (i == 8)
      i = com.mivevia.R.drawable.e1807;
    if (i == 9)
      i = com.mivevia.R.drawable.e2080;
    return i;
  }

  public static int getInTopShadeBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration;
    if (i == 1)
      i = com.mivevia.R.drawable.e1771;
    if (i == 2)
      i = com.mivevia.R.drawable.e1776;
    if (i == 3)
      i = com.mivevia.R.drawable.e1781;
    if (i == 4)
      i = com.mivevia.R.drawable.e1786;
    if (i == 5)
      i = com.mivevia.R.drawable.e1791;
    if (i == 6)
      i = com.mivevia.R.drawable.e1796;
    if (i == 7)
      i = com.mivevia.R.drawable.e1801;
    if (i == 8)
      i = com.mivevia.R.drawable.e1806;
    if (i == 9)
      i = com.mivevia.R.drawable.e2079;
    return i;
  }

  public static int getInputMicWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2062;
  }

  /**
   * For a "_check" key, returns the colour stored under the matching "_picker" key when the box is
   * on and the given default otherwise: "date_color_check" reads "date_color_picker". Other keys
   * are read as an int directly, with the default as fallback.
   */
  public static int getIntColor(Context paramContext, int paramInt, String paramString)
  {
    if (paramString.contains("_check"))
    {
      if (getBoolValuefromKey(paramContext, paramString))
        paramInt = getIntColorfromKey(paramContext, paramString.replace("_check", "_picker"));
    }
    else
    {
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
      paramInt = localSharedPreferences.getInt(paramString, paramInt);
    }
    return paramInt;
  }

  /**
   * Only keys containing "picker" are read; they default to -1, which is opaque white
   * (0xFFFFFFFF). Any other key gives 0, fully transparent.
   */
  public static int getIntColorfromKey(Context paramContext, String paramString)
  {
    return paramString.contains("picker") ? paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getInt(paramString, -1) : 0;
  }

  public static int getLargee00eDrawableID()
  {
    return com.mivevia.R.drawable.e2008;
  }

  public static int getLargee421DrawableID()
  {
    return com.mivevia.R.drawable.e2009;
  }

  public static int getLeftContactPhotoID()
  {
    return 2131428130;
  }

  public static int getLightAvatarDrawableID()
  {
    return com.mivevia.R.drawable.e1982;
  }

  public static int getLightAvatarGroupDrawableID()
  {
    return com.mivevia.R.drawable.e1983;
  }

  public static String getListValuefromKey(Context paramContext, String paramString)
  {
    String str;
    if (paramString.contains("picker"))
    {
      // toHexString gives eight digits for an alpha of 0x10 or more, and substring(2) drops the
      // two alpha digits: 0xFF336699 becomes "#336699". The unset default -1 gives "#ffffff".
      str = "#" + Integer.toHexString(paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getInt(paramString, -1)).substring(2);
    }
    else
    {
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
      // The default "#FFFFFF" applies when the key is missing; a stored "#" is handled below.
      str = localSharedPreferences.getString(paramString, "#FFFFFF");
      // "#" marks an unset color
      if (str.equals("#"))
      {
        if (paramString.equals("online_color"))
          str = "#FFFFFF";
        if (paramString.equals("typing_color"))
        {
          // typing_color borrows online_color only when status_color_MOD is on and online_color is
          // itself set; otherwise it falls back to white.
          if ((paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getBoolean("status_color_MOD", false)) && (!paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("online_color", "#FFFFFF").equals("#")))
            str = paramContext.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).getString("online_color", "#FFFFFF");
          else
            str = "#FFFFFF";
        }
      }
    }
    return str;
  }

  public static boolean getMain(Context paramContext)
  {
    // False when never set.
    return paramContext.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE).getBoolean("is_main", false);
  }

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
		return R.style.utils_dialog_theme;
	}

	public static int getMyHoloDialogThemeStyleID() {
		return R.style.utils_holo_dialog_theme;
	}

	public static int getMyThemeStyleID() {
		return R.style.utils_theme;
	}

	public static int getMyThemeNOHoloStyleID() {
		return R.style.utils_theme_noholo;
	}

	public static int getMyThemeLightStyleID() {
		return R.style.utils_theme_light;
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

	/**
	 * Works as a one-shot flag: a true value is returned once and cleared with a commit, so the
	 * next call returns false until setRefreshMain sets it again.
	 */
	public static boolean getRefreshMain(Context context) {
		Boolean ret = getUtilsPrefBoolean(context, "refresh");
		if (ret) {
			setUtilsPrefBoolean(context, "refresh", false);
		}
		return ret;
	}

	/**
	 * Only reads the mode; nothing is stored or returned.
	 */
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
		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
				.getString("bubble_style_list", "0");
		int intStyleID = Integer.parseInt(str_req);
		// The tests read intStyleID, which a match never alters, so each style hits exactly one
		// branch.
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
	 * Same mapping for the selected outgoing bubble.
	 */
	public static int getOutFocusBubbleArrayValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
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
	 * Same mapping for the outgoing bubble mask.
	 */
	public static int getOutMaskBubbleArrayValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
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
	 * Same mapping for the outgoing overlay.
	 */
	public static int getOutOverlayBubbleArrayValue(Context context) {

		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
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
	 * Same mapping for the pressed outgoing overlay.
	 */
	public static int getOutOverlayPressedBubbleArrayValue(Context context) {

		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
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
	 * Returns the raw gradient mode of the odd chat rows, 0 when unset; 1 and 2 are the modes
	 * paintGradient turns into a gradient.
	 */
	public static int getOriArrayOddValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
				.getString("chats_gd_bg_odd_mode", "0");
		return Integer.parseInt(str_req);
	}

	public static int getOriArrayOddValueCon(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
				.getString("contacts_gd_bg_odd_mode", "0");
		return Integer.parseInt(str_req);
	}

	public static int getOriArrayEvenValue(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
				.getString("chats_gd_bg_even_mode", "0");
		return Integer.parseInt(str_req);
	}

	public static int getOriArrayEvenValueCon(Context context) {
		String str_req = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE)
				.getString("contacts_gd_bg_even_mode", "0");
		return Integer.parseInt(str_req);
	}

	/**
	 * Returns a new stream on "<user>.jpg" in the profile pictures folder when that file exists,
	 * otherwise the stream passed in. The passed stream is not closed when replaced, so the caller
	 * owns both.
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
	 * Opening a FileOutputStream truncates the file, so the existing picture is overwritten only
	 * when one was there; otherwise the caller's stream comes back.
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
		return com.mivevia.R.string.utils_recording;
	}
	
	/**
	 * The server suffix that follows a number in a personal JID.
	 */
	public static String getServerStringID() {
		return "@s.whatsapp.net";
	}
	
	public static int getONLINEStringID() {
		return R.string.utils_online;
	}

	/**
	 * The assignment expression yields the stored value, so this just returns the flag.
	 */
	public static boolean getSecondTickBool(Context context) {
		Boolean chat_phone_pic_check = false;
		return chat_phone_pic_check = getUtilsPrefBoolean(context,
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

	public static boolean getReadTicksBool(Context context) {
		Boolean chat_phone_pic_check = false;
		return chat_phone_pic_check = getUtilsPrefBoolean(context,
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
		return com.mivevia.R.id.utils_row_tip;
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
		return com.mivevia.R.id.utils_paper_clip;
	}

	public static int getPagerID() {
		return com.mivevia.R.id.utils_pager;
	}

	/**
	 * Builds a single line of the main utils settings plus notify_selection, for logs.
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
		String result = "";
		if (file != null) {
			final String MEDIA_PATH = file.getAbsolutePath();
			String name = file.getName();
			long len = file.length();
			final String[] units = new String[] { "", "KB", "Mb", "Gb", "Tb",
					"Pb", "E" };

			// Use the largest unit the size exceeds, else the plain byte count
			String finalLen = Long.toString(len);
			// Trace: 1536 bytes fails every power from 6 down to 2 and passes 1024^1, giving
			// "1.50KB"; exactly 1024 is not greater than 1024 and stays "1024".
			for (int digitGroups = 6; digitGroups > 0; digitGroups--) {
				double pow = Math.pow(1024.0, digitGroups);
				if (len > pow) {
					finalLen = String.format("%3.2f%s", len / pow,
							units[digitGroups]);
					break;
				}
			}

			// A name without a dot yields the whole name as the extension.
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
					// A bounds-only decode reads the header without allocating pixels; if the file
					// cannot be decoded the sizes stay at -1.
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
					// The pattern "m:ss" in UTC prints minutes within the hour, so 75000 ms shows
					// "1:15" and anything of an hour or more loses the hours: 3661000 ms shows
					// "1:01".
					DateFormat formatter = new SimpleDateFormat("m:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
					String time = formatter.format((duration));
					result += "[" + time + "]";
					
					if (extension.contains("mp3")) {
						HashMap<String, String> mapTag = null;
						mapTag = AudioTagReader.readTags(MEDIA_PATH);
						String artist = mapTag.get("Artist");
						String title = mapTag.get("Title");

						// Tags are added unless both artist and title contain "Unknown"; a missing
						// map entry makes contains throw, which the outer catch prints.
						if(artist
								.contains("Unknown") && title
								.contains("Unknown")){
							// Do nothing
						} else {
							result += "\n\n" + artist.toUpperCase() + "\n" + title + "\n";
						}
						
						
					} 
					
					// MediaMetadataRetriever's video width and height keys exist from API 14 on,
					// hence the check.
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
					// release frees the native player whether preparing succeeded or not.
					mp.release();
				}
			}

		}
		return result;

	}

	/**
	 * Mode 0 hides the contact status, 1 always shows it, 2 shows it only while Wi-Fi is
	 * connected; any other value gives false.
	 */
	public static boolean getShowStatusBool(Context context) {
		boolean statusBool = false;

		// get prefs
		SharedPreferences prefs = context.getSharedPreferences(
				"com.mivevia_utils", Context.MODE_PRIVATE);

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

	/**
	 * Only keys containing "picker" are read from the file; for any other key, and for an unset
	 * picker, defPx is returned.
	 */
	public static int getSizePref(Context context, String pref, int defPx) {
		final int result;
		final SharedPreferences prefsutil;
		prefsutil = context.getSharedPreferences(
				"com.mivevia_utils",
				0);

		if (pref.contains("picker")) {
			result = prefsutil.getInt("" + pref, defPx);
		} else {
			result = defPx;
		}
		return result;
	}

	public static int getSlideInLeftAnimID() {
		return R.anim.utils_slide_in_left;
	}

	public static int getSlideInRightAnimID() {
		return R.anim.utils_slide_in_right;
	}

	public static int getSlideOutLeftAnimID() {
		return R.anim.utils_slide_out_left;
	}

	public static int getSlideOutRightAnimID() {
		return R.anim.utils_slide_out_right;
	}

	/**
	 * Online is tested before typing, so a text holding both counts as 1; typing alone gives 2 and
	 * anything else 0.
	 */
	public static int getStatusColor(Context context, String status) {
		final int result;

		final int status2 = status.indexOf(context
				.getString(R.string.utils_typing));

		final int status3 = status.indexOf(context
				.getString(R.string.utils_online));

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
				.getString(R.string.utils_typing)) > -1) {
			// Only the text colour changes. An unset picker gives opaque white.
			if (prefsutil.getBoolean("typing_color_check", false) == true) {
				statustv.setTextColor(prefsutil.getInt(
								"typing_color_picker", -1));
			}
		}
	}

	// get status string for copying on long press
	public static String getStatusCopyString(Context contextx) {
		return contextx.getString(2131625856);
	}

	public static int getTellFriendHeaderID() {
		return com.mivevia.R.id.utils_tell_friend_header;
	}

	public static int getTextLeftColorID() {
		return com.mivevia.R.color.utils_text_left;
	}

	public static int getTextRightColorID() {
		return com.mivevia.R.color.utils_text_right;
	}

	public static int getTextTvID() {
		return com.mivevia.R.id.utils_text_tv;
	}

	public static int getThemeAppNoLightStyleID() {
		return R.style.utils_theme_app_nolight;
	}

	public static int getThemeKKTraslucent() {
		return R.style.utils_theme_kk_translucent;
	}

	public static int getThemeKKTraslucentLight() {
		return R.style.utils_theme_kk_translucent_light;
	}

	public static int getThemeKKTraslucentSB() {
		return R.style.utils_theme_kk_translucent_sb;
	}

	public static int getThemeKKTraslucentSBLight() {
		return R.style.utils_theme_kk_translucent_sb_light;
	}

	public static int getThemePopupNoLightStyleID() {
		return R.style.utils_theme_popup_nolight;
	}

	public static int getThemePrefsNoLightStyleID() {
		return R.style.utils_theme_prefs_nolight;
	}

	public static int getThemePrefsStyleID() {
		return R.style.Base_V7_Theme_AppCompat;
	}

	/**
	 * Same 0 to 9 mapping for the top bubble part.
	 */
	public static int getTopBubbleArrayValue(Context ctx) {
		int maybeDrawableId;

		final SharedPreferences prefsutil = ctx.getSharedPreferences(
				"com.mivevia_utils", Context.MODE_PRIVATE);

		String s = prefsutil.getString("bubble_style_list", "0");

		maybeDrawableId = Integer.parseInt(s);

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

	/**
	 * Same mapping for the pressed top part.
	 */
	public static int getTopFocusBubbleArrayValue(Context ctx) {
		int maybeDrawableId;

		final SharedPreferences prefsutil = ctx.getSharedPreferences(
				"com.mivevia_utils", Context.MODE_PRIVATE);

		String s = prefsutil.getString("bubble_style_list", "0");

		maybeDrawableId = Integer.parseInt(s);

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

	/**
	 * A JID containing "-" is treated as a group and reads the groups flag; any other reads the
	 * contacts flag.
	 */
	public static boolean getTypingBool(Context context, String number) {
		Boolean typing = false;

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

		typing = Boolean.valueOf(getUtilsPrefBoolean(context,
				getTypingContactStringID()));

		return typing;
	}

	public static boolean getTypingGroupsBool(Context context) {
		Boolean typing = false;
		typing = Boolean.valueOf(getUtilsPrefBoolean(context,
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
		// Returns 0 when the key is unset.
		prefsutil = context.getSharedPreferences("com.mivevia_utils",
				0);

		inte = prefsutil.getInt(key, 0);

		return inte;
	}

	public static String getUtilsPrefString() {
		return "com.mivevia_utils";
	}

	/**
	 * The default is the four-letter text "null", not a null reference, so callers can call
	 * methods on the result.
	 */
	public static String getUtilsPrefString(Context context, String key) {
		final SharedPreferences prefsutil;
		String bol = "null";
		prefsutil = context.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);

		bol = prefsutil.getString(key, "null");

		return bol;
	}

	public static int getUtilsXML() {
		return R.xml.utils_prefs;
	}

	public static int getVersionStringID() {
		return 2131625339;
	}

	/**
	 * Appends to the version label: "-" and the language, this APK's size, and, when the package
	 * named by string 2131625355 is installed, its version name, three values from its shared
	 * preferences, the device's ANDROID_ID, and the version name of com.android.vending. An
	 * exception at any step stops the appending and returns what was built.
	 */
	public static String getVersionStringID(Context ctx) {
		String vid;
		String sub;
		vid = ctx.getString(getVersionStringID());

		sub = Locale.getDefault().getLanguage().toString();

		vid += "-" + sub;
		try {
			File f = new File(getApkPath(ctx, ctx.getPackageName()));
			// length() is read before exists(); for a missing file it is 0 and is not appended.
			Long size = f.length();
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
						+ android.provider.Settings.Secure.getString(ctx.getContentResolver(),
								android.provider.Settings.Secure.ANDROID_ID);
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
		return R.string.utils_typing;
	}

	public static int getWhiteColorID() {
		return com.mivevia.R.color.utils_white;
	}

	public static int getWhiteSelectorBackgroundID() {
		return com.mivevia.R.drawable.e1958;
	}

	public static int getWidgetCountID() {
		return com.mivevia.R.id.utils_widget_count;
	}

	public static int getWidgetHeaderID() {
		return com.mivevia.R.id.utils_widget_header;
	}

	public static int getWidgetLayoutID() {
		return 2131428213;
	}

	public static int getWidgetLogoID() {
		return com.mivevia.R.id.utils_widget_logo;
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
		return com.mivevia.R.id.utils_widget_title;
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
			// A device without a Wi-Fi or mobile entry gets null from getNetworkInfo, and calling
			// isConnected on it lands here as -1.
			connectionType = -1;
		} catch (Exception ex) {

			connectionType = 0;
		}
		return connectionType;
	}

	/**
	 * Loads the user's own avatar through loadAvatar with the key "me"; errors print and give
	 * null.
	 */
	private static Bitmap loadMyAvatar(Context context) {
		Bitmap myAvatar = null;
		try {
			myAvatar = loadAvatar(context, "me");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myAvatar;
	}

	/**
	 * Picks a source, then shapes it. The saved "<key>.j" file under files/Avatars is used when it
	 * exists and phone pictures are off, and always for "me"; otherwise the address-book photo is
	 * loaded. The key == "me" tests compare references, so they match the literal passed by
	 * loadMyAvatar, not an equal string built elsewhere.
	 */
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

			// && binds tighter than ||, so this reads (saved file exists and phone pictures off)
			// or key is "me".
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

			// A negative size keeps the natural size and only rounds. An unset size reads 0, which
			// makes createScaledBitmap or createBitmap throw IllegalArgumentException, so the
			// general catch returns the unshaped input.
			if (sizePref < 0) {
				// if resize off just make round
				realImage = makeRoundedBitmap(context, inputBitmap);

			} else {
				if (chatFileThere && phonepic == false || key == "me") {
					// just resize to pref
					realImage = Bitmap.createScaledBitmap(inputBitmap, sizePref,
							sizePref, true);
				} else {
					// scale the contact photo to cover a square and center it

					int maxSize = sizePref;

					int w = inputBitmap.getWidth();
					int h = inputBitmap.getHeight();

					// Cover scaling: the larger ratio makes the short side fill the square. For a
					// 200 × 100 photo and size 96, scale = max(0.48, 0.96) = 0.96, so it draws at
					// 192 × 96 with left = -48, cropping 48 px from each side.
					float scale = Math.max((float) maxSize / w,
							(float) maxSize / h);

					// RGB_565 has no alpha; transparency comes back when makeRoundedBitmap draws
					// into its ARGB_8888 result.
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
			// Retry path: frees the first bitmap, decodes only the saved file again and skips the
			// cover crop; a second OutOfMemoryError gives null.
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

	/**
	 * The key comes from contact_name; unset, it is the text "null", which finds neither a file
	 * nor a contact.
	 */
	private static Bitmap loadSavedAvatar(Context context) {
		Bitmap myAvatar = null;
		String key = getUtilsPrefString(context, "contact_name");
		try {
			myAvatar = loadAvatar(context, key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myAvatar;
	}

	/**
	 * The number is the JID cut at its last "@"; a key without "@" makes substring throw and the
	 * catch returns null. The loop keeps the last matching contact id; with no match the lookup
	 * Uri itself is passed on.
	 */
	private static Bitmap loadContactPhoto(Context context, String key) {
		Bitmap image = null;
		try {
			String num = key.substring(0, key.lastIndexOf("@"));

			// lookup number
			ContentResolver contentResolver = context
					.getContentResolver();
			// Uri.encode escapes characters such as "+" so the number stays one path segment.
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(num));
			Cursor contactLookup = contentResolver.query(uri, new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME,
					ContactsContract.PhoneLookup._ID }, null,
					null, null);

			if (contactLookup != null) {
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
	 * True for default languages whose code contains "iw", "fa" or "ar"; callers use it to skip
	 * slide transitions, margin changes and the language picker.
	 */
	public static boolean isHebrew() {
		return (Locale.getDefault().getLanguage().contains("iw")
				|| Locale.getDefault().getLanguage().contains("fa") || Locale
				.getDefault().getLanguage().contains("ar"));
	}

	/**
	 * Only whether getPackageInfo throws NameNotFoundException is used; the returned info is
	 * discarded.
	 */
	public static boolean isInstalled(String uri, Context c) {
		PackageManager pm = c.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * True only when mediafile_ext is ".mp3" in any case; an unset key reads "null" and gives
	 * false.
	 */
	public static boolean isMusic(Context context) {

		return getUtilsPrefString(context, "mediafile_ext").equalsIgnoreCase(
				".mp3");
	}

	/**
	 * True only for style 0 with green_bubble_color_check off.
	 */
	public static boolean isfirstBubble(Context ctx) {
		boolean bubble = false;

		final SharedPreferences prefsutil = ctx.getSharedPreferences(
				"com.mivevia_utils", Context.MODE_PRIVATE);

		String s = prefsutil.getString("bubble_style_list", "0");

		if (Integer.parseInt(s) == 0) {
			if (Utils.getUtilsPrefBoolean(ctx, "green_bubble_color_check") == false) {
				bubble = true;
			}
		} else {
			bubble = false;
		}
		return bubble;
	}

	/**
	 * Returns "" for a package that is not installed; a File built on "" does not exist, which is
	 * what callers test.
	 */
	static String getApkPath(Context context, String pakid) {
		String apkPath = "";
		try {
			apkPath = context.getPackageManager().getApplicationInfo(pakid, 0).publicSourceDir;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apkPath;
	}

	/**
	 * Enables the one launcher alias whose icon matches the chosen one and disables the other
	 * fourteen (state 1 enables, 2 disables, flag 1 keeps this process alive). If the chosen icon
	 * matches none, all fifteen end up disabled. The stored app_icon skips the work when nothing
	 * changed, and disable_launcher_icon_check skips it entirely.
	 */
	private static void refreshAppIcon(Context context) {
		if (getUtilsPrefBoolean(context, "disable_launcher_icon_check")) {
			return;
		}
		PackageManager packageManager = context.getPackageManager();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService("activity");
		int app_icon = getAppIconValue(context);

		// The stored id is updated before the component changes, so an exception during them still
		// leaves the new id recorded.
		if (getUtilsPrefInt(context, "app_icon") != app_icon) {
			setUtilsPrefInt(context, "app_icon", app_icon);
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
			i.addCategory("android.intent.category.HOME");
			i.addCategory("android.intent.category.DEFAULT");
			// Every app that answers the home intent is asked to end its background process;
			// killBackgroundProcesses leaves a launcher in the foreground running.
			for (ResolveInfo launcher : packageManager.queryIntentActivities(i,
					0)) {
				if (launcher.activityInfo != null) {
					activityManager
							.killBackgroundProcesses(launcher.activityInfo.packageName);
				}
			}
		}
	}

	/**
	 * Logs every extra with its key, text and class name; each value must be non-null, since
	 * toString and getClass are called on it.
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
	 * Logs the object's text at debug level and returns it, so it can wrap an expression; a null
	 * object throws.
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

	/**
	 * Logs the message's text at error level and returns it.
	 */
	public static String msgToString(Message paramMessage) {
		String str = paramMessage.toString();
		Log.e("msgToString", str);
		return str;
	}

	/**
	 * The stored notify_selection preselects the matching row; NotifyChoiceListener handles the
	 * choice.
	 */
	public static void notifyDialog(Context c) {
		AlertDialog dialog;
		String[] values = c.getResources().getStringArray(
				R.array.utils_notify_selection);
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
					// NEW_TASK is needed when ctx is not an Activity, and CLEAR_TOP reuses a
					// running instance by closing the activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
		// 0 is SIGNATURE_MATCH: both packages are signed with the same key.
		int signatures = context.getPackageManager().checkSignatures(context.getPackageName(), context.getResources().getString(2131625355));
		try {
			// Both packages under a system path fail the check.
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
		// Goes on to the preference checks only with matching signatures or with the second
		// package's APK present.
		if (signatures == 0 || df.exists()) {
			// Fails only when the first package's "prefl" is not "s" and the stored id also
			// differs from this device's ANDROID_ID; either one passing is enough.
			if ((!getPrefFromSharedPackage(context, "prefl").equals("s") && !getDonationPref(context, "id").equals(android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id")))) {
				return false;
			}
			// With the second APK present, its "h" value must equal a fixed number; a non-numeric
			// value, including the "n" default, throws NumberFormatException.
			if (df.exists() && Integer.parseInt(getDonationPref(context, "h")) != 1460605725) {
				return false;
			}
			// A version of 0, meaning unreadable, passes; 1 to 4 fail.
			if (getVersionCode(context) != 0 && getVersionCode(context) < 5) {
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Paints a solid header from the "_picker" twin of key, then replaces it with a gradient when
	 * gradientKey's mode is 1 or 2: "chats_header_gd_bg_mode" reads its second colour from
	 * "chats_header_gd_bg_color_picker". An unset picker reads 0, a transparent header.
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

	/**
	 * Colours the attach menu titles (white by default), then, unless the holo icons option is on,
	 * sets each title's top icon tinted with cc.
	 */
	public static void paintAttachIcons(Activity a, View vMenu) {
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
		// cc stays -1, white, when no colour is chosen, and MULTIPLY by white leaves the icons as
		// drawn.
		if (getBoolValuefromKey(a, "chat_attach_icons_holo_color_check")) {
			cc = getIntColorfromKey(a, "chat_attach_icons_holo_color_picker");
		}
		a.getResources().getDrawable(getActionAttachDrawableID()).setColorFilter(cc, android.graphics.PorterDuff.Mode.MULTIPLY);
		updateOverflow(a, "chat_attach_icons_holo_color_check");
		// Icons are replaced only when the holo icons option is off; with it on, the layout's own
		// icons stay.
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

	/**
	 * Row colour first, then the height from conversations_bg_size_picker in dp, 67 when unset.
	 */
	public static void paintChatsRow(Context a, View vMenu, int p) {
		paintRow(a, vMenu, p, "chats");
		setViewSize(a, vMenu, "conversations_bg_size_picker", 67);
	}

	/**
	 * Same as paintChatsRow with the contacts keys.
	 */
	public static void paintContactsRow(Context a, View vMenu, int p) {
		paintRow(a, vMenu, p, "contacts");
		setViewSize(a, vMenu, "contacts_bg_size_picker", 67);
	}

	public static void paintDownloadBtn(Context c, ImageButton btn) {
		paintIBtn(c, btn, getDownloadDrawableID());
	}

	/**
	 * For a "_check" key, tints with the value GB.getIntfromKey gives for the "_picker" twin, only
	 * when GB.getBool returns true for the check key; any other key is passed to GB.getIntfromKey
	 * directly. The drawable is loaded from resources on each call.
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

	/**
	 * Same rules as the resource version, on a drawable the caller already holds and reading this
	 * class's preferences.
	 */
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
	 * The check branch uses SRC_ATOP, which paints the colour over every opaque pixel and keeps
	 * only the alpha, so any icon becomes exactly that colour; MULTIPLY, used in the other branch,
	 * scales existing colours and gives the exact colour only on white pixels.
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
	 * With the box off the filter is reset with white, which under MULTIPLY leaves the icon
	 * unchanged, so an earlier tint does not linger.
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

	/**
	 * The tinted drawable is not returned; only the filter call on the loaded instance takes
	 * place.
	 */
	public static void paintDrawableII(Context a, int id, int key) {
		Drawable d = a.getResources().getDrawable(id);
		d.setColorFilter(key, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Mode 1 gives a top-to-bottom gradient and 2 a left-to-right one from c1 to the colour under
	 * key; any other mode returns null so callers keep their solid colour. parseInt throws on a
	 * non-numeric mode.
	 */
	public static Drawable paintGradient(Context a, int c1, String key,
										 String modeKey) {
		Drawable g;
		int[] colors = new int[2];
		colors[0] = c1;
		colors[1] = getIntColorfromKey(a, key);
		int mode = Integer
				.parseInt((a.getSharedPreferences(
						"com.mivevia_utils", Context.MODE_PRIVATE)).getString(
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

	/**
	 * Without a chosen colour the icon is multiplied by 0x5C000000, black at about 36 % alpha.
	 */
	public static void paintIBtn(Context a, ImageButton btn, int id) {
		int c = Color.parseColor("#5C000000");
		Drawable d = a.getResources().getDrawable(id);
		d.setColorFilter(
				getBoolValuefromKey(a, "chat_play_text_color_check") ? getIntColorfromKey(
						a, "chat_play_text_color_picker") : c, PorterDuff.Mode.MULTIPLY);
		btn.setImageDrawable(d);
	}

	/**
	 * The white pause icon is used only with a custom colour, since MULTIPLY gives the exact
	 * colour only on white.
	 */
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
	 * Positions 0, 2, 4 use the "odd" keys and 1, 3, 5 may override them with the "even" keys;
	 * with neither colour set the row turns white (-1). For p = 3 with the even colour on, the
	 * even colour and "<key>_gd_bg_even_mode" are used; with it off, the odd colour and odd mode
	 * stay.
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
		row.setBackgroundColor(backgroundColor);
		// The gradient is tried only when a colour was chosen, and replaces the solid colour only
		// when its mode gives one.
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

	/**
	 * Same two-step paint as paintActionBarHeader, for any view.
	 */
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
	 * In a personal chat with phone pictures on, the saved contact avatar replaces the bitmap
	 * passed in; in a group the passed bitmap is kept.
	 */
	public static Bitmap phonePicCheck(Context a, Bitmap c) {
		if ((!isGroupChat(a))
				&& (getBoolValuefromKey(a, "chat_phone_pic_check"))) {
			return loadSavedAvatar(a);
		}
		return c;
	}

	/**
	 * Schedules a relaunch of the messenger 100 ms ahead, refreshes both widgets, then ends the
	 * process. The alarm must be set before System.exit, or nothing restarts the app.
	 * FLAG_CANCEL_CURRENT replaces any pending intent left with the same request code. The
	 * package has other launcher entries, so the messenger's Main is named.
	 */
	public static void rebootApp(Context ctx) {
		int PendingIntentId = 123456;
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx,
				PendingIntentId, Intent.makeRestartActivityTask(
						new ComponentName(ctx, com.mivevia.Main.class)),
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
				pendingIntent);
		MiveviaWidgetProvider.updatePlusWidget(ctx);
		MiveviaWidgetProvider.updateOfficialWidget(ctx);
		System.exit(0);
	}

	/**
	 * Repeats daily from 09:00 today; a start time already past fires as soon as the alarm is set.
	 * The same request code and FLAG_UPDATE_CURRENT give the same PendingIntent, so a second call
	 * replaces the alarm instead of adding one.
	 */
	public static void scheduleBackup(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Intent alarmIntent = new Intent(context, Utils.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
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
		// The output name is "WEB-" plus a yyyyMMddHHmmss stamp and ".jpg" in the sent images
		// folder; the handling app writes there through the "output" Uri.
		sdCardDirectory = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/WhatsApp Images/Sent/";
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
					(EditText) activity.findViewById(com.mivevia.R.id.utils_message_editor);
		// The text in the chat's message box becomes the search query, or "" when the box is
		// missing.
		if (chat_message_text_editor != null) {
			intent.putExtra("query", chat_message_text_editor.getText()
																												 .toString());
		} else {
			intent.putExtra("query", "");
		}
		// The chooser is started for a result with request code 21, which the calling activity
		// receives.
		activity.startActivityForResult(Intent.createChooser(intent, ""), 21);
	}
	public static void setActionbarSubtitleColor(Activity activity,
			Context context, String key) {
		try {
			// Looks for the platform's own subtitle view first and falls back to the app's id when
			// the platform has none; a missing view throws inside the try and is logged.
			Resources resources = Resources.getSystem();
			int id = resources.getIdentifier("action_bar_subtitle", "id",
					"android");
			if (id == 0) {
				id = com.mivevia.R.id.utils_action_bar_subtitle;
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
	/**
	 * Same lookup as setActionbarSubtitleColor, setting the text instead.
	 */
	public static void setActionbarSubtitleText(Activity activity,
			Context context, String text) {
		try {
			Resources resources = Resources.getSystem();
			int id = resources.getIdentifier("action_bar_subtitle", "id",
					"android");
			if (id == 0) {
				id = com.mivevia.R.id.utils_action_bar_subtitle;
			}
			TextView textView = (TextView) activity.findViewById(id);
			textView.setText(text);
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}
	/**
	 * Same lookup for the title view.
	 */
	public static void setActionbarTitleColor(Activity activity,
			Context context, String key) {
		try {
			Resources resources = Resources.getSystem();
			int id = resources.getIdentifier("action_bar_title", "id",
					"android");
			if (id == 0) {
				id = com.mivevia.R.id.utils_action_bar_title;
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



	/**
	 * The immersive branch is empty, so the no-light theme applies only when immersive chats are
	 * off. Defaults are written, the ACRA crash reporter is initialised, then DefaultPrefsTask
	 * runs on the thread pool.
	 */
	public static void setAppOnCreate(Application application) {
		Context context = application.getApplicationContext();
		if (getBoolValuefromKey(application, "chats_immersive_mode_check")) {
		} else if (getBoolValuefromKey(application, "no_light_prefs_theme_check")) {
			application.setTheme(Utils.getThemeAppNoLightStyleID());
		}
		setUtilsDefaultPrefs(context);
		ACRA.init(application);
		DefaultPrefsTask task = new DefaultPrefsTask(context);
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}

	/**
	 * commit writes synchronously, so a read right after sees the new value.
	 */
	public static void setAppPrefBoolean(Context context, String key, Boolean value) {
		final SharedPreferences utilsPrefs = context.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE);
		SharedPreferences.Editor write = utilsPrefs.edit();
		write.putBoolean(key, value);
		write.commit();
	}
	public static void setAppPrefInt(Context context, String key, int value) {
		final SharedPreferences utilsPrefs = context.getSharedPreferences(getAppPrefString(), Context.MODE_PRIVATE);
		SharedPreferences.Editor write = utilsPrefs.edit();
		write.putInt(key, value);
		write.commit();
	}

	/**
	 * A non-zero left padding marks the right-hand date, which takes date_right_color_picker when
	 * its check is on; otherwise date_color_picker applies under date_color_check.
	 */
	public static void setChatDateColor(Context context, TextView chat_date_left) {
		try {
			String checkkey = "date_color_check";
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
	/**
	 * Only a Conversation screen gets the long-click handler.
	 */
	public static void setChatEmojiBtnLongClick(Activity activity) {
		ImageButton emoji_picker_btn = (ImageButton) activity.findViewById(getEmojiPickerID());
		if (emoji_picker_btn != null) {
			if (activity instanceof com.mivevia.Conversation) {
				emoji_picker_btn.setOnLongClickListener(new EmojiButtonLongClickListener(activity));
			}
		}
	}
	/**
	 * In a Conversation the button shows unless hidden by the user, gets click and long-click
	 * handlers and, when chosen, a tinted white icon; on any other screen it is hidden.
	 */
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
	/**
	 * A non-zero left padding marks the right-hand side: that text takes the right colour, and the
	 * user's own avatar appears in groups or personal chats when enabled. On the left side group
	 * chats show the sender's avatar with attachImageClick, personal chats the saved contact
	 * avatar with the caller's listener.
	 */
	public static void setChatTV(Context context, TextView chat_message_text_left, ImageView
			image_view_profile_picture, String sender, View.OnClickListener data) {
		try {
			String checkkey = "left_message_text_color_check";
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
	/**
	 * Mirrored version of setChatTV: the side is decided by right padding, and the colour keys are
	 * crossed, so the right-padded side takes left_message_text_color_picker and the other side
	 * right_message_text_color_picker.
	 */
	public static void setChatTVRTL(Context context, TextView chat_message_text_left, ImageView
			image_view_profile_picture, String sender, View.OnClickListener data) {
		try {
			String checkkey = "left_message_text_color_check";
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
	/**
	 * Order: update check, update dialog, theme or immersive bars, home button, then header, title
	 * and subtitle colours. The version manager runs only when auto_updates_check is off.
	 */
	public static void setChatsOnCreate(Activity activity, ActionBar actionBar) {
		if (!getUtilsPrefBoolean(activity, "auto_updates_check")) {
			WVersionManager vm = new WVersionManager(activity);
			vm.a();
		}
		UpdateDialogHelper updateDialogHelper = new UpdateDialogHelper(activity);
		if (updateDialogHelper.shouldShow()) {
			updateDialogHelper.createDialog().show();
		}
		// Immersive mode takes precedence over the no-light theme; the theme is set only when
		// immersive is off.
		if (getBoolValuefromKey(activity, "chats_immersive_mode_check")) {
			if (Build.VERSION.SDK_INT >= 19) {
				setNavTransparent(activity, true, true);
			}
		} else if (getBoolValuefromKey(activity, "no_light_prefs_theme_check")) {
			activity.setTheme(getThemeAppNoLightStyleID());
		}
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
	/**
	 * The default blue is set first so a recycled row does not keep a previous colour. Online,
	 * typing or recording text takes the online colour; the general status colour is consulted
	 * only when the online option is on.
	 */
	public static void setChatsStatusColor(Context context, TextView txt) {
		try {
			txt.setTextColor(0xFF33B5E5);
			if (getBoolValuefromKey(context, "chats_status_online_text_color_check")) {
				String text = txt.getText()
												 .toString();
				if (txt.getText()
							 .toString()
							 .contains(context.getString(R.string.utils_online)) ||
						text.contains(context.getString(R.string.utils_typing)) ||
						text.contains(context.getString(com.mivevia.R.string.utils_recording))) {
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
	/**
	 * Flips the flag under getCStringID's string and returns the icon for the new value.
	 */
	public static Drawable setCheck(Context context) {
		Drawable icon = context.getResources()
													 .getDrawable(getActionBarLogoDrawableID(context));
		Boolean checked = !Boolean.valueOf(getAppPrefBoolean(context, context.getString
				(getCStringID())));
		Utils.setAppPrefBoolean(context, context.getString(Utils.getCStringID()), checked);
		if (checked) {
			icon = context.getResources()
										.getDrawable(getActionBarLogo2DrawableID());
		}
		return icon;
	}
	/**
	 * Paints the window's root view white behind the contact picker.
	 */
	public static void setContactPickerBackground(Activity activity) {
		View parent = activity.findViewById(Utils.getContactPickerLayoutID());
		View root = parent.getRootView();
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
	/**
	 * Sets the left margin to the pref in dp (12 when unset) times density and zeroes the other
	 * three, so 12 dp at density 2.0 gives 24 px. Right-to-left languages keep the layout's own
	 * margins.
	 */
	public static void setFrameLayoutMargin(Context context, View findViewById, String prefkey) {
		FrameLayout fl = (FrameLayout) findViewById.findViewById(com.mivevia.R.id.utils_frame_layout);
		ViewGroup.MarginLayoutParams newLayoutParams = new ViewGroup.MarginLayoutParams(fl.getLayoutParams());
		int newMargin = getSizePref(context, prefkey, 12);
		float scale = context.getResources()
												 .getDisplayMetrics().density;
		int scaledMargin = (int) (newMargin * scale);
		newLayoutParams.setMargins(scaledMargin, 0, 0, 0);
		RelativeLayout.LayoutParams newLayoutParams2 = new RelativeLayout.LayoutParams(
				newLayoutParams);
		if (!isHebrew()) {
			fl.setLayoutParams(newLayoutParams2);
		}
	}
	/**
	 * For a number isFlaggedNumber accepts, flips the flag, returns the matching icon and
	 * refreshes the plus widget; for any other number clears the flag and returns the launcher
	 * icon.
	 */
	public static Drawable setHideStatus2(Context context, String fnJid) {
		Drawable drawable;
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
			MiveviaWidgetProvider.updatePlusWidget(context);
		} else {
			drawable = context.getResources()
																  .getDrawable(getActionBarLogoDrawableID(context));
			Utils.setAppPrefBoolean(context, context.getString(Utils.getCStringID()), false);
		}
		return drawable;
	}
	/**
	 * The size comes through getIntColorfromKey, so key must contain "picker"; 48 dp at density
	 * 1.5 gives 72 px.
	 */
	public static void setImageViewSize(Activity activity, ImageView image_view_conversation_row_image, String key) {
		float scale = activity.getResources()
													.getDisplayMetrics().density;
		int size = (int) (getIntColorfromKey(activity, key) * scale);
		image_view_conversation_row_image.getLayoutParams().height = size;
		image_view_conversation_row_image.getLayoutParams().width = size;
	}
	/**
	 * saveDeviceInfo runs first so the copied file already holds the device lines;
	 * backupPreference then copies the utils XML and the intent gets the copy as EXTRA_STREAM.
	 */
	public static Intent setLOGIntent(
			Context context, Intent intent) {
		saveDeviceInfo(context);
		String prefxml = "com.mivevia_utils.xml";
		String prefxmlCopy = "com.mivevia_utils.xml";
		BackupUtils.backupPreference(context, prefxml, prefxmlCopy, false);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(Utils.getSavedPrefFile()));
		return intent;
	}
	public static void setLRAnimations(Activity activityClass) {
		if (!getBoolValuefromKey(activityClass, "stock_animations_check")) {
			activityClass.overridePendingTransition(getSlideInLeftAnimID(), getSlideOutRightAnimID());
		}
	}
	/**
	 * "0" follows the system language; "TW", "CN" and "BZ" map to Traditional Chinese, Simplified
	 * Chinese and Brazilian Portuguese, and any other value is used as a language code.
	 */
	public static void setLanguage(Context context, Activity activity) {
		Resources resources = context.getResources();
		Locale locale = null;
		String lang = Utils.getUtilsPrefString(context, "language_preference");
		if (lang.contains("0")) {
			Resources system = Resources.getSystem();
			Configuration config = system.getConfiguration();
			locale = new Locale(config.locale.getLanguage());
		} else {
			locale = new Locale(lang);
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
		// The comparison is by reference; a Locale built here is never the configuration's object,
		// so the update runs on nearly every call, and a Utils activity then restarts itself.
		if (locale != resources.getConfiguration()
											 .locale) {
			DisplayMetrics metrics = resources.getDisplayMetrics();
			Configuration config = resources.getConfiguration();
			config.locale = locale;
			resources.updateConfiguration(config, metrics);
			if (activity instanceof Utils) {
				activity.finish();
				activity.startActivity(new Intent(activity, activity.getClass()));
			}
		}
	}
	/**
	 * From API 19 the list pads itself for the system bars and still draws under them.
	 */
	@TargetApi(19)
	public static void setListViewkk(ListView chatList) {
		if (Build.VERSION.SDK_INT >= 19) {
			chatList.setFitsSystemWindows(true);
			chatList.setClipToPadding(false);
		}
	}
	/**
	 * commit writes synchronously.
	 */
	public static void setMain(Context ctx, Boolean bool) {
		SharedPreferences prefs = ctx.getSharedPreferences(Utils.getAppPrefString(), Context.MODE_PRIVATE);
		prefs.edit()
				 .putBoolean("is_main", bool)
				 .commit();
	}
	/**
	 * readAgain true makes the XML be read on every call; setDefaultValues only fills keys that
	 * are not set yet, so user values stay. Both files get their defaults from the same XML.
	 */
	public static void setMyDefaultPrefs(Context context) {
		final int mode = R.xml.utils_prefs;
		PreferenceManager.setDefaultValues(context, "com.mivevia_utils",
				1, mode, true);
		PreferenceManager.setDefaultValues(context, "com.mivevia_themesprefs",
				1, mode, true);
	}
	/**
	 * Picks keys by screen: chat keys by default, chats keys on HomeActivity, contacts keys on
	 * ContactPicker. When the header colour is on it becomes the bar colour; the immersive colour
	 * check replaces it with the "_sb_" picker for the status bar and the "_nav_" picker for the
	 * navigation bar, and with that check off a header gradient, if any, goes to both.
	 */
	public static void setNavColor(Activity activity, boolean sb, boolean nb) {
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
		if (activity instanceof HomeActivity) {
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
		if (Utils.getUtilsPrefBoolean(activity,
				headerColor)) {
			int tintColor = Utils.getUtilsPrefInt(activity,
					headerColor.replace("_check", "_picker"));
			nbColorDrawable = new ColorDrawable(tintColor);
			try {
				if (sb == true) {
					if (Utils.getUtilsPrefBoolean(activity,
							sbColor)) {
						// tintColor carries over: with the immersive colour on, the status value
						// is replaced by the navigation value below, and the gradient is built
						// from whichever came last.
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
	/**
	 * Runs only where the platform defines config_enableTranslucentDecor and from API 19 on. The
	 * navigation bar is made translucent only when utils_nav_bar is true; without one, setNavColor
	 * gets false for it.
	 */
	public static void setNavTransparent(Activity activity, boolean sb, boolean nb) {
		int id = activity.getResources()
										 .getIdentifier("config_enableTranslucentDecor",
												 "bool", "android");
		if (id != 0) {
			if (Build.VERSION.SDK_INT >= 19) {
				boolean hasNavBar = activity.getResources()
																		.getBoolean(R.bool.utils_nav_bar);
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
	/**
	 * Returns the notification-bar drawable chosen in notifybar_colors_list.
	 */
	public static int setNotifybar(Application application) {
		Context context = application.getApplicationContext();
		int mNotification = getArrayValue(context);
		return mNotification;
	}
	/**
	 * The click handler is attached only when opening profile pictures is not disabled.
	 */
	public static void setOnClickProfile(Context ctx, ImageView image_view_profile_picture_people_row, String sender) {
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

	/**
	 * Toggles the flag with a synchronous write.
	 */
	public static void setReadTicksBool(Context c) {
		Boolean read = getUtilsPrefBoolean(c, getReadTicksStringID());
		setUtilsPrefBoolean(c, getReadTicksStringID(), !read);
	}

	/**
	 * The label text depends on the share-music option.
	 */
	public static void setRecordText(Activity c, TextView tv) {
		if (tv != null)
			if (!getBoolValuefromKey(c, "hide_share_music_option_check"))
				tv.setText(R.string.utils_clean_and_record); else
				tv.setText(R.string.utils_clean_shared);
	}

	public static void setRefreshMain(Context c, boolean refresh) {
		Utils.setUtilsPrefBoolean(c, "refresh", refresh);
	}

	/**
	 * Does nothing when the header or its search button is missing.
	 */
	public static void setSearchClick(Activity c, View header) {
		if (header != null) {
			View searchBtn = header.findViewById(R.id.search_btn);
			if (searchBtn != null)
				searchBtn.setOnClickListener(new SearchClickListener(c));
		}
	}

	public static void setSecondTickBool(Context c) {
		Boolean read = Utils.getUtilsPrefBoolean(c, getSecondTickStringID());
		Utils.setUtilsPrefBoolean(c, getSecondTickStringID(), !read);
	}

	/**
	 * This variant reads the colour with getUtilsPrefInt, so an unset picker gives 0, transparent,
	 * whereas the variant below gives white.
	 */
	public static void setTVTextColor(Activity c, TextView tv, String chkId) {
		if (Utils.getBoolValuefromKey(c, chkId)) {
			int color = Utils.getUtilsPrefInt(c, chkId.replace("_check", "_picker"));
			tv.setTextColor(color);
		}
	}

	/**
	 * With the box off the default colour is applied, so the view is reset on every call.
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
		Boolean read = getUtilsPrefBoolean(c, getTypingContactStringID());
		setUtilsPrefBoolean(c, getTypingContactStringID(), !read);
	}

	public static void setTypingGroupsBool(Context c) {
		Boolean read = Utils.getUtilsPrefBoolean(c, getTypingGroupsStringID());
		Utils.setUtilsPrefBoolean(c, getTypingGroupsStringID(), !read);
	}

	/**
	 * MODE_PRIVATE is the file mode; with readAgain false the framework skips the XML once it has
	 * recorded a previous run, so later calls do nothing.
	 */
	public static void setUtilsDefaultPrefs(Context c) {
		PreferenceManager.setDefaultValues(c, Utils.getUtilsPrefString(), MODE_PRIVATE, R.xml.utils_prefs, false);
	}

	public static void setUtilsPrefBoolean(Context c, String key, Boolean value) {
		SharedPreferences.Editor editor = c.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setUtilsPrefInt(Context c, String key, int value) {
		SharedPreferences sharedPreferences = c.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setUtilsPrefString(Context c, String key, String value) {
		SharedPreferences prefs = c.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Sets only the height, in dp times density: 67 dp at density 3.0 gives 201 px. A view without
	 * layout params is left alone.
	 */
	public static void setViewSize(Context c, View view, String key, int defaultSize) {
		final float scale = c.getResources().getDisplayMetrics().density;
		int sizeFromPrefs = Utils.getSizePref(c, key, defaultSize);
		int pixels = (int) (sizeFromPrefs * scale);
		if (view != null && view.getLayoutParams() != null)
			view.getLayoutParams().height = pixels;
	}

	/**
	 * Turns original-size sending off and sets the ratio to 80, so later decodes use
	 * calcInSampleSize's fallback and compression returns to 50; nothing happens when original
	 * size was already off.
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

	/**
	 * The overflow work runs 100 ms later on the decor view and receives the overflow button's
	 * content description; before API 14 nothing happens.
	 */
	public static void updateOverflow(Activity c, String utilsSettingRef) {
		if (getBoolValuefromKey(c, utilsSettingRef)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				final String overflow = c.getString(R.string.abc_action_menu_overflow_description);
				final ViewGroup rootView = (ViewGroup) c.getWindow().getDecorView();
				rootView.postDelayed(new OverflowUpdateRunnable(rootView, overflow, c, utilsSettingRef), 100);
			}
		}
	}

	/**
	 * Only the delete and undelete menu ids update the shared counter.
	 */
	public static void updateStatCounter(Context c, int selectedId, int count) {
		if (selectedId == R.id.pref_delete || selectedId == R.id.pref_undelete)
			App.statCounter = count;
	}

	public static boolean getCStringPrefBoolean(Context c) {
		return Boolean.valueOf(getAppPrefBoolean(c, c.getString(getCStringID())));
	}

	/**
	 * 6384 returns from the wallpaper picker with "wp" and 8463 from openCustomizedListView with
	 * "reboot"; either flag reloads defaults and the screen. Other codes and cancelled results are
	 * ignored.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;

		Bundle extras;

		switch (requestCode) {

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
		if (Utils.getBoolValuefromKey(this, "no_light_prefs_theme_check"))
			theme.applyStyle(getThemePrefsNoLightStyleID(), true);
		else theme.applyStyle(R.style.Base_V7_Theme_AppCompat, true);
	}

	@Override public void onBackPressed() {
		// super runs first so the activity finishes before a possible System.exit below; a new
		// process starts with every static flag reset.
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

		// The home-as-up arrow is enabled only from API 11, where an action bar exists, and not
		// for the languages isHebrew matches.
		if (android.os.Build.VERSION.SDK_INT > 10 && !isHebrew()) {
			android.app.ActionBar actionBar = getActionBar();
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

		// This first inflation is replaced by the empty root set just below; the second call then
		// inflates the XML again into root, followed by the link rows.
		addPreferencesFromResource(R.xml.utils_prefs);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		setPreferenceScreen(root);

		addPreferencesFromResource(R.xml.utils_prefs);
		PreferenceCategory utils_links = new PreferenceCategory(this);
		utils_links.setKey("utils_links");
		utils_links.setTitle(R.string.utils_links_title);
		root.addPreference(utils_links);

		// Each createPreference row pairs a title, a link or "", and a summary.
		root.addPreference(createPreference(getString(2131625840), "https://community.example/app", getString(2131625841)));
		root.addPreference(createPreference(getString(2131625173), "", getString(2131625174)));
		root.addPreference(createPreference(getString(2131625179), "http://www.lanvedor.com/android/current/WhatsApp.html", getString(2131625180)));

		String verStr = "";
		try {
			verStr = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; }
		catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
		root.addPreference(createPreference(getString(2131625177), "http://www.lanvedor.com/android/", getString(R.string.SummaryFaq) + " " + verStr));
		root.addPreference(createPreference(getString(2131625740), "", getString(2131625741)));

		// The upgrade rows are added only when "preferences_key" exists, and they go into
		// "upgrades_key".
		PreferenceGroup preferencesRef = (PreferenceGroup) findPreference("preferences_key");
		PreferenceGroup upgradesRef = (PreferenceGroup) findPreference("upgrades_key");
		if (preferencesRef != null) {
			upgradesRef.addPreference(createPreference(getString(2131625787), "http://downloads.example/download.php", getString(2131625788)));
			upgradesRef.addPreference(createPreference(getString(2131625417), "", getString(2131625418)));
		}

		BackupUtils.createPlusDirs();
		int count = getPreferenceScreen().getPreferenceCount();

		// One full refresh of summaries and enabled states before the screen is shown.
		for (int i = 0; i < count; i++) 
			updatePreferenceTree(prefMgr.getSharedPreferences(), getPreferenceScreen().getPreference(i));

		// For the languages isHebrew matches, the language is forced to "0", the system language,
		// and its picker is disabled.
		if (isHebrew()) {
			SharedPreferences.Editor editor = prefMgr.getSharedPreferences().edit();
			Preference p = findPreference("language_preference");
			editor.putString("language_preference", "0");
			p.setEnabled(false);
			editor.commit();
		}

		// The clean check runs in the background unless the user turned it off.
		if (!getUtilsPrefBoolean(this, "disable_clean_checking_check")) {
			CleanCheckTask task = new CleanCheckTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);else 
					task.execute();
		}
	}

	/**
	 * Home behaves like back, and every item is reported as handled.
	 */
	@Override public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	/**
	 * Unregistered here and registered again in onResume, so writes made while this screen is
	 * paused do not reach its listener.
	 */
	@Override protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Registered only on the contact-online tone in onResume, so the value is that tone's Uri
	 * string; returning true lets it be stored.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		RingtonePreference ringtonePreference = (RingtonePreference) preference;
		Uri ringtoneUri = Uri.parse((String) newValue);
		setRingtoneSummary(ringtonePreference, ringtoneUri);
		return true;
	}

	/**
	 * Gives a nested screen's dialog a copy of this window's background so sub-screens match the
	 * main one; newDrawable creates a separate instance so the two windows do not share one
	 * drawable object. Returns false for every click.
	 */
	@Override public boolean onPreferenceTreeClick(PreferenceScreen screen, final Preference preference) {
		// the dialog, its window or the background may be missing
		try {
			super.onPreferenceTreeClick(screen, preference);
			if (preference!= null && preference instanceof PreferenceScreen) {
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

		// The keys used below must exist in the XML; a null from findPreference makes the
		// following call throw.
		RingtonePreference customPref = (RingtonePreference) findPreference("chats_play_contact_online_tone");
		customPref.setOnPreferenceChangeListener(this);

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		Preference gridViewPref = findPreference("gridview_key");
		if (gridViewPref != null)
			gridViewPref.setOnPreferenceClickListener(new GridViewClickListener(this));

		preferenceScreen = getPreferenceScreen();
		Preference upgradePlusPref = preferenceScreen.findPreference("check_upgrade");
		upgradePlusPref.setOnPreferenceClickListener(new UpgradeCheckClickListener(this));

		Preference donatePref = preferenceScreen.findPreference("donate_pref");
		donatePref.setOnPreferenceClickListener(new DonateClickListener(this));

		Preference telling_a_friend_pref = preferenceScreen.findPreference("tell_a_friend_plus");
		telling_a_friend_pref.setOnPreferenceClickListener(new ShareAppClickListener(this));

		Preference share_pref_file = preferenceScreen.findPreference("share_pref_file");
		share_pref_file.setOnPreferenceClickListener(new SharePrefFileClickListener(this));

		Preference save_temp = preferenceScreen.findPreference("save_temp");
		save_temp.setOnPreferenceClickListener(new SaveTempClickListener(this));

		Preference clear_pref_file_clear_pref_file = preferenceScreen.findPreference("clear_pref_file");
		clear_pref_file_clear_pref_file.setOnPreferenceClickListener(new ClearPrefFileClickListener(this));

		Preference load_pref_file_load_pref_file = preferenceScreen.findPreference("load_pref_file");
		load_pref_file_load_pref_file.setOnPreferenceClickListener(new LoadPrefFileClickListener(this));

		if (preferenceScreen.findPreference("read_log_file") != null) {
			Preference load_log_file_read_log_file = preferenceScreen.findPreference("read_log_file");
			load_log_file_read_log_file.setOnPreferenceClickListener(new ReadLogFileClickListener(this));
		}

		Preference save_mivevia_pref_file = preferenceScreen.findPreference("save_mivevia_pref_file");
		save_mivevia_pref_file.setOnPreferenceClickListener(new SaveMiveviaPrefFileClickListener(this));

		// Below API 14 the floating menu is forced on and disabled, and the FAB options are
		// written false, disabled and labelled with the API notice.
		if (Build.VERSION.SDK_INT < 14) {
			Preference floating_menu_pref = preferenceScreen.findPreference("chats_floating_menu_check");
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

		// Below API 19 the three immersive screens and their flags are disabled and the flags
		// written false.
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

		PreferenceScreen clean_mivevia = (PreferenceScreen) findPreference("clean_mivevia_screen");
		// The clean screen runs CleanMiveviaClickListener when tapped.
		clean_mivevia.setOnPreferenceClickListener(new CleanMiveviaClickListener(this));
	}

	/**
	 * Refreshes the changed row, then handles list summaries, dependent pickers, icons and keys
	 * that need a confirm dialog or a restart. A key with no row here, such as lastUpdateTime,
	 * gives null, so every instanceof test is false and the key-specific block skips it.
	 */
	@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		Preference pref = findPreference(key);
		updatePreference(sharedPreferences, findPreference(key));

		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			listPref.getEntry().toString();
			pref.setSummary("" + listPref.getEntry());

			// A language change is applied at once and also marks the process for exit on back.
			if (listPref.getKey().equals("language_preference")) {
				setLanguage(getApplicationContext(), this);
				backupScheduled = true; }
			else if (listPref.getKey().equals("chats_gd_bg_odd_mode")) {
				Preference color = findPreference("chats_gd_bg_odd_color_picker");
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
				if (Integer.parseInt(listPref.getValue()) > 0) elapsedTimeCheck.setEnabled(true);
			}
		}

		if (pref instanceof CheckBoxPreference) {
			updateSummary(sharedPreferences, key);
			updateDependentPickers(sharedPreferences, key);
		}

		if (pref instanceof ImageListPreference) {
			ImageListPreference lp = (ImageListPreference) pref;
			// Changing the icon list updates the summary and switches the launcher alias; failures
			// are logged, not raised.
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

					if (pref2.getKey().equals("square_photo_check")
							|| pref2.getKey().equals("participant_name_line_color_picker")
							|| pref2.getKey().equals("bubble_style_list")
							|| pref2.getKey().equals("custom_wallpaper_check")
							|| pref2.getKey().equals("profile_photo_wallpaper_check")
							|| pref2.getKey().equals("always_online_check")
							|| pref2.getKey().equals("no_light_prefs_theme_check")) {
						// While colorRefreshPaused is up these keys change silently; otherwise
						// each change opens the confirm dialog.
						if (!colorRefreshPaused) BackupUtils.showConfirmDialog(this); }

					if (colorRefreshPaused && pref2.getKey().equals("chats_unread_msg_count_color_"))
						colorRefreshPaused = false;    
					if (pref2.getKey().contains("chats_") || pref2.getKey().contains("widget_")
							|| pref2.getKey().contains("emoji_hide_plus_tab_check") || pref2
							.getKey().contains("disable_icon_counter_check"))
						backupScheduled = true;
					if (pref2.getKey().equals("auto_updates_hour_picker") && sharedPreferences.getBoolean("auto_updates_check", false)) {
						autoUpdateScheduled = true;
						int value = sharedPreferences.getInt(key, 0);
						String format = null;
						// 0 shows the never message; any other value is formatted into the hour
						// message.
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
						SharedPreferences utils = getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
						// The listener is unregistered around the lastUpdateTime write so that
						// write does not call this method again.
						utils.unregisterOnSharedPreferenceChangeListener(this);
						SharedPreferences.Editor editor = utils.edit();
						editor.putLong("lastUpdateTime", currentTime);
						editor.commit();
						utils.registerOnSharedPreferenceChangeListener(this);
					}
					if (pref2.getKey().equals("image_size_ratio_picker")) {
						int value = sharedPreferences.getInt(key, 0);
						// A ratio of 100, which calcInSampleSize treats as no downsampling, shows
						// a warning toast.
						if (value == 100) showToast(getString(R.string.image_size_ratio_summary_warning));
					}
					if (pref2.getKey().equals("image_preview_size_picker")) {
						int imagePreviewSize = sharedPreferences.getInt(key, 0);
						// Preview sizes above 200 also show a warning.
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
