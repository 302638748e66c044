/*
 * Runs the same checks on the three connecting screens, each with its own connect button. The
 * cases are Bluetooth switched off, connection failures with two known messages, a link that drops
 * during reading, and the ad view's lifetime. Failures are staged with ModuloSerie.fallar and
 * cortar. ShadowBluetoothDevice.reset gives a fresh socket so that a later connect can succeed.
 */
package ges.bluetooth.hyperterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lo que las tres pantallas con conexion hacen igual, cada una con su propio codigo. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
	/**
	 * PANTALLAS and CONECTAR are parallel arrays: index i pairs a screen with the id of its
	 * connect button.
	 */
	private static final Class<?>[] PANTALLAS = {
			BluetoothmoduleCIActivity.class, ActividadControl.class, ActividadAcelerometro.class };
	private static final int[] CONECTAR = {
			R.id.bt_conectar, R.id.bt_conectar_control, R.id.bt_conectar_acelerometro };

	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> abrir(int i) {
		return Robolectric.buildActivity((Class<Activity>) PANTALLAS[i]).setup();
	}

	@Test
	public void bluetoothApagadoPideEncenderloYUnNoCierraLaPantalla() {
		int[] respuestas = { Activity.RESULT_OK, Activity.RESULT_CANCELED };
		int[] avisos = { R.string.modulo_bt_on, R.string.modulo_bt_error };
		for (int i = 0; i < PANTALLAS.length; i++) {
			Activity pantalla = abrir(i).get();
			// Bluetooth is never switched on here, so each click asks to enable it. Accepting
			// shows modulo_bt_on and keeps the screen open; refusing shows modulo_bt_error and
			// finishes it. Both answers go to the same activity, with OK answered first.
			for (int r = 0; r < respuestas.length; r++) {
				pantalla.findViewById(CONECTAR[i]).performClick();
				IntentForResult pedido = shadowOf(pantalla).getNextStartedActivityForResult();
				assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, pedido.intent.getAction());
				shadowOf(pantalla).receiveResult(pedido.intent, respuestas[r], null);
				assertEquals(pantalla.getString(avisos[r]), ShadowToast.getTextOfLatestToast());
				assertEquals(PANTALLAS[i].getSimpleName(), r == 1, pantalla.isFinishing());
			}
		}
	}

	@Test
	public void conexionFallidaAvisaModuloErrorYSoloLaAlarmaDeSuMensajeYReintentarConecta() throws IOException {
		// Each failure message maps to the alarm text at the same index.
		String[] mensajes = { "Service discovery failed", "Unable to start Service Discovery" };
		int[] alarmas = { R.string.Dialog_bluetooth_MAC_error_apagado, R.string.Dialog_bluetooth_MAC_error_off_bt };
		for (int i = 0; i < PANTALLAS.length; i++) {
			Activity pantalla = abrir(i).get();
			for (int m = 0; m < mensajes.length; m++) {
				ModuloSerie.fallar(mensajes[m]);
				int dialogos = ShadowDialog.getShownDialogs().size();
				ModuloSerie.conectar(pantalla, CONECTAR[i]);
				assertEquals(pantalla.getString(R.string.modulo_error), ShadowToast.getTextOfLatestToast());
				// Dialogs are counted before connecting because the shown list keeps growing
				// across screens and attempts. A failure adds the progress dialog and exactly one
				// alarm.
				assertEquals(dialogos + 2, ShadowDialog.getShownDialogs().size()); // progreso y una alarma
				ShadowAlertDialog alarma = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
				assertEquals(pantalla.getString(R.string.Alarma), alarma.getTitle());
				assertEquals(pantalla.getString(alarmas[m]), alarma.getMessage());
				assertTrue(pantalla.findViewById(CONECTAR[i]).isShown());
			}
			// Clearing the device shadows drops the failing socket, so the retry connects and adds
			// only the progress dialog.
			ShadowBluetoothDevice.reset();
			int dialogos = ShadowDialog.getShownDialogs().size();
			ModuloSerie.conectar(pantalla, CONECTAR[i]);
			assertEquals(pantalla.getString(R.string.modulo_conexion), ShadowToast.getTextOfLatestToast());
			assertEquals(dialogos + 1, ShadowDialog.getShownDialogs().size()); // solo el de progreso
		}
	}

	@Test
	public void enlaceCaidoAvisaModuloErrorCierraElSocketYVuelveAMostrarConectar() throws IOException {
		for (int i = 0; i < PANTALLAS.length; i++) {
			// The reset runs per screen so that each one starts with a socket that the previous
			// iteration's dropped link did not close.
			ShadowBluetoothDevice.reset();
			Activity pantalla = abrir(i).get();
			ModuloSerie.conectar(pantalla, CONECTAR[i]);
			ModuloSerie.cortar();
			assertEquals(pantalla.getString(R.string.modulo_error), ShadowToast.getTextOfLatestToast());
			assertTrue(pantalla.findViewById(CONECTAR[i]).isShown());
			assertFalse(ModuloSerie.socket().isConnected());
		}
	}

	@Test
	public void anuncioSeCargaYSeDestruyeConLaPantalla() {
		for (int i = 0; i < PANTALLAS.length; i++) {
			ActivityController<Activity> controlador = abrir(i);
			TextView anuncio = controlador.get().findViewById(R.id.adView);
			assertNotEquals("", anuncio.getText().toString());
			controlador.pause().stop().destroy();
			// AdView fills its text in loadAd and clears it in destroy, so empty text shows that
			// the screen destroyed its ad.
			assertEquals("", anuncio.getText().toString());
		}
	}
}
