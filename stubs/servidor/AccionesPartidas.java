/* Part of the game server's stand-in (see ServidorJuego): the games. */
package servidor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The games of every mode, the friends and rivals, and the lists of PantallaPrincipal.
 *
 * For the other areas (board, three in a row, duel, statistics, chat):
 * <ul>
 * <li>{@link Partida}: one game, with its players (user ids, the creator first), mode ("1" board,
 * "2" three in a row, "3" question duel; a multiplayer game is a board game), language, estado
 * ({@link #PENDIENTE}, {@link #JUGANDO}, {@link #TERMINADA}), turno and ganador (user ids), and the
 * data of each mode: board square and stars per player, the nine three-in-a-row squares, the
 * duel's round, points per player and round and its categories; datos is a free slot.</li>
 * <li>{@link #partida(int)} finds a game, {@link #partidaDe} the request's game if its user plays in
 * it; {@link #partidasDe(String)} lists a user's; {@link #fila} answers the user's row of the
 * request's game, as the game screens load it.</li>
 * <li>{@link #crearPartida} makes a game between two users (no rival: it waits for a random one),
 * {@link #crearMultijugador} a multiplayer one; {@link #empezar} starts a game, {@link #terminar}
 * ends it.</li>
 * <li>{@link #vista} builds a user's row of a game as DatosListaJugadas reads it (jugador2 and
 * idJugador2 are the opponent, tuturno, tipoPendiente...).</li>
 * <li>{@link #amigos} and {@link #enemigos}: each user's friends and rivals, by id.</li>
 * </ul>
 */
public class AccionesPartidas {

	public static final int PENDIENTE = 0, JUGANDO = 1, TERMINADA = 2;

	/** One game of any mode. Player data is keyed by user id. */
	public static class Partida {
		public final int id;
		public final String modo;
		public final boolean multijugador;
		public final List<String> jugadores = new ArrayList<String>();
		public String idioma;
		public int estado = PENDIENTE;
		public String turno;
		public String ganador;
		/** Time of the last move, in milliseconds; the rows show the time since. */
		public long fecha = System.currentTimeMillis();
		/** Board: each player's square (1 to 49) and stars (seven categories, 0 or 1). */
		public final Map<String, Integer> casilla = new HashMap<String, Integer>();
		public final Map<String, int[]> estrellitas = new HashMap<String, int[]>();
		/** Three in a row: nine squares, each with Casilla3R's fields (casilla, categoria, aciertos, icono). */
		public final List<JSONObject> casillas3R = new ArrayList<JSONObject>();
		/** Duel: the round (1 to 4), each player's points per round, each round's category. */
		public int ronda = 1;
		public final Map<String, int[]> puntos = new HashMap<String, int[]>();
		public final int[] categoriasDuelo = new int[4];
		/** Chat: the players with unread messages, and the time of the last one. */
		public final Set<String> chatNuevo = new HashSet<String>();
		public long fechaUltimoChat;
		/** Free slot for other areas' data about the game. */
		public final JSONObject datos = new JSONObject();
		/** The players who deleted the finished game from their list. */
		public final Set<String> borradaPor = new HashSet<String>();

		Partida(int id, String modo, boolean multijugador) throws Exception {
			this.id = id;
			this.modo = modo;
			this.multijugador = multijugador;
			for (int i = 0; i < 9; i++) {
				casillas3R.add(new JSONObject().put("idPartida", id).put("casilla", i + 1)
						.put("categoria", (id + i) % 7 + 1).put("aciertos", 0).put("icono", 0));
			}
			for (int i = 0; i < 4; i++) {
				categoriasDuelo[i] = (id + 2 * i) % 7 + 1;
			}
		}

		void anadir(String idUsuario) {
			jugadores.add(idUsuario);
			casilla.put(idUsuario, 1);
			estrellitas.put(idUsuario, new int[7]);
			puntos.put(idUsuario, new int[4]);
		}

		/** The player this user plays against: the other one, or in a multiplayer game the one to move. */
		public String rival(String idUsuario) {
			if (multijugador && turno != null && !turno.equals(idUsuario)) {
				return turno;
			}
			int i = jugadores.indexOf(idUsuario);
			return jugadores.size() < 2 ? null : jugadores.get((i + 1) % jugadores.size());
		}
	}

	private final ServidorJuego s;
	private final Map<Integer, Partida> partidas = new LinkedHashMap<Integer, Partida>();
	public final Map<String, Set<String>> amigos = new HashMap<String, Set<String>>();
	public final Map<String, Set<String>> enemigos = new HashMap<String, Set<String>>();

	AccionesPartidas(final ServidorJuego s) {
		this.s = s;
		s.registrar("datos_principal", p -> {
			String yo = p.optString("idUsuario");
			JSONArray mias = new JSONArray(), otro = new JSONArray(), pendientes = new JSONArray(), terminadas = new JSONArray();
			for (Partida partida : partidasDe(yo)) {
				JSONObject fila = vista(partida, yo);
				if (partida.estado == PENDIENTE) {
					pendientes.put(fila);
				} else if (partida.estado == TERMINADA) {
					if (!partida.borradaPor.contains(yo)) {
						terminadas.put(fila);
					}
				} else {
					(yo.equals(partida.turno) ? mias : otro).put(fila);
				}
			}
			return ServidorJuego.correcto().put("mensaje", "ok").put("listaJugadasMias", mias)
					.put("listaJugadasOtro", otro).put("listaJugadasPendientes", pendientes)
					.put("listaJugadasTerminadas", terminadas).put("mostrarPubliNumVeces", 5)
					.put("mostrarPubliAmazonServidor", 0);
		});
		for (String[] accion : new String[][] {{"partida_aleatoria", "1"}, {"crear_partida_aleatoria_3r", "2"},
				{"crear_partida_aleatoria_duelo_preg", "3"}}) {
			s.registrar(accion[0], p -> {
				String yo = p.optString("idUsuario");
				for (Partida partida : partidas.values()) {
					if (partida.estado == PENDIENTE && partida.jugadores.size() == 1 && !partida.multijugador
							&& partida.modo.equals(accion[1]) && partida.idioma.equals(p.optString("idioma"))
							&& !partida.jugadores.contains(yo)) {
						partida.anadir(yo);
						empezar(partida, yo);
						return ServidorJuego.correcto().put("idPartida", partida.id);
					}
				}
				return ServidorJuego.correcto().put("idPartida", crearPartida(accion[1], p.optString("idioma"), yo, null).id);
			});
		}
		for (String[] accion : new String[][] {{"partida_usuario", "1"}, {"crear_partida_3r", "2"},
				{"crear_partida_duelo_preg", "3"}, {"partida_con_usuario_fb", "1"}, {"crear_partida_3r_fb", "2"},
				{"crear_partida_duelo_preg_fb", "3"}}) {
			s.registrar(accion[0], p -> {
				JSONObject rival = s.usuarios.get(p.optString("idJugador2"));
				if (accion[0].endsWith("_fb")) {
					rival = null;
					for (JSONObject u : s.usuarios.values()) {
						if (p.optString("idJugador2").equals(u.optString("idFB"))) {
							rival = u;
						}
					}
				}
				if (rival == null) {
					return ServidorJuego.error("error_usuario_no_juega");
				}
				Partida partida = crearPartida(accion[1], p.optString("idioma"), p.optString("idUsuario"), rival.getString("idUsuario"));
				return ServidorJuego.correcto().put("idPartida", partida.id);
			});
		}
		s.registrar("partida_multijugador", p -> {
			List<String> jugadores = new ArrayList<String>();
			jugadores.add(p.optString("idUsuario"));
			JSONArray otros = p.optJSONArray("jugadores");
			for (int i = 0; otros != null && i < otros.length(); i++) {
				jugadores.add(otros.getString(i));
			}
			return ServidorJuego.correcto().put("idPartida", crearMultijugador(p.optString("idioma"), jugadores).id);
		});
		for (String accion : new String[] {"aceptar_partida", "aceptar_partida_3r", "aceptar_partida_duelo_preg"}) {
			s.registrar(accion, p -> {
				Partida partida = partidaDe(p);
				if (partida == null || partida.estado != PENDIENTE) {
					return ServidorJuego.error("error_partida_no_existe");
				}
				empezar(partida, p.optString("idUsuario"));
				return ServidorJuego.correcto();
			});
		}
		for (String accion : new String[] {"ding", "ding_3r", "ding_duelo_preg", "ding_multijugador"}) {
			s.registrar(accion, p -> partida(p.optInt("idPartida")) == null
					? ServidorJuego.error("error_partida_no_existe")
					: ServidorJuego.correcto().put("mensaje", "ding_enviado"));
		}
		for (String accion : new String[] {"terminar_partida", "terminar_partida_3r", "terminar_partida_duelo_preg"}) {
			s.registrar(accion, p -> {
				Partida partida = partidaDe(p);
				if (partida == null) {
					return ServidorJuego.error("error_partida_no_existe");
				}
				if (partida.jugadores.size() < 2) {
					partidas.remove(partida.id);
				} else {
					terminar(partida, partida.rival(p.optString("idUsuario")));
				}
				return ServidorJuego.correcto();
			});
		}
		for (String accion : new String[] {"eliminar_partida", "eliminar_partida_3r", "eliminar_partida_duelo_preg"}) {
			s.registrar(accion, p -> {
				Partida partida = partida(p.optInt("idPartida"));
				if (partida == null || partida.estado != TERMINADA) {
					return ServidorJuego.error("error_partida_no_existe");
				}
				partida.borradaPor.add(p.optString("idUsuario"));
				return ServidorJuego.correcto();
			});
		}
		s.registrar("eliminar_partidas_terminadas", p -> {
			for (Partida partida : partidasDe(p.optString("idUsuario"))) {
				if (partida.estado == TERMINADA) {
					partida.borradaPor.add(p.optString("idUsuario"));
				}
			}
			return ServidorJuego.correcto();
		});
		s.registrar("buscar_posibles_amigos", p -> buscar(p));
		s.registrar("buscar_posibles_enemigos", p -> buscar(p));
		s.registrar("nuevo_amigo", p -> anadirRelacion(amigos, p.optString("idUsuario"), p.optString("idNuevoAmigo")));
		s.registrar("nuevo_enemigo", p -> anadirRelacion(enemigos, p.optString("idUsuario"), p.optString("idNuevoEnemigo")));
		s.registrar("eliminar_amigo", p -> {
			relacion(amigos, p.optString("idUsuario")).remove(p.optString("idJugador2"));
			return ServidorJuego.correcto();
		});
		s.registrar("eliminar_enemigo", p -> {
			relacion(enemigos, p.optString("idUsuario")).remove(p.optString("idJugador2"));
			return ServidorJuego.correcto();
		});
		s.registrar("listar_amigos_enemigos", p -> ServidorJuego.correcto()
				.put("listaAmigosEncontrados", usuarios(relacion(amigos, p.optString("idUsuario"))))
				.put("listaEnemigosEncontrados", usuarios(relacion(enemigos, p.optString("idUsuario")))));
		s.registrar("guardar_id_fb", p -> {
			s.usuarios.get(p.optString("idUsuario")).put("idFB", p.optString("idFB"));
			return ServidorJuego.correcto();
		});
	}

	/** The game with that id, or null. */
	public Partida partida(int id) {
		return partidas.get(id);
	}

	/** The game of the request (idPartida) if its user (idUsuario) plays in it, else null. */
	public Partida partidaDe(JSONObject peticion) {
		Partida partida = partida(peticion.optInt("idPartida"));
		return partida == null || !partida.jugadores.contains(peticion.optString("idUsuario")) ? null : partida;
	}

	/** The user's row of the request's game, as the reply itself. */
	public JSONObject fila(JSONObject peticion) throws Exception {
		Partida partida = partidaDe(peticion);
		return partida == null ? ServidorJuego.error("error_partida_no_existe")
				: vista(partida, peticion.optString("idUsuario")).put("correcto", true).put("mensaje", "ok");
	}

	/** The games the user plays in, oldest first. */
	public List<Partida> partidasDe(String idUsuario) {
		List<Partida> lista = new ArrayList<Partida>();
		for (Partida partida : partidas.values()) {
			if (partida.jugadores.contains(idUsuario)) {
				lista.add(partida);
			}
		}
		return lista;
	}

	/**
	 * A new game of the mode, pending: the rival is asked to accept it, or with no rival it waits
	 * for a random opponent.
	 */
	public Partida crearPartida(String modo, String idioma, String creador, String rival) throws Exception {
		Partida partida = new Partida(Integer.parseInt(s.nuevoId()), modo, false);
		partida.idioma = idioma;
		partida.anadir(creador);
		if (rival != null) {
			partida.anadir(rival);
		}
		partidas.put(partida.id, partida);
		return partida;
	}

	/** A multiplayer board game, already played, the first of the players to move. */
	public Partida crearMultijugador(String idioma, List<String> jugadores) throws Exception {
		Partida partida = new Partida(Integer.parseInt(s.nuevoId()), "1", true);
		partida.idioma = idioma;
		for (String jugador : jugadores) {
			partida.anadir(jugador);
		}
		partidas.put(partida.id, partida);
		empezar(partida, jugadores.get(0));
		return partida;
	}

	/** The game is played, with the given player to move. */
	public void empezar(Partida partida, String turno) {
		partida.estado = JUGANDO;
		partida.turno = turno;
		partida.fecha = System.currentTimeMillis();
	}

	/** The game is over, won by ganador (a user id, or null). */
	public void terminar(Partida partida, String ganador) {
		partida.estado = TERMINADA;
		partida.ganador = ganador;
		partida.turno = null;
		partida.fecha = System.currentTimeMillis();
	}

	/** The user's row of the game, with the fields of DatosListaJugadas. */
	public JSONObject vista(Partida partida, String idUsuario) throws Exception {
		long minutos = (System.currentTimeMillis() - partida.fecha) / 60000;
		JSONObject fila = new JSONObject().put("idPartida", partida.id).put("modoJuego", partida.modo)
				.put("partidaMultiple", partida.multijugador ? "SI" : "NO").put("idioma", partida.idioma)
				.put("estado", partida.estado).put("tuturno", idUsuario.equals(partida.turno))
				.put("jugador1", nombre(idUsuario)).put("jugador2", "")
				.put("dias", minutos / 1440).put("horas", minutos / 60 % 24).put("minutos", minutos % 60)
				.put("chat", partida.chatNuevo.contains(idUsuario) ? 1 : 0).put("fechaUltimoChat", partida.fechaUltimoChat)
				.put("casilla", partida.casilla.get(idUsuario)).put("estrellitas", lista(partida.estrellitas.get(idUsuario)))
				.put("casillas3R", new JSONArray(partida.casillas3R)).put("ronda", partida.ronda)
				.put("puntos1", lista(partida.puntos.get(idUsuario))).put("categoriasDuelo", lista(partida.categoriasDuelo));
		if (partida.ganador != null) {
			fila.put("ganador", partida.ganador);
		}
		// A challenge waiting for this user's answers (AccionesTablero keeps it in datos)
		JSONObject reto = partida.datos.optJSONObject("reto");
		fila.put("idReto", reto != null && reto.optString("retado").equals(idUsuario) ? reto.optString("idReto") : "0");
		String rival = partida.rival(idUsuario);
		if (rival != null) {
			fila.put("idJugador2", Integer.parseInt(rival)).put("jugador2", nombre(rival))
					.put("casilla_otro", partida.casilla.get(rival)).put("estrellitas_otro", lista(partida.estrellitas.get(rival)))
					.put("puntos2", lista(partida.puntos.get(rival)));
		}
		if (partida.estado == PENDIENTE) {
			fila.put("tipoPendiente", rival == null ? 0 : idUsuario.equals(partida.jugadores.get(0)) ? 1 : 2);
		}
		if (partida.multijugador) {
			JSONArray nombres = new JSONArray(), ids = new JSONArray(), casillas = new JSONArray(), estrellas = new JSONArray();
			for (String otro : partida.jugadores) {
				if (!otro.equals(idUsuario)) {
					nombres.put(nombre(otro));
					ids.put(otro);
					casillas.put(String.valueOf(partida.casilla.get(otro)));
					JSONObject porCategoria = new JSONObject();
					for (int i = 0; i < 7; i++) {
						porCategoria.put(String.valueOf(i + 1), partida.estrellitas.get(otro)[i]);
					}
					estrellas.put(porCategoria);
				}
			}
			fila.put("jugadores", nombres).put("contrarios", ids).put("casillas", casillas).put("estrellitas_multi", estrellas);
		}
		return fila;
	}

	private String nombre(String idUsuario) {
		JSONObject usuario = s.usuarios.get(idUsuario);
		return usuario == null ? "" : usuario.optString("nombre");
	}

	private static JSONArray lista(int[] valores) {
		JSONArray lista = new JSONArray();
		for (int valor : valores) {
			lista.put(valor);
		}
		return lista;
	}

	private JSONObject buscar(JSONObject p) throws Exception {
		JSONArray encontrados = new JSONArray();
		for (JSONObject u : s.usuarios.values()) {
			if (!u.getString("idUsuario").equals(p.optString("idUsuario"))
					&& u.optString("nombre").toLowerCase().contains(p.optString("nombre").toLowerCase())) {
				encontrados.put(new JSONObject().put("idUsuario", u.getString("idUsuario")).put("nombre", u.optString("nombre")));
			}
		}
		return ServidorJuego.correcto().put("listaUsuariosEncontrados", encontrados);
	}

	private static Set<String> relacion(Map<String, Set<String>> relaciones, String idUsuario) {
		Set<String> ids = relaciones.get(idUsuario);
		if (ids == null) {
			ids = new LinkedHashSet<String>();
			relaciones.put(idUsuario, ids);
		}
		return ids;
	}

	private JSONObject anadirRelacion(Map<String, Set<String>> relaciones, String idUsuario, String otro) throws Exception {
		if (!s.usuarios.containsKey(otro)) {
			return ServidorJuego.error("error_usuario_no_juega");
		}
		relacion(relaciones, idUsuario).add(otro);
		return ServidorJuego.correcto();
	}

	private JSONArray usuarios(Set<String> ids) throws Exception {
		JSONArray lista = new JSONArray();
		for (String id : ids) {
			lista.put(new JSONObject().put("idUsuario", id).put("nombre", nombre(id)));
		}
		return lista;
	}
}
