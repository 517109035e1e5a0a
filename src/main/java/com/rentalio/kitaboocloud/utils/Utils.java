package com.rentalio.kitaboocloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Helpers of the cloud app: connectivity, the data folder, the prepackaged books shipped in the
 * assets, the soft keyboard and e-mail validation.
 */
public class Utils {

    /** Asset folder whose files are copied to the data folder on the first launch. */
    private static final String PREPACKAGED_ASSET_FOLDER = "prepackaged";
    private static final String FIRST_LAUNCH_KEY = "isPrepackagedDataCopied";

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The folder the books and user data are kept in: the app's external files folder, or its
     * internal one when no external storage is mounted.
     */
    public static String pathdata(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * On the first launch copies the prepackaged books from the assets to the data folder on a
     * background thread, unzipping archives. The handler gets what = 1 when archives were
     * unzipped, 0 otherwise (also right away on later launches).
     *
     * @return true on the first launch, while the copy runs
     */
    public static boolean islaunchedfirst(final AssetManager assets, final Context context, final Handler handler) {
        final SharedPreferences prefs = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        if (prefs.getBoolean(FIRST_LAUNCH_KEY, false)) {
            handler.sendEmptyMessage(0);
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean unzipped = false;
                try {
                    String[] files = assets.list(PREPACKAGED_ASSET_FOLDER);
                    File target = new File(pathdata(context));
                    target.mkdirs();
                    for (String name : files == null ? new String[0] : files) {
                        InputStream in = assets.open(PREPACKAGED_ASSET_FOLDER + "/" + name);
                        try {
                            if (name.toLowerCase().endsWith(".zip")) {
                                unzip(in, target);
                                unzipped = true;
                            } else {
                                copy(in, new File(target, name));
                            }
                        } finally {
                            in.close();
                        }
                    }
                    prefs.edit().putBoolean(FIRST_LAUNCH_KEY, true).commit();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(unzipped ? 1 : 0);
            }
        }).start();
        return true;
    }

    private static void unzip(InputStream in, File target) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File out = new File(target, entry.getName());
            if (entry.isDirectory()) {
                out.mkdirs();
            } else {
                out.getParentFile().mkdirs();
                copy(zip, out);
            }
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean emailValidator(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Sorts the books in the order the user chose on the shelf (preference "sortBy" of "myPrefs":
     * title, author, ISBN or publication date, either way); by title when nothing is chosen.
     */
    public static void sortBooksBy(final Context context, java.util.ArrayList<com.rentalio.kitaboocloud.interfaces.IBook> books) {
        final String sortBy = com.rentalio.kitaboo.constants.utils.Utils.getSharedPreferenceStringValue(context, "myPrefs", "sortBy", "");
        final android.content.res.Resources res = context.getResources();
        java.util.Collections.sort(books, new java.util.Comparator<com.rentalio.kitaboocloud.interfaces.IBook>() {
            @Override
            public int compare(com.rentalio.kitaboocloud.interfaces.IBook lhs, com.rentalio.kitaboocloud.interfaces.IBook rhs) {
                if (sortBy.isEmpty() || sortBy.equalsIgnoreCase(res.getString(com.rentalio.kitaboocloud.R.string.title_sort_a_to_z)))
                    return lhs.getBookTitle().compareTo(rhs.getBookTitle());
                if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.title_sort_z_to_a)))
                    return rhs.getBookTitle().compareTo(lhs.getBookTitle());
                if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.author_a_to_z)))
                    return lhs.getAuthorName().compareTo(rhs.getAuthorName());
                if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.author_z_to_a)))
                    return rhs.getAuthorName().compareTo(lhs.getAuthorName());
                if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.isbn_ascending)))
                    return lhs.getBookISBN().compareTo(rhs.getBookISBN());
                if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.isbn_descending)))
                    return rhs.getBookISBN().compareTo(lhs.getBookISBN());
                if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.published_date_old_to_new)))
                    return lhs.getPublicationDate().compareTo(rhs.getPublicationDate());
                if (sortBy.equals(res.getString(com.rentalio.kitaboocloud.R.string.published_date_new_to_old)))
                    return rhs.getPublicationDate().compareTo(lhs.getPublicationDate());
                return 0;
            }
        });
    }

    /** The signed-in user's saved profile picture (profile picture folder, userID.jpg). */
    private static File profilePicFile(Context context) {
        return new File(com.rentalio.kitaboo.constants.utils.Utils.getProfilePicFolderPathCompat(),
                com.rentalio.kitaboocloud.controller.UserController.getInstance(context).getUserVO().getUserID() + ".jpg");
    }

    /** The copy of the previous picture kept while a new one is uploaded. */
    private static File profilePicBackupFile(Context context) {
        File pic = profilePicFile(context);
        return new File(pic.getParentFile(), pic.getName() + ".bak");
    }

    /** Keeps a copy of the current profile picture, so a failed upload can bring it back. */
    public static void backupPreviousProfilePic(Context context) {
        File pic = profilePicFile(context);
        if (pic.isFile()) {
            try (InputStream in = new FileInputStream(pic)) {
                copy(in, profilePicBackupFile(context));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Puts the copy made by backupPreviousProfilePic back as the profile picture. */
    public static void restorePreviousProfilePic(Context context) {
        File backup = profilePicBackupFile(context);
        if (backup.isFile())
            backup.renameTo(profilePicFile(context));
    }

    /**
     * After an upload: uploaded true drops the kept copy of the previous picture (the new one
     * stays); false drops the new picture, which restorePreviousProfilePic then replaces.
     */
    public static void deleteProfilePic(Context context, boolean uploaded) {
        if (uploaded)
            profilePicBackupFile(context).delete();
        else
            profilePicFile(context).delete();
    }

    /** Saves the picture as the signed-in user's profile picture (JPEG). */
    public static void saveBitmap(Bitmap bitmap, Context context) {
        File pic = profilePicFile(context);
        pic.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(pic)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The picture as Base64 text of its JPEG bytes, as the profile upload sends it. */
    public static String bitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The kind of a downloaded package: one with an eBook.xml is a fixed book. */
    public static com.rentalio.kitaboocloud.enums.EBookType readBookTypeFromXMLFile(String path) {
        return new File(path).exists() ? com.rentalio.kitaboocloud.enums.EBookType.FIXEDKITABOO
                : com.rentalio.kitaboocloud.enums.EBookType.DEFAULT;
    }

    /**
     * The prepackaged books islaunchedfirst unpacked into the data folder, one folder each named
     * by the book id, for the shelf shown without a sign-in.
     */
    public static java.util.List<com.rentalio.kitaboocloud.interfaces.IBook> getBookDAOsOfSdcardBooks(Context context) {
        java.util.List<com.rentalio.kitaboocloud.interfaces.IBook> books = new java.util.ArrayList<>();
        for (File folder : new File(pathdata(context)).listFiles()) {
            if (folder.isDirectory() && folder.getName().matches("\\d+")) {
                com.rentalio.kitaboocloud.datamodel.UserBookVO book = new com.rentalio.kitaboocloud.datamodel.UserBookVO();
                book.setBookID(Long.parseLong(folder.getName()));
                book.setBookTitle(folder.getName());
                book.setPrepackedBook(true);
                book.setCurrentState(com.rentalio.kitaboocloud.enums.BookState.DOWNLOADED);
                books.add(book);
            }
        }
        return books;
    }
}
