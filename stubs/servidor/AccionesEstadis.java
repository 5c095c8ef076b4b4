/* Part of the game server's stand-in (see ServidorJuego): statistics, rankings and the finished games. */
package servidor;

import servidor.AccionesPartidas.Partida;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Statistics, rankings and the finished games, computed from the games (AccionesPartidas), the
 * play-alone results (AccionesSolo) and the friends.
 *
 * A player's hits and misses per category, challenges won and lost and stars lost in a game are
 * the counters {@link #contadores} keeps in the game's datos; the mode that plays the game adds to
 * them as answers arrive, and until it does they count 0. Stars won are the game's estrellitas.
 *
 * Rankings of games won count finished games: the board (multiplayer too) unless the ranking names
 * its mode; the week and the day are the last 7 days and 24 hours; the tournament is the last 7
 * days of every mode. A user is ranked once he has a game (or an answer) counted in it; the place
 * is one more than the users ahead; the total is every user.
 */
public class AccionesEstadis {

	private static final long DIA = 24 * 60 * 60 * 1000L;

	/** A user's count in a ranking: the number counted and the number it is out of. */
	private interface Cuenta {
		int[] de(String idUsuario) throws Exception;
	}

	static void registrar(final ServidorJuego s) {
		s.registrar("obtener_estadis_totales", p -> {
			String yo = p.optString("idUsuario");
			boolean futbol = "fut_es".equals(p.optString("idioma"));
			int[] cuentas = new int[14];
			int retosGanados = 0, retosPerdidos = 0, estrellasGanadas = 0, estrellasPerdidas = 0, ganadas = 0, perdidas = 0;
			for (Partida partida : s.partidas.partidasDe(yo)) {
				if (futbol != "fut_es".equals(partida.idioma)) {
					continue;
				}
				JSONObject c = contadores(partida, yo);
				for (int i = 0; i < 7; i++) {
					cuentas[i] += c.getJSONArray("aciertos").getInt(i);
					cuentas[i + 7] += c.getJSONArray("fallos").getInt(i);
				}
				retosGanados += c.getInt("retosGanados");
				retosPerdidos += c.getInt("retosPerdidos");
				estrellasPerdidas += c.getInt("estrellasPerdidas");
				for (int estrella : partida.estrellitas.get(yo)) {
					estrellasGanadas += estrella;
				}
				if (partida.estado == AccionesPartidas.TERMINADA) {
					if (yo.equals(partida.ganador)) {
						ganadas++;
					} else {
						perdidas++;
					}
				}
			}
			JSONObject respuesta = ServidorJuego.correcto().put("mensaje", "ok");
			for (int i = 0; i < 7; i++) {
				respuesta.put("aciertosCat" + (i + 1), String.valueOf(cuentas[i])).put("fallosCat" + (i + 1), String.valueOf(cuentas[i + 7]));
			}
			return respuesta.put("retosGanados", String.valueOf(retosGanados)).put("retosPerdidos", String.valueOf(retosPerdidos))
					.put("estrellasGanadas", String.valueOf(estrellasGanadas)).put("estrellasPerdidas", String.valueOf(estrellasPerdidas))
					.put("partidasGanadas", String.valueOf(ganadas)).put("partidasPerdidas", String.valueOf(perdidas));
		});
		s.registrar("obtener_estadis_jugar_solo", p -> {
			JSONObject respuesta = s.solo.estadisJugarSolo(p.optString("idUsuario"));
			return respuesta.put("correcto", true).put("mensaje", "ok");
		});

		for (String[] tipo : new String[][] {{"", "1", "0"}, {"_semanal", "1", "7"}, {"_diario", "1", "1"},
				{"_3r", "2", "0"}, {"_duelo_preg", "3", "0"}, {"_torneo", "123", "7"}}) {
			long dias = Long.parseLong(tipo[2]);
			s.registrar("obtener_estadis_top_10" + tipo[0], p -> ranking(s, p.optString("idUsuario"), s.usuarios.keySet(),
					id -> ganadas(s, id, tipo[1], dias), false));
		}
		s.registrar("obtener_estadis_top_10_amigos", p -> {
			String yo = p.optString("idUsuario");
			List<String> ids = new ArrayList<String>();
			ids.add(yo);
			if (s.partidas.amigos.containsKey(yo)) {
				ids.addAll(s.partidas.amigos.get(yo));
			}
			return ranking(s, yo, ids, id -> ganadas(s, id, "1", 0), false);
		});
		s.registrar("obtener_estadis_top_10_porcentaje", p -> ranking(s, p.optString("idUsuario"), s.usuarios.keySet(),
				id -> ganadas(s, id, "1", 0), true));
		s.registrar("obtener_estadis_top_10_porcentaje_preguntas", p -> ranking(s, p.optString("idUsuario"), s.usuarios.keySet(), id -> {
			int[] cuenta = new int[2];
			for (Partida partida : s.partidas.partidasDe(id)) {
				JSONObject c = contadores(partida, id);
				for (int i = 0; i < 7; i++) {
					cuenta[0] += c.getJSONArray("aciertos").getInt(i);
					cuenta[1] += c.getJSONArray("aciertos").getInt(i) + c.getJSONArray("fallos").getInt(i);
				}
			}
			return cuenta;
		}, true));

		s.registrar("obtener_estadis_ganadas_perdidas_amigos", p -> {
			String yo = p.optString("idUsuario");
			JSONArray nombres = new JSONArray(), ganadores = new JSONArray(), numeros = new JSONArray();
			for (String amigo : s.partidas.amigos.containsKey(yo) ? s.partidas.amigos.get(yo) : new ArrayList<String>()) {
				int[] cuenta = new int[2];
				for (Partida partida : s.partidas.partidasDe(yo)) {
					if (partida.estado == AccionesPartidas.TERMINADA && partida.jugadores.size() == 2 && partida.jugadores.contains(amigo)) {
						cuenta[yo.equals(partida.ganador) ? 0 : 1]++;
					}
				}
				for (int i = 0; i < 2; i++) {
					nombres.put(s.usuarios.get(amigo).optString("nombre"));
					ganadores.put(i == 0 ? yo : amigo);
					numeros.put(String.valueOf(cuenta[i]));
				}
			}
			return ServidorJuego.correcto().put("mensaje", "ok").put("listaNombres", nombres)
					.put("listaIdGanador", ganadores).put("listaNumGanadas", numeros);
		});

		s.registrar("listado_partidas_terminadas_unico", p -> {
			String yo = p.optString("idUsuario");
			JSONArray terminadas = new JSONArray();
			for (Partida partida : s.partidas.partidasDe(yo)) {
				if (partida.estado == AccionesPartidas.TERMINADA && !partida.borradaPor.contains(yo)) {
					terminadas.put(s.partidas.vista(partida, yo));
				}
			}
			return ServidorJuego.correcto().put("listaJugadasTerminadas", terminadas);
		});
	}

	/**
	 * The player's counters in the game, made on first use: aciertos and fallos (seven numbers,
	 * category 1 first), retosGanados, retosPerdidos and estrellasPerdidas.
	 */
	public static JSONObject contadores(Partida partida, String idUsuario) throws Exception {
		synchronized (partida.datos) {
			if (!partida.datos.has("estadis")) {
				partida.datos.put("estadis", new JSONObject());
			}
			JSONObject todos = partida.datos.getJSONObject("estadis");
			if (!todos.has(idUsuario)) {
				JSONArray aciertos = new JSONArray(), fallos = new JSONArray();
				for (int i = 0; i < 7; i++) {
					aciertos.put(0);
					fallos.put(0);
				}
				todos.put(idUsuario, new JSONObject().put("aciertos", aciertos).put("fallos", fallos)
						.put("retosGanados", 0).put("retosPerdidos", 0).put("estrellasPerdidas", 0));
			}
			return todos.getJSONObject(idUsuario);
		}
	}

	/** Games won and games finished by the user in the modes given, over the last days (0: ever). */
	private static int[] ganadas(ServidorJuego s, String idUsuario, String modos, long dias) {
		int[] cuenta = new int[2];
		for (Partida partida : s.partidas.partidasDe(idUsuario)) {
			if (partida.estado == AccionesPartidas.TERMINADA && modos.contains(partida.modo)
					&& (dias == 0 || partida.fecha > System.currentTimeMillis() - dias * DIA)) {
				cuenta[1]++;
				if (idUsuario.equals(partida.ganador)) {
					cuenta[0]++;
				}
			}
		}
		return cuenta;
	}

	/**
	 * The top 10 of the users by their count (or its percentage of the second number), with the
	 * user's own place, value and the total of users, as RankingTop10Ganadas reads them.
	 */
	private static JSONObject ranking(ServidorJuego s, String yo, Collection<String> ids, Cuenta cuenta,
			boolean porcentaje) throws Exception {
		Map<String, Integer> valores = new LinkedHashMap<String, Integer>();
		for (String id : ids) {
			int[] c = cuenta.de(id);
			if (c[1] > 0) {
				valores.put(id, porcentaje ? c[0] * 100 / c[1] : c[0]);
			}
		}
		List<String> orden = new ArrayList<String>(valores.keySet());
		orden.sort((a, b) -> valores.get(b) - valores.get(a));
		int mio = valores.containsKey(yo) ? valores.get(yo) : 0, posicion = 1;
		JSONArray nombres = new JSONArray(), numeros = new JSONArray();
		for (String id : orden) {
			if (nombres.length() < 10) {
				nombres.put(s.usuarios.get(id).optString("nombre"));
				numeros.put(String.valueOf(valores.get(id)));
			}
			if (valores.get(id) > mio) {
				posicion++;
			}
		}
		return ServidorJuego.correcto().put("mensaje", "ok").put("listaNombres", nombres).put("listaNumPartidasGanadas", numeros)
				.put("posicionUsuario", String.valueOf(posicion)).put("totalUsu", String.valueOf(s.usuarios.size()))
				.put("porcentajeGanadas", String.valueOf(mio)).put("puntosUsuario", String.valueOf(mio));
	}
}
