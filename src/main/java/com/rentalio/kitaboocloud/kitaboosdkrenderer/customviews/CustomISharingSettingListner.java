package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * The reader side of the UGC sharing screens: store a note shared from My Data, and send the
 * changed class sharing settings to the server.
 */
public interface CustomISharingSettingListner {

    void saveMydataHiglightedNotetoDatabase(HighlightVO highlightVO, UserClassVO userClassVO,
                                            CustomMyDataFragment myDataFragment);

    void saveMydataHiglightedNotetoDatabase(HighlightVO highlightVO, UserClassVO userClassVO,
                                            CustomMyDataTabFragment myDataFragment);

    void syncUserForHighlightSettingService(ArrayList<IClass> classes, IServiceResponseListener responseListener);
}
