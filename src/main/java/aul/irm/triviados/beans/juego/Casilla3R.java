/*
 * Holds one row of square data for a game as five int fields (game id, square, category, hit count
 * and icon), each with a plain getter and setter. No constructor is declared, so Java supplies a
 * no-argument one that calls BaseBean's, and every field starts at 0.
 */
package aul.irm.triviados.beans.juego;

import aul.irm.triviados.beans.BaseBean;

public class Casilla3R extends BaseBean {
	private int idPartida;
	private int casilla;
	private int categoria;
	private int aciertos;
	private int icono;
	
	public int getAciertos() {
		return aciertos;
	}
	public void setAciertos(int aciertos) {
		this.aciertos = aciertos;
	}
	public int getCategoria() {
		return categoria;
	}
	public void setCategoria(int categoria) {
		this.categoria = categoria;
	}
	public int getIcono() {
		return icono;
	}
	public void setIcono(int icono) {
		this.icono = icono;
	}
	public int getIdPartida() {
		return idPartida;
	}
	public void setIdPartida(int idPartida) {
		this.idPartida = idPartida;
	}
	public int getCasilla() {
		return casilla;
	}
	public void setCasilla(int casilla) {
		this.casilla = casilla;
	}
}
