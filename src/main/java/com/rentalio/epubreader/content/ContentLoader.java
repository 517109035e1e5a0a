package com.rentalio.epubreader.content;

import android.app.Activity;

import com.rentalio.commons.renderClient.action.ReloadAction;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.Utility.EncryptedResourceLoader;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;

import java.io.File;

/**
 * Makes an opened book's chapters readable by the pages: the chapter files of an encrypted book
 * are decrypted in place (EncryptedResourceLoader keeps the encrypted original beside each), with
 * the book key made from its ISBN (last four characters first), then the pages that showed them
 * before are loaded again. A plain book is left as it is.
 */
public class ContentLoader {
    private final Activity activity;

    public ContentLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(BookVO book) throws Exception {
        String isbn = SDKManager.getInstance().getCurrentBookISBN();
        if (!book.isEncrypt() || isbn == null || isbn.length() < 4) {
            return;
        }
        String key = isbn.substring(isbn.length() - 4) + isbn.substring(0, isbn.length() - 4);
        String opfFolder = ReaderSession.getInstance().getChapterId();
        for (String idref : book.getSpine()) {
            for (BookVO.ManifestItem item : book.getManifest()) {
                if (item.id.equals(idref)) {
                    File chapter = new File(opfFolder, item.href);
                    if (chapter.exists()) {
                        EncryptedResourceLoader.loadResource(activity, chapter.getAbsolutePath(), 0, key);
                    }
                }
            }
        }
        RxBus.getInstance().send(new ReloadAction());
    }
}
