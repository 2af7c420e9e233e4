package landato.net.bttrestore;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// finish() only marks the activity to close once onCreate returns, so the call below still
    	// runs with this context.
    	finish();
    	
    	BtTetherUtils.setBluetoothTethering(this);
    }
    
}
