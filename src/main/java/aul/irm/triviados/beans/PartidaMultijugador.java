package aul.irm.triviados.beans;

import aul.irm.triviados.beans.juego.ParString;

import java.util.ArrayList;
import java.util.List;

/**
 * A new multiplayer game: its language and the ids of the players invited.
 */
public class PartidaMultijugador extends BaseBean {
	private String idioma;
	/**
	 * The list starts empty, so it is not null unless setJugadores is given null.
	 */
	private ArrayList<String> jugadores = new ArrayList<String>();

	public PartidaMultijugador() {
		super();
	}

	/**
	 * Takes the ids (valor1) of the players as FicheroMultijugador keeps them.
	 */
	public void pasarListaJugadores(List<ParString> listaJugadores) {
		// The ids replace the list instead of being added to it, in the order given, so calling
		// this twice adds nothing twice.
		jugadores.clear();
		for (ParString jugador : listaJugadores) {
			jugadores.add(jugador.getValor1());
		}
	}

	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	public ArrayList<String> getJugadores() {
		return jugadores;
	}
	public void setJugadores(ArrayList<String> jugadores) {
		this.jugadores = jugadores;
	}
}
