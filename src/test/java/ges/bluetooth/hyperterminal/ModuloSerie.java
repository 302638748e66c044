package ges.bluetooth.hyperterminal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Ayudas de las pruebas: el modulo serie remoto (sombras de Robolectric) y la conexion con el. */
final class ModuloSerie {
	static final String DIRECCION = "00:11:22:33:AA:BB";

	static BluetoothAdapter adaptador() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/** Enciende el Bluetooth con el modulo ya apareado. */
	static BluetoothDevice encender() {
		BluetoothDevice modulo = adaptador().getRemoteDevice(DIRECCION);
		shadowOf(modulo).setName("HC-05");
		shadowOf(modulo).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adaptador()).setEnabled(true);
		shadowOf(adaptador()).setBondedDevices(Collections.singleton(modulo));
		return modulo;
	}

	/** El socket RFCOMM que abre la app: Robolectric da el mismo en cada prueba. */
	static BluetoothSocket socket() throws IOException {
		return adaptador().getRemoteDevice(DIRECCION)
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
	}

	/** El siguiente intento de conexion falla con ese mensaje, en un socket nuevo como los de Android. */
	static void fallar(String mensaje) throws IOException {
		ShadowBluetoothDevice.reset();
		BluetoothSocket socket = socket();
		shadowOf(socket).setConnectException(new IOException(mensaje));
		socket.close();
	}

	/** Se cae el enlace (el modulo se apaga o se aleja): leer del socket falla. Pasa el segundo de lectura. */
	static void cortar() throws IOException {
		ReflectionHelpers.setField(shadowOf(socket()), "inputStream", new InputStream() {
			@Override public int read() throws IOException { throw new IOException("socket closed"); }
			@Override public int available() throws IOException { return read(); }
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Pulsa conectar, toca el modulo en ListaBluetooth y devuelve su resultado a la pantalla, como Android. */
	static void conectar(Activity pantalla, int botonConectar) {
		encender();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pantalla.findViewById(botonConectar).performClick();
		IntentForResult pedido = shadowOf(pantalla).getNextStartedActivityForResult();
		ListaBluetooth lista = Robolectric.buildActivity(ListaBluetooth.class, pedido.intent).setup().get();
		tocarFila(lista.findViewById(R.id.lista_dispositivos_apareados), 0);
		shadowOf(pantalla).receiveResult(pedido.intent, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tocarFila(ListView lista, int fila) {
		lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
	}

	/** El modulo manda datos y pasa el segundo en que la pantalla los lee. */
	static void recibir(String datos) throws IOException {
		shadowOf(socket()).getInputStreamFeeder().write(datos.getBytes());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Lo que la app ha escrito en el socket desde la ultima lectura. */
	static String enviado() throws IOException {
		InputStream sumidero = shadowOf(socket()).getOutputStreamSink();
		byte[] datos = new byte[sumidero.available()];
		sumidero.read(datos);
		return new String(datos, StandardCharsets.ISO_8859_1);
	}
}
