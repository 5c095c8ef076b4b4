/*
 * Drives the flows that start a game through the app's real screens, against the ServidorJuego
 * that PruebaConServidor starts for each test. The helpers chain screens: a click starts the next
 * activity, siguiente builds that activity from the started Intent, and pulsarDialogo waits for a
 * DialogFragment by tag before pressing one of its buttons. Most flows end by accepting the "game
 * created" alert and coming back to PantallaPrincipal. The tests then check both the rows the
 * lists show and what the server kept in servidor.partidas and servidor.recibidas. Several helpers
 * are static and package-visible so TableroTest can reuse them.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import aul.irm.triviados.multiplayer.PantallaNuevaPartidaMultiplayer;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import servidor.AccionesCuentas;
import servidor.AccionesPartidas.Partida;
import servidor.ServidorJuego;

/** The jobs that start a game, each from PantallaPrincipal's "new game" back to its list. */
public class PartidasNuevasTest extends PruebaConServidor {

	/**
	 * colores_interfaz is written before the activity is built so that its onCreate already finds
	 * it. commit, rather than apply, makes the write finish before the build.
	 */
	static PantallaPrincipal principal() {
		app().getSharedPreferences("triviados", 0).edit().putInt("colores_interfaz", 1).commit();
		return Robolectric.buildActivity(PantallaPrincipal.class).setup().get();
	}

	/** The rows of one of PantallaPrincipal's lists, once the list shows the given number. */
	static ViewGroup filas(Activity pantalla, int lista, int cuantas) {
		ViewGroup filas = (ViewGroup) pantalla.findViewById(lista);
		// The list is filled from a server reply, so the count is waited for instead of read at
		// once. esperar fails the test after 30 seconds if the exact count never shows, and that
		// includes too many rows.
		esperar(() -> filas.getChildCount() == cuantas);
		return filas;
	}

