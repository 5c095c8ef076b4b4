/*
 * Holds one question turn within a game: the question text, four answer texts, the ints correcta
 * and respuesta, outcome, star and steal fields, dice data, challenge data and fourteen
 * per-category hit and miss counters. Apart from setListaCatAciertosFallos, which unpacks one
 * array into those counters, every method is a plain getter or setter, and nothing is checked or
 * derived. Values such as acertada are stored as given rather than computed from correcta and
 * respuesta, so callers must keep them consistent.
 */
package aul.irm.triviados.beans.juego;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;

/**
 * Unlike DatosListaJugadas, there is no constructor taking a BaseBean; only the no-argument and
 * FragmentActivity forms exist.
 */
public class Jugada extends BaseBean {
	private int idJugada;
	private int idPregunta;
	private int idPartida;
	private int categoria;
	private int dificultad;
	private int casilla;
	private String pregunta;
    private String res1;
    private String res2;
    private String res3;
    private String res4;    
    /**
     * correcta and respuesta accept any int; nothing ties them to the four fields res1 to res4.
     */
    private int correcta;
    /**
     * acertada, estrellita and robo are ints, not booleans, and no method here changes them except
     * their own setters.
     */
    private int acertada;
    private int estrellita;
    private int robo;
    /**
     * Explicitly set to 0, which matches Java's default; hayEstrellaPerdida is initialized the
     * same way.
     */
    private int idJugadorRoboEstrellaMulti = 0;
    /**
     * tirada is an int and idTirada a separate long; neither is derived from the other.
     */
    private int tirada;
    private long idTirada;
    /**
     * dados and reto are booleans, read through isDados and isReto rather than get methods.
     */
    private boolean dados;
    private int respuesta;
    private boolean reto;
    /**
     * A String as in DatosListaJugadas, but it starts null here rather than "0".
     */
    private String idReto;
    private String idioma;
    private int aciertoCat1;
	private int aciertoCat2;
	private int aciertoCat3;
	private int aciertoCat4;
	private int aciertoCat5;
	private int aciertoCat6;
	private int aciertoCat7;
	private int falloCat1;
	private int falloCat2;
	private int falloCat3;
	private int falloCat4;
	private int falloCat5;
	private int falloCat6;
	private int falloCat7;
	private int hayEstrellaPerdida = 0;
   
	
	
    public Jugada() {
		super();
	}
	public Jugada(FragmentActivity activity) {
		super(activity);
	}
	
	/**
	 * Same fourteen-entry layout as in DatosListaJugadas: entries 0 to 6 fill aciertoCat1 to
	 * aciertoCat7 and entries 7 to 13 fill falloCat1 to falloCat7, so index 12 sets falloCat6. A
	 * shorter array throws ArrayIndexOutOfBoundsException after the earlier fields are written,
	 * and a null entry throws NullPointerException when unboxed.
	 */
	public void setListaCatAciertosFallos(Integer[] listaCatAciertosFallos) {
		this.aciertoCat1 = listaCatAciertosFallos[0];
		this.aciertoCat2 = listaCatAciertosFallos[1];
		this.aciertoCat3 = listaCatAciertosFallos[2];
		this.aciertoCat4 = listaCatAciertosFallos[3];
		this.aciertoCat5 = listaCatAciertosFallos[4];
		this.aciertoCat6 = listaCatAciertosFallos[5];
		this.aciertoCat7 = listaCatAciertosFallos[6];
		this.falloCat1 = listaCatAciertosFallos[7];
		this.falloCat2 = listaCatAciertosFallos[8];
		this.falloCat3 = listaCatAciertosFallos[9];
		this.falloCat4 = listaCatAciertosFallos[10];
		this.falloCat5 = listaCatAciertosFallos[11];
		this.falloCat6 = listaCatAciertosFallos[12];
		this.falloCat7 = listaCatAciertosFallos[13];
	}
	
