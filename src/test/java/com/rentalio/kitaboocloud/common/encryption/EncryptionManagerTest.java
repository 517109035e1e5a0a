/*
 * Round-trips bytes through EncryptionManager's header encryption. 3000 bytes from a seeded Random
 * are encrypted with a book key and LIGHT_ENCRYPTION_SIZE and written to a temporary file. They
 * are then decrypted with the same key and size into a file whose contents must equal the input.
 */
package com.rentalio.kitaboocloud.common.encryption;

import static org.junit.Assert.assertArrayEquals;


import android.content.Context;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptionManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headerEncryptedFileDecryptsToTheOriginalBytes() throws Exception {
        byte[] original = new byte[3000];
        // The fixed seed 7 makes the input identical on every run, so a failure can be reproduced.
        new Random(7).nextBytes(original);
        File encrypted = tmp.newFile("page.png");
        Files.write(encrypted.toPath(), EncryptionManager.encryptHeader(original, "9781234567897",
                EncryptionManager.LIGHT_ENCRYPTION_SIZE));

        Context context = RuntimeEnvironment.getApplication();
        File decrypted = EncryptionManager.decryptHeader(context, encrypted.getPath(), "9781234567897",
                EncryptionManager.LIGHT_ENCRYPTION_SIZE);

        assertArrayEquals(original, Files.readAllBytes(decrypted.toPath()));
    }
}
