/*
 * Picks a layout from the int extra "int", which defaults to -1: only 0 shows the conectar layout,
 * and any other value leaves the activity without one.
 */
package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.os.Bundle;

public class Menus extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 
		 int i = getIntent().getIntExtra("int",-1);
		 
		 
		 switch (i) {
		case 0:
			  setContentView(R.layout.conectar);
			  
			  break;

		default:
			break;
		}
		
	}
}
