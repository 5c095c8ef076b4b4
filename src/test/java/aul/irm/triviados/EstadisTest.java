/*
 * Checks that the statistics, ranking and finished-games screens show the numbers the server
 * computes from games the test builds directly on the server object. menu creates three accounts,
 * makes luis ana's only friend and opens the main menu as ana; every test calls it first, as it
 * also fills the id fields. terminada and contar set each game's result, age and per-category
 * counters before any screen opens, abrir follows a button to the next activity, and estadis and
 * filasTexto turn the loaded views into one string to compare.
 */
package aul.irm.triviados;

import static aul.irm.triviados.PartidasNuevasTest.filas;
import static aul.irm.triviados.PartidasNuevasTest.pulsarDialogo;
import static aul.irm.triviados.PartidasNuevasTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import aul.irm.triviados.beans.servidor.PeticionesPendientesJugarSolo;
import aul.irm.triviados.server.HacerPeticion;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import servidor.AccionesCuentas;
import servidor.AccionesEstadis;
import servidor.AccionesPartidas.Partida;

/** Statistics, rankings and finished games, each from the menu as the stand-in counts them. */
public class EstadisTest extends PruebaConServidor {

	private String ana, luis, pedro;

	private PantallaMenuPrincipal menu() throws Exception {
		ana = usuarioGuardado("ana").getString("idUsuario");
		luis = AccionesCuentas.crear(servidor, "luis", "", "luis@example.org", "0").getString("idUsuario");
		pedro = AccionesCuentas.crear(servidor, "pedro", "", "pedro@example.org", "0").getString("idUsuario");
		// ana's friend set holds luis alone, which the friends ranking and friend list depend on;
		// pedro stays a stranger.
		servidor.partidas.amigos.put(ana, new HashSet<String>(Arrays.asList(luis)));
		return Robolectric.buildActivity(PantallaMenuPrincipal.class, new Intent().putExtra("ID_JUGADOR", ana)).setup().get();
	}

	/** A finished two-player game, ended some days ago. */
	private Partida terminada(String modo, String idioma, String jugador1, String jugador2, String ganador, int dias) throws Exception {
		Partida partida = servidor.partidas.crearPartida(modo, idioma, jugador1, jugador2);
		servidor.partidas.empezar(partida, jugador1);
		servidor.partidas.terminar(partida, ganador);
		// fecha is in milliseconds; the 1000L makes the product long, since in int arithmetic 30
		// days, 2,592,000,000 ms, would overflow. Ten days, the most used here, is 864,000,000.
		partida.fecha -= dias * 24 * 3600 * 1000L;
		return partida;
	}

	private static void contar(Partida partida, String idUsuario, int categoria, int aciertos, int fallos) throws Exception {
		JSONObject c = AccionesEstadis.contadores(partida, idUsuario);
		// categoria is 1-based, so category 1 is written at index 0 of the aciertos and fallos
		// arrays of the user's counters for that game.
		c.getJSONArray("aciertos").put(categoria - 1, aciertos);
		c.getJSONArray("fallos").put(categoria - 1, fallos);
	}

	private static <T extends Activity> T abrir(Activity desde, int boton, Class<T> clase) {
		desde.findViewById(boton).performClick();
		return siguiente(desde, clase);
	}

