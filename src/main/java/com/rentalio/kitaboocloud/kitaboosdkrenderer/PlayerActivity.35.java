package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.TOCBottomDialogFrag;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.lang.reflect.Method;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner,
		OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener,
		SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
		CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener,
		IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner,
		AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner,
		IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener,
		View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener,
		AddStickcyNoteActionListeners, ProfilePicStatus,FIBCallbackListener , KeyboardHeightObserver , TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback , AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner,AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener,ReadAloudController,ISliderChangeListner , ServiceCompletedListener
{

    private boolean isPentoolBarOpen;
    private CustomTocView toc;

    private DialogFragment mDialog;

    private TOCBottomDialogFrag mBottomBookmarkFragment;


    private String currentFoliId, currentFoliIdPrev;
    private boolean isJumpToBookInNative;
    private LinkVO torlink;
    private LinkVO linkVoReadAloud;


	@Override
	public void onTorItemClick(TableOfResourceVo tableOfResourceVo)
	{
        // The jump-to-book path is taken only when the flag is set and the resource type's text
        // matches the JUMP_TO_BOOK enum name, ignoring case. Every other item goes through the
        // navigate-or-play path below.
        if (isJumpToBookInNative && tableOfResourceVo != null && tableOfResourceVo.getType() != null
				&& tableOfResourceVo.getType().toString().equalsIgnoreCase(String.valueOf(LinkVO.LinkType.JUMP_TO_BOOK)))
		{
            jumpToBookOnchapterClickForOup(tableOfResourceVo);

		}
        else
        {
            if (tableOfResourceVo != null) {
                torlink = new LinkVO();
                torlink.setType(tableOfResourceVo.getType().toString());

                torlink.setFolioID(tableOfResourceVo.getFolioNo());
                torlink.setProperties(tableOfResourceVo.getProperties());
                torlink.setUrl(tableOfResourceVo.getUrl());

                torlink.setIconUrl(tableOfResourceVo.getIconUrl());
                torlink.setPageID(tableOfResourceVo.getPageID());
                torlink.setLinkID(tableOfResourceVo.getResourceID());


                // This is a substring check, so "https" URLs also count as external. Any URL
                // without "http" or "Http" in it is treated as local.
                if(tableOfResourceVo.getUrl().toString().contains("http")||tableOfResourceVo.getUrl().toString().contains("Http"))
                {
                    torlink.setmIsExternal(true);
                }else {
                    torlink.setmIsExternal(false);
                }



            }
            if (mBottomBookmarkFragment != null)
				mBottomBookmarkFragment.dismiss();


			// Orientation 2 is landscape. On a tablet in landscape, a resource on either of the
			// two folios in currentFoliId and currentFoliIdPrev is played in place, and any other
			// folio is navigated to first.
			if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(PlayerActivity.this) && getResources().getConfiguration().orientation == 2)// tablet landscape
			{
				if (currentFoliId.equals(tableOfResourceVo.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else if (currentFoliIdPrev.equals(tableOfResourceVo.getFolioNo())) {
					playClickedMarkUpByResourceId(torlink);
				} else {
					navigatePageByFolioId(tableOfResourceVo.getFolioNo(), tableOfResourceVo.getPageID());
				}
			} else {
				// On phones and in portrait, only the current folio counts as on screen.
				if (currentFoliId.equals(tableOfResourceVo.getFolioNo()))
					playClickedMarkUpByResourceId(torlink);

				else
					navigatePageByFolioId(tableOfResourceVo.getFolioNo(), tableOfResourceVo.getPageID());

			}


         // The dialog and toc references are cleared along with the dismiss, so a closed dialog is
         // not reused.
         if (mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
                toc = null;
            }
			// This runs after every navigate-or-play click, once the dialogs are closed.
			playAudioAfterNavigation();

        }
	}


    /**
     * The markup opens 500 ms later on the calling thread's looper. The pen bar check happens when
     * the runnable runs, not at click time.
     */
    private void playClickedMarkUpByResourceId(final LinkVO torlink2) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPentoolBarOpen)// No need to open mark-up if pen pencil bar is open
                {
                    handleClickByType(torlink2, new LinkView(PlayerActivity.this, torlink2.getType()), 0);

                    // torlink is cleared only when the markup actually opened. If the pen bar was
                    // open, the link stays set.
                    torlink = null;
                }
            }
        }, 500);

    }


    /**
     * Mark-up Click Listener
     */
    @Override
    public void OnMarkupClick(LinkVO mObjVO, View mLink) {
        if (!isPentoolBarOpen)// No need to open mark-up if pen pencil bar is open
        {
            if (mObjVO != null) {
                mObjVO.getType();
                handleClickByType(mObjVO, mLink, 0);

            } else {
                // A null link falls back to the stored read-aloud link.
                handleClickByType(linkVoReadAloud, mLink, 0);

            }
        }
    }


    @Override
    public void onExternalResourceClick(String url, TableOfExternalResourcesVo imageModelObj)
    {
		// Web addresses open in the in-app web player. Every other type goes to an external app
		// through ACTION_VIEW.
		if (imageModelObj.getType().equalsIgnoreCase(LinkVO.LinkType.WEB_ADDRESSES.toString())) {
			Intent mLaunchWeb = new Intent(PlayerActivity.this,LinkWebViewPlayer.class);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("isOriantationLocked", false);
			mBundle.putString("path", imageModelObj.getUrl());
			mBundle.putString("streamType", "");// streamType is sent as empty.

			mLaunchWeb.putExtras(mBundle);
			startActivity(mLaunchWeb);
			if (mBottomBookmarkFragment != null)
				mBottomBookmarkFragment.dismiss();

		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(url).toString());
			String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (extension.equalsIgnoreCase("") || mimetype == null) {
				// if there is no extension or there is no definite mimetype,
				// still try to open the file
				intent.setDataAndType(Uri.parse(url), "text/*");
			} else {
				intent.setDataAndType(Uri.parse(url), mimetype);
			}

			// if there is an app to open that extension, handle it or else
			// toast a message
			if (getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
				DialogUtils.displayToast(this,
						getResources().getString(com.rentalio.epubreader.R.string.no_application_available),
						Toast.LENGTH_LONG, Gravity.CENTER);
				// Nothing was launched, so the popup-visible flag is reset here.
				com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(false);
			} else {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					try {
						Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
						m.invoke(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The result comes back to onActivityResult with request code 1003.
				startActivityForResult(intent, 1003);
			}
		}
		// The toc is dismissed on both paths, whereas the bookmark fragment is dismissed only on
		// the web-address path.
		if (toc != null)
            toc.dismiss();
	}
	}
