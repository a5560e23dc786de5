package com.lanvedor.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.gb.atnfas.R;
import com.mivevia.Settings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener {

    private static boolean backupScheduled;
    private static boolean colorRefreshPaused = false;
    private static boolean clearingAppPref = false;
    private PreferenceScreen preferenceScreen;


    static void openUrl(Context context, String url) {
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so only its two buttons close it. It
     * is not shown on a finishing activity, whose window is already going away.
     */
    static void showInputDialog(Utils utils) {
        View view = LayoutInflater.from(utils).inflate(R.attr.iconifiedByDefault, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(utils);
        builder.setView(view);
        EditText text = (EditText) view.findViewById(2131428192);
        builder.setCancelable(false).setPositiveButton(2131624636, new InputDialogPositiveListener(utils, text))
                .setNegativeButton(R.string.err_spare_et_null_new_password, new InputDialogNegativeListener(utils));
        AlertDialog dialog = builder.create();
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

    public static int getActionBarLogoDrawableID(Context context) {
        return getAppIconValue(context);
    }

    /**
     * The stored string is an index into the icon TypedArray. If that entry holds no resource, the
     * fallback drawable is returned. A non-numeric value throws NumberFormatException.
     */
    public static int getAppIconValue(Context context) {
        String iconIndex = context.getSharedPreferences("com.mivevia_utils", 0).getString("appicons_list", "0");
        TypedArray appicons = context.getResources().obtainTypedArray(R.drawable.abc_ic_star_half_black_36dp);
        int i = appicons.getResourceId(Integer.parseInt(iconIndex), com.mivevia.R.drawable.e1900);
        return i;
    }

    /**
     * This returns " freedom" with a leading space when that package is installed, and ""
     * otherwise.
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

    public static boolean getAppPrefBoolean(Context context, String key) {
        return context.getSharedPreferences(getAppPrefString(), 0).getBoolean(key, false);
    }

    public static int getAppPrefInt(Context context, String key) {
        return context.getSharedPreferences(getAppPrefString(), 0).getInt(key, 0);
    }

    public static String getAppPrefString() {
        return "com.mivevia_preferences";
    }

    public static String getAppPrefString(Context context, String key) {
        return context.getSharedPreferences(getAppPrefString(), 0).getString(key, "");
    }

    public static String getAppPrefsLog(Context context) {
        // This gives one line of "key:value" pairs separated by single spaces, for logging.
        StringBuilder logBuilder = new StringBuilder().append("notify_selection:").append(getAppPrefInt(context, "notify_selection")).append(" status:").append(getAppPrefBoolean(context, context.getString(getCStringID()))).append(" privacy_last_seen:").append(getAppPrefInt(context, "privacy_last_seen")).append(" privacy_status:").append(getAppPrefInt(context, "privacy_status")).append(" privacy_profile_photo:").append(getAppPrefInt(context, "privacy_profile_photo")).append(" image_original_size_check:").append(getUtilsPrefBoolean(context, "image_original_size_check")).append(" image_size_ratio_picker:").append(getUtilsPrefInt(context, "image_size_ratio_picker")).append(" chats_show_contact_status_check_mode:");
        String statusMode = getUtilsPrefString(context, "chats_show_contact_status_check_mode");
        return logBuilder.append(statusMode).toString();
    }

    /**
     * This works the same way as getAppIconValue, with "notifybar_colors_list" indexing a
     * different array.
     */
    public static int getArrayValue(Context context) {
        String colorIndex = context.getSharedPreferences("com.mivevia_utils", 0).getString("notifybar_colors_list", "0");
        TypedArray drawableArray = context.getResources().obtainTypedArray(R.drawable.abc_ic_menu_cut_mtrl_alpha);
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
        return R.attr.floating_edit_text_underline_height;
    }

    public static int getAttachmentPickerLayoutID() {
        return R.attr.actionViewClass;
    }

    public static int getAudioIconDrawableID() {
        return com.mivevia.R.drawable.e0202;
    }

    public static int getBackID() {
        return com.mivevia.R.style.TextAppearance_AppCompat_Widget_Button;
    }

    public static int getBlackColorID() {
        return R.integer.mForgetPassViewId;
    }

    public static int getBlueDarkColorID() {
        return com.mivevia.R.string.android_wear_lol;
    }

    /**
     * Indexes 0 to 9 of "bubble_style_list" each pick one drawable. The body, body-focus, bottom
     * and bottom-focus lookups read the same preference, so a style must keep the same index in
     * all four. A stored value that is not an integer throws NumberFormatException.
     */
    public static int getBodyBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", 0).getString("bubble_style_list", "0");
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

    public static int getBodyFocusBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", 0).getString("bubble_style_list", "0");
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

    public static boolean getBoolValuefromKey(Context context, String key) {
        return context.getSharedPreferences("com.mivevia_utils", 0).getBoolean(key, false);
    }

    public static int getBottomBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", 0).getString("bubble_style_list", "0");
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

    public static int getBottomFocusBubbleArrayValue(Context context) {
        String style = context.getSharedPreferences("com.mivevia_utils", 0).getString("bubble_style_list", "0");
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
        // When the preference keyed by this string resource is on, the second logo replaces the
        // chosen app icon. The key is the same resource getCStringID returns, so the two must stay
        // equal.
        Drawable logo = context.getResources().getDrawable(getActionBarLogoDrawableID(context));
        if (getAppPrefBoolean(context, context.getString(2131625287))) {
            logo = context.getResources().getDrawable(getActionBarLogo2DrawableID());
        }
        return logo;
    }

    public static void checkContactOnline(Context contextplus, String JID, String contactNane) {
        try {
            if ((!JID.contains(contactNane)) && (JID != null) && (!JID.contains("-"))) {
                String jid = JID.substring(0, JID.lastIndexOf("@"));
                ContactOnlineTask NetworkTask = new ContactOnlineTask(contextplus);
                // executeOnExecutor exists from API 11. There the thread pool lets this task run
                // alongside other AsyncTasks instead of queuing behind them.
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

    public static void clickBackOnChats(Activity chat, int itemId) {
        // Both sides of '&' are always evaluated. The Settings screen opens only for the home item
        // above API 10.
        if ((itemId == android.R.id.home) & (Build.VERSION.SDK_INT > 10)) {
            chat.startActivity(new Intent(chat, Settings.class));
        }
        // The slide animation is skipped when stock animations are chosen or isHebrew() is true.
        if ((!getBoolValuefromKey(chat, "stock_animations_check")) & (!isHebrew())) {
            chat.overridePendingTransition(getSlideInLeftAnimID(), getSlideOutRightAnimID());
        }
    }


    /**
     * The number is URI-encoded so characters such as '+' or '#' stay inside the path segment. It
     * returns the first match's name, or null when there is no match or the query returns no
     * cursor.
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


    static void setPrefSyncing() {
        colorRefreshPaused = true;
    }

    /**
     * This reads the same key as getCheck and clearAppPref.
     */
    public static boolean isCStringPrefEnabled(Context context) {
        Boolean unused = false;
        return Boolean.valueOf(getAppPrefBoolean(context, context.getString(getCStringID())));
    }

    static boolean isNetworkAvailable(Utils utils) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) utils.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        // There is no active network when the result is null, and that counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Strips everything up to and including ": " from the text.
    public static CharSequence delContact(CharSequence sequence) {
        try {
            // Only the first ':' counts. The two characters starting there are dropped whatever
            // the second one is, so "Ann: hi" gives "hi" and "a:bc" gives "c". Text is left
            // unchanged when nothing follows those two characters ("a:b"), when it has no ':', and
            // when it is null or empty.
            int length = sequence == null ? 0 : sequence.length();
            if ((sequence != null) && (length > 0)) {
                int colonIndex = sequence.toString().indexOf(":");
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

    public static void deleteRecentDialog(Context context) {
        try {
            AlertDialog.Builder titled = new AlertDialog.Builder(context).setTitle(context.getString(2131625928));
            AlertDialog.Builder withIcon = titled.setIcon(android.R.drawable.ic_dialog_info);
            AlertDialog.Builder cancelable = withIcon.setCancelable(true);
            AlertDialog.Builder withMessage = cancelable.setMessage(context.getString(2131625929));
            // Any RuntimeException while building or showing is printed and swallowed. This
            // includes a window token error when the context is not an activity.
            AlertDialog.Builder withPositive = withMessage.setPositiveButton(context.getString(2131625144), new DeleteRecentListener(context));
            AlertDialog.Builder withNegative = withPositive.setNegativeButton(context.getString(2131624613), new DismissListener());
            AlertDialog dialog = withNegative.create();
            dialog.show();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    public static void displayToast(Context contextplus,
                                    String messageToDysplay, int length, int gravity) {
        Toast currentToast = Toast.makeText(contextplus, messageToDysplay, length);
        currentToast.setGravity(gravity, 0, 0);
        currentToast.show();
    }

    public static void displayUIToast(Activity activity, String messageToDysplay, int length, int gravity) {
        // The toast is posted to the UI thread, so this can be called from a background thread.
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
            int index = versionName.lastIndexOf(".");
            String versionSubstring = versionName.substring(index + 1);
            int versionCode = Integer.parseInt(versionSubstring);
            version = versionCode;
        } catch (Exception ex) {
        }
        return version;
    }

    final void showLogFileSummary() {
        // The summary is updated only if the log file exists. Otherwise the previous summary
        // stays. The date uses the default locale, for example "04/07/2016 13:05".
        File logFile = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/PLUS/DataApp//files/Logs/whatsapp.log");
        if (logFile.exists()) {
            Date lastModified = new Date(logFile.lastModified());
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            String strDate = date.format(lastModified);
            Preference prefLogFile = findPreference("save_whatsapp_pref_file");
            prefLogFile.setSummary(getString(2131624886, new Object[]{strDate}));
        }
    }


    // Formats the time since the given timestamp (e.g. "3h", "5m12s") when enabled; otherwise returns the fallback.
    public static String elapsedTime(Context context, long timestamp, String fallback) {
        // Conversation screens read their own toggle and every other screen reads the general one.
        // The choice rests on the context's toString containing "Conversations", so renaming that
        // class changes which preference applies.
        if ((context.toString().contains("Conversations")) ? getUtilsPrefBoolean(context, "chats_elapsed_time_check") : getUtilsPrefBoolean(context, "elapsed_time_check")) {
            long elapsedMillis = System.currentTimeMillis() - timestamp;
            // This builds the pattern "%02d" from "%%0%dd" and 2, so minutes and seconds are
            // zero-padded to two digits: 5 becomes "05".
            String twoDigitFormat = String.format("%%0%dd", new Object[]{Integer.valueOf(2)});
            long seconds = elapsedMillis / 1000L;
            String secondsPart = new StringBuilder(String.valueOf(String.format(twoDigitFormat, Long.valueOf(seconds % 60L)))).append("s").toString();
            String minutes = String.format(twoDigitFormat, Long.valueOf(seconds % 3600L / 60L));
            // Hours use "%01d", so they are not padded and can run past two digits.
            // Integer.parseInt below reads them back as a number.
            String hours = String.format(String.format("%%0%dd", new Object[]{Integer.valueOf(1)}), Long.valueOf(seconds / 3600L));
            String hoursPart;
            String minutesPart;
            // Only times under 24 hours are formatted. From 24 hours on, the fallback is returned
            // unchanged.
            if (Integer.parseInt(hours) <= 23) {
                hoursPart = "";
                // Once a full hour has passed, seconds are dropped. For 11112 s (3 h 5 m 12 s) the
                // result is "3h5m", and for 65 s it is "1m05s".
                if (Integer.parseInt(hours) > 0) {
                    secondsPart = "";
                    hoursPart = new StringBuilder(String.valueOf(hours)).append("h").toString();
                }
                // A minute value of "00" omits the minute part, so 42 s gives just "42s".
                minutesPart = minutes.contains("00") ? "" : new StringBuilder(String.valueOf(minutes)).append("m").toString();
                // This strips one leading zero, keeping the digit and the "m": "05m" becomes "5m".
                // Seconds keep their padding.
                if ((minutesPart.length() > 0) && (minutesPart.substring(0, 1).contains("0"))) {
                    minutesPart = minutesPart.substring(1, 3);
                }
                Object[] formatArgs = new Object[1];
                String elapsed = new StringBuilder(String.valueOf(hoursPart)).append(minutesPart).append(secondsPart).toString();
                formatArgs[0] = elapsed;
                // The built text is the single format argument of this string resource.
                fallback = context.getString(2131232973, formatArgs);
            }
        }
        return fallback;
    }

    /**
     * This gives "n" when the key is absent and "" when the package cannot be found, so callers
     * can tell the two apart.
     */
    static String getPrefFromSharedPackage(Context context, String key) {
        String value = "";
        try {
            Context packageContext = context.createPackageContext(context.getResources().getString(2131625355), 0);
            SharedPreferences sharedPreferences = packageContext.getSharedPreferences("PREFL", 0);
            value = sharedPreferences.getString(key, "n");
        } catch (PackageManager.NameNotFoundException ex) {
            String message = ex.toString();
            Log.e("Not data shared", message);
        }
        return value;
    }

    /**
     * Defaults are set before the preferences are applied. An exception while applying is only
     * logged, so the confirm dialog is still shown.
     */
    private void initPrefs() {
        Context appContext = getApplicationContext();
        setUtilsDefaultPrefs(appContext);
        try {
            applyUtilsPrefs(this);
        } catch (Exception ex) {
            String message = ex.toString();
            Log.e("Utils", message);
        }
        BackupUtils.showConfirmDialog(this);
    }

    /**
     * A source path "/data/app/x-1.apk" is checked as "/data/app/x-1.odex". The result is false if
     * the package is not installed.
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
     * It returns "n" for a missing key and "" when the package is not installed, the same as
     * getPrefFromSharedPackage.
     */
    static String getDonationPref(Context context, String key) {
        String value = "";
        try {
            Context packageContext = context.createPackageContext("es.donation", 0);
            SharedPreferences sharedPreferences = packageContext.getSharedPreferences("PREFL", 0);
            value = sharedPreferences.getString(key, "n");
        } catch (PackageManager.NameNotFoundException ex) {
            String message = ex.toString();
            Log.e("Not data shared", message);
        }
        return value;
    }

    /**
     * The flag stays true for exactly the removal. commit() writes synchronously, so the flag
     * clears only after the write has finished. Only this one key is removed, and other entries in
     * the file are untouched.
     */
    private static void clearAppPref(Context context) {
        clearingAppPref = true;
        SharedPreferences sharedPreferences = context.getSharedPreferences(getAppPrefString(), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = context.getString(getCStringID());
        editor.remove(key);
        editor.commit();
        clearingAppPref = false;
    }

    /**
     * Both API branches pass the same two arguments, false then true.
     */
    static void startUtilsPrefsTask(Utils utils) {
        UtilsPrefsTask task = new UtilsPrefsTask(utils);
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[]{false, true});
        } else {
            task.execute(new Boolean[]{Boolean.valueOf(false), Boolean.valueOf(true)});
        }
    }

}
