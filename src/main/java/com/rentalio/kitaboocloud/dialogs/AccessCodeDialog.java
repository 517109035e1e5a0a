/*
 * Dialog that takes an access code, or an ISBN code when is_Oup_client is set, validates it
 * through the service adapter and, on success, stores the user's categories and opens the
 * bookshelf. The dialog is its own click and service listener. clickOnSubmit sends the validation,
 * requestCompleted chains a successful validation into fetchCategory and the category answer into
 * starting BookShelfActivity, and requestErrorOccured shows an error, refreshes the token and
 * retries, or raises the session-expired alert. The go button is disabled while the field is empty
 * and whenever a request is sent.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.IsbnCodeServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class AccessCodeDialog extends Dialog implements View.OnClickListener,
		IServiceResponseListener {
	/**
	 * Only the (Context, int) constructor sets this and builds the views that every handler below
	 * uses.
	 */
	private Context _context;
	private TextView _btnGo;

	TextView _txtCancel;
	private TextView tvCancel, tvSubmit;
	private EditText _edtAccessCode;
	private RelativeLayout _accesskeylayout;
	private LinearLayout _accessCodeContainer, _accessLayout;
	private View etLine;
	private TextView mClose;
	private ImageView _imgLogo;
	private TextView _tv_access_info;

	// Strips whitespace from entered text
	InputFilter filter = new InputFilter() {
		boolean canEnterSpace = false;

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (_edtAccessCode.getText().toString().equals("")) {
				canEnterSpace = false;
			}
			StringBuilder builder = new StringBuilder();
			for (int i = start; i < end; i++) {
				char currentChar = source.charAt(i);
				if (!Character.isWhitespace(currentChar)) {
					builder.append(currentChar);
				}
			}
			return builder.toString();
		}
	};

	/**
	 * Leaves _context null and inflates no layout, so none of the view fields are set.
	 */
	public AccessCodeDialog(Context context) {
		super(context);
	}

	/**
	 * initView must run before the watcher is attached, because the watcher touches _edtAccessCode
	 * and _btnGo.
	 */
	public AccessCodeDialog(Context context, int theme) {
		super(context, theme);
		this._context = context;
		setContentView(R.layout.accesscodedialog);
		getWindow().setBackgroundDrawable(
				Utils.getRectAngleDrawable(Color.parseColor("#f1f1f1"),
						new float[] { 10, 10, 10, 10, 10, 10, 10, 10 }, 2,
						Color.parseColor("#ccffffff")));
		initView();

		_edtAccessCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Go is enabled at full opacity only while there is text, and typing clears any
				// earlier inline error. Empty text disables it at half opacity.
				if (s.length() > 0) {
					_btnGo.setEnabled(true);
					_btnGo.setAlpha(1f);
					_edtAccessCode.setError(null);
				} else {
					_btnGo.setEnabled(false);
					_btnGo.setAlpha(0.5f);

				}
				// A leading space wipes the field, so the code can never start with a space.
				// setText re-enters this watcher with empty text, which keeps go disabled.
				if (s.length() > 0
						&& s.subSequence(0, 1).toString()
								.equalsIgnoreCase(" ")) {
					_btnGo.setEnabled(false);
					_btnGo.setAlpha(0.5f);
					_edtAccessCode.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	

	/**
	 * Finds every view the handlers need and styles go as a disabled icon button in the user's
	 * login colour. It then routes cancel, submit and go to onClick, sizes the dialog and loads
	 * the logo.
	 */
	private void initView() {
		Typeface typeface = Typefaces.get(getContext(), getContext()
				.getResources().getString(R.string.kitabooreader_font_file_name));
		_edtAccessCode = (EditText) findViewById(R.id.accesscodeedt);
		_accessCodeContainer = (LinearLayout) findViewById(R.id.accessCodeContainer);
		_accesskeylayout = (RelativeLayout) findViewById(R.id.accesskeylayout);
		_tv_access_info=(TextView)findViewById(R.id.tv_access_info);
		// ISBN clients get ISBN wording in the info label and the hint; the rest of the dialog is
		// shared.
		if(_context.getResources().getBoolean(R.bool.is_Oup_client)){
			_tv_access_info.setText(_context.getResources().getString(R.string.isbn_code_info));
			_edtAccessCode.setHint(_context.getResources().getString(R.string.dialog_login_edit_isbn_code));
		}
		// SRC_ATOP tints the existing background drawable with the shelf colour rather than
		// replacing it.
		_accesskeylayout.getBackground().setColorFilter(
				ShelfUIConstants.SHELF_ACCESS_CODE_BACKGROUND_COLOR,
				PorterDuff.Mode.SRC_ATOP);
		_btnGo = (TextView) findViewById(R.id.btngo);
		_btnGo.setAllCaps(false);

		_btnGo.setTypeface(typeface);
		_btnGo.setAllCaps(false);
		_btnGo.setText(ShelfUIConstants.SHELF_GO_IC_ENABLE_TEXT);
		_btnGo.setTextColor(Color.parseColor(UserController.getInstance(_context).getUserSettings().getLoginButtonBackground()));
		_btnGo.setEnabled(false);
		_btnGo.setAlpha(0.5f);
		_btnGo.setOnClickListener(this);

		_accessLayout = (LinearLayout) findViewById(R.id.accesscode_dailog);
		_imgLogo = (ImageView) findViewById(R.id.imglogo);
		etLine = (View) findViewById(R.id.et_line);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvCancel.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		_btnGo.setOnClickListener(this);
		tvCancel.setTextColor(Color.parseColor("#000000"));
		tvSubmit.setTextColor(Color.parseColor("#1996ca"));
		etLine.setBackgroundColor(Color.parseColor("#707070"));
		_edtAccessCode.setBackgroundDrawable(null);

		setParams();
		setBookShelfLogo();
	}

	/**
	 * @description : This function will set bookshelf client logo
	 */
	private void setBookShelfLogo() {

		try {
			// With isLogoConstant set, the bundled logo is used. Otherwise a per-user PNG in the
			// thumbnail cache is tried, with the bundled logo as fallback when the file is absent.
			if (_context.getResources().getBoolean(R.bool.isLogoConstant)) {
				_imgLogo.setImageResource(R.drawable.logo);
			} else {
				// This writes the per-user path into the static Constants.CLIENT_LOGO_PATH, so
				// every later reader of that field sees the current user's path.
				Constants.CLIENT_LOGO_PATH = Constants.ALLBOOKROOTPATH
						+ "thumbnailcache"
						+ File.separator
						+ Constants.CLIENT_LOGO_PATH_PREFIX
						+ UserController.getInstance(_context).getUserVO()
								.getUserID() + ".png";

				File clientLogo = new File(Constants.CLIENT_LOGO_PATH);
				if (clientLogo.exists()) {
					_imgLogo.setImageBitmap(BitmapFactory.decodeFile(clientLogo
							.getAbsolutePath()));
				} else {
					_imgLogo.setImageResource(R.drawable.logo);
				}
			}
		} catch (Exception e) {
			// Failures are swallowed so the dialog still opens; the stack trace is printed only
			// when debugging is enabled.
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resizes the dialog only for MOBILE shelves, or for BOOK_COLLECTION shelves when the user
	 * agent contains "Mobile"; all other shelves keep the layout's size. The width is widthPixels
	 * minus 48 in portrait and heightPixels minus 48 in landscape, so a 1080-pixel-wide portrait
	 * screen gives 1032.
	 */
	public void setParams() {
		// A throwaway WebView is created only to read the default user agent string.
		WebView webViewdummy = new WebView(_context);
		String bookUseagent = webViewdummy.getSettings().getUserAgentString();
		if (bookUseagent.contains("Mobile")) {
		}
		// An unset preference returns the default, which matches neither shelf type, so no
		// resizing happens.
		String bookShelfType = Utils.getSharedPreferenceStringValue(_context,
				"myPrefs", Constants.BOOKSHELF_TYPE, "");

		if (bookShelfType
				.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())) {
			ViewGroup.LayoutParams params = _accessLayout.getLayoutParams();

			if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = _context.getResources().getDisplayMetrics().widthPixels - 48;
			} else {
				params.width = _context.getResources().getDisplayMetrics().heightPixels - 48;
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_accessLayout.setLayoutParams(params);
		} else if (bookUseagent.contains("Mobile")
				&& bookShelfType.equalsIgnoreCase(KitabooBookShelfType.BOOK_COLLECTION.toString())) {
			ViewGroup.LayoutParams params = _accessLayout.getLayoutParams();

			if (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = _context.getResources().getDisplayMetrics().widthPixels - 48;
			} else {
				params.width = _context.getResources().getDisplayMetrics().heightPixels - 48;
			}
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			_accessLayout.setLayoutParams(params);
		}
	}

	AccessCodeListner _callback;

	public void setListner(AccessCodeListner call) {
		this._callback = call;
	}

	/**
	 * Submit and the go icon both run clickOnSubmit; cancel only dismisses the dialog.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_submit:
			clickOnSubmit();
			break;
		case R.id.tv_cancel:
			this.dismiss();
			break;
		case R.id.btngo:
			clickOnSubmit();
			break;
		default:
			break;
		}
	}

	/**
	 * Empty input shows an inline error and focuses the field. With no connection it shows a toast
	 * and re-enables go. Otherwise it disables go and sends the validation with the user's token,
	 * and the answer arrives in requestCompleted or requestErrorOccured.
	 */
	private void clickOnSubmit() {
		if (_edtAccessCode.getText().length() != 0) {
			if (com.rentalio.kitaboocloud.utils.Utils
					.checkInternetConnection(_context)) {
				_btnGo.setEnabled(false);
				if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
					// The ISBN path sends the trimmed text, while the access-code path sends the
					// text exactly as typed.
					KitabooServiceAPI
							.getObject()
							.getServiceAdapter()
							.isbnCodeValidator(
									_edtAccessCode.getText().toString().trim(),
									UserController.getInstance(_context)
											.getUserVO().getToken(),
									AccessCodeDialog.this);
				}else{
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.accessCodeValidator(
								_edtAccessCode.getText().toString(),
								UserController.getInstance(_context)
										.getUserVO().getToken(),
								AccessCodeDialog.this);}
			} else {
				_btnGo.setEnabled(true);
				DialogUtils.displayToast(_context, _context.getResources()
						.getString(R.string.network_error), Toast.LENGTH_LONG,
						Gravity.CENTER);
			}
		} else {
			_edtAccessCode.setError(_context.getResources().getString(
					R.string.alert_empty_accesscode));
			_edtAccessCode.requestFocus();
		}
	}

	public interface AccessCodeListner {
		public void onAcccessCodeSuccess(String accessCode);
	}

	/**
	 * Dispatches on the request type, so this one listener drives the whole chain. A token refresh
	 * leads to a repeated validation, a validation success leads to fetchCategory, and a category
	 * success leads to the bookshelf.
	 */
	@Override
	public void requestCompleted(IServiceResponse response) {
		if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
			// The refreshed user is saved to the database, then the same validation as
			// clickOnSubmit is resent with the text still in the field.
			RefreshUserTokenResponse refreshUserTokenResponse = ((RefreshUserTokenResponse) response);
			DBController.getInstance(_context).getManager()
					.updateUserToken(refreshUserTokenResponse.getUserVO());
			if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.isbnCodeValidator(
								_edtAccessCode.getText().toString().trim(),
								UserController.getInstance(_context)
										.getUserVO().getToken(),
								AccessCodeDialog.this);
			} else {
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.accessCodeValidator(
								_edtAccessCode.getText().toString(),
								UserController.getInstance(_context)
										.getUserVO().getToken(),
								AccessCodeDialog.this);
			}
		} else if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.ACCESSCODEREQUEST)) {
			// Only a successful response continues. Both preference flags are cleared before
			// categories are fetched for the user.
			if (((AccessCodeServiceResponse) response).isSuccess()) {
				Utils.insertSharedPreferenceBooleanValue(_context,
						"sessionErrorOccurForBookListService", false);
				Utils.insertSharedPreferenceBooleanValue(_context,
						"getFirstBunchOfBooksForEachCat", false);
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.fetchCategory(
								UserController.getInstance(_context)
										.getUserVO().getToken(),
								AccessCodeDialog.this);
				// The dialog is dismissed right after fetchCategory is sent. This object stays the
				// listener, so the category answer is still handled in this method.
				dismiss();
			}
		} else if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.ISBNCODE_REQUEST)) {
			// Same sequence as the access-code branch, used for ISBN clients.
			if (((IsbnCodeServiceResponse) response).isSuccess()) {
				Utils.insertSharedPreferenceBooleanValue(_context,
						"sessionErrorOccurForBookListService", false);
				Utils.insertSharedPreferenceBooleanValue(_context,
						"getFirstBunchOfBooksForEachCat", false);
				KitabooServiceAPI
						.getObject()
						.getServiceAdapter()
						.fetchCategory(
								UserController.getInstance(_context)
										.getUserVO().getToken(),
								AccessCodeDialog.this);
				dismiss();
			}
		} else if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.REFRESH_BOOKLIST)) {
			if (response.getResponseRequestType().equals(
					Constants.SERVICETYPES.REFRESH_BOOKLIST)) {
				RefreshBookListResponse bookListServiceResponse = ((RefreshBookListResponse) response);
				ArrayList<IBook> bookList = bookListServiceResponse
						.getmBookArrayList();
				// Books are stored only when the list is non-empty: first as recently viewed, then
				// mapped to the current user.
				if (bookList.size() > 0) {
					DBController
							.getInstance(_context)
							.getManager()
							.insertRecentlyViewedBooks(bookList);
					DBController
							.getInstance(_context)
							.getManager()
							.insertUserBookMapping(
									UserController.getInstance(_context)
											.getUserVO().getUserID(), bookList,
									true);
				}
			}
		} else if (response.getResponseRequestType().equals(
				Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST)) {
			Intent intent = null;
			FetchCategoryResponse fetchCategoryResponse = ((FetchCategoryResponse) response);
			// On success the categories are saved for the user, the bookshelf intent is built with
			// the user object as extras, and FROM_ACCESS_CODE is stored as true.
			if (fetchCategoryResponse.isSuccess()) {
				Utils.insertSharedPreferenceBooleanValue(_context,
						"isFetchBookListRequestCalled", false);
				ArrayList<UserCategoryVO> userCategoryVOList = (ArrayList<UserCategoryVO>) fetchCategoryResponse
						.getCategoryObjList();
				DBController
						.getInstance(_context)
						.getManager()
						.insertCategories(
								userCategoryVOList,
								UserController.getInstance(_context)
										.getUserVO().getUserID(), "");

				intent = new Intent(_context, BookShelfActivity.class);
				intent.putExtra(Constants.FROM_CUSTUME_USER,
						UserController.getInstance(_context).getUserVO());
				intent.putExtra(Constants.CUSTOME_BOOK_ID,
						UserController.getInstance(_context).getUserVO());
				Utils.insertSharedPreferenceBooleanValue(_context,
						Constants.FROM_ACCESS_CODE, true);
			}
			// REORDER_TO_FRONT brings an existing bookshelf activity forward instead of stacking
			// another copy.
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				_context.startActivity(intent);
			}
			// The dialog closes and the success toast shows in both outcomes. When the fetch was
			// unsuccessful, intent stays null and no activity starts.
			dismiss();
			DialogUtils.displayToast(_context, getContext().getResources()
					.getString(R.string.access_code_success),
					Toast.LENGTH_LONG, Gravity.CENTER);
		}

	}

	/**
	 * Only the first invalid-field entry is examined. A session-expiry code shows the logout alert
	 * when auto log-off is on. Otherwise it triggers a token refresh and retry, but never in
	 * answer to a failed refresh itself. Any other code shows an error toast and re-enables go.
	 */
	@Override
	public void requestErrorOccured(ServiceException se) {
		String messageForError = _context.getResources()
				.getString(R.string.alert_invalid_accesscode).toString().trim();
		String messageForError1 = _context.getResources()
				.getString(R.string.alert_invalid_isbncode).toString().trim();
		if (se != null) {
			// An exception without invalid fields falls through every branch and shows nothing.
			if (se.getInvalidFields() != null && !se.getInvalidFields().isEmpty()) {
				Map.Entry<String, Integer> entry = se.getInvalidFields()
						.entrySet().iterator().next();
				if (UserController.getInstance(_context).getUserSettings()
						.getIsAutoLogOffEnabled()
						&& entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
					showSessionExpiredAlert();
				} else {
					if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
							&& !se.getResponseRequestType()
									.equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
						KitabooServiceAPI
								.getObject()
								.getServiceAdapter()
								.refreshUserToken(
										UserController
												.getInstance(_context)
												.getUserVO().getToken(),
										se.getResponseRequestType()
												.toString(),
										AccessCodeDialog.this);
					} else {
						// The message mapped for the code replaces the default only for non-ISBN
						// clients; ISBN clients always see the ISBN text.
						if (!TextUtils.isEmpty(Utils
								.getMessageForError(getContext(),
										entry.getValue()))) {
							messageForError = Utils.getMessageForError(
									getContext(), entry.getValue());
						}
						if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
							DialogUtils.displayToast(_context,messageForError1, Toast.LENGTH_SHORT,
									Gravity.CENTER);		
						} else {
							DialogUtils.displayToast(_context,messageForError, Toast.LENGTH_SHORT,
									Gravity.CENTER);
						}
						_btnGo.setEnabled(true);
					}
				}
			}
		} else {
			// With no exception object, only the generic toast is shown and go keeps its current
			// state.
			if (_context.getResources().getBoolean(R.bool.is_Oup_client)) {
				DialogUtils.displayToast(_context,messageForError1, Toast.LENGTH_SHORT,
						Gravity.CENTER);		
			} else {
				DialogUtils.displayToast(_context,messageForError, Toast.LENGTH_SHORT,
						Gravity.CENTER);
			}
		}
	}

	/**
	 * @description : This function will show Session expired alert.
	 */
	public void showSessionExpiredAlert() {
		View button = new View(_context);

		// OK calls logoutUserByID for the current user and then starts the launcher activity.
		OnDialogOkActionListner listner = new OnDialogOkActionListner() {

			@Override
			public void onOKClick(View view) {
				DBController
						.getInstance(_context)
						.getManager()
						.logoutUserByID(
								UserController.getInstance(_context)
										.getUserVO().getUserID());
				Utils.startLauncherActivity(_context);
			}
		};

		DialogUtils.showOKAlert(button, 1, _context, _context.getResources()
				.getString(R.string.alert_title), _context.getResources()
				.getString(R.string.alert_session_expired), listner);
	}
}
