/*
 * Holds one player's game session as received from the server: the player's name, password and
 * mail, the selected game id and its entry, four lists of game entries, and server-sent settings
 * for version, tournament and ads. Nothing here computes anything; other classes fill the fields
 * through the setters and read them back through the getters. The four lists start empty, and
 * their getters hand out the live instances, so adding to a returned list changes this object's
 * state. Its three constructors all go through BaseBean, and only the no-argument one leaves
 * BaseBean to its own default constructor.
 */
package aul.irm.triviados.beans.juego;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;

import java.util.ArrayList;

public class Partidas extends BaseBean {
	
	// informacion de esta partida
	DatosListaJugadas infoPartida;
	
	/**
	 * Fields have no access modifier, so classes in the same package can read and write them
	 * directly without the accessors; idPartida stays 0 until set.
	 */
	int idPartida;
	
	String nombre, pass, mail;
	
	/**
	 * Each list starts empty, so a fresh object never returns null from these getters; a setter
	 * can still replace a list with null.
	 */
	ArrayList<DatosListaJugadas> listaJugadasMias = new ArrayList<DatosListaJugadas>();
	ArrayList<DatosListaJugadas> listaJugadasOtro = new ArrayList<DatosListaJugadas>();
	ArrayList<DatosListaJugadas> listaJugadasPendientes = new ArrayList<DatosListaJugadas>();
	ArrayList<DatosListaJugadas> listaJugadasTerminadas = new ArrayList<DatosListaJugadas>();
	
	/**
	 * Stays "5.0" until the server's value is stored through setVersion.
	 */
	String version = "5.0";
	
	/**
	 * These three tournament and ad flags are strings, not booleans, and all start as "NO", so
	 * readers must compare text.
	 */
	String hayTorneo = "NO";
	
	String mostrarPubliTorneo = "NO";
	
	String apuntadoTorneo = "NO";

	/**
	 * Visits between interstitials and whether the Amazon ads are shown, as the server sends them.
	 */
	int mostrarPubliNumVeces;

	/**
	 * Both ad ints start at 0 until the setters run.
	 */
	int mostrarPubliAmazonServidor;

	public Partidas(FragmentActivity activity) {
		super(activity);
	}
	
	/**
	 * Builds this bean from an existing BaseBean, with all fields of this class at their defaults.
	 */
	public Partidas(BaseBean baseBean) {
		super(baseBean);
	}
	
	public Partidas() {
	}

	public DatosListaJugadas getInfoPartida() {
		return infoPartida;
	}

	public void setInfoPartida(DatosListaJugadas infoPartida) {
		this.infoPartida = infoPartida;
	}

	public int getIdPartida() {
		return idPartida;
	}

	public void setIdPartida(int id) {
		this.idPartida = id;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<DatosListaJugadas> getListaJugadasMias() {
		return listaJugadasMias;
	}

	/**
	 * Keeps the caller's reference, so later changes the caller makes to that list show up here
	 * too.
	 */
	public void setListaJugadasMias(ArrayList<DatosListaJugadas> listaJugadasMias) {
		this.listaJugadasMias = listaJugadasMias;
	}

	public ArrayList<DatosListaJugadas> getListaJugadasOtro() {
		return listaJugadasOtro;
	}

	public void setListaJugadasOtro(
			ArrayList<DatosListaJugadas> listaJugadasOtro) {
		this.listaJugadasOtro = listaJugadasOtro;
	}

	public ArrayList<DatosListaJugadas> getListaJugadasPendientes() {
		return listaJugadasPendientes;
	}

	public void setListaJugadasPendientes(
			ArrayList<DatosListaJugadas> listaJugadasPendientes) {
		this.listaJugadasPendientes = listaJugadasPendientes;
	}

	public ArrayList<DatosListaJugadas> getListaJugadasTerminadas() {
		return listaJugadasTerminadas;
	}

	public void setListaJugadasTerminadas(
			ArrayList<DatosListaJugadas> listaJugadasTerminadas) {
		this.listaJugadasTerminadas = listaJugadasTerminadas;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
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

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getHayTorneo() {
		return hayTorneo;
	}

	public void setHayTorneo(String hayTorneo) {
		this.hayTorneo = hayTorneo;
	}

	public String getMostrarPubliTorneo() {
		return mostrarPubliTorneo;
	}

	public void setMostrarPubliTorneo(String mostrarPubliTorneo) {
		this.mostrarPubliTorneo = mostrarPubliTorneo;
	}

	public String getApuntadoTorneo() {
		return apuntadoTorneo;
	}

	public void setApuntadoTorneo(String apuntadoTorneo) {
		this.apuntadoTorneo = apuntadoTorneo;
	}	
	

	public int getMostrarPubliNumVeces() {
		return mostrarPubliNumVeces;
	}

	public void setMostrarPubliNumVeces(int mostrarPubliNumVeces) {
		this.mostrarPubliNumVeces = mostrarPubliNumVeces;
	}

	public int getMostrarPubliAmazonServidor() {
		return mostrarPubliAmazonServidor;
	}

	public void setMostrarPubliAmazonServidor(int mostrarPubliAmazonServidor) {
		this.mostrarPubliAmazonServidor = mostrarPubliAmazonServidor;
	}
}
