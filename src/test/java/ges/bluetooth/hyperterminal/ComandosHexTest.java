/*
 * Tests ComandosHex. Each added hex string is decoded one byte per pair of digits into the packet
 * text, and a counter shows how many packets were added. A fifth packet is refused with a prompt
 * to buy the full app, and bad hex is rejected. Sending returns the packet in the INFO extra, or
 * cancels when the packet is empty.
 */
package ges.bluetooth.hyperterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComandosHexTest {
	private ComandosHex pantalla;

	@Before
	public void abrir() {
		pantalla = Robolectric.buildActivity(ComandosHex.class).setup().get();
	}

	private void agregar(String hex) {
		((TextView) pantalla.findViewById(R.id.edit_hex)).setText(hex);
		pantalla.findViewById(R.id.bt_agregar).performClick();
	}

	private String texto(int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	@Test
	public void agregaPaquetesYElQuintoPideLaAppCompleta() {
		agregar("4F4B");
		agregar("0d0A");
		// Digits are case-insensitive: "4F4B" and "0d0A" decode to O, K, CR and LF.
		assertEquals("OK\r\n", texto(R.id.text_comandos));
		assertEquals(pantalla.getString(R.string.paquetes_agregados) + 2, texto(R.id.text_paquetes_agredados));
		agregar("41");
		agregar("42");
		agregar("43");
		assertEquals(pantalla.getString(R.string.buy_complete_app), ShadowToast.getTextOfLatestToast());
		// The fifth packet, "43", is not added, so the text ends in AB and the count stays at 4.
		assertEquals("OK\r\nAB", texto(R.id.text_comandos));
		assertEquals(pantalla.getString(R.string.paquetes_agregados) + 4, texto(R.id.text_paquetes_agredados));
	}

	@Test
	public void hexInvalidoAvisaErrorHexYNoAgrega() {
		agregar("4G");
		assertEquals(pantalla.getString(R.string.error_hex), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The toast record is reset so that this check sees only the toast for the odd-length
		// "4F4". The earlier "4G" failed on a non-hex digit.
		agregar("4F4");
		assertEquals(pantalla.getString(R.string.error_hex), ShadowToast.getTextOfLatestToast());
		assertEquals("", texto(R.id.text_comandos));
	}

	@Test
	public void enviarDevuelveElPaqueteEnInfo() {
		agregar("FF");
		pantalla.findViewById(R.id.bt_enviar_comandos).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pantalla).getResultCode());
		// Byte 0xFF comes back as the single character U+00FF.
		assertEquals("\u00ff", shadowOf(pantalla).getResultIntent().getStringExtra("INFO"));
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void enviarPaqueteVacioDevuelveCancelado() {
		pantalla.findViewById(R.id.bt_enviar_comandos).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pantalla).getResultCode());
		assertTrue(pantalla.isFinishing());
	}
}
