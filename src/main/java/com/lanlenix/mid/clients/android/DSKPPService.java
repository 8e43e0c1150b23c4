/*
 * Bound Android service that runs a DSKPP key-provisioning exchange over HTTP for a client that
 * talks to it through a Messenger. The client first sends MSG_BEGIN_CLIENT_HELLO with a
 * provisioning URI. The handler derives the server URL from it, and a background task calls
 * beginClientHello, keeps the parsed server reply in mDskppMessage, and answers
 * MSG_CLIENT_HELLO_FINISHED with an alert code and an optional password type. The client then
 * sends MSG_CONTINUE_KEY_EXCHANGE with credentials, which go into mUser before getSeed drives the
 * rest of the exchange. The reply, MSG_SEED_GENERATION_FINISHED, carries the seed and profile
 * data, or only an alert on failure. mUrl, mClient, mUser and mDskppMessage carry state from the
 * first step to the second, so the second step depends on the first having finished.
 */
package com.lanlenix.mid.clients.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.clientImplementation.Alerts;
import com.lanlenix.core.controller.dskpp.clientImplementation.DskppClient;
import com.lanlenix.core.controller.dskpp.clientImplementation.ExtentionSupport;
import com.lanlenix.core.controller.dskpp.clientImplementation.User;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.ProvisioningUrl;
import com.lanlenix.core.controller.provisioning.ProvisioningUrlException;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DSKPPService  extends Service{

    /**
     * Message codes: the handler acts on values 1 and 2 as requests, and 10 and 11 are the what
     * values of the replies it sends back for each of them.
     */
    public static final int MSG_BEGIN_CLIENT_HELLO = 1;
    public static final int MSG_CONTINUE_KEY_EXCHANGE = 2;
    public static final int MSG_UPDATE_RECEIVER = 3;
    public static final int MSG_CLIENT_HELLO_FINISHED = 10;
    public static final int MSG_SEED_GENERATION_FINISHED = 11;

    /**
     * Bundle keys shared with the client: DSKPP_URI, DSKPP_USER_NAME and DSKPP_PASSWORD are read
     * from incoming messages, and the alert, password type, account name, key type, counter and
     * seed keys are written into replies.
     */
    public static final String DSKPP_URI = "com.lanlenix.android.dskpp.DSKPP_URI";
    public static final String DSKPP_USER_NAME = "com.lanlenix.android.dskpp.DSKPP_USER_NAME";
    public static final String DSKPP_PASSWORD = "com.lanlenix.android.dskpp.DSKPP_PASSWORD";
    public static final String DSKPP_PASSWORD_TYPE = "com.lanlenix.android.dskpp.DSKPP_PASSWORD_TYPE";
    public static final String DSKPP_ALERT = "com.lanlenix.android.dskpp.DSKPP_ALERT";

    public static final String DSKPP_ACCOUNT_NAME = "com.lanlenix.android.dskpp.DSKPP_ACCOUNT_NAME";

    public static final String DSKPP_KEY_TYPE = "com.lanlenix.android.dskpp.DSKPP_KEY_TYPE";
    public static final String DSKPP_SYNC_COUNTER = "com.lanlenix.android.dskpp.DSKPP_SYNC_COUNTER";
    public static final String DSKPP_SEED_STRING = "com.lanlenix.android.dskpp.DSKPP_SEED_STRING";


    public static final String DSKPP_RESPONSE_CONNECTED = "com.lanlenix.android.dskpp.DSKPP_CONNECTED";
    public static final String DSKPP_RESPONCE_CONNECTED_MESSAGE = "com.lanlenix.android.dskpp.DSKPP_RESPONCE_CONNECTED_MESSAGE";

    /**
     * Server endpoint used by every POST in sendMessageToServer; it is set when a
     * MSG_BEGIN_CLIENT_HELLO is handled, and it is the empty string when the provisioning URI
     * cannot be parsed.
     */
    private String mUrl;

    /**
     * Created while the service object is constructed, so the handler's no-argument Handler
     * constructor binds it to the main thread's looper, and every client message is dispatched
     * there.
     */
    final Messenger mMessenger = new Messenger(new IncomingMessageHandler(this));

    /**
     * Holds protocol state across the hello and the later getSeed call; beginClientHello replaces
     * the instance made in onCreate with a new one for each session.
     */
    private DskppClient mClient;
    private AbstractDSKPP mDskppMessage;
    /**
     * Only created in beginClientHello, so a MSG_CONTINUE_KEY_EXCHANGE is handled correctly only
     * after a hello has run.
     */
    private User mUser;

    /**
     * Milliseconds, applied both as the connect timeout and as the socket read timeout of each
     * POST.
     */
    public static final int CONNECTION_TIMEOUT = 15000;


    //Utility methods to print exception message in Android logcat
    private static  void logE(Exception e){
        if(e == null)
            return;
        // getMessage can be null for exceptions built without a detail message; toString then
        // still logs at least the class name, so a non-null exception always produces a log line.
        if(e.getMessage() != null){
            Log.e("TruId",e.getMessage());
        }else{
            Log.e("TruId",e.toString());
        }
    }


    /**
     * Same fallback as logE, but logged at info level; the handlers use it for expected network
     * and protocol failures.
     */
    private static void logI(Exception e){
        if(e == null)
            return;
        if(e.getMessage() != null){
            Log.i("TruId",e.getMessage());
        }else{
            Log.i("TruId",e.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // From Android O the service puts itself in the foreground under notification id 1; on
        // older versions it runs without a notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, getNotification());
        }
        // This client only lasts until the first beginClientHello, which replaces it.
        mClient = new DskppClient();
    }

    public Notification getNotification() {

        // Below O the channel id stays empty, since channels do not exist there.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createChannel();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_menu_cc)
                .setContentTitle(getString(R.string.profile_activation_notification))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_SERVICE);

        return builder.build();
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private synchronized String createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String name = getString(R.string.profile_activation);
        // Low importance shows the notification without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel channel = new NotificationChannel("Profile Activation Channel", name, importance);

        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);

        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
        } else {
            stopSelf();
        }
        return "Profile Activation Channel";
    }

    /**
     * Handles the full DSKPP loop chain to receive seeds for a specific provisioning instance.
     * <p>
     * FIRST AND ALWAYS call beginClientHello() prior to calling this method!
     *
     * @param dskppMessage Initialized DSKPP message to begin seed generation and linking to key
     * @return seed, the generated ISeed containing the new key
     * @throws ClientProtocolException HTTP Protocol exception communicating with server
     * @throws IOException             Communication exception with server
     * @throws DSKPPException          DSKPP processing error
     */
    public ISeed getSeed(AbstractDSKPP dskppMessage) throws ClientProtocolException, IOException, DSKPPException {

        // Each loop turn posts the outgoing message and passes the server's reply to
        // getNextMessage. The loop ends when getNextMessage returns null, because
        // sendMessageToServer either returns a body or throws. For example, first message A,
        // server reply R1, getNextMessage(R1) gives B, server reply R2, getNextMessage(R2) gives
        // null: two round trips. Any exception leaves the loop and propagates to the caller.
        String message = mClient.getInitializedMessage(dskppMessage);

        while (message != null) {
            message = sendMessageToServer(message);
            if (message != null) {
                message = mClient.getNextMessage(message);
            }
        }
        // The seed is read from mUser, the object handed to createClientHello, not from the loop's
        // messages. An exchange that ends without a seed is reported as
        // AUTHENTICATION_DATA_INVALID, which the handler turns into ALERT_INVALID_CREDENTIALS.
        if (mUser.getUserSeed() == null) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "No seed");
        }
        return mUser.getUserSeed();
    }

    /**
     * Begin client hello sequence, This is a required prelude to getSeed
     *
     * @return DSKPP Message representing the next DSKPP event in the closing conversation
     * @throws ClientProtocolException
     * @throws IOException
     * @throws DSKPPException
     */
    public AbstractDSKPP beginClientHello() throws ClientProtocolException, IOException, DSKPPException {
        // A fresh client and user per hello keep a retried activation from carrying state over
        // from an earlier session; getId gives the same device id each time.
        mClient = new DskppClient();
        mUser = new User();
        String clientHello = mClient.createClientHello(getId(), mUser);
        String serverMessage = sendMessageToServer(clientHello);
        // The parsed server reply is what getSeed needs later as its starting message; the handler
        // keeps it in mDskppMessage between the two requests.
        return mClient.processIncomingMessage(serverMessage);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /**
     * Sends message back and forth from server accounting for the status code
     *
     * @param message DSKPP XML message to send to the server
     * @return Returns the server's response body as a String
     * @throws ClientProtocolException
     * @throws IOException
     */
    private String sendMessageToServer(String message) throws ClientProtocolException, IOException {
        // A new HttpClient is built for each call, so no connection is reused across the round
        // trips of one exchange, and each call can block for up to the connect timeout plus the
        // read timeout.
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParams);
        HttpPost hPost = new HttpPost(mUrl);

        // No content type or charset is set here, so the entity uses the library's defaults.
        hPost.setEntity(new StringEntity(message));
        // Perform the request and check the status code
        HttpResponse response = client.execute(hPost);
        StatusLine statusLine = response.getStatusLine();
        // Only 200 is accepted; any other code, including other 2xx codes, throws
        // HttpResponseException with that code.
        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            // The whole body is read into memory, and getStringFromInputStream closes the stream
            // after reading.
            message = getStringFromInputStream(entity.getContent());
        } else {
            throw new HttpResponseException(statusLine.getStatusCode(), "Did not recieve 200 status code");
        }
        return message;
    }

    /**
     * Converts InputStream to String
     *
     * @param is Expects an InputStream
     * @return Contents of the stream in a String format
     * @throws IOException
     */
    private String getStringFromInputStream(InputStream is) throws IOException {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        // Decodes with the platform default charset. Each line gets a "\n" appended, so line
        // endings are normalized and the result ends with a newline: a body "a\r\nb" becomes
        // "a\nb\n", and an empty body gives "".
        br = new BufferedReader(new InputStreamReader(is));
        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        br.close();
        return sb.toString();

    }

    /**
     * Gets an id from DSKPP Shared Preferences, if it's not found, then it will
     * create one
     */
    public String getId() {
        // A private preferences file holds the id, so it is generated once and reused by later
        // hellos until the app's data is cleared.
        SharedPreferences prefs = getSharedPreferences("DSKPP", Context.MODE_PRIVATE);
        String returnId;
        if (prefs.contains("DEVICE_ID")) {
            returnId = String.valueOf(prefs.getLong("DEVICE_ID", 0));
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            Random random = new Random();
            // Any long value is possible, including negative ones, so the id string may start with
            // "-".
            long id = random.nextLong();
            editor.putLong("DEVICE_ID", id);
            // apply writes asynchronously, but the new id is returned at once, so the current
            // hello does not wait for the write.
            editor.apply();
            returnId = String.valueOf(id);
        }
        return returnId;
    }

    /**
     * Gets the DSKPP URLs from the provisioning uri
     *
     * @param provisioningUrl Representation of the provisioning url in URI format
     * @return dskppUrl
     */
    private String getDskppUrl(String provisioningUrl) {
        // An unparsable URI yields "", and the failure then shows up during the POST and reaches
        // the client as an alert code instead of an exception here.
        String dskppUrl = "";
        try {
            ProvisioningUrl url = new ProvisioningUrl(provisioningUrl);
            dskppUrl = url.getDskppUrl();
        } catch (ProvisioningUrlException e) {
            // Invalid provisioning URL: fall back to an empty URL
        }
        return dskppUrl;
    }

    /**
     * Holds the service weakly and answers each request from an AsyncTask, sending the reply to
     * the message's replyTo Messenger.
     */
    public class IncomingMessageHandler extends Handler {
        // This lets us retrieve a strong reference to the service, if it's available
        private final WeakReference<DSKPPService> mServiceRef;
        public IncomingMessageHandler(DSKPPService service) {
            mServiceRef = new WeakReference<DSKPPService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            DSKPPService service = mServiceRef.get();
            if (service == null) {
                return;
            }

            // The reply Message and Bundle are created per request and captured by the task.
            // replyTo is held weakly, so if the client's Messenger is gone, or replyTo is null, no
            // reply is sent.
            final WeakReference<Messenger> messengerRef = new WeakReference<Messenger>(msg.replyTo);
            final Message reply = Message.obtain();
            final Bundle data = new Bundle();

            switch (msg.what) {
                case MSG_BEGIN_CLIENT_HELLO:
                    reply.what = MSG_CLIENT_HELLO_FINISHED;
                    // get the data (DSKPP URL) from the client's message
                    service.mUrl = service.getDskppUrl(msg.getData().getString(DSKPP_URI));
                    //Send request to the URl provided in the provisioning message
                    new AsyncTask<String, String, Integer>() {
                        @Override
                        protected Integer doInBackground(String... params) {
                            DSKPPService service = mServiceRef.get();
                            // if the service is dead, terminate the thread.
                            if (service == null) {
                                // Runs off the main thread; if the service has been collected, the
                                // task reports an unknown error without touching the network.
                                return Alerts.ALERT_UNKNOWN_ERROR;
                            }
                            int alert;
                            try {
                                service.mDskppMessage = service.beginClientHello();
                                alert = Alerts.ALERT_SUCCESS;
                            } catch (HttpResponseException e) {
                                logI(e);
                                alert = Alerts.ALERT_NO_TRANSMISSION;
                            } catch (ClientProtocolException e) {
                                logI(e);
                                alert = Alerts.ALERT_NO_CONNECTION;
                            } catch (IOException e) {
                                logE(e);
                                alert = Alerts.ALERT_NO_CONNECTION;
                            } catch (IllegalArgumentException e) {
                                logI(e);
                                alert = Alerts.ALERT_NO_CONNECTION;
                            } catch (IllegalStateException e) {
                                logE(e);
                                alert = Alerts.ALERT_NO_CONNECTION;
                            } catch (DSKPPException e) {
                                // A DSKPPException here comes from processing the server's hello
                                // reply and is always reported as ALERT_ERROR_REQUEST.
                                logI(e);
                                alert = Alerts.ALERT_ERROR_REQUEST;
                            }
                            return alert;
                        }

                        @Override
                        protected void onPostExecute(Integer alert) {
                            super.onPostExecute(alert);
                            DSKPPService service = mServiceRef.get();
                            if (service == null) {
                                return;
                            }
                            try {
                                data.putInt(DSKPP_ALERT, alert);
                                PasswordType passwordTypeExtension = (PasswordType) service.mClient.getExtention(ExtentionSupport.PASSWORD_TYPE_EXTENSION);
                                if (passwordTypeExtension != null) {
                                    data.putInt(DSKPP_PASSWORD_TYPE, passwordTypeExtension.getPasswordType());
                                }

                                data.putInt(DSKPP_ALERT, alert);
                                reply.setData(data);
                                Messenger out = messengerRef.get();
                                if (out != null) {
                                    out.send(reply);
                                }

                            } catch (RemoteException e) {
                                e.printStackTrace();
                                Log.e("TruId", "Could not send reply to activity from DSKPPService");
                            }
                        }

                    }.execute();

                    break;
                case MSG_CONTINUE_KEY_EXCHANGE:
                   // The credentials are written into mUser on the main thread before the task
                   // starts, so getSeed sees them; missing bundle keys give null values.
                   reply.what = MSG_SEED_GENERATION_FINISHED;
                    service.mUser.setUserName(msg.getData().getString(DSKPP_USER_NAME));
                    service.mUser.setPassword(msg.getData().getString(DSKPP_PASSWORD));

                    new AsyncTask<String, String, Integer>() {
                        // Carries the result from doInBackground to onPostExecute; AsyncTask makes
                        // writes in the background step visible to onPostExecute.
                        private ISeed seed;

                        @Override
                        protected Integer doInBackground(String... params) {
                            DSKPPService service = mServiceRef.get();
                            if (service == null) {
                                return Alerts.ALERT_ERROR_REQUEST;
                            }
                            // This default stays for a DSKPPException with any status other than
                            // AUTHENTICATION_DATA_INVALID; that status, including getSeed's "No
                            // seed" case, becomes ALERT_INVALID_CREDENTIALS.
                            int alert = Alerts.ALERT_ERROR_REQUEST;
                            try {
                                seed = service.getSeed(service.mDskppMessage);
                                alert = seed == null ? Alerts.ALERT_ERROR_REQUEST : Alerts.ALERT_SUCCESS;
                            } catch (HttpResponseException e) {
                                logI(e);
                                alert = Alerts.ALERT_NO_TRANSMISSION;
                            } catch (ClientProtocolException e) {
                                logI(e);
                                alert = Alerts.ALERT_NO_CONNECTION;
                            } catch (IOException e) {
                                logI(e);
                                alert = Alerts.ALERT_NO_CONNECTION;
                            } catch (DSKPPException e) {
                                logI(e);
                                if (e.getStatusCode() == StatusCode.AUTHENTICATION_DATA_INVALID) {
                                    alert = Alerts.ALERT_INVALID_CREDENTIALS;
                                }
                            } catch (IllegalArgumentException e) {
                                logI(e);
                                alert = Alerts.ALERT_NO_CONNECTION;
                            }

                            return alert;
                        }

                        @Override
                        protected void onPostExecute(Integer alert) {
                            super.onPostExecute(alert);
                            // On failure, a fresh bundle carries only the alert, and the method
                            // returns before the service is looked up.
                            if (seed == null) {
                                //Activation failed, send reply message back to the client to display error message.
                                try {
                                    reply.what = MSG_SEED_GENERATION_FINISHED;
                                    final Bundle data = new Bundle();
                                    data.putInt(DSKPP_ALERT, alert);
                                    reply.setData(data);
                                    final Messenger out = messengerRef.get();
                                    if (out != null) {
                                        out.send(reply);
                                    }
                                } catch (RemoteException e) {
                                    logE(e);
                                }
                                Log.e("TruId", "DSKPP Session did not result in valid seed.");
                                return;
                            }
                            try {
                                DSKPPService service = mServiceRef.get();
                                if (service == null) {
                                    return;
                                }
                                data.putInt(DSKPP_ALERT, alert);

                                // put the resulting seed in the data bundle
                                data.putByteArray(DSKPP_SEED_STRING, seed.getSeed());
                                String name = "";
                                String keyType = "";
                                // get the data from DSKPP extensions and store it into the bundle to be sent to the client
                                ProfileNameType profNameExt = (ProfileNameType) service.mClient.getExtention(ExtentionSupport.PROFILE_NAME_TYPE_EXTENSION);
                                // Account name, key type and sync counter are sent only when the
                                // server supplied the profile name extension. A method equal to
                                // ProfileNameType.CHALLENGE maps to "challenge", and any other
                                // value maps to "synchronized".
                                if (profNameExt != null) {
                                    name = profNameExt.getProfileName();
                                    data.putString(DSKPP_ACCOUNT_NAME, name);
                                    keyType = profNameExt.getMethod() == ProfileNameType.CHALLENGE ? "challenge" : "synchronized";

                                    data.putString(DSKPP_KEY_TYPE, keyType);
                                    // The counter comes from the seed, not the extension, but it
                                    // is sent only together with the extension's data.
                                    data.putLong(DSKPP_SYNC_COUNTER, seed.getCounter());
                                }

                                reply.setData(data);
                                final Messenger out = messengerRef.get();
                                if (out != null) {
                                    out.send(reply);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                Log.e("TruId", "Could not send reply to activity from DSKPPService");
                            }
                        }
                    }.execute();

                    break;
                default:
                    break;
            }
        }
    }
}
