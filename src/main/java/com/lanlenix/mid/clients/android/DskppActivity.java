package com.lanlenix.mid.clients.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanlenix.core.controller.dskpp.clientImplementation.Alerts;
import com.lanlenix.core.controller.provisioning.ProvisioningUrl;
import com.lanlenix.core.controller.provisioning.ProvisioningUrlException;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;

import java.lang.ref.WeakReference;

/**
 * Activity that walks the user through DSKPP provisioning in two pages, talking to DSKPPService
 * through Messengers, and returns the new account's profile, seed and counter as result extras.
 */
public class DskppActivity extends BaseActivity {

	private ProvisioningUrl provisioningUrl;

	private boolean isGuiRunning = true;

	/**
	 * Written from the service connection callbacks and read in next(), so both binding fields are
	 * volatile.
	 */
	private volatile Messenger mDskppServiceMessenger = null;
	private volatile boolean mIsBoundToService = false;
	/** Whether bindService was accepted, so onDestroy unbinds even before or after a connection. */
	private boolean mBindRequested = false;
	/**
	 * Reply target handed to the service in every outgoing message; replies arrive on
	 * IncomingHandler.
	 */
	final private Messenger mMessenger = new Messenger(new IncomingHandler(this));

	private EditText providerField;
	private EditText usernameField;
	private EditText passwordField;

	private Button nextButton;
	private Button manualButton;
	private ImageButton scanButton;

	/** A progress dialog shown while waiting for the service */
	private ProgressDialog dialog;

	// set when a provisioning URL is passed in the intent, so that next()
	// runs as soon as the service is connected
	// otherwise, will always be false
	private volatile boolean forceNext = false;

	// a flag indicating if we are in the first page or second page
	private boolean firstPage;

	// a flag indicating if waiting for response from server
	private boolean waiting;

	// a flag indicating if what we get needs otp
	private boolean otp;

	private static final int MENU_OPTION_ABOUT = 3;

	// saved instance state constants
	private static final String STATE_FIRST_PAGE = "firstPage";
	private static final String STATE_OTP = "otp";
	private static final String STATE_WAITING = "waiting";
	private static final String STATE_PROVIDER_FIELD = "providerField";
	private static final String STATE_USERNAME_FIELD = "usernameField";
	private static final String STATE_PASSWORD_FIELD = "passwordField";

	private static final String STATE_PROVIDER = "provider";

	private String provider;
	
	/*
	 * Result extras returned by DskppActivity
	 */
	public static final String ACTIVITY_ARGUMENT_PROFILE = "componentsInArray";
	public static final String ACTIVITY_ARGUMENT_SEED = "seedToNewAccount";
	public static final String ACTIVITY_ARGUMENT_COUNTER = "counterToNewAccount";
	

	// ---------------------------------------------------
	// messages handler for communication with DSKPPService
	// ---------------------------------------------------
	private static class IncomingHandler extends Handler {

		/**
		 * Held weakly so a pending reply from the service does not keep a destroyed activity
		 * alive; replies after collection are dropped.
		 */
		private final WeakReference<DskppActivity> mActivityRef;

