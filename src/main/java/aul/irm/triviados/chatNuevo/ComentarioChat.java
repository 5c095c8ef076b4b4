/*
 * Carries one chat message, or through listaComentarios a batch of them, between the server, the
 * SQLite table and the list adapter. The user id accessors used elsewhere are inherited rather
 * than declared here.
 */
package aul.irm.triviados.chatNuevo;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;
import aul.irm.triviados.utils.Utilidades;

import java.util.ArrayList;
import java.util.Date;

public class ComentarioChat extends BaseBean {

	private ArrayList<ComentarioChat> listaComentarios = new ArrayList<ComentarioChat>();

	private String idAmigo;
	/**
	 * 1 when the current user sent the message, 0 when the friend did; the adapter tests for 1
	 * only.
	 */
	private Integer esMio;
	private String idChat;
	private String texto;
	private Date fecha;

	public ComentarioChat(){
		super();
	}
	
	public ComentarioChat(FragmentActivity activity){
		super(activity);
	}
	
	public ArrayList<ComentarioChat> getListaComentarios() {
		return listaComentarios;
	}

	public void setListaComentarios(ArrayList<ComentarioChat> listaComentarios) {
		this.listaComentarios = listaComentarios;
	}

	public String getIdAmigo() {
		return idAmigo;
	}

	public void setIdAmigo(String idAmigo) {
		this.idAmigo = idAmigo;
	}

	public Integer getEsMio() {
		return esMio;
	}

	public void setEsMio(Integer esMio) {
		this.esMio = esMio;
	}

	public String getIdChat() {
		return idChat;
	}

	public void setIdChat(String idChat) {
		this.idChat = idChat;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	
	/**
	 * String form for a date that arrives as text; Utilidades.convertirFecha does the parsing.
	 */
	public void setFecha(String fecha) {
		this.fecha = Utilidades.convertirFecha(fecha);
	}

}
