// Sustituto del SDK de anuncios antiguo (com.google.ads), que ningun registro sirve aqui:
// una vista que, al cargar una peticion, muestra un banner simple en lugar del anuncio.
// No descarga ni muestra anuncios reales.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest peticion) {
		setBackgroundColor(Color.parseColor("#333333"));
		setTextColor(Color.WHITE);
		setText("Espacio de anuncio (sustituto: no se carga ningun anuncio)");
	}

	public void destroy() {
		setText(null);
	}
}
