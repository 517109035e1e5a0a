package com.rentalio.kitaboocloud.sdkRenderer.sdkHelper;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboo.constants.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Carries the notes and highlights (UGC) an older version of the app kept under its old data
 * folder over to where this version keeps them, after an update.
 */
public class GetAllOldUGCData {

    private UGCDataAsynCompleteListener mListener;

    public GetAllOldUGCData(Application application) {
    }

    public void setTaskCompleteListner(UGCDataAsynCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Moves the old UGC database of the user's books to this version's UGC database path on a
     * background thread, unless that path already holds one, and tells the listener on the UI
     * thread whether the data was updated.
     */
    public void createUserBookId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean updated = false;
                File oldDb = new File(Constants.OLDDATA + Constants.getROOTFOLDER(), Constants.UGC_SYNC_DB_FILE_NAME);
                File newDb = new File(Constants.UGC_SYNC_DB_FILE_PATH);
                if (oldDb.isFile() && !newDb.exists()) {
                    try {
                        newDb.getParentFile().mkdirs();
                        copy(oldDb, newDb);
                        updated = oldDb.delete();
                    } catch (IOException e) {
                        newDb.delete();
                        e.printStackTrace();
                    }
                }
                final boolean result = updated;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onTaskCompleted(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