	static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	/** Presses a button (aceptar or cancelar) of the dialog shown under the tag. */
	static void pulsarDialogo(FragmentActivity pantalla, String tag, int boton) {
		// Both the fragment and its view are waited for. A dialog that has been committed but not
		// yet laid out has a null view, and clicking on it would throw.
		esperar(() -> pantalla.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& ((DialogFragment) pantalla.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
		((DialogFragment) pantalla.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(boton).performClick();
		// Always-true, so esperar idles the main looper just once, letting the work posted by the
		// click run before the caller carries on.
		esperar(() -> true);
	}

	/** The "game created" alert, accepted: PantallaPrincipal comes back with its lists. */
	static PantallaPrincipal creada(FragmentActivity pantalla) {
		// The success alert is shown under the tag error too, so the same tag serves both
		// outcomes.
		pulsarDialogo(pantalla, "error", R.id.bt_aceptar);
		return siguiente(pantalla, PantallaPrincipal.class);
	}

	/** PantallaPrincipal → new game → a language and a mode → PantallaBuscarOpo. */
	private PantallaBuscarOpo buscarOpo(int idioma, int modo) {
		PantallaPrincipal principal = principal();
		principal.findViewById(R.id.btn_nueva_partida).performClick();
		PantallaNuevaPartida nueva = siguiente(principal, PantallaNuevaPartida.class);
		// idioma and modo are view ids on PantallaNuevaPartida. The language is clicked before the
		// mode, and PantallaBuscarOpo must have been started once both clicks are done.
		nueva.findViewById(idioma).performClick();
		nueva.findViewById(modo).performClick();
		return siguiente(nueva, PantallaBuscarOpo.class);
	}

	private void buscar(PantallaBuscarAmigo pantalla, String nombre) {
		((EditText) pantalla.findViewById(R.id.editBuscarUsu)).setText(nombre);
		pantalla.findViewById(R.id.bt_buscar_usu).performClick();
	}

	private String crear(String nombre) throws Exception {
		// Makes the account on the server only, not on the device, and returns the new user id.
		return AccionesCuentas.crear(servidor, nombre, "", nombre + "@example.org", "0").getString("idUsuario");
	}

	@Test
	public void newGameKeepsLanguageAndModeAndTheGameIsMadeInThem() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		// Before any game exists, the choice is already stored in the triviados preferences:
		// IDIOMA becomes "fr", and the mode pant_nuev_par_modo_duelo_preg becomes modo_partida
		// "3".
		PantallaBuscarOpo opo = buscarOpo(R.id.idioma_fr_check, R.id.pant_nuev_par_modo_duelo_preg);
		SharedPreferences prefs = app().getSharedPreferences("triviados", 0);
		assertEquals("fr", prefs.getString("IDIOMA", ""));
		assertEquals("3", prefs.getString("modo_partida", ""));
		opo.findViewById(R.id.pant_buscar_opo_aleat_usu).performClick();
		pulsarDialogo(opo, "confirmar", R.id.bt_aceptar);
		// With no game waiting on the server, the random request makes a new one that waits. Its
		// row reads esperando_contrincante, and the server keeps modo "3" and idioma "fr" for ana.
		ViewGroup pendientes = filas(creada(opo), R.id.lista_datos_pendientes_confirmar, 1);
		assertEquals(app().getString(R.string.esperando_contrincante), texto(pendientes.getChildAt(0), R.id.nombre_contrincante));
		Partida partida = servidor.partidas.partidasDe(ana).get(0);
		assertEquals("3", partida.modo);
		assertEquals("fr", partida.idioma);
	}

	@Test
	public void randomOpponentJoinsTheGameThatWaitsInTheSameModeAndLanguage() throws Exception {
		usuarioGuardado("ana");
		// luis's game in mode "2" and language es has no second player (null), so it waits. ana
		// then picks es and pant_nuev_par_modo_tres_raya, joins that game, and gets its row in
		// te_toca_jugar under luis's name.
		servidor.partidas.crearPartida("2", "es", crear("luis"), null);
		PantallaBuscarOpo opo = buscarOpo(R.id.idioma_es_check, R.id.pant_nuev_par_modo_tres_raya);
		opo.findViewById(R.id.pant_buscar_opo_aleat_usu).performClick();
		pulsarDialogo(opo, "confirmar", R.id.bt_aceptar);
		ViewGroup tuTurno = filas(creada(opo), R.id.lista_datos_te_toca_jugar, 1);
		assertEquals("luis", texto(tuTurno.getChildAt(0), R.id.nombre_contrincante));
		assertTrue(servidor.recibidas.contains("crear_partida_aleatoria_3r"));
	}

	@Test
	public void aRefusedRandomGameClosesTheProgressAndCanBeAskedAgain() throws Exception {
		usuarioGuardado("ana");
		// From now on every partida_aleatoria request gets the reply error_conexion.
		servidor.registrar("partida_aleatoria", peticion -> ServidorJuego.error("error_conexion"));
		PantallaBuscarOpo opo = buscarOpo(R.id.idioma_es_check, R.id.pant_nuev_par_modo_duelo);
		opo.findViewById(R.id.pant_buscar_opo_aleat_usu).performClick();
		pulsarDialogo(opo, "confirmar", R.id.bt_aceptar);
		// After the error alert is accepted, neither the cargando progress dialog nor the
		// confirmar dialog may remain. The button must still work afterwards, so a second click
		// has to bring confirmar up again.
		pulsarDialogo(opo, "error", R.id.bt_aceptar);
		assertNull(opo.getSupportFragmentManager().findFragmentByTag("cargando"));
		assertNull(opo.getSupportFragmentManager().findFragmentByTag("confirmar"));
		opo.findViewById(R.id.pant_buscar_opo_aleat_usu).performClick();
		esperar(() -> opo.getSupportFragmentManager().findFragmentByTag("confirmar") != null);
	}

	@Test
	public void searchRefusesShortNamesAndChallengesTheUserFound() throws Exception {
		usuarioGuardado("ana");
		String luis = crear("luis");
		PantallaBuscarOpo opo = buscarOpo(R.id.idioma_es_check, R.id.pant_nuev_par_modo_duelo);
		opo.findViewById(R.id.pant_buscar_opo_buscar_usu).performClick();
		PantallaBuscarAmigo busca = siguiente(opo, PantallaBuscarAmigo.class);
		// "lu" has only two letters. The screen shows an error alert and sends no
		// buscar_posibles_amigos to the server.
		buscar(busca, "lu");
		pulsarDialogo(busca, "error", R.id.bt_aceptar);
		assertFalse(servidor.recibidas.contains("buscar_posibles_amigos"));
		// The upper-case "LUI" still gives the one row for luis, and clicking that row asks to
		// confirm the challenge.
		buscar(busca, "LUI");
		filas(busca, R.id.lista_usuarios, 1).getChildAt(0).performClick();
		pulsarDialogo(busca, "confirmar", R.id.bt_aceptar);
		ViewGroup pendientes = filas(creada(busca), R.id.lista_datos_pendientes_confirmar, 1);
		// A challenged user's row reads esperando_confirmacion, a space and his name. The game
		// kept on the server is in modo "1", which came from pant_nuev_par_modo_duelo.
		assertEquals(app().getString(R.string.esperando_confirmacion) + " luis", texto(pendientes.getChildAt(0), R.id.nombre_contrincante));
		assertEquals("1", servidor.partidas.partidasDe(luis).get(0).modo);
	}

	@Test
	public void aFoundUserBecomesAFriend() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		crear("luis");
		PantallaBuscarOpo opo = buscarOpo(R.id.idioma_es_check, R.id.pant_nuev_par_modo_duelo);
		opo.findViewById(R.id.pant_buscar_opo_amigo).performClick();
		PantallaListaAmigos lista = siguiente(opo, PantallaListaAmigos.class);
		// amigo_nuevo opens the search from the friends list. Picking luis and confirming brings
		// up an alert, and accepting it returns to a new PantallaListaAmigos with one row.
		lista.findViewById(R.id.amigo_nuevo).performClick();
		PantallaBuscarAmigo busca = siguiente(lista, PantallaBuscarAmigo.class);
		buscar(busca, "luis");
		filas(busca, R.id.lista_usuarios, 1).getChildAt(0).performClick();
		pulsarDialogo(busca, "confirmar", R.id.bt_aceptar);
		pulsarDialogo(busca, "error", R.id.bt_aceptar);
		lista = siguiente(busca, PantallaListaAmigos.class);
		assertEquals("luis", texto(filas(lista, R.id.lista_amigos, 1).getChildAt(0), R.id.usuario));
		// servidor.partidas.amigos maps a user id to the set of that user's friend ids.
		assertEquals(1, servidor.partidas.amigos.get(ana).size());
	}

	@Test
	public void aFriendTheServerRefusesIsNotShownAsAdded() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		crear("luis");
		// Every nuevo_amigo request is now refused with error_usuario_no_juega.
		servidor.registrar("nuevo_amigo", peticion -> ServidorJuego.error("error_usuario_no_juega"));
		// The search is opened directly, with the extras the friends list would pass: ana's
		// ID_JUGADOR and amigo_enemigo set to "amigo".
		PantallaBuscarAmigo busca = Robolectric.buildActivity(PantallaBuscarAmigo.class, new Intent()
				.putExtra("ID_JUGADOR", ana).putExtra("amigo_enemigo", "amigo")).setup().get();
		buscar(busca, "luis");
		filas(busca, R.id.lista_usuarios, 1).getChildAt(0).performClick();
		pulsarDialogo(busca, "confirmar", R.id.bt_aceptar);
		pulsarDialogo(busca, "error", R.id.bt_aceptar);
		assertNull(busca.getSupportFragmentManager().findFragmentByTag("error"));
	}

