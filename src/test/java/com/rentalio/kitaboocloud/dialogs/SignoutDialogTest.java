/*
 * Checks the sign-out popup's whole path. A user is stored in the database and loaded into
 * UserController, and the popup is shown with a name. Its sign-out button closes it and opens an
 * alert, and confirming the alert clears the login and calls the listener. The login flag is
 * asserted true before the confirmation, so its later false value can only come from that click.
 */
package com.rentalio.kitaboocloud.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: sign out from the user popup, confirmed in its alert. */
@RunWith(RobolectricTestRunner.class)
public class SignoutDialogTest {

    @Test
    public void confirmedSignOutLogsTheUserOutAndTellsTheShelf() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserVO user = new UserVO();
        user.setUserID(501);
        user.setUserName("reader");
        user.setToken("token-501");
        // The user is put both in the database and in UserController, since the outcome is read
        // from the database's isCheckLogin.
        DBController.getInstance(activity).getManager().insertUser(user);
        UserController.getInstance(activity).fillUserVOFromResponse(user);

        // A one-element array lets the anonymous listener set a flag that the test method reads
        // after the click.
        final boolean[] signedOut = {false};
        SignoutDialog popup = new SignoutDialog(activity);
        popup.initView();
        popup.setOnSignOut(new SignoutDialog.SignOutListner() {
            @Override
            public void onSignOut() {
                signedOut[0] = true;
            }

            @Override
            public void onHelp() {
            }
        });
        View anchor = new View(activity);
        popup.setData(anchor, "Rita");
        assertTrue(popup.showHidePopup(anchor));

        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("Rita", ((TextView) window.getContentView().findViewById(R.id.txtusername)).getText().toString());
        window.getContentView().findViewById(R.id.btnsignout).performClick();
        assertFalse(popup.isShowing());

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_signout_title), shadowOf(alert).getTitle().toString());
        assertTrue(DBController.getInstance(activity).getManager().isCheckLogin());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the positive click posted, before the listener flag
        // and the login state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(signedOut[0]);
        assertFalse(DBController.getInstance(activity).getManager().isCheckLogin());
    }
}
