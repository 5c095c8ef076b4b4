/* Part of the game server's stand-in (see ServidorJuego): the questions, and the play-alone statistics. */
package servidor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the questions of every mode from a small table of its own, a few per category (1 to 7)
 * and language ("lt" and any language it lacks ask the Spanish ones), and adds up each user's
 * play-alone hits and misses per category.
 */
public class AccionesSolo {

	/** How many questions dame_grupo_preguntas hands out at a time. */
	public static final int GRUPO = 10;

	/** category|language|question|answer 1|answer 2|answer 3|answer 4|number of the right answer */
	private static final String[] TABLA = {
		"1|es|¿Cuál es la capital de Australia?|Sídney|Melbourne|Canberra|Perth|3",
		"1|es|¿En qué continente está Egipto?|Asia|África|Europa|Oceanía|2",
		"2|es|¿Quién dirigió la película Tiburón (1975)?|Steven Spielberg|George Lucas|Ridley Scott|James Cameron|1",
		"2|es|¿Qué grupo grabó el disco Abbey Road?|The Rolling Stones|The Beatles|Queen|The Who|2",
		"3|es|¿En qué año llegó Colón a América?|1492|1512|1453|1588|1",
		"3|es|¿Quién fue el primer emperador romano?|Julio César|Augusto|Nerón|Trajano|2",
		"4|es|¿Quién escribió Don Quijote de la Mancha?|Lope de Vega|Quevedo|Cervantes|Góngora|3",
		"4|es|¿Quién pintó Las Meninas?|Goya|El Greco|Murillo|Velázquez|4",
		"5|es|¿Cuál es el símbolo químico del oro?|Au|Ag|Or|Go|1",
		"5|es|¿Cuántas patas tiene una araña?|6|8|10|12|2",
		"6|es|¿Cuántos jugadores tiene en el campo un equipo de fútbol?|9|10|11|12|3",
		"6|es|¿Cada cuántos años se celebran los Juegos Olímpicos de verano?|2|3|4|5|3",
		"7|es|¿En qué ciudad tiene su sede principal la ONU?|Ginebra|Nueva York|París|Viena|2",
		"7|es|¿Cuál es la moneda de la zona euro?|La libra|El dólar|El euro|El franco|3",
		"1|en|What is the capital of Canada?|Toronto|Vancouver|Ottawa|Montreal|3",
		"1|en|Which is the largest ocean?|Atlantic|Indian|Arctic|Pacific|4",
		"2|en|Who directed the film Jaws (1975)?|Steven Spielberg|George Lucas|Ridley Scott|James Cameron|1",
		"2|en|Which band recorded the album Abbey Road?|The Rolling Stones|The Beatles|Queen|The Who|2",
		"3|en|In which year did the Second World War end?|1918|1939|1945|1950|3",
		"3|en|Who was the first President of the United States?|Abraham Lincoln|George Washington|Thomas Jefferson|John Adams|2",
		"4|en|Who wrote Hamlet?|Charles Dickens|William Shakespeare|Jane Austen|Oscar Wilde|2",
		"4|en|Who painted the Mona Lisa?|Leonardo da Vinci|Michelangelo|Raphael|Titian|1",
		"5|en|What is the chemical symbol for water?|O2|CO2|H2O|NaCl|3",
		"5|en|How many legs does a spider have?|6|8|10|12|2",
		"6|en|How many players does a football team have on the field?|9|10|11|12|3",
		"6|en|In which sport is a shuttlecock used?|Tennis|Squash|Badminton|Golf|3",
		"7|en|Which city hosts the headquarters of the United Nations?|Geneva|New York|Paris|Vienna|2",
		"7|en|What is the currency of the euro area?|Pound|Dollar|Euro|Franc|3",
		"1|de|Was ist die Hauptstadt von Australien?|Sydney|Melbourne|Canberra|Perth|3",
		"1|de|Welcher Fluss fließt durch Wien?|Rhein|Donau|Elbe|Main|2",
		"2|de|Wer führte Regie bei dem Film Der weiße Hai?|Steven Spielberg|George Lucas|Ridley Scott|James Cameron|1",
		"2|de|Welche Band nahm das Album Abbey Road auf?|The Rolling Stones|The Beatles|Queen|The Who|2",
		"3|de|In welchem Jahr fiel die Berliner Mauer?|1961|1975|1989|1991|3",
		"3|de|Wer war der erste römische Kaiser?|Julius Caesar|Augustus|Nero|Trajan|2",
		"4|de|Wer schrieb Faust?|Schiller|Goethe|Heine|Kafka|2",
		"4|de|Wer malte die Mona Lisa?|Leonardo da Vinci|Michelangelo|Raffael|Tizian|1",
		"5|de|Was ist das chemische Symbol für Gold?|Au|Ag|Go|Gd|1",
		"5|de|Wie viele Beine hat eine Spinne?|6|8|10|12|2",
		"6|de|Wie viele Spieler hat eine Fußballmannschaft auf dem Platz?|9|10|11|12|3",
		"6|de|Alle wie viele Jahre finden die Olympischen Sommerspiele statt?|2|3|4|5|3",
		"7|de|In welcher Stadt hat die UNO ihren Hauptsitz?|Genf|New York|Paris|Wien|2",
		"7|de|Welche Währung gilt in der Eurozone?|Pfund|Dollar|Euro|Franken|3",
		"1|fr|Quelle est la capitale du Canada ?|Toronto|Vancouver|Ottawa|Montréal|3",
		"1|fr|Quel fleuve traverse Paris ?|La Loire|La Seine|Le Rhône|La Garonne|2",
		"2|fr|Qui a réalisé le film Les Dents de la mer ?|Steven Spielberg|George Lucas|Ridley Scott|James Cameron|1",
		"2|fr|Quel groupe a enregistré l'album Abbey Road ?|The Rolling Stones|The Beatles|Queen|The Who|2",
		"3|fr|En quelle année a commencé la Révolution française ?|1689|1789|1815|1848|2",
		"3|fr|Qui fut le premier empereur romain ?|Jules César|Auguste|Néron|Trajan|2",
		"4|fr|Qui a écrit Les Misérables ?|Victor Hugo|Émile Zola|Balzac|Flaubert|1",
		"4|fr|Qui a peint la Joconde ?|Michel-Ange|Raphaël|Léonard de Vinci|Titien|3",
		"5|fr|Quel est le symbole chimique de l'or ?|Ag|Au|Or|Go|2",
		"5|fr|Combien de pattes a une araignée ?|6|8|10|12|2",
		"6|fr|Combien de joueurs compte une équipe de football sur le terrain ?|9|10|11|12|3",
		"6|fr|Dans quel sport utilise-t-on un volant ?|Tennis|Squash|Badminton|Golf|3",
		"7|fr|Dans quelle ville se trouve le siège de l'ONU ?|Genève|New York|Paris|Vienne|2",
		"7|fr|Quelle est la monnaie de la zone euro ?|La livre|Le dollar|L'euro|Le franc|3",
		"1|fut_es|¿En qué año ganó España su primer Mundial?|2006|2010|2014|1982|2",
		"1|fut_es|¿Contra qué selección jugó España la final del Mundial de 2010?|Alemania|Italia|Países Bajos|Portugal|3",
		"2|fut_es|¿Cuántos equipos juegan la Primera División española?|18|20|22|24|2",
		"2|fut_es|¿En qué estadio juega el Real Madrid?|Camp Nou|Santiago Bernabéu|Mestalla|Anoeta|2",
		"3|fut_es|¿En qué año se jugó el primer Mundial?|1924|1930|1934|1950|2",
		"3|fut_es|¿Qué país ganó el primer Mundial?|Uruguay|Argentina|Brasil|Italia|1",
		"4|fut_es|¿Quién marcó el gol de España en la final del Mundial de 2010?|Xavi|Villa|Iniesta|Torres|3",
		"4|fut_es|¿De qué país es Lionel Messi?|Uruguay|Argentina|Brasil|Chile|2",
		"5|fut_es|¿Quién entrenaba a España en el Mundial de 2010?|Luis Aragonés|Vicente del Bosque|Javier Clemente|José Antonio Camacho|2",
		"5|fut_es|¿Quién entrenaba a España en la Eurocopa de 2008?|Luis Aragonés|Vicente del Bosque|Julen Lopetegui|Luis Enrique|1",
		"6|fut_es|¿Qué club ha ganado más veces la Copa de Europa?|Milan|Bayern|Liverpool|Real Madrid|4",
		"6|fut_es|¿Cada cuántos años se juega la Eurocopa?|2|3|4|5|3",
		"7|fut_es|¿Qué país ha ganado más Mundiales?|Alemania|Italia|Argentina|Brasil|4",
		"7|fut_es|¿Dónde se jugó el Mundial de 1982?|México|España|Italia|Argentina|2",
	};

