/*
 * Turns the path of a book resource into what a caller needs to show it: a readable path, a video
 * path, an ImageView or a File. loadResource dispatches on a numeric format id to one private
 * loader per form. When decryption is on, each loader goes through CryptoUtils. Some loaders
 * decrypt the whole file and overwrite it in place. Others write the decrypted metadata header
 * plus the untouched remainder into a new cache file. Each decryption route retries once, when the
 * first attempt throws, with a key built from SDKManager's current book ISBN.
 */
package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.rentalio.commons.sdkDatamodel.SDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Loads book resources such as HTML, video, images or plain files, decrypting
 * them through {@link CryptoUtils} when decryption is enabled.
 */
public class EncryptedResourceLoader {

    /**
     * Whether resources are encrypted and must be decrypted before loading.
     **/
    private static boolean decryptionEnabled = true;

    /**
     * Returns the resource at the given path in the requested form.
     *
     * @param baseContext      - Context used for the cache directory and views
     * @param absoluteFilePath - Path of the encrypted resource
     * @param LoadFormatId     - Type of resource to load. To load a VIDEO the
     *                         type will be 1
     * @param isbnBookKey      - Key used to decrypt the resource
     */
    public static Object loadResource(Context baseContext, String absoluteFilePath, int LoadFormatId, String isbnBookKey) throws Exception {
        // Stays null for any id outside 0 to 5, so an unknown format returns null instead of
        // throwing.
        Object resourceObject = null;

        // Ids 0 and 1 yield String paths, 2 and 3 an ImageView (3 downsampled), and 4 and 5 a
        // File.
        switch (LoadFormatId) {
            case 0:
                resourceObject = loadDecryptedPath(baseContext, absoluteFilePath, isbnBookKey);
                break;
            case 1://load Video Data
                resourceObject = loadVideoPath(baseContext, absoluteFilePath, isbnBookKey);
                break;
            case 2:
                resourceObject = loadBitmapView(baseContext, absoluteFilePath, isbnBookKey);
                break;
            case 3:
                resourceObject = loadScaledBitmapView(baseContext, absoluteFilePath, isbnBookKey);
                break;
            case 4:
                resourceObject = loadAsFile(baseContext, absoluteFilePath, isbnBookKey);
                break;
            case 5:
                resourceObject = loadFileOrTemp(baseContext, absoluteFilePath, isbnBookKey);
                break;
        }
        return resourceObject;
    }

    /**
     * decryptToSiblingFile keeps an _encrypt copy and overwrites the original, so the returned
     * File has the input path. The fallback runs only when the first call throws. When the
     * metadata does not decrypt, decryptToSiblingFile returns the file untouched without throwing.
     */
    private static File resolveVideoFile(Context baseContext, String absoluteFilePath, String key) throws Exception {
        File decryptedFile = null;
        try {
            decryptedFile = CryptoUtils.decryptToSiblingFile(baseContext, absoluteFilePath, key, 128);
        } catch (Exception e) {
            // Retry with the current ISBN, its last four characters moved to the front
            if (SDKManager.getInstance().getCurrentBookISBN() != null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {
                // Example: ISBN 9781234567890 gives 978123456 here and 7890978123456 after the
                // next line. An ISBN shorter than four characters makes substring throw
                // StringIndexOutOfBoundsException.
                String actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);
                actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(SDKManager.getInstance().getCurrentBookISBN().length() - 4) + actualKey;
                decryptedFile = CryptoUtils.decryptToSiblingFile(baseContext, absoluteFilePath, actualKey, 128);
            }
        }
        // Null when the first attempt threw and no current ISBN is set.
        return decryptedFile;
    }

    /**
     * Same retry scheme through decryptWholeFile, which reads the whole payload after the metadata
     * into one array. A wrong key makes decryptBytes return null, and writing that null throws,
     * which is what reaches this catch.
     */
    private static File resolveTempFile(Context baseContext, String absoluteFilePath, String key) throws Exception {
        File decryptedFile = null;
        try {
            decryptedFile = CryptoUtils.decryptWholeFile(baseContext, absoluteFilePath, key, 128);
        } catch (Exception e) {
            if (SDKManager.getInstance().getCurrentBookISBN() != null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {
                String actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);
                actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(SDKManager.getInstance().getCurrentBookISBN().length() - 4) + actualKey;
                decryptedFile = CryptoUtils.decryptWholeFile(baseContext, absoluteFilePath, actualKey, 128);
            }
        }
        return decryptedFile;
    }

