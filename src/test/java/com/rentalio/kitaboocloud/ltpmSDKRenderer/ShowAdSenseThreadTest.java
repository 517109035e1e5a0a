package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;

import com.rentalio.commons.sdkDatamodel.SDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LTPM reader's ad overlay: shown once the reader has been idle for the thread's period. */
@RunWith(RobolectricTestRunner.class)
public class ShowAdSenseThreadTest {

    /** A reader stand-in that counts how often the ad screen is asked for. */
    static class Reader extends ContextWrapper implements AddSenseCallBack {
        int shown;

        Reader() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void showAddSenseScreen() {
            shown++;
        }
    }

    private ShowAdSenseThread thread;

    @After
    public void tearDown() {
        if (thread != null) {
            thread.stopThread();
        }
        SDKManager.getInstance().setAddShowing(false);
    }

    private Reader runIdleReader() throws InterruptedException {
        Reader reader = new Reader();
        thread = new ShowAdSenseThread(reader, 0);
        thread.start();
        // The thread checks every two seconds; after one check the ad request waits on the main looper.
        Thread.sleep(2600);
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    @Test
    public void idleReaderShowsTheAdOnceAndMarksItShowing() throws InterruptedException {
        SDKManager.getInstance().setAddShowing(false);
        Reader reader = runIdleReader();
        // A slow machine may need more than one check interval before the post arrives.
        for (int i = 0; i < 40 && reader.shown == 0; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, reader.shown);
        assertTrue(SDKManager.getInstance().isAddShowing());
    }

    @Test
    public void adAlreadyShowingIsNotShownAgain() throws InterruptedException {
        SDKManager.getInstance().setAddShowing(true);
        Reader reader = runIdleReader();
        assertEquals(0, reader.shown);
    }
}
