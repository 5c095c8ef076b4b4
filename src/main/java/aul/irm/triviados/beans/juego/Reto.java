/*
 * Carries the data of one challenge on the board: its question objects, their ids and the answers
 * given, the language, the type, the game and opponent ids, the square, the state code, the score,
 * a star value, and hit and miss counters for seven categories. setListaCatAciertosFallos fills
 * all fourteen counters from one array, and individual setters can change them one by one. The
 * three list getters replace a null list with a new empty one before returning it, so callers get
 * a list even after a setter stored null. preguntaActual tracks how far the answering has gone,
 * and ganador starts at -1 until a winner is stored.
 */
package aul.irm.triviados.beans.juego;

import aul.irm.triviados.beans.BaseBean;

import java.util.ArrayList;

/**
 * The only constructor takes a BaseBean, so there is no way to create one without an existing
 * bean.
 */
public class Reto extends BaseBean {
	
	/**
	 * All three lists start empty, and their getters recreate them if they have been set to null.
	 */
	private ArrayList<PreguntaReto> preguntas = new ArrayList<PreguntaReto>();
	private ArrayList<String> idPreguntas = new ArrayList<String>();
	private ArrayList<String> respuestas = new ArrayList<String>();
	
	private String idioma;

	private int tipo; // 0 si es un reto, 1 si es una apuesta azul, 2 si es apuesta roja, 3 si es terceros
	
	/**
	 * Both ids are ints and start at 0 until set, while idReto below is a String.
	 */
	private int idPartida, idRetado;
	
	private String idReto;
	
	private int casilla; // casilla del tablero donde se produce el reto
	
	// estado en donde se esta
	// 0: turno de lanzar
	// si ataco, 10: ya he contestado, espero respuesta
	// si me atacan, 20: ya he contestado, espero respuesta
	// si gana atacante, 30: hay 3ª categoria, turno atacante de lanzar
	// si gana atacante, 40: no hay 3ª categoria, turno atacante de lanzar (o ruleta)
	// si gana invasor, 50: hay 3ª categoria, turno defensor de lanzar
	// si gana invasor, 60: no hay 3ª categoria, turno defensor de lanzar (o ruleta)
	private int estado;
	
	private int aciertos1, aciertos2; // marcador
	
	/**
	 * Starts at 0 until set.
	 */
	private int estrellita;
	
	/**
	 * Fourteen counters, hits for categories 1 to 7 followed by misses for categories 1 to 7,
	 * filled in that order by setListaCatAciertosFallos.
	 */
	private int aciertoCat1, aciertoCat2, aciertoCat3, aciertoCat4, aciertoCat5, aciertoCat6, aciertoCat7,
	falloCat1, falloCat2, falloCat3, falloCat4, falloCat5, falloCat6, falloCat7;
	
	private int preguntaActual = 0; // indica en que pregunta se lleva ya que ya se han ido contestando algunas
	
	/**
	 * Starts at -1 rather than 0, so a challenge whose winner was never set can be told apart from
	 * one set to 0.
	 */
	private int ganador = -1;

	/**
	 * Delegates to the BaseBean copy constructor; every field declared here keeps its initial
	 * value.
	 */
	public Reto(BaseBean baseBean) {
        super(baseBean);
    }
	
	/**
	 * Indices 0 to 6 go to aciertoCat1..7 and 7 to 13 to falloCat1..7; for example, index 7
	 * becomes falloCat1. Fewer than 14 entries throws ArrayIndexOutOfBoundsException part way
	 * through, leaving the earlier counters already written, a null entry throws
	 * NullPointerException on unboxing, and entries after 13 are ignored.
	 */
	public void setListaCatAciertosFallos(Integer[] listaCatAciertosFallos) {
		aciertoCat1 = listaCatAciertosFallos[0];
		aciertoCat2 = listaCatAciertosFallos[1];
		aciertoCat3 = listaCatAciertosFallos[2];
		aciertoCat4 = listaCatAciertosFallos[3];
		aciertoCat5 = listaCatAciertosFallos[4];
		aciertoCat6 = listaCatAciertosFallos[5];
		aciertoCat7 = listaCatAciertosFallos[6];
		falloCat1 = listaCatAciertosFallos[7];
		falloCat2 = listaCatAciertosFallos[8];
		falloCat3 = listaCatAciertosFallos[9];
		falloCat4 = listaCatAciertosFallos[10];
		falloCat5 = listaCatAciertosFallos[11];
		falloCat6 = listaCatAciertosFallos[12];
		falloCat7 = listaCatAciertosFallos[13];		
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

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public int getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(int idPartida) {
		this.idPartida = idPartida;
	}

	public int getIdRetado() {
		return idRetado;
	}

	public void setIdRetado(int idRetado) {
		this.idRetado = idRetado;
	}

	public String getIdReto() {
		return idReto;
	}

	public void setIdReto(String idReto) {
		this.idReto = idReto;
	}
	
	/**
	 * If the field is null, a new empty list is stored first, so this never returns null and
	 * repeated calls return the same instance.
	 */
	public ArrayList<PreguntaReto> getPreguntas() {
		if(preguntas==null) {
			preguntas = new ArrayList<PreguntaReto>();
		}
		return preguntas;
	}
	
	/**
	 * May store null; the next getPreguntas call then replaces it with an empty list.
	 */
	public void setPreguntas(ArrayList<PreguntaReto> preguntas) {
		this.preguntas = preguntas;
	}
	
	/**
	 * Same lazy replacement as getPreguntas: a null field becomes a new empty list that stays
	 * stored.
	 */
	public ArrayList<String> getRespuestas() {
		if(respuestas==null) {
			respuestas = new ArrayList<String>();
		}
		return respuestas;
	}
	
	public void setRespuestas(ArrayList<String> respuestas) {
		this.respuestas = respuestas;
	}
	
	public int getGanador() {
		return ganador;
	}
	
	public void setGanador(int ganador) {
		this.ganador = ganador;
	}
	
	public int getEstrellita() {
		return estrellita;
	}
	
	public void setEstrellita(int estrellita) {
		this.estrellita = estrellita;
	}
	
	public int getPreguntaActual() {
		return preguntaActual;
	}
	
	public void setPreguntaActual(int preguntaActual) {
		this.preguntaActual = preguntaActual;
	}
	
	public int getCasilla() {
		return casilla;
	}
	
	public void setCasilla(int casilla) {
		this.casilla = casilla;
	}
	
	/**
	 * The values and their meanings are listed above the estado field.
	 */
	public int getEstado() {
		return estado;
	}
	
	public void setEstado(int estado) {
		this.estado = estado;
	}
	
	
	public int getAciertos1() {
		return aciertos1;
	}
	
	public void setAciertos1(int aciertos1) {
		this.aciertos1 = aciertos1;
	}
	
	public int getAciertos2() {
		return aciertos2;
	}
	
	public void setAciertos2(int aciertos2) {
		this.aciertos2 = aciertos2;
	}

	/**
	 * Same null handling as getPreguntas, written without braces.
	 */
	public ArrayList<String> getIdPreguntas() {
		if(idPreguntas==null)
			idPreguntas = new ArrayList<String>();
		return idPreguntas;
	}

	public void setIdPreguntas(ArrayList<String> idPreguntas) {
		this.idPreguntas = idPreguntas;
	}

	/**
	 * Null until set; no default language is chosen here.
	 */
	public String getIdioma() {
		return idioma;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	
}
