/*
 * Shows a help screen built from the help_screens string array, and records first-run progress in
 * the "myPrefs" preferences when it is dismissed. onCreate reads the "from" extra and gives the
 * strings and this activity, as listener, to a HelpScreenLayout. onOKClick then checks that flag
 * before finishing.
 */
package com.rentalio.kitaboocloud.helpscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.common.OnHelpListener;

public class HelpActivity extends Activity implements OnHelpListener {

	private HelpScreenLayout layout;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private boolean from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sharedPreferences = getSharedPreferences("myPrefs", 0);
		editor = sharedPreferences.edit();

		// The launching intent must carry extras; a missing "from" key reads as false.
		from = getIntent().getExtras().getBoolean("from");
		String[] help_select = getResources().getStringArray(R.array.help_screens);

		layout = new HelpScreenLayout(HelpActivity.this);
		layout.setData(help_select);
		layout.setListener(this);
		setContentView(layout);

	}

	@Override
	public void onOKClick() {
		// When not opened on request, mark the first-time help screen as seen
		if (!from) {
			// Each click sets at most one flag: bookshelffirsttime first, then bookplayerfirsttime
			// on a later visit. Once both are true, nothing is written.
			if (!sharedPreferences.getBoolean("bookshelffirsttime", false)) {
				editor.putBoolean("bookshelffirsttime", true);
				editor.commit();
			} else if (!sharedPreferences.getBoolean("bookplayerfirsttime", false)) {
				editor.putBoolean("bookplayerfirsttime", true);
				editor.commit();
			}

		}
		finish();
	}
}
