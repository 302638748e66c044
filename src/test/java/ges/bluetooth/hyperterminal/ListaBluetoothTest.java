/*
 * Tests ListaBluetooth, the device picker. Paired devices are listed as name and address on two
 * lines. The scan button starts discovery, which is fed by broadcasts, and devices already paired
 * are left out of the new list. Placeholders appear when nothing is found, and the chosen address
 * is returned as the result.
 */
package ges.bluetooth.hyperterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListaBluetoothTest {

	private static ListView lista(Activity pantalla, int id) {
		return pantalla.findViewById(id);
	}

	private static void difundir(Activity pantalla, Intent intento) {
		// The broadcast is delivered only when the main looper runs, so the looper is idled before
		// any assertion.
		pantalla.sendBroadcast(intento);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listaApareadosBuscaNuevosYDevuelveLaDireccionTocada() {
		BluetoothDevice modulo = ModuloSerie.encender();
		ListaBluetooth pantalla = Robolectric.buildActivity(ListaBluetooth.class).setup().get();
		assertEquals("HC-05\n" + ModuloSerie.DIRECCION,
				lista(pantalla, R.id.lista_dispositivos_apareados).getAdapter().getItem(0));
		assertTrue(pantalla.findViewById(R.id.title_paired_devices).isShown());

		pantalla.findViewById(R.id.button_scan).performClick();
		assertFalse(pantalla.findViewById(R.id.button_scan).isShown());
		assertTrue(pantalla.findViewById(R.id.e_nuevos_dispositivos).isShown());
		// Scanning hides the scan button, shows the new-devices header and changes the title.
		assertEquals("Escaneando...", pantalla.getTitle());
		assertTrue(ModuloSerie.adaptador().isDiscovering());

		BluetoothDevice otro = ModuloSerie.adaptador().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(otro).setName("Otro");
		// The paired module is also reported as found, but only the unpaired device ends up in the
		// new list.
		difundir(pantalla, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, modulo));
		difundir(pantalla, new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, otro));
		difundir(pantalla, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// The finished broadcast replaces the title that was set while scanning.
		assertEquals("Selecciona el dispositivo", pantalla.getTitle());
		ListView nuevos = lista(pantalla, R.id.lista_nuevos_dispositivos);
		assertEquals(1, nuevos.getAdapter().getCount());
		assertEquals("Otro\n00:11:22:33:44:55", nuevos.getAdapter().getItem(0));

		ModuloSerie.tocarFila(nuevos, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(pantalla).getResultCode());
		assertEquals("00:11:22:33:44:55",
				shadowOf(pantalla).getResultIntent().getStringExtra(ListaBluetooth.EXTRA_DEVICE_ADDRESS));
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void sinDispositivosMuestraLosAvisosYSalirDevuelveCancelado() {
		ListaBluetooth pantalla = Robolectric.buildActivity(ListaBluetooth.class).setup().get();
		// Without paired devices, the list holds a placeholder row and its header stays hidden.
		// Touching that row finishes nothing.
		assertEquals("No se encontraron", lista(pantalla, R.id.lista_dispositivos_apareados).getAdapter().getItem(0));
		assertFalse(pantalla.findViewById(R.id.title_paired_devices).isShown());
		ModuloSerie.tocarFila(lista(pantalla, R.id.lista_dispositivos_apareados), 0);
		assertFalse(pantalla.isFinishing());

		pantalla.findViewById(R.id.button_scan).performClick();
		difundir(pantalla, new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Discovery that finds nothing leaves a placeholder in the new list as well.
		assertEquals("No se encontro ningun dispositivo",
				lista(pantalla, R.id.lista_nuevos_dispositivos).getAdapter().getItem(0));

		// Leaving with back gives RESULT_CANCELED, so the caller receives no address.
		pantalla.onBackPressed();
		assertTrue(pantalla.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pantalla).getResultCode());
	}
}
