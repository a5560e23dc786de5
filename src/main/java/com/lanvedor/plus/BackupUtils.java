/*
 * Backs up and restores app settings, the wallpaper image, a log file and the whole app data
 * directory between internal storage and folders on external storage, and reports each outcome
 * with a toast. Most single-file operations go through copyFile, whose numeric progress code
 * describeCopyResult turns into text; callers treat exactly "4" as success and a string containing
 * "0" as a missing source. Operations check getStorageLevel before touching external storage, and
 * they build paths by appending the static directory-name strings to the external storage root. A
 * restored wallpaper is then fitted to the screen by resizeWallpaper, which hands over to
 * scaleWallpaper when decoding runs out of memory.
 */
package com.lanvedor.plus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.gb.atnfas.GB;
import com.mivevia.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BackupUtils {

    public static String siteUrl = "http://plus-updates.example";
    /**
     * Derived URLs are computed once, in declaration order, when the class loads, so assigning
     * siteUrl later leaves siteFilesUrl and mainUrl unchanged.
     */
    static String siteFilesUrl = siteUrl + "/files/";
    static String backupServerUrl = "http://203.0.113.1";
    static String backupFilesUrl = backupServerUrl + "/files/";

    /**
     * Directory names carry leading and trailing slashes and are appended to the external storage
     * root; joining two of them gives a double slash, which java.io.File collapses into one.
     */
    static String plusDirName = "/WhatsApp/PLUS/";
    static String downloadsDirName = "/downloads/";
    static String restorePrefDirName= "/restore_pref/";
    static String imagesDirName= "/IMAGES/";
    static String mainPageName = "main.php";
    private static String mainUrl = siteFilesUrl + mainPageName;
    /**
     * Static, so it is shared by every caller; showConfirmDialog resets it to false each time the
     * dialog opens.
     */
    static boolean confirmed;

    /**
     * Maps the external storage state to a level: 2 when mounted read-write, 1 when mounted
     * read-only, 0 otherwise. backupPreference, exportData and importData require more than 1,
     * while backupWallpaper, backupLogs and isDirectoryOnStorage also proceed at 1.
     */
    static int getStorageLevel()
    {
        int mExternalStorageAvailable = 0;
        String state = Environment.getExternalStorageState();

        if( Environment.MEDIA_MOUNTED.equals( state ) )
        {
            // WE can read and write the media
            mExternalStorageAvailable = 2;
        }
        else if( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
        {
            // We can only read the media
            mExternalStorageAvailable = 1;
        }
        else
        {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = 0;
        }

        return mExternalStorageAvailable;
    }
    /**
     * Copies src over dst with a channel transfer and returns a code showing how far it got: 0 if
     * src is missing, otherwise the last stage reached, so a full copy returns 4 (transfer done 2,
     * input closed 3, output closed 4). If c is true and dst had to be created, r becomes 1 until
     * a later stage overwrites it. An exception is logged, and the code of the stage reached
     * before it is returned, or -1 if no stage was reached.
     */
    private static int copyFile(File src, File dst, boolean c)
    {
        int r=-1;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try
        {
            if (!src.exists())
                return 0;
            if(!dst.exists()){
                if(c==true)
                    r=1;
                // FileOutputStream below truncates an existing destination, so an old, longer file
                // leaves no trailing bytes behind.
                dst.createNewFile();
            }
            inStream = new FileInputStream( src );
            inChannel = inStream.getChannel();
            outStream = new FileOutputStream( dst );
            outChannel = outStream.getChannel();

            if( outChannel != null && inChannel != null )
            {
                // Copies the full source length into offset 0 of the truncated destination; an
                // empty source still reaches code 2.
                outChannel.transferFrom( inChannel, 0, inChannel.size() );
                r=2;
            }
            if( inChannel != null )
            {
                inChannel.close();
                r=3;
            }
            if( outChannel != null )
            {
                outChannel.close();
                r=4;
            }

            inStream.close();
            outStream.close();
        }
        catch( Exception ex )
        {
            System.err.println( "Error saving preferences: " + ex.getMessage() );
            Log.e( ex.getMessage() ,ex.toString());
        }

        return r;
    }

    /**
     * Turns a copyFile code into the text callers test. 4 becomes exactly "4" (success), 0 becomes
     * a message starting with "0" (callers detect it with contains("0")), 1 to 3 become their
     * labelled messages, and any other code, such as -1, stays "-1".
     */
    private static String describeCopyResult(int result) {
        String sr = "-1";
        if( result == 0 )
        {
            sr = "0: SOURCE FILE DOESN\'T EXIST";
        }
        if( result == 1 )
        {
            sr = "1: DESTINATION FILE DOESN\'T EXIST";
        }
        if( result == 2 )
        {
            sr = "2: NULL SOURCE & DESTINATION FILES";
        }
        if( result == 3 )
        {
            sr = "3: NULL SOURCE FILE";
        }
        else if( result == 4 )
        {
            sr = "4";
        }

        return sr;
    }

    /**
     * Empties the internal wallpaper.jpg and the wallpaper.bkup file in the external backups
     * folder by deleting each one and recreating it with zero length; files that don't exist stay
     * absent. backupWallpaper then skips the empty wallpaper, because it only copies files longer
     * than 1 byte.
     */
    static void resetWallpaperFiles(Context c)
    {
        File dir = c.getFilesDir();
        File file = new File(dir.getAbsolutePath(), "wallpaper.jpg" );

        if (file.exists())
        {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File sd = Environment.getExternalStorageDirectory();
        File backuppath = new File(sd.getAbsolutePath() + "/WhatsApp/Backups");
        File bkfile = new File(backuppath, "wallpaper.bkup");

        if (bkfile.exists())
        {
            bkfile.delete();
            try {
                bkfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties a named file in the app's files directory with the same delete-and-recreate step as
     * resetWallpaperFiles. If createNewFile fails, the error is only printed and the file stays
     * deleted.
     */
    static void resetFile(Context c, String filename)
    {
        File files_dir = c.getFilesDir();
        File file = new File( files_dir.getAbsolutePath(), filename );

        if (file.exists())
        {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to the same preferences file that getPreference reads. commit writes synchronously
     * before returning, so a backup taken right afterwards already sees the new value in that
     * file's XML.
     */
    public static void savePreference(Context c,String key,String value) {
        SharedPreferences sp = c.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
        SharedPreferences.Editor Ed = sp.edit();
        Ed.putString( key, value );
        Ed.commit();
    }


    /**
     * Copies a preferences XML file from getPrefsDir into the saved_pref folder under plusDirName,
     * named dstFileName, and also makes sure the restore_pref folder exists. Requires writable
     * storage (level 2). The key filtering runs only on the saved copy; the original in the prefs
     * directory is never changed.
     */
    static void backupPreference(Context c, String srcFileName, String dstFileName, boolean showToast) {

        File src=new File(BackupUtils.getPrefsDir(c),srcFileName);

        int s = getStorageLevel();
        if (s > 1)
        {
            File to = null;
            File sd = Environment.getExternalStorageDirectory();
            File backuppath = new File(sd.getAbsolutePath() + plusDirName+"saved_pref");
            backuppath.mkdirs();
            to = new File(backuppath, dstFileName);

            File restorepath = new File(sd.getAbsolutePath() + plusDirName+restorePrefDirName);
            restorepath.mkdirs();

            // Passing true means that on a first backup, when the destination had to be created,
            // the code can still end at 4 once every stage finishes.
            int res=copyFile(src, to,true);
            String s_result=describeCopyResult(res);

            if (s_result.equalsIgnoreCase("4")) {
                // Strip these keys from the saved copy
                removeLinesContaining(to,"\"chats_hide_status_menu_check\"");
                // Each call rereads and rewrites the whole file and matches the quoted name
                // anywhere on a line, so any line that mentions one of these names is dropped, not
                // only that key's own entry.
                removeLinesContaining(to,"\"language_preference\"");
                removeLinesContaining(to,"\"s_color_check\"");
                removeLinesContaining(to,"\"image_original_size_check\"");
                removeLinesContaining(to,"\"image_size_ratio_picker\"");
                removeLinesContaining(to,"\"auto_updates_check\"");
                removeLinesContaining(to,"\"jid\"");
                removeLinesContaining(to,"\"themes_files\"");
                removeLinesContaining(to,"\"contact_name\"");
                removeLinesContaining(to,"\"emoji_hide_plus_tab_check\"");
                removeLinesContaining(to,"\"isBadgingSupported\"");
                removeLinesContaining(to,"\"chat_hide_read_tick_check\"");
                removeLinesContaining(to,"\"chat_hide_second_tick_check\"");
                removeLinesContaining(to,"\"chat_hide_typing_groups_check\"");
                removeLinesContaining(to,"\"chat_hide_typing_contact_check\"");
                removeLinesContaining(to,"\"always_online_check\"");
                removeLinesContaining(to,"\"chats_fab4_options_array\"");
                removeLinesContaining(to,"\"chats_hide_fab4_check\"");
                removeLinesContaining(to, "\"pref_trans_verification\"");
                if (showToast)
                    if(to.getName()!="")
                        Toast.makeText(c, c.getString(2131625528, to.getName(), plusDirName + "saved_pref"), Toast.LENGTH_LONG).show();
            } else if (s_result.contains("0")) {
                // A missing source gets a formatted message containing its path; the utils
                // preferences file is the exception and gets its own fixed string resource.
                String app_name = c.getString(2131625497,src.getAbsolutePath());

                if(srcFileName.equalsIgnoreCase("com.mivevia_utils.xml"))
                    app_name=c.getString(2131625299);

                Toast.makeText(c, "ERROR: "+app_name, Toast.LENGTH_LONG).show();
            }
            else
            {
                // Any other code shows its label and then, in a second toast, the source path.
                Toast.makeText(c, "ERROR: "+s_result, Toast.LENGTH_LONG).show();
                Toast.makeText(c, src.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // Reached when storage is only readable or not available.
            Toast.makeText(c, "ERROR: "+c.getString(2131624621), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the internal wallpaper.jpg into saved_pref as <wpfile>_wallpaper.jpg; for example,
     * wpfile "day" gives day_wallpaper.jpg. Files of 0 or 1 bytes are skipped without a message;
     * this covers a missing file (length 0) and the empty file left by resetWallpaperFiles.
     */
    static void backupWallpaper(Context con,String wpfile,boolean showToast) {
        int s = getStorageLevel();

        if (s > 0)
        {
            File dir = con.getFilesDir();
            File file = new File(dir.getAbsolutePath(), "wallpaper.jpg" );
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File backuppath = new File(sdCardDirectory.getAbsolutePath() + "/WhatsApp/PLUS/saved_pref" );
            backuppath.mkdirs();
            File outputFile = new File(backuppath, wpfile + "_" + "wallpaper.jpg");

            if (file.length() > 1)
            {
                String res=describeCopyResult(copyFile(file,outputFile,true));

                if(res.contains("4")) {
                    if(outputFile.getName()!="" & plusDirName+"saved_pref"!="")
                        if (showToast)
                            Toast.makeText(con, con.getString(2131625528, outputFile.getName(), plusDirName + "saved_pref"), Toast.LENGTH_LONG).show();
                    if (outputFile.getName() == "" || plusDirName + "saved_pref" == "")
                        Toast.makeText(con, "ERROR: "+res , Toast.LENGTH_LONG).show();
                }
                else
                {
                    // A missing source shows the formatted message with its path; every other
                    // failure shows the raw label followed by the path.
                    boolean r=(res.contains("0"));

                    if(file.getAbsolutePath()!="" & r)
                        Toast.makeText(con, "ERROR: "+con.getString(2131625497, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(con, "ERROR: "+res+"\n"+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Deletes the entries directly inside dir. File.delete cannot remove a subdirectory that still
     * has content, so nested trees survive. An argument that is not a directory is ignored.
     */
    private static void clearDirectory(File dir)
    {
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
        else
        {
            return;
        }
    }

    /**
     * Recursively copies src into dst and creates directories as needed. A directory whose name
     * contains "cache" or "lib" is skipped with its whole subtree, so a name like "library" is
     * skipped too. The check applies only to directories, so files with those substrings are still
     * copied. Matching destination files are overwritten, and files absent from src are left in
     * place.
     */
    private static void copyDirectory(File src, File dst) throws IOException
    {
        if( src.isDirectory() )
        {
            if( src.getName().contains("cache") )
                return;

            if( src.getName().contains("lib") )
                return;

            // mkdirs runs only when dst is missing. If it fails, the whole copy aborts with
            // IOException, and whatever was already copied stays in place.
            if( !dst.exists() && !dst.mkdirs() )
            {
                throw new IOException( "Cannot create dir " + dst.getAbsolutePath() );
            }
            else
            {
                String[] children = src.list();
                for( int i = 0; i < children.length; i++ )
                {
                    copyDirectory( new File( src, children[i] ), new File( dst, children[i] ) );
                }
            }
        }
        else
        {
            // The parent directory is created first, so a file can be copied into a path that does
            // not exist yet.
            File dir = dst.getParentFile();

            if( dir != null && !dir.exists() && !dir.mkdirs() )
            {
                throw new IOException( "Cannot create dir " + dir.getAbsolutePath() );
            }

            InputStream in = new FileInputStream( src );
            OutputStream out = new FileOutputStream( dst );
            // Copies in 1024-byte blocks; read returns -1 at end of stream, which ends the loop.
            byte[] b = new byte[1024];
            int read = 0x0;
            while( (read = in.read( b )) > 0 )
                out.write( b, 0x0, read );

            in.close();
            out.close();
        }
    }


    /**
     * Rewrites f, leaving out every line that contains txt. All kept lines are held in memory
     * before PrintWriter reopens f, because opening it for writing truncates it. If reading
     * throws, f is left unchanged. Because lines are written with println, the rewritten file
     * always ends with a line separator.
     */
    private static void removeLinesContaining(File f,String txt)
    {
        try
        {
            List<String> lines = new ArrayList<String>();
            String line = null;
            BufferedReader bufRdr  = new BufferedReader( new FileReader( f ) );

            while( (line = bufRdr.readLine()) != null )
            {
                if( !line.contains( txt ) )
                {
                    lines.add( line );
                }
            }
            bufRdr.close();

            PrintWriter pw = new PrintWriter( f );

            for( String l : lines )
            {
                pw.println( l );
            }

            pw.close();

        }
        catch( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * Overwrites the utils preferences XML in getPrefsDir with the given file. With c false,
     * copyFile never returns 1, so success is 4 and a missing source is 0; any other code produces
     * no message.
     */
    static void restorePreference(String file, Context con) {
        File from = null, to = null;
        to = new File(BackupUtils.getPrefsDir(con), "com.mivevia_utils.xml");
        from = new File(file);
        int res=copyFile(from, to,false);
        String s_result=describeCopyResult(res);

        if (s_result.equalsIgnoreCase("4")) {

            Toast.makeText(con, con.getString(GB.restore_ok_msg()),Toast.LENGTH_SHORT).show();
            // Only a full copy (code 4) reaches the success toast and GB.DialogToApply.
            GB.DialogToApply(con);

        } else if (s_result.contains("0")) {
            Toast.makeText(con, "ERROR: "+con.getString(GB.restore_error_msg0(),from.getAbsolutePath()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fits a wallpaper file to the screen area: the full display width by the display height minus
     * the dimension from GB.abc_action_bar_default_height_material(). For example, a 1080 by 1920
     * display with that dimension at 168 px gives a 1080 by 1752 target. Returns true when nothing
     * needs changing or the rewrite succeeds, and false after an error toast; running out of
     * memory while decoding hands the job to scaleWallpaper.
     */
    private static boolean resizeWallpaper(Context con, File imgFile)
    {
        int m = GB.error_load_wallpaper();

        DisplayMetrics dm = con.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int dim=(int) con.getResources().getDimension(GB.abc_action_bar_default_height_material());
        int height = dm.heightPixels-dim;

        Bitmap bitmap;
        try
        {
            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (bitmap == null)
            {
                // A file that cannot be decoded yields null rather than an exception, and it is
                // reported as success with no changes made.
                return true;
            }
        }
        catch (OutOfMemoryError e) {
            boolean result = scaleWallpaper(con, imgFile);
            return result;
        }
        catch (Exception e) {
            Toast.makeText(con, con.getString(m), Toast.LENGTH_LONG).show();
            return false;
        }

        try
        {
            int wall_width = bitmap.getWidth();

            // Only the width is compared, so an image already as wide as the screen keeps whatever
            // height it has. The scaling below ignores aspect ratio and stretches the image to
            // exactly the target size.
            if (wall_width == width)
            {
                return true;
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            OutputStream fout = new FileOutputStream(imgFile);
            // The result is re-encoded as JPEG at quality 70 over the same file, replacing the
            // original image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
            bitmap.recycle();

            fout.flush();
            fout.close();

            return true;

        }
        catch (OutOfMemoryError e) {
            // When scaling runs out of memory, recycle frees the decoded pixels and the error is
            // shown; scaleWallpaper is tried only if that step itself runs out of memory.
            try {
                bitmap.recycle();
                Toast.makeText(con, con.getString(GB.error_load_wallpaper()),Toast.LENGTH_LONG).show();
                return false;
            } catch (OutOfMemoryError er) {
                boolean result = scaleWallpaper(con, imgFile);
                return result;

            } catch (Exception e1) {
                Toast.makeText(con, con.getString(m), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        catch (Exception e) {
            try {
                Toast.makeText(con, con.getString(GB.error_load_wallpaper()),Toast.LENGTH_LONG).show();
                return false;
            } catch (OutOfMemoryError er) {
                boolean result = scaleWallpaper(con, imgFile);
                return result;

            } catch (Exception e1) {
                Toast.makeText(con, con.getString( m), Toast.LENGTH_LONG).show();
                return false;
            }
        }

    }

    /**
     * True only when storage is at least readable and the path, appended to the external storage
     * root, exists as a directory.
     */
    private static boolean isDirectoryOnStorage(String dirname)
    {
        int s = getStorageLevel();
        boolean b = false;

        if (s > 0)
        {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File file = new File( sdCardDirectory.getAbsolutePath() + dirname );

            if (file.exists() && file.isDirectory())
            {
                b = true;
            }
        }

        return b;
    }

    /**
     * The restore_pref and IMAGES subfolders are created only when the plusDirName folder itself
     * is missing; if it already exists, missing subfolders are not added here.
     */
    static void createPlusDirs()
    {
        // Create PLUS dir
        if( !isDirectoryOnStorage( plusDirName ) )
        {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File plusdir = new File( sdCardDirectory.getAbsolutePath() + plusDirName );
            plusdir.mkdirs();

            File tmpdir = new File( sdCardDirectory.getAbsolutePath() + plusDirName + restorePrefDirName );
            tmpdir.mkdirs();

            tmpdir = new File( sdCardDirectory.getAbsolutePath() + plusDirName + imagesDirName );
            tmpdir.mkdirs();
        }
    }

    /**
     * Copies the log file from files/Logs into the plusDirName folder under the same name,
     * replacing any earlier copy. As in backupWallpaper, a log of 1 byte or less is skipped
     * without a message.
     */
    static void backupLogs(Context con) {
        int s = getStorageLevel();

        if (s > 0)
        {
            File dir = con.getFilesDir();
            File file = new File(dir.getAbsolutePath()+"/Logs", "mivevia.log");
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File backuppath = new File(sdCardDirectory.getAbsolutePath() + "/WhatsApp/PLUS" );
            backuppath.mkdirs();
            File outputFile = new File(backuppath, "mivevia.log");

            if (file.length() > 1)
            {
                String res=describeCopyResult(copyFile(file,outputFile,true));
                boolean r=(res.contains("4"));

                if(outputFile.getName()!="" & r)
                    Toast.makeText(con, con.getString(2131625528,outputFile.getName(),("/WhatsApp/PLUS")), Toast.LENGTH_LONG).show();
                else if(res.contains("0"))
                    Toast.makeText(con, "ERROR: "+con.getString(2131625497, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(con, "ERROR: "+res+"\n"+file.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Mirrors the whole app data directory, found through PackageManager, into dirname on external
     * storage, skipping cache and lib directories. Top-level files in an existing destination are
     * deleted first; nested folders are merged and overwritten by copyDirectory. When getPrefsDir
     * has fallen back to the /dbdata path, that database folder is copied into the same
     * destination as well. Every failure, including an unknown package name, is only logged.
     */
    static void exportData(Context con,String dirname) {

        try
        {
            String pkgname = con.getPackageName();
            // The trailing slashes do not change the path, because File normalizes them away.
            String datadirpath = getAppDataDir(con, pkgname) + "//";
            File datafilesdir = new File(datadirpath);

            int s = BackupUtils.getStorageLevel();
            if (s > 1)
            {
                File sdCardDirectory = Environment.getExternalStorageDirectory();
                File dstDir = new File(sdCardDirectory.getAbsolutePath() + dirname);

                if (dstDir.exists())
                {
                    BackupUtils.clearDirectory(dstDir);
                }

                dstDir.mkdirs();

                BackupUtils.copyDirectory(datafilesdir, dstDir);

                if (BackupUtils.getPrefsDir(con).contains("dbdata"))
                {
                    File prefFilesDir = new File("/dbdata/databases/" + pkgname + "/");
                    BackupUtils.copyDirectory(prefFilesDir, dstDir);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(e.getMessage(), e.toString());
        }
    }

    /**
     * Fallback for resizeWallpaper that uses less memory. A first pass with inJustDecodeBounds
     * reads only the image size without allocating pixels; if both width and height already equal
     * the target exactly, the file is left alone. Otherwise the image is decoded in full,
     * stretched to the target size and saved as JPEG quality 70. Running out of memory or any
     * other failure shows the wallpaper error toast and returns false.
     */
    private static boolean scaleWallpaper(Context con,File mfile){
        int m=GB.error_load_wallpaper();
        try {

            DisplayMetrics dm = con.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int dim=(int) con.getResources().getDimension(GB.abc_action_bar_default_height_material());
            int height = dm.heightPixels-dim;
            InputStream is = new FileInputStream(mfile);
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, bfo);
            is.close();

            int rawWidth = bfo.outWidth;
            int rawHeight = bfo.outHeight;

            if (rawWidth == width && rawHeight == height) {
                return true;
            }

            Log.e("WIDTH: ", String.valueOf(width));
            Log.e("HEIGHT: ", String.valueOf(height));

            is = new FileInputStream(mfile);

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution, so this step can still run out of
            // memory on a very large image.
            o2.inSampleSize = 1;
            Bitmap b = BitmapFactory.decodeStream(is, null, o2);

            Matrix m1 = new Matrix();
            m1.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()), new RectF(0, 0, width,height),
                    Matrix.ScaleToFit.CENTER);

            float[] values = new float[9];
            m1.getValues(values);

            b = Bitmap.createScaledBitmap(b, width, height, true);

            try {
                FileOutputStream fos = new FileOutputStream(mfile);
                b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            } catch (Exception e) {
                Log.e("Image", e.getMessage(), e);
                return false;
            }

            return true;

        } catch (OutOfMemoryError e) {
            Toast.makeText(con, con.getString(m),Toast.LENGTH_LONG).show();
            return false;
        } catch (Exception e) {
            Log.e("Image", e.getMessage(), e);
            Toast.makeText(con, con.getString(m),Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Copies the chosen file over the internal wallpaper.jpg and fits it to the screen, then keeps
     * a second copy as wallpaper.bkup in a backups folder on external storage. Returns true only
     * when both copies reach code 4; a missing source returns false with no message. The second
     * copy is taken from the original file, not the resized one, and is made whatever
     * resizeWallpaper returns.
     */
    static boolean restoreWallpaper(String file, Context con) {
        int m=GB.restore_error_msg0();
        File dir = con.getFilesDir();
        File to = new File(dir.getAbsolutePath(), "wallpaper.jpg" );

        File from = new File(file);
        if (from.exists())
        {
            String res=describeCopyResult(copyFile(from, to,false));
            boolean r1=(res.equalsIgnoreCase("4"));

            if(r1) {
                resizeWallpaper(con, to);
                Toast.makeText(con, con.getString(GB.restore_from_sd(),from.getName()), Toast.LENGTH_SHORT).show();
                File sdCardDirectory = Environment.getExternalStorageDirectory();
                File backuppath = new File(sdCardDirectory.getAbsolutePath() + "/MiveVia/Backups");
                backuppath.mkdirs();
                to = new File(backuppath, "wallpaper.bkup");

                res=describeCopyResult(copyFile(from, to,false));
                r1=(res.equalsIgnoreCase("4"));

                if(r1)
                    return true;
                else
                   if(res.contains("0"))
                       Toast.makeText(con, "ERROR: "+con.getString(m,from.getAbsolutePath()), Toast.LENGTH_SHORT).show();
                   else
                    Toast.makeText(con, "ERROR: "+res+"\n"+from.getAbsolutePath(), Toast.LENGTH_LONG).show();

            }
            else
                if(res.contains("0"))
                    Toast.makeText(con, "ERROR: "+con.getString(m, from.getAbsolutePath()), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(con, "ERROR: "+res+"\n"+from.getAbsolutePath(), Toast.LENGTH_LONG).show();

            return false;
        }

        return false;
    }

    static void createDownloadsDir()
    {
        // Create Downloads dir
        String dirname = plusDirName + downloadsDirName;

        // If the downloads folder inside plusDirName is absent, mkdirs creates it and also creates
        // plusDirName itself when needed.
        if( !isDirectoryOnStorage( dirname ) )
        {
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File dldir = new File( sdCardDirectory.getAbsolutePath() + dirname );
            dldir.mkdirs();
        }
    }

    /**
     * Reverse of exportData: copies the external dirname tree over the app data directory,
     * overwriting matching files and deleting nothing else, with cache and lib directories skipped
     * as in export. In the /dbdata layout, the top-level files of the local shared_prefs folder
     * are cleared first, and the backup's shared_prefs are also copied into the /dbdata prefs
     * folder. A missing source directory is handled as a file and fails to open; the exception is
     * only logged.
     */
    public static void importData(Context con,String dirname) {

        try
        {
            String pkgname = con.getPackageName();
            String datadirpath = getAppDataDir(con, pkgname) + "//";
            File datafilesdir = new File(datadirpath);

            int s = BackupUtils.getStorageLevel();
            if (s > 1)
            {
                File sdCardDirectory = Environment.getExternalStorageDirectory();
                File srcDir = new File(sdCardDirectory.getAbsolutePath() + dirname);
                BackupUtils.copyDirectory(srcDir, datafilesdir);

                if (BackupUtils.getPrefsDir(con).contains("dbdata"))
                {
                    BackupUtils.clearDirectory(new File(datafilesdir.getAbsolutePath() + "/shared_prefs/"));
                    File prefFilesDir = new File("/dbdata/databases/" + pkgname + "/shared_prefs/");
                    BackupUtils.copyDirectory(new File(srcDir.getAbsolutePath() + "/shared_prefs/"), prefFilesDir);
                }
            }
        }
        catch (Exception e)
        {
            Log.e(e.getMessage(), e.toString());
        }
    }

    /**
     * A stored language value that contains "0" defers to the device's default locale; any other
     * stored value decides on its own, by whether it contains "es".
     */
    static boolean isSpanishLocale(Context c)
    {
        boolean r=false;
        String lang;

        lang=Utils.getUtilsPrefString(c, "language_preference");

        if(!lang.contains("0"))
            r=(lang.contains("es"));
        else
            r=(Locale.getDefault().getLanguage().contains("es"));

        return r;
    }

    public static String getPreference(Context c, String key)
    {
        SharedPreferences sp = c.getSharedPreferences("com.mivevia_utils", Context.MODE_PRIVATE);
       // Returns "" when the key has never been saved.
       return sp.getString(key, "");
    }

    /**
     * Derives the shared_prefs folder as a sibling of the files directory by cutting everything
     * after the last slash; for example, /data/data/pkg/files gives /data/data/pkg/shared_prefs.
     * If that folder doesn't exist, the /dbdata/databases path is returned without being checked.
     * The returned path has no trailing slash, and exportData and importData look for "dbdata" in
     * it to detect the fallback.
     */
    private static String getPrefsDir(Context con)
    {
        String path = con.getFilesDir().getAbsolutePath();
        File prefdir = new File(path.substring(0, path.lastIndexOf('/') + 1) + "shared_prefs/");

        if (!prefdir.exists())
        {
            String appname= con.getPackageName();
            prefdir = new File("/dbdata/databases/" +appname + "/shared_prefs/" );
        }

        return prefdir.getAbsolutePath();
    }

    /**
     * Throws NameNotFoundException for an unknown package; exportData and importData catch it and
     * only log it.
     */
    private static String getAppDataDir(Context con, String appname) throws PackageManager.NameNotFoundException
    {
        PackageManager packageman=con.getPackageManager();
        PackageInfo info = packageman.getPackageInfo(appname,0);
        ApplicationInfo appinfo = info.applicationInfo;

        return appinfo.dataDir;
    }

    /**
     * Shows a warning dialog, which cannot be cancelled, with confirm and cancel buttons. show()
     * returns without waiting for a button press, so the value returned is confirmed as it stands
     * just after this method reset it to false.
     */
    static boolean showConfirmDialog(Context con)
    {
        confirmed=false;
        AlertDialog.Builder dialog = new AlertDialog.Builder(con);
        dialog.setTitle(2131625369);
        dialog.setMessage(2131625370);
        dialog.setIcon(R.drawable.warn);
        dialog.setCancelable(false);
        dialog.setPositiveButton(2131625144, new ConfirmClickListener());
        dialog.setNegativeButton(2131624613, new CancelClickListener());
        dialog.show();

        return confirmed;
    }

}
