package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.rentalio.epubreader.reflowableViewPager.ReflowablePageFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePagerAdapter;
import com.rentalio.epubreader.reflowableViewPager.ReflowableReaderFragment;
import com.rentalio.kitaboocloud.AppDriver;
import com.rentalio.kitaboocloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 34: the settings panel's font size reaches the page the reader shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPanelTest {

	@After
	public void forgetTheReader() {
		ReaderDriver.forget();
	}

	static SeekBar seekBar(View root) {
		if (root instanceof SeekBar) {
			return (SeekBar) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				SeekBar found = seekBar(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void fontSizeFromThePanelZoomsThePageText() throws Exception {
		PlayerActivity reader = ReaderDriver.open(1001);
		reader.findViewById(R.id.action_font_settings).performClick();
		AppDriver.idleUntil(() -> reader.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof DialogFragment && f.getView() != null && seekBar(f.getView()) != null));
		DialogFragment panel = (DialogFragment) reader.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof DialogFragment && f.getView() != null && seekBar(f.getView()) != null).findFirst().orElse(null);
		assertNotNull(panel);
		SeekBar fontSize = seekBar(panel.getView());
		// The user moves the font size two steps up.
		fontSize.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		fontSize.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		ReflowablePagerAdapter pages = (ReflowablePagerAdapter) ReflowableReaderFragment.getViewPager().getAdapter();
		WebView page = ((ReflowablePageFragment) pages.getItem(0)).getWebView();
		AppDriver.idleUntil(() -> page.getSettings().getTextZoom() == 140);
		assertEquals(140, page.getSettings().getTextZoom());
	}
}
