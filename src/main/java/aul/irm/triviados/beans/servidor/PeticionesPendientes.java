/*
 * Holds one pending request for a game: the game id, a board action number and a data string, each
 * with a getter and setter.
 */
package aul.irm.triviados.beans.servidor;

import aul.irm.triviados.beans.BaseBean;

// CLASE PARA LOS DATOS DE UNA PETICION PENDIENTE DE UNA PARTIDA
public class PeticionesPendientes extends BaseBean {

	int accionTablero;
	String datos;
	int idPartida;
		
	public int getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(int idPartida) {
		this.idPartida = idPartida;
	}

	public String getDatos() {
		return datos;
	}

	public void setDatos(String datos) {
		this.datos = datos;
	}

	public int getAccionTablero() {
		return accionTablero;
	}

	/**
	 * Despite the parameter name, this sets only accionTablero and leaves the action string
	 * inherited from BaseBean unchanged.
	 */
	public void setAccionTablero(int accion) {
		this.accionTablero = accion;
	}

}
