package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.database.controller.DBController;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.kitaboo.camera.interfaces.ProfilePicStatus;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.StudentListFragment;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.interfaces.ReadAloudController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddStickcyNoteActionListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.AddUGCAcceptRejectListener;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomISharingSettingListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTOCEnterpriseView;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomThumbnailsListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomTocListner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.KeyboardHeightObserver;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollectionCBMIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener, CustomTOCEnterpriseView.TocItemClickListener, CustomTocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, AddProtractorEventListener, SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, CustomThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, EpubSettingPanelAction.AddEpubSettingPanelListener, IStickyNoteShareSettingListener, AdapterView.OnItemClickListener, CustomISharingSettingListner, AssesmentControlListener, AddFixedEpubStickyNoteCallback, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, AddUGCAcceptRejectListener, AddStickcyNoteActionListeners, ProfilePicStatus, FIBCallbackListener, KeyboardHeightObserver, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener, StudentListFragment.IStudentReviewActionsListner, AudioAutoPlayControlListener, ColorSizeDialogDashReadAloud.OnSizeChangedListener, ReadAloudController, ISliderChangeListner, ServiceCompletedListener {
    private DialogFragment mDialog;
    private View view;
    private String profilePic;
    private String firstName;
    private String lastName;
    private String accountType;
    private long userID;
    private String userName;
    private Intent htmlIntent;
    private long bookId;
    private long bookIdForJumpToBook;
    private ImageViewer mImageViewer;
    private PopupWindow mInstructionPopup;
    private Dialog dialog;
    private Typeface typeface;
    private Context mContext;
    private Snackbar snackbar;
    private String mthumbnailpath;
    private RelativeLayout mainview;
    private LinkVO linkVO;
    private String token;
    private MultiLinkPopup mPopup;
    private String isbn;
    private ServiceHandler mServicehandler;
    ArrayList<NameValuePair> params;

    private void callFetchCollectionCBMIdRequest(String cbmID) {
        if (!com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
            DialogUtils.displayToast(PlayerActivity.this, this.getResources().getString(R.string.network_not_available_msg), Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (cbmID != null && !cbmID.isEmpty()) {
            new ServiceHandler(PlayerActivity.this, this.getResources().getString(R.string.clientid)).fetchCollectionCBMIdRequest(Long.parseLong(cbmID), UserController.getInstance(mContext).getUserVO().getToken(), new IServiceResponseListener() {
                @Override public void requestCompleted(IServiceResponse iServiceResponse) {
                    if (iServiceResponse != null && iServiceResponse.getResponseRequestType().equals(SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST)) {
                        FetchCollectionCBMIdResponse mFetchCollectionCBMIdResponse = (FetchCollectionCBMIdResponse) iServiceResponse;
                        bookIdForJumpToBook = Long.parseLong(mFetchCollectionCBMIdResponse.getAssignedKitabooId());
                        if (DBController.getInstance(PlayerActivity.this).getManager().getBookDownloadStatus(UserController.getInstance(PlayerActivity.this).getUserVO().getUserID(), bookIdForJumpToBook)) {
                            onBackPressed();
                        } else {
                            bookIdForJumpToBook = 0;
                            DialogUtils.showAlertWithCloseButton(null, 0, PlayerActivity.this, getResources().getString(R.string.sync_title), "The selected book is not downloaded yet.\n Please download it from Bookshelf.", typeface, PlayerActivity.this);
                        }

                    }

                }

                @Override public void requestErrorOccured(ServiceException e) {
                    if (e != null) {
                        Set set = e.getInvalidFields().entrySet();
                        Iterator i = set.iterator();
                        if (!(e.getInvalidFields().isEmpty()))

                        {
                            Map.Entry me = (Map.Entry) i.next();
                            if (UserController.getInstance(PlayerActivity.this).getUserSettings().getIsAutoLogOffEnabled() && ((int) me.getValue() == 103)) {
                                showSessionExpiredAlert();
                            } else if ((int) me.getValue() == 103 && !e.getResponseRequestType().equals(SERVICETYPES.REFRESH_USER_TOKEN)) {
                                mServicehandler.refreshUserToken(UserController.getInstance(getBaseContext()).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
                            } else {
                                DialogUtils.displayToast(PlayerActivity.this, e.getMessage(), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }
                    }

                }
            });
        }

    }

    private void customSnackBar(final View rootview, final String msg, final String btnName) {
        Handler handler1 = new Handler(this.getMainLooper());
        handler1.post(new Runnable() {
            @Override public void run() {
                snackbar = Snackbar.make(rootview, msg, Snackbar.LENGTH_LONG);
                snackbar.setAction(btnName, PlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();
                View sbView = snackbar.getView();
                if (sbView == null) {
                    snackbar = Snackbar.make(rootview, msg, Snackbar.LENGTH_LONG);
                }
                snackbar.setAction(btnName, PlayerActivity.this);
                snackbar.setActionTextColor(getResources().getColor(R.color.kitaboo_main_color));
                snackbar.show();
            }
        });

    }

    private void copyAssets(File path) {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("");
        } catch (IOException e) {
        }
        for (String filename : files) {
            if (filename.equals("kitabooscormplayer.html")) {
                InputStream in = null;
                OutputStream out = null;
                if (path.exists()) {
                    try {
                        File outFile = new File(path, filename);
                        if (!outFile.exists()) {
                            outFile.createNewFile();
                        }
                        out = new FileOutputStream(outFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    in = assetManager.open("kitabooscormplayer.html");
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
                break;
            }
        }
    }


    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    private String getBookFolderPathCompat(String bookIdStr, String isbn) {
        return mthumbnailpath;
    }

    private void jumpToBook(LinkVO vo) {
        openLocalHTMLFile(vo.getUrl() + ServiceConstant.SHARED_TOKEN + com.rentalio.epubreader.Utility.Utils.escapeString
                        (token) +
                        ServiceConstant.SHARED_USER_ID + userID +
                        ServiceConstant.SHARED_USER_NAME +
                        userName +
                        ServiceConstant.SHARED_FIRST_NAME +
                        firstName + ServiceConstant.SHARED_LAST_NAME + lastName +
                        ServiceConstant.SHARED_ROLE_NAME + accountType + ServiceConstant
                        .SHARED_PROFILE_PIC + profilePic, vo.getX(), vo
                        .getY(), vo.isOpenByDefault(), vo);

    }

    private void openInstruction(LinkVO linkVO, View v) {
        String instructionText = "";

        for (String entryString : linkVO.getProperties().toString().split(";")) {
            if (!TextUtils.isEmpty(entryString) && entryString.contains("instruction")) {
                instructionText = entryString;
                break;
            }
        }

        if (mInstructionPopup == null) {
            SDKManager.getInstance().getGetLocalBookData().closePopUp();
            if (!instructionText.isEmpty()) {
                String[] key_value = instructionText.split(":");
                if (key_value.length > 1) {
                    if (!TextUtils.isEmpty(key_value[1].toString())) {
                        StandaloneInstruction mInstruction = new StandaloneInstruction(this, key_value[1].toString());
                        mInstruction.buildView(R.layout.instructionlayout);
                        View layout = mInstruction.getView();
                        float actualHeightDPI = getResources().getDisplayMetrics().densityDpi;
                        int width = (int) ((1 * actualHeightDPI / PlayerUIConstants.BASE_DPI) * 200.0f);
                        int height = (int) (width * .88f);
                        mInstructionPopup = new PopupWindow(layout, width, height);
                        mInstructionPopup.setContentView(layout);
                        mInstruction.setPopupWindow(mInstructionPopup);
                        mInstruction.setLinkView(v);
                        mInstructionPopup.setFocusable(false);
                        mInstruction.setPosition(v);
                        mInstructionPopup.setOutsideTouchable(false);
                    } else {
                        Toast.makeText(PlayerActivity.this, this.getResources().getString(R.string.no_instruction_markup), 0).show();
                    }

                }
            } else {
                Toast.makeText(PlayerActivity.this, this.getResources().getString(R.string
                        .no_instruction_markup), 0).show();
            }

        } else {
            this.hideDialog();
        }

    }

    private void createMultiLinkPopUP(LinkVO linkVO, View v) {
        try {
            mPopup = new MultiLinkPopup(this);
            mPopup.setData(linkVO.getMultiLink(), linkVO.getIconType());
            mPopup.showHidePopup(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String encryptExternalLinkUrl(LinkVO linkVO) {
        String kitabooId = String.valueOf(isbn);
        long currentTime = System.currentTimeMillis();
        String stringToEncrypt;
        String externalUrl = "";
        externalUrl = externalUrl + linkVO.getUrl();

        externalUrl = externalUrl + "?bat=";
        stringToEncrypt = kitabooId + "|" + currentTime + "|" + new Random().nextInt(1000);
        try {
            ConversionUtils.setKey("ENCRYPTION_KEY_PLACEHOLDER");
            externalUrl = externalUrl.concat(URLEncoder.encode(ConversionUtils.encrypt_external_link(stringToEncrypt)));
            if (externalUrl.contains(".pdf") || externalUrl.contains(".doc")) {
                externalUrl = "http://docs.google.com/gview?embedded=true&url=" + externalUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return externalUrl;
    }


    private void openLocalHTMLFile(String str, float x, float y,
                                   boolean openByDefault, LinkVO linkVO) {
        Bundle b = new Bundle();
        b.putBoolean("isOriantationLocked", false);
        b.putString("path", str);
        b.putFloat("Xval", x);
        b.putFloat("Yval", y);
        if (openByDefault) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                SDKManager.getInstance().setmLastClickedLinkVo(linkVO);
                String pkgName = this.getPackageName();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkgName));
                this.startActivityForResult(intent, 6);
                SDKManager.getInstance().setAnyPopVisible(false);
            } else {
                SDKManager.getInstance().setAnyPopVisible(false);
                htmlIntent = new Intent(this, FloatingHTMLViewService.class);
                htmlIntent.putExtras(b);
                startService(htmlIntent);
            }
        } else {
            Intent htmlIntent = new Intent(this, Webplayer.class);
            b.putString("isbn", isbn);
            htmlIntent.putExtras(b);
            startActivity(htmlIntent);
        }
    }

    private void processCommentsMarkUp(LinkVO linkVO) {
        Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = com.rentalio.commons.notifier.GlobalDataManager
                .getInstance().getPagesContainerWidth() / 2;
        lp.height = (int) (com.rentalio.commons.notifier.GlobalDataManager
                .getInstance().getPagesContainerHeight() / 2.5);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.commentsmarkup);
        String url = linkVO.getUrl();
        LinearLayout commentslayouts = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        if (!url.contains("/")) {
            TextView comment = (TextView) commentslayouts.findViewById(R.id.comments);
            comment.setText(linkVO.getUrl());
            comment.setTextColor(Color.BLACK);
        }
        TextView commentDescription = (TextView) commentslayouts.findViewById(R.id.commentsdescription);
        commentDescription.setText(url);
        Button closeBtn = (Button) dialog.findViewById(R.id.closebutton);
        dialog.show();
        dialog.setOnDismissListener(this);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                SDKManager.getInstance().setAnyPopVisible(false);
            }
        });
    }

    private void processWebAddress(LinkVO vo) {
        if (vo.getType() == LinkVO.LinkType.SURVEY) {
            linkVO = vo;
            boolean isOnline = com.rentalio.epubreader.Utility.Utils.isOnline(this);
            if (isOnline) {
                params.add(new BasicNameValuePair("entryID", vo.getUrl()));
                params.add(new BasicNameValuePair("type", "3"));
                params.add(new BasicNameValuePair("bookID", SDKManager.getInstance().getGetLocalBookData().getBookID() + ""));
                boolean isonline = com.rentalio.epubreader.Utility.Utils.isOnline(this);
                if (isonline) {
                    mServicehandler.getSecureUrl(this, params);

                } else {
                    customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again), this.getResources().getString(R.string.dismiss_snackbar));
                }
            } else {
                customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again), this.getResources().getString(R.string.dismiss_snackbar));
            }

        } else {
            Intent htmlIntent = new Intent(this, LinkWebViewPlayer.class);
            Bundle b = new Bundle();
            b.putBoolean("isOriantationLocked", false);
            b.putString("path", vo.getUrl());

            if (vo.getSecureUrlType() != null) {
                b.putString("streamType", vo.getSecureUrlType().toString());
            } else {
                b.putString("streamType", "");
            }
            htmlIntent.putExtras(b);
            startActivity(htmlIntent);
        }
    }

    private void processImage(LinkVO linkVO, View v) {
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        String path = getBookFolderPathCompat("" + bookId, isbn);

        if (new File(path + File.separator + linkVO.getUrl()).exists()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                    .LayoutParams.FLAG_FULLSCREEN);
            mImageViewer = new ImageViewer(this, dialog);
            mImageViewer.buildView(R.layout.linkimageview,
                    path + File.separator + linkVO.getUrl(), isbn, linkVO.getImageCaption());
            dialog.setContentView(mImageViewer.getView());
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.show();
            dialog.getWindow().setAttributes(lp);
            dialog.setOnDismissListener(this);
        } else {
            SDKManager.getInstance().setAnyPopVisible(false);
            DialogUtils.showOKAlert(v, 0, this, this.getResources().getString(R.string
                            .alert_error),
                    this.getResources().getString(R.string
                            .alert_tor_no_resources_found), this);
        }

    }

    public void openDocument(String fileUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(fileUrl).toString());
        String mimeType = myMime.getMimeTypeFromExtension(ext);
        if (!ext.equalsIgnoreCase("") && mimeType != null) {
            intent.setDataAndType(Uri.parse(fileUrl), mimeType);
        } else {
            intent.setDataAndType(Uri.parse(fileUrl), "text/*");
        }
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() == 0) {
            DialogUtils.displayToast(this, getResources().getString(R.string.no_application_available), Toast.LENGTH_LONG, Gravity.CENTER);
            SDKManager.getInstance().setAnyPopVisible(false);
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                // Allow file:// URIs to be handed to the viewer app
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startActivityForResult(intent, 1003);
        }
    }

}
