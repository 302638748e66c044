/*
 * Shows bonded Bluetooth devices and, on request, devices found by a discovery scan, then returns
 * the chosen device's address to the caller. Both lists share one click listener. One
 * BroadcastReceiver fills the new-device list as ACTION_FOUND broadcasts arrive and resets the
 * title when discovery finishes. The receiver is registered in onCreate and unregistered in
 * onDestroy, which also stops any scan still running. Each real row is a name, a newline and then
 * the address, and the click handler relies on that layout.
 */
package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

public class ListaBluetooth extends Activity {

    private static final String TAG = "ListaDispositivos";
    private static final boolean D = true;

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter AdaptadorBluetooth;
 
    private ArrayAdapter<String> DispositivosApareados;
    private ArrayAdapter<String> NuevosDispositivos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.conectar);
        // Default result, so leaving with Back before picking a row reports RESULT_CANCELED to the
        // caller.
        setResult(Activity.RESULT_CANCELED);
        
        Button scanButton = (Button) findViewById(R.id.button_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doDiscovery();
                // The scan button hides itself after one press, so only one scan is started from
                // it on this screen.
                v.setVisibility(View.GONE);
                Log.d(TAG, "Ingresando al sistema");
            }
        });

        DispositivosApareados = new ArrayAdapter<String>(this, R.layout.lista_dispositivos);
        NuevosDispositivos = new ArrayAdapter<String>(this, R.layout.lista_dispositivos);

        ListView ListaApareados = (ListView) findViewById(R.id.lista_dispositivos_apareados);
        ListaApareados.setAdapter(DispositivosApareados);
        ListaApareados.setOnItemClickListener(mDispositivosClickListener);

        ListView ListaNuevos = (ListView) findViewById(R.id.lista_nuevos_dispositivos);
        ListaNuevos.setAdapter(NuevosDispositivos);
        ListaNuevos.setOnItemClickListener(mDispositivosClickListener);

        // The same receiver handles both actions; onReceive tells them apart by the intent action.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(mReceiver, filter);

        // se da por terminado la busqueda
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        AdaptadorBluetooth = BluetoothAdapter.getDefaultAdapter();

        // Bonded devices are listed at once without scanning; with none, a single placeholder row
        // without a newline is shown instead.
        Set<BluetoothDevice> pairedDevices = AdaptadorBluetooth.getBondedDevices();
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                DispositivosApareados.add(device.getName() +"\n"+ device.getAddress());
            }
        } else {
            DispositivosApareados.add("No se encontraron");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AdaptadorBluetooth != null) {
            AdaptadorBluetooth.cancelDiscovery();
        }
        this.unregisterReceiver(mReceiver);
    }

    /**
     * Starts a fresh discovery and cancels one already in progress first; results arrive later
     * through mReceiver, not from this call.
     */
    private void doDiscovery() {
        if (D) Log.d(TAG, "doDiscovery()");

        setProgressBarIndeterminateVisibility(true);
        setTitle("Escaneando...");

        findViewById(R.id.e_nuevos_dispositivos).setVisibility(View.VISIBLE);

        if (AdaptadorBluetooth.isDiscovering()) {
            AdaptadorBluetooth.cancelDiscovery();
        }
        AdaptadorBluetooth.startDiscovery();
    }

    private AdapterView.OnItemClickListener mDispositivosClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Las filas de aviso ("No se encontraron") no llevan direccion: tocarlas no hace nada.
            if (!((TextView) v).getText().toString().contains("\n")) return;
            // Stops any scan still running before the result is returned and the activity
            // finishes.
            AdaptadorBluetooth.cancelDiscovery();

            // la direccion MAC son los ultimos 17 caracteres
            String info = ((TextView) v).getText().toString();
            // Each device row is name + "\n" + address, and a MAC in the form "AA:BB:CC:DD:EE:FF" is 17
            // characters long.
            String address = info.substring(info.length() - 17);
            Intent intent = new Intent();
            // The caller reads the address from EXTRA_DEVICE_ADDRESS in the returned intent.
            intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because they already appear in the paired list.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    NuevosDispositivos.add(device.getName() + "\n" + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setProgressBarIndeterminateVisibility(false);
                setTitle("Selecciona el dispositivo");
                // If the scan found nothing, a placeholder row without a newline is added, and the
                // click listener ignores it.
                if (NuevosDispositivos.getCount() == 0) {
                    NuevosDispositivos.add("No se encontro ningun dispositivo");
                }
            }
        }
    };

}