	/** The next question to hand out, by category and language. */
	private final Map<String, Integer> turno = new HashMap<String, Integer>();

	/** By user: hits of categories 1 to 7, then misses of categories 1 to 7. */
	private final Map<String, int[]> estadis = new HashMap<String, int[]>();

	AccionesSolo(ServidorJuego s) {
		s.registrar("dame_grupo_preguntas", p -> {
			JSONArray preguntas = preguntas(p.optInt("categoria"), p.optString("idioma"), GRUPO);
			return preguntas.length() == 0 ? ServidorJuego.error("error_grupo_preguntas")
					: ServidorJuego.correcto().put("preguntas", preguntas);
		});
		s.registrar("actualizar_estadis_jugar_solo", p -> {
			sumar(p.optString("idUsuario"), p);
			return ServidorJuego.correcto();
		});
	}

	/**
	 * n questions of a category (1 to 7) and language, each with the fields of PreguntaReto, taken in
	 * turn from the table (again from its start when n passes what it holds); none for a category
	 * it lacks.
	 */
	public synchronized JSONArray preguntas(int categoria, String idioma, int n) throws Exception {
		List<Integer> filas = filas(categoria, idioma);
		if (filas.isEmpty()) {
			filas = filas(categoria, "es");
		}
		JSONArray preguntas = new JSONArray();
		String clave = categoria + "|" + idioma;
		int siguiente = turno.containsKey(clave) ? turno.get(clave) : 0;
		for (int i = 0; i < n && !filas.isEmpty(); i++, siguiente++) {
			int fila = filas.get(siguiente % filas.size());
			String[] c = TABLA[fila].split("\\|");
			preguntas.put(new JSONObject().put("idPregunta", fila + 1).put("pregunta", c[2]).put("res1", c[3])
					.put("res2", c[4]).put("res3", c[5]).put("res4", c[6])
					.put("correcta", Integer.parseInt(c[7])).put("dificultad", 1));
		}
		turno.put(clave, siguiente);
		return preguntas;
	}

