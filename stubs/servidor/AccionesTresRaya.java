/* Part of the game server's stand-in (see ServidorJuego): three in a row. */
package servidor;

import servidor.AccionesPartidas.Partida;

import org.json.JSONObject;

/**
 * Three in a row, on the games of AccionesPartidas: datos_partida_3r answers the user's row of a
 * game; toma_jugada_3r takes the move of the player to move (casilla 1 to 9 and the hits on its
 * questions): the square goes to the player when the hits pass the ones it holds (in
 * Partida.casillas3R icono is the owner's user id, 0 none, and aciertos the owner's hits); three
 * squares of the player in a row win, else the turn passes to the rival. A move out of turn (sent
 * again) changes nothing. Both answer the row with mensaje "ok".
 */
public class AccionesTresRaya {

	private static final int[][] LINEAS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {1, 4, 7}, {2, 5, 8}, {3, 6, 9}, {1, 5, 9}, {3, 5, 7}};

	static void registrar(final ServidorJuego s) {
		s.registrar("datos_partida_3r", p -> s.partidas.fila(p));
		s.registrar("toma_jugada_3r", p -> {
			Partida partida = s.partidas.partida(p.optInt("idPartida"));
			String yo = p.optString("idUsuario");
			if (partida != null && yo.equals(partida.turno)) {
				JSONObject casilla = partida.casillas3R.get(p.getInt("casilla") - 1);
				if (p.optInt("aciertos") > casilla.getInt("aciertos")) {
					casilla.put("icono", Integer.parseInt(yo)).put("aciertos", p.optInt("aciertos"));
				}
				if (tresEnRaya(partida, yo)) {
					s.partidas.terminar(partida, yo);
				} else {
					s.partidas.empezar(partida, partida.rival(yo));
				}
			}
			return s.partidas.fila(p);
		});
	}

	private static boolean tresEnRaya(Partida partida, String idUsuario) throws Exception {
		for (int[] linea : LINEAS) {
			int mias = 0;
			for (int casilla : linea) {
				mias += idUsuario.equals(String.valueOf(partida.casillas3R.get(casilla - 1).optInt("icono"))) ? 1 : 0;
			}
			if (mias == 3) {
				return true;
			}
		}
		return false;
	}
}
