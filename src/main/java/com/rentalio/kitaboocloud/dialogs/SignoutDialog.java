/*
 * A drop-down popup offers sign-out, profile settings and help under a login button. initView must
 * run first, because it inflates the layout and creates the PopupWindow that setData,
 * showHidePopup and dismiss use. setData must run before showHidePopup, whose offset reads the
 * stored button's width. Sign-out closes the popup and asks for confirmation through a yes/no
 * alert with this object as callback; a positive answer logs the current user out in the database
 * and then calls onSignOut. Help closes the popup and calls onHelp, and profile settings starts
 * SettingActivity.
 */
package com.rentalio.kitaboocloud.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.enums.KitabooBookShelfType;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.SettingActivity;
import com.rentalio.kitaboocloud.controller.UserController;

public class SignoutDialog implements OnClickListener,
		OnDialogYesNoActionListner {

	private Context _mContext;
	private PopupWindow _signOutPopup;
	private View _mView;
	private Button _btnsignout;
	private Button _btnprofilesetting;

	private View _btnLogin;
	private TextView _txtusername;
	private SignOutListner _listner;
	private ImageView _imgPointer;
	private Button _btnHelp;
	private String selectedFilter;
	int widhth = 100;

	public SignoutDialog(Context context) {
		this._mContext = context;
	}

	public void setwidth(int _widhth) {
		this.widhth = _widhth;
	}

	public void setOnSignOut(SignOutListner _listner) {
		this._listner = _listner;

	}

	public void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) _mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._mView = layoutInflater.inflate(R.layout.userlogout_popup, null);
		// The popup is 262 dp wide in pixels: at density 2.0 that is 524 px.
		float scale = _mContext.getResources().getDisplayMetrics().density;

		_signOutPopup = new PopupWindow(_mView, (int) (262 * scale),
				LayoutParams.WRAP_CONTENT);
		_signOutPopup.setContentView(_mView);
		_txtusername = (TextView) _mView.findViewById(R.id.txtusername);
		_btnsignout = (Button) _mView.findViewById(R.id.btnsignout);
		_btnsignout.setBackgroundColor(_mContext.getResources().getColor(R.color.signOutButtonBackground));
		_btnsignout.setOnClickListener(this);

		_btnprofilesetting = (Button) _mView.findViewById(R.id.btnprofilesetting);
		_btnHelp = (Button)_mView.findViewById(R.id.btnhelp);
		_btnHelp.setBackgroundColor(_mContext.getResources().getColor(R.color.helpButtonButtonBackground));
		_imgPointer = (ImageView) _mView.findViewById(R.id.imgPointer);

		_btnHelp.setOnClickListener(this);
		_btnprofilesetting.setOnClickListener(this);
		// The profile button keeps VISIBLE only when the show_profile_setting flag is true,
		// otherwise it is GONE.
		_btnprofilesetting.setVisibility(isVisible(View.VISIBLE));
		_signOutPopup.setOutsideTouchable(true);
		_signOutPopup.setFocusable(true);
		_signOutPopup.setBackgroundDrawable(new BitmapDrawable());
		
		applySetting();
	}

	/**
	 * Modify Settings 
	 */
	private void applySetting(){
		boolean isHelpvisible = _mContext.getResources().getBoolean(R.bool.isHelpvisible);
		if(!isHelpvisible){
			_btnHelp.setVisibility(View.GONE);
		} 

		// This checks visibility after the flag step, so the bookshelf-type rule applies only when
		// help is shown; a MOBILE bookshelf greys the button to half alpha and disables it.
		if(_btnHelp.getVisibility() == View.VISIBLE){
			String bookShelfType = Utils.getSharedPreferenceStringValue(_mContext,"myPrefs",Constants.BOOKSHELF_TYPE, "");
			if(bookShelfType.equalsIgnoreCase(KitabooBookShelfType.MOBILE.toString())){
				_btnHelp.setEnabled(false);
				_btnHelp.setAlpha(0.5f);
			}else{
				_btnHelp.setEnabled(true);
				_btnHelp.setAlpha(1f);
			}
		}
	}
	private int isVisible(int i) {
		if(_mContext.getResources().getBoolean(R.bool.show_profile_setting))
			return i;
		return View.GONE;
	}

	public void setData(View view, String userName) {
		this._btnLogin = view;
		// Concatenating with "" shows a null userName as the text "null" instead of failing.
		this._txtusername.setText("" + userName);
	}

	/**
	 * Shows the popup as a drop-down, or dismisses it if already showing.
	 * 
	 * @param view
	 *            view of the button from which the popup is started.
	 * @return true if showing otherwise false.
	 */
	public boolean showHidePopup(View view) {

		if (_signOutPopup.isShowing()) {
			_signOutPopup.dismiss();
			return false;

		} else {
			float scale = _mContext.getResources().getDisplayMetrics().density;

			// The popup is shifted left by 252 dp less the login button's measured width, and up
			// by 10 dp. At density 2.0 with a 100 px button, xOff is 504 - 100 = 404, giving
			// offsets -404 and -20.
			int xOff = (int) (252 * scale) - _btnLogin.getMeasuredWidth();
			_signOutPopup.showAsDropDown(view, -xOff, (-(int) (10 * scale)));
			return true;
		}

	}

	public String getselectedItem() {
		return selectedFilter;
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnsignout) {
			// The popup closes before the confirmation alert appears, so the two are never shown
			// together.
			dismiss();
			DialogUtils.showYesNoAlert(v, _mContext,
					_mContext.getResources().getString(
							R.string.alert_signout_title),
					_mContext.getResources().getString(
							R.string.alert_signout_message),
					this);

		} else if (v.getId() == R.id.btnprofilesetting) {

			_mContext.startActivity(new Intent(_mContext, SettingActivity.class));

			dismiss();
		} else if (v.getId() == R.id.btnhelp) {
			dismiss();
			if(_listner!=null){
				_listner.onHelp();
			}
		}

	}

	/**
	 * Unlike isShowing, this has no null check and needs initView to have run.
	 */
	public void dismiss() {
		this._signOutPopup.dismiss();
	}

	public boolean isShowing() {
		if (this._signOutPopup != null) {

			return _signOutPopup.isShowing();
		} else {
			return false;
		}
	}

	public interface SignOutListner {
		public void onSignOut();

		public void onHelp();

	}

	@Override
	public void onPostiveClick(Object object) {
		// The user ID comes from the UserController's current user, so that user must be loaded
		// when sign-out is confirmed.
		DBController.getInstance(_mContext)
				.getManager()
				.logoutUserByID(
						UserController.getInstance(_mContext).getUserVO()
								.getUserID());
		if (this._listner != null) {

			_listner.onSignOut();
		}

	}

	/**
	 * Declining needs no action, as the popup was already dismissed before the alert opened.
	 */
	@Override
	public void onNegativeClick(Object object) {

	}

}
