package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 34: the settings panel's font size reaches the page the reader shows; the panel opens again at the settings in use. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

	@After
	public void forgetTheReader() {
		ReaderDriver.forget();
		// The size and mode in use outlive a test.
		SDKManager.getInstance().setCurrentFontSize(null);
		SDKManager.getInstance().setCurrentReaderMode(null);
	}

	/** The first view of that kind under root. */
	static <T extends View> T find(View root, Class<T> kind) {
		if (kind.isInstance(root)) {
			return kind.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), kind);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the settings panel from the bottom bar; it shows its font tab. */
	static DialogFragment panel(PlayerActivity reader) throws InterruptedException {
		reader.findViewById(R.id.action_font_settings).performClick();
		AppDriver.idleUntil(() -> reader.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof DialogFragment && f.getView() != null && find(f.getView(), SeekBar.class) != null));
		return (DialogFragment) reader.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DialogFragment && f.getView() != null && find(f.getView(), SeekBar.class) != null).findFirst().orElse(null);
	}

	static void step(SeekBar bar, int key) {
		bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	/** Moves the panel's size two steps up, then shows its reader tab. */
	private static void twoStepsUpThenReaderTab(DialogFragment panel) {
		step(find(panel.getView(), SeekBar.class), KeyEvent.KEYCODE_DPAD_RIGHT);
		step(find(panel.getView(), SeekBar.class), KeyEvent.KEYCODE_DPAD_RIGHT);
		((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(0)).getChildAt(1).performClick();
	}

	static WebView page() {
		ReflowablePagerAdapter pages = (ReflowablePagerAdapter) ReflowableReaderFragment.getViewPager().getAdapter();
		return ((ReflowablePageFragment) pages.getItem(0)).getWebView();
	}

	@Test
	public void fontSizeFromThePanelZoomsThePageText() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		DialogFragment panel = panel(reader);
		assertNotNull(panel);
		SeekBar fontSize = find(panel.getView(), SeekBar.class);
		// The user moves the font size two steps up.
		step(fontSize, KeyEvent.KEYCODE_DPAD_RIGHT);
		step(fontSize, KeyEvent.KEYCODE_DPAD_RIGHT);
		AppDriver.idleUntil(() -> page().getSettings().getTextZoom() == 140);
		assertEquals(140, page().getSettings().getTextZoom());
	}

	@Test
	public void thePanelOpensAgainAtTheSizeAndModeInUse() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		DialogFragment panel = panel(reader);
		// Night mode, from the reader tab.
		twoStepsUpThenReaderTab(panel);
		find(panel.getView(), SwitchCompat.class).performClick();
		panel.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		panel = panel(reader);
		SeekBar fontSize = find(panel.getView(), SeekBar.class);
		assertEquals(2, fontSize.getProgress());
		// One step down makes the text smaller at once.
		step(fontSize, KeyEvent.KEYCODE_DPAD_LEFT);
		AppDriver.idleUntil(() -> page().getSettings().getTextZoom() == 120);
		assertEquals(120, page().getSettings().getTextZoom());
		((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(0)).getChildAt(1).performClick();
		SwitchCompat night = find(panel.getView(), SwitchCompat.class);
		assertTrue(night.isChecked());
		// The book scrolls vertically unless the user turns it off.
		ViewGroup readerTab = (ViewGroup) night.getParent();
		assertTrue(((SwitchCompat) readerTab.getChildAt(2)).isChecked());
		night.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Day", SDKManager.getInstance().getCurrentReaderMode());
	}

	@Test
	public void aReflowableBookOpensAtItsOwnStoredSizeAndMode() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1008);
		DialogFragment panel = panel(reader);
		// Sepia, from the reader tab.
		twoStepsUpThenReaderTab(panel);
		((ViewGroup) find(panel.getView(), SwitchCompat.class).getParent()).getChildAt(1).performClick();
		panel.dismiss();
		reader.onBackPressed();

		// Another book opens at its own size and mode.
		PlayerActivity other = ReaderDriver.reopen(1010);
		assertEquals(100, page().getSettings().getTextZoom());
		assertEquals(Color.WHITE, shadowOf(page()).getBackgroundColor());
		other.onBackPressed();

		// The app starts again (a new process has no size or mode in use) and the first book opens as it was left.
		SDKManager.getInstance().setCurrentFontSize(null);
		SDKManager.getInstance().setCurrentReaderMode(null);
		AppDriver.launch();
		ReaderDriver.reopen(1008);
		assertEquals(140, page().getSettings().getTextZoom());
		assertEquals(Color.parseColor("#FBF0D9"), shadowOf(page()).getBackgroundColor());
	}
}
