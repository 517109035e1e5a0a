/*
 * Routes a tapped book link to the screen or app that shows it, based on the link's type.
 * handleClickByType is the dispatcher. External links go straight to the in-app web view with an
 * encrypted token appended. Every other type first stops any inline video. Then, only while the
 * shared GlobalDataManager popup flag is clear, most branches set that flag and open an image,
 * slideshow, document, web page, comment dialog or video player. Failure paths here and dialog
 * dismissal clear the flag again. setBookInfo must be called before any branch that builds a path
 * inside the book folder, since those read the book field without a null check.
 */
package com.rentalio.bookreader.views.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.bookreader.encryption.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.LinkActionListener;
import com.rentalio.bookreader.utils.DialogUtils;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.Random;

public class LinkManager implements DialogInterface.OnDismissListener, LinkActionListener,
		PopUpVisibilityListener, DialogUtils.OnOkClickListener {

	/**
	 * Used as a plain Context and also cast to Activity for the YouTube, document, video and
	 * transition launches, so callers reaching those branches must pass an Activity.
	 */
	private Context context;
	/**
	 * Dismissed and set to null by closePopUp, but only when it is showing.
	 */
	private PopupWindow popup;
	/**
	 * Read here only to ignore a second audio tap while it is showing.
	 */
	private PopupWindow audioPopup;
	/**
	 * Holds whichever of the transparent or comments dialogs was opened last; the comments close
	 * button dismisses through this field.
	 */
	private Dialog dialog;
	/**
	 * Supplies the book id and ISBN for local file paths and for the external-link token.
	 */
	private KitabooFixedBook book;

	public LinkManager(Context context) {
		this.context = context;
	}

	/**
	 * The Kaltura path streams the link URL directly. A null or empty URL opens nothing and clears
	 * the popup flag set by the caller.
	 */
	private void launchVideoPlayer(LinkVO vo, LinkView view) {
		String playerUrl = vo.getUrl();

		if ((playerUrl != null) && (!TextUtils.isEmpty(playerUrl))) {

			Intent intent = new Intent(this.context, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();

			// The trimmed URL is sent as an online stream, and the link type's name goes along as
			// streamType.
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", playerUrl.trim());
			bundle.putBoolean("isOnline", true);
			bundle.putString("streamType", vo.getType().toString());
			intent.putExtras(bundle);
			this.context.startActivity(intent);
		} else {
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
		}
	}

	/**
	 * Shows an empty, full-screen translucent dialog for grouped images; the link itself is not
	 * read.
	 */
	private void showTransparentDialog(LinkVO vo) {
		dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				0xFF000000);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Registering this manager routes every dismissal to onDismiss, which releases the popup
		// flag set by the caller.
		dialog.setOnDismissListener(this);
		dialog.show();

	}

	/**
	 * With a null or empty URL, a fixed fallback video id is played. The context must be an Activity
	 * because both the cast and startActivityForResult need one.
	 */
	private void playYouTube(LinkVO vo) {

		String video = vo.getUrl() != null ? vo.getUrl().trim() : "";
		if (TextUtils.isEmpty(video))
			video = "avP5d16wEp0";
		Intent intent;
		// Playlists start at index 0 and time 0, and single videos start at time 0. The final true
		// asks the standalone player for lightbox mode.
		if (vo.IsPlayListEnabled()) {
			intent = YouTubeStandalonePlayer.createPlaylistIntent(
					(Activity) this.context,
					this.context.getResources().getString(
							R.string.youtubeDeveloperKey), video, 0, 0,
					vo.IsAutoplayEnabled(), true);

		} else {
			intent = YouTubeStandalonePlayer.createVideoIntent(
					(Activity) this.context,
					this.context.getResources().getString(
							R.string.youtubeDeveloperKey), video, 0,
					vo.IsAutoplayEnabled(), true);
		}
		if (intent != null) {
			// Request code 1 lets the calling Activity recognise the result; the popup flag stays
			// set on this path.
			if (Utils.canResolveIntent(intent, this.context)) {
				((Activity) context).startActivityForResult(intent, 1);
			} else {
				// Could not resolve the intent - must need to install or update
				// the YouTube API service.
				YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
						(Activity) context, 2).show();
				// The error dialog uses request code 2. Since no player opened, the flag is
				// released here.
				GlobalDataManager.getInstance().setAnyPopupVisible(false);
			}
		}
	}

	/**
	 * Compares against the link's stored correct answer, exactly or ignoring case as the link
	 * specifies. A null stored answer gives false; a null convertedAnswer throws.
	 */
	public boolean checkAnswer(LinkVO vo, String convertedAnswer) {
		if (vo.IsCaseSensitive()) {
			return convertedAnswer.equals(vo.getUserCorrectAnswer());
		} else {
			return convertedAnswer.equalsIgnoreCase(vo.getUserCorrectAnswer());
		}

	}

	@Override
	public void closePopUp() {
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();
				popup = null;
			}
		}

	}

	/**
	 * Example: an ungrouped IMAGE link with URL fig1.png, tapped while no popup is open, stops any
	 * inline video, sets the flag and opens LinkImageActivity on <book folder>/fig1.png. A second
	 * tap before something clears the flag does nothing.
	 */
	public void handleClickByType(final LinkVO vo, final LinkView view, int type) {

		LinkVO.LinkType linkType = vo.getType();
		String externalUrl;

		// External links skip both the inline-video stop and the popup flag, so they open even
		// while another popup is recorded as visible.
		if (vo.isExternal()) {

			externalUrl = buildExternalUrl(vo);
			openExternalLink(externalUrl, vo.getX(),
					vo.getY(), vo.isOpenByDefault(), vo, view);
		} else {

			// Both the player reference and its helper are checked, because either may be absent.
			if (InlineVideoHelper.getVideoInstance(this.context).getPlayerRef() != null
					&& InlineVideoHelper.getVideoInstance(this.context).getPlayerRef()
							.getPlayerHelper() != null) {
				// If any inline video is playing, stop it
				InlineVideoHelper.getVideoInstance(this.context).getPlayerRef()
						.getPlayerHelper().stop();
			}

			// This check gates every branch below. Each branch then sets the flag itself before
			// opening, so only one viewer is counted as open at a time.
			if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
				if (linkType == LinkVO.LinkType.COMMENTS) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						showCommentsDialog(vo);
					}
				} else if (linkType == LinkVO.LinkType.IMAGE) {
					// A null or empty URL shows an error alert instead and leaves the flag clear.
					if (vo.getUrl() != null && !vo.getUrl().isEmpty()) {
						if (!GlobalDataManager.getInstance()
								.IsAnyPopupVisible()) {
							GlobalDataManager.getInstance()
									.setAnyPopupVisible(true);
							// Grouped images only get the transparent dialog; the image viewer
							// opens for ungrouped ones.
							if (vo.isGrouped()) {
								showTransparentDialog(vo);
							} else {
								openImage(vo, view);
							}
						}
					} else {
						DialogUtils.showAlertDialog(
								view,
								0,
								context,
								context.getResources().getString(
										R.string.alert_error),
								context.getResources()
										.getString(
												R.string.alert_tor_no_resources_found),
								this);
					}
				} else if (linkType == LinkVO.LinkType.DOCUMENTS) {
					if (vo.isExternal()) {

						if (!GlobalDataManager.getInstance()
								.IsAnyPopupVisible()) {


							GlobalDataManager.getInstance().setAnyPopupVisible(true);
							externalUrl = buildExternalUrl(vo);
							openDocument(externalUrl);
						}
					} else {

						if (!GlobalDataManager.getInstance()
								.IsAnyPopupVisible()) {


							GlobalDataManager.getInstance().setAnyPopupVisible(true);
							String path = "file://"
									+ Utils.getBookFolderPathCompat(book.getBookID()
											+ "", book.getIsbnNO())
									+ File.separator + vo.getUrl();
							openDocument(path);
						}
					}

				} else if (linkType == LinkVO.LinkType.HTML_WRAP) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						// HTML and widget links are local pages. They open in the web view through
						// the same method as external links, but without a token.
						externalUrl = "file://"
								+ Utils.getBookFolderPathCompat(book.getBookID()
										+ "", book.getIsbnNO())
								+ File.separator + vo.getUrl();
						openExternalLink(externalUrl, vo.getX(), vo.getY(),
								vo.isOpenByDefault(), vo, view);
					}
				} else if (linkType == LinkVO.LinkType.KITABOO_WIDGET) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						externalUrl = "file://"
								+ Utils.getBookFolderPathCompat(book.getBookID()
										+ "", book.getIsbnNO())
								+ File.separator + vo.getUrl();
						openExternalLink(externalUrl, vo.getX(), vo.getY(),
								vo.isOpenByDefault(), vo, view);
					}
				} else if (linkType == LinkVO.LinkType.WEB_ADDRESSES) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						startWebView(vo, view);
					}
				} else if (linkType == LinkVO.LinkType.SLIDESHOW) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						startSlideShow(vo, view);
					}
				} else if (linkType == LinkVO.LinkType.AUDIO) {
					if (vo.getUrl() != null && !vo.getUrl().isEmpty()) {

						// A second tap while the audio popup is showing is ignored. ignoreClick opens
						// nothing, so the popup flag is left clear for later links.
						if ((audioPopup != null && audioPopup.isShowing())
								|| GlobalDataManager.getInstance()
										.IsAnyPopupVisible()) {
							return;
						} else {
							ignoreClick(vo, view);
						}
					} else {
						DialogUtils.showAlertDialog(view, 0, context,
								context.getResources().getString(
										R.string.alert_error), context
										.getResources()
										.getString(
												R.string.alert_tor_no_resources_found),
										this);
					}
				} else if (linkType == LinkVO.LinkType.YOUTUBESTREAMING) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						playYouTube(vo);
					}
				} else if (linkType == LinkVO.LinkType.KALTURASTREAMING) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						launchVideoPlayer(vo, view);
					}
				} else if (linkType == LinkVO.LinkType.SURVEY) {
					if (!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						startWebView(vo, view);
					}
				} else if (linkType == LinkVO.LinkType.VIMEO_VIDEO) {

					if (vo.getUrl() != null && !vo.getUrl().isEmpty()) {
						// No inner flag check is made here; the check at the top of this block
						// already required the flag to be clear.
						GlobalDataManager.getInstance().setAnyPopupVisible(true);
						playLocalVideo(vo, view);
					} else {
						DialogUtils.showAlertDialog(view, 0, context,
								context.getResources().getString(
										R.string.alert_error), context
										.getResources()
										.getString(
												R.string.alert_tor_no_resources_found),
										this);
					}

				} else if (linkType == LinkVO.LinkType.VIDEO) {

					if (vo.getUrl() != null && !vo.getUrl().isEmpty()) {
						if(!GlobalDataManager.getInstance().IsAnyPopupVisible()) {
							GlobalDataManager.getInstance().setAnyPopupVisible(true);
							playLocalVideo(vo, view);
						}

					} else {
						DialogUtils.showAlertDialog(view, 0, context,
								context.getResources().getString(
										R.string.alert_error), context
										.getResources()
										.getString(
												R.string.alert_tor_no_resources_found),
										this);
					}

				}
			}
		}

	}

	@Override
	public void onOKClick(View view) {

	}

	/**
	 * Entry point for links opened without a view. Image, slideshow and web-link viewers then
	 * open without a shared-element transition.
	 */
	public void onLinkClick(LinkVO vo) {

		this.handleClickByType(vo, null, 0);

	}


	public void openDocument(String path) {
		Uri uri = Uri.parse(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (extension.equalsIgnoreCase("") || mimetype == null) {
			intent.setDataAndType(uri, "text/*");
		} else {
			intent.setDataAndType(uri, mimetype);
		}
		if (context.getPackageManager().queryIntentActivities(intent, 0)
				.size() == 0) {
			DialogUtils.showToast(context,
					context.getResources().getString(
							R.string.no_application_available),
					Toast.LENGTH_LONG, Gravity.CENTER);
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
		} else {
			((Activity) context).startActivityForResult(intent, 1003);
		}

	}

	/**
	 * Must be called before any local-path or external-link handling.
	 */
	public void setBookInfo(KitabooFixedBook book) {
		this.book = book;

	}

	private void ignoreClick(final LinkVO vo, LinkView parent) {

	}

	/**
	 * Appends a bat query parameter holding the URL-encoded encryption of "<bookId>|<current
	 * millis>|<random 0 to 999>", e.g. 42|<millis>|517 for book 42. The timestamp and random part
	 * make the token vary from tap to tap. If encryption throws, the stack trace is printed and
	 * the URL is returned ending in "?bat=" with an empty value.
	 */
	private String buildExternalUrl(LinkVO vo){
		String externalUrl;
		String bookId = String.valueOf(book.getBookID());
		long currentTimeMillis = System.currentTimeMillis();
		String resultantstring=bookId + "|" + currentTimeMillis + "|"
				+ new Random().nextInt(1000);

		externalUrl = vo.getUrl() + "?bat=";



		try {


			ConversionUtils.setKey("YOUR_ENCRYPTION_KEY");
			externalUrl = externalUrl.concat(URLEncoder
					.encode(ConversionUtils
							.encrypt_external_link(resultantstring)));

			if (externalUrl.contains(".pdf") || externalUrl.contains(".doc")) {

			}



		} catch (Exception e) {
			e.printStackTrace();
		}
		return externalUrl;
	}
	/**
	 * Serves both web addresses and surveys. The link URL is passed unchanged with no token, and
	 * streamType carries the secure URL type or an empty string.
	 */
	private void startWebView(LinkVO vo, View parent) {
		Intent intent = new Intent(context, LinkWebViewPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", vo.getUrl());

		if (vo.getSecureUrlType() != null) {
			bundle.putString("streamType", vo.getSecureUrlType().toString());
		} else {
			bundle.putString("streamType", "");
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * No position extra is sent, so the slideshow opens on its first image. With no view, basic
	 * options are used; otherwise the tapped view becomes the shared element under the
	 * player_transition_name name.
	 */
	private void startSlideShow(LinkVO vo, View view) {
		Intent intent = new Intent(context, LinkSlideShowActivity.class);
		Bundle bundle = new Bundle();
		// Image paths are split on ';', so "a.jpg;b.jpg" gives two slides.
		bundle.putStringArray("imagelist", vo.getUrl().split("\\;"));
		bundle.putString("imagecaption", vo.getImageCaption());
		// The keys bookid and isbn match what LinkSlideShowActivity reads to locate the book's
		// image folder.
		bundle.putLong("bookid", book.getBookID());
		bundle.putString("isbn", book.getIsbnNO());
		intent.putExtras(bundle);

		ActivityOptionsCompat options = view == null ? ActivityOptionsCompat.makeBasic()
				: ActivityOptionsCompat
				.makeSceneTransitionAnimation(((Activity) context), view,
						context.getResources().getString(
								R.string.player_transition_name));
		ActivityCompat.startActivity(context, intent, options.toBundle());

	}

	/**
	 * The first parameter can be any URL, not only a YouTube one. It is sent as path together with
	 * the link's x and y, using the same transition rule as startSlideShow.
	 */
	private void openExternalLink(String youTubeUrl, float linkX,
			float linkY, boolean isOpenByDefault, LinkVO vo, View view) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOriantationLocked", false);
		bundle.putString("path", youTubeUrl);
		bundle.putFloat("Xval", linkX);
		bundle.putFloat("Yval", linkY);
		Intent videoIntent = new Intent(context, LinkWebViewPlayer.class);
		videoIntent.putExtras(bundle);

		ActivityOptionsCompat options = view == null ? ActivityOptionsCompat.makeBasic()
				: ActivityOptionsCompat
				.makeSceneTransitionAnimation(((Activity) context), view,
						context.getResources().getString(
								R.string.player_transition_name));
		ActivityCompat.startActivity(context, videoIntent, options.toBundle());
	}

	/**
	 * Both dialogs created here register this listener, so any dismissal, by back or by the
	 * comments close button, releases the popup flag.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog != null) {
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
		}
	}

	/**
	 * KALTURASTREAMING and VIMEO_VIDEO links go to the player with request code 1004 and no file
	 * check. Any other type must exist as a file under the book folder; if it does not, the flag
	 * is released and a toast is shown.
	 */
	private void playLocalVideo(LinkVO vo, LinkView linkView) {


		if (vo.getType() == LinkVO.LinkType.KALTURASTREAMING
				|| vo.getType() == LinkVO.LinkType.VIMEO_VIDEO) {
			String path = null;

			Intent intent = new Intent(this.context, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();

			if (vo.getType() == LinkVO.LinkType.VIMEO_VIDEO) {
				if ((vo.getUrl() != null) && (!TextUtils.isEmpty(vo.getUrl()))) {
					path = "/" + (new Uri.Builder()).path(vo.getUrl()).build().getLastPathSegment();
					bundle.putBoolean("isOnline", true);
					bundle.putString("streamType", vo.getType().toString());
				}

			} else {
				// On this path a Kaltura link plays a file from the book folder, whereas
				// launchVideoPlayer streams its URL.
				path = Utils.getBookFolderPathCompat(book.getBookID()
						+ "", book.getIsbnNO())
						+ File.separator + vo.getUrl();
			}
			bundle.putString("classID", "0");
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", path);
			intent.putExtras(bundle);

			((Activity) this.context).startActivityForResult(intent, 1004);

		} else {
			String videoPath = Utils.getBookFolderPathCompat(book.getBookID()
					+ "", book.getIsbnNO())
					+ File.separator + vo.getUrl();
			File videoPathFile = new File(videoPath);
			if (videoPathFile.exists()) {
				try {
					Intent intent = new Intent(this.context,
							LinkVideoPlayer.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isOriantationLocked", false);
					bundle.putString("videopath", videoPath);
					bundle.putString("classID", "0");
					intent.putExtras(bundle);

					((Activity) this.context).startActivityForResult(intent, 1004);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				GlobalDataManager.getInstance().setAnyPopupVisible(false);

				// Passes 0 as the duration, where openDocument passes Toast.LENGTH_LONG; 0 is the
				// value of Toast.LENGTH_SHORT.
				DialogUtils.showToast(
						this.context,
						context.getResources().getString(
								R.string.msg_unable_to_play_video),
						0, Gravity.CENTER);

			}
		}

	}

	/**
	 * Sizes the dialog to half the screen width and the screen height divided by 2.5, e.g. 540 by
	 * 768 on a 1080 by 1920 screen. The link's URL field is shown as the comment text.
	 */
	private void showCommentsDialog(LinkVO link) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay();
		dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		WMLP.width = Utils.getDeviceWidth(context) / 2;
		WMLP.height = (int) (Utils.getDeviceHeight(context) / 2.5);



		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setAttributes(WMLP);
		dialog.setContentView(R.layout.commentsmarkup);
		String text=link.getUrl();
		LinearLayout commentsLayout=(LinearLayout) dialog
				.findViewById(R.id.commentsLayout);
		// Text without a '/' also goes into the comments title view in black, while the
		// description view always gets it. A null URL throws at contains.
		if(!text.contains("/")){
			TextView commentsTxt  = (TextView) commentsLayout.findViewById(R.id.comments);
			commentsTxt.setText(link.getUrl());
			commentsTxt.setTextColor(Color.BLACK);
		}
		TextView commentsDec=(TextView)commentsLayout.findViewById(R.id.commentsdescription);

		commentsDec.setText(text);

		Button commentsCloseButton = (Button) dialog
				.findViewById(R.id.closebutton);
		dialog.show();
		dialog.setOnDismissListener(this);
		// The close button clears the flag itself, and the dismissal clears it a second time
		// through onDismiss.
		commentsCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				GlobalDataManager.getInstance().setAnyPopupVisible(false);
			}
		});

	}

	/**
	 * The image path is the book folder plus the link URL. The book id and ISBN go under bookId
	 * and isbnNo, which differ in case from the slideshow's bookid and isbn.
	 */
	private void openImage(LinkVO vo, View view) {
		Intent intent = new Intent(context, LinkImageActivity.class);
		String path = Utils.getBookFolderPathCompat(book.getBookID() + "",
				book.getIsbnNO())
				+ File.separator + vo.getUrl();
		Bundle bundle = new Bundle();
		bundle.putString("imagepath", path);
		bundle.putString("imagecaption", vo.getImageCaption());
		bundle.putLong("bookId", book.getBookID());
		bundle.putString("isbnNo", book.getIsbnNO());
		intent.putExtras(bundle);

		ActivityOptionsCompat options = view == null ? ActivityOptionsCompat.makeBasic()
				: ActivityOptionsCompat
				.makeSceneTransitionAnimation(((Activity) context), view,
						context.getResources().getString(
								R.string.player_transition_name));
		ActivityCompat.startActivity(context, intent, options.toBundle());
	}
}
