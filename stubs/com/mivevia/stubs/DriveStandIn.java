/*
 * Stand-in for Google Drive and its sign-in, which can't be had here. The Drive is a folder on
 * this machine, one subfolder per account; the folder comes from the setting "drive_folder" (the
 * app's default preferences), by default "drive" beside the app's files. Signing in is plain: the
 * accounts of type "com.google" that the device holds (AccountManager) are signed in.
 */
package com.mivevia.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class DriveStandIn {
    public static final String ACCOUNT_TYPE = "com.google";
    private final File root;

    public DriveStandIn(File root) {
        this.root = root;
    }

    public static DriveStandIn get(Context context) {
        String folder = PreferenceManager.getDefaultSharedPreferences(context).getString("drive_folder", null);
        return new DriveStandIn(folder != null ? new File(folder) : new File(context.getFilesDir().getParentFile(), "drive"));
    }

    public static String[] accounts(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        return names;
    }

    public static boolean isSignedIn(Context context, String account) {
        for (String name : accounts(context)) {
            if (name.equals(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An upload overwrites any earlier file of the same name in the account's folder, whereas
     * Google Drive itself identifies files by id and can hold several files with one name.
     */
    public void upload(String account, String name, File file) throws IOException {
        copy(file, new File(new File(this.root, account), name));
    }

    public void download(String account, String name, File target) throws IOException {
        copy(new File(new File(this.root, account), name), target);
    }

    /** The account's files, as paths relative to its folder. */
    public List<String> list(String account) {
        List<String> names = new ArrayList<>();
        collect(new File(this.root, account), "", names);
        return names;
    }

    public long size(String account, String name) {
        // A missing file gives 0 here, because File.length returns 0 for it, whereas Drive reports
        // an unknown file as an error.
        return new File(new File(this.root, account), name).length();
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + "/", names);
            } else {
                names.add(prefix + file.getName());
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
