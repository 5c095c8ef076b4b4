/*
 * Plays the board game through PantallaTablero between ana, the device's user, and luis, whose
 * side is mostly set up directly on the server's Partida. Each test starts from a game in mode "1"
 * and language es with ana to play. It reaches the board from PantallaPrincipal, answers each
 * question through the Chateo fragment, and checks the server's state once a given action has
 * arrived. To see luis's side, a test either deletes ana's row from the users table so the device
 * acts as luis, or opens his board directly by Intent. A shadow makes AnimationSet report itself
 * finished, so the main looper can go idle.
 */
package aul.irm.triviados;

import static aul.irm.triviados.PartidasNuevasTest.filas;
import static aul.irm.triviados.PartidasNuevasTest.principal;
import static aul.irm.triviados.PartidasNuevasTest.pulsarDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.juego.Jugada;
import aul.irm.triviados.chat.Chateo;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.utils.FicheroTiradas;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import servidor.AccionesPartidas;
import servidor.AccionesPartidas.Partida;
import servidor.ServidorJuego;

/** The board game, played by ana (on the device) and luis through the stand-in. */
@Config(shadows = TableroTest.SinParpadeo.class)
public class TableroTest extends PruebaConServidor {

	/** The squares to choose blink without end, which would keep the test's main looper busy for ever. */
	@Implements(AnimationSet.class)
	public static class SinParpadeo {
		/**
		 * Returning false tells the view the animation has ended at every frame, so no further
		 * frame is scheduled.
		 */
		@Implementation
		protected boolean getTransformation(long tiempo, Transformation transformacion) {
			return false;
		}
	}

	private String ana, luis;
	private Partida partida;

	@Before
	public void partida() throws Exception {
		ana = usuarioGuardado("ana").getString("idUsuario");
		luis = usuarioGuardado("luis").getString("idUsuario"); // the device's second user, behind ana
		// empezar gives ana the first turn. Both users are in the device's table, and the screens
		// act for ana until her row is deleted.
		partida = servidor.partidas.crearPartida("1", "es", ana, luis);
		servidor.partidas.empezar(partida, ana);
		app().getSharedPreferences("triviados", 0).edit().putBoolean("TUTORIAL_TABLERO", true).commit();
	}

	/** The board opened from the user's row on PantallaPrincipal, with a roll of the die kept from before (0: none). */
	private ActivityController<PantallaTablero> tablero(int tirada) throws Exception {
		PantallaPrincipal p = principal();
		View fila = filas(p, R.id.lista_datos_te_toca_jugar, 1).getChildAt(0);
		// A roll saved at ana's current square makes the board open with the die already thrown,
		// offering squares to move to. With tirada 0 nothing is saved.
		if (tirada > 0) {
			Jugada jugada = new Jugada();
			jugada.setIdUsuario(ana);
			jugada.setIdPartida(partida.id);
			jugada.setCasilla(partida.casilla.get(ana));
			jugada.setTirada(tirada);
			FicheroTiradas.insertarTirada(jugada, p);
		}
		fila.performClick();
		// The board is built from the Intent the row's click started. The controller is returned
		// so that a test can drive pause and resume itself.
		return Robolectric.buildActivity(PantallaTablero.class, shadowOf(p).getNextStartedActivity()).setup();
	}

	private static Chateo responder(PantallaTablero t, Chateo anterior, boolean bien) {
		Chateo[] c = new Chateo[1];
		// The question must be a new Chateo, not the one answered last, and must already be laid
		// out. This is what lets responder be called once for each question in a row.
		esperar(() -> (c[0] = (Chateo) t.getSupportFragmentManager().findFragmentByTag("pregunta")) != null
				&& c[0] != anterior && c[0].getView() != null);
		// b6 holds the number of the right answer, 1 to 4. A wrong pick takes the next answer
		// round the ring: for correcta 4, 4 % 4 + 1 = 1; for correcta 2, it gives 3.
		int correcta = c[0].getArguments().getInt("b6");
		int[] burbujas = {R.id.bRes1, R.id.bRes2, R.id.bRes3, R.id.bRes4};
		c[0].getView().findViewById(burbujas[(bien ? correcta : correcta % 4 + 1) - 1]).performClick();
		// Two seconds of looper time let the delayed work after an answer run before the caller
		// goes on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return c[0];
	}

	private static String texto(Activity pantalla, int id) {
		return ((TextView) pantalla.findViewById(id)).getText().toString();
	}

