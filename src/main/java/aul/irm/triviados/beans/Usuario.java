/*
 * Holds one player's account data. This covers the name, password, email and language, the
 * FB-named identifiers, a token, new-name and new-password fields, friend and enemy ids, search
 * result lists, a game mode and a list of players. The three constructors pass straight to
 * BaseBean's matching constructors. The fields have package access, so classes in this package can
 * read them without the getters.
 */
package aul.irm.triviados.beans;

import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

public class Usuario extends BaseBean {

	String idJugador2;
	String nombre;
	String pass;
	String mail;
	String idNuevoAmigo;
	String idNuevoEnemigo;
	/**
	 * The three result lists start null, unlike the ranking beans, so callers must check before
	 * iterating.
	 */
	ArrayList<Usuario> listaUsuariosEncontrados;
	ArrayList<Usuario> listaAmigosEncontrados;
	ArrayList<Usuario> listaEnemigosEncontrados;
	String idioma;
	/**
	 * Fixed at "5.0" and has no setter, so it changes only if a class in this package writes the
	 * field directly.
	 */
	String version = "5.0";
	String idFB;
	String nombreFB;
	String nombrePilaFB;
	String nombreUnicoFB;
	String token;
	String passNuevo;
	/**
	 * Starts as "0"; it is text, not a boolean.
	 */
	String invitado = "0";
	String nombreNuevo;
	String modoJuego;
	ArrayList<String> jugadores;
	String idFBMico;
	
	
	public Usuario() {
		super();
	}

	/**
	 * Passes the activity to BaseBean's constructor; no field of this class is set here.
	 */
	public Usuario(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Passes the other bean to BaseBean's constructor; the fields declared here keep their
	 * defaults.
	 */
	public Usuario(BaseBean baseBean) {
		super(baseBean);
	}

	public ArrayList<Usuario> getListaUsuariosEncontrados() {
		return listaUsuariosEncontrados;
	}
	
	public void setListaUsuariosEncontrados(
			ArrayList<Usuario> listaUsuariosEncontrados) {
		this.listaUsuariosEncontrados = listaUsuariosEncontrados;
	}

	public ArrayList<Usuario> getListaAmigosEncontrados() {
		return listaAmigosEncontrados;
	}

	public void setListaAmigosEncontrados(
			ArrayList<Usuario> listaAmigosEncontrados) {
		this.listaAmigosEncontrados = listaAmigosEncontrados;
	}

	public ArrayList<Usuario> getListaEnemigosEncontrados() {
		return listaEnemigosEncontrados;
	}

	public void setListaEnemigosEncontrados(
			ArrayList<Usuario> listaEnemigosEncontrados) {
		this.listaEnemigosEncontrados = listaEnemigosEncontrados;
	}

	public String getIdJugador2() {
		return idJugador2;
	}

	public void setIdJugador2(
			String idJugador2) {
		this.idJugador2 = idJugador2;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getIdNuevoAmigo() {
		return idNuevoAmigo;
	}

	public void setIdNuevoAmigo(String idNuevoAmigo) {
		this.idNuevoAmigo = idNuevoAmigo;
	}

	public String getIdNuevoEnemigo() {
		return idNuevoEnemigo;
	}

	public void setIdNuevoEnemigo(String idNuevoEnemigo) {
		this.idNuevoEnemigo = idNuevoEnemigo;
	}

	@Override
	public String toString() {
		// Returns nombre, so any widget that shows items through toString shows the name. The
		// result is null until setNombre is called.
		return nombre;
	}

	public String getIdioma() {
		return idioma;
	}

	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	
	public String getVersion() {
		return version;
	}

	public String getIdFB() {
		return idFB;
	}

	public void setIdFB(String idFB) {
		this.idFB = idFB;
	}

	public String getNombreFB() {
		return nombreFB;
	}

	public void setNombreFB(String nombreFB) {
		this.nombreFB = nombreFB;
	}

	public String getNombrePilaFB() {
		return nombrePilaFB;
	}

	public void setNombrePilaFB(String nombrePilaFB) {
		this.nombrePilaFB = nombrePilaFB;
	}

	public String getNombreUnicoFB() {
		return nombreUnicoFB;
	}

	public void setNombreUnicoFB(String nombreUnicoFB) {
		this.nombreUnicoFB = nombreUnicoFB;
	}

	/**
	 * Overrides BaseBean's accessor and keeps the token in this class's own field, so it returns
	 * exactly what setToken stored here.
	 */
	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	public String getPassNuevo() {
		return passNuevo;
	}

	public void setPassNuevo(String passNuevo) {
		this.passNuevo = passNuevo;
	}

	public String getInvitado() {
		return invitado;
	}

	public void setInvitado(String invitado) {
		this.invitado = invitado;
	}

	public String getNombreNuevo() {
		return nombreNuevo;
	}
	public void setNombreNuevo(String nombreNuevo) {
		this.nombreNuevo = nombreNuevo;
	}

	public String getModoJuego() {
		return modoJuego;
	}

	public void setModoJuego(String modoJuego) {
		this.modoJuego = modoJuego;
	}

	/**
	 * Returns the list itself, so changes the caller makes are made to this bean's list.
	 */
	public ArrayList<String> getJugadores() {
		return jugadores;
	}

	public void setJugadores(ArrayList<String> jugadores) {
		this.jugadores = jugadores;
	}
	
	public String getIdFBMico() {
		return idFBMico;
	}

	public void setIdFBMico(String idFBMico) {
		this.idFBMico = idFBMico;
	}
	
}
