/* Part of the game server's stand-in (see ServidorJuego): the board game. */
package servidor;

import servidor.AccionesPartidas.Partida;

import aul.irm.triviados.beans.juego.Casilla;
import aul.irm.triviados.beans.juego.Tablero;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The board's moves, challenges and final round, kept in the games of AccionesPartidas as the moves
 * report them: each player's square and stars, the turn and the winner; each player's counters of
 * AccionesEstadis (hits and misses, challenges won and lost, stars lost); in Partida.datos the
 * challenge that waits for its rival's answers ("reto").
 */
public class AccionesTablero {

	static void registrar(final ServidorJuego s) {
		// The board loads its game when it was opened without the game's row.
		s.registrar("datos_tablero", p -> s.partidas.fila(p));
		// A move: the square reached, the star won; a miss passes the turn, a dice square keeps it.
		s.registrar("toma_jugada", p -> {
			Partida partida = s.partidas.partidaDe(p);
			if (partida == null || partida.estado != AccionesPartidas.JUGANDO) {
				return ServidorJuego.error("error_partida_no_existe");
			}
			String yo = p.optString("idUsuario");
			partida.casilla.put(yo, p.optInt("casilla"));
			if (p.optInt("estrellita") > 0) {
				partida.estrellitas.get(yo)[p.optInt("estrellita") - 1] = 1;
			}
			if (p.optInt("acertada") == 0 && new Tablero().obtenerCasilla(p.optInt("casilla")) != Casilla.CASILLA_DADO) {
				partida.turno = siguiente(partida, yo);
			}
			return jugado(partida, yo, p);
		});
		// A challenge: the challenger's answers (estado 10) wait for the rival's (estado 20); more
		// hits than the rival take one of the rival's stars that the challenger lacks.
		s.registrar("toma_respuestas_reto", p -> {
			Partida partida = s.partidas.partidaDe(p);
			if (partida == null || partida.estado != AccionesPartidas.JUGANDO) {
				return ServidorJuego.error("error_partida_no_existe");
			}
			String yo = p.optString("idUsuario");
			JSONObject reto = partida.datos.optJSONObject("reto");
			if (p.optInt("estado") != 20) {
				partida.casilla.put(yo, p.optInt("casilla"));
				reto = new JSONObject().put("idReto", s.nuevoId()).put("atacante", yo)
						.put("retado", p.optString("idRetado")).put("aciertos1", p.optInt("aciertos1"));
				partida.datos.put("reto", reto);
				partida.turno = reto.getString("retado");
				return jugado(partida, yo, p).put("idReto", reto.getString("idReto"));
			}
			if (reto == null || !reto.getString("idReto").equals(p.optString("idReto"))) {
				return ServidorJuego.error("error_partida_no_existe");
			}
			partida.datos.remove("reto");
			String atacante = reto.getString("atacante");
			boolean ganaAtacante = reto.getInt("aciertos1") > p.optInt("aciertos2");
			int estrellita = 0;
			for (int i = 0; ganaAtacante && estrellita == 0 && i < 7; i++) {
				if (partida.estrellitas.get(yo)[i] == 1 && partida.estrellitas.get(atacante)[i] == 0) {
					partida.estrellitas.get(yo)[i] = 0;
					partida.estrellitas.get(atacante)[i] = 1;
					sumar(partida, "estrellasPerdidas", yo);
					estrellita = i + 1;
				}
			}
			sumar(partida, "retosGanados", ganaAtacante ? atacante : yo);
			sumar(partida, "retosPerdidos", ganaAtacante ? yo : atacante);
			return jugado(partida, yo, p).put("ganador", Integer.parseInt(ganaAtacante ? atacante : yo))
					.put("aciertos1", reto.getInt("aciertos1")).put("estrellita", estrellita);
		});
		// The final round: won, the game ends; failed, the turn passes.
		s.registrar("mandar_ronda_final", p -> {
			Partida partida = s.partidas.partidaDe(p);
			if (partida == null || partida.estado != AccionesPartidas.JUGANDO) {
				return ServidorJuego.error("error_partida_no_existe");
			}
			String yo = p.optString("idUsuario");
			if (p.optInt("ganado") == 1) {
				s.partidas.terminar(partida, yo);
			} else {
				partida.turno = siguiente(partida, yo);
			}
			return jugado(partida, yo, p);
		});
		// Each player's statistics of the game, as PantallaEstadisPartidaActual reads them.
		s.registrar("obtener_estadis_partida", p -> {
			Partida partida = s.partidas.partidaDe(p);
			if (partida == null) {
				return ServidorJuego.error("error_partida_no_existe");
			}
			JSONArray lista = new JSONArray();
			for (String jugador : partida.jugadores) {
				JSONObject c = AccionesEstadis.contadores(partida, jugador);
				JSONObject fila = new JSONObject().put("idUsuario", jugador);
				for (int i = 0; i < 7; i++) {
					fila.put("aciertosCat" + (i + 1), String.valueOf(c.getJSONArray("aciertos").getInt(i)))
							.put("fallosCat" + (i + 1), String.valueOf(c.getJSONArray("fallos").getInt(i)));
				}
				int estrellas = 0;
				for (int estrella : partida.estrellitas.get(jugador)) {
					estrellas += estrella;
				}
				lista.put(fila.put("estrellasGanadas", String.valueOf(estrellas))
						.put("estrellasPerdidas", String.valueOf(c.getInt("estrellasPerdidas")))
						.put("retosGanados", String.valueOf(c.getInt("retosGanados")))
						.put("retosPerdidos", String.valueOf(c.getInt("retosPerdidos"))));
			}
			return ServidorJuego.correcto().put("mensaje", "ok").put("listaEstadisPartidaActual", lista);
		});
	}

	/** The player after this one, in the order of the game's players. */
	private static String siguiente(Partida partida, String idUsuario) {
		return partida.jugadores.get((partida.jugadores.indexOf(idUsuario) + 1) % partida.jugadores.size());
	}

	private static void sumar(Partida partida, String contador, String idUsuario) throws Exception {
		JSONObject c = AccionesEstadis.contadores(partida, idUsuario);
		c.put(contador, c.getInt(contador) + 1);
	}

	/** Keeps the player's hits and misses (the game's totals, which each request carries) and confirms. */
	private static JSONObject jugado(Partida partida, String idUsuario, JSONObject p) throws Exception {
		JSONObject c = AccionesEstadis.contadores(partida, idUsuario);
		for (int i = 0; i < 7; i++) {
			c.getJSONArray("aciertos").put(i, p.optInt("aciertoCat" + (i + 1)));
			c.getJSONArray("fallos").put(i, p.optInt("falloCat" + (i + 1)));
		}
		partida.fecha = System.currentTimeMillis();
		return ServidorJuego.correcto().put("mensaje", "ok");
	}
}
