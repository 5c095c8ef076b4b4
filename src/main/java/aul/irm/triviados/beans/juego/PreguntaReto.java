/*
 * A plain data holder for one question. The screens put pregunta and res1 to res4 into a Chateo
 * dialog and count a hit when the chosen number equals correcta. Extending BaseBean gives it the
 * fields that every server request carries.
 */
package aul.irm.triviados.beans.juego;

import aul.irm.triviados.beans.BaseBean;

/**
 * One question with its four answers; correcta is the number (1 to 4) of the right one.
 */
public class PreguntaReto extends BaseBean {
	/**
	 * Sent with the move or challenge as the question's id. ChatGeneral.onStop records 0 for
	 * questions that are never asked when the screen is left mid-series.
	 */
	private int idPregunta;
	private String pregunta;
	private String res1;
	private String res2;
	private String res3;
	private String res4;
	/**
	 * A reply of 0 stands for no answer and never matches, because correcta runs from 1 to 4.
	 */
	private int correcta;
	/**
	 * Copied into the move by ChatGeneral.finJugada.
	 */
	private int dificultad;

	public PreguntaReto() {
		super();
	}
	public int getIdPregunta() {
		return idPregunta;
	}
	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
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
	public int getDificultad() {
		return dificultad;
	}
	public void setDificultad(int dificultad) {
		this.dificultad = dificultad;
	}
}
