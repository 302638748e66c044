/*
 * Robolectric tests of ActividadAcelerometro. A shadow accelerometer is registered, then fed fixed
 * readings, and ModuloSerie connects the screen over the simulated Bluetooth socket so that what
 * it sends can be read back. The tests check that axes go out only after connecting and only on
 * every ninth event. They also check that the axes are truncated to whole numbers, that they are
 * swapped when the display rotates, and that pausing unregisters the listener.
 */
package ges.bluetooth.hyperterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.Surface;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ActividadAcelerometroTest {
	private final Sensor acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensores;
	private ActivityController<ActividadAcelerometro> controlador;
	private ActividadAcelerometro pantalla;

	@Before
	public void abrir() {
		sensores = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// The sensor is registered before setup so that it is already present when the activity is
		// created and resumed.
		sensores.addSensor(acelerometro);
		controlador = Robolectric.buildActivity(ActividadAcelerometro.class).setup();
		pantalla = controlador.get();
	}

	private void mover(int eventos) {
		for (int i = 0; i < eventos; i++)
			sensores.sendSensorEventToListeners(new SensorEvent(acelerometro, 3, 0, new float[] { 1.5f, -2.7f, 9.8f }));
	}

	private String mostrado() {
		return ((TextView) pantalla.findViewById(R.id.tx_acelerometro)).getText().toString();
	}

	@Test
	public void cadaNovenoEventoMandaLosEjesYAlPausarSueltaElSensor() throws IOException {
		ModuloSerie.conectar(pantalla, R.id.bt_conectar_acelerometro);
		assertFalse(pantalla.findViewById(R.id.bt_conectar_acelerometro).isShown());
		mover(8);
		assertEquals("", ModuloSerie.enviado());
		mover(1);
		// Axes are truncated toward zero: 1.5 gives 1, -2.7 gives -2 (not -3), and 9.8 gives 9.
		assertEquals("X:1Y:-2Z:9", ModuloSerie.enviado());
		assertEquals("X:1Y:-2Z:9", mostrado());

		assertTrue(sensores.hasListener(pantalla));
		controlador.pause();
		assertFalse(sensores.hasListener(pantalla));
	}

	@Test
	public void noMandaAntesDeConectarYGiraLosEjesConLaPantalla() throws IOException {
		mover(9);
		assertEquals("", mostrado());
		ModuloSerie.conectar(pantalla, R.id.bt_conectar_acelerometro);
		assertEquals("", ModuloSerie.enviado());

		shadowOf(pantalla.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		mover(9);
		// With the display at 90 degrees, the expected X is the negated y (2.7 truncated to 2) and
		// Y is x (1), while Z stays 9.
		assertEquals("X:2Y:1Z:9", ModuloSerie.enviado());
	}
}