    /**
     * Returns the overwritten original path, the unchanged path when no key decrypts it, or null
     * when writing fails.
     */
    private static Object loadDecryptedPath(Context baseContext, String absoluteFilePath, String key) throws Exception {
        Object resourceObject;
        if (decryptionEnabled) {
            /*'try' because we don't want to break the app if it runs out of memory during decryption*/
            try {
                System.out.print("decry :" + absoluteFilePath);

                byte[] decryptedBytes = readAndDecryptBytes(absoluteFilePath, key);
                resourceObject = writeDecryptedFile(baseContext, decryptedBytes, absoluteFilePath, key);
            } catch (OutOfMemoryError mem) {
                resourceObject = absoluteFilePath;
            }
        } else {
            resourceObject = absoluteFilePath;
        }
        return resourceObject;

    }

    private static Object loadAsFile(Context baseContext, String absoluteFilePath, String key) throws Exception {
        Object resourceObject;
        if (decryptionEnabled) {
            // decryptToTempFile creates a new cache file on each call, marked deleteOnExit, so
            // repeated loads leave one temp file per call.
            resourceObject = decryptToTempFile(baseContext, absoluteFilePath, key);
        } else {
            resourceObject = new File(absoluteFilePath);
        }

        return resourceObject;
    }

    private static Object loadBitmapView(Context baseContext, String absoluteFilePath, String key) throws Exception {
        Object resourceObject;
        if (decryptionEnabled) {
            // decodeFile returns null for data it cannot decode, giving a view with an empty
            // BitmapDrawable.
            Bitmap bitmap = BitmapFactory.decodeFile(decryptToTempFile(baseContext, absoluteFilePath, key).getPath());
            ImageView imageView = new ImageView(baseContext);
            // As a background, the image is stretched to the view's bounds.
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            resourceObject = imageView;
        } else {
            // createFromPath picks the drawable type from the file, while the decrypted branch
            // always wraps a Bitmap.
            Drawable d = Drawable.createFromPath(absoluteFilePath);
            ImageView imageView = new ImageView(baseContext);
            imageView.setBackgroundDrawable(d);
            resourceObject = imageView;
        }
        return resourceObject;
    }

    private static Object loadFileOrTemp(Context baseContext, String absoluteFilePath, String key) throws Exception {
        Object resourceObject;
        if (decryptionEnabled) {
            // Unlike loadAsFile, this reads the payload in one array instead of 1 MB chunks, so it
            // needs memory equal to the file size.
            resourceObject = resolveTempFile(baseContext, absoluteFilePath, key);
        } else {
            resourceObject = new File(absoluteFilePath);
        }

        return resourceObject;
    }

