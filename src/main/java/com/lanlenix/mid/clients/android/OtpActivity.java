/*
 * Shows a one-time password passed in through the starting Intent and lets the user copy it to the
 * clipboard from the action bar. The value is read once in onCreate and written to the view on
 * every onResume. If the value is missing, the activity finishes.
 */
package com.lanlenix.mid.clients.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

public class OtpActivity extends BaseActivity {
    public static final String INTENT_ARGUMENT_OTP = "otp";
    public static final String INTENT_EXTRA_CLOSE_BUTTON_PRESSED = "CloseButtonPressed";

	private String otp;
	private TextView otpView;
	/**
	 * The menu item id that onOptionsItemSelected checks for.
	 */
	private static final int MENU_OPTION_COPY = 3;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.otp_screen);
		otpView = (TextView) findViewById(R.id.otp_view);
		initializeWithOtpFromIntent();
	}

	private void initializeWithOtpFromIntent() {
		final Intent i = getIntent();
		if (i == null) {
			Log.e("TruId", "No Intent to OtpActivity");
			finish();
			return;
		}
		otp = i.getStringExtra(INTENT_ARGUMENT_OTP);
		// A missing extra ends the activity, since there is nothing to display.
		if (otp == null) {
			Log.e("TruId", "No otp to OtpActivity");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		otpView.setText(otp);
	}

	private void copyOtpToClipboard() {
		final ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The confirming toast appears only when a clipboard service was obtained.
		if (clipboard != null) {
			clipboard.setText(otp);
			final Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.otp_copy_button_pressed), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem item = menu.add(Menu.NONE, MENU_OPTION_COPY, Menu.NONE,
				getResources().getString(R.string.otp_copy_button));
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(R.drawable.ic_action_copy);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_OPTION_COPY) {
			copyOtpToClipboard();
		}
		// The super call still runs after a copy, so the base class sees every selection.
		return super.onOptionsItemSelected(item);
	}
}
