/*
 * Tests ActividadControl over the simulated module. A click before connecting sends nothing. After
 * connecting, the four arrows send A to D and the four letter buttons send 1 to 4. Received data
 * is read off the socket, and destroying the screen closes it.
 */
package ges.bluetooth.hyperterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActividadControlTest {
	private static final int[] BOTONES = { R.id.bt_arriba, R.id.bt_abajo, R.id.bt_izquierda, R.id.bt_derecha,
			R.id.bt_a, R.id.bt_b, R.id.bt_c, R.id.bt_d };

	@Test
	public void botonesMandanSuCaracterUnaVezConectadoYLeeLoRecibido() throws IOException {
		ActivityController<ActividadControl> controlador = Robolectric.buildActivity(ActividadControl.class).setup();
		ActividadControl pantalla = controlador.get();
		pantalla.findViewById(R.id.bt_a).performClick();

		ModuloSerie.conectar(pantalla, R.id.bt_conectar_control);
		assertEquals(pantalla.getString(R.string.modulo_conexion), ShadowToast.getTextOfLatestToast());
		assertFalse(pantalla.findViewById(R.id.bt_conectar_control).isShown());
		for (int id : BOTONES) pantalla.findViewById(id).performClick();
		// The click made before connecting left nothing in the sink, so only the eight characters
		// appear, in BOTONES order.
		assertEquals("ABCD1234", ModuloSerie.enviado());

		ModuloSerie.recibir("OK");
		assertEquals(0, ModuloSerie.socket().getInputStream().available());

		controlador.pause().stop().destroy();
		assertFalse(ModuloSerie.socket().isConnected());
	}
}
