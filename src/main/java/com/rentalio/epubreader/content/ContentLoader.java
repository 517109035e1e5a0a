package com.rentalio.epubreader.content;

import android.app.Activity;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the chapter files of an opened book: each manifest item of the spine, resolved against
 * the OPF's folder. Items whose file is missing are left out.
 */
public class ContentLoader {
    private final Activity activity;
    private final ArrayList<File> chapterFiles = new ArrayList<>();

    public ContentLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(BookVO book) {
        chapterFiles.clear();
        String opfFolder = ReaderSession.getInstance().getChapterId();
        for (String idref : book.getSpine()) {
            for (BookVO.ManifestItem item : book.getManifest()) {
                if (item.id.equals(idref)) {
                    File chapter = new File(opfFolder, item.href);
                    if (chapter.exists()) {
                        chapterFiles.add(chapter);
                    }
                }
            }
        }
    }

    public ArrayList<File> getChapterFiles() {
        return chapterFiles;
    }
}
