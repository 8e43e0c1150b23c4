/*
 * Shows the soft keyboard for one EditText shortly after construction by posting a task that asks
 * the activity's InputMethodManager to show input for that field.
 */
package com.lanlenix.mid.clients.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextFocus {

	private EditText editText;
	private Activity activity;
	private Handler handler = new Handler();

	public EditTextFocus(Activity activ, EditText edt) {

		editText = edt;
		activity = activ;

		// The no-argument Handler uses the constructing thread's Looper, so the task runs there
		// after about 150 ms.
		handler.postDelayed(clickOnViewTask, 150);
	}

	private Runnable clickOnViewTask = new Runnable() {
		public void run() {

			InputMethodManager mgr = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(editText, 0);
		}
	};

}