	/** The texts of the views, once the statistics came. */
	private static String estadis(PantallaEstadis e, int... ids) {
		// The wait ends once the total percentage ends in "%", taken as the sign that the
		// statistics have been filled in, so no view is read before then.
		esperar(() -> texto(e.getWindow().getDecorView(), R.id.estadis_porcentaje_total).endsWith("%"));
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(texto(e.getWindow().getDecorView(), id));
		}
		return s.toString();
	}

	/** Each row of a list as its visible texts, once it has rows. */
	private static String filasTexto(Activity a, int lista) {
		ViewGroup g = (ViewGroup) a.findViewById(lista);
		esperar(() -> g.getChildCount() > 0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++) {
			s.append(i > 0 ? ", " : "");
			for (int id : new int[] {R.id.ranking_partidas_ganadas_pos, R.id.ranking_partidas_ganadas_nombre,
					R.id.ranking_partidas_ganadas_num, R.id.ranking_partidas_perdidas_num}) {
				View v = g.getChildAt(i).findViewById(id);
				// Only views that exist in the row and are visible count, so one helper reads
				// every ranking layout: with or without positions, with or without a lost column.
				if (v != null && v.getVisibility() == View.VISIBLE) {
					// Every text but the lost count gets a trailing space, e.g. "1 luis 2 " before
					// the ", " of the next row; the replace turns " ," into "," and trim drops the
					// last space, giving "1 luis 2, 2 ana 1".
					s.append(texto(g.getChildAt(i), id)).append(id == R.id.ranking_partidas_perdidas_num ? "" : " ");
				}
			}
		}
		return s.toString().replace(" ,", ",").trim();
	}

	@Test
	public void statisticsCountTheGamesOfEachLanguageAndPlayingAlone() throws Exception {
		PantallaMenuPrincipal menu = menu();
		Partida es = terminada("1", "es", ana, luis, ana, 0);
		// Stars 0 and 3 make two stars for ana, and category 1 with 3 hits and 1 miss gives 75%.
		es.estrellitas.get(ana)[0] = es.estrellitas.get(ana)[3] = 1;
		contar(es, ana, 1, 3, 1);
		AccionesEstadis.contadores(es, ana).put("retosGanados", 2);
		// The fut_es game, lost by ana, feeds only the football statistics: category 2 with 2 hits
		// and no miss.
		contar(terminada("2", "fut_es", ana, luis, luis, 0), ana, 2, 2, 0);
		PeticionesPendientesJugarSolo solo = new PeticionesPendientesJugarSolo();
		solo.setIdUsuario(ana);
		solo.setAciertosCat3("4");
		solo.setFallosCat3("1");
		// The solo result goes through the app's own request path, and the test waits until the
		// server has received it.
		new HacerPeticion().hacerPeticionServidor("actualizar_estadis_jugar_solo", solo, menu);
		esperarAccion("actualizar_estadis_jugar_solo");

		PantallaEstadisSeleccionar sel = abrir(menu, R.id.pant_menu_prin_estadisticas, PantallaEstadisSeleccionar.class);
		PantallaEstadis e = abrir(sel, R.id.bt_estadis_idiomas, PantallaEstadis.class);
		// The languages view counts only the es game: 3 hits, 1 miss, 75%, total hits 3, 2
		// challenges won, 2 stars, 1 won and 0 lost.
		assertEquals("3 1 75% 3 2 2 1 0", estadis(e, R.id.estadis_aciertos_cat_1, R.id.estadis_fallos_cat_1, R.id.estadis_porcentaje_cat_1,
				R.id.estadis_aciertos_total, R.id.estadis_retos_ganados, R.id.estadis_estrellas_ganadas,
				R.id.estadis_partidas_ganadas, R.id.estadis_partidas_perdidas));
		e.onBackPressed();
		sel = siguiente(e, PantallaEstadisSeleccionar.class);
		e = abrir(sel, R.id.bt_estadis_futbol, PantallaEstadis.class);
		// The football view uses the football category names and shows 0 hits in category 1, 2 in
		// category 2 at 100%, no win and one lost game.
		assertEquals(e.getString(R.string.categoria1_fut) + " 0 2 100% 0 1", estadis(e, R.id.text_cat1, R.id.estadis_aciertos_cat_1,
				R.id.estadis_aciertos_cat_2, R.id.estadis_porcentaje_cat_2, R.id.estadis_partidas_ganadas, R.id.estadis_partidas_perdidas));
		e = abrir(sel, R.id.bt_estadis_jugar_solo, PantallaEstadis.class);
		assertEquals("4 1 80%", estadis(e, R.id.estadis_aciertos_cat_3, R.id.estadis_fallos_cat_3, R.id.estadis_porcentaje_cat_3));
		// Playing alone has no games, so the games section is hidden.
		assertEquals(View.GONE, e.findViewById(R.id.id_sec_partidas).getVisibility());
	}

	@Test
	public void aFriendsStatisticsFromTheFriendsListAndFromTheSearch() throws Exception {
		menu();
		terminada("1", "es", ana, luis, luis, 0);
		PantallaListaAmigos lista = Robolectric.buildActivity(PantallaListaAmigos.class, new Intent().putExtra("ID_JUGADOR", ana)).setup().get();
		filas(lista, R.id.lista_amigos, 1).getChildAt(0).findViewById(R.id.bt_estadis).performClick();
		PantallaEstadis e = siguiente(lista, PantallaEstadis.class);
		// The friend's screen shows luis's record, not ana's: he won the one game.
		assertEquals("1 0", estadis(e, R.id.estadis_partidas_ganadas, R.id.estadis_partidas_perdidas));
		e.onBackPressed();
		PantallaBuscarAmigo busca = abrir(siguiente(e, PantallaListaAmigos.class), R.id.amigo_nuevo, PantallaBuscarAmigo.class);
		((EditText) busca.findViewById(R.id.editBuscarUsu)).setText("lui");
		busca.findViewById(R.id.bt_buscar_usu).performClick();
		filas(busca, R.id.lista_usuarios, 1).getChildAt(0).findViewById(R.id.bt_estadis).performClick();
		e = siguiente(busca, PantallaEstadis.class);
		assertEquals("1 0", estadis(e, R.id.estadis_partidas_ganadas, R.id.estadis_partidas_perdidas));
		e.onBackPressed();
		// Back from the friend's statistics returns to the search with its result still listed.
		busca = siguiente(e, PantallaBuscarAmigo.class);
		assertEquals("luis", texto(filas(busca, R.id.lista_usuarios, 1).getChildAt(0), R.id.usuario));
	}

	@Test
	public void eachRankingShowsItsTopRowsAndTheUsersPlace() throws Exception {
		PantallaMenuPrincipal menu = menu();
		// The five games give, in mode 1, luis two wins (2 and 10 days ago) and ana one today
		// against pedro, plus ana's win in mode 2 and pedro's in mode 3, both today.
		contar(terminada("1", "es", ana, luis, luis, 2), luis, 4, 1, 1);
		terminada("1", "es", ana, luis, luis, 10);
		contar(terminada("1", "es", ana, pedro, ana, 0), ana, 1, 3, 1);
		terminada("2", "es", ana, luis, ana, 0);
		terminada("3", "es", pedro, ana, pedro, 0);
		String posicion = " | " + app().getString(R.string.ranking_tu_posicion_es) + " ";
		String total = ", " + app().getString(R.string.ranking_total_usuarios) + " 3";
		String porcentaje = " | " + app().getString(R.string.ranking_tu_porcentaje) + " ";
		// Each case pairs a ranking button with the expected rows; cases holding " | " also expect
		// the user's own row. Mode-1 wins give luis 2, ana 1, pedro 0; weekly gives luis 1, his
		// 10-day-old win left out; daily omits luis, who has no game today; friends lists ana and
		// luis only; percentage is mode-1 games won, luis 2 of 2 is 100, ana 1 of 3 is 33, pedro 0
		// of 1 is 0; three in a row and duel each count that mode's one win.
		Object[][] casos = {
			{R.id.pant_rank_bnt_rank_top_10_gan, "1 luis 2, 2 ana 1, 3 pedro 0" + posicion + "2" + total},
			{R.id.pant_rank_bnt_rank_top_10_semanal, "1 ana 1, 2 luis 1, 3 pedro 0"},
			{R.id.pant_rank_bnt_rank_top_10_diario, "1 ana 1, 2 pedro 0"},
			{R.id.pant_rank_bnt_rank_top_10_gan_amigos, "1 luis 2, 2 ana 1"},
			{R.id.pant_rank_bnt_rank_top_10_porcentaje, "1 luis 100, 2 ana 33, 3 pedro 0" + porcentaje + "33"},
			{R.id.pant_rank_bnt_rank_top_10_tres_raya, "1 ana 1, 2 luis 0" + posicion + "1" + total},
			{R.id.pant_rank_bnt_rank_top_10_duelo_preg, "1 pedro 1, 2 ana 0" + posicion + "2" + total},
		};
		PantallaRanking ranking = abrir(menu, R.id.pant_menu_prin_ranking, PantallaRanking.class);
		// Each ranking is left by back, and the next case starts from the PantallaRanking that
		// back returns to.
		for (Object[] caso : casos) {
			PantallaRankingTop10Ganadas r = abrir(ranking, (Integer) caso[0], PantallaRankingTop10Ganadas.class);
			String filas = filasTexto(r, R.id.lista_ranking_partidas_ganadas);
			if (((String) caso[1]).contains(" | ")) {
				filas += " | " + filasTexto(r, R.id.lista_ranking_tus_datos);
			}
			assertEquals(caso[1], filas);
			r.onBackPressed();
			ranking = siguiente(r, PantallaRanking.class);
		}
		PantallaRankingAmigosGanPer amigos = abrir(ranking, R.id.pant_rank_bnt_rank_top_10_gan_per_amigos, PantallaRankingAmigosGanPer.class);
		// The row gives ana's record against luis over all modes: 1 win in mode 2 and 2 losses in
		// mode 1.
		assertEquals("luis 1 2", filasTexto(amigos, R.id.lista_ranking_partidas_ganadas));
		// No button opens the ranking by hits; the screen still takes it.
		PantallaRankingTop10Ganadas r = Robolectric.buildActivity(PantallaRankingTop10Ganadas.class, new Intent()
				.putExtra("ID_JUGADOR", ana).putExtra("TIPO_RANKING", "PANTALLA_TOP_10_PORCENTAJE_ACIERTOS")).setup().get();
		// Hit percentages come from the counters: ana 3 of 4 is 75 and luis 1 of 2 is 50; pedro
		// has no counted answers and is not listed.
		assertEquals("1 ana 75, 2 luis 50" + porcentaje + "75", filasTexto(r, R.id.lista_ranking_partidas_ganadas)
				+ " | " + filasTexto(r, R.id.lista_ranking_tus_datos));
	}

	@Test
	public void aTournamentNotificationOpensTheTournamentRanking() throws Exception {
		menu();
		terminada("2", "es", ana, luis, ana, 0);
		terminada("1", "es", ana, luis, ana, 3);
		terminada("3", "es", ana, luis, luis, 9);
		// The splash reads the notification extras and, for tournament 7, goes straight to the
		// tournament ranking.
		PantallaSplash splash = Robolectric.buildActivity(PantallaSplash.class, new Intent()
				.putExtra(MyFirebaseMessagingService.PARAM_PANTALLA_NOTIFICACION, "TORNEO")
				.putExtra(MyFirebaseMessagingService.PARAM_ID_TORNEO, 7)).setup().get();
		PantallaRankingTorneo t = siguiente(splash, PantallaRankingTorneo.class);
		// ana's two wins, today and three days ago, give her 2 points and first place; luis's win
		// nine days ago leaves him at 0, and the total still counts all three accounts.
		assertEquals("1 ana 2, 2 luis 0 | " + app().getString(R.string.ranking_tu_posicion_es) + " 1, "
				+ app().getString(R.string.ranking_tus_puntos) + " 2, " + app().getString(R.string.ranking_total_usuarios) + " 3",
				filasTexto(t, R.id.lista_ranking_partidas_ganadas) + " | " + filasTexto(t, R.id.lista_ranking_tus_datos));
		t.onBackPressed();
		// Back from a ranking opened by notification leads to the main menu.
		siguiente(t, PantallaMenuPrincipal.class);
	}

	@Test
	public void finishedGamesSplitWonAndLostOpenAndAreDeletedWithTheirModesAction() throws Exception {
		PantallaMenuPrincipal menu = menu();
		Partida ganada = terminada("1", "es", ana, luis, ana, 0);
		terminada("2", "es", ana, luis, luis, 0);
		terminada("3", "es", pedro, ana, pedro, 0);
		// An unfinished game with pedro, which must appear in neither list.
		servidor.partidas.crearPartida("1", "es", ana, pedro);
		PantallaPartidasTerminadas t = abrir(menu, R.id.pant_menu_prin_partidas_term, PantallaPartidasTerminadas.class);
		filas(t, R.id.lista_datos_perdidas, 2);
		filas(t, R.id.lista_datos_ganadas, 1).getChildAt(0).performClick();
		PantallaTablero tablero = siguiente(t, PantallaTablero.class);
		// The won board game opens its board in finished mode.
		assertEquals(ganada.id, tablero.getIntent().getIntExtra("ID_PARTIDA", 0));
		assertTrue(tablero.getIntent().getBooleanExtra("PANT_TERMINADAS", false));
		tablero.onBackPressed();
		t = siguiente(tablero, PantallaPartidasTerminadas.class);
		ViewGroup perdidas = filas(t, R.id.lista_datos_perdidas, 2);
		assertEquals("pedro", texto(perdidas.getChildAt(1), R.id.nombre_contrincante));
		// The second lost row is the duel lost to pedro; deleting it sends the duel's own delete
		// action.
		perdidas.getChildAt(1).findViewById(R.id.borrar).performClick();
		pulsarDialogo(t, "confirmar", R.id.bt_aceptar);
		filas(t, R.id.lista_datos_perdidas, 1);
		assertTrue(servidor.recibidas.contains("eliminar_partida_duelo_preg"));
		t.findViewById(R.id.borrar_todas_partidas).performClick();
		pulsarDialogo(t, "confirmar", R.id.bt_aceptar);
		// Deleting all ends with a message dialog to accept, after which both lists are empty.
		pulsarDialogo(t, "error", R.id.bt_aceptar);
		filas(t, R.id.lista_datos_ganadas, 0);
		filas(t, R.id.lista_datos_perdidas, 0);
	}
}
