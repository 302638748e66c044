package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ActividadControl extends Activity {
	//botones
	private Button BtConectar, BtArriba, BtAbajo, BtIzquierda, BtDerecha, BtA, BtB, BtC, BtD, BtL1, BtR1;
	//String sobre datos a enviar y recibir
	private String DatosEnviados = "", DatosRecibidos = "";
	//Boton que fue presionado
	private int IndicadorBoton;
	//Informacion que se va a enviar
	private String DataArriba = "A", DataAbajo = "B", DataIzquierda = "C", DataDerecha = "D", DataA = "1", DataB = "2", DataC = "3", DataD = "4";
	private String TAG = "GES prueba GPS";

	// UUID del servicio
	private static final UUID MY_UUID = UUID.fromString("fbffb0d0-afac-11de-8a39-0800200c9a66");
	//valores del sistema del tipo de dialogo a usar
	private static final int NINGUNA=0,
	                         BLUETOOTH=1;
	//Constantes usadas en las respuestas del bluetooth	 
	private static final int REQUEST_BLUETOOTH_ACTIVO = 2,
	                         REQUEST_DATA_HEX=3,
			                 REQUEST_DISPOSITIVO_CONECTAR=1,
			                 STATE_CONNECTED   = 2,
			                 UNABLE_SERVICE=2,
			                 SERVICE_DISCOVERY_FAIL=1;
	//valor entero con el estado del bluetooth
	private int Conexion=0;
	//Dialog Bluetooth
	private ProgressDialog vDialog;
	//barra de progreso
	private ProgressBar pbarProgreso;
	//Tipo de dialogo
	private int TipoDialog=NINGUNA;
	private int MensajeError=0;
	//tarea asincrona de conexion
	private MiTareaAsincronaDialog tareaConexion;
	//MAC del bluetooth en caso de conexion
	private String Direccion="00:11:11:21:04:07";
	//adaptador del bluetooth
	private BluetoothAdapter AdaptadorBt;
	//objeto para recibir datos
	private InputStream mmInStream;
	//objeto para enviar datos
	private OutputStream mmOutStream;
	
	//manejador del bluetooth
	private BluetoothSocket socket = null;
	private BluetoothSocket  mmSocket=null;
	
	
	//Datos del hilo
	public InputStream tmpIn = null;
	public  OutputStream tmpOut = null;
	Handler hand = new Handler();
	private int contador = 0;
	private boolean FlagDatos = false;

	private boolean flagLlamada = false;
	private AdView adView;
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control);
		//asginamos los objetos u variables al layout
		BtConectar =(Button) findViewById(R.id.bt_conectar_control);
		BtArriba =(Button) findViewById(R.id.bt_arriba);
		BtAbajo =(Button) findViewById(R.id.bt_abajo);
		BtIzquierda =(Button) findViewById(R.id.bt_izquierda);
		BtDerecha =(Button) findViewById(R.id.bt_derecha);
		BtA =(Button) findViewById(R.id.bt_a);
		BtB =(Button) findViewById(R.id.bt_b);
		BtC =(Button) findViewById(R.id.bt_c);
		BtD =(Button) findViewById(R.id.bt_d);
		 /**
	     * Initializing Objects
	     * **/
		//iniciar el adaptador del bluetooth
		AdaptadorBt = BluetoothAdapter.getDefaultAdapter();
		//el el metodo del hilo para que se detenga
		hand.removeCallbacks(informacion);
		
		/** Look up the AdView as a resource and load a request. */
	    adView = (AdView)this.findViewById(R.id.adView);
	    adView.loadAd(new AdRequest());
		
		/** Si arriba es presionado **/
		BtArriba.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {  
				//fue arriba el boton presionado
				EnviarCadena(DataArriba);
			}
		});
		
		/** Si Abajo es presionado **/
		BtAbajo.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View v) {
				//fue abajo el boton presionado
  				EnviarCadena(DataAbajo);
			 }
  		});
		
		/** Si Izquierda es presionado **/
		BtIzquierda.setOnClickListener(new View.OnClickListener() {
  			public void onClick(View v) {
				//fue izquierda el boton presionado
  				EnviarCadena(DataIzquierda);
				 }
		});		
		
		/** Si Derecha es presionado **/
		BtDerecha.setOnClickListener(new View.OnClickListener() {
	  			public void onClick(View v) {
	  				//fue derecha el boton presionado
	  				EnviarCadena(DataDerecha);
	  			}
			});
		
		/** Si A es presionado **/
		BtA.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {  
				//fue A el boton presionado
				EnviarCadena(DataA);
			}
		});
		/** Si B es presionado **/
		BtB.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {  
				//fue B el boton presionado
				EnviarCadena(DataB);
			}
		});
		 /** Si C es presionado **/
		BtC.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {  
				//fue C el boton presionado
				EnviarCadena(DataC);
				}
		});
		/** Si D es presionado **/
		BtD.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {  
			//fue D el boton presionado
				EnviarCadena(DataD);
				}
		});
		
		//cuando conectar es presionado
		BtConectar.setOnClickListener(new View.OnClickListener() {     
			public void onClick(View v) {  
			//comprobamos si el bt esta encendido
			if (!AdaptadorBt.isEnabled()) {
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// If the user refuses, the activity finishes.
				startActivityForResult(enableIntent, REQUEST_BLUETOOTH_ACTIVO);
            } else {
				Intent serverIntent = new Intent(ActividadControl.this, ListaBluetooth.class);
				startActivityForResult(serverIntent, REQUEST_DISPOSITIVO_CONECTAR);
            }
		    }
		});
	}
	
	 /**
        * Task operation for a defined periond 
        */
       private void tareaLarga()
       {   
           try    {            
               // Blocks the calling thread for one second. An interrupt ends the wait early and is
               // ignored.
               Thread.sleep(1000);
			} catch (InterruptedException e)
			{
			}
       }
	
	//funcion para mostrar los dialog de Errores
	public void DialogErrores(String Info)
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage(Info)
	     .setCancelable(false)
	     .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id)
			   {
			        dialog.cancel();
			   }
			   })
		 .setTitle(getResources().getString(R.string.Alarma))
	     .setInverseBackgroundForced(true);
		 
		 AlertDialog alert = builder.create();
	     alert.show();
	}
	
	//remover el hilo para que no llame la informacion
	@Override
	protected void onPause() {
		Log.i(TAG, "Se acaba de pausar la aplicacion");
		hand.removeCallbacks(informacion);
		super.onPause();
	}
	
	//iniciar el hilo que lee la informacion
	@Override
	protected void onResume() {
		Log.i(TAG, "Se reinicio la aplicacion");
		// The first read happens one second after resume. Because onPause removes the pending
		// callback, only one chain of ticks is ever queued.
		hand.postDelayed(informacion,1000);
		super.onResume();
	}
	
	//cerrar el bluetooth y remover el hilo para que no llame la informacion
	@Override
	protected void onDestroy() {
		// The socket is closed only when a connection was made, and close errors are ignored.
		if(Conexion == 1) // Si el Bluetooth esta conectado
		{
			try {
				socket.close();
				Log.d(TAG, "Bluetooth cerrado correctamente");
				Conexion = 0;
			} catch (Exception e) {}
		}
		if (adView != null) {
			adView.destroy();
        }
		hand.removeCallbacks(informacion);
		super.onDestroy();
	}
	//envia un byte por el socket del bluetooth
	public void EnviarDatos(byte informacion)
	{
		//guardamos el socket del bluetooth
		if(Conexion==1)
		{
			// Streams are taken again from the socket on every byte sent.
			mmSocket = socket;
			tmpIn = null;
			tmpOut = null;
	        try {
	        	tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
			}			    	
		    catch (IOException e) { }
	    	mmInStream = tmpIn;
		    mmOutStream = tmpOut;
	
		try 
		{
			mmOutStream.write(informacion);
			Log.v(TAG, "Datos enviado:" + informacion);
		} catch (IOException e) {e.printStackTrace(); ConexionPerdida();}
		
	}
	}
	
	//se perdio el enlace con el modulo: se cierra el socket, se avisa y se vuelve a mostrar conectar
	private void ConexionPerdida()
	{
		if(Conexion==1)
		{
			Conexion=0;
			try {
				socket.close();
			} catch (IOException e) {}
			BtConectar.setVisibility(View.VISIBLE);
			Toast aviso = Toast.makeText(getApplicationContext(), getResources().getString(R.string.modulo_error), Toast.LENGTH_SHORT);
			aviso.show();
		}
	}
	
	/**convierte el string a byte**/
	private void EnviarCadena (String Info)
	{
		// Each char is cast to a byte, so only its low 8 bits go out. For example, 'A' (65) is
		// sent as 0x41. An empty string sends nothing, and each character is a separate write.
		for (int k=0;k<Info.length();k++)
		{
			EnviarDatos((byte)Info.charAt(k));
		}
	}
	/* Dependiendo la respuesta de cada activity tomamos una desiccion
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
	
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        //tomar decisión dependiendo lo que se haga en esa activity
        switch (requestCode) {
        
        case REQUEST_DISPOSITIVO_CONECTAR:
            // cuando otro dispositivo es selecionado
        	//resultado del otro activity
            if (resultCode == Activity.RESULT_OK) 
            {   
        	//obtener la info de MAC, ultimos 17 caracteres
            String info = data.getExtras().getString(ListaBluetooth.EXTRA_DEVICE_ADDRESS);
            
            // Keeps the last 17 characters, the length of "XX:XX:XX:XX:XX:XX". info must have at
            // least 17 characters or substring throws StringIndexOutOfBoundsException.
            String direccion_mac = info.substring(info.length() - 17);
            Direccion = direccion_mac;
            Log.d(TAG, "Bluetooth:" + Direccion+ ". Tamaño:"+Direccion.length()+","+Direccion);
            if(Direccion.length()==17)
         	{
        	//crear el dialog
           	vDialog = new ProgressDialog(ActividadControl.this);
            vDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            //agregamos el titulo
            vDialog.setMessage(getResources().getString(R.string.Dialog_bluetooth_conectar));
            vDialog.setCancelable(true);
            vDialog.setMax(100);
            TipoDialog=BLUETOOTH;
            Log.d(TAG, "Progress Activate");
            tareaConexion=new MiTareaAsincronaDialog();   
         	tareaConexion.execute();
         	}
            else
            {//Dialog mostrando Errores en la direccion MAC
        		DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_17));
        	}
            }
           break;
        //Bluetooth Encendido
        case REQUEST_BLUETOOTH_ACTIVO:
            // Cuando el dispositivo Bluetooth fue Encendido pasa por aqui
        	if (resultCode == Activity.RESULT_OK) 
            {   
        		//Mensaje bluetooth encendido
        		Toast aviso2 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.modulo_bt_on), Toast.LENGTH_SHORT);
				aviso2.show();
            }
            else
            {
            	Log.d(TAG, "BT not enabled");
        		//Mensaje bluetooth no esta encendido
        		Toast aviso3 = Toast.makeText(getApplicationContext(), getResources().getString(R.string.modulo_bt_error), Toast.LENGTH_SHORT);
				aviso3.show();
				finish();
            }
        	break;
        case REQUEST_DATA_HEX:
            // cuando se eligieron los comandos
        	//resultado del otro activity
            if (resultCode == Activity.RESULT_OK) 
           {   
        	//obtener los comandos para el boton
            String info = data.getExtras().getString(ComandosHex.DATA_HEX_NAME);
            Log.d(TAG,"La informacion es:"+ info);
            // Values 1 to 8 select which button's string is replaced. Any other value leaves every
            // button unchanged.
            switch(IndicadorBoton)
			{
				case 1:
					DataArriba=info;
					break;
				case 2:
					DataAbajo=info;
					break;
				case 3:
					DataIzquierda=info;
					break;
				case 4:
					DataDerecha=info;
					break;
				case 5:
					DataA=info;
					break;
				case 6:
					DataB=info;
					break;
				case 7:
					DataC=info;
					break;
				case 8:
					DataD=info;
					break;
			}
           }
       break;   
        }
        
    }
    
   /**
    * Tarea asincrona que conecta con el Bluetooth mientras muestra el Dialog.
    */
    private class MiTareaAsincronaDialog extends AsyncTask<Void,Integer,Boolean>
          {        
               /**
                * Always returns true, so onPostExecute always runs its body. The connection
                * outcome is carried in Conexion and MensajeError instead.
                */
               @Override
               protected Boolean doInBackground(Void... params) {
        	        //Conectar con el Bluetooth
                    if(TipoDialog==BLUETOOTH)
                    {
                    	// Reset first so that a failed retry reports failure rather than an
                    	// earlier success, and a success shows no earlier error's dialog.
                    	Conexion=0;	
                    	MensajeError=0;
   				         try
   				         {
   				        	 //guardar el UUID
   					          UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   					          // se guarda en la variable el adaptador del bluetooth
   					          BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
   					          //se obtiene la mac en la variable de tipo Bluetooth
   					          BluetoothDevice device = adapter.getRemoteDevice(Direccion);
   					          
   					          try {
   								socket = device.createRfcommSocketToServiceRecord(uuid);
   								
   								Log.d(TAG, "device.describeContents()");
   							} catch (IOException e1) {

   								e1.printStackTrace();
   								Log.d(TAG, "Error:"+e1.getMessage());
   								throw e1;
   							}
   					          Log.d(TAG, "Intento de conexion");
   		   				      // Blocking call. That is why the connection runs in doInBackground
   		   				      // instead of on the UI thread.
   		   				      socket.connect();                   
   		   				      Conexion=1;
   				         }
   				         catch (IOException e)
   				         {
   				        	Log.d(TAG, "Causa del error:"+e.getMessage());
   				        	//busco un mensaje en especifico
   				        	if(e.getMessage().equals("Service discovery failed"))
   				        	{
   				        		MensajeError=SERVICE_DISCOVERY_FAIL;
   				        	}
   				        	if(e.getMessage().equals("Unable to start Service Discovery"))
   				        	{
   				        		MensajeError=UNABLE_SERVICE;
   				        	}
   				        	e.printStackTrace();
   				        	//el socket que no conecto se cierra; el siguiente intento crea otro
   				        	try { if(socket!=null) socket.close(); } catch (IOException e2) {}
   			        		}
			        	}
                    Log.d(TAG,"Concluido doInBackground01");
               		return true;
               	}

           		protected void onProgressUpdate(Integer... values)
        		{
        			int progreso = values[0].intValue();

        			vDialog.setProgress(progreso);
       			}

           		
           		//Antes de ejecutar el Dialog
       			@Override
       			protected void onPreExecute() {
       				vDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
       					public void onCancel(DialogInterface dialog) {
       						// Cancelling the dialog cancels the task. AsyncTask then calls
       						// onCancelled instead of onPostExecute, so no result toast or error
       						// dialog appears.
       						MiTareaAsincronaDialog.this.cancel(true);
       					}
       				});

       				vDialog.setProgress(0);
       				vDialog.show();
       			}
       			//Cuando estoy terminando de ejecutar
               @Override
               protected void onPostExecute(Boolean result) 
               {
           			if (result) 
           			{
           				Log.d(TAG,"Proceso terminado:"+TipoDialog);
	                    if(Conexion==1)
                        {	
	                    	// Hides the connect button after success so the UI cannot start a
	                    	// second connection.
	                    	BtConectar.setVisibility(View.INVISIBLE);	
	                    	//Mensaje bluetooth Fue conectado
							Toast aviso = Toast.makeText(getApplicationContext(), getResources().getString(R.string.modulo_conexion), Toast.LENGTH_SHORT);
							aviso.show();	
	                    }
	                    else
	                    {
	                    	//Mensaje bluetooth No pudo ser conectado
							Toast aviso = Toast.makeText(getApplicationContext(), getResources().getString(R.string.modulo_error), Toast.LENGTH_SHORT);
							aviso.show();
	                    }
	                    if(MensajeError==SERVICE_DISCOVERY_FAIL)
                        {
                        	DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_error_apagado));
                        }
                        if(MensajeError==UNABLE_SERVICE)
                        {
                        	DialogErrores(getResources().getString(R.string.Dialog_bluetooth_MAC_error_off_bt));
                        }	
	                    // Dismissed only after the toast and any error dialog have been requested.
	                    vDialog.dismiss();
           			}
               }
               
               protected void onCancelled(){
                    switch(TipoDialog)
                    {
                    case NINGUNA:
                         break;
                    }
               }
         
          }
    
    //Tarea que se repite cada segundo mientras la app esta activa, con el objeto (informacion).
    //Se Guarda datos en la variable (DatosRecibidos) y Activa la bandera FlagDatos
    
	private Runnable informacion = new Runnable(){
		int bytes; // Numero de Bytes
		byte[] buffer = new byte[1024]; //limitar a 1024 caracteres cada vez
		int index=0;
		int count=0;
		public void run()
		{
			// Reschedules itself before doing any work, so the one-second loop keeps running even
			// when the rest of this tick throws. Only removeCallbacks in onPause or onDestroy
			// stops it.
			hand.postDelayed(this, 1000);
			// contador advances once per tick only while flagLlamada is set. At 14 ticks (contador
			// > 13) it sends "ATH" and clears both.
			if(flagLlamada)
			{
				contador++;
			}
			//contador para verificar si no hay una llamada
			if(contador > 13)
			{
				contador = 0;
				flagLlamada=false;
				EnviarCadena("ATH");
			}
			Log.i(TAG, "Run"+Conexion+ "bt:"+BLUETOOTH);
			if(Conexion == 1) // Si el Bluetooth esta conectado
			{
				// Streams are fetched again from the socket on every tick. After an IOException
				// both mmInStream and mmOutStream are null.
				mmSocket = socket;
				InputStream tmpIn = null;
				OutputStream tmpOut = null;
		        try {
		        	tmpIn = socket.getInputStream();
	                tmpOut = socket.getOutputStream();
				}			    	
			    catch (IOException e) 
	    		{
	    			Log.d(TAG, "Probable desconexión del bluetooth");
	    		}
		    	mmInStream = tmpIn;
			    mmOutStream = tmpOut;
			    
			    try{
			    	// Reads only when bytes are already waiting. This Handler runs on the thread
			    	// that created the activity, so a read with nothing pending would block the
			    	// UI.
			    	if(mmInStream.available()>0)
			    	{
			    		Log.i(TAG, "Leer información");
			    		//activar la bandera
			    		FlagDatos=true;
			    		//guardar la información del bluetooth
			    		bytes = mmInStream.read(buffer);
			    		// DatosRecibidos accumulates across ticks, and each tick adds at most 1024
			    		// bytes. The bytes are decoded with the platform default charset.
			    		DatosRecibidos=DatosRecibidos+new String(buffer,0,bytes);
			    		//leer primera letra de la informacion guardada y enviada por Bluetooth
			    		Log.w(TAG, "Data: "+DatosRecibidos);
			    		// DatosRecibidos is only ever appended to, so this is the first character
			    		// received since the activity started, not the first of this read.
			    		String infoData=DatosRecibidos.substring(0,1);
			    		Log.w(TAG, "Data: "+infoData);
			    	} 
			    }
			    catch(Exception e)
			    {
			    	ConexionPerdida();
			    }
			}
		}
	};
}
