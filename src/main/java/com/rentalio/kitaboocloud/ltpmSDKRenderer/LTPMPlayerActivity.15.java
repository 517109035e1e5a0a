package com.rentalio.kitaboocloud.ltpmSDKRenderer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.kitaboocloud.common.encryption.EncryptionManager;
import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.bookreader.views.link.LinkSlideShowActivity;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkWebViewPlayer;
import com.rentalio.bookreader.views.link.MultiLinkPopup;
import com.rentalio.bookreader.views.link.StandaloneInstruction;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.views.ImageViewer;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.ServiceHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LTPMPlayerActivity extends PlayerActivity implements MPOLayoutSizeChangeCallback, AddSenseCallBack {
	private long bookId;
	private String isbn;
	public boolean isAdShowing;
	private ImageViewer mImageViewer;
	private LinkAudioView mAudioManager;
	private PopupWindow mAudioPopup;
	private Renderer renderView;
	private Dialog mProgressDialog;
	private PopupWindow mInstructionPopup;
	private FrameLayout mainview;
	private String currentFoliId;
	private Intent htmlIntent;
	private ServiceHandler mServicehandler;
	private LinkVO linkVO;
	private DialogFragment mDialog;
	private MultiLinkPopup mPopup;
	private Dialog dialog;
	private RelativeLayout mGreyLayout;
	private WebView mAddContentWebView;
	private TextView mAddSenceCloseIcon;
	
	private Snackbar snackbar;

	private void openInstruction(LinkVO linkVO, View view) {
		String url1 = "";
		String property = linkVO.getProperties().toString();
		String[] propertyStr = property.split(";");

		for (String url : propertyStr) {
			if (!TextUtils.isEmpty(url) && url.contains("instruction")) {
				url1 = url;
				break;
			}
		}

		// An open instruction popup makes a second tap hide it instead of building another one.
		if (mInstructionPopup == null) {
			// Any other open book popup is closed before the instruction popup is built.
			SDKManager.getInstance().getGetLocalBookData().closePopUp();

			if (!url1.isEmpty()) {
				String temp[] = url1.split(":");

				// String.split drops trailing empty strings, so "instruction:" gives one element
				// and returns here with no toast. "instruction::x" gives an empty temp[1] and
				// reaches the toast below. Anything after a second colon is never read.
				if (!(temp.length > 1)) {
					return;
				}

				if (!TextUtils.isEmpty(temp[1].toString())) {
					StandaloneInstruction instruction = new StandaloneInstruction(this, temp[1].toString());
					instruction.buildView(R.layout.instructionlayout);
					View instruView = instruction.getView();
					float density = getResources().getDisplayMetrics().densityDpi;
					// Width scales with densityDpi relative to BASE_DPI, and height is 88% of
					// width. At a density equal to BASE_DPI the popup is 200 by 176 px.
					int width = (int) ((density * 1.0F) / (PlayerUIConstants.BASE_DPI * 1.0F) * 200);
					int height = (int) (width * 0.88f);
					mInstructionPopup = new PopupWindow(instruView, width, height);
					mInstructionPopup.setContentView(instruView);
					instruction.setPopupWindow(mInstructionPopup);
					instruction.setLinkView(view);
					// The popup is neither focusable nor outside-touchable, so taps elsewhere
					// reach the page and do not dismiss it.
					mInstructionPopup.setFocusable(false);
					instruction.setPosition(view);
					mInstructionPopup.setOutsideTouchable(false);
				} else {
					Toast.makeText(this, this.getResources().getString(R.string.no_instruction_markup),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, this.getResources().getString(R.string.no_instruction_markup), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			hideDialog();
		}
	}

	private void createMultiLinkPopUP(LinkVO vo, View view) {
		try {
			mPopup = new MultiLinkPopup(this);
			mPopup.setData(vo.getMultiLink(), vo.getIconType());
			mPopup.showHidePopup(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String encryptExternalLinkUrl(LinkVO vo) {
		String isbnNumber = String.valueOf(isbn);
		String timeStamp = "" + System.currentTimeMillis();
		String externalUrl = vo.getUrl() + "?bat=";
		// The token is isbn|millis|0-999 and is URL-encoded after encryption. A null isbn becomes
		// the text "null". If encryption throws, the URL is returned ending in "?bat=" with
		// nothing after it.
		String token = isbnNumber + "|" + timeStamp + "|" + new Random().nextInt(1000);

		try {
			ConversionUtils.setKey("YOUR_ENCRYPTION_KEY");
			externalUrl = externalUrl.concat(URLEncoder.encode(ConversionUtils.encrypt_external_link(token)));

			if (!externalUrl.contains(".pdf")) {
				externalUrl.contains(".doc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return externalUrl;
	}

	private void openLocalHTMLFile(String path, float xVal, float yVal, boolean isFloating, LinkVO vo) {
		Bundle htmlBundle = new Bundle();

		htmlBundle.putBoolean("isOriantationLocked", false);
		htmlBundle.putString("path", path);
		htmlBundle.putFloat("Xval", xVal);
		htmlBundle.putFloat("Yval", yVal);

		if (isFloating) {
			// The floating view needs the overlay permission before the service can be started
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
				// The clicked link is kept on SDKManager while the overlay permission screen is
				// open. Request code 6 identifies that result.
				SDKManager.getInstance().setmLastClickedLinkVo(vo);
				String packageName = getPackageName();
				startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + packageName)), 6);
				SDKManager.getInstance().setAnyPopVisible(false);
			} else {
				SDKManager.getInstance().setAnyPopVisible(false);
				htmlIntent = new Intent(this, FloatingHTMLViewService.class);
				htmlIntent.putExtras(htmlBundle);
				startService(htmlIntent);
			}
		} else {
			Intent webPlayerIntent = new Intent(this, Webplayer.class);
			// Only the in-app Webplayer receives the isbn; the floating service bundle does not
			// carry it.
			htmlBundle.putString("isbn", isbn);
			webPlayerIntent.putExtras(htmlBundle);
			startActivity(webPlayerIntent);
		}
	}

	private void processCommentsMarkUp(LinkVO vo) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		// The dialog is half the container width and 1/2.5 of its height: a 1000 x 800 container
		// gives 500 x 320.
		wmlp.width = GlobalDataManager.getInstance().getPagesContainerWidth() / 2;
		wmlp.height = (int) (GlobalDataManager.getInstance().getPagesContainerHeight() / 2.5);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setAttributes(wmlp);

		dialog.setContentView(R.layout.commentsmarkup);

		String link = vo.getUrl();

		LinearLayout linearLayout = ((LinearLayout) dialog.findViewById(R.id.commentsLayout));

		// A URL with no '/' is also shown as the comment title. The description always shows the
		// raw link.
		if (!link.contains("/")) {
			TextView comments = (TextView) linearLayout.findViewById(R.id.comments);
			comments.setText(vo.getUrl());
			comments.setTextColor(Color.BLACK);
		}

		TextView commentsDescription = (TextView) linearLayout.findViewById(R.id.commentsdescription);
		commentsDescription.setText(link);

		Button button = (Button) dialog.findViewById(R.id.closebutton);

		dialog.show();

		dialog.setOnDismissListener(this);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SDKManager.getInstance().setAnyPopVisible(false);
			}
		});
	}

	private void processWebAddress(LinkVO linkVO) {
		if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
			this.linkVO = linkVO;

			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				ArrayList<NameValuePair> valuePair = new ArrayList<>();
				valuePair.add(new BasicNameValuePair("entryID", linkVO.getUrl()));
				// Surveys send type "3"; Kaltura streaming in playVideoByType sends type "1". The
				// link is kept in the field for when the secure URL request returns.
				valuePair.add(new BasicNameValuePair("type", "3"));
				valuePair.add(new BasicNameValuePair("bookID", SDKManager.getInstance().getGetLocalBookData().getBookID() + ""));

				if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
					mServicehandler.getSecureUrl(this, valuePair);
				} else {
					customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
							this.getResources().getString(R.string.dismiss_snackbar));
				}
			} else {
				customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
						this.getResources().getString(R.string.dismiss_snackbar));
			}
		} else {
			Intent weblinkintent = new Intent(this, LinkWebViewPlayer.class);
			Bundle weblinkbundle = new Bundle();

			weblinkbundle.putBoolean("isOriantationLocked", false);
			weblinkbundle.putString("path", linkVO.getUrl());

			// streamType is always present in the bundle, as "" when the link has no secure URL
			// type.
			if (linkVO.getSecureUrlType() != null) {
				weblinkbundle.putString("streamType", linkVO.getSecureUrlType().toString());
			} else {
				weblinkbundle.putString("streamType", "");
			}

			weblinkintent.putExtras(weblinkbundle);
			startActivity(weblinkintent);
		}
	}

	private void processImage(LinkVO mLink, View v) {
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		String filePath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + mLink.getUrl();

		File file = new File(filePath);

		if (file.exists()) {
			// The mask of -1 overwrites every window flag with FLAG_NOT_TOUCH_MODAL alone, so
			// FULLSCREEN has to be added on the next line, after this call, or it would be
			// cleared.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mImageViewer = new ImageViewer(this, dialog);
			mImageViewer.buildView(R.layout.linkimageview, filePath, isbn, mLink.getImageCaption());
			dialog.setContentView(mImageViewer.getView());
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.show();
			// The full-screen size is applied after show(), once the dialog window exists.
			dialog.getWindow().setAttributes(lp);
			dialog.setOnDismissListener(this);
		} else {
			SDKManager.getInstance().setAnyPopVisible(false);
			DialogUtils.showOKAlert(v, 0, this, this.getResources().getString(R.string.alert_error), this
					.getResources().getString(R.string.alert_tor_no_resources_found), this);
		}
	}

	@Override
	public void openDocument(String filepath) {
		Intent promptOpenFile = new Intent(Intent.ACTION_VIEW);
		Uri filePath = Uri.parse(filepath);

		String extension = MimeTypeMap.getFileExtensionFromUrl(filePath.toString());
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		if (extension.equalsIgnoreCase("") || mimeType == null) {
			promptOpenFile.setDataAndType(Uri.parse(filepath), "text/*");
		} else {
			promptOpenFile.setDataAndType(Uri.parse(filepath), mimeType);
		}

		List<ResolveInfo> list = getPackageManager().queryIntentActivities(promptOpenFile, 0);

		// With no app able to open the file, the popup-visible flag is cleared here, because no
		// result will come back.
		if (list.size() == 0) {
			DialogUtils.displayToast(this, this.getResources().getString(R.string.no_application_available),
					Toast.LENGTH_LONG, Gravity.CENTER);
			SDKManager.getInstance().setAnyPopVisible(false);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				try {
					Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
					m.invoke(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			startActivityForResult(promptOpenFile, 1003);
		}
	}

	private void processSlideShow(LinkVO vo) {
		Intent slideshowIntent = new Intent(this, LinkSlideShowActivity.class);
		Bundle slideShowBundle = new Bundle();

		// Image paths are separated by ';'. "a.jpg;b.jpg" gives two slides.
		slideShowBundle.putStringArray("imagelist", vo.getUrl().split("\\;"));
		slideShowBundle.putString("imagecaption", vo.getImageCaption());
		slideShowBundle.putLong("bookid", bookId);
		slideShowBundle.putString("isbn", isbn);

		slideshowIntent.putExtras(slideShowBundle);
		startActivity(slideshowIntent);
		overridePendingTransition(R.anim.zoom_in, 0);
	}

	private void processKalturaVideo(LinkVO linkVO) {
		if (!TextUtils.isEmpty(linkVO.getUrl())) {
			Intent linkvideointent = new Intent(this, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();

			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", linkVO.getUrl().trim());
			bundle.putBoolean("isOnline", true);
			bundle.putString("streamType", linkVO.getType().toString());

			// The first class ID is sent, or "" when the user has no classes.
			if (SDKManager.getInstance().getGetLocalBookData().getClassList().size() > 0) {
				bundle.putString("classID",
						((IClass) SDKManager.getInstance().getGetLocalBookData().getClassList().get(0)).getID());
			} else {
				bundle.putString("classID", "");
			}

			linkvideointent.putExtras(bundle);
			startActivity(linkvideointent);
		}
	}

	private void processAudio(LinkVO vo, View view) {
		String filePath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + vo.getUrl();

		File file = new File(filePath);

		if (file.exists()) {
			mAudioManager = new LinkAudioView(this, filePath, vo, bookId, isbn, currentFoliId);
			mAudioManager.buildView(R.layout.audiolayout);
			boolean isAudioSync = vo.isAudioSync();

			// The popup is only built when read-aloud autoplay and read-to-me are both off.
			// Otherwise mAudioPopup keeps whatever it held before, and the null check below
			// decides whether it gets positioned.
			if ((!SDKManager.getInstance().getGetLocalBookData().isIsReadAloudAutoPlay())
					&& !SDKManager.getInstance().getGetLocalBookData().isReadToMe()) {
				View audioView = mAudioManager.getView();

				if (isAudioSync) {
					mAudioPopup = new PopupWindow(audioView, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
				} else {
					mAudioPopup = new PopupWindow(audioView, WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
				}

				mAudioPopup.setContentView(audioView);
			}

			mAudioManager.setAudioPlayerPopup(mAudioPopup);
			mAudioManager.setLinkView(view);

			if (mAudioPopup != null) {
				mAudioManager.setAudioPlayerPosition();
				mAudioPopup.setFocusable(false);
				mAudioPopup.setOutsideTouchable(false);

				// Dismissing the audio popup releases the player and clears the audio-sync rect
				// and the popup-visible flag.
				mAudioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mAudioManager.close();
						mAudioManager = null;
						SDKManager.getInstance().setCurrAudioSyncRect(null);
						SDKManager.getInstance().setAnyPopVisible(false);
					}
				});
			}
		} else {
			SDKManager.getInstance().setAnyPopVisible(false);
			DialogUtils.showOKAlert(view, 0, this, this.getResources().getString(R.string.alert_error), this
					.getResources().getString(R.string.alert_tor_no_resources_found), this);
		}
	}

	private void processVideo(LinkVO vo) {
		playVideoByType(vo);
	}

	private void initDefaultVideoPlayer(LinkVO lvo) {
		String filePath = getBookFolderPathCompat(bookId + "", isbn) + File.separator + lvo.getUrl();

		File file = new File(filePath);

		// A missing local video file does nothing: no alert and no player.
		if (file.exists()) {
			try {
				Intent videointent = new Intent(this, LinkVideoPlayer.class);
				Bundle bundle = new Bundle();

				bundle.putBoolean("isOriantationLocked", false);
				bundle.putString("videopath", filePath);
				bundle.putString("isbnNo", isbn);
				bundle.putBoolean("isInline", lvo.isInline());

				// A null click mode throws here and is caught below, so no player starts. Any mode
				// other than "online", in any letter case, counts as offline.
				if (lvo.getmResourceClickMode().equalsIgnoreCase("online")) {
					bundle.putBoolean("isOnline", true);
				} else {
					bundle.putBoolean("isOnline", false);
				}

				// Plain VIDEO links are always marked offline, whatever the click mode said above.
				if (lvo.getType() == LinkVO.LinkType.VIDEO) {
					bundle.putBoolean("isOnline", false);
				}

				videointent.putExtras(bundle);
				startActivityForResult(videointent, 1004);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void playVideoByType(LinkVO linkVO) {
		mProgressDialog.show();
		ArrayList<NameValuePair> valuePair = new ArrayList<NameValuePair>();

		if (linkVO.getType().toString().equalsIgnoreCase(LinkVO.LinkType.KALTURASTREAMING.toString())) {
			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				valuePair.add(new BasicNameValuePair("entryID", linkVO.getUrl().trim()));
				valuePair.add(new BasicNameValuePair("type", "1"));
				mServicehandler.getSecureUrl(this, valuePair);
			} else {
				customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
						this.getResources().getString(R.string.dismiss_snackbar));
			}
		} else if (linkVO.getType().toString().equalsIgnoreCase(LinkVO.LinkType.VIMEO_VIDEO.toString())) {
			if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
				// Only the text after the last '/' is sent: "videos/12345" gives "12345". A URL
				// with no '/' is sent whole.
				valuePair.add(new BasicNameValuePair("vimeoID", linkVO.getUrl().substring(linkVO.getUrl().lastIndexOf('/') + 1)));
				valuePair.add(new BasicNameValuePair("duration", "0"));
				mServicehandler.getVimeoUrl(this, valuePair);
			} else {
				customSnackBar(mainview, this.getResources().getString(R.string.no_internet_try_again),
						this.getResources().getString(R.string.dismiss_snackbar));
			}
		} else {
			initDefaultVideoPlayer(linkVO);
		}
	}

	@Override
	public File decryptFilePath(String rootPath) {
		File f = null;

		try {
			String filename = "";
			File file = new File(rootPath);
			String path = file.getParent();
			// The decrypted copy is written next to the source as dummy.html, and any earlier copy
			// is deleted first.
			filename = path + "/dummy.html";

			file = new File(rootPath);
			// The whole file is read into one array sized from its length, so the file must fit in
			// an int-sized buffer.
			byte[] b = new byte[(int) file.length()];
			FileInputStream fileInputStream = new FileInputStream(file);
			fileInputStream.read(b);
			fileInputStream.close();

			b = EncryptionManager.decrypt(b, isbn, 128);

			f = new File(filename);

			if (f.exists()) {
				f.delete();
			}

			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(b);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On any failure this still returns f: null if the failure came before line 514, otherwise
		// a file that may be missing or partly written.
		return f;
	}

	private ArrayList<SearchItemVO> mSearchArrayList;
	private ListView mTabSearchList;
	private boolean mIsElasticSearch;
	private String mSearchQuery;

	private int searchPageWiseIterationPosition;

	private int searchWordWiseIterationPosition;

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Any click dismisses an open snackbar first.
			if (snackbar != null) {
				snackbar.dismiss();
			}
		}

		int id = v.getId();

		if (id == R.id.search_prev_text) {
			onSearchPreviousClicked();
		} else if (id == R.id.search_next_text) {
			onSearchNextClicked();
		} else if (id == R.id.search_maximize_text) {
			if (mTabSearchList.getVisibility() == View.VISIBLE) {
				mTabSearchList.setVisibility(View.GONE);

			} else {
				// Expanding the result list also resets the search panel with false.
				mTabSearchList.setVisibility(View.VISIBLE);
				customSearchPanel(false);

			}
		} else if (id == R.id.elastic_search_cancel) {
			// Cancelling clears the highlight with an empty query and returns the player to
			// NAVIGATION mode before the panel is reset.
			renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
			GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
			onSearchCancelClick();
			customSearchPanel(mIsElasticSearch);

		}else if (id == R.id.addSenceClose) {
			// Closing the ad hides the web view, its close icon and the grey overlay, and clears
			// the showing flag both here and on SDKManager.
			mAddContentWebView.setVisibility(View.GONE);
			mAddSenceCloseIcon.setVisibility(View.GONE);
			mGreyLayout.setVisibility(View.GONE);
			isAdShowing=false;
			SDKManager.getInstance().setAddShowing(false);
			
		}

		
	}

	private void onSearchNextClicked() {
		Boolean isautoSearch = false;

		// Paging runs word by word through the current page's highlight rects, then moves to the
		// next result page. An empty result list gives -1 here, so only the toast shows. On the
		// last result page the toast also shows, even if that page has more words.
		if (searchPageWiseIterationPosition < mSearchArrayList.size() - 1) {
			if (searchWordWiseIterationPosition < SdkDatabaseManager.getInstance(this).getSearchHightlightRectsForCurrentPage()
					.size() - 1) {
				searchWordWiseIterationPosition++;
				SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchWordWiseIterationPosition);
				renderView.drawSequesntialSearchHighlight();
			} else {
				searchPageWiseIterationPosition = searchPageWiseIterationPosition + 1;
				onSearchItemClick(mSearchQuery, mSearchArrayList.get(searchPageWiseIterationPosition), mIsElasticSearch,
						isautoSearch, isautoSearch);
			}
		} else {
			Toast.makeText(this, "No next search available", Toast.LENGTH_SHORT).show();
		}
	}

	private void onSearchPreviousClicked() {
		Boolean isautoSearch = true;

		// Going back stops only at the first word of the first result page.
		if (searchPageWiseIterationPosition <= 0 && searchWordWiseIterationPosition == 0) {
			Toast.makeText(this, "No Previous search available", Toast.LENGTH_SHORT).show();
		} else {
			if (searchWordWiseIterationPosition > 0) {
				searchWordWiseIterationPosition--;
				SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchWordWiseIterationPosition);
				renderView.drawSequesntialSearchHighlight();
			} else {
				searchPageWiseIterationPosition = searchPageWiseIterationPosition - 1;
				onSearchItemClick(mSearchQuery, mSearchArrayList.get(searchPageWiseIterationPosition), mIsElasticSearch,
						isautoSearch, false);
			}
		}
	}

}
