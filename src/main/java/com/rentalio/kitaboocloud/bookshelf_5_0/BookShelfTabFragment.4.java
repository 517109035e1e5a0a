package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.kitaboo.constants.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboo.views.CircleImageView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.bookshelf.BaseViewStubFragment;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryExpandableAdapter;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.listener.PopUpVisibilityListener;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.views.BookshelfEditSerach;
import com.rentalio.kitaboocloud.views.DrawableClickListener;
import com.rentalio.kitaboocloud.views.ProfileSetting;
import com.rentalio.services.listener.IServiceResponseListener;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookShelfTabFragment extends BaseViewStubFragment implements PopUpVisibilityListener,
		DrawableClickListener, View.OnClickListener, TextView.OnEditorActionListener,
		SwipeRefreshLayout.OnRefreshListener, IServiceResponseListener, AbsListView.OnScrollListener {
	
	
	private DrawerLayout mDrawerLayout;
	private ExpandableListView mExpandedList;
	private BookCollectionCategoryExpandableAdapter mCategoryExpandableAdapter;

	private Button mcircleImageView1, mBtnSignout, mRefreshButton, mBtnSearch,
			mBtnLoginAndAccessCode;
	private CircleImageView mUserProfilePic;
	private RelativeLayout mainHeaderPopUp;
	private PopupWindow mSignOutShowPopup;
	private TextView mTxtviewUserName,mTxtRedeemCode;
	
	private TextView mSettingIcon;
	private Typeface customTypeFace;
	private UserSettingVO mUserSettingVO;
	private BookshelfEditSerach mSearchBox;
	private RelativeLayout mEditSearchLayout;
	private boolean ignoreUpdateShelf=false;
	public boolean mIsLogin = false;
	private static String mSearchText = "";
	
	protected boolean isBookshelfRefreshing=false;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (v == mcircleImageView1) {

			mcircleImageView1.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
					.parseColor(UserController.getInstance(getContext())
							.getUserSettings().get_reader_icon_color()),
					new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 3, Color
							.parseColor(UserController
									.getInstance(getContext())
									.getUserSettings().get_reader_icon_color())));
			mcircleImageView1.setTextColor(Color.WHITE);
			mDrawerLayout.closeDrawers();
			if (mSearchBox.getVisibility() == View.VISIBLE) {

				mSearchBox.setVisibility(View.GONE);
				mBtnSearch.setBackgroundColor(0);
				mBtnSearch
						.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor()));
			}
			
			// A showing popup is dismissed and dropped, so the profile button toggles it; a null
			// or hidden popup is rebuilt from scratch each time.
			if (mSignOutShowPopup != null)
			{
				if(mSignOutShowPopup.isShowing())
				{
					mSignOutShowPopup.dismiss();
					mSignOutShowPopup =null;
				}
				else
				{
					showProfileView(v);
				}
			}
			else
			{
				showProfileView(v);
			}
			
		} else if (v == mRefreshButton) {

			if (Utils.isOnline(getContext())) {
				// The refresh button stays disabled and dimmed until the refresh flow turns it
				// back on; repeated taps cannot start overlapping updates.
				mRefreshButton.setEnabled(false); 
				mRefreshButton.setAlpha(0.5f);
				updatebookShelf(true);
			} else {

				DialogUtils.displayToast(getContext(), getResources()
						.getString(R.string.network_not_available_msg),
						Toast.LENGTH_SHORT,
						17);

			}

		} else if (v == mBtnSearch) {
			// A result of 0 from isVisible(0) is taken to mean the drawer is open, so it is closed
			// before the search box appears.
			int isShow = isVisible(0);
			if (isShow == 0)
				mDrawerLayout.closeDrawers();
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing()) {
				mSignOutShowPopup.dismiss();
			}
			if (mSearchBox.getVisibility() == View.VISIBLE) {
				 // Closing the search with an empty query restores the full shelf and hides any
				 // open collection preview; a non-empty query is left applied.
				 if (mSearchText.isEmpty()) {
						onShelfUpdatedDelegate();
						mCategoryExpandableAdapter.hidePreviewLayout();
					}

				mSearchBox.setVisibility(View.INVISIBLE);
				mEditSearchLayout.setVisibility(View.GONE);
				Utils.hideKeyboard(getContext(), mBtnSearch);
				mBtnSearch.setBackgroundColor(0);
				
				mBtnSearch.setBackgroundColor(0);
				
				mBtnSearch
						.setText(ShelfUIConstants.SHELF_ADD_SEARCH_IC_ENABLE_TEXT);
				mBtnSearch.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor()));

				
			}
			else
			{
				
				// Opening search is refused while a shelf refresh is running, so the user cannot
				// filter a list that is being replaced.
				if(isBookshelfRefreshing){
					
					DialogUtils.displayToast(getContext(),"Please wait while bookshelf is re-loading ",
				
							Toast.LENGTH_SHORT,
							80);
					return;
					
				}
				
				mEditSearchLayout.setVisibility(View.VISIBLE);
				mSearchBox.setVisibility(View.VISIBLE);
				mSearchBox.setFocusable(true);
				
				mSearchBox.requestFocusFromTouch();
				// Set before the text is written so the search box's text watcher does not refresh
				// the shelf while the restored query is put back; it is cleared again only on the
				// empty-query path.
				ignoreUpdateShelf=true;
				if (mSearchText.isEmpty()) {
					// Writing a space and then an empty string makes the box emit a change even
					// when it already holds "", so listeners run once for the empty query.
					mSearchBox.setText(" ");
					mSearchBox.setText("");
					
					ignoreUpdateShelf=false;
				}
				else
				{
					mSearchBox.setText(mSearchText);
					// Puts the cursor after the restored query so typing continues at the end
					// instead of at the start.
					mSearchBox.setSelection(mSearchBox.getText().length());
					
				}
				
				Utils.showKeyboard(getContext(), mSearchBox);
				
				mBtnSearch.setBackgroundDrawable(Utils.getRectAngleDrawable(Color
						.parseColor(UserController.getInstance(getContext())
								.getUserSettings().getBookShelfIconsColor()),
						new float[] { 2, 2, 2, 2, 2, 2, 2, 2 }, 3, Color.parseColor(UserController
								.getInstance(getContext()).getUserSettings()
								.getBookShelfIconsColor())));
				mBtnSearch.setTextColor(Color.WHITE);
				// Swap the search box cursor drawable through reflection
				try
				{
					// Reflective write to a private TextView field; any failure is swallowed and
					// the box keeps its default cursor.
					Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
					f.setAccessible(true);
					f.set(mSearchBox, R.drawable.cursor);
				}
				catch(Exception ignored){}
			}
			
		} else if (id == R.id.btnaccesscode) {

			// The same button serves as sign-out or access-code entry, chosen by its current label
			// text.
			if (((Button) v).getText().toString()
					.equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					// Sign-out and access-code entry are blocked while a download is running.
					if (!DownloadController.getInstance(getContext())
							.getDownloadManager().isRunning())
						showSignoutPopup(mBtnLoginAndAccessCode);
					else
						DialogUtils.displayToast(
								getContext(),
								getResources()
										.getString(
												R.string.msg_progress_when_downloading),
								Toast.LENGTH_SHORT,
								17);

				}

			} else {
				mDrawerLayout.closeDrawers();
				if (!DownloadController.getInstance(getContext())
						.getDownloadManager().isRunning()) {
					showAccessCodeDialog();
					refreshAdapters();
				} else
					DialogUtils.displayToast(
							getContext(),
							getResources()
									.getString(
											R.string.msg_progress_when_downloading),
							Toast.LENGTH_SHORT,
							17);

			}

		}
		// This is a separate if rather than part of the chain above, so the redeem-code text view
		// in the profile popup can reach it; it also closes that popup afterwards.
		if (id == R.id.txtRedeemCode) {

			if (((TextView) v).getText().toString()
					.equals(ShelfUIConstants.SHELF_LOGIN_IC_ENABLE_TEXT)) {
				if (mIsLogin) {
					if (!DownloadController
							.getInstance(getContext())
							.getDownloadManager()
							.isRunning())
						showSignoutPopup(mBtnLoginAndAccessCode);
					else
						DialogUtils
								.displayToast(
										getContext(),
										getResources()
												.getString(
														R.string.msg_progress_when_downloading),
										Toast.LENGTH_SHORT,
										17);

				}

			} else {
				mDrawerLayout.closeDrawers();
				if (!DownloadController
						.getInstance(getContext())
						.getDownloadManager()
						.isRunning()) {
					showAccessCodeDialog();
					refreshAdapters();
				} else
					DialogUtils
							.displayToast(
									getContext(),
									getResources()
											.getString(
													R.string.msg_progress_when_downloading),
									Toast.LENGTH_SHORT,
									17);

			}
			
			if (mSignOutShowPopup != null && mSignOutShowPopup.isShowing())
			{
				mSignOutShowPopup.dismiss();
				mSignOutShowPopup = null;
			}

		}

	}
	
	/**
	 * Builds a new profile popup on every call and anchors it under v, clamping it so it stays
	 * within the screen width.
	 */
	private void showProfileView(View v) {
			
		// Density is truncated to an int, so any screen below 2x gives 1 here; with no mobile data
		// that picks the narrower 300 px popup, otherwise 600 px.
		int pop_up_margin=(int) getResources().getDisplayMetrics().density;
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.profilesetting_popup, null);
		
		if (!Utils.isMobileData(this.getContext()) && pop_up_margin<=1)
		
			{
				mSignOutShowPopup = new PopupWindow(layout, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		else
	
			mSignOutShowPopup = new PopupWindow(layout, 600, ViewGroup.LayoutParams.WRAP_CONTENT);

		mSignOutShowPopup.setOutsideTouchable(true);
		
		Utils.hideKeyboard(getContext(), mBtnSearch);
		// A non-null background lets setOutsideTouchable take effect, so a touch outside dismisses
		// the popup.
		mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());

		mSignOutShowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// Dismissal, by any route, returns the profile button to its unhighlighted look.
				mcircleImageView1.setBackgroundDrawable(null);
				mcircleImageView1.setBackgroundColor(0);
				mcircleImageView1.setTextColor(Color.parseColor(UserController
						.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor()));

			}
		});
		mSettingIcon=(TextView) layout.findViewById(R.id.settingsign);
		
		boolean show_setting	=	getResources().getBoolean(R.bool.show_profile_setting);
		if (show_setting) {
	
			mSettingIcon.setVisibility(View.VISIBLE);
	
		}else {
	
			mSettingIcon.setVisibility(View.GONE);
	
		}
		mainHeaderPopUp=(RelativeLayout)layout.findViewById(R.id.mainHeaderPopup);
		mUserProfilePic = (CircleImageView) layout.findViewById(R.id.circleImageInPopup);
		mUserProfilePic.setImage(UserController.getInstance(getContext())
                .getUserVO().getProfilePic(),UserController.getInstance(getContext())
									.getUserVO().getUserID()+"", true);
		mainHeaderPopUp.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 40, 40, 40, 40, 40, 40, 40, 40 },2, Color
				.parseColor(UserController.getInstance(getContext()).getUserSettings()
						.getBookShelfIconsColor())));
		mSettingIcon.setTextColor(Color.parseColor(mUserSettingVO.getSideMenuProfileSettingIconColor()));
		mSettingIcon.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
		mSettingIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(getContext(), ProfileSetting.class);
				startActivity(intent);		
				closePopUp();
			}
		});
		mTxtviewUserName=(TextView)layout.findViewById(R.id.txtviewUserName);
		mTxtviewUserName.setTypeface(customTypeFace);
		mTxtRedeemCode=(TextView)layout.findViewById(R.id.txtRedeemCode);
		
		if (getResources().getBoolean(R.bool.show_profile_setting)) {

			mSettingIcon.setVisibility(View.VISIBLE);
		} else {
			mSettingIcon.setVisibility(View.GONE);
		}
		
		if (getResources().getBoolean(R.bool.show_bookshelf_access_code)) {
			mTxtRedeemCode.setVisibility(View.VISIBLE);
		} else {
			mTxtRedeemCode.setVisibility(View.GONE);
		}
		
		mTxtviewUserName
				.setText(UserController.getInstance(getContext())
						.getUserVO().getDisplayName());
		
		// Setting Side-Header text color
		mTxtviewUserName
				.setTextColor(Color.parseColor(mUserSettingVO
						.getSideMenuHeaderTitleColor()));
		mTxtRedeemCode.setTextColor(getResources().getColor(R.color.analytics_component_heading_color));
		mTxtRedeemCode.setOnClickListener(this);
				
		//Setting popup at specific position
		try {
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			
			// Shift x so the popup is centred under the clicked view
			x= x - ((int) getResources().getDimension(R.dimen.fib_pop_width) /  2 - v.getWidth() / 2);
			
			int screen_width = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
			
			int popup_x = x + (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			
			getResources().getDimension(R.dimen.seekbar_thumb_size_dimen);
			
			// If the popup's right edge would pass the screen edge, shift it left by the overflow;
			// if it starts left of 0, shift it right by the same amount.
			if (popup_x > screen_width) {

				mSignOutShowPopup.showAsDropDown(v, -(popup_x - screen_width),
						(int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));

			} else if (x < 0) {

				mSignOutShowPopup.showAsDropDown(v, -x, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));

			} else {
				// From API 19 the gravity overload of showAsDropDown is used; older versions
				// offset by half the popup width minus half the view width.
				if (Build.VERSION.SDK_INT >= 19)
				{
					mSignOutShowPopup.showAsDropDown(
							v,0, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen),5);

				} 
				else 
				{
				   int width_of_button = (int) getResources().getDimension(R.dimen.fib_pop_width) / 2 - v.getWidth() / 2;
						
					mSignOutShowPopup.showAsDropDown(v, -width_of_button, (int) getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
	
				}
			}
			mSignOutShowPopup.setOutsideTouchable(true);
			mSignOutShowPopup.setBackgroundDrawable(new BitmapDrawable());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mBtnSignout = (Button) layout.findViewById(R.id.btnSignOut);

		mBtnSignout.setTextColor(Color.parseColor(mUserSettingVO
				.getSideMenuSignOutColor()));
		mBtnSignout.setTypeface(customTypeFace);
		mBtnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(
					View v) {
				
				// Any running download, plus the download-all queue, is stopped before signing out
				// so nothing keeps writing for the leaving user.
				if (DownloadController.getInstance(getContext())
						.getDownloadManager().isRunning()) {
					DownloadController.getInstance(getContext())
							.getDownloadAllManager().clearDownloadAllQueue();
					DownloadController.getInstance(getContext())
							.getDownloadManager().stopAllDownloads();
				}
				closePopUp();
				// While a data sync is running, or when offline, the sync dialog is shown in place
				// of the plain sign-out confirmation.
				if(Constants.DATASYNCING)
					showdilogsync();
				else
				{
					if(com.rentalio.kitaboocloud.utils.Utils.checkInternetConnection(getContext()))
						showdilog();
					else
					 	showdilogsync();	
					
				}
			
			}
		});

		
	}

	private void showdilog() 
	{
		DialogUtils.showYesNoAlert(mBtnSignout, getContext(), mBtnSignout.getContext().getResources().getString(R.string.alert_signout_title), getContext().getResources().getString(R.string.alert_signout_message),new OnDialogYesNoActionListner() {
			
			@Override
			public void onPostiveClick(Object object) {
				
				try 
				{

					// The user is removed from the database before onSignOut runs; if either step
					// throws, the global book positions are left in place.
					DBController.getInstance(getContext()).getManager().logoutUserByID(UserController.getInstance(getContext()).getUserVO().getUserID());
					onSignOut();
					
					// clearing out global book position data as the user has signed out.
					GlobalBookPositionManager.getInstance().clear();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}

			@Override
			public void onNegativeClick(Object object) 
			{
				
			}
		});
		
	}
	
	
	/**
	 * The list argument is unused; this only clears the selected row and redraws.
	 */
	public void refrashAdapterAfterChangingBookList(
			ArrayList<UserCategoryVO> mCollList) {

		mCategoryExpandableAdapter.setSelectedPosition(-1, null);
		mCategoryExpandableAdapter.notifyDataSetChanged();
	}

	
	public void invalidatePreviewLayout(String Collename) {
		if (mCategoryExpandableAdapter != null)
			mCategoryExpandableAdapter.invalidatePreviewLayout(Collename);
	}

	/**
	 * Each adapter call is null-guarded, so this can be called before the views are built.
	 */
	@SuppressWarnings("unused")
	public void refreshAdapters() {

		if (mExpandedList != null)
			mExpandedList.invalidate();
		if (mCategoryExpandableAdapter != null)
		{
			mCategoryExpandableAdapter.setSelectedPosition(-1, null);
			mCategoryExpandableAdapter.notifyDataSetChanged();
			
		}
	}

	@SuppressWarnings("unused")
	public void refreshCategoryAdapter(ArrayList<UserCategoryVO> arrUserCatVO) {
		
		// The fetch-all flag is cleared even if the adapter is not built yet, so in that case the
		// data passed here is dropped.
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		if (mCategoryExpandableAdapter != null) {
			mCategoryExpandableAdapter.setData(arrUserCatVO, getContext());
			mCategoryExpandableAdapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unused")
	public void refreshCategoryAdapterAfterUpdate(final ArrayList<UserCategoryVO> arrUserCatVO) {
		
		GlobalDataManager.getInstance().setFetchAllBookRequired(false);
		GlobalDataManager.getInstance().setFetchAllCategoryAfterUpdateRequired(false);
		// The adapter is updated on a later pass of the main loop, not inside the caller's current
		// frame.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (mCategoryExpandableAdapter != null) {
					mCategoryExpandableAdapter.setData(arrUserCatVO, getContext());
					mCategoryExpandableAdapter.notifyDataSetChanged();
				}
			}
		});
		
	}
	
	public void closeCollectionPreviewLayout()
	{
		if(mCategoryExpandableAdapter!=null)
		{
			mCategoryExpandableAdapter.hidePreviewLayout();
		}
		
		
	}
}
