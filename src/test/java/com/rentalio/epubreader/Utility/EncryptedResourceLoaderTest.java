/*
 * Tests of EncryptedResourceLoader and CryptoUtils against files encrypted by the local encrypt
 * helper. loadResource is called with a file path, a number and a book key. With 0 it decrypts the
 * whole file in place and keeps the encrypted bytes beside it; with 4 it reads a length-prefixed
 * encrypted header and returns a decrypted temporary File. Other tests cover the ISBN key
 * fallback, a file whose key fits neither, a book opened from the shelf through ReaderDriver, and
 * a $$-marked Base64 segment inside page HTML.
 */
package com.rentalio.epubreader.Utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ReaderDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Book files encrypted as the reader expects them: AES/CBC/PKCS5Padding, key and IV both the
 * 16-character key CryptoUtils builds from the book key. Job 46 from the shelf: book 1010 comes with
 * its chapters encrypted and the reader shows them decrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedResourceLoaderTest {

    /**
     * Serves as the file name and as the book key, so the encrypted copy's name is derived from
     * it.
     */
    private static final String BOOK_KEY = "chapter1.mp3";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    private static byte[] encrypt(byte[] plain, String bookKey) throws Exception {
        // The 16-character key from CryptoUtils is used as both the AES key and the IV.
        byte[] key = CryptoUtils.buildKeyFromHash(bookKey).getBytes();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(plain);
    }

    private static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes the same on every run, so failures can be
        // reproduced.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void wholeFileIsDecryptedInPlaceKeepingAnEncryptedCopy() throws Exception {
        // 5000 bytes is not a multiple of 16, so PKCS5 padding brings the ciphertext to 5008 bytes
        // and decryption has to strip it.
        byte[] audio = randomBytes(5000);
        File file = tmp.newFile(BOOK_KEY);
        byte[] encrypted = encrypt(audio, BOOK_KEY);
        Files.write(file.toPath(), encrypted);

        Object path = EncryptedResourceLoader.loadResource(context, file.getPath(), 0, BOOK_KEY);

        // The same path string is returned, since the plain bytes now sit at that path.
        assertEquals(file.getPath(), path);
        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
        // The encrypted copy takes the file's name with "_encrypt" inserted before the extension.
        assertArrayEquals(encrypted, Files.readAllBytes(new File(tmp.getRoot(), "chapter1_encrypt.mp3").toPath()));
    }

    @Test
    public void wholeFileFallsBackToTheBookIsbnKey() throws Exception {
        // Setting the ISBN gives the loader a second key to try when the book key fails.
        SDKManager.getInstance().setCurrentBookISBN("9781234567897");
        byte[] audio = randomBytes(300);
        File file = tmp.newFile(BOOK_KEY);
        // the V2 key: the last four ISBN characters, then the rest
        Files.write(file.toPath(), encrypt(audio, "7897978123456"));

        EncryptedResourceLoader.loadResource(context, file.getPath(), 0, BOOK_KEY);

        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void wholeFileWithAnotherKeyIsLeftAsItIs() throws Exception {
        SDKManager.getInstance().setCurrentBookISBN("9781234567897");
        File file = tmp.newFile(BOOK_KEY);
        byte[] encrypted = encrypt(randomBytes(100), "another.mp3");
        Files.write(file.toPath(), encrypted);

        Object path = EncryptedResourceLoader.loadResource(context, file.getPath(), 0, BOOK_KEY);

        assertEquals(file.getPath(), path);
        // When no key fits, the file is neither replaced nor changed.
        assertArrayEquals(encrypted, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void headerEncryptedFileIsDecryptedToATempFile() throws Exception {
        byte[] image = randomBytes(4000);
        // Only the first 512 bytes are encrypted; the rest of the image stays plain.
        byte[] header = new byte[512];
        System.arraycopy(image, 0, header, 0, header.length);
        byte[] encryptedHeader = encrypt(header, BOOK_KEY);
        // The layout is a 4-byte length, the encrypted header, then the plain remainder: 512 bytes
        // pad to 528, so the file is 4 + 528 + 3488 = 4020 bytes.
        byte[] file = new byte[4 + encryptedHeader.length + image.length - header.length];
        // The length is stored big-endian; 528 gives the bytes 0, 0, 2, 16.
        file[0] = (byte) (encryptedHeader.length >> 24);
        file[1] = (byte) (encryptedHeader.length >> 16);
        file[2] = (byte) (encryptedHeader.length >> 8);
        file[3] = (byte) encryptedHeader.length;
        System.arraycopy(encryptedHeader, 0, file, 4, encryptedHeader.length);
        System.arraycopy(image, header.length, file, 4 + encryptedHeader.length, image.length - header.length);
        File encrypted = tmp.newFile("page1.png");
        Files.write(encrypted.toPath(), file);

        // In this mode the loader returns a decrypted File rather than a path.
        File decrypted = (File) EncryptedResourceLoader.loadResource(context, encrypted.getPath(), 4, BOOK_KEY);

        assertArrayEquals(image, Files.readAllBytes(decrypted.toPath()));
    }

    @Test
    public void encryptedBookFromTheShelfOpensWithItsFirstChapterDecrypted() throws Exception {
        try {
            PlayerActivity reader = ReaderDriver.open(1010);
            // The shelf entry for book 1010 opens the reader with the encryption flag set and type
            // V2.
            assertTrue(reader.getIntent().getBooleanExtra("isEncrypt", false));
            assertEquals("V2", reader.getIntent().getStringExtra("encryptionType"));

            String text = "Only the one who holds the key may read this first letter.";
            // Item 0 of the reflowable pager is the first chapter's page fragment.
            ReflowablePageFragment first = (ReflowablePageFragment) ((ReflowablePagerAdapter) ReflowableReaderFragment.getViewPager().getAdapter()).getItem(0);
            assertTrue(shadowOf(first.getWebView()).getLastLoadDataWithBaseURL().data.contains(text));
            // The chapter as it was downloaded, kept beside it when it was decrypted.
            File chapter = new File(first.getChapterPath());
            byte[] downloaded = Files.readAllBytes(new File(chapter.getParent(), "page1_encrypt.xhtml").toPath());
            // Decoding as ISO-8859-1 turns every byte into one character, so any byte sequence can
            // be searched for the plain sentence.
            assertFalse(new String(downloaded, StandardCharsets.ISO_8859_1).contains("Only the one"));
        } finally {
            // Runs even when an assertion fails, so the opened reader does not carry over into
            // later tests.
            ReaderDriver.forget();
        }
    }

    @Test
    public void markedSegmentOfAPageIsDecrypted() throws Exception {
        String isbn = "9781234567897";
        String secret = "<p>The hidden paragraph.</p>";
        // NO_WRAP keeps the Base64 token on one line between its $$ markers.
        String token = Base64.encodeToString(encrypt(secret.getBytes(StandardCharsets.UTF_8), isbn), Base64.NO_WRAP);
        String page = "<html><body>$$" + token + "$$</body></html>";

        // The markers and token are replaced by the decrypted text, and the HTML around them is
        // kept.
        assertEquals("<html><body>" + secret + "</body></html>", CryptoUtils.decryptMarkedSegment(page, isbn));
    }
}