	/**
	 * A user's play-alone statistics as EstadisPartidaActual reads them: aciertosCat1 to
	 * aciertosCat7 and fallosCat1 to fallosCat7, as strings ("0" for a user who never played).
	 */
	public synchronized JSONObject estadisJugarSolo(String idUsuario) throws Exception {
		int[] e = estadis.containsKey(idUsuario) ? estadis.get(idUsuario) : new int[14];
		JSONObject json = new JSONObject();
		for (int c = 1; c <= 7; c++) {
			json.put("aciertosCat" + c, String.valueOf(e[c - 1])).put("fallosCat" + c, String.valueOf(e[c + 6]));
		}
		return json;
	}

	private synchronized void sumar(String idUsuario, JSONObject p) {
		int[] e = estadis.computeIfAbsent(idUsuario, k -> new int[14]);
		for (int c = 1; c <= 7; c++) {
			e[c - 1] += p.optInt("aciertosCat" + c);
			e[c + 6] += p.optInt("fallosCat" + c);
		}
	}

	private static List<Integer> filas(int categoria, String idioma) {
		List<Integer> filas = new ArrayList<Integer>();
		String prefijo = categoria + "|" + idioma + "|";
		for (int i = 0; i < TABLA.length; i++) {
			if (TABLA[i].startsWith(prefijo)) {
				filas.add(i);
			}
		}
		return filas;
	}
}
