// Sustituto del SDK de anuncios antiguo (com.google.ads), que ningun registro sirve aqui:
// una peticion de anuncio vacia. No pide nada a ningun servidor.
package com.google.ads;

public class AdRequest {
}
