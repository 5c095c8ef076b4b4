/*
 * Holds one game's statistics: hits and misses for seven categories, challenges, stars and games
 * won and lost, plus a game id, a second player id, a language and a list of further instances of
 * the same type. Every counter is stored as decimal text that starts at "0". The totals are not
 * stored: each call parses and adds the seven category fields. The total setters discard their
 * argument, so the totals always follow the per-category values.
 */
package aul.irm.triviados.beans;

import java.util.ArrayList;
import java.util.List;

public class EstadisPartidaActual extends BaseBean{

	/**
	 * Starts empty, not null. The setter stores whatever list it is given, including null.
	 */
	private List<EstadisPartidaActual> listaEstadisPartidaActual = new ArrayList<EstadisPartidaActual>();
	private int idPartida;
	/**
	 * These default to "0" so the totals can be parsed even when a category was never set.
	 */
	private String aciertosCat1 = "0";
	private String aciertosCat2 = "0";
	private String aciertosCat3 = "0";
	private String aciertosCat4 = "0";
	private String aciertosCat5 = "0";
	private String aciertosCat6 = "0";
	private String aciertosCat7 = "0";
	private String fallosCat1 = "0";
	private String fallosCat2 = "0";
	private String fallosCat3 = "0";
	private String fallosCat4 = "0";
	private String fallosCat5 = "0";
	private String fallosCat6 = "0";
	private String fallosCat7 = "0";
	private String retosGanados = "0";
	private String retosPerdidos = "0";
	private String estrellasGanadas = "0";
	private String estrellasPerdidas = "0";
	private String partidasGanadas = "0";
	private String partidasPerdidas = "0";
	/**
	 * A primitive int, so it reads as 0 until set.
	 */
	private int idJugador2;
	/**
	 * Unlike the counters, this has no default and is null until set.
	 */
	private String idioma;
	
	
	public List<EstadisPartidaActual> getListaEstadisPartidaActual() {
		return listaEstadisPartidaActual;
	}
	public void setListaEstadisPartidaActual(
			List<EstadisPartidaActual> listaEstadisPartidaActual) {
		this.listaEstadisPartidaActual = listaEstadisPartidaActual;
	}
	public int getIdPartida() {
		return idPartida;
	}
	public void setIdPartida(int idPartida) {
		this.idPartida = idPartida;
	}
	public String getAciertosCat1() {
		return aciertosCat1;
	}
	public void setAciertosCat1(String aciertosCat1) {
		this.aciertosCat1 = aciertosCat1;
	}
	public String getAciertosCat2() {
		return aciertosCat2;
	}
	public void setAciertosCat2(String aciertosCat2) {
		this.aciertosCat2 = aciertosCat2;
	}
	public String getAciertosCat3() {
		return aciertosCat3;
	}
	public void setAciertosCat3(String aciertosCat3) {
		this.aciertosCat3 = aciertosCat3;
	}
	public String getAciertosCat4() {
		return aciertosCat4;
	}
	public void setAciertosCat4(String aciertosCat4) {
		this.aciertosCat4 = aciertosCat4;
	}
	public String getAciertosCat5() {
		return aciertosCat5;
	}
	public void setAciertosCat5(String aciertosCat5) {
		this.aciertosCat5 = aciertosCat5;
	}
	public String getAciertosCat6() {
		return aciertosCat6;
	}
	public int getIdJugador2() {
		return idJugador2;
	}
	public void setIdJugador2(int idJugador2) {
		this.idJugador2 = idJugador2;
	}
	public void setAciertosCat6(String aciertosCat6) {
		this.aciertosCat6 = aciertosCat6;
	}
	public String getAciertosCat7() {
		return aciertosCat7;
	}
	public void setAciertosCat7(String aciertosCat7) {
		this.aciertosCat7 = aciertosCat7;
	}
	public String getFallosCat1() {
		return fallosCat1;
	}
	public void setFallosCat1(String fallosCat1) {
		this.fallosCat1 = fallosCat1;
	}
	public String getFallosCat2() {
		return fallosCat2;
	}
	public void setFallosCat2(String fallosCat2) {
		this.fallosCat2 = fallosCat2;
	}
	public String getFallosCat3() {
		return fallosCat3;
	}
	public void setFallosCat3(String fallosCat3) {
		this.fallosCat3 = fallosCat3;
	}
	public String getFallosCat4() {
		return fallosCat4;
	}
	public void setFallosCat4(String fallosCat4) {
		this.fallosCat4 = fallosCat4;
	}
	public String getFallosCat5() {
		return fallosCat5;
	}
	public void setFallosCat5(String fallosCat5) {
		this.fallosCat5 = fallosCat5;
	}
	public String getFallosCat6() {
		return fallosCat6;
	}
	public void setFallosCat6(String fallosCat6) {
		this.fallosCat6 = fallosCat6;
	}
	public String getFallosCat7() {
		return fallosCat7;
	}
	public void setFallosCat7(String fallosCat7) {
		this.fallosCat7 = fallosCat7;
	}
	public String getRetosGanados() {
		return retosGanados;
	}
	public void setRetosGanados(String retosGanados) {
		this.retosGanados = retosGanados;
	}
	public String getRetosPerdidos() {
		return retosPerdidos;
	}
	public void setRetosPerdidos(String retosPerdidos) {
		this.retosPerdidos = retosPerdidos;
	}
	public String getEstrellasGanadas() {
		return estrellasGanadas;
	}
	public void setEstrellasGanadas(String estrellasGanadas) {
		this.estrellasGanadas = estrellasGanadas;
	}
	public String getEstrellasPerdidas() {
		return estrellasPerdidas;
	}
	public void setEstrellasPerdidas(String estrellasPerdidas) {
		this.estrellasPerdidas = estrellasPerdidas;
	}
	// Sumamos todos los aciertos para luego mostrar el total de ellos.
	public String getTotalAciertos(){
		// Parses and adds the seven hit fields. For example, "3" in category 1, "2" in category 4
		// and "0" elsewhere return "5". A null or non-numeric field throws NumberFormatException,
		// and a sum above Integer.MAX_VALUE wraps around to a negative number.
		return String.valueOf(Integer.parseInt(aciertosCat1)+Integer.parseInt(aciertosCat2)+Integer.parseInt(aciertosCat3)+Integer.parseInt(aciertosCat4)+Integer.parseInt(aciertosCat5)+Integer.parseInt(aciertosCat6)+Integer.parseInt(aciertosCat7));
	}
	/**
	 * Ignores its argument; the total is always worked out by the getter.
	 */
	public void setTotalAciertos(String totalAciertos) {
	}
	// Sumamos todos los fallos para luego mostrar el total de ellos.
	public String getTotalFallos(){				
		// Same method as the hit total, over the seven miss fields. For example, "1", "1" and "4"
		// with four zeros return "6".
		return String.valueOf(Integer.parseInt(fallosCat1)+Integer.parseInt(fallosCat2)+Integer.parseInt(fallosCat3)+Integer.parseInt(fallosCat4)+Integer.parseInt(fallosCat5)+Integer.parseInt(fallosCat6)+Integer.parseInt(fallosCat7));
	}
	/**
	 * Ignores its argument; the miss total is always worked out by the getter.
	 */
	public void setTotalFallos(String totalFallos) {
	}	
	public String getPartidasGanadas() {
		return partidasGanadas;
	}
	public void setPartidasGanadas(String partidasGanadas) {
		this.partidasGanadas = partidasGanadas;
	}
	public String getPartidasPerdidas() {
		return partidasPerdidas;
	}
	public void setPartidasPerdidas(String partidasPerdidas) {
		this.partidasPerdidas = partidasPerdidas;
	}
	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	
	
	
}
