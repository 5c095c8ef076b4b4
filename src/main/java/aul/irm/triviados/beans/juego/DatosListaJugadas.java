/*
 * Holds the state of one game, keyed by idPartida: both players, board squares, stars,
 * per-category hits and misses, turn, state, dates, and multi-player and challenge data. Most
 * members are plain accessors that store and hand back field references directly, so arrays and
 * lists obtained here are the bean's own and changes made through them show in the bean. Two
 * methods do more: compareTo orders rows by fecha, newest first, and setListaCatAciertosFallos
 * unpacks one fourteen-entry array into the seven hit and seven miss counters. A date can also be
 * set from a String through Utilidades.
 */
package aul.irm.triviados.beans.juego;

import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.BaseBean;
import aul.irm.triviados.utils.Utilidades;

import java.util.Date;

/**
 * compareTo looks only at fecha, so two different games with the same date, or both without one,
 * compare as 0; a TreeSet or TreeMap keyed on these rows would hold just one of them.
 */
public class DatosListaJugadas extends BaseBean implements Comparable<DatosListaJugadas> {
	private int idPartida;
	private int casilla;
	/**
	 * Starts at 1 rather than 0, while casilla has no initializer and starts at 0.
	 */
	private int casilla_otro = 1;
	/**
	 * Both star arrays have seven slots, the same count as the category codes in Casilla, and
	 * start all zero; the setters accept replacement arrays of any length without checking.
	 */
	private int[] estrellitas = new int[7];
	private int[] estrellitas_otro = new int[7];
	/**
	 * The seven hit and seven miss counters are normally filled together by
	 * setListaCatAciertosFallos, which fixes their order in its input array.
	 */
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
	/**
	 * Starts at -1 rather than 0, which keeps a never-set value apart from a set value of 0.
	 */
	private int tipoPendiente = -1;
	private int ronda;
	private String jugador1;
	private String jugador2;
	private int idJugador2;
	private boolean tuturno;
	/**
	 * No initializer, so both score arrays stay null until their setters run, and getPuntos1 and
	 * getPuntos2 can return null.
	 */
	private int[] puntos1;
	private int[] puntos2;
	private int estado;
	private int aciertos;
	private String modoJuego;
	/**
	 * A String flag starting as "NO"; the setter stores any other value without checking it.
	 */
	private String partidaMultiple = "NO";
	//data que indica la hora y el minuto de la última jugada 
	private Date fecha;
	//fecha del último mensaje del chat
	private long fechaUltimoChat;
	private String ganador;
	private int chat;
	private String idioma;
	/**
	 * dias, horas and minutos are stored separately as given; nothing here derives them from
	 * fecha.
	 */
	private int dias;
	private int horas;
	private int minutos;
	
	//imagen de cada estrella del contrinctante
	private int[] listaImagenContrario = new int[7];
	
	//imagen de cada estrella del jugador
	private int[] listaImagen = new int[7];
	
	//Listado de casillas
	private java.util.ArrayList<String> casillas = new java.util.ArrayList<String>();
	//Listado de contrarios
	private java.util.ArrayList<String> contrarios = new java.util.ArrayList<String>();
	//Si es partida múltiple listado de jugadores
	private java.util.ArrayList<String> jugadores = new java.util.ArrayList<String>();
	//Si es partida múltiple mapa de estrellitas de cada jugador
	private java.util.ArrayList<int[]> estrellitas_multi = new java.util.ArrayList<int[]>();
	//reto
	private String idReto = "0";
	private int idJugadorRoboEstrellaMulti;
	
	/**
	 * Package-private, unlike the other fields, so classes in this package can read or change it
	 * without the accessors; it starts at "5.0".
	 */
	String version = "5.0";
	
	//3R CASILLA
	private java.util.ArrayList<Casilla3R> casillas3R = new java.util.ArrayList<Casilla3R>();
	/**
	 * Four slots, unlike the seven-slot star arrays, and starts all zero.
	 */
	private int[] categoriasDuelo = new int[4];
	
	//para las jugadas
	private String txtTiempoJugada;
	
