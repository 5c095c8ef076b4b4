/* Part of the game server's stand-in (see ServidorJuego): the question duel. */
package servidor;

import servidor.AccionesPartidas.Partida;

/**
 * A duel (mode "3") is four rounds, each of one category (Partida.categoriasDuelo). The player to
 * move plays the current round and sends its hits, which are that player's points of the round;
 * the turn passes to the other; when both have played it, the next round starts. After the fourth
 * the game ends (ronda is then 5, so every round counts in the rows) and the higher total wins, no
 * one on a tie. The rounds played are counted in Partida.datos ("jugadasDuelo"); only their parity
 * matters.
 */
public class AccionesDueloPreg {

	public static final int RONDAS = 4;

	static void registrar(final ServidorJuego s) {
		s.registrar("datos_partida_duelo_preg", p -> s.partidas.fila(p));
		// A round sent again (its answer lost) finds the turn or the round moved on: it only gets the row.
		s.registrar("toma_ronda_duelo_preg", p -> {
			Partida partida = s.partidas.partida(p.optInt("idPartida"));
			String yo = p.optString("idUsuario");
			if (partida != null && yo.equals(partida.turno) && partida.ronda == p.optInt("ronda")) {
				partida.puntos.get(yo)[partida.ronda - 1] = p.optInt("aciertos");
				int jugadas = partida.datos.optInt("jugadasDuelo") + 1;
				partida.datos.put("jugadasDuelo", jugadas);
				if (jugadas % 2 == 0) {
					partida.ronda++;
				}
				String rival = partida.rival(yo);
				if (partida.ronda > RONDAS) {
					int diferencia = total(partida, yo) - total(partida, rival);
					s.partidas.terminar(partida, diferencia > 0 ? yo : diferencia < 0 ? rival : null);
				} else {
					s.partidas.empezar(partida, rival);
				}
			}
			return s.partidas.fila(p);
		});
	}

	private static int total(Partida partida, String jugador) {
		int total = 0;
		for (int puntos : partida.puntos.get(jugador)) {
			total += puntos;
		}
		return total;
	}
}
