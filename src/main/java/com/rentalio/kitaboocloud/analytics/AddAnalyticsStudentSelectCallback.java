package com.rentalio.kitaboocloud.analytics;

import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;

/**
 * Told which statistics to show once a class or a student is picked in the student sheet.
 * isAllStudent: the class as a whole (analyticsDataVo is the class row); isUserClicked: a student
 * was picked, so the screen fetches the class again and shows that student's row.
 */
public interface AddAnalyticsStudentSelectCallback {
    void onStudentSelected(String profileImage, AnalyticsDataVo analyticsDataVo, IClass iclass, boolean isAllStudent,
            boolean isUserClicked);
}
