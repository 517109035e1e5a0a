/*
 * Each of the three choice callbacks receives a KitabooFixedBook.ReadAloudType value;
 * readDialogDismiss takes no argument.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.commons.datamodel.KitabooFixedBook;

/**
 * The choices of the read aloud dialog.
 */
public interface ReadAloudController {

    void readToMeClicked(KitabooFixedBook.ReadAloudType readToMe);

    void letMeReadClicked(KitabooFixedBook.ReadAloudType readAloudType);

    void autoPlayClicked(KitabooFixedBook.ReadAloudType autoPlay);

    void readDialogDismiss();
}
