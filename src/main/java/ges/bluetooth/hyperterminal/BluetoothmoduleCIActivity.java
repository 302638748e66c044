/*
 * Turns the screen into a serial-style terminal for one Bluetooth device over an RFCOMM socket.
 * The connect button either asks the system to enable Bluetooth or opens a device list; the
 * address that list returns starts a background task that opens the socket and sets Conexion to 1.
 * Once connected, the send button pushes the typed text out byte by byte. A Handler runnable polls
 * the socket once a second and appends any received text to the screen. The Conexion flag and the
 * socket field are shared by all these paths, and any I/O failure resets them through
 * ConexionPerdida.
 */
package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothmoduleCIActivity extends Activity {
    private static final UUID MY_UUID = UUID.fromString("fbffb0d0-afac-11de-8a39-0800200c9a66");

    //El UUID: 00001101-0000-1000-8000-00805F9B34FB es un UUID conocido como Serial Port
    //Etiqueta del log
    private String TAG = "GES prueba GPS";
    //Bluetooth variables
    private BluetoothAdapter AdaptadorBt;
	/**
	 * Codes stored in MensajeError after a failed connect; onPostExecute maps each to its own
	 * dialog, and 0 means no recognised cause.
	 */
	private static final int SERVICE_DISCOVERY_FAIL = 1;
    /**
     * All text sent since the last clear, shown whole in TextEnviados; the clear button empties it
     * only while connected.
     */
    private String DatosEnviados="";
    /**
     * All text received since the last clear; each poll appends to it, so the display keeps
     * growing until cleared.
     */
    private String DatosRecibidos="";
    /**
     * Address the connect task dials; onActivityResult overwrites it with the chosen device before
     * every attempt.
     */
    private String Direccion="00:11:11:21:04:07";  

    //Control del socket 
    private BluetoothSocket socket =null;
    /**
     * Set to the current socket before each read and write; the streams themselves are always
     * taken from socket.
     */
    private BluetoothSocket mmSocket =null;
    
    /**
     * Overwritten on every EnviarDatos call; the polling runnable declares locals of the same
     * names that shadow these fields.
     */
    public InputStream tmpIn = null;
    public OutputStream  tmpOut = null;
    
    
    private static final int STATE_CONNECTED = 2;
    /**
     * 1 once socket.connect() has returned, 0 otherwise; it gates the send and clear buttons and
     * the read loop.
     */
    private int Conexion=0;
    private static final int UNABLE_SERVICE = 2;
    
    private OutputStream mmOutStream;
    private InputStream mmInStream;
    
    //Objetos del layout
    private LinearLayout layoutEnviados;
    private LinearLayout layoutRecibidos;    
    private Button BtConectar;
    private Button BtEnviar;
    private Button BtGetApp;
    private Button BtLimpiarEnviados;
    private Button BtLimpiarRecibidos;
    private Button BtComandos;
    private EditText Enviar;
    private CheckBox CheckFinal;
    private TextView TextEnviados; 
    private TextView TextGetApp;
    private TextView TextRecibidos;
    private AdView adView;
    private ProgressBar pbarProgreso;
    private MiTareaAsincronaDialog tareaConexion;
    private View LineaView;
    private ProgressDialog vDialog;
    /**
     * Chooses what MiTareaAsincronaDialog does; it is set to BLUETOOTH just before execute(), and
     * only that value starts a connection.
     */
    private int TipoDialog=NINGUNA;
    /**
     * Cleared at the start of each attempt, so a cause from an earlier failure is never shown
     * again.
     */
    private int MensajeError=0;
    
    //Threads de tiempo
    Handler hand = new Handler();
    /**
     * Counts one-second ticks while flagLlamada is set; on the 14th tick it resets and "ATH" is
     * sent.
     */
    private int contador=0;
    /**
     * Set to true by the poller as soon as a read has returned data.
     */
    private boolean FlagDatos=false;
    private boolean flagLlamada=false;
    
    //Cosntantes Requests
    private static final int BLUETOOTH = 1;
    private static final int NINGUNA = 0;
    /**
     * Request codes told apart in onActivityResult; they share numbers with BLUETOOTH and NINGUNA
     * only by chance and mean different things.
     */
    private static final int REQUEST_DISPOSITIVO_CONECTAR = 1;
    private static final int REQUEST_BLUETOOTH_ACTIVO = 2;
	private static final int REQUEST_DATA_HEX = 3;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.main);
        
        
        //Inicializamos todos los objetos del layout
        BtConectar = (Button)findViewById(R.id.bt_conectar);
        BtEnviar = (Button)findViewById(R.id.bt_enviar);
        BtLimpiarEnviados = (Button)findViewById(R.id.bt_limpiar_enviados);
        BtLimpiarRecibidos = (Button)findViewById(R.id.bt_limpiar_recibidos);
        BtComandos = (Button)findViewById(R.id.bt_comandos);

        BtGetApp = (Button)findViewById(R.id.bt_get_app);
        Enviar = (EditText)findViewById(R.id.edit_enviar);
        TextGetApp = (TextView)findViewById(R.id.text_app_completa);
        TextEnviados = (TextView)findViewById(R.id.text_enviado);
        TextRecibidos = (TextView)findViewById(R.id.text_recibido);
        layoutEnviados = (LinearLayout)findViewById(R.id.layout_datos_enviados);
        layoutRecibidos = (LinearLayout)findViewById(R.id.layout_datos_recibidos);
        CheckFinal = (CheckBox)findViewById(R.id.check_fincadena);
        LineaView = findViewById(R.id.view_linea);
        
        //Definimos objetos internos
        AdaptadorBt = BluetoothAdapter.getDefaultAdapter();
        
        //Instrucciones de inicializacion
        hand.removeCallbacks(informacion);
        
        
        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());

        
        // Creamos las acciones para cada uno de los elementos del layout
        
        BtGetApp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	String url = "https://play.google.com/store/apps/details?id=ges.bluetooth.hyperterminalpro";
            	// ACTION_VIEW lets the system pick the app that opens the URL.
            	Intent i = new Intent(Intent.ACTION_VIEW);
            	i.setData(Uri.parse(url));
            	startActivity(i);
 		}});
        
        
        BtComandos.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
                Intent Comandoi = new Intent (BluetoothmoduleCIActivity.this, ComandosHex.class);
                // The text this screen returns is copied into the input field in the
                // REQUEST_DATA_HEX case below.
                startActivityForResult(Comandoi, REQUEST_DATA_HEX);
				
			}});
        
        
        CheckFinal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// The colour shows the checkbox state; the same box decides whether CR LF goes out
            	// after each message.
            	if(CheckFinal.isChecked()){
            		CheckFinal.setTextColor(Color.parseColor("#44FF33"));
            	}else{
            		CheckFinal.setTextColor(Color.parseColor("#ff2233"));
            	}
            	
		}});
        
        BtLimpiarEnviados.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(Conexion==1){
            		DatosEnviados="";
            		TextEnviados.setText(DatosEnviados);
            		
            	}
		}});
        
        BtLimpiarRecibidos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(Conexion==1){
            		DatosRecibidos="";
            		TextRecibidos.setText(DatosRecibidos);
            		
            	}
		}});
        
     
        BtEnviar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	if(Conexion==1){
            		//envio de una cadena de texto
            		String Mensaje =Enviar.getText().toString();
            		// The log gets "\n" while the wire gets bytes 13 and 10 from EnviarCadena; for
            		// example, "AT" with the box checked logs "AT\n" and sends 65, 84, 13, 10.
            		if(CheckFinal.isChecked()){
            			DatosEnviados+=Mensaje+"\n";
            		}else{
            			DatosEnviados+=Mensaje;
            		}
            	TextEnviados.setText(DatosEnviados);
            	EnviarCadena(Mensaje);
            		
            	}
		}});

        BtConectar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// verificacion del bluethooth
                if (!AdaptadorBt.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // If Bluetooth is turned on, the REQUEST_BLUETOOTH_ACTIVO case only shows a
                    // toast, so the user presses connect again to pick a device.
                    startActivityForResult(enableIntent, REQUEST_BLUETOOTH_ACTIVO);
                }else {
                    Intent serverIntent = new Intent(BluetoothmoduleCIActivity.this, ListaBluetooth.class);
                    // ListaBluetooth returns the chosen device under EXTRA_DEVICE_ADDRESS, which
                    // onActivityResult handles.
                    startActivityForResult(serverIntent, REQUEST_DISPOSITIVO_CONECTAR);
                }
            }
        });
    } // onCreate Main
    /**
     * Runs on the Handler's thread, the UI thread, once a second from onResume until onPause or
     * onDestroy removes it. It does the call timeout and the socket read.
     */
    private Runnable informacion = new Runnable(){
    	// A single read takes at most 1024 bytes; anything beyond that stays in the stream for the
    	// next tick.
    	byte[] buffer = new byte[1024];  // buffer store for the stream
		int bytes; // bytes returned from read()
		int count=0;
		int offset=0;
		@Override
		public void run(){
			// The next tick is scheduled first, so the loop keeps going whatever the rest of this
			// run does.
			hand.postDelayed(this, 1000);
			if(flagLlamada){
			contador++;}
		// Efecto de llamada
			if(contador>13){
				contador=0;
				flagLlamada=false;
				//TODO REVISAR la bandera de llamada
				EnviarCadena("ATH");
			}	
			// Revisar lo relacionado al error de Sockets
				Log.i(TAG,"Run"+Conexion+"bt:1");
					
				// With no connection, each tick only logs and reschedules.
				if(Conexion==1){
							mmSocket=socket;
				 	// Manejo de los strings de Entrada/Salida
						InputStream tmpIn = null;
						OutputStream tmpOut = null;
				 	// obtiene los inputs/outputstreams del socket
						try {
							// The streams are fetched again on every tick; if this throws, they
							// stay null and the available() call below fails into the catch, which
							// ends the connection.
							tmpIn = socket.getInputStream();
							tmpOut = socket.getOutputStream();
						} catch (IOException e) {
							Log.d(TAG,"Probable desconexión del bluetooth");
						}
						mmInStream = tmpIn;
						mmOutStream = tmpOut;
							
					// Keep listening to the InputStream while connected
						try{
							// Calling read only when available() is positive keeps the UI thread
							// from blocking. With 5 bytes waiting, bytes is 5 and those 5 are
							// decoded with the platform default charset and appended.
							if(mmInStream.available()>0){
							Log.i(TAG, "Leer información");
							FlagDatos=true;
							bytes = mmInStream.read(buffer);
							DatosRecibidos+=new String(buffer, 0, bytes);
							Log.w(TAG, "Data: "+DatosRecibidos);
							//TODO PRUEBA
							String infoData=DatosRecibidos.substring(0, 1);
							Log.w(TAG, "Data: "+infoData);
							//TODO PRUEBA
							TextRecibidos.setText(getResources().getString(R.string.modulo_data)+DatosRecibidos);
							}
						}catch(Exception e){
							// Any failure while reading counts as a lost link.
							ConexionPerdida();
						}
					}// If conexion==1

	   }//Run Thread
    };
  
  /**
   * Blocks the calling thread for one second and ignores any interruption.
   */
  private void tareaLarga()
  {
      try{
    	  Thread.sleep(1000);
      }
      catch(InterruptedException e){}
  }
  
	/**
	 * Shows a dialog that cannot be dismissed except through its one Ok button, which closes it.
	 */
	public void DialogErrores(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
			   .setCancelable(false)
			   .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.cancel();
				   }
			   }).setTitle(getResources().getString(R.string.Alarma))
			   .setInverseBackgroundForced(true);
			AlertDialog alert = builder.create();
			alert.show();
		}
  
   /**
    * Opens the socket off the UI thread, then updates the UI in onPostExecute. vDialog must exist
    * before execute(), because onPreExecute uses it; onActivityResult creates it first.
    */
   private class MiTareaAsincronaDialog extends AsyncTask<Void,Integer,Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... params){
	            // Only TipoDialog BLUETOOTH, set just before execute(), starts a connection attempt.
	            if(TipoDialog==BLUETOOTH){
	            	//TODO REVISAR
        		Conexion=0;
        		// Conexion and MensajeError are reset here so the result reflects only this
        		// attempt.
        		MensajeError=0;
        		try{
        			UUID knowUUID= UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
					BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Direccion);
					try{
						socket = device.createRfcommSocketToServiceRecord(knowUUID);
						Log.d(TAG,"device.describeContents()");
					} catch(IOException e1) { 
						e1.printStackTrace(); 
						Log.d(TAG,"Error:"+e1.getMessage());
						// Rethrown so the outer handler can classify the message.
						throw e1;
					}
					Log.d(TAG,"Intento de conexion");
					// connect() blocks until the link is up or fails, which is why it runs in
					// doInBackground.
					socket.connect();//servicio para conectar
					// Reached only if connect() returned without throwing, so 1 really means
					// connected.
					Conexion=1;
        		}catch(IOException e){ //Salida de control para los sistemas de conexion
    				Log.d(TAG,"Causa del error:"+e.getMessage());
                    // Exact message matches; any other message leaves MensajeError at 0, and only
                    // the generic failure toast appears.
                    if(e.getMessage().equals("Service discovery failed")){
                    	MensajeError=SERVICE_DISCOVERY_FAIL;
                    	}
                    if(e.getMessage().equals("Unable to start Service Discovery")){
                    	MensajeError=UNABLE_SERVICE;
                    	}
        			e.printStackTrace();
        			// El socket que no conecto se cierra; el siguiente intento crea otro
        			try{ if(socket!=null) socket.close(); }catch(IOException e2){}
        		}
	        }
        Log.d(TAG,"Concluido doInBackground01");
        // Always true, so onPostExecute always takes its branch; success is judged by Conexion,
        // not by this value.
        return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values){
            int progreso = values[0].intValue();
            // Passes the first reported value straight to the dialog.
            vDialog.setProgress(progreso);
        }

        @Override
        protected void onPreExecute(){
            //Se establece la manera de cancelar el proceso de Ddialog
            vDialog.setOnCancelListener(new OnCancelListener(){
                @Override
                public void onCancel(DialogInterface arg0){
                    // Cancelling the dialog cancels the task with interruption; AsyncTask then
                    // calls onCancelled instead of onPostExecute.
                    MiTareaAsincronaDialog.this.cancel(true);
                }
            });
            //Para el progreso desde 0
            vDialog.setProgress(0);
            vDialog.show();//Se muestra el dialogo
        }

        @Override
        protected void onPostExecute(Boolean result){
            //Capturar el final del proceso de conexion
            if(result){
            	Log.d(TAG,"Proceso terminado:"+TipoDialog);
                
                // On success the terminal controls appear and the connect and get-app views are
                // hidden.
                if(Conexion==1){
            		BtLimpiarEnviados.setVisibility(View.VISIBLE);
            		BtLimpiarRecibidos.setVisibility(View.VISIBLE);
            	    BtConectar.setVisibility(View.INVISIBLE);
            	    BtComandos.setVisibility(View.VISIBLE);
            	    BtGetApp.setVisibility(View.INVISIBLE);
            	    TextGetApp.setVisibility(View.INVISIBLE);
            	    BtEnviar.setVisibility(View.VISIBLE);
            	    layoutEnviados.setVisibility(View.VISIBLE);
            	    layoutRecibidos.setVisibility(View.VISIBLE);
            	    Enviar.setVisibility(View.VISIBLE);
            	    CheckFinal.setVisibility(View.VISIBLE);
            	    LineaView.setVisibility(View.VISIBLE);
     	
            	    BtConectar.setVisibility(View.INVISIBLE);
            		Toast toasta = Toast.makeText(getApplicationContext(), 
            	    getResources().getString(R.string.modulo_conexion), Toast.LENGTH_SHORT);
            	    toasta.show();
            	}else{
            	    Toast toasta = Toast.makeText(getApplicationContext(),
            	    getResources().getString(R.string.modulo_error), Toast.LENGTH_SHORT);
            	    toasta.show();}
                
                	// These dialogs are shown in addition to the failure toast above.
                	if(MensajeError==SERVICE_DISCOVERY_FAIL){
                		DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_error_apagado));
                		}
                	if(MensajeError==UNABLE_SERVICE){
                		DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_error_off_bt));
                		}
                
                // Closed only here, after the UI has been updated.
                vDialog.dismiss();//Se cierra el diálogo
            }
        }
		@Override
		protected void onCancelled() {
			// Ventana a mostrar cuando se cancela el procesamiento asincrono
			
			switch(TipoDialog){
			}
			
		}
    }

    /**
     * Polling stops while the screen is not in the foreground.
     */
    protected void onPause() {
        Log.i(TAG, "Se acaba de pausar la aplicacion");
        hand.removeCallbacks(informacion);
        super.onPause();
    }
    
    protected void onResume() {
        Log.i(TAG, "Se reinicio la aplicacion");
        // Polling restarts one second after each resume, including the first start after onCreate.
        hand.postDelayed(informacion, 1000);
        super.onResume();
    }
    
    protected void onDestroy() {
        // The socket is closed only while connected; any close error is swallowed so the rest of
        // the teardown still runs.
        if(Conexion==1){
        	try{
        		socket.close();
        		Log.d(TAG,"Bluetooth cerrado correctamente");
        		Conexion=0;
        	}catch(Exception e){}
        
        }
		if (adView != null) {
		      // The ad view must release its resources before the activity goes away.
		      adView.destroy();
		    }
		//Remove
        hand.removeCallbacks(informacion);

        super.onDestroy();
    }

    /**
     * Sends a single byte; the socket streams are fetched again on every call, and a failed write
     * ends the connection.
     */
    public void EnviarDatos(byte informacion){
    	mmSocket=socket;
 	 // Manejo de los strings de Entrada/Salida
    	tmpIn=null;
    	tmpOut=null;
 	// obtiene los inputs/outputstreams del socket
     	try{
     		tmpIn= socket.getInputStream();
     		tmpOut = socket.getOutputStream();
     	}catch (IOException e){}
     	mmInStream=tmpIn;
     	mmOutStream=tmpOut;
     	try{
     		// write(int) sends the low 8 bits, so a negative byte still goes out as intended; for
     		// example, (byte)200 is -56 and is sent as 0xC8.
     		mmOutStream.write(informacion);
     		Log.v(TAG,"Datos enviado:"+informacion);
     	}catch (IOException e) { e.printStackTrace(); //Error en el envio
     		// One failed write ends the connection for the whole session.
     		ConexionPerdida();
     	}
     }

    //Se perdio el enlace con el modulo: se cierra el socket, se avisa y se vuelve a mostrar conectar
    private void ConexionPerdida(){
    	// Guarded by Conexion so the routine runs once per lost link. In EnviarCadena, every byte
    	// after the first failure also fails, but these calls find Conexion at 0 and show no extra
    	// toasts.
    	if(Conexion==1){
    		Conexion=0;
    		try{
    			socket.close();
    		}catch(IOException e){}
    		// Only the connect button is shown again; the other controls keep their current
    		// visibility.
    		BtConectar.setVisibility(View.VISIBLE);
    		Toast toasta = Toast.makeText(getApplicationContext(),
    		getResources().getString(R.string.modulo_error), Toast.LENGTH_SHORT);
    		toasta.show();
    	}
    }
    
    private void EnviarCadena(String message){
    	// Casting a char to byte keeps its low 8 bits, so ASCII goes out unchanged, while U+0101
    	// would be sent as 1.
    	for(int k=0;k<message.length();k++){
    		EnviarDatos((byte)message.charAt(k));
    	}
    	// CR then LF, in that order, after the whole message.
    	if(CheckFinal.isChecked()){
    		EnviarDatos((byte)13); //carriage return
    		EnviarDatos((byte)10);
    	}
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Log.d(TAG, "onActivityResult " + resultCode);
    	String info;
    	String direccion_mac;
    	
    	switch (requestCode) {
    		case REQUEST_DISPOSITIVO_CONECTAR:
    			if (resultCode == Activity.RESULT_OK) {
    				info = data.getExtras().getString(ListaBluetooth.EXTRA_DEVICE_ADDRESS);
    				// Keeps the last 17 characters, the length of a colon-separated MAC string, so
    				// any text before the address is dropped.
    				direccion_mac = info.substring(info.length() - 17);
    				Direccion=direccion_mac;
    				Log.d(TAG,"Bluetooth:"+Direccion+". Tamaño:"+Direccion.length()+","+Direccion);    //TODO MAC	
    				if(Direccion.length()==17){
    				// A new dialog and a new task are made for every attempt, because an AsyncTask
    				// instance can be executed only once.
    				vDialog = new ProgressDialog(this);
	            	vDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            	vDialog.setMessage(getResources().getString(R.string.Dialog_bluetooth_conectar));
	            	vDialog.setCancelable(true);
	            	vDialog.setMax(100);
	            	// Must be set before execute() so that doInBackground sees BLUETOOTH.
	            	TipoDialog=BLUETOOTH;
	            	Log.d(TAG,"Progress Activate");
	            	tareaConexion = new MiTareaAsincronaDialog(); 
	            	tareaConexion.execute(); // Activamos el socket
    					}else{
    						DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_17));
    					}
    				}
    				break;
    	
    		// The result of the enable-Bluetooth request started by the connect button.
    		case REQUEST_BLUETOOTH_ACTIVO:
    			// Enabling Bluetooth only confirms with a toast; refusing shows an error and
    			// closes the activity.
    			if (resultCode == Activity.RESULT_OK) {
    				Toast toasta = Toast.makeText(getApplicationContext(),
    						
    									getResources().getString(R.string.modulo_bt_on), Toast.LENGTH_SHORT);
    							toasta.show();
    				} else {
    					Log.d(TAG, "BT not enabled");
		                Toast toasta = Toast.makeText(getApplicationContext(),
		                				getResources().getString(R.string.modulo_bt_error), Toast.LENGTH_SHORT);
		                toasta.show();                
		                finish();
    					}
    			break;
    			
    		case REQUEST_DATA_HEX:
    			if (resultCode == Activity.RESULT_OK) {
    				// The returned command text lands in the input field for the user to send. The
    				// commands button then stays disabled, since no shown code enables it again.
    				String dataComandos= data.getExtras().getString(ComandosHex.DATA_HEX_NAME);
    				Enviar.setText(dataComandos);
    				BtComandos.setEnabled(false);//Inhabilitar el botón
    				Log.d(TAG, "La informacion es:"+dataComandos );
    			}    			
    	}
    }
   
}