	/**
	 * Each constructor only forwards to the matching BaseBean constructor; the field initializers
	 * above run right after that call returns.
	 */
	public DatosListaJugadas() {
		super();
	}
	public DatosListaJugadas(FragmentActivity activity) {
		super(activity);
	}
	public DatosListaJugadas(BaseBean baseBean) {
		super(baseBean);
	}
	/**
	 * Orders by fecha descending, so the newest game sorts first. Rows with a null date sort after
	 * every dated row and count as equal among themselves.
	 */
	@Override
	public int compareTo(DatosListaJugadas lista) {
		// lista itself must not be null, because lista.getFecha() is called before any check. When
		// both dates are null, the else branch gives 1 - 1 = 0.
		if (fecha != null && lista.getFecha() != null) {
			// The arguments are swapped relative to natural order: with this at 10:00 and lista at
			// 11:00 the result is positive, so lista sorts ahead.
			return lista.getFecha().compareTo(this.fecha);
		} else {
			// At least one date is null here: the row without one goes last.
			return (fecha == null ? 1 : 0) - (lista.getFecha() == null ? 1 : 0);
		}
		
	}	
	public boolean getTuturno() {
		return tuturno;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}
	public void setTuturno(boolean tuturno) {
		this.tuturno = tuturno;
	}
	public int getIdJugador2() {
		return idJugador2;
	}
	public void setIdJugador2(int idJugador2) {
		this.idJugador2 = idJugador2;
	}
	public String getTxtTiempoJugada() {
		return txtTiempoJugada;
	}
	public void setTxtTiempoJugada(String txtTiempoJugada) {
		this.txtTiempoJugada = txtTiempoJugada;
	}
	public String getJugador1() {
		return jugador1;
	}
	public void setJugador1(String jugador1) {
		this.jugador1 = jugador1;
	}
	public String getJugador2() {
		return jugador2;
	}
	public void setJugador2(String jugador2) {
		this.jugador2 = jugador2;
	}
	/**
	 * Returns the array itself, not a copy, so writing into it changes this bean.
	 */
	public int[] getListaImagen() {
		return listaImagen;
	}
	public void setListaImagen(int[] listaImagen) {
		this.listaImagen = listaImagen;
	}
	public int[] getListaImagenContrario() {
		return listaImagenContrario;
	}
	public void setListaImagenContrario(int[] listaImagenContrario) {
		this.listaImagenContrario = listaImagenContrario;
	}
	public int getIdPartida() {
		return idPartida;
	}
	public void setIdPartida(int idPartida) {
		this.idPartida = idPartida;
	}
	public int getCasilla() {
		return casilla;
	}
	public void setCasilla(int casilla) {
		this.casilla = casilla;
	}
	public int getCasilla_otro() {
		return casilla_otro;
	}
	public void setCasilla_otro(int casilla_otro) {
		this.casilla_otro = casilla_otro;
	}
	/**
	 * Same as the image arrays: the live array is returned, and the setter keeps the caller's
	 * reference.
	 */
	public int[] getEstrellitas() {
		return estrellitas;
	}
	public void setEstrellitas(int[] estrellitas) {
		this.estrellitas = estrellitas;
	}
	public int[] getEstrellitas_otro() {
		return estrellitas_otro;
	}
	public void setEstrellitas_otro(int[] estrellitas_otro) {
		this.estrellitas_otro = estrellitas_otro;
	}
	public int getTipoPendiente() {
		return tipoPendiente;
	}
	public void setTipoPendiente(int tipoPendiente) {
		this.tipoPendiente = tipoPendiente;
	}
	/**
	 * idReto starts as "0" rather than null.
	 */
	public String getIdReto() {
		return idReto;
	}
	public void setIdReto(String idReto) {
		this.idReto = idReto;
	}
	public Date getFecha() {
		return fecha;
	}
	/**
	 * Stores the given Date reference, so later changes to that Date object also move this row
	 * within any sort.
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;		
	}
	/**
	 * Parsing is left to Utilidades.convertirFecha and its result is stored as is; if it yields
	 * null, this row sorts after every dated row in compareTo.
	 */
	public void setFecha(String fecha) {
		this.fecha = Utilidades.convertirFecha(fecha);	
	}
	public String getGanador() {
		return ganador;
	}
	public void setGanador(String ganador) {
		this.ganador = ganador;
	}	
	public int getChat() {
		return chat;
	}
	public void setChat(int chat) {
		this.chat = chat;
	}
	public String getIdioma() {
		return idioma;
	}
	public void setIdioma(String idioma) {
		this.idioma = idioma;
	}
	public int getDias() {
		return dias;
	}
	public void setDias(int dias) {
		this.dias = dias;
	}
	public int getHoras() {
		return horas;
	}
	public void setHoras(int horas) {
		this.horas = horas;
	}
	public int getMinutos() {
		return minutos;
	}
	public void setMinutos(int minutos) {
		this.minutos = minutos;
	}	
	public String getPartidaMultiple() {
		return partidaMultiple;
	}
	public void setPartidaMultiple(String partidaMultiple) {
		this.partidaMultiple = partidaMultiple;
	}
	/**
	 * Returns the live list, so adding to it changes the bean; the setter replaces the list
	 * outright, null included.
	 */
	public java.util.ArrayList<String> getCasillas() {
		return casillas;
	}
	public void setCasillas(java.util.ArrayList<String> casillas) {
		this.casillas = casillas;
	}
	public java.util.ArrayList<String> getContrarios() {
		return contrarios;
	}
	public void setContrarios(java.util.ArrayList<String> contrarios) {
		this.contrarios = contrarios;
	}
	public java.util.ArrayList<String> getJugadores() {
		return jugadores;
	}
	public void setJugadores(java.util.ArrayList<String> jugadores) {
		this.jugadores = jugadores;
	}
	/**
	 * Holds one int array per entry; the list and its arrays are the bean's own, and nothing
	 * checks their count against jugadores.
	 */
	public java.util.ArrayList<int[]> getEstrellitas_multi() {
		return estrellitas_multi;
	}
	public void setEstrellitas_multi(java.util.ArrayList<int[]> estrellitas_multi) {
		this.estrellitas_multi = estrellitas_multi;
	}
	public int getIdJugadorRoboEstrellaMulti() {
		return idJugadorRoboEstrellaMulti;
	}
	public void setIdJugadorRoboEstrellaMulti(int idJugadorRoboEstrellaMulti) {
		this.idJugadorRoboEstrellaMulti = idJugadorRoboEstrellaMulti;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public long getFechaUltimoChat() {
		return fechaUltimoChat;
	}
	public void setFechaUltimoChat(long fechaUltimoChat) {
		this.fechaUltimoChat = fechaUltimoChat;
	}
	public java.util.ArrayList<Casilla3R> getCasillas3R() {
		return casillas3R;
	}
	public void setCasillas3R(java.util.ArrayList<Casilla3R> casillas3r) {
		casillas3R = casillas3r;
	}
	public String getModoJuego() {
		return modoJuego;
	}
	public void setModoJuego(String modoJuego) {
		this.modoJuego = modoJuego;
	}
	public int getAciertos() {
		return aciertos;
	}
	public void setAciertos(int aciertos) {
		this.aciertos = aciertos;
	}
	/**
	 * Needs at least 14 entries: entries 0 to 6 go to aciertoCat1 to aciertoCat7 and entries 7 to
	 * 13 go to falloCat1 to falloCat7, so entry 9 lands in falloCat3. A shorter array throws
	 * ArrayIndexOutOfBoundsException partway, after the earlier counters are already set. A null
	 * entry throws NullPointerException on unboxing, and entries past 13 are ignored.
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
	public int getRonda() {
		return ronda;
	}
	public void setRonda(int ronda) {
		this.ronda = ronda;
	}
	public int[] getPuntos1() {
		return puntos1;
	}
	public void setPuntos1(int[] puntos1) {
		this.puntos1 = puntos1;
	}
	public int[] getPuntos2() {
		return puntos2;
	}
	public void setPuntos2(int[] puntos2) {
		this.puntos2 = puntos2;
	}
	/**
	 * Returns the four-slot array itself; the setter accepts a replacement of any length as is.
	 */
	public int[] getCategoriasDuelo() {
		return categoriasDuelo;
	}
	public void setCategoriasDuelo(int[] categoriasDuelo) {
		this.categoriasDuelo = categoriasDuelo;
	}
	
}
