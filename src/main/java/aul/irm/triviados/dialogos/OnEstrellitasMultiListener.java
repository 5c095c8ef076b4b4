/*
 * Callback handing its listener the id string of a challenged player.
 */
package aul.irm.triviados.dialogos;

public interface OnEstrellitasMultiListener {

	public void onJugadorRetado(String idJugadorRetado);
}
