/*
 * Collects an access code (or, for the "porto" client, an email address), styles the input panel
 * and Go button from the theme held by GlobalDataManager, and sends the entry to the Kitaboo
 * service adapter. A text watcher enables Go once the field holds any character, and Go or the
 * keyboard's Done key leads to clickOnGo. clickOnGo checks connectivity, disables the field and
 * button, and either matches the email pattern and calls registrationOfUser or calls
 * accessCodeValidator. The fragment is itself the response listener, so results arrive in
 * requestCompleted or requestErrorOccured. These open a registration screen, show toasts, or show
 * an inline error and re-enable input. mContext comes from onAttach, which the fragment lifecycle
 * runs before onCreateView reads it.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.NewRegistrationActivity;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.RegistrationActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.CustomProgressDialog;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.lang.reflect.Field;
import java.util.Map;

public class AccesscodeFragment extends Fragment implements IServiceResponseListener,View.OnClickListener,TextView.OnEditorActionListener{
    private EditText _edtaccesskey;
    private RelativeLayout accessidlayout;
    private TextView accesstext;
    private  TextView _acesscode_error;
    private Typeface mTypeface;
    private Button _btnGo;
    private CustomProgressDialog mDialog;
    private Context mContext;
    private NewLoginScreen.LoginListner _listner;
    private TextView redeemAccessCode;
    /**
     * Read only when the view is built: if it holds text then, that text is put back into the
     * field and the field takes focus.
     */
    private String mEditAccessText;
    private final String EMPTY = "";
    /**
     * Used as the LengthFilter cap, so the field accepts at most 255 characters; typing beyond
     * that is dropped by the filter.
     */
    private final int USER_NAME_CHARACTER_UPER_LIMIT = 255;
    private final String EMAIL_REGULAR_EXPRESSION = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Loaded while the view is built and read later for the colour of the inline access-code
     * error.
     */
    private UserSettingVO mUserSettingVO;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Picks the phone layout or the larger-screen layout; mContext is already set because
        // onAttach runs before this.
        if(Utils.isMobile(mContext)){
            rootView = inflater.inflate(R.layout.login_access_mobile,container,false);
        }else {
            rootView = inflater.inflate(R.layout.login_access,container,false);
        }

        // Keeps the soft keyboard from opening on its own when the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initviewforaccessFrag(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getView() is non-null here because onCreateView has already returned the root view.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(),0);
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initviewforaccessFrag(View rootView){
        mTypeface = Typefaces.get(mContext, mContext.getResources().getString(R.string.text_font_file));

        _edtaccesskey = (EditText) rootView.findViewById(R.id.edtaccesskey1);
        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
        _edtaccesskey.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        accessidlayout = (RelativeLayout) rootView.findViewById(R.id.accessidlayout);
        _btnGo = (Button)rootView.findViewById(R.id.btngo3);
        _acesscode_error = (TextView)rootView.findViewById(R.id.acesscode);

        // Cached now so requestErrorOccured can colour its message without fetching settings
        // again.
        mUserSettingVO =  UserController.getInstance(mContext).getUserSettings();

        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable to get the same rounded, themed button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            _btnGo.setBackground(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));
        } else {

            _btnGo.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getButtonColor()), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonColor())));

        }
        accesstext = (TextView) rootView.findViewById(R.id.accesstext);
        redeemAccessCode = (TextView) rootView.findViewById(R.id.txtRedeemCode);
        _btnGo.setOnClickListener(this);
        // Go starts disabled and half transparent; the text watcher switches it on with the first
        // typed character.
        _btnGo.setEnabled(false);
        _btnGo.setAlpha(0.5f);
        // Limits typed characters to the set in the string resource, then sets the email-address
        // input type.
        _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().getString(R.string.emailid_field_character_allowed)));
        _edtaccesskey.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        } else {
            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));
            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        }


        // For MaxrLength code
        InputFilter[] FilterArray = new InputFilter[1];
        // setFilters replaces the whole filter array, so this length cap is the only filter the
        // field keeps.
        FilterArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
        _edtaccesskey.setFilters(FilterArray);


        // Reaches TextView's private cursor-drawable field by reflection; if the field is missing
        // or cannot be set, the exception is swallowed and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(_edtaccesskey, R.drawable.cursor); // Applies the custom cursor drawable through reflection
        } catch (Exception e) {
        }

        // Listeners are attached before restored text is set below, so that setText already runs
        // the watcher and enables Go.
        setlistnerforaccessFrag();
        setClientConfigforaccessFrag();
        // Restores earlier text; for example, restoring "ABC" makes the watcher enable Go at full
        // opacity.
        if (mEditAccessText!=null && !mEditAccessText.isEmpty())
        {
            _edtaccesskey.setText(mEditAccessText);
            _edtaccesskey.setFocusable(true);
            _edtaccesskey.requestFocus();
        }

        // When the field already has focus here, the focused look is applied directly: white fill,
        // the theme's selected-panel stroke, 0.7 alpha and the animated label.
        if (_edtaccesskey.hasFocus()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));

            } else {
                accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputPanelSelected())));

            }
            accessidlayout.setAlpha(0.7f);
            accesstext.setVisibility(View.VISIBLE);
            Animation anim =
                    AnimationUtils.loadAnimation(mContext, R.anim.sequential);
            accesstext.startAnimation(anim);

        }

        // The field's editor actions go to this anonymous listener; on Done with non-empty text it
        // presses Go, which needs callOnClick from API 15, and returning false lets default Done
        // handling continue.
        _edtaccesskey.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!_edtaccesskey.getText().toString().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            _btnGo.callOnClick();
                        }
                    }
                }
                return false;
            }
        });


        // Final colours all come from the theme, so a missing or malformed colour string there
        // would make Color.parseColor throw while the view is built.
        _btnGo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getButtonTextColor()));
        redeemAccessCode.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getForgotPassword().getTitleTextColor()));

        _edtaccesskey.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getInputTextColorSelected()));
        _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
        accesstext.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));



    }

    private void setClientConfigforaccessFrag(){


        // Only the "porto" client gets this block; it applies the same key listener, input type
        // and 255-character filter again after the listeners are set.
        if(Utils.clientIDCheck(mContext).equals("porto"))
        {
            _edtaccesskey.setKeyListener(DigitsKeyListener.getInstance(mContext.getResources().getString(R.string.emailid_field_character_allowed)));
            _edtaccesskey.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            // For MaxrLength code
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(USER_NAME_CHARACTER_UPER_LIMIT);
            _edtaccesskey.setFilters(FilterArray);
        }

    }

    /**
     * Wires the text watcher that gates the Go button and the focus listener that switches the
     * panel between its focused and idle looks.
     */
    private void setlistnerforaccessFrag(){
        _edtaccesskey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the server's access-code error, so a stale message never stays
                // next to new input.
                _acesscode_error.setVisibility(View.INVISIBLE);

                // Enabled state follows the raw length: deleting the last character disables Go
                // again, and typing clears any local error set by clickOnGo.
                if (s.length() > 0) {
                    _btnGo.setEnabled(true);
                    _btnGo.setAlpha(1f);
                    _edtaccesskey.setError(null);

                } else {
                    _btnGo.setEnabled(false);
                    _btnGo.setAlpha(0.5f);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        _edtaccesskey.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the hint is cleared and the panel turns white; the animated
                // label appears only while the field is empty, taking the hint's place.
                if (b){
                    accesstext.setVisibility(View.INVISIBLE);
                    _acesscode_error.setVisibility(View.INVISIBLE);
                    _edtaccesskey.setHint("");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));

                    } else {
                        accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));

                    }
                    accessidlayout.setAlpha(0.7f);

                    if (_edtaccesskey.getText().toString().isEmpty()) {
                        accesstext.setVisibility(View.VISIBLE);
                        Animation anim =
                                AnimationUtils.loadAnimation(mContext, R.anim.sequential);
                        accesstext.startAnimation(anim);

                    }



                } else {

                    // On losing focus the keyboard is hidden; the getView() check skips this once
                    // the view has been destroyed.
                    if (getView() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
                    }

                    // Non-empty text keeps the white panel; empty text restores the hint, the grey
                    // panel and hint colour, and stops and hides the label.
                    if (!_edtaccesskey.getText().toString().isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            accessidlayout.setBackground(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));

                        } else {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#ffffff")));

                        }
                        accessidlayout.setAlpha(0.7f);
                    } else {
                        _edtaccesskey.setHint(getResources().getString(R.string.hint_access));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));

                            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
                        } else {
                            accessidlayout.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#999999"), new float[]{20, 20, 20, 20, 20, 20, 20, 20}, 2, Color.parseColor("#999999")));

                            _edtaccesskey.setHintTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getLogin().getLoginScreen().getHintTextColor()));
                        }
                        accesstext.clearAnimation();
                        accesstext.setVisibility(View.INVISIBLE);

                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the Go button id is handled; other views that share this listener do nothing.
        switch (view.getId()) {

            case R.id.btngo3:
                // Hides the keyboard before the request so it does not cover toasts or the next
                // screen.
                com.rentalio.kitaboocloud.utils.Utils.hideKeyboard(mContext, _edtaccesskey);
                clickOnGo();
                break;
        }
    }

    /**
     * Order matters: network check first, then a trimmed-empty check, then input is locked before
     * any request. Text of only spaces enables Go through the watcher, but its trimmed length is
     * 0, so it gets the empty-code error instead.
     */
    private void clickOnGo() {
        if (com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(mContext)) {

            if (_edtaccesskey.getText().toString().trim().length() != 0) {
                // Both are disabled to block repeat submissions; the field is re-enabled in
                // requestErrorOccured, and the button through invalidAccesscode or the watcher's
                // next edit.
                _btnGo.setEnabled(false);
                _edtaccesskey.setEnabled(false);

                if (Utils.clientIDCheck(mContext).equals("porto")) {

                    // A matching email registers a user with only the trimmed email filled and
                    // every other argument EMPTY; this fragment receives the result.
                    if (_edtaccesskey.getText().toString().matches(EMAIL_REGULAR_EXPRESSION)) {
                        KitabooServiceAPI.getObject().getServiceAdapter().registrationOfUser(EMPTY, _edtaccesskey.getText().toString().trim(),EMPTY,EMPTY,EMPTY,EMPTY, this);

                    } else {
                        // A non-matching email never reaches the service, so field and button are
                        // re-enabled right away for correction.
                        DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.alert_invalid_porto_email),
                                Toast.LENGTH_SHORT,Gravity.CENTER);
                        _btnGo.setEnabled(true);
                        _edtaccesskey.setEnabled(true);

                    }
                } else {
                    callserviceforaccess();
                }
            } else {
                _edtaccesskey.setError(mContext.getResources().getString(R.string.alert_empty_accesscode));
                _edtaccesskey.requestFocus();
            }
        } else {
            // No request is made offline; the toast explains why, and the field, never disabled on
            // this path, stays editable.
            _btnGo.setEnabled(true);
            DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.network_not_available_msg),
                    Toast.LENGTH_SHORT,Gravity.CENTER);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Handles Done only for this field and returns true so the action counts as consumed.
        if (i == EditorInfo.IME_ACTION_DONE && textView == _edtaccesskey) {
            clickOnGo();
        }
        return true;
    }

    private void callserviceforaccess() {
        // Sends the trimmed code with EMPTY as the second argument; the reply comes back through
        // requestCompleted or requestErrorOccured.
        KitabooServiceAPI.getObject().getServiceAdapter().accessCodeValidator(_edtaccesskey.getText().toString().trim(), EMPTY, this);
    }

    @Override
    public void requestCompleted(IServiceResponse serviceResponse) {

        // Responses are told apart by request type, since access-code checks and porto
        // registrations share this one listener.
        if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {

            AccessCodeServiceResponse userDataVO = (AccessCodeServiceResponse) serviceResponse;
            if (userDataVO.isSuccess()) {
                // The LoginScreen_V2 boolean resource selects which registration screen opens;
                // both get isFromSignUp false and the trimmed code under "accesscode", and the
                // hosting activity is finished. A response that is not successful changes nothing
                // here.
                boolean isLoginScreenV2Supported = mContext.getResources().getBoolean(R.bool.LoginScreen_V2);
                if(isLoginScreenV2Supported){
                    Intent registration = new Intent(mContext, NewRegistrationActivity.class);
                    registration.putExtra("isFromSignUp",false);
                    registration.putExtra("accesscode",_edtaccesskey.getText().toString().trim());
                    startActivity(registration);
                    registration.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().finish();
                }else {
                    Intent registration = new Intent(mContext, RegistrationActivity.class);
                    registration.putExtra("isFromSignUp",false);
                    registration.putExtra("accesscode",_edtaccesskey.getText().toString().trim());
                    startActivity(registration);
                    registration.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().finish();
                }
            }
        }else if (serviceResponse.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)){
            // A successful porto registration only shows a long confirmation toast.
            RegistrationServiceResponse registrationServiceResponse = (RegistrationServiceResponse) serviceResponse;
            if (registrationServiceResponse.isSuccess()){
             DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.porto_registration_success),
                        Toast.LENGTH_LONG,Gravity.CENTER);
            }
        }



    }


    @Override
    public void requestErrorOccured(ServiceException error) {
        // The field is re-enabled before any other step, so each error path leaves it editable.
        _edtaccesskey.setEnabled(true);
        if (error != null) {

            if (error.getResponseRequestType().equals(Constants.SERVICETYPES.ACCESSCODEREQUEST)) {

                // The inline message is shown only when the error carries a non-empty
                // invalid-field map; its text is a fixed resource and its colour comes from the
                // cached user settings.
                if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> pair = error.getInvalidFields().entrySet().iterator().next();
                    _acesscode_error.setText(mContext.getResources().getString(R.string.server_accesscode_invalid_msg));
                    _acesscode_error.setTextColor(Color.parseColor(mUserSettingVO.getLoginForgotPasswordColor()));
                    _acesscode_error.setVisibility(View.VISIBLE);
                }
            } else if (error.getResponseRequestType().equals(Constants.SERVICETYPES.REGISTRATIONREQUEST)){

                if (error.getInvalidFields() != null && !error.getInvalidFields().isEmpty()) {
                    Map.Entry<String, Integer> pair = error.getInvalidFields().entrySet().iterator().next();
                    // The first map entry's integer is turned into a readable message by
                    // Utils.getMessageForError.
                    DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,pair.getValue()),Toast.LENGTH_LONG,Gravity.CENTER);
                }
                // Runs for each registration error, with or without the map, so the field shakes,
                // takes focus and Go is usable again.
                invalidAccesscode();
            }


        } else {
            // A null error closes any progress dialog and shows the generic message that
            // Utils.getMessageForError gives for code 400.
            dismissProgress();
            DialogUtils.displayToast(mContext,Utils.getMessageForError(mContext,400),Toast.LENGTH_LONG,Gravity.CENTER);
        }
    }

   /**
    * Signals a rejected entry: shakes the field, moves focus back to it and re-enables Go so the
    * user can retry.
    */
   private void invalidAccesscode(){

       Animation errorshake = AnimationUtils.loadAnimation(mContext, R.anim.shakefordialog);
       _edtaccesskey.startAnimation(errorshake);
       _edtaccesskey.requestFocus();

       _btnGo.setEnabled(true);

   }

    private void dismissProgress() {
        // The null check lets this run even when no progress dialog was ever created.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
