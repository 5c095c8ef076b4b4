/*
 * Holds a top-ranking result: total users, this user's position, a win percentage and the user's
 * points, all stored as text, plus lists of names and games won. The class does no parsing or
 * formatting, so each value keeps whatever form its setter was given.
 */
package aul.irm.triviados.beans;

import java.util.ArrayList;
import java.util.List;

public class RankingTop10Ganadas extends BaseBean{
	
	private String totalUsu;
	private String posicionUsuario;
	/**
	 * Stored as text, unparsed; whether it carries a percent sign depends on the caller.
	 */
	private String porcentajeGanadas;
	private String puntosUsuario;
	/**
	 * Starts empty rather than null; the setter swaps in the given list reference. Nothing keeps
	 * it matched with listaNumPartidasGanadas.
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
	public String getPorcentajeGanadas() {
		return porcentajeGanadas;
	}
	public void setPorcentajeGanadas(String porcentajeGanadas) {
		this.porcentajeGanadas = porcentajeGanadas;
	}
	public String getPuntosUsuario() {
		return puntosUsuario;
	}
	public void setPuntosUsuario(String puntosUsuario) {
		this.puntosUsuario = puntosUsuario;
	}
	
	

}
