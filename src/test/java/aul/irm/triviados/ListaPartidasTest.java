/*
 * Checks PantallaPrincipal's games lists against games set up on the server object: how each row
 * is drawn, how pulling reloads, the retries on an empty answer, and what accepting, reminding,
 * ending, deleting and opening a row send or start. The @Before gives ana one game in each list.
 * Tests add or change games on the server before calling principal(), act on rows found with
 * filas, and read the result back from the views, the started intents, or the server's Partida
 * fields and received actions.
 */
package aul.irm.triviados;

import static aul.irm.triviados.PartidasNuevasTest.filas;
import static aul.irm.triviados.PartidasNuevasTest.principal;
import static aul.irm.triviados.PartidasNuevasTest.pulsarDialogo;
import static aul.irm.triviados.PartidasNuevasTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aul.irm.triviados.chat.PantallaChat;
import aul.irm.triviados.chat.PantallaChatMulti;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import servidor.AccionesCuentas;
import servidor.AccionesPartidas;
import servidor.AccionesPartidas.Partida;
import servidor.ServidorJuego;

/** PantallaPrincipal's jobs on the games list, each through the stand-in. */
public class ListaPartidasTest extends PruebaConServidor {

	private String ana, luis;
	private Partida tablero, tresRaya, duelo, terminada;

	/** ana (on the device) against luis: her turn on the board, his in three in a row, a duel she is asked to accept, one finished. */
	@Before
	public void partidas() throws Exception {
		ana = usuarioGuardado("ana").getString("idUsuario");
		luis = AccionesCuentas.crear(servidor, "luis", "", "", "0").getString("idUsuario");
		tablero = servidor.partidas.crearPartida("1", "es", ana, luis);
		servidor.partidas.empezar(tablero, ana);
		// ana's first star is set so the board intent later carries 1 at index 0 of
		// PARAM_TUS_ESTRELLAS.
		tablero.estrellitas.get(ana)[0] = 1;
		tresRaya = servidor.partidas.crearPartida("2", "de", luis, ana);
		servidor.partidas.empezar(tresRaya, luis);
		// The duel is created but not started, which puts it in ana's list of games to confirm.
		duelo = servidor.partidas.crearPartida("3", "es", luis, ana);
		terminada = servidor.partidas.crearPartida("1", "fr", ana, luis);
		servidor.partidas.terminar(terminada, ana);
	}

	private static int imagen(View fila, int id) {
		// Robolectric's shadow reports the resource the drawable was built from, so images compare
		// by resource id.
		return shadowOf(((ImageView) fila.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void tocar(View vista, int accion, float y) {
		// One event at x 10 and the given y, with down time and event time both now and no meta
		// state.
		vista.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), accion, 10, y, 0));
	}

	@Test
	public void theFourListsShowEachRowAsItsModeDrawsItAndPullingFetchesAgain() throws Exception {
		PantallaPrincipal p = principal();
		View mia = filas(p, R.id.lista_datos_te_toca_jugar, 1).getChildAt(0);
		assertEquals("luis", texto(mia, R.id.nombre_contrincante));
		// Drawables differ by mode: the board row uses flor_azul, the three-in-a-row row
		// flor_vacia_tres_raya and the German flag.
		assertEquals(R.drawable.flor_azul, imagen(mia, R.id.flor_azul));
		View suya = filas(p, R.id.lista_datos_le_toca_jugar, 1).getChildAt(0);
		assertEquals(R.drawable.flor_vacia_tres_raya, imagen(suya, R.id.flor_vacia));
		assertEquals(R.drawable.de_flag, imagen(suya, R.id.banderita_idioma));
		// The three-in-a-row game was created moments before, so its time reads less than a
		// minute.
		assertEquals(app().getString(R.string.menos_de_un_minuto), texto(suya, R.id.tiempo_partida));
		View pendiente = filas(p, R.id.lista_datos_pendientes_confirmar, 1).getChildAt(0);
		assertEquals(app().getString(R.string.confirma_partida) + " luis", texto(pendiente, R.id.nombre_contrincante));
		filas(p, R.id.lista_datos_terminadas, 1);
		// This game is added after the first load, so only a fresh fetch can show it.
		servidor.partidas.crearPartida("2", "es", luis, ana);
		View scroll = p.findViewById(R.id.scroll_principal);
		// A drag from y 10 down to 600 in steps of 20 acts as pull to refresh, after which the
		// pending list holds two games.
		tocar(scroll, MotionEvent.ACTION_DOWN, 10);
		for (int y = 20; y < 600; y += 20) {
			tocar(scroll, MotionEvent.ACTION_MOVE, y);
		}
		tocar(scroll, MotionEvent.ACTION_UP, 600);
		filas(p, R.id.lista_datos_pendientes_confirmar, 2);
	}

