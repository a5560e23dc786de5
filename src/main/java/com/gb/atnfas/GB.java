/*
 * Static helpers that the hooks in the host app's screens call, with shared state held in static
 * fields. setcontext() must run before any helper that takes no Context, since those read settings
 * and resources through context. A theme is the PREFS file less the keys inTheme() rejects:
 * saveThemeFile() writes it to external storage as a typed XML map, and loadThemeXml() reads it
 * back, with the chat wallpaper copied beside it. The status hooks share state: y() stores the
 * loaded statuses, S holds the position on screen, and g() reads both.
 */
package com.gb.atnfas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gb.CodesOther.Hide2TicksListener;
import com.lanvedor.plus.Utils;
import com.mivevia.GroupChatInfo;
import com.mivevia.HomeActivity;
import com.mivevia.JidRegistry;
import com.mivevia.data.ChatInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mod layer's hub: app-wide state and the helpers that its screens and hooks call.
 * The mod's own settings (theme colours, privacy and home switches) live in the preference file
 * PREFS, the one the mod settings screen (Utils) writes; a colour hook is on while "<name>_check"
 * is set there and then paints "<name>_picker".
 */
public class GB {
    public static final String PREFS = "com.mivevia_utils";
    /**
     * Set by setcontext(); while it is null, every helper without a Context parameter fails with a
     * NullPointerException.
     */
    public static Context context;
    public static Activity GBActivity;
    public static String IsGB = "";
    public static String NewThemeStr = "";
    /**
     * The last chat opened through x(); it stays as it is when x() gets anything other than a
     * ChatInfo.
     */
    public static ChatInfo object_jid;
    public static String TranslateID;
    public static String TranslateID2;
    public static String done_translate = "done_translate";
    public static String msg_to_Groups_toast = "msg_to_Groups_toast";
    // Position of the status on screen in the status viewer, -1 while none is.
    public static int S = -1;
    public static boolean hideSelectionHint;
    public static boolean membersPickerMode;
    public static int emojiHeaderColor;
    // The statuses the status viewer loaded last, and whose they are.
    static List<?> statusMessages;
    static String statusJid;

    public static void setcontext(Context ctx) {
        context = ctx;
    }

    // ---- resources by name

    public static int getID(String name, String type, Context ctx) {
        // Finds a resource id by name and type in the context's own package. A name with no
        // resource gives 0, and passing 0 on to getString throws Resources.NotFoundException.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getlayout(String name, Context ctx) {
        return getID(name, "layout", ctx);
    }

    public static int getstring(String name, Context ctx) {
        return getID(name, "string", ctx);
    }

    public static String getString(String name, Context ctx) {
        // Lookup and fetch in one step, so a misspelt name fails here with an exception instead of
        // giving empty text.
        return ctx.getString(getstring(name, ctx));
    }

    public static String getString(Context ctx, int id) {
        return ctx.getString(id);
    }

    /**
     * This helper and the three after it read through the static context, so they need
     * setcontext() first.
     */
    public static int restore_ok_msg() {
        return getstring("restore_ok_msg", context);
    }

    public static int restore_error_msg0() {
        return getstring("restore_error_msg0", context);
    }

    public static int restore_from_sd() {
        return getstring("restore_from_sd", context);
    }

    public static int error_load_wallpaper() {
        return getstring("error_load_wallpaper", context);
    }

    public static int abc_action_bar_default_height_material() {
        return getID("abc_action_bar_default_height_material", "dimen", context);
    }

    // ---- preferences

    public static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBool(Context ctx, String key) {
        // An unset switch reads false, so every colour hook stays off until its _check key is
        // written.
        return prefs(ctx).getBoolean(key, false);
    }

    // A colour; unset, white, which leaves a MULTIPLY filter without effect.
    public static int getIntfromKey(Context ctx, String key) {
        return prefs(ctx).getInt(key, -1);
    }

    // Records whether the app lock is on.
    public static void setBoolL(Context ctx, boolean on) {
        // Written to the default preferences rather than PREFS, so themes never save, load or
        // reset it.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("lock", on).apply();
    }

