package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.lanlenix.mid.clients.android.DSKPPService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.device.AndroidKeyStoreStandIn;

/**
 * Stand-in for what the device gives the app before it runs (not part of the app): an
 * AndroidKeyStore, and the binding of DSKPPService, which Robolectric leaves to its caller.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    public static void setUp() {
        AndroidKeyStoreStandIn.install();
        Application application = RuntimeEnvironment.getApplication();
        DSKPPService service = Robolectric.buildService(DSKPPService.class).create().get();
        // onBind gets null; a device passes the binding Intent.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, DSKPPService.class), service.onBind(null));
    }
}
