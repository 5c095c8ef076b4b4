/*
 * Callback through which HacerPeticion delivers parsed or substituted server results.
 */
package aul.irm.triviados.server;

import aul.irm.triviados.beans.servidor.RespuestaServidor;

public interface OnRespuestaServidorListener {

    public void onRepuestaServidor(RespuestaServidor resultado);

}