		public IncomingHandler(DskppActivity activity) {

			mActivityRef = new WeakReference<DskppActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {

			DskppActivity activity = mActivityRef.get();
			if (activity == null) {
				return;
			}

			Bundle data = msg.getData();

			// MSG_CLIENT_HELLO_FINISHED answers the provider page's request,
			// MSG_SEED_GENERATION_FINISHED the credentials page's.
			switch (msg.what) {

			// ----------- first activity reply -----------
			case DSKPPService.MSG_CLIENT_HELLO_FINISHED:

				// A non-zero alert code is shown as a dialog and stops further processing of this
				// reply.
				if (data.getInt(DSKPPService.DSKPP_ALERT) != Alerts.ALERT_SUCCESS) {
					activity.showDialogExt(data.getInt(DSKPPService.DSKPP_ALERT));
					return;
				}

				// determine what we get as a result of sending the activation code. do we need password or OTP?
				switch (data.getInt(DSKPPService.DSKPP_PASSWORD_TYPE, -1)) {
				case PasswordType.PASSWORD:
					
					activity.otp = false;
					break;

				case PasswordType.OTP:
					
					activity.otp = true;
					break;

				default:

					activity.otp = false;
					break;
				}

				// Stored so the account name can fall back to it when the final reply carries
				// none.
				activity.provider = activity.getProvider();
				
				// send results to UI to move to next stage
				activity.openUsernamePasswordPage(activity.otp);

				break;

				// ----------- end activity reply -----------
			case DSKPPService.MSG_SEED_GENERATION_FINISHED:

				// if there is an alert, it come in this way
				if (data.getInt(DSKPPService.DSKPP_ALERT) != Alerts.ALERT_SUCCESS) {
					// On a failed final exchange the user is sent back to the provider page to
					// start over.
					activity.showDialogExt(data.getInt(DSKPPService.DSKPP_ALERT));
					activity.openProviderPage();
					return;
				}

				String profile_name = data.getString(DSKPPService.DSKPP_ACCOUNT_NAME);
				// Name falls back from the server's account name, to the provider, to "Default
				// Profile".
				if (profile_name == null || profile_name.length() == 0) {
					profile_name = activity.provider;
					if (profile_name == null || profile_name == "") {
						profile_name = "Default Profile";
					}
				}
				String key_type = data.getString(DSKPPService.DSKPP_KEY_TYPE);
				if (key_type == null) {
					key_type = "";
				}

				String[] componentsInArray = new String[] { profile_name, key_type };

				// Seed may be null if the reply lacks it; counter defaults to 0.
				byte[] seed = data.getByteArray(DSKPPService.DSKPP_SEED_STRING);
				long counter = data.getLong(DSKPPService.DSKPP_SYNC_COUNTER, 0L);
				
				Intent responseIntent = new Intent();
				responseIntent.putExtra(ACTIVITY_ARGUMENT_PROFILE, componentsInArray);
				responseIntent.putExtra(ACTIVITY_ARGUMENT_SEED, seed);
				responseIntent.putExtra(ACTIVITY_ARGUMENT_COUNTER, counter);

				activity.setResult(RESULT_OK, responseIntent);

				// The service is stopped here and again inside finish(); stopping an already
				// stopped service has no effect.
				activity.stopService(new Intent(activity, DSKPPService.class));
				activity.finish();

				break;

			default:
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// service start
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(new Intent(this, DSKPPService.class));
		} else {
			startService(new Intent(this, DSKPPService.class));
		}
		
		// service bind
		doBindService();

		// set up the first page only on a fresh start

		if (savedInstanceState == null) {

			dialog = null;
			waiting = false;

			// get the provider from the intent data
			Intent intent = getIntent();
			Uri u = intent.getData();
			if (u != null) {
				// A provider passed as intent data triggers next() as soon as the service
				// connects, since sending before binding would fail with ALERT_NO_CONNECTION.
				provider = u.toString();
				forceNext = true;
			}

			openProviderPage();

		}
	}

	private void openProviderPage() {

		firstPage = true;

		setContentView(R.layout.provider);
		providerField = (EditText) findViewById(R.id.provider_field);
		providerField.setHint(R.string.provider_hint);
		
		// Reference comparison with "" only rules out that one literal instance; an empty string
		// from elsewhere still reaches setText.
		if (provider != null && provider != "") {
			providerField.setText(provider);
		}

		manualButton = (Button) findViewById(R.id.manual_button);
		manualButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manualConfig();
			}
		});
		if (BrandingCustomizations.hasAdvancedButton(DskppActivity.this)) {
			manualButton.setVisibility(View.VISIBLE);
		}

		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});

		// Barcode add New Account
		scanButton = (ImageButton) findViewById(R.id.scan_button);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentIntegrator integrator = new IntentIntegrator(DskppActivity.this);
				integrator.initiateScan();
			}
		});
		if (BrandingCustomizations.hasScanQRCodeButton(DskppActivity.this)) {
			scanButton.setVisibility(View.VISIBLE);
		}
		
		// Activation help Text 
		
		String activationHelpText = BrandingCustomizations.getActivationHelpText(this);
		
		if (activationHelpText != null) {
			final TextView activationHelpTextView = (TextView) findViewById(R.id.activation_help_text);
			// The leading newlines become two line breaks above the help text once converted to
			// HTML.
			activationHelpText = "\n\n" + activationHelpText;
			
			// Newlines are converted to HTML line breaks and the text is displayed as HTML
			
			String html = activationHelpText.replace("\n","<br>");
			activationHelpTextView.setText(Html.fromHtml(html));
			
			activationHelpTextView.setVisibility(View.VISIBLE);
			
			activationHelpTextView.setMovementMethod(new ScrollingMovementMethod());
			// The second call replaces the scrolling method, so only link clicks are handled.
			activationHelpTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}

	}
   
	/**
	 * Returns false when the page could not be shown, either because the UI is paused or no
	 * provisioning URL has been parsed yet; callers must then not touch the fields.
	 */
	private boolean openUsernamePasswordPage(boolean otpFlag) {

		closeProgressBar();

		if (!isGuiRunning) {
			return false;
		}

		if (provisioningUrl == null) {
			showDialogExt(Alerts.ALERT_NO_URL);
			return false;
		}

		firstPage = false;
		LayoutInflater inflater = getLayoutInflater();
		View usernamePasswordView = inflater.inflate(R.layout.username_password, null);

		usernameField = (EditText) usernamePasswordView.findViewById(R.id.username_field);
		usernameField.setHint(R.string.username_hint);
		usernameField.requestFocus();

		// A username carried in the provisioning URL is filled in and hidden.
		if (provisioningUrl.getUsername() != null) {
			usernameField.setText(provisioningUrl.getUsername());
			usernameField.setVisibility(View.GONE);
		}

		passwordField = (EditText) usernamePasswordView.findViewById(R.id.password_field);
		passwordField.setTypeface(Typeface.DEFAULT);

		// if we waiting for OTP than change some strings in the GUI
		if (otpFlag) {
			passwordField.setHint(R.string.otp_hint);

			// An activation code from the URL is used as the OTP and hidden; in password mode it
			// is not used.
			if (provisioningUrl.getActivationCode() != null) {
				passwordField.setText(provisioningUrl.getActivationCode());
				passwordField.setVisibility(View.GONE);
			}

		} else {
			passwordField.setHint(R.string.password_hint);
		}

		nextButton = (Button) usernamePasswordView.findViewById(R.id.next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});

		// show next page immediately if all required fields are populated
		if (provisioningUrl.getActivationCode() != null && provisioningUrl.getUsername() != null) {
			next();
		} else {
			setContentView(usernamePasswordView);
		}

		/*
		 * keep the scroll view scrolled to the bottom whenever its layout changes
		 */

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			final ScrollView scrollView = (ScrollView) findViewById(R.id.otp_layout);

			if (scrollView != null) {
				scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom,
							int oldLeft, int oldTop, int oldRight, int oldBottom) {

						// An all-zero layout means the view has not been measured yet.
						if (left == 0 && top == 0 && right == 0 && bottom == 0) {
							return; // no layout to set yet
						}

						// Posted so the scroll runs after the current layout pass has finished.
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								scrollView.scrollTo(0, scrollView.getBottom());

							}
						});

					}
				});
			}
		}

		return true;
	}

	private void next() {
		// Cleared first so a later service reconnect does not resend the request.
		forceNext = false;

		int err = verifyInput();
		if (err != Alerts.ALERT_SUCCESS) {
			showDialogExt(err);
			return;
		}

		// Without a bound service there is nothing to send to, so the connection alert is shown
		// instead.
		if (!mIsBoundToService || mDskppServiceMessenger == null) {
			showDialogExt(Alerts.ALERT_NO_CONNECTION);
			return;
		}

		openProgressBar();
		if (firstPage) {

			// Open communication message to DskppService
			Message newMsg = Message.obtain();
			newMsg.what = DSKPPService.MSG_BEGIN_CLIENT_HELLO;
			newMsg.replyTo = mMessenger;

			// Sends first activity intent to DskppService
			try {
				// The provisioning URL is reparsed from the provider field each time; a parse
				// failure shows ALERT_NO_PROVIDER.
				provisioningUrl = new ProvisioningUrl(getProvider());

				// add URI to Bundle
				Bundle bundle = new Bundle();
				bundle.putString(DSKPPService.DSKPP_URI, this.provisioningUrl.getDskppUrl());

				newMsg.setData(bundle);

				mDskppServiceMessenger.send(newMsg);

			} catch (RemoteException e2) {
				showDialogExt(Alerts.ALERT_NO_CONNECTION);
				return;
			} catch (ProvisioningUrlException e) {
				showDialogExt(Alerts.ALERT_NO_PROVIDER);
				return;
			}
		} else {

			// Sends second activity intent to DskppService
			Message newMsg = Message.obtain();
			newMsg.what = DSKPPService.MSG_CONTINUE_KEY_EXCHANGE;
			newMsg.replyTo = mMessenger;

			// Add parameters to the bundle
			try {
				Bundle bundle = new Bundle();
				// Reparsed here too, so the URL always follows the provider field.
				provisioningUrl = new ProvisioningUrl(getProvider());
				bundle.putString(DSKPPService.DSKPP_URI, this.provisioningUrl.getDskppUrl());

				bundle.putString(DSKPPService.DSKPP_USER_NAME, getUsername());
				bundle.putString(DSKPPService.DSKPP_PASSWORD, getPassword());

				newMsg.setData(bundle);
				mDskppServiceMessenger.send(newMsg);
			} catch (RemoteException e2) {
				showDialogExt(Alerts.ALERT_NO_CONNECTION);
				return;
			} catch (ProvisioningUrlException e) {
				showDialogExt(Alerts.ALERT_NO_PROVIDER);
				return;
			}
		}
	}

	/**
	 * Returns ALERT_SUCCESS when input is complete, otherwise the alert for the missing provider,
	 * username, or password or OTP.
	 */
	private int verifyInput() {

		if (firstPage) {

			// getProvider() returns "" both for an empty field and for text that does not parse as
			// a provisioning URL.
			if (getProvider().equals("")) {
				return Alerts.ALERT_NO_PROVIDER;
			}

		} else {
			if (getUsername().equals("")) {
				return Alerts.ALERT_NO_USERNAME;
			}
			if (getPassword().equals("")) {
				return Alerts.ALERT_NO_PASSWORD;
			}
		}

		return Alerts.ALERT_SUCCESS;

	}

	private void manualConfig() {
		// Result OK without extras lets the caller tell manual setup apart from a finished
		// provisioning.
		setResult(RESULT_OK);
		finish();
	}

	// This function make parsing for QR code only
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent results) {

		IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, results);
		// Results arrive just before onResume, and the alerts and progress of next() must show.
		isGuiRunning = true;

		if (scanningResult != null) {

			if (scanningResult.getContents() != null) {

				boolean isAddSeed = false;

				String contents = scanningResult.getContents();
				// Setup links are handed back to the caller as a seed URI; anything else is
				// treated as a provider address.
				if (contents.startsWith("truid://setup/") || contents.startsWith("setup/")) {
					isAddSeed = true;
				}

				if (isAddSeed) {

					//UAF
					Intent intent = new Intent();
					intent.putExtra("scanned_seed", true);
					intent.putExtra("uri", contents);
					setResult(RESULT_OK, intent);
					finish();

				} else {

					// set provider here
					this.provider = scanningResult.getContents();
					
					// The page is rebuilt first so providerField holds the scanned value that
					// next() reads.
					openProviderPage();
					
					next();

				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The UI is marked stopped before the progress dialog is closed, so closeProgressBar
		// leaves the dialog for onDestroy.
		this.isGuiRunning = false;

		outState.putBoolean(STATE_FIRST_PAGE, firstPage);
		outState.putBoolean(STATE_OTP, otp);
		outState.putBoolean(STATE_WAITING, waiting);

		// The typed text is kept as it is, so a partial address is not lost.
		outState.putString(STATE_PROVIDER_FIELD, providerField != null ? providerField.getText().toString() : "");
		outState.putString(STATE_USERNAME_FIELD, getUsername());
		outState.putString(STATE_PASSWORD_FIELD, getPassword());

		outState.putString(STATE_PROVIDER, provider);

		// closeProgressBar clears waiting, so the flag is set again to reopen the progress dialog
		// after restore.
		if (waiting) {
			this.closeProgressBar();
			// we want to remember we are in the waiting state
			this.waiting = true;
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		this.isGuiRunning = true;

		firstPage = savedInstanceState.getBoolean(STATE_FIRST_PAGE, true);
		otp = savedInstanceState.getBoolean(STATE_OTP, false);
		waiting = savedInstanceState.getBoolean(STATE_WAITING, false);

		provider = savedInstanceState.getString(STATE_PROVIDER);

		if (firstPage) {
			openProviderPage();
			providerField.setText(savedInstanceState.getString(STATE_PROVIDER_FIELD));
		} else {
			// The provider page is rebuilt under the credentials page, so the provisioning URL
			// and next() read the provider again; fields are restored only if the page was built.
			openProviderPage();
			providerField.setText(savedInstanceState.getString(STATE_PROVIDER_FIELD));
			try {
				provisioningUrl = new ProvisioningUrl(getProvider());
			} catch (ProvisioningUrlException e) {
				// left null, so the page shows ALERT_NO_URL
			}
			if (openUsernamePasswordPage(otp)) {
				usernameField.setText(savedInstanceState.getString(STATE_USERNAME_FIELD));
				passwordField.setText(savedInstanceState.getString(STATE_PASSWORD_FIELD));
			}
		}

		if (waiting) {
			openProgressBar();
		}

	}

	private AlertDialog buildAlert(int id) {

		String title = "";
		String text = "";

		switch (id) {
		case Alerts.ALERT_NO_INTERNET:
			title += getString(R.string.alert_title_comm_err);
			text += getString(R.string.alert_no_internet);
			break;
		case Alerts.ALERT_NO_TRANSMISSION:
			title += getString(R.string.alert_title_comm_err);
			text += getString(R.string.alert_no_transmission);
			break;
		case Alerts.ALERT_NO_PROVIDER:
			title += getString(R.string.alert_title_general);
			text += getString(R.string.alert_no_provider);
			break;
		case Alerts.ALERT_NO_USERNAME:
			title += getString(R.string.alert_title_general);
			text += getString(R.string.alert_no_username);
			break;
		case Alerts.ALERT_INVALID_CREDENTIALS:
			title += getString(R.string.alert_title_general);
			text += getString(R.string.alert_invalid_credentials);
			break;
		case Alerts.ALERT_NO_PASSWORD:
			title += getString(R.string.alert_title_general);
			if (otp) {
				text += getString(R.string.alert_no_OTP);
			} else {
				text += getString(R.string.alert_no_password);
			}
			break;
		case Alerts.ALERT_NO_CONNECTION:
			title += getString(R.string.alert_title_comm_err);
			text += getString(R.string.alert_no_connection);
			break;
		case Alerts.ALERT_ERROR_REQUEST:
			title += getString(R.string.alert_title_comm_err);
			text += getString(R.string.alert_no_connection);
			break;
		default:
			title += getString(R.string.alert_title_general);
			text += getString(R.string.alert_general_error);

		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int ignored) {
			}
		});

		final AlertDialog alert = builder.create();
		// The default case always sets a title, so this check only guards against an empty string
		// resource.
		if (title.length() > 0)
			alert.setTitle(title);
		return alert;

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = buildAlert(id);
		if (dialog != null)
			return dialog;

		// any messages we have handled here
		return super.onCreateDialog(id);
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		if (waiting) {
			openProgressBar();
		}

	}

	// ---------------------------------------------------
	// Stop the service before finishing.
	// ---------------------------------------------------
	@Override
	public void finish() {

		stopService(new Intent(this, DSKPPService.class));
		super.finish();

	}

	private void closeProgressBar() {

		// While the UI is paused the dialog is kept and dismissed later in onDestroy.
		if (dialog != null && isGuiRunning) {
			dialog.dismiss();
			dialog = null;
		}

		this.waiting = false;

	}

	private String getProvider() {

		// Returns the HTTPS form of the entered provider, or "" when the field is missing or does
		// not parse.
		String provider = "";
		if (providerField != null) {
			provider = providerField.getText().toString().trim();
		}
		
		String providerUrlHttps;
		try {
			ProvisioningUrl pu = new ProvisioningUrl(provider);
			providerUrlHttps = pu.getHttpsUrl();
		} catch (ProvisioningUrlException e) {
			providerUrlHttps = "";
		}
		
		return providerUrlHttps;
	}

	private String getUsername() {

		String username = "";
		if (usernameField != null) {
			username = usernameField.getText().toString().trim();
		}

		return username;
	}

	private String getPassword() {

		String password = "";
		if (passwordField != null) {
			password = passwordField.getText().toString().trim();
		}

		return password;
	}

	private void openProgressBar() {

		// Close any previous progress dialog first
		if (this.waiting || this.dialog != null) {
			closeProgressBar();
		}

		this.waiting = true;

		if (isGuiRunning) {
			this.dialog = ProgressDialog.show(
					this,
					"",
					getResources().getString(R.string.alert_wait), true, true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the wait abandons provisioning and closes the activity.
							finish();
						}
					});

		}

	}

	private void showDialogExt(int id) {

		closeProgressBar();
		
		// Dialogs are not shown while paused; the alert is dropped.
		if (!isGuiRunning) {
			return;
		}

		showDialog(id);

	}

	// Service connection callback
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDskppServiceMessenger = null;
			mIsBoundToService = false;

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mDskppServiceMessenger = new Messenger(service);
			mIsBoundToService = true;

			// Register this client with the service
			Message msg = Message.obtain();
			msg.what = DSKPPService.MSG_UPDATE_RECEIVER;
			msg.replyTo = mMessenger;
			try {
				mDskppServiceMessenger.send(msg);

				// A request waiting since onCreate is sent only after the service has registered
				// this client.
				if (forceNext) {
					next();
				}
			} catch (RemoteException e) {
				showDialogExt(Alerts.ALERT_UNKNOWN_ERROR);
			}
		}
	};

	// Binding to DSKPPService
	private void doBindService() {
		boolean result = bindService(new Intent(this, DSKPPService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		mBindRequested = result;
		if (!result) {
			showDialogExt(Alerts.ALERT_UNKNOWN_ERROR);
		}
	}

	// Un Binding from DSKPPService
	private void doUndbindService() {
		// Unbinding only after an accepted bindService, since unbinding a connection that is not
		// bound throws.
		if (mBindRequested) {
			// Detach our existing connection.
			unbindService(mServiceConnection);
		}
	}

	// ---------------------------------------------------
	// activity's life cycle management methods
	// ---------------------------------------------------
	@Override
	public void onDestroy() {

		// Dismissed before destruction so the progress dialog does not outlive its window.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		super.onDestroy();

		doUndbindService();

	}

	@Override
	protected void onPause() {

		super.onPause();

		isGuiRunning = false;

	}

	@Override
	protected void onResume() {

		super.onResume();

		isGuiRunning = true;

	}

	private void showAboutScreen() {

		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.clear();
		MenuItem item = menu.add(Menu.NONE, MENU_OPTION_ABOUT, Menu.NONE, getResources().getString(R.string.about_menu_settings));

		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(R.drawable.ic_action_about);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_OPTION_ABOUT:
			showAboutScreen();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}


}
