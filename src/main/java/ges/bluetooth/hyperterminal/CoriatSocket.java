package ges.bluetooth.hyperterminal;

import android.app.Application;

// Clase de la aplicacion (la nombra el manifiesto); Coriat la pide como contexto de la aplicacion.
public class CoriatSocket extends Application {
}
