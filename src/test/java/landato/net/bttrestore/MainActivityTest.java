/*
 * Robolectric tests that drive MainActivity against a shadowed Bluetooth adapter. Most tests call
 * launch to set the adapter state and the PAN proxy, then start the activity. They then check
 * whether it finished, whether Bluetooth is on, the log and toast output, and whether the PAN
 * proxy was released. The last test checks the intent that BtTetherUtils.startActivity sends.
 */
package landato.net.bttrestore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.*;
import android.content.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final ShadowBluetoothAdapter bt = shadowOf(adapter);

	/**
	 * setup() runs the activity through create, start and resume, so the result shows whether any
	 * of those steps called finish.
	 */
	private boolean launch(boolean enabled, BluetoothProfile proxy) {
		bt.setEnabled(enabled);
		bt.setProfileProxy(BluetoothProfile.PAN, proxy);
		return Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing();
	}

	@Test
	public void launchWithBluetoothOffEnablesIt() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
		// With Bluetooth off and no proxy, the activity is expected to switch the adapter on and
		// finish.
		assertTrue(launch(false, null));
		assertTrue(adapter.isEnabled());
	}

	@Test
	public void launchWithBluetoothOnTethersThroughPan() throws Exception {
		// BluetoothPan is a hidden class, so it is built by reflection from the application
		// context and the adapter.
		assertTrue(launch(true, (BluetoothProfile) ReflectionHelpers.callConstructor(Class.forName("android.bluetooth.BluetoothPan"),
				ClassParameter.from(Context.class, app), ClassParameter.from(BluetoothAdapter.class, adapter))));
		// ShadowLog captures Log calls, so this confirms tethering was requested with true.
		assertTrue(ShadowLog.getLogsForTag("BluetoothPan").stream().anyMatch(l -> l.msg.startsWith("setBluetoothTethering(true)")));
		assertEquals("Bluetooth tethering enabled.", ShadowToast.getTextOfLatestToast());
		// The proxy must be closed once tethering is done.
		assertFalse(bt.hasActiveProfileProxy(BluetoothProfile.PAN));
	}

	@Test
	public void otherProxyIsRefusedAndClosed() {
		// A headset proxy is offered for PAN, and the return value is ignored here.
		launch(true, Shadow.newInstanceOf(BluetoothHeadset.class));
		assertNull(ShadowToast.getLatestToast());
		assertFalse(bt.hasActiveProfileProxy(BluetoothProfile.PAN));
	}

	@Test
	public void startActivityFromContextUsesNewTaskWithoutHistory() {
		BtTetherUtils.startActivity(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Exact equality, so any extra flag fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, started.getFlags());
	}
}
