/*
 * Checks changing the password from SettingActivity against StubServer. Before each test the user
 * signs in over KitabooServiceAPI with OLD, is stored in the database and UserController, and
 * SettingActivity is built. Each test then fills in and submits the change-password dialog. After
 * each test, restorePassword sets the server's password back to OLD if NEW is accepted, so a
 * change made by one test is undone before the next. Result and login turn the adapter's callback
 * calls into a blocking call used by all three phases.
 */
package com.rentalio.kitaboocloud.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SettingActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.StubServer;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 8: change the password from the account settings, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordPreferencesTest {

    private static final String USER = "student";
    private static final String OLD = "student123";
    private static final String NEW = "student4567";

    private Context mContext;
    private SettingActivity mActivity;

    /**
     * Keeps whichever callback fires; a successful call leaves error null, a failed one leaves
     * response null.
     */
    private static class Result implements IServiceResponseListener {
        IServiceResponse response;
        ServiceException error;

        @Override
        public void requestCompleted(IServiceResponse response) {
            this.response = response;
        }

        @Override
        public void requestErrorOccured(ServiceException exception) {
            error = exception;
        }

        Result await() throws InterruptedException {
            // Runs StubServer.idleUntil until either callback has arrived, so callers can read the
            // fields right after.
            StubServer.idleUntil(() -> response != null || error != null);
            return this;
        }
    }

    /**
     * Signs in as USER with the given password; the tests treat a non-null response as proof that
     * the server accepts that password.
     */
    private static Result login(String password) throws Exception {
        Result result = new Result();
        KitabooServiceAPI.getObject().getServiceAdapter().login(USER, password, result);
        return result.await();
    }

    @Before
    public void signIn() throws Exception {
        StubServer.start();
        mContext = RuntimeEnvironment.getApplication();
        KitabooServiceAPI.getObject().init(mContext, mContext.getString(R.string.server_pointing),
                mContext.getString(R.string.clientid));
        // The cast expects the login to succeed; if it fails, response is null and the next line
        // throws, failing setup.
        LoginResponse login = (LoginResponse) login(OLD).response;
        UserVO user = new UserVO();
        user.setUserID(login.getUserid());
        user.setUserName(USER);
        user.setUserPassword(OLD);
        user.setToken(login.getToken());
        // The database copy is what the success test later reads back to check the stored
        // password.
        DBController.getInstance(mContext).getManager().insertUser(user);
        UserController.getInstance(mContext).fillUserVOFromResponse(user);
        mActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void restorePassword() throws Exception {
        // A NEW sign-in only works if a test changed the password; otherwise nothing is changed
        // back.
        Result relogin = login(NEW);
        if (relogin.response != null) {
            Result back = new Result();
            KitabooServiceAPI.getObject().getServiceAdapter().changePasswordOfUser(
                    ((LoginResponse) relogin.response).getToken(), USER, NEW, OLD, back);
            back.await();
        }
    }

    private AlertDialog openDialog(String old, String newPassword, String confirm) {
        ChangePasswordPreferences preference = (ChangePasswordPreferences) mActivity.findPreference("change_password");
        // Clicking list item 0 opens the dialog, so the change_password preference must be the
        // first row.
        shadowOf(mActivity.getListView()).performItemClick(0);
        AlertDialog dialog = (AlertDialog) preference.getDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(newPassword);
        ((EditText) dialog.findViewById(R.id.password_confirm)).setText(confirm);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void newPasswordIsSentKeptAndUsableForSignIn() throws Exception {
        openDialog(OLD, NEW, NEW);
        String done = mContext.getString(R.string.toast_rest_password_success);
        // The success toast only appears after the server's reply, so wait for its text rather
        // than idling once.
        StubServer.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals(NEW, DBController.getInstance(mContext).getManager().getLogInUserVO().getPassword());
        assertNotNull(login(NEW).response);
    }

    @Test
    public void wrongCurrentPasswordIsShownAndNothingIsSent() throws Exception {
        AlertDialog dialog = openDialog("not-my-password", NEW, NEW);

        EditText old = dialog.findViewById(R.id.old_password);
        assertEquals(mContext.getString(R.string.wrong_password), old.getError().toString());
        assertTrue(dialog.isShowing());
        // NEW is still refused, so the server's password was not changed.
        assertNull(login(NEW).response);
    }
}
