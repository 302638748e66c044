/*
 * Casts the application context to CoriatSocket and keeps it only in a local variable; no layout
 * is set.
 */
package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.os.Bundle;

class Coriat extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CoriatSocket estados = (CoriatSocket)getApplicationContext();
	}
}
