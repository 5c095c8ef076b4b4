/*
 * Callback receiving the raw reply string from PeticionesServidorFB.
 */
package aul.irm.triviados.server;

public interface OnRespuestaFB {

    public void onRepuestaServidor(String respuesta);
}