    private static Object loadScaledBitmapView(Context baseContext, String absoluteFilePath, String key) throws Exception {
        Object resourceObject;
        if (decryptionEnabled) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2: a 900x600
            // image decodes at 450x300.
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(decryptToTempFile(baseContext, absoluteFilePath, key).getPath(), options);
            ImageView imageView = new ImageView(baseContext);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            resourceObject = imageView;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(absoluteFilePath, options);
            ImageView imageView = new ImageView(baseContext);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            resourceObject = imageView;
        }
        return resourceObject;
    }

    private static Object loadVideoPath(Context baseContext, String absoluteFilePath, String key) throws Exception {
        Object resourceObject;
        if (decryptionEnabled) {
            try {
                File decryptedVideo = resolveVideoFile(baseContext, absoluteFilePath, key);
                resourceObject = decryptedVideo.getPath();
            } catch (OutOfMemoryError e) {
                // Only OutOfMemoryError becomes this marker string, returned where a path is
                // expected.
                resourceObject = "Error: Video";
            }
        } else {
            resourceObject = absoluteFilePath;
        }
        return resourceObject;
    }

    /**
     * decryptFileChunked copies the payload after the metadata in 1 MB steps. A wrong key also
     * reaches the retry, because writing the null result throws.
     */
    private static File decryptToTempFile(Context baseContext, String absoluteFilePath, String key) throws Exception {
        File decryptedVideo = null;
        try {
            decryptedVideo = CryptoUtils.decryptFileChunked(baseContext, absoluteFilePath, key, 128);
        } catch (Exception e) {
            if (SDKManager.getInstance().getCurrentBookISBN() != null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {
                String actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);
                actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(SDKManager.getInstance().getCurrentBookISBN().length() - 4) + actualKey;
                decryptedVideo = CryptoUtils.decryptFileChunked(baseContext, absoluteFilePath, actualKey, 128);
            }
        }
        return decryptedVideo;
    }

    public static String extractSegment(String absoluteFilePath) {
        String[] tokens;
        // Both "$:$" and a literal "@" act as separators, so "a$:$b@c" gives a, b, c and returns
        // b. With no separator, or only a trailing one, there is a single token and tokens[1]
        // throws ArrayIndexOutOfBoundsException.
        absoluteFilePath = absoluteFilePath.replace("$:$", "@");
        tokens = absoluteFilePath.split("@");
        return tokens[1];
    }

    private static byte[] readAndDecryptBytes(String absoluteFilePath, String key) throws Exception {
        byte[] decryptedBytes;
        File encryptedFile = new File(absoluteFilePath);
        // The whole file goes into one array sized by its length; a file of 2 GB or more overflows
        // the int cast.
        byte[] content = new byte[(int) encryptedFile.length()];
        FileInputStream inputStream = new FileInputStream(encryptedFile);
        inputStream.read(content);
        inputStream.close();
        try {
            decryptedBytes = CryptoUtils.decryptBytes(content, key, 128);
            // decryptBytes swallows its own failures and returns null, so null is turned into an
            // exception here to reach the ISBN retry.
            if (decryptedBytes == null) throw new CryptoException("Not encrypted with this key");
        } catch (Exception e) {
            if (SDKManager.getInstance().getCurrentBookISBN() != null && !SDKManager.getInstance().getCurrentBookISBN().isEmpty()) {
                String actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(0, SDKManager.getInstance().getCurrentBookISBN().length() - 4);
                actualKey = SDKManager.getInstance().getCurrentBookISBN().substring(SDKManager.getInstance().getCurrentBookISBN().length() - 4) + actualKey;
                decryptedBytes = CryptoUtils.decryptBytes(content, actualKey, 128);
            } else {
                // Null makes writeDecryptedFile leave the file as it is and return its path.
                decryptedBytes = null;
            }
        }
        return decryptedBytes;
    }

    private static String writeDecryptedFile(Context baseContext, byte[] decryptedBytes, String absoluteFilePath, String key) {
        String absolutePath;
        try {
            File decryptedFile = new File(absoluteFilePath);
            // For /book/ch1.html this is /book/ch1_encrypt.html.
            File encryptedFile = new File(FilenameUtils.removeExtension(absoluteFilePath) + "_encrypt." + FilenameUtils.getExtension(absoluteFilePath));
            new File(absoluteFilePath);
            new File(absoluteFilePath);
            // The path is recorded even when decryption failed and nothing gets written.
            ReaderSession.getInstance().getRecentFiles().add(absoluteFilePath);
            if (decryptedBytes == null) {
                absolutePath = absoluteFilePath;
            } else {
                // Keep a copy of the encrypted original before overwriting it
                if (!encryptedFile.exists()) {
                    // The copy is made only when it is missing, so decrypting an already
                    // overwritten file again cannot replace the saved encrypted copy with
                    // plaintext.
                    encryptedFile.createNewFile();
                    FileUtils.copyFile(decryptedFile, encryptedFile);
                }
                // FileOutputStream truncates the file first, so no ciphertext is left beyond the
                // plaintext's length.
                FileOutputStream outputStream = new FileOutputStream(decryptedFile);
                outputStream.write(decryptedBytes);
                outputStream.close();
                absolutePath = decryptedFile.getPath();
            }
            return absolutePath;
        } catch (IOException e) {
            // Any IOException, including one from the backup copy, gives the caller null.
            absolutePath = null;
        }
        return absolutePath;
    }

    /**
     * Base64-decodes the input, decrypts it with Blowfish under the provider's default mode and
     * padding, then Base64-decodes the plaintext again. Any failure, including a null input, is
     * logged and yields an empty string.
     */
    public static String decodeBlowfish(String input) {
        String result;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec("PLACEHOLDER_KEY".getBytes(), "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            byte[] encBytes = input.getBytes("UTF-8");

            // Base64 Decode the encrypted data
            byte[] encrypedPwdBytes = Base64.decode(encBytes, Base64.DEFAULT);

            // Decryption
            byte[] realBytes = cipher.doFinal(encrypedPwdBytes);

            // new String uses the platform default charset, which is UTF-8 on Android.
            result = new String(Base64.decode(realBytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }
}
