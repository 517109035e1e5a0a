package com.rentalio.bookreader.protractor;

import com.rentalio.customui.datamodel.PentoolVO;

/**
 * What the protractor on a page reports to the reader screen.
 */
public interface AddProtractorEventListener {

    void onProtractorCloseClicked();

    void onProtractorDelete(PentoolVO pentoolVO);

    void onProtractorDoneClicekd(PentoolVO vo);

    void onProtractorUpdate(PentoolVO pentoolVO);
}
