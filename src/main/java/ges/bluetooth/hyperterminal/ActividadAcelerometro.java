package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connects to a Bluetooth device over RFCOMM and sends the integer accelerometer readings as text.
 * A one-second loop reads any incoming data.
 */
public class ActividadAcelerometro extends Activity implements SensorEventListener {
	
	private static final int STATE_CONNECTED=2;	//Estado de conexion a BlueTooth
	private static final UUID MY_UUID = UUID.fromString("fbffb0d0-afac-11de-8a39-0800200c9a66");
	private static final int UNABLE_SERVICE=2;
	private String DatosEnviados="";
	private String DatosRecibidos="";
	private static final int SERVICE_DISCOVERY_FAIL=1;
	private TextView TxAcelerometro;
	private int valorx=0;
	private int valory=0;
	private int valorz=0;
	private String TAG="GES prueba GPS";
	
	private int Conexion=0;			//Conexion 0 No se inicio el modulo Bluetooth, 1 Se inicio el modulo Bluetooth exitoso
	private int TipoDialog=NINGUNA;
	private static final int NINGUNA=0;
	private static final int BLUETOOTH=1;
	private int MensajeError=0;
	private String Direccion="00:11:22:33:44:55";
	private static final int REQUEST_DISPOSITIVO_CONECTAR=1;
	private static final int REQUEST_DATA_HEX=3;
	private Button BtConectar;
	private BluetoothSocket socket=null;
	private BluetoothSocket mmSocket=null;
	private InputStream mmInStream;
	private OutputStream mmOutStream;
	public InputStream tmpIn=null;
	public OutputStream tmpOut=null;
	private BluetoothAdapter AdaptadorBt;
	private static final int REQUEST_BLUETOOTH_ACTIVO = 2;		//Comunicar para que el usuario active el BT 
	private MiTareaAsincronaDialog tareaConexion;
	private ProgressDialog vDialog;
	private ProgressBar pbarProgreso;
	
	Handler hand=new Handler();
	private int contador=0;
	
	
	private boolean FlagDatos=false;
	private boolean flagLlamada=false;
	
	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	private SensorEventListener listener1;
	private PowerManager mPowerManager;
	private float mSensorX;
	private float mSensorY;
	private float mSensorZ;
	private Display mDisplay;
	private WindowManager mWindowManager;
	
	
	
