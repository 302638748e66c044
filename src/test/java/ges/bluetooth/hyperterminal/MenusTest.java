/*
 * Opens Menus with an "int" extra and checks that 0 inflates a layout containing the scan button,
 * while 1 shows no such view.
 */
package ges.bluetooth.hyperterminal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * Each call builds a new activity, so the two assertions share no state.
	 */
	private static Activity abrir(int valor) {
		Intent intento = new Intent(Intent.ACTION_MAIN).putExtra("int", valor);
		return Robolectric.buildActivity(Menus.class, intento).setup().get();
	}

	@Test
	public void conIntCeroMuestraConectarYConOtroNada() {
		assertNotNull(abrir(0).findViewById(R.id.button_scan));
		assertNull(abrir(1).findViewById(R.id.button_scan));
	}
}
