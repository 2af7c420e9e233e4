/*
 * Turns on Bluetooth tethering by getting a PAN profile proxy and calling its setter by
 * reflection, with startActivity launching MainActivity, which calls it. When Bluetooth is off, a
 * call only enables it and returns. The proxy arrives later in a listener, which closes it after
 * trying.
 */
package landato.net.bttrestore;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;

public class BtTetherUtils {
	private static final String TAG = "BtTetherUtils";
	
	// Profile id of the PAN profile
	private static int PAN_PROFILE = 5;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK is required when the context is not an activity; NO_HISTORY keeps the activity
		// off the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		context.startActivity(intent);
	}
	
	public static void setBluetoothTethering(final Context context) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (null != adapter) {
			if (!adapter.isEnabled()) {
				Log.w (TAG, "Enabling BT.");
				// Enabling is asynchronous, so the proxy is only requested on a later call.
				adapter.enable();
			} else {
				Log.w (TAG, "Getting proxy...");
				
				adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
					
					public void onServiceDisconnected(int profile) {
						Log.w(TAG, "Disconnected...");
					}
					
					public void onServiceConnected(int profile, BluetoothProfile proxy) {
						Log.w(TAG, "Got proxy:" + proxy);
						
						try {
							String className = proxy.getClass().getSimpleName();
							
							// Any other proxy type is skipped, yet still closed by the finally
							// block.
							if (!"BluetoothPan".equals(className)) {
								Log.w(TAG, "Invalid class: " + proxy.getClass().getCanonicalName() + ". Expected: BluetoothPan.");
								return;
							}
							
							// setBluetoothTethering is not public API, so it is called via reflection
							Method m = proxy.getClass().getMethod("setBluetoothTethering", boolean.class);
							
							m.invoke(proxy, true);
							
							Log.w(TAG, "Bluetooth tethering enabled.");
							Toast.makeText(context, "Bluetooth tethering enabled.", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Log.w(TAG, "Exception", e);
						} finally {
							Log.w(TAG, "Close proxy.");
							// Runs on success, exception and early return alike.
							adapter.closeProfileProxy(profile, proxy);
							Log.w(TAG, "Proxy closed.");
						}

					}
				}, PAN_PROFILE);
			}
		}
	}

}