	@Test
	public void anEmptyMessageIsAskedAgainTenTimesThenAConnectionError() {
		// Every datos_principal request is answered as correct but carries no data; the screen
		// asks again, ten requests in all, then shows the error dialog.
		servidor.registrar("datos_principal", peticion -> ServidorJuego.correcto());
		PantallaPrincipal p = principal();
		pulsarDialogo(p, "error", R.id.bt_aceptar);
		assertEquals(10, Collections.frequency(servidor.recibidas, "datos_principal"));
	}

	@Test
	public void acceptingAGameMovesItToPlayForBoth() throws Exception {
		PantallaPrincipal p = principal();
		filas(p, R.id.lista_datos_pendientes_confirmar, 1).getChildAt(0).performClick();
		pulsarDialogo(p, "confirmar", R.id.bt_aceptar);
		filas(p, R.id.lista_datos_te_toca_jugar, 2);
		assertTrue(servidor.recibidas.contains("aceptar_partida_duelo_preg"));
		// After acceptance the duel moves to ana's turn list, so it is not luis's turn.
		assertFalse(servidor.partidas.vista(duelo, luis).getBoolean("tuturno"));
		assertEquals(AccionesPartidas.JUGANDO, duelo.estado);
	}

	@Test
	public void theBellRemindsTheOpponentAndShowsTheMessage() {
		PantallaPrincipal p = principal();
		filas(p, R.id.lista_datos_le_toca_jugar, 1).getChildAt(0).findViewById(R.id.campana).performClick();
		// The bell on luis's three-in-a-row row sends ding_3r; the confirmation arrives as the
		// "error" message dialog.
		esperar(() -> servidor.recibidas.contains("ding_3r"));
		esperar(() -> p.getSupportFragmentManager().findFragmentByTag("error") != null);
		View dialogo = ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("error")).getView();
		assertEquals(app().getString(R.string.ding_enviado), texto(dialogo, R.id.dialogAlertMessage));
	}

	@Test
	public void endingAGameAfterItsConfirmationFinishesIt() {
		PantallaPrincipal p = principal();
		View borrar = filas(p, R.id.lista_datos_te_toca_jugar, 1).getChildAt(0).findViewById(R.id.borrar);
		borrar.performClick();
		// Cancel must send nothing; only the second try, accepted, ends the game.
		pulsarDialogo(p, "confirmar", R.id.bt_cancelar);
		assertFalse(servidor.recibidas.contains("terminar_partida"));
		borrar.performClick();
		pulsarDialogo(p, "confirmar", R.id.bt_aceptar);
		filas(p, R.id.lista_datos_terminadas, 2);
		// The player who ends the game loses: luis wins the board game ana ended.
		assertEquals(luis, tablero.ganador);
	}

	@Test
	public void finishedGamesAreDeletedOneOrAll() throws Exception {
		// Ending three in a row as well gives two finished rows; the first is the three-in-a-row
		// game, as its delete action shows.
		servidor.partidas.terminar(tresRaya, luis);
		PantallaPrincipal p = principal();
		filas(p, R.id.lista_datos_terminadas, 2).getChildAt(0).findViewById(R.id.borrar).performClick();
		pulsarDialogo(p, "confirmar", R.id.bt_aceptar);
		filas(p, R.id.lista_datos_terminadas, 1);
		assertTrue(servidor.recibidas.contains("eliminar_partida_3r"));
		p.findViewById(R.id.borrar_todas_partidas).performClick();
		pulsarDialogo(p, "confirmar", R.id.bt_aceptar);
		pulsarDialogo(p, "error", R.id.bt_aceptar);
		// The list is loaded three times in all before the finished section goes hidden; the
		// server then records ana among those who deleted the remaining game.
		esperar(() -> Collections.frequency(servidor.recibidas, "datos_principal") == 3
				&& p.findViewById(R.id.listado_terminadas).getVisibility() == View.GONE);
		assertTrue(terminada.borradaPor.contains(ana));
	}

	@Test
	public void aRowOpensItsModeScreenAfterTheModeTutorialTheFirstTime() {
		servidor.partidas.empezar(duelo, ana);
		// Only the three-in-a-row tutorial is marked as seen; the board and duel tutorials are
		// not.
		app().getSharedPreferences("triviados", 0).edit().putBoolean("TUTORIAL_TRES_RAYA", true).commit();
		PantallaPrincipal p = principal();
		ViewGroup mias = filas(p, R.id.lista_datos_te_toca_jugar, 2);
		mias.getChildAt(0).performClick();
		// The first click on the board row starts the tutorial for mode "1"; the second click on
		// the same row opens the board itself.
		Intent tutorial = shadowOf(p).getNextStartedActivity();
		assertEquals("1", tutorial.getStringExtra("PARAM_MODO_TUTORIAL"));
		mias.getChildAt(0).performClick();
		Intent tablero = shadowOf(p).getNextStartedActivity();
		assertEquals(PantallaTablero.class.getName(), tablero.getComponent().getClassName());
		// ID_JUGADOR_2 travels as an int, so luis's string id is parsed for the comparison.
		assertEquals(Integer.parseInt(luis), tablero.getIntExtra("ID_JUGADOR_2", 0));
		assertTrue(tablero.getBooleanExtra("PARAM_TU_TURNO", false));
		assertEquals(1, tablero.getIntArrayExtra("PARAM_TUS_ESTRELLAS")[0]);
		filas(p, R.id.lista_datos_le_toca_jugar, 1).getChildAt(0).performClick();
		Intent tres = shadowOf(p).getNextStartedActivity();
		assertEquals(PantallaTresRaya.class.getName(), tres.getComponent().getClassName());
		assertEquals(tresRaya.id, tres.getIntExtra("ID_PARTIDA", 0));
		// The second row is the duel, now started; it goes through PantallaTutorialModosJuego,
		// whose tutorial view leads on to the duel screen with the game id.
		mias.getChildAt(1).performClick();
		PantallaTutorialModosJuego modos = siguiente(p, PantallaTutorialModosJuego.class);
		modos.findViewById(R.id.tutorial).performClick();
		Intent dueloPreg = shadowOf(modos).getNextStartedActivity();
		assertEquals(PantallaDueloPreg.class.getName(), dueloPreg.getComponent().getClassName());
		assertEquals(duelo.id, dueloPreg.getIntExtra("ID_PARTIDA", 0));
	}

	@Test
	public void theChatBubbleOpensTheChatOfTheGame() throws Exception {
		// A three-player game listing luis first, then ana and pedro; it lands as the second row
		// of the games where ana waits.
		servidor.partidas.crearMultijugador("es", Arrays.asList(luis, ana, AccionesCuentas.crear(servidor, "pedro", "", "", "0").getString("idUsuario")));
		PantallaPrincipal p = principal();
		filas(p, R.id.lista_datos_te_toca_jugar, 1).getChildAt(0).findViewById(R.id.burbuja_chat).performClick();
		Intent chat = shadowOf(p).getNextStartedActivity();
		assertEquals(PantallaChat.class.getName(), chat.getComponent().getClassName());
		assertEquals(luis, chat.getStringExtra("ID_JUGADOR_2"));
		assertEquals(tablero.id, chat.getIntExtra("ID_PARTIDA", 0));
		filas(p, R.id.lista_datos_le_toca_jugar, 2).getChildAt(1).findViewById(R.id.burbuja_chat).performClick();
		assertEquals(PantallaChatMulti.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstRunOpensTheTutorialAndOptionsOpenTheMenu() {
		// With no extras and no tutorial seen, the tutorial opens first; the menu still gets ana's
		// id, from the account saved on the device.
		PantallaPrincipal p = Robolectric.buildActivity(PantallaPrincipal.class).setup().get();
		assertEquals(PantallaTutorial.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		p.findViewById(R.id.btn_opciones).performClick();
		Intent menu = shadowOf(p).getNextStartedActivity();
		assertEquals(PantallaMenuPrincipal.class.getName(), menu.getComponent().getClassName());
		assertEquals(ana, menu.getStringExtra("ID_JUGADOR"));
	}

	@Test
	public void thePromotionComesOnTheEighthVisitAndAdsFailingStopNothing() throws Exception {
		// The counter starts at 6: the first opening shows no promotion, and the resume after one
		// pause shows it; cancelling it stores -1.
		app().getSharedPreferences("triviados", 0).edit().putInt("MOSTRAR_PUBLI_COLOCATRIS", 6).putInt("colores_interfaz", 1).commit();
		try (java.io.OutputStream numPubli = app().openFileOutput("NUM_PUBLI", 0)) {
			numPubli.write("20".getBytes());
		}
		ActivityController<PantallaPrincipal> c = Robolectric.buildActivity(PantallaPrincipal.class).setup();
		filas(c.get(), R.id.lista_datos_te_toca_jugar, 1);
		assertNull(c.get().getSupportFragmentManager().findFragmentByTag("publi"));
		// The banner container holds one child view after setup.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.pant_prin_publi_banner)).getChildCount());
		c.pause().resume();
		pulsarDialogo(c.get(), "publi", R.id.bt_cancelar);
		assertEquals(-1, app().getSharedPreferences("triviados", 0).getInt("MOSTRAR_PUBLI_COLOCATRIS", 0));
		// The games list still fills after the promotion is dismissed.
		filas(c.get(), R.id.lista_datos_te_toca_jugar, 1);
	}
}
