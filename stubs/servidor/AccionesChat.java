/* Part of the game server's stand-in (see ServidorJuego): the chats. */
package servidor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import servidor.AccionesPartidas.Partida;

/**
 * The chat lines of two players (ComentarioChat names no game, so the lines are the pair's, from
 * any of their games or the friends list) and of each multiplayer game. A line is kept as author,
 * text, date (seconds) and id; each answer lists them newest first, as the screens walk them from
 * the end. A new line marks the games' rows: the two-player rows through Partida.chatNuevo, the
 * multiplayer ones through Partida.fechaUltimoChat (the app compares it with its file "FC").
 */
public class AccionesChat {

	private final ServidorJuego s;
	private final Map<String, List<JSONObject>> lineas = new HashMap<String, List<JSONObject>>();

	AccionesChat(final ServidorJuego s) {
		this.s = s;
		s.registrar("mostrar_chat", p -> {
			String yo = p.optString("idUsuario");
			for (Partida partida : entre(yo, p.optString("idJugador2"))) {
				partida.chatNuevo.remove(yo);
			}
			return ServidorJuego.correcto().put("listaComentarios",
					lista(clave(yo, p.optString("idJugador2")), yo, false));
		});
		s.registrar("guardar_chat", p -> ServidorJuego.correcto().put("mensaje",
				guardar(p.optString("idUsuario"), p.optString("idJugador2"), p.optString("texto"))));
		s.registrar("mostrar_chat_multi", p -> s.partidas.partida(p.optInt("idPartida")) == null
				? ServidorJuego.error("error_partida_no_existe")
				: ServidorJuego.correcto().put("listaComentariosMulti", lista(p.optString("idPartida"), p.optString("idUsuario"), true)));
		s.registrar("guardar_chat_multi", p -> {
			Partida partida = s.partidas.partida(p.optInt("idPartida"));
			return partida == null ? ServidorJuego.error("error_partida_no_existe")
					: ServidorJuego.correcto().put("mensaje", guardarMulti(partida, p.optString("idUsuario"), p.optString("texto")));
		});
	}

	/** A line from autor to otro; the id of the line. */
	public synchronized String guardar(String autor, String otro, String texto) throws Exception {
		for (Partida partida : entre(autor, otro)) {
			partida.chatNuevo.add(otro);
		}
		return anadir(clave(autor, otro), autor, texto).getString("idChat");
	}

	/** A line of autor in a multiplayer game; the id of the line. */
	public synchronized String guardarMulti(Partida partida, String autor, String texto) throws Exception {
		JSONObject linea = anadir(String.valueOf(partida.id), autor, texto);
		partida.fechaUltimoChat = linea.getLong("fecha");
		return linea.getString("idChat");
	}

	private JSONObject anadir(String clave, String autor, String texto) throws Exception {
		List<JSONObject> chat = lineas.get(clave);
		if (chat == null) {
			chat = new ArrayList<JSONObject>();
			lineas.put(clave, chat);
		}
		// Each line a later second than the last, so a date says which lines are new.
		long fecha = System.currentTimeMillis() / 1000;
		if (!chat.isEmpty()) {
			fecha = Math.max(fecha, chat.get(chat.size() - 1).getLong("fecha") + 1);
		}
		JSONObject linea = new JSONObject().put("idChat", s.nuevoId()).put("autor", autor).put("texto", texto).put("fecha", fecha);
		chat.add(linea);
		return linea;
	}

	private synchronized JSONArray lista(String clave, String yo, boolean multi) throws Exception {
		JSONArray lista = new JSONArray();
		List<JSONObject> chat = lineas.get(clave);
		for (int i = chat == null ? -1 : chat.size() - 1; i >= 0; i--) {
			JSONObject linea = chat.get(i);
			JSONObject fila = new JSONObject().put("idChat", linea.getString("idChat")).put("texto", linea.getString("texto"))
					.put("esMensajeOtro", !yo.equals(linea.getString("autor")));
			if (multi) {
				JSONObject autor = s.usuarios.get(linea.getString("autor"));
				fila.put("jugador", autor == null ? "" : autor.optString("nombre")).put("fecha", linea.getLong("fecha"));
			}
			lista.put(fila);
		}
		return lista;
	}

	private static String clave(String uno, String otro) {
		return uno.compareTo(otro) < 0 ? uno + "|" + otro : otro + "|" + uno;
	}

	/** The two-player games between the two users. */
	private List<Partida> entre(String uno, String otro) {
		List<Partida> lista = new ArrayList<Partida>();
		for (Partida partida : s.partidas.partidasDe(uno)) {
			if (!partida.multijugador && partida.jugadores.contains(otro)) {
				lista.add(partida);
			}
		}
		return lista;
	}
}
