package landato.net.bttrestore;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// finish() only marks the activity to close once onCreate returns; the proxy is asked for with
    	// the application context, which outlives this activity.
    	finish();
    	
    	BtTetherUtils.setBluetoothTethering(getApplicationContext());
    }
    
}
