/*
 * Data holder for a one-to-one chat message. It carries the message text, whether the message came
 * from the other player, the chat id and the other player's id, plus a list that can hold further
 * ComentarioChat entries. Only the activity constructor passes anything to BaseBean.
 */
package aul.irm.triviados.chat;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ComentarioChat extends BaseBean {
	
	private String idJugador2;
	/**
	 * Starts empty and never null. setListaComentarios replaces the reference, and the getter
	 * returns this same list, so callers' edits change it directly.
	 */
	private List<ComentarioChat> listaComentarios = new ArrayList<ComentarioChat>();
	private boolean esMensajeOtro;
	private String texto;
	private String idChat;
	
	public ComentarioChat() {
	}
	
	public ComentarioChat(FragmentActivity activity){
		super(activity);
	}

	public ComentarioChat(boolean esMensajeOtro, String texto, String idChat) {
		this.esMensajeOtro = esMensajeOtro;
		this.texto = texto;
		this.idChat = idChat;
	}
	
	/**
	 * Resets the text, the sender flag and the list contents, while idChat and idJugador2 keep
	 * their values.
	 */
	public void clear(){
		listaComentarios.clear();
		texto = null;
		esMensajeOtro = false;
	}

	public List<ComentarioChat> getListaComentarios() {
		return listaComentarios;
	}

	public void setListaComentarios(List<ComentarioChat> listaComentarios) {
		this.listaComentarios = listaComentarios;
	}

	public String getIdJugador2() {
		return idJugador2;
	}

	public void setIdJugador2(String idJugador2) {
		this.idJugador2 = idJugador2;
	}

	public boolean isEsMensajeOtro() {
		return esMensajeOtro;
	}

	public void setEsMensajeOtro(boolean esMensajeOtro) {
		this.esMensajeOtro = esMensajeOtro;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getIdChat() {
		return idChat;
	}

	public void setIdChat(String idChat) {
		this.idChat = idChat;
	}
}
