/*
 * Data holder for one message in a multiplayer chat, as read by ChatArrayAdapterMulti.
 * esMensajeOtro decides which row layout is shown, jugador names the sender of other players'
 * messages, and texto is the message body. It also carries a game id, a numeric fecha, the chat id
 * and a nested list of further messages.
 */
package aul.irm.triviados.chat;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ComentarioChatMulti extends BaseBean {
	
	private long idPartida;
	private String jugador;
	/**
	 * Kept as an int; clear sets it back to 0.
	 */
	private int fecha;
	/**
	 * Starts empty and never null; the getter hands out this same list, and
	 * setListaComentariosMulti replaces it.
	 */
	private List<ComentarioChatMulti> listaComentariosMulti = new ArrayList<ComentarioChatMulti>();
	private boolean esMensajeOtro;
	private String texto;
	private String idChat;
	
	public ComentarioChatMulti(){
	}
	
	public ComentarioChatMulti(FragmentActivity activity){
		super(activity);
	}

	/**
	 * The list starts empty here, and idPartida and fecha stay 0 until they are set.
	 */
	public ComentarioChatMulti(boolean esMensajeOtro, String texto, String idChat, String jugador) {
		this.esMensajeOtro = esMensajeOtro;
		this.texto = texto;
		this.jugador = jugador;
		this.idChat = idChat;
	}

	/**
	 * Clears the text, the sender name, fecha, the sender flag and the list contents, while
	 * idPartida and idChat keep their values.
	 */
	public void clear(){
		listaComentariosMulti.clear();
		texto = null;
		jugador = null;
		fecha = 0;
		esMensajeOtro = false;
	}

	public boolean isEsMensajeOtro() {
		return esMensajeOtro;
	}
	
	public List<ComentarioChatMulti> getListaComentariosMulti() {
		return listaComentariosMulti;
	}

	public void setListaComentariosMulti(List<ComentarioChatMulti> listaComentariosMulti) {
		this.listaComentariosMulti = listaComentariosMulti;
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

	public long getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(long idPartida) {
		this.idPartida = idPartida;
	}

	public String getJugador() {
		return jugador;
	}

	public void setJugador(String jugador) {
		this.jugador = jugador;
	}

	public int getFecha() {
		return fecha;
	}

	public void setFecha(int fecha) {
		this.fecha = fecha;
	}

	public String getIdChat() {
		return idChat;
	}

	public void setIdChat(String idChat) {
		this.idChat = idChat;
	}

}
