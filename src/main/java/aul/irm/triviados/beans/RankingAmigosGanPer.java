/*
 * Holds a ranking among friends as three separate text lists: winner ids, win counts and names.
 * Each list starts empty and can be replaced as a whole by its setter. The class does not pair the
 * entries or check that the lists have the same length.
 */
package aul.irm.triviados.beans;

import java.util.ArrayList;
import java.util.List;

public class RankingAmigosGanPer extends BaseBean{

	/**
	 * Starts empty, so a caller can add to it directly.
	 */
	private List<String> listaIdGanador = new ArrayList<String>();
	private List<String> listaNumGanadas = new ArrayList<String>();
	private List<String> listaNombres = new ArrayList<String>();

	public List<String> getListaIdGanador() {
		return listaIdGanador;
	}
	public void setListaIdGanador(List<String> listaIdGanador) {
		this.listaIdGanador = listaIdGanador;
	}
	public List<String> getListaNumGanadas() {
		return listaNumGanadas;
	}
	public void setListaNumGanadas(List<String> listaNumGanadas) {
		this.listaNumGanadas = listaNumGanadas;
	}
	public List<String> getListaNombres() {
		return listaNombres;
	}
	public void setListaNombres(List<String> listaNombres) {
		this.listaNombres = listaNombres;
	}
	

	
}
