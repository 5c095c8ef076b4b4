/*
 * Holds a ranking: the total number of users and this user's position, both as text, plus a list
 * of names and a list of games-won counts. Nothing here checks that the two lists match in length
 * or order.
 */
package aul.irm.triviados.beans;

import java.util.ArrayList;
import java.util.List;

public class Ranking extends BaseBean{
	
	private String totalUsu;
	private String posicionUsuario;
	/**
	 * Both lists start empty, not null, so callers can add to them without calling a setter first.
	 * Each setter replaces the list with the given reference.
	 */
	private List<String> listaNombres = new ArrayList<String>();
	private List<String> listaNumPartidasGanadas = new ArrayList<String>();

	public String getTotalUsu() {
		return totalUsu;
	}
	public void setTotalUsu(String totalUsu) {
		this.totalUsu = totalUsu;
	}
	public String getPosicionUsuario() {
		return posicionUsuario;
	}
	public void setPosicionUsuario(String posicionUsuario) {
		this.posicionUsuario = posicionUsuario;
	}
	public List<String> getListaNombres() {
		return listaNombres;
	}
	public void setListaNombres(List<String> listaNombres) {
		this.listaNombres = listaNombres;
	}
	public List<String> getListaNumPartidasGanadas() {
		return listaNumPartidasGanadas;
	}
	public void setListaNumPartidasGanadas(List<String> listaNumPartidasGanadas) {
		this.listaNumPartidasGanadas = listaNumPartidasGanadas;
	}
	
	

}
