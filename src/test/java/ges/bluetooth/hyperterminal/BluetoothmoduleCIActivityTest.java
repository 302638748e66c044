/*
 * Robolectric tests of the main terminal screen, BluetoothmoduleCIActivity. Each test builds a
 * fresh activity, connects it through ModuloSerie when needed, and drives it by clicking views and
 * feeding the simulated socket. ModuloSerie.enviado and recibir play the remote module's side. The
 * tests cover which views show before and after connecting, a failed connection, sending with
 * optional CR LF, and periodic reading tied to the foreground. They also cover clearing, the
 * checkbox colour, the hex command screen's result and the store button.
 */
package ges.bluetooth.hyperterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothmoduleCIActivityTest {
	/**
	 * Terminal views that stay hidden until a connection succeeds and are shown once it does.
	 */
	private static final int[] TERMINAL = { R.id.bt_enviar, R.id.edit_enviar, R.id.check_fincadena,
			R.id.bt_comandos, R.id.bt_limpiar_enviados, R.id.bt_limpiar_recibidos,
			R.id.layout_datos_enviados, R.id.layout_datos_recibidos, R.id.view_linea };

	private ActivityController<BluetoothmoduleCIActivity> controlador;
	private BluetoothmoduleCIActivity pantalla;

	@Before
	public void abrir() {
		controlador = Robolectric.buildActivity(BluetoothmoduleCIActivity.class).setup();
		pantalla = controlador.get();
	}

	private void conectar() {
		ModuloSerie.conectar(pantalla, R.id.bt_conectar);
	}

	private String texto(int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	private void enviar(String mensaje) {
		((TextView) pantalla.findViewById(R.id.edit_enviar)).setText(mensaje);
		pantalla.findViewById(R.id.bt_enviar).performClick();
	}

	@Test
	public void abreConConectarYLaAppCompletaYElTerminalOculto() {
		assertTrue(pantalla.getApplication() instanceof CoriatSocket);
		assertTrue(pantalla.findViewById(R.id.bt_conectar).isShown());
		assertTrue(pantalla.findViewById(R.id.bt_get_app).isShown());
		assertTrue(pantalla.findViewById(R.id.adView).isShown());
		for (int id : TERMINAL) assertFalse(pantalla.findViewById(id).isShown());
	}

	@Test
	public void conectarMuestraElTerminalYCerrarCierraElSocket() throws IOException {
		conectar();
		assertEquals(pantalla.getString(R.string.modulo_conexion), ShadowToast.getTextOfLatestToast());
		for (int id : TERMINAL) assertTrue(pantalla.findViewById(id).isShown());
		assertFalse(pantalla.findViewById(R.id.bt_conectar).isShown());

		controlador.pause().stop().destroy();
		assertFalse(ModuloSerie.socket().isConnected());
	}

	@Test
	public void conexionFallidaSinMensajeConocidoNoMuestraAlarma() throws IOException {
		// Closing the shared socket first makes the connect attempt fail without a message the
		// screen recognises, so besides the error toast only the progress dialog appears.
		ModuloSerie.socket().close();
		conectar();
		assertEquals(pantalla.getString(R.string.modulo_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // solo el de progreso
		assertTrue(pantalla.findViewById(R.id.bt_conectar).isShown());
	}

	@Test
	public void enviarMandaElTextoConCrLfSiLaCasillaEstaMarcada() throws IOException {
		conectar();
		pantalla.findViewById(R.id.check_fincadena).performClick();
		enviar("Hola");
		// With the box checked, "\r\n" is appended to the sent text.
		assertEquals("Hola\r\n", ModuloSerie.enviado());
		pantalla.findViewById(R.id.check_fincadena).performClick();
		enviar("ñ1");
		// enviado decodes as ISO-8859-1, which keeps ñ as one byte and one character, so the text
		// comes back unchanged.
		assertEquals("ñ1", ModuloSerie.enviado());
		// The sent log puts each message on its own line, without the CR LF that went to the
		// socket.
		assertEquals("Hola\nñ1", texto(R.id.text_enviado));
	}

	@Test
	public void recibeCadaSegundoSoloMientrasEstaEnPrimerPlano() throws IOException {
		conectar();
		ModuloSerie.recibir("OK");
		// Received text is shown after the modulo_data prefix.
		assertEquals(pantalla.getString(R.string.modulo_data) + "OK", texto(R.id.text_recibido));

		controlador.pause();
		ModuloSerie.recibir("!");
		// Data that arrives while paused is left unread. After resuming, one more second of the
		// main looper appends it to the earlier text.
		assertEquals(pantalla.getString(R.string.modulo_data) + "OK", texto(R.id.text_recibido));
		controlador.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(pantalla.getString(R.string.modulo_data) + "OK!", texto(R.id.text_recibido));
	}

	@Test
	public void limpiarVaciaEnviadosYRecibidos() throws IOException {
		conectar();
		enviar("Hola");
		ModuloSerie.recibir("OK");
		pantalla.findViewById(R.id.bt_limpiar_enviados).performClick();
		pantalla.findViewById(R.id.bt_limpiar_recibidos).performClick();
		assertEquals("", texto(R.id.text_enviado));
		assertEquals("", texto(R.id.text_recibido));
	}

	@Test
	public void casillaVerdeMarcadaYRojaSinMarcar() {
		CheckBox casilla = pantalla.findViewById(R.id.check_fincadena);
		casilla.performClick();
		// Checking and unchecking the box switches its text colour between two fixed values.
		assertEquals(Color.parseColor("#44FF33"), casilla.getCurrentTextColor());
		casilla.performClick();
		assertEquals(Color.parseColor("#ff2233"), casilla.getCurrentTextColor());
	}

	@Test
	public void comandosHexLlenanLaEntradaYDesactivanElBoton() {
		conectar();
		pantalla.findViewById(R.id.bt_comandos).performClick();
		IntentForResult pedido = shadowOf(pantalla).getNextStartedActivityForResult();
		ComandosHex comandos = Robolectric.buildActivity(ComandosHex.class, pedido.intent).setup().get();
		((TextView) comandos.findViewById(R.id.edit_hex)).setText("4F4B");
		comandos.findViewById(R.id.bt_agregar).performClick();
		comandos.findViewById(R.id.bt_enviar_comandos).performClick();

		// The hex screen's result is handed back as Android would. Its decoded packet lands in the
		// input field, and the commands button is then disabled.
		shadowOf(pantalla).receiveResult(pedido.intent, shadowOf(comandos).getResultCode(), shadowOf(comandos).getResultIntent());
		assertEquals("OK", texto(R.id.edit_enviar));
		assertFalse(pantalla.findViewById(R.id.bt_comandos).isEnabled());
	}

	@Test
	public void obtenerAppAbreLaPaginaDeLaTienda() {
		pantalla.findViewById(R.id.bt_get_app).performClick();
		Intent abierto = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, abierto.getAction());
		// The button opens the full app's store page with ACTION_VIEW.
		assertEquals("https://play.google.com/store/apps/details?id=ges.bluetooth.hyperterminalpro", abierto.getDataString());
	}
}