	@Test
	public void friendsListRemovesARivalAndChallengesAFriend() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		String luis = crear("luis");
		// The server's amigos and enemigos maps are filled by hand. The screen therefore lists
		// luis as a friend and pedro in lista_enemigos.
		servidor.partidas.amigos.put(ana, new HashSet<String>(Arrays.asList(luis)));
		servidor.partidas.enemigos.put(ana, new HashSet<String>(Arrays.asList(crear("pedro"))));
		PantallaBuscarOpo opo = buscarOpo(R.id.idioma_es_check, R.id.pant_nuev_par_modo_duelo_preg);
		opo.findViewById(R.id.pant_buscar_opo_amigo).performClick();
		PantallaListaAmigos lista = siguiente(opo, PantallaListaAmigos.class);
		filas(lista, R.id.lista_enemigos, 1).getChildAt(0).findViewById(R.id.borrar_usuario).performClick();
		pulsarDialogo(lista, "confirmar", R.id.bt_aceptar);
		// Waiting for zero rows shows that the removal reached the list on screen, not only the
		// server.
		filas(lista, R.id.lista_enemigos, 0);
		filas(lista, R.id.lista_amigos, 1).getChildAt(0).performClick();
		pulsarDialogo(lista, "confirmar", R.id.bt_aceptar);
		filas(creada(lista), R.id.lista_datos_pendientes_confirmar, 1);
		// The mode picked at the start, pant_nuev_par_modo_duelo_preg, reaches the server both as
		// the action crear_partida_duelo_preg and as modo "3" on luis's game.
		assertTrue(servidor.recibidas.contains("crear_partida_duelo_preg"));
		assertEquals("3", servidor.partidas.partidasDe(luis).get(0).modo);
	}

	@Test
	public void facebookFriendIsChallengedAfterTheIdIsSaved() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		String luis = crear("luis");
		// luis's server record gets the idFB fb-luis, the same id the signed-in session lists
		// after ana. That shared id lets the friend row be matched to a server user.
		servidor.usuarios.get(luis).put("idFB", "fb-luis");
		Session.setSignedInUser(new GraphUser("fb-ana", "Ana"), new GraphUser("fb-luis", "Luis"));
		PantallaBuscarOpo opo = buscarOpo(R.id.idioma_es_check, R.id.pant_nuev_par_modo_tres_raya);
		opo.findViewById(R.id.pant_buscar_opo_amigo_fb).performClick();
		PantallaNuevaPartidaFB fb = siguiente(opo, PantallaNuevaPartidaFB.class);
		filas(fb, R.id.listAmigosFB, 1).getChildAt(0).performClick();
		pulsarDialogo(fb, "confirmar", R.id.bt_aceptar);
		filas(creada(fb), R.id.lista_datos_pendientes_confirmar, 1);
		// Challenging through this list also stores ana's own id, fb-ana, on the server.
		assertEquals("fb-ana", servidor.usuarios.get(ana).getString("idFB"));
		assertEquals("2", servidor.partidas.partidasDe(luis).get(0).modo);
		Session.setSignedInUser(null);
	}

	@Test
	public void facebookFriendsShowAgainOnASecondVisit() throws Exception {
		usuarioGuardado("ana");
		Session.setSignedInUser(new GraphUser("fb-ana", "Ana"), new GraphUser("fb-luis", "Luis"));
		// The finally clears the static session even if a visit fails, so it cannot carry over
		// into later tests.
		try {
			// Two full visits. The second must list the friend again, not end up with an empty
			// list after the first visit.
			for (int visita = 0; visita < 2; visita++) {
				PantallaBuscarOpo opo = buscarOpo(R.id.idioma_es_check, R.id.pant_nuev_par_modo_tres_raya);
				opo.findViewById(R.id.pant_buscar_opo_amigo_fb).performClick();
				filas(siguiente(opo, PantallaNuevaPartidaFB.class), R.id.listAmigosFB, 1);
			}
		} finally {
			Session.setSignedInUser(null);
		}
	}

	@Test
	public void multiplayerNeedsTwoPlayersFromSearchAndFriends() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		crear("luis");
		servidor.partidas.amigos.put(ana, new HashSet<String>(Arrays.asList(crear("pedro"))));
		PantallaPrincipal principal = principal();
		principal.findViewById(R.id.btn_nueva_partida).performClick();
		PantallaNuevaPartida nueva = siguiente(principal, PantallaNuevaPartida.class);
		nueva.findViewById(R.id.pant_nuev_par_multi).performClick();
		PantallaNuevaPartidaMultiplayer multi = siguiente(nueva, PantallaNuevaPartidaMultiplayer.class);
		// Accepting with no players chosen yet brings up an error alert instead of making a game.
		multi.findViewById(R.id.bt_aceptar_multiju).performClick();
		pulsarDialogo(multi, "error", R.id.bt_aceptar);
		multi.findViewById(R.id.nuevoJugador).performClick();
		PantallaBuscarAmigo busca = siguiente(multi, PantallaBuscarAmigo.class);
		buscar(busca, "luis");
		filas(busca, R.id.lista_usuarios, 1).getChildAt(0).performClick();
		pulsarDialogo(busca, "confirmar", R.id.bt_aceptar);
		// Each pick returns to a newly started PantallaNuevaPartidaMultiplayer, so multi is
		// reassigned after each one.
		multi = siguiente(busca, PantallaNuevaPartidaMultiplayer.class);
		multi.findViewById(R.id.nuevoJugadorAmigo).performClick();
		PantallaListaAmigos lista = siguiente(multi, PantallaListaAmigos.class);
		filas(lista, R.id.lista_amigos, 1).getChildAt(0).performClick();
		pulsarDialogo(lista, "confirmar", R.id.bt_aceptar);
		multi = siguiente(lista, PantallaNuevaPartidaMultiplayer.class);
		// Both picks, luis from the search and pedro from the friends list, must show before
		// accepting makes the game.
		filas(multi, R.id.lista_amigos, 2);
		multi.findViewById(R.id.bt_aceptar_multiju).performClick();
		pulsarDialogo(multi, "confirmar", R.id.bt_aceptar);
		ViewGroup fila = (ViewGroup) filas(creada(multi), R.id.lista_datos_te_toca_jugar, 1).getChildAt(0);
		// The row has one star strip for each rival, two here. The server's game counts three
		// players, ana included.
		assertEquals(2, ((ViewGroup) fila.findViewById(R.id.lista_estrellitas_multi)).getChildCount());
		assertEquals(3, servidor.partidas.partidasDe(ana).get(0).jugadores.size());
	}
}