    /**
     * A fixed server address with its scheme and host replaced by the setting "host_<host>", when
     * that is set (the stand-ins in stubs/ run on loopback).
     */
    public static String url(String address) {
        // The host's setting is looked up under host_<host>, a key inTheme() excludes, so themes
        // never carry server addresses.
        Uri uri = Uri.parse(address);
        String base = prefs(context).getString("host_" + uri.getHost(), null);
        // With host h and base b stored, the result is b followed by everything after the first
        // occurrence of h in the address: scheme and host are replaced, while a port, path and
        // query after the host stay in the tail.
        return base == null ? address : base + address.substring(address.indexOf(uri.getHost()) + uri.getHost().length());
    }

    // ---- messages and screens

    public static void ShowToast(String text) {
        // Goes through the static context, and like any toast it needs a thread with a Looper, in
        // practice the main thread.
        ShowToast(text, context);
    }

    public static void ShowToast(String text, Context ctx) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    public static void MakeText(String text) {
        // A long toast through the static context, where ShowToast shows a short one.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    // True when the UI speaks Arabic.
    public static boolean getLanguage() {
        // Compares only the language code, so every Arabic locale matches whatever its country.
        return "ar".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isOnline(Context ctx) {
        // No active network gives null, which counts as offline, as does a network that exists but
        // is not connected.
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void StartActivity(Class<?> cls, Activity activity) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void ActionView(String url, Activity activity) {
        // startActivity throws ActivityNotFoundException when no app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // ---- themes: the theme is the preference file PREFS, written out and read back as XML

    // The app's folder on external storage.
    public static String GBWA() {
        return "MiveVia";
    }

    // Prefix of the theme provider's authority.
    public static String GBWA1() {
        return "com.gb";
    }

    static File folder(String dir) {
        // Relative to the external storage root, so folder(GBWA() + "/Themes") names the Themes
        // folder under the app's folder there.
        return new File(Environment.getExternalStorageDirectory(), dir);
    }

    // The chat wallpaper the app shows.
    static File wallpaper(Context ctx) {
        return new File(ctx.getFilesDir(), "wallpaper.jpg");
    }

    // What a theme holds: the settings, less the privacy choices, the links' and the notice's
    // flags and the servers' addresses.
    static boolean inTheme(String key) {
        // For example "host_x", "link_mod", "hide_2ticks" and "privacy_shown" stay out, while
        // "emoji_bg_check" goes in. Saving and loading both filter on this, so a theme file can
        // neither carry these keys nor overwrite them.
        return !(key.startsWith("host_") || key.startsWith("link_") || key.startsWith("hide_") || key.equals("privacy_shown"));
    }

    // Removes what a theme holds, and only that.
    static SharedPreferences.Editor clearTheme(Context ctx) {
        // The editor is returned uncommitted so that loadThemeXml() can queue the theme's values
        // on it. Android applies an editor's removals before its puts, so keys the theme sets end
        // with the new values and every other theme key is gone.
        SharedPreferences.Editor editor = prefs(ctx).edit();
        for (String key : prefs(ctx).getAll().keySet()) {
            if (inTheme(key)) {
                editor.remove(key);
            }
        }
        return editor;
    }

    /**
     * dir is taken from the storage root as given, whereas getWallpaper() puts the image under
     * GBWA()/Themes/<dir>; the two files land side by side only when dir here already holds that
     * prefix.
     */
    public static void saveThemeFile(Activity activity, String name, String dir) {
        try {
            File folder = folder(dir);
            // The result of mkdirs() is ignored: a folder that cannot be made surfaces as a
            // FileNotFoundException from the stream, which is an IOException and ends in the error
            // toast.
            folder.mkdirs();
            OutputStream out = new FileOutputStream(new File(folder, name));
            try {
                XmlSerializer xml = Xml.newSerializer();
                xml.setOutput(out, "UTF-8");
                xml.startDocument("UTF-8", true);
                xml.startTag(null, "map");
                for (Map.Entry<String, ?> e : prefs(activity).getAll().entrySet()) {
                    if (!inTheme(e.getKey())) {
                        continue;
                    }
                    Object v = e.getValue();
                    // Only Boolean, Integer and Long values get their own tag; any other value is
                    // written as string text.
                    String tag = v instanceof Boolean ? "boolean" : v instanceof Integer ? "int" : v instanceof Long ? "long" : "string";
                    xml.startTag(null, tag).attribute(null, "name", e.getKey());
                    // Strings go in the element's text and the other types in a value attribute,
                    // the layout loadThemeXml() reads.
                    if (tag.equals("string")) {
                        xml.text(String.valueOf(v));
                    } else {
                        xml.attribute(null, "value", String.valueOf(v));
                    }
                    xml.endTag(null, tag);
                }
                xml.endTag(null, "map");
                xml.endDocument();
            } finally {
                // The stream is closed even when the serializer throws, and the toast then shows
                // the error instead of the success message.
                out.close();
            }
            ShowToast(getString("theme_saved", activity), activity);
        } catch (IOException e) {
            ShowToast(e.toString(), activity);
        }
    }

    // Copies the current wallpaper beside the saved theme <dir>/<name>.jpg.
    public static void getWallpaper(Activity activity, String name, String dir) {
        File from = wallpaper(activity);
        // With no wallpaper file, nothing is copied and no message is shown.
        if (from.exists()) {
            File folder = folder(GBWA() + "/Themes/" + dir);
            folder.mkdirs();
            try {
                copy(new FileInputStream(from), new File(folder, name + ".jpg"));
            } catch (IOException e) {
                ShowToast(getString("error_load_wallpaper", activity), activity);
            }
        }
    }

    // Applies the theme that a theme app left in the themes folder (theme.xml).
    public static void loadThemeXml(Context ctx) {
        // Always the same path, theme.xml in GBWA()/Themes, whatever name a theme was saved under.
        File file = new File(folder(GBWA() + "/Themes"), "theme.xml");
        try {
            // The file is opened before clearTheme() is called, so a missing file ends in a toast
            // with the current settings untouched.
            InputStream in = new FileInputStream(file);
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                SharedPreferences.Editor editor = clearTheme(ctx);
                for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
                    // Skips text, end tags and the root map element, so only typed entries are
                    // handled.
                    if (t != XmlPullParser.START_TAG || p.getName().equals("map")) {
                        continue;
                    }
                    String key = p.getAttributeValue(null, "name");
                    // Keys that inTheme() rejects are skipped even when the file carries them.
                    if (key != null && !inTheme(key)) {
                        continue;
                    }
                    String value = p.getAttributeValue(null, "value");
                    if (p.getName().equals("boolean")) {
                        editor.putBoolean(key, Boolean.parseBoolean(value));
                    } else if (p.getName().equals("int")) {
                        editor.putInt(key, Integer.parseInt(value));
                    } else if (p.getName().equals("long")) {
                        editor.putLong(key, Long.parseLong(value));
                    } else if (p.getName().equals("string")) {
                        // nextText() reads the element's text and leaves the parser on its end
                        // tag, so the loop's next() moves on to the following entry.
                        editor.putString(key, p.nextText());
                    }
                }
                // Nothing is written before this commit, so a parse error or a bad number earlier
                // discards the whole theme. commit() writes synchronously, so a restart right
                // after sees the new values.
                editor.commit();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            ShowToast(e.toString(), ctx);
        }
    }

    // Takes the theme's wallpaper (theme.jpg beside theme.xml) as the chat wallpaper.
    public static void loadThemeWP(Context ctx) {
        File file = new File(folder(GBWA() + "/Themes"), "theme.jpg");
        // A missing theme.jpg leaves the current wallpaper as it is.
        if (file.exists()) {
            try {
                copy(new FileInputStream(file), wallpaper(ctx));
            } catch (IOException e) {
                ShowToast(getString("error_load_wallpaper", ctx), ctx);
            }
        }
    }

    /**
     * Takes over in: both streams are closed once the copy ends, whether it finished or failed.
     */
    static void copy(InputStream in, File to) throws IOException {
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            // Copies in 8 KiB chunks until read() reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // Asks, then drops the theme's settings and shows the screen afresh.
    public static void RestorePrefsDefaultdialog(final Activity themes) {
        new AlertDialog.Builder(themes)
                .setMessage(getstring("restore_defaults_message", themes))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only theme keys are removed, so privacy, link and host settings survive
                        // a reset. commit() writes them out before recreate() rebuilds the screen
                        // with the default colours.
                        clearTheme(themes).commit();
                        themes.recreate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // Offers to restart the app so that restored settings take effect: the process ends, so
    // that no settings stay cached (Utils.rebootApp).
    public static void DialogToApply(final Context ctx) {
        new AlertDialog.Builder(ctx)
                .setMessage(getstring("restart_to_apply", ctx))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.rebootApp(ctx);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---- home screen

    // The privacy notice was answered; next the home screen offers to hide the second tick.
    public static void AfterPrivacy(HomeActivity home) {
        // privacy_shown is written first, so the notice counts as answered even when the dialog
        // that follows is dismissed.
        prefs(home).edit().putBoolean("privacy_shown", true).apply();
        // The item order fixes the index the listener receives: 0 for contacts, 1 for groups.
        String[] items = {getString("hide2ticks_contacts", home), getString("hide2ticks_groups", home)};
        new AlertDialog.Builder(home)
                .setTitle(getstring("hide2ticks_title", home))
                .setItems(items, new Hide2TicksListener(home))
                .show();
    }

    public static void setHide2Ticks(Activity activity) {
        // hide_ keys fall outside themes, so loading or resetting a theme never changes this
        // choice.
        prefs(activity).edit().putBoolean("hide_2ticks", true).apply();
        ShowToast(getString("hide2ticks_contacts", activity), activity);
    }

    public static void setHide2TicksGroup(Activity activity) {
        prefs(activity).edit().putBoolean("hide_2ticks_group", true).apply();
        ShowToast(getString("hide2ticks_groups", activity), activity);
    }

    // The links the home screen offers: each is asked for until it was visited once.
    public static void setGBMod(Activity activity) {
        // link_ keys are likewise outside themes, so a visited link stays marked through theme
        // changes.
        prefs(activity).edit().putBoolean("link_mod", true).apply();
    }

    public static void setGBModsDonate(Activity activity) {
        prefs(activity).edit().putBoolean("link_donate", true).apply();
    }

    public static void setGBInsta(Activity activity) {
        prefs(activity).edit().putBoolean("link_insta", true).apply();
    }

    public static void setGBModsTweet(Activity activity) {
        prefs(activity).edit().putBoolean("link_tweet", true).apply();
    }

    public static void setGBModsFacebook(Activity activity) {
        prefs(activity).edit().putBoolean("link_facebook", true).apply();
    }

    // Shows the picture of the bar: the file picName in the app's files.
    public static void ClickPicBar(Context ctx, String picName) {
        Intent intent = new Intent(ctx, ImageActivity.class);
        // The picture is passed to ImageActivity as a file URI string in the extra "url".
        intent.putExtra("url", Uri.fromFile(new File(ctx.getFilesDir(), picName)).toString());
        ctx.startActivity(intent);
    }

    // ---- contacts and chats

    // 1 for the own number (no call or chat with oneself), else 0.
    public static int getNumberState(String jid) {
        return JidRegistry.getInstance().isSelf(jid) ? 1 : 0;
    }

    public static void callNumber(Activity activity, String number) {
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // needed. The number comes without a plus and one is put in front.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + number)));
    }

    // The address book's name for the number, or the number itself.
    public static String getContactName(Context ctx, String number) {
        if (number == null) {
            return null;
        }
        // The lookup uses the number with a leading plus, URI-encoded because the plus is not a
        // plain path character.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("+" + number));
        Cursor c = null;
        try {
            // Without the contacts permission the provider throws a SecurityException, a
            // RuntimeException, which is caught below and leads to the fallback.
            c = ctx.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            // no address book to ask
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Reached when no contact matched or the query failed: number 123 gives "+123".
        return "+" + number;
    }

    public static ChatInfo getContact(String jid) {
        return new ChatInfo(jid);
    }

    // Turns custom privacy off for every chat and shows the list afresh.
    public static void disableAllCustomChats(SharedPreferences prefs, Activity activity) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            // Matches every key containing use_privacy_jid, the per-chat switch that
            // getHideStatus() reads as use_privacy_jid_<jid>. Other per-chat keys stay, but
            // getHideStatus() ignores them while the switch is off.
            if (key.contains("use_privacy_jid")) {
                editor.putBoolean(key, false);
            }
        }
        editor.commit();
        activity.recreate();
    }

    // Shows or hides the members' message counts of the group.
    public static void handleGroupClick(GroupChatInfo info) {
        // Toggles the counts: when they are null they are fetched, and when present they are set
        // to null before showCounts() runs.
        info.messageCounts = info.messageCounts == null ? ChatStats.getParticipantCounts(info.jid) : null;
        info.showCounts();
    }

    // ---- hooks in the host's screens

    // Opens the chat the intent names (from a contact's page).
    public static void x(Activity activity, Intent intent, Object chat) {
        object_jid = chat instanceof ChatInfo ? (ChatInfo) chat : object_jid;
        activity.startActivity(intent);
    }

    public static void y(List<?> messages, String jid) {
        // The list itself is kept, not a copy, so g() sees later changes the caller makes to it.
        statusMessages = messages;
        statusJid = jid;
    }

    // The status menu's entry: a while a status of jid is on screen, else b.
    public static int g(int a, int b, String jid) {
        // With statusJid equal to jid, three statuses loaded and S = 2, the result is a, while S =
        // 3 or -1 gives b. jid must not be null.
        return jid.equals(statusJid) && statusMessages != null && S >= 0 && S < statusMessages.size() ? a : b;
    }

    // The status menu's action: copies the sender of the status to the clipboard.
    public static void za(Activity activity, String jid) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the full jid, and its text is the jid with the server string
        // removed.
        cm.setPrimaryClip(ClipData.newPlainText(jid, jid.replace(com.lanvedor.plus.Utils.getServerStringID(), "")));
        ShowToast(getString("copied", activity), activity);
    }

    // A colour resource of the conversation screen, or the theme's colour for it.
    public static int r(Context ctx, int colorRes) {
        // When the switch is on, the theme colour replaces colorRes entirely, and an unset colour
        // reads -1, opaque white.
        return getBool(ctx, "conversation_color_check") ? getIntfromKey(ctx, "conversation_color_picker") : ContextCompat.getColor(ctx, colorRes);
    }

    // True when no read receipt goes out for jid's statuses: its custom privacy, else the global switch.
    public static boolean getHideStatus(String jid) {
        // Per-chat settings live in their own file, GBMods_Privacy, not in PREFS, so themes
        // neither save nor clear them.
        SharedPreferences privacy = context.getSharedPreferences("GBMods_Privacy", Context.MODE_PRIVATE);
        // The per-chat switch decides which value counts: when it is on, only hide_status_<jid>
        // matters, even when that is false and the global hide_status is true.
        if (privacy.getBoolean("use_privacy_jid_" + jid, false)) {
            return privacy.getBoolean("hide_status_" + jid, false);
        }
        return getBool(context, "hide_status");
    }

    // Largest video sent without trimming, in MiB.
    public static int VideoSize() {
        // The default 16 applies only while video_size is unset.
        return prefs(context).getInt("video_size", 16);
    }

    // Square thumbnails have no rounded corners.
    public static float square_photo_float(Context ctx, float radius) {
        return getBool(ctx, "square_photo") ? 0f : radius;
    }

    // The archived jids of chats that still exist; chats holds jids or ChatInfo.
    public static ArrayList filterArchived(Collection<?> chats, ArrayList<String> archived) {
        // Keeps the order of archived and drops jids that no chat matches, comparing a ChatInfo by
        // its jid field and anything else with equals. Archived [a, b] with chats [b, c] gives
        // [b].
        ArrayList<String> result = new ArrayList<>();
        for (String jid : archived) {
            for (Object chat : chats) {
                if (jid.equals(chat instanceof ChatInfo ? ((ChatInfo) chat).jid : chat)) {
                    result.add(jid);
                    break;
                }
            }
        }
        return result;
    }

    public static boolean keepArchiveOpen() {
        return getBool(context, "keep_archive_open");
    }

    // Longest status text.
    public static int SetLargeStatus() {
        // 700 characters while large_status is on, else 139.
        return getBool(context, "large_status") ? 700 : 139;
    }

    public static void setTypeface(TextView view, Typeface typeface, int style) {
        view.setTypeface(typeface, style);
    }

    // Notification settings opened from a contact's page are a contact's, not a group's.
    public static void CheckGroup_Contact2(Intent intent) {
        intent.putExtra("group", false);
    }

    // ---- colour hooks

    static boolean on(String name) {
        return getBool(context, name + "_check");
    }

    /**
     * The matching _check switch must also be on for a hook to use this value, and a colour that
     * was never picked reads as -1, white.
     */
    static int color(String name) {
        return getIntfromKey(context, name + "_picker");
    }

    public static void ColorEmojiBG(View view) {
        if (on("emoji_bg")) {
            view.setBackgroundColor(color("emoji_bg"));
        }
    }

    public static void EmojiBGHeader(View view, int color) {
        // The theme colour wins. Otherwise the host's colour is applied, unless it is 0, which
        // leaves the background as it is.
        if (on("emoji_header")) {
            view.setBackgroundColor(color("emoji_header"));
        } else if (color != 0) {
            view.setBackgroundColor(color);
        }
    }

    public static void Setbghemoji1(View view) {
        if (on("emoji_bg")) {
            // Tints the existing background drawable rather than replacing it. SRC_ATOP colours
            // only where the drawable has pixels, so its shape stays.
            view.getBackground().setColorFilter(color("emoji_bg"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void color_kbd(Context ctx, ImageButton button) {
        if (on("emoji_btn")) {
            // SRC_IN keeps the icon's alpha and replaces its colour, so the glyph shows in the
            // picked colour.
            button.setColorFilter(color("emoji_btn"), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void ColorBtnEmoji2(ImageButton button, Activity activity) {
        if (on("emoji_btn")) {
            button.setColorFilter(color("emoji_btn"), PorterDuff.Mode.SRC_IN);
        } else {
            // Unlike color_kbd(), this clears an earlier filter when the switch is off, so a
            // reused button loses an old tint.
            button.clearColorFilter();
        }
    }

    public static void SetbgClip(Drawable background, Activity activity) {
        if (on("clip_bg")) {
            background.setColorFilter(color("clip_bg"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static int ClipBGInt(View view, int color) {
        // Returns the colour instead of applying it: the host's colour passes through unless
        // clip_bg is on.
        return on("clip_bg") ? color("clip_bg") : color;
    }

    public static void applyDrawable(Activity activity, View view, int drawable) {
        // The resource is set first so that the filter lands on the new background and not on the
        // one it replaces.
        view.setBackgroundResource(drawable);
        if (on("search_bg")) {
            view.getBackground().setColorFilter(color("search_bg"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void applyTextColor(Activity activity, TextView view, int color) {
        // Either the theme's search text colour or the host's, never both.
        view.setTextColor(on("search_text") ? color("search_text") : color);
    }

    public static void applySearchViewResource(Activity activity, SearchView view, int hint) {
        // Only sets the hint text; search colours come from styleSearchView() and tintDrawable().
        view.setQueryHint(activity.getString(hint));
    }

    public static void styleSearchView(Activity activity, SearchView view) {
        if (on("search_bg")) {
            view.setBackgroundColor(color("search_bg"));
        }
    }

    public static void tintDrawable(Activity activity, Drawable drawable) {
        if (on("search_text")) {
            drawable.setColorFilter(color("search_text"), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void themeView(View view) {
        // The gif_bg and gif_text switches work separately, so background and text can be themed
        // one without the other.
        if (on("gif_bg")) {
            view.setBackgroundColor(color("gif_bg"));
        }
    }

    public static void themeEditText(EditText view) {
        if (on("gif_text")) {
            view.setTextColor(color("gif_text"));
        }
    }
}