	private int IndicadorBoton;
	private AdView adView;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.acelerometro); 
		 
		 //Referenciando los objetos
		 BtConectar=(Button)findViewById(R.id.bt_conectar_acelerometro);
		
		 TxAcelerometro=(TextView)findViewById(R.id.tx_acelerometro);
		
		 AdaptadorBt=BluetoothAdapter.getDefaultAdapter();
		 
		 hand.removeCallbacks(informacion);				//Al inicio se detiene el proceso informacion
		 
		 adView = (AdView)this.findViewById(R.id.adView);
	     adView.loadAd(new AdRequest());
	     
	     mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		 mAccelerometer = mSensorManager
				 .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		 mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		 mDisplay = mWindowManager.getDefaultDisplay();
		 mSensorManager.unregisterListener(ActividadAcelerometro.this);
		 
		 //Pulsar el boton para activar el Bluetooth del Telefono o elegir el dispositivo a conectar
		 BtConectar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!AdaptadorBt.isEnabled()){
			            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			            // onActivityResult finishes the activity if the user refuses.
			            startActivityForResult(enableIntent, REQUEST_BLUETOOTH_ACTIVO);
					}else
					{
						Intent serverIntent = new Intent(ActividadAcelerometro.this, ListaBluetooth.class);
				        startActivityForResult(serverIntent, REQUEST_DISPOSITIVO_CONECTAR);
					}
				}
			});
	}
	
	
	/**
	 * The buffer and counters are fields, so they live across runs of the loop.
	 */
	private Runnable informacion=new Runnable() {
		byte buffer[]=new byte[1024];
		int indice=0;
		int cantidad=0;
		int bytes;
		
		@Override
		public void run() {
			// Rescheduled before the work, so the one-second loop keeps going however this pass
			// ends. onPause and onDestroy remove it.
			hand.postDelayed(this, 1000);					//Codigo para mandar al hilo de ejecucion cada 1 segundo
			
			if(flagLlamada)contador++;
			// While flagLlamada is set, "ATH" is sent after 14 ticks, about 14 seconds.
			if(contador>13){
				contador=0;
				flagLlamada=false;
				EnviarCadena("ATH");		//Pruebo a cortar la llamada telefonica
			}
			
			Log.i(TAG, "Run"+Conexion+"bt:"+BLUETOOTH);
			if(Conexion==1){
				mmSocket = socket;
	            InputStream tmpIn = null;
	            OutputStream tmpOut=null;
	
	            // Get the input and output streams, using temp objects
	            try {
	                tmpIn = socket.getInputStream();
	                tmpOut=socket.getOutputStream();
	            } catch (IOException e) { Log.d(TAG,"Probable desconexión del bluetooth");}
	
	            mmInStream = tmpIn;
	            mmOutStream=tmpOut;
	            
	            try {
	            	// Reads only when bytes are already waiting, so read() never blocks the UI
	            	// thread this runnable runs on.
	            	if(mmInStream.available() > 0){						//Si hay informacion en la futura
	            		Log.i(TAG, "Leer información");
						FlagDatos=true;									//Pasar a modo de lectura de informacion
	            		bytes = mmInStream.read(buffer);
	            		// Each tick appends what arrived, up to 1024 bytes. The bytes are decoded
	            		// with the platform default charset.
	            		DatosRecibidos=DatosRecibidos+new String(buffer, 0, bytes);
                		
                		Log.w(TAG, "Data: "+DatosRecibidos);
                		
                		String infoData=DatosRecibidos.substring(0, 1);
                		Log.w(TAG, "Data: "+infoData);
	            	}
	            	}catch (Exception e){ConexionPerdida();}	//Se perdio el enlace
			}
	    }   
	  };
	  
	  private void tareaLarga()
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException e) {}
		}
	
	  //Dialogo de error con el mensaje indicado
		public void DialogErrores(String message){
			// Not cancelable, so only the Ok button closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message).setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).setTitle(getResources().getString(R.string.Alarma)).setInverseBackgroundForced(true);
		     AlertDialog alert = builder.create();
		 	alert.show();
		}
		
		@Override
		protected void onPause() {
			Log.i(TAG, "Se acaba de pausar la aplicacion");
			hand.removeCallbacks(informacion);
			mSensorManager.unregisterListener(this);				//Detener el sensor cuando esten en pausa
			super.onPause();
		}
		
		@Override
		protected void onResume() {
			Log.i(TAG, "Se reinicio la aplicacion");
			// Paired with onPause: the loop and the sensor listener run only while the activity is
			// in the foreground.
			hand.postDelayed(informacion, 1000);
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_UI);				//Modo al levantamiento del activity
			super.onResume();
		}
	
		@Override
		protected void onDestroy() {
			
			// Closed only when a connection was made. Any close failure is ignored.
			if(Conexion==1){
				try {
					socket.close();
		            Log.d(TAG, "Bluetooth cerrado correctamente");
		            Conexion=0;
				} catch (Exception e) {}
			}
			
			if(adView!=null)adView.destroy();	//Cerrarlo de actuar en cualquier momento tomando en cuenta el google ADS
			
			//Muy importante borrar si no causara colizacion con otros procesos
			hand.removeCallbacks(informacion);		//Destruyendo el proceso
			
			super.onDestroy();
		}
		
		//Envia un byte por el socket si hay conexion
		public void EnviarDatos(byte informacion){
			// The streams are fetched again from the socket for every byte sent.
			if(Conexion==1){
	    		mmSocket = socket;
                tmpIn = null;
                tmpOut=null;
    
                // Get the input and output streams, using temp objects
                try {
                    tmpIn = socket.getInputStream();
                    tmpOut=socket.getOutputStream();
                } catch (IOException e) { }
    
                mmInStream = tmpIn;
                mmOutStream=tmpOut;
                           
                //enviando...
        		try {
    			 mmOutStream.write(informacion);
    			Log.v(TAG,"Datos enviado:"+informacion);
        		} catch (IOException e) {
        		e.printStackTrace();
        		ConexionPerdida();}
				
			}
			
		}
		
		//Se perdio el enlace con el modulo: se cierra el socket, se avisa y se vuelve a mostrar conectar
		private void ConexionPerdida(){
			if(Conexion==1){
				Conexion=0;
				try {
					socket.close();
				} catch (IOException e) {}
				BtConectar.setVisibility(View.VISIBLE);
				Toast toas=Toast.makeText(getApplicationContext(),getResources().getString(R.string.modulo_error), Toast.LENGTH_SHORT);
				toas.show();
			}
		}
		
		private void EnviarCadena(String cadena){
			for(int k=0;k<cadena.length();k++){
				// The byte cast keeps only the low 8 bits of each char, so only chars up to 0xFF
				// go out unchanged. For example, 'X' (0x58) is sent as 0x58.
				EnviarDatos((byte)cadena.charAt(k));
			}
		}
		
		//Codigo que me reconoce que hubo un proceso
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.d(TAG, "onActivityResult "+resultCode);
			
			switch(requestCode){
				
			case REQUEST_DISPOSITIVO_CONECTAR:
				
				if(resultCode==Activity.RESULT_OK){
					String info=data.getExtras().getString(ListaBluetooth.EXTRA_DEVICE_ADDRESS);
					// Keeps the last 17 characters, the length of a colon-separated MAC such as
					// 00:11:22:33:44:55. An info string shorter than 17 characters throws here.
					String direccion_mac=info.substring(info.length() - 17);
					Direccion=direccion_mac;
			        Log.d(TAG, "Bluetooth:"+Direccion+". Tamaño:"+Direccion.length()+","+Direccion);		//Process Status
			        if(Direccion.length()==17){
			        	
				    	vDialog= new ProgressDialog(ActividadAcelerometro.this);
						vDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						vDialog.setMessage(getResources().getString(R.string.Dialog_bluetooth_conectar));
						vDialog.setCancelable(true);
						vDialog.setMax(100);
						// doInBackground attempts the connection only when TipoDialog is
						// BLUETOOTH, so this must be set before execute.
						TipoDialog=BLUETOOTH;								//Estabilizando el dialog el momento que se produzca este evento
						Log.d(TAG, "Progress Activate");					//Process status
						
						tareaConexion = new MiTareaAsincronaDialog();
						tareaConexion.execute();
			        }else{		
			        	DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_17));
					}
				}
				break;
				
			case REQUEST_BLUETOOTH_ACTIVO:
				if (resultCode == RESULT_OK) {
					Toast toas=Toast.makeText(getApplicationContext(),getResources().getString(R.string.modulo_bt_on), Toast.LENGTH_SHORT);
					toas.show();
				} else {
					// User did not enable Bluetooth or an error occurred
					Log.d(TAG, "BT not enabled");
		            Toast toast=Toast.makeText(getApplicationContext(),getResources().getString(R.string.modulo_bt_error), Toast.LENGTH_SHORT);
					toast.show();
					finish();
				}
				
				break;
				
			// 3 is REQUEST_DATA_HEX. The received text is only logged.
			case 3://RESULTADOS DEL COMANDO HEXADECIMAL
				if (resultCode == Activity.RESULT_OK) {
					String dataComandos=data.getExtras().getString(ComandosHex.DATA_HEX_NAME);
					Log.d(TAG, "La informacion es:"+dataComandos);
				}
			}
		}
		
		private class MiTareaAsincronaDialog extends AsyncTask<Void, Integer, Boolean>
		{
			
			@Override
			protected Boolean doInBackground(Void... params) {
				if(TipoDialog==BLUETOOTH){
					// Cleared before each attempt, so a failed connect leaves Conexion at 0 and no
					// data is sent.
					Conexion=0;
					MensajeError=0;
					
					try {	
						// This is the standard Serial Port Profile UUID, which the remote RFCOMM
						// device has to offer.
						UUID knowUUID=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
						
				    	BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Direccion);

				    	try {
				    		socket = device.createRfcommSocketToServiceRecord(knowUUID);
				    		Log.d(TAG, "device.describeContents()");
				    	} catch (IOException e1) { 
				    		e1.printStackTrace(); 
				    		Log.d(TAG, "Error:"+e1.getMessage());
				    		throw e1;	}
				    	Log.d(TAG, "Intento de conexion");
				    	
				    	// Blocks until connected or failed, which is why it runs in doInBackground
				    	// and not on the UI thread. Conexion becomes 1 only if this returns
				    	// normally.
				    	socket.connect();		//Metodo bloqueante hasta que establezca la conexion
				    	Conexion=1;				//Indiciar que se realizo la conexion exitosa en hilo secundario
					} catch (IOException e) {
						Log.d(TAG, "Causa del error:"+e.getMessage());
						// The error is recognised only by these exact message texts. Any other
						// message leaves MensajeError at 0, so only the generic error toast is
						// shown.
						if(e.getMessage().equals("Service discovery failed"))MensajeError=SERVICE_DISCOVERY_FAIL;
						if(e.getMessage().equals("Unable to start Service Discovery"))MensajeError=UNABLE_SERVICE;
	
						e.printStackTrace();
						//El socket que no conecto se cierra; el siguiente intento crea otro
						try { if(socket!=null) socket.close(); } catch (IOException e2) {} }
				}
				
				Log.d(TAG, "Concluido doInBackground01");			//Concluido
				return true;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				//Se recibe un array de enteros pero solo utilizaremos la primera posicion
				int progreso = values[0].intValue();

				//Se fija el progreso
				vDialog.setProgress(progreso);
			}

			

			//Codigo ejecutado despues de aplicar el codigo
			@Override
			protected void onPostExecute(Boolean result) {
				if(result)
				{
					Log.d(TAG, "Proceso terminado:"+TipoDialog);		//Process Status
					//Tipos de Mensajes
					if(Conexion==1){
						//Desaparecer mi boton
						BtConectar.setVisibility(View.INVISIBLE);
						
						Toast toas=Toast.makeText(getApplicationContext(),getResources().getString(R.string.modulo_conexion), Toast.LENGTH_SHORT);
						toas.show();
					}
					else{
						Toast toas=Toast.makeText(getApplicationContext(),getResources().getString(R.string.modulo_error), Toast.LENGTH_SHORT);
						toas.show();
					}
					
					if(MensajeError==SERVICE_DISCOVERY_FAIL)DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_error_apagado));
		
					if(MensajeError==UNABLE_SERVICE)DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_error_off_bt));
	
		    		// Dismissed only here, after the outcome is reported.
		    		vDialog.dismiss();
					
				}
			}

			//Codigo cuando se cancela se realiza el codigo
			@Override
			protected void onCancelled() {
				switch(TipoDialog){
				case BLUETOOTH:
					break;				
				}
			}
			
			@Override
			protected void onPreExecute() {
				//Codigo para cancelar la tarea 
				vDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						
						//Al cancelar el dialogo cancelará esta tarea
						MiTareaAsincronaDialog.this.cancel(true);
					}
					
				});

				//Creación de un progreso que no cambia y se muestra el dialogo
				vDialog.setProgress(0);
				vDialog.show();
			}
		}


		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
			
		}


		@Override
		public void onSensorChanged(SensorEvent event) {
			// only focus on this sensor.
			if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
				return;
			contador++;
			if(contador>8){
				
			// Only one of every nine accelerometer events gets through: the counter runs 1 to 9,
			// and on 9 it resets to 0 and this pass does the work. The informacion runnable also
			// steps the same counter while flagLlamada is set.
			if(contador==9)contador=0;
			
			// Z points out of the screen, so it needs no remapping for rotation.
			mSensorZ = event.values[2];
			// on a tablet, the x/y axis are individually inverted,
			// compared with phones. So we have to test the screen
			// orientation, and invert axis if appropriate.

			switch (mDisplay.getOrientation()) {
			case Surface.ROTATION_0:
				mSensorX = event.values[0];
				mSensorY = event.values[1];
				break;
			case Surface.ROTATION_90:
				mSensorX = -event.values[1];
				mSensorY = event.values[0];
				break;
			case Surface.ROTATION_180:
				mSensorX = -event.values[0];
				mSensorY = -event.values[1];
				break;
			case Surface.ROTATION_270:
				mSensorX = event.values[1];
				mSensorY = -event.values[0];
				break;
			default:
				break;
			}
			
			Log.d(TAG, "X:"+mSensorX+" Y:"+mSensorY+" Z:"+mSensorZ+" ");
			
			// Values are shown and sent only while connected. Before that they are only logged.
			if(Conexion==1){
				//DESGLOZAR LOS NUMEROS
				valorx=(int)mSensorX;
				valory=(int)mSensorY;
				valorz=(int)mSensorZ;
				
				EnviarCadena("X:"+valorx+"Y:"+valory+"Z:"+valorz);
				TxAcelerometro.setText("X:"+valorx+"Y:"+valory+"Z:"+valorz);
				Log.d(TAG, "X:"+valorx+"Y:"+valory+"Z:"+valorz);
			}
			}
		}
	
	
	
	}
