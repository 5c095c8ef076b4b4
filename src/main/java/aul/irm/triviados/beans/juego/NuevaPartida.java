/*
 * Holds four values for one game (game id, language, second player's id and game mode), each with
 * a plain getter and setter. Here idJugador2 is a String, whereas DatosListaJugadas stores it as
 * an int, so moving it between the two needs a conversion.
 */
package aul.irm.triviados.beans.juego;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;

public class NuevaPartida extends BaseBean {
	private int idPartida;
	private String idioma;
	private String idJugador2;
	private String modoJuego;

	public NuevaPartida(FragmentActivity activity) {
		super(activity);
	}
	public NuevaPartida(BaseBean baseBean) {
		super(baseBean);
	}
	public NuevaPartida() {
		super();
	}
	public int getIdPartida() {
		return idPartida;
	}
	public void setIdPartida(int idPartida) {
		this.idPartida = idPartida;
	}
	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	public String getIdJugador2() {
		return idJugador2;
	}
	public void setIdJugador2(String idJugador2) {
		this.idJugador2 = idJugador2;
	}
	public String getModoJuego() {
		return modoJuego;
	}
	public void setModoJuego(String modoJuego) {
		this.modoJuego = modoJuego;
	}
}