	public int getFalloCat1() {
		return falloCat1;
	}
	public void setFalloCat1(int falloCat1) {
		this.falloCat1 = falloCat1;
	}
	public int getFalloCat2() {
		return falloCat2;
	}
	public void setFalloCat2(int falloCat2) {
		this.falloCat2 = falloCat2;
	}
	public int getFalloCat3() {
		return falloCat3;
	}
	public void setFalloCat3(int falloCat3) {
		this.falloCat3 = falloCat3;
	}
	public int getFalloCat4() {
		return falloCat4;
	}
	public void setFalloCat4(int falloCat4) {
		this.falloCat4 = falloCat4;
	}
	public int getFalloCat5() {
		return falloCat5;
	}
	public void setFalloCat5(int falloCat5) {
		this.falloCat5 = falloCat5;
	}
	public int getFalloCat6() {
		return falloCat6;
	}
	public void setFalloCat6(int falloCat6) {
		this.falloCat6 = falloCat6;
	}
	public int getFalloCat7() {
		return falloCat7;
	}
	public void setFalloCat7(int falloCat7) {
		this.falloCat7 = falloCat7;
	}
	public int getAciertoCat1() {
		return aciertoCat1;
	}
	public void setAciertoCat1(int aciertoCat1) {
		this.aciertoCat1 = aciertoCat1;
	}
	public int getAciertoCat2() {
		return aciertoCat2;
	}
	public void setAciertoCat2(int aciertoCat2) {
		this.aciertoCat2 = aciertoCat2;
	}
	public int getAciertoCat3() {
		return aciertoCat3;
	}
	public void setAciertoCat3(int aciertoCat3) {
		this.aciertoCat3 = aciertoCat3;
	}
	public int getAciertoCat4() {
		return aciertoCat4;
	}
	public void setAciertoCat4(int aciertoCat4) {
		this.aciertoCat4 = aciertoCat4;
	}
	public int getAciertoCat5() {
		return aciertoCat5;
	}
	public void setAciertoCat5(int aciertoCat5) {
		this.aciertoCat5 = aciertoCat5;
	}
	public int getAciertoCat6() {
		return aciertoCat6;
	}
	public void setAciertoCat6(int aciertoCat6) {
		this.aciertoCat6 = aciertoCat6;
	}
	public int getAciertoCat7() {
		return aciertoCat7;
	}
	public void setAciertoCat7(int aciertoCat7) {
		this.aciertoCat7 = aciertoCat7;
	}
	
	/**
	 * An int flag, not a boolean; its 0 default is the only value this class sets on its own.
	 */
	public int getHayEstrellaPerdida() {
		return hayEstrellaPerdida;
	}

	public void setHayEstrellaPerdida(int hayEstrellaPerdida) {
		this.hayEstrellaPerdida = hayEstrellaPerdida;
	}

	public int getIdJugada() {
		return idJugada;
	}
	public void setIdJugada(int idJugada) {
		this.idJugada = idJugada;
	}
	public int getIdPregunta() {
		return idPregunta;
	}
	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}
	public int getIdPartida() {
		return idPartida;
	}
	public void setIdPartida(int idPartida) {
		this.idPartida = idPartida;
	}
	public int getCategoria() {
		return categoria;
	}
	public void setCategoria(int categoria) {
		this.categoria = categoria;
	}
	public int getCasilla() {
		return casilla;
	}
	public void setCasilla(int casilla) {
		this.casilla = casilla;
	}
	public int getDificultad() {
		return dificultad;
	}
	public void setDificultad(int dificultad) {
		this.dificultad = dificultad;
	}
	public String getPregunta() {
		return pregunta;
	}
	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}
	public String getRes1() {
		return res1;
	}
	public void setRes1(String res1) {
		this.res1 = res1;
	}
	public String getRes2() {
		return res2;
	}
	public void setRes2(String res2) {
		this.res2 = res2;
	}
	public String getRes3() {
		return res3;
	}
	public void setRes3(String res3) {
		this.res3 = res3;
	}
	public String getRes4() {
		return res4;
	}
	public void setRes4(String res4) {
		this.res4 = res4;
	}
	public int getCorrecta() {
		return correcta;
	}
	public void setCorrecta(int correcta) {
		this.correcta = correcta;
	}
	public int getAcertada() {
		return acertada;
	}
	public void setAcertada(int acertada) {
		this.acertada = acertada;
	}
	public int getEstrellita() {
		return estrellita;
	}
	public void setEstrellita(int estrellita) {
		this.estrellita = estrellita;
	}
	public int getRobo() {
		return robo;
	}
	public void setRobo(int robo) {
		this.robo = robo;
	}
	public int getTirada() {
		return tirada;
	}
	public void setTirada(int tirada) {
		this.tirada = tirada;
	}
	public long getIdTirada() {
		return idTirada;
	}
	public void setIdTirada(long idTirada) {
		this.idTirada = idTirada;
	}
	public boolean isDados() {
		return dados;
	}
	public void setDados(boolean dados) {
		this.dados = dados;
	}
	public int getRespuesta() {
		return respuesta;
	}
	public void setRespuesta(int respuesta) {
		this.respuesta = respuesta;
	}
	public boolean isReto() {
		return reto;
	}
	public void setReto(boolean reto) {
		this.reto = reto;
	}
	public String getIdReto() {
		return idReto;
	}
	public void setIdReto(String idReto) {
		this.idReto = idReto;
	}
	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	public int getIdJugadorRoboEstrellaMulti() {
		return idJugadorRoboEstrellaMulti;
	}
	public void setIdJugadorRoboEstrellaMulti(int idJugadorRoboEstrellaMulti) {
		this.idJugadorRoboEstrellaMulti = idJugadorRoboEstrellaMulti;
	}    
}