	private static int imagen(View vista, int id) {
		// Gives the drawable resource id the ImageView was set from.
		return shadowOf(((ImageView) vista.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aMissPassesTheTurnAndTheRivalFindsTheMoveOnHisBoard() throws Exception {
		PantallaTablero t = tablero(3).get();
		// A roll of 3 offers square 4 first, and a miss there later leaves ana on square 4.
		assertEquals(t.getString(R.string.tablero_ir_casilla, 4), texto(t, R.id.tablero_bt_casilla_1));
		t.findViewById(R.id.tablero_bt_casilla_1).performClick();
		responder(t, null, false);
		esperarAccion("toma_jugada");
		// Once toma_jugada is applied, the server has passed the turn to luis, and the board's
		// text names him.
		assertEquals(luis, partida.turno);
		assertEquals(4, (int) partida.casilla.get(ana));
		assertEquals(t.getString(R.string.tablero_turno_de, "luis"), texto(t, R.id.tablero_texto));
		t.findViewById(R.id.tablero_bt_estadis).performClick();
		PantallaEstadisPartidaActual estadis = siguiente(t, PantallaEstadisPartidaActual.class);
		// The stats screen loads from the server, and the miss must show as "1" in
		// estadis_partida_jug1_fallos_cat_4.
		esperar(() -> "1".equals(texto(estadis, R.id.estadis_partida_jug1_fallos_cat_4)));

		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(app());
		db.open();
		db.eliminar(Long.parseLong(ana)); // luis on the device
		db.close();
		// As luis, the game now sits in te_toca_jugar. His board shows ana's piece as ficha2_04 in
		// pant_tabl_pos_ficha_2, with his die enabled.
		PantallaPrincipal p = principal();
		filas(p, R.id.lista_datos_te_toca_jugar, 1).getChildAt(0).performClick();
		PantallaTablero suyo = siguiente(p, PantallaTablero.class);
		assertEquals(R.drawable.ficha2_04, imagen(suyo.findViewById(R.id.pantalla_principal), R.id.pant_tabl_pos_ficha_2));
		assertTrue(suyo.findViewById(R.id.tablero_bt_dado).isEnabled());
		// Back from the board must start PantallaPrincipal.
		suyo.onBackPressed();
		siguiente(suyo, PantallaPrincipal.class);
	}

	@Test
	public void aRightAnswerOnAStarSquareWinsTheStarAndKeepsTheTurn() throws Exception {
		partida.casilla.put(ana, 5);
		PantallaTablero t = tablero(3).get();
		t.findViewById(R.id.tablero_bt_casilla_1).performClick(); // square 8, a star of category 6
		responder(t, null, true);
		// An aviso alert follows the right answer and must be accepted before the move is sent.
		pulsarDialogo(t, "aviso", R.id.bt_aceptar);
		esperarAccion("toma_jugada");
		// estrellitas is indexed from 0, so category 6 is index 5. ana keeps the turn, and the
		// orange flower shows among her stars.
		assertEquals(1, partida.estrellitas.get(ana)[5]);
		assertEquals(ana, partida.turno);
		assertEquals(R.drawable.flor_naranja, imagen(t.findViewById(R.id.tablero_mis_estrellas), R.id.flor_naranja));
		assertTrue(t.findViewById(R.id.tablero_bt_dado).isEnabled());
	}

	@Test
	public void aDiceSquareKeepsTheTurnOnTheBoardOnTheServerAndInTheRivalsList() throws Exception {
		// From square 1 a roll of 2 lands on square 3. No question is asked, and the move is sent
		// straight away.
		partida.casilla.put(ana, 1);
		PantallaTablero t = tablero(2).get();
		t.findViewById(R.id.tablero_bt_casilla_1).performClick(); // square 3, a dice square
		esperarAccion("toma_jugada");
		assertEquals(ana, partida.turno);
		assertEquals(3, (int) partida.casilla.get(ana));
		assertEquals(t.getString(R.string.tablero_tu_turno), texto(t, R.id.tablero_texto));
		assertTrue(t.findViewById(R.id.tablero_bt_dado).isEnabled());

		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(app());
		db.open();
		db.eliminar(Long.parseLong(ana)); // luis on the device
		db.close();
		// As luis, the game appears in le_toca_jugar, since the turn is still ana's.
		filas(principal(), R.id.lista_datos_le_toca_jugar, 1);
	}

	@Test
	public void aMoveMadeWithTheServerAwayIsSentOnResume() throws Exception {
		ActivityController<PantallaTablero> pantalla = tablero(3);
		PantallaTablero t = pantalla.get();
		t.findViewById(R.id.tablero_bt_casilla_1).performClick();
		// A ServerSocket binds a free port and is closed when the try ends. The address points
		// where nothing listens, so the move's request fails.
		try (ServerSocket cerrado = new ServerSocket(0)) {
			System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, "http://127.0.0.1:" + cerrado.getLocalPort() + "/peticion");
		}
		responder(t, null, false);
		esperar(() -> true);
		assertFalse(servidor.recibidas.contains("toma_jugada"));
		// With the address restored, cycling pause through resume makes the board send the move it
		// kept. The server then applies it just as in the first test.
		System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, servidor.getDireccion());
		pantalla.pause().stop().restart().start().resume();
		esperarAccion("toma_jugada");
		assertEquals(luis, partida.turno);
		assertEquals(4, (int) partida.casilla.get(ana));
	}

	@Test
	public void theFinalRoundWonEndsTheGameWithItsShareButtonsAndTheRivalSeesWhoWon() throws Exception {
		// Seven stars set to 1 put ana in the final round: one aviso, then seven questions, all
		// answered right.
		partida.estrellitas.put(ana, new int[] {1, 1, 1, 1, 1, 1, 1});
		PantallaTablero t = tablero(0).get();
		pulsarDialogo(t, "aviso", R.id.bt_aceptar);
		Chateo c = null;
		for (int i = 0; i < 7; i++) {
			c = responder(t, c, true);
		}
		esperarAccion("mandar_ronda_final");
		assertEquals(AccionesPartidas.TERMINADA, partida.estado);
		assertEquals(ana, partida.ganador);
		View fin = ((DialogFragment) t.getSupportFragmentManager().findFragmentByTag("confirmar")).getView();
		assertEquals(t.getString(R.string.tablero_has_ganado), PartidasNuevasTest.texto(fin, R.id.dialogConfirmMessage));
		// bt_compartir starts a share Intent whose EXTRA_TEXT is tablero_compartir_partida with
		// "ana".
		fin.findViewById(R.id.bt_compartir).performClick();
		String compartido = t.getString(R.string.tablero_compartir_partida, "ana");
		assertEquals(compartido, shadowOf(t).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		Session.setSignedInUser(new GraphUser("fb-ana", "Ana"));
		try {
			fin.findViewById(R.id.bt_facebook).performClick();
			// With a signed-in session, bt_facebook starts an activity carrying the same text. It
			// may do so only after work on the looper, hence the wait.
			esperar(() -> shadowOf(t).peekNextStartedActivity() != null);
			assertEquals(compartido, shadowOf(t).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		} finally {
			Session.setSignedInUser(null);
		}

		// luis opens the finished game with PANT_TERMINADAS and is told tablero_ha_ganado with
		// "ana". Back must take him to PantallaPartidasTerminadas with his own ID_JUGADOR.
		Intent terminada = new Intent(app(), PantallaTablero.class).putExtra("ID_JUGADOR", luis)
				.putExtra("ID_PARTIDA", partida.id).putExtra("PANT_TERMINADAS", true);
		PantallaTablero suyo = Robolectric.buildActivity(PantallaTablero.class, terminada).setup().get();
		esperar(() -> suyo.getSupportFragmentManager().findFragmentByTag("confirmar") != null);
		View perdida = ((DialogFragment) suyo.getSupportFragmentManager().findFragmentByTag("confirmar")).getView();
		assertEquals(suyo.getString(R.string.tablero_ha_ganado, "ana"), PartidasNuevasTest.texto(perdida, R.id.dialogConfirmMessage));
		suyo.onBackPressed();
		assertEquals(luis, siguiente(suyo, PantallaPartidasTerminadas.class).getIntent().getStringExtra("ID_JUGADOR"));
	}

	@Test
	public void aChallengeWonTakesAStarTheChallengerLacksWhenTheRivalHasAnswered() throws Exception {
		// From square 10 a roll of 3 lands on square 13. luis holds the star at index 2, which ana
		// lacks.
		partida.casilla.put(ana, 10);
		partida.estrellitas.get(luis)[2] = 1;
		PantallaTablero t = tablero(3).get();
		t.findViewById(R.id.tablero_bt_casilla_1).performClick(); // square 13, a challenge
		pulsarDialogo(t, "aviso", R.id.bt_aceptar);
		Chateo c = null;
		for (int i = 0; i < 3; i++) {
			c = responder(t, c, true);
		}
		// After ana's three right answers, toma_respuestas_reto hands the turn to luis.
		esperarAccion("toma_respuestas_reto");
		assertEquals(luis, partida.turno);
		Intent aviso = new Intent(app(), PantallaTablero.class).putExtra("ID_JUGADOR", luis).putExtra("ID_PARTIDA", partida.id);
		PantallaTablero suyo = Robolectric.buildActivity(PantallaTablero.class, aviso).setup().get();
		pulsarDialogo(suyo, "aviso", R.id.bt_aceptar);
		// luis answers right only the first time (i == 0), so he scores 1 of 3.
		for (int i = 0; i < 3; i++) {
			c = responder(suyo, c, i == 0);
		}
		esperarAccion("datos_tablero");
		View resultado = ((DialogFragment) suyo.getSupportFragmentManager().findFragmentByTag("aviso")).getView();
		// The result alert reads tablero_reto_perdido with 1 and 3, and the star at index 2 has
		// moved from luis to ana.
		assertEquals(suyo.getString(R.string.tablero_reto_perdido, 1, 3), PartidasNuevasTest.texto(resultado, R.id.dialogAlertMessage));
		assertEquals(1, partida.estrellitas.get(ana)[2]);
		assertEquals(0, partida.estrellitas.get(luis)[2]);
	}
}
