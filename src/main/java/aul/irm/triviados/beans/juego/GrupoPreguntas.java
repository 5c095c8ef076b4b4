/*
 * Groups a list of PreguntaReto objects under one category and one language. The list starts empty
 * rather than null, and the setter replaces the reference, so the getter then returns whatever
 * list was passed, null included.
 */
package aul.irm.triviados.beans.juego;

import aul.irm.triviados.beans.BaseBean;

public class GrupoPreguntas extends BaseBean {
	private int categoria;
	private java.util.ArrayList<PreguntaReto> preguntas = new java.util.ArrayList<PreguntaReto>();
	private String idioma;
	
	public GrupoPreguntas() {
		super();
	}
	public GrupoPreguntas(BaseBean baseBean) {
		super(baseBean);
	}
	public int getCategoria() {
		return categoria;
	}
	public void setCategoria(int categoria) {
		this.categoria = categoria;
	}
	public java.util.ArrayList<PreguntaReto> getPreguntas() {
		return preguntas;
	}
	public void setPreguntas(java.util.ArrayList<PreguntaReto> preguntas) {
		this.preguntas = preguntas;
	}
	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
}
