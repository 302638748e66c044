/*
 * Lets the user type hex text, decodes each entry into characters and appends them to one packet,
 * then returns that packet to the calling activity. The add button converts the EditText contents
 * with hexToAscii and grows Paquete, showing it and a running count. The send button ends the
 * activity with the packet stored under the extra key held in DATA_HEX_NAME, or cancels it when
 * nothing was added.
 */
package ges.bluetooth.hyperterminal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ComandosHex extends Activity {
	private static final String TAG = "Comandos hex";
	/**
	 * Static, so the last packet sent can still be read after the activity finishes; it is set
	 * only when a non-empty packet is sent.
	 */
	public static String DATA_HEX = "";
	public static String DATA_HEX_NAME="INFO";
	 
	private Button BtAgregar;
	private Button BtEnviar;
	
	private TextView TextComandos;
	private TextView PaquetesAgregados;
	private EditText EditHex;
	
	String dataComandos; 
	String dataComandos1;
	String dataComandos2;	
	
	 /**
	  * Accumulated decoded text; it starts empty and only grows, since nothing here clears it.
	  */
	 String Paquete="";
	 
	 /**
	  * Counts non-empty add attempts, including rejected ones, and limits how many are accepted.
	  */
	 int value = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
 
        setContentView(R.layout.comandoshex);
        
        BtAgregar = (Button) findViewById(R.id.bt_agregar);
        BtEnviar = (Button) findViewById(R.id.bt_enviar_comandos);
        
        TextComandos = (TextView) findViewById(R.id.text_comandos);
        PaquetesAgregados = (TextView) findViewById(R.id.text_paquetes_agredados);
        
        EditHex = (EditText) findViewById(R.id.edit_hex);

        //Enviando el paquete generado
        BtEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intento = new Intent();
				
				// An empty packet returns RESULT_CANCELED with no extra, so the caller gets no data.
				if(Paquete.equals("")) {
					setResult(RESULT_CANCELED, intento);
					finish();
				}else{
					  DATA_HEX  = Paquete;
					  intento.putExtra(DATA_HEX_NAME, DATA_HEX);
					  setResult(RESULT_OK, intento);
					  finish();
				}
			}
		});
        
        //Agregando paquetes al comando
        BtAgregar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					 dataComandos= EditHex.getText().toString();
					 
					 if(!dataComandos.equals("")) {
						// The count rises before the check, so only four entries are appended
						// (value 1 to 4); the fifth and later show the buy_complete_app message
						// instead.
						value++;//aumentando el valor
						 String informacion = getResources().getString(R.string.paquetes_agregados)+value;
						 
						if(value <5) { //Versión libre
							 Paquete += hexToAscii(dataComandos);
							 
		                     TextComandos.setText(Paquete);
		                     PaquetesAgregados.setText(informacion);
		                     Log.i(TAG, "Data" + Paquete);
						} else{
							Toast Error = Toast.makeText(getApplicationContext(), 
									getResources().getString(R.string.buy_complete_app), Toast.LENGTH_SHORT);
			        		Error.show();
						}
					 }
				} catch (Exception e) {
					  Toast Error = Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_hex), Toast.LENGTH_SHORT);
	        		  Error.show();
				}
			}
		});
	}
	
	/**
	 * Each pair of characters becomes one char, so "4A" gives (4 << 4) | 10 = 74. An odd length
	 * makes charAt(i + 1) throw, and a non-hex digit makes hexToInt throw; the add handler catches
	 * both and shows error_hex.
	 */
	String hexToAscii(String s) {
		  int n = s.length();
		  StringBuilder sb = new StringBuilder(n / 2);
		  for (int i = 0; i < n; i += 2) {
		    char a = s.charAt(i);
		    char b = s.charAt(i + 1);
		    sb.append((char) ((hexToInt(a) << 4) | hexToInt(b)));
		  }
		return sb.toString();
	}

	private static int hexToInt(char ch) {
		  if ('a' <= ch && ch <= 'f') { return ch - 'a' + 10; }
		  if ('A' <= ch && ch <= 'F') { return ch - 'A' + 10; }
		  if ('0' <= ch && ch <= '9') { return ch - '0'; }
		throw new IllegalArgumentException(String.valueOf(ch));
	}
	
}
