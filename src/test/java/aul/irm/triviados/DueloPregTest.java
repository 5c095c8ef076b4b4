/*
 * Drives a full question duel between two accounts, ana and bea, through the real duel screen and
 * the server object the tests share. The @Before sets up a started duel; abrir opens
 * PantallaDueloPreg for either player, jugar answers one round of seven questions with a chosen
 * number of right answers, and esperarRonda waits until a round's row reads as expected. Each test
 * then checks both the screen text and the server's Partida, whose turn, round and points change
 * as each player finishes.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import aul.irm.triviados.chat.Chateo;
import aul.irm.triviados.utils.FicheroPeticionesDueloPreg;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import servidor.AccionesCuentas;
import servidor.AccionesPartidas;
import servidor.AccionesPartidas.Partida;
import servidor.ServidorJuego;

/** The question duel, played by two users through the stand-in. */
public class DueloPregTest extends PruebaConServidor {

	private String ana, bea;
	private Partida duelo;

	@Before
	public void duelo() throws Exception {
		ana = usuarioGuardado("ana").getString("idUsuario");
		bea = AccionesCuentas.crear(servidor, "bea", "", "bea@example.org", "0").getString("idUsuario");
		// Mode "3" is the duel; starting it with ana makes the first round hers, as the first test
		// relies on.
		duelo = servidor.partidas.crearPartida("3", "es", ana, bea);
		servidor.partidas.empezar(duelo, ana);
	}

	private ActivityController<PantallaDueloPreg> abrir(String jugador, boolean terminadas) {
		Intent i = new Intent(app(), PantallaDueloPreg.class).putExtra("ID_JUGADOR", jugador)
				.putExtra("ID_PARTIDA", duelo.id).putExtra("PANT_TERMINADAS", terminadas);
		return Robolectric.buildActivity(PantallaDueloPreg.class, i).setup();
	}

	/** Plays the round: the first `aciertos` answers right, the rest wrong; `antesDeLaUltima` runs before the last. */
	private static void jugar(PantallaDueloPreg p, int aciertos, Runnable antesDeLaUltima) {
		esperar(() -> p.findViewById(R.id.duelo_jugar).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.duelo_jugar).performClick();
		Chateo anterior = null;
		// Seven questions make one round. Each pass waits for a Chateo tagged "pregunta" that is a
		// new instance and already has its view, since the previous question's fragment can still
		// sit under that tag; the one-slot array lets the lambda store what it found, and a is an
		// effectively final copy of anterior.
		for (int i = 0; i < 7; i++) {
			Chateo[] c = new Chateo[1];
			Chateo a = anterior;
			esperar(() -> (c[0] = (Chateo) p.getSupportFragmentManager().findFragmentByTag("pregunta")) != null
					&& c[0] != a && c[0].getView() != null);
			// The hook runs once the seventh question is on screen but before it is answered, so
			// whatever it changes applies to the send that ends the round.
			if (i == 6) {
				antesDeLaUltima.run();
			}
			int correcta = c[0].getArguments().getInt("b6");
			int[] burbujas = {R.id.bRes1, R.id.bRes2, R.id.bRes3, R.id.bRes4};
			// Argument "b6" holds the right bubble as 1 to 4; correcta % 4 + 1 always names
			// another one (4 gives 1, 2 gives 3), and the final - 1 turns it into an array index.
			c[0].getView().findViewById(burbujas[(i < aciertos ? correcta : correcta % 4 + 1) - 1]).performClick();
			// Advancing the main looper by two seconds lets the screen move past the answered
			// question before the next wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			anterior = c[0];
		}
	}

	private static String texto(PantallaDueloPreg p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	private static String celdas(PantallaDueloPreg p, int ronda) {
		String s = "";
		for (String celda : new String[] {"cat_", "puntos1_", "puntos2_"}) {
			// Ids are looked up by name, e.g. duelo_cat_2, duelo_puntos1_2 and duelo_puntos2_2 for
			// round 2; the leading space this builds up is trimmed below.
			s += " " + texto(p, p.getResources().getIdentifier("duelo_" + celda + ronda, "id", p.getPackageName()));
		}
		return s.trim();
	}

	/** Waits until the round's row shows its category and the given points. */
	private void esperarRonda(PantallaDueloPreg p, int ronda, String puntos) {
		int[] categorias = {R.string.categoria1, R.string.categoria2, R.string.categoria3, R.string.categoria4,
				R.string.categoria5, R.string.categoria6, R.string.categoria7};
		// categoriasDuelo holds 1-based category numbers, hence both - 1s; for round 1 with
		// category 3 and points "5 -" the row must read "Ronda 1: " plus the categoria3 text plus
		// " 5 -".
		String fila = "Ronda " + ronda + ": " + p.getString(categorias[duelo.categoriasDuelo[ronda - 1] - 1]) + " " + puntos;
		esperar(() -> celdas(p, ronda).equals(fila));
	}

	@Test
	public void aRoundPlayedByBothPlayersCountsForBothAndHidesTheRivalsPointsUntilThen() {
		// Marking the duel tutorial as seen lets the row click lead straight to PantallaDueloPreg,
		// which siguiente expects next.
		app().getSharedPreferences("triviados", 0).edit().putBoolean("TUTORIAL_DUELO_PREG", true).commit();
		PantallaPrincipal principal = PartidasNuevasTest.principal();
		PartidasNuevasTest.filas(principal, R.id.lista_datos_te_toca_jugar, 1).getChildAt(0).performClick();
		PantallaDueloPreg p = siguiente(principal, PantallaDueloPreg.class);
		esperarRonda(p, 1, "- -");
		jugar(p, 5, () -> {});
		// "-" marks a player who has not played the round yet: after ana's five hits it is bea's
		// turn, but still round 1.
		esperarRonda(p, 1, "5 -");
		assertEquals(bea, duelo.turno);
		assertEquals(1, duelo.ronda);

		PantallaDueloPreg q = abrir(bea, false).get();
		esperarRonda(q, 1, "- -");
		jugar(q, 2, () -> {});
		// On bea's screen her own points come first, so the row reads 2 then 5 and the score "2 -
		// 5"; only once both have played does the round rise to 2 and the turn return to ana.
		esperarRonda(q, 1, "2 5");
		assertEquals("2 - 5", texto(q, R.id.duelo_marcador));
		assertEquals(2, duelo.ronda);
		assertEquals(ana, duelo.turno);
		q.onBackPressed();
		siguiente(q, PantallaPrincipal.class);
	}

	@Test
	public void aRoundThatCouldNotBeSentIsKeptAndSentOnResume() throws Exception {
		ActivityController<PantallaDueloPreg> pantalla = abrir(ana, false);
		PantallaDueloPreg p = pantalla.get();
		jugar(p, 3, () -> {
			// Port 0 binds any free port, and try-with-resources closes it again, so the address
			// points at a port nobody listens on and the round's request fails; Runnable cannot
			// throw checked exceptions, hence the wrap.
			try (ServerSocket cerrado = new ServerSocket(0)) {
				System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, "http://127.0.0.1:" + cerrado.getLocalPort() + "/peticion");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The failure shows the error dialog, the server never gets toma_ronda_duelo_preg, and the
		// request is kept in a file under the game id.
		PartidasNuevasTest.pulsarDialogo(p, "error", R.id.bt_aceptar);
		assertFalse(servidor.recibidas.contains("toma_ronda_duelo_preg"));
		assertTrue(FicheroPeticionesDueloPreg.existePeticion(String.valueOf(duelo.id), p));
		System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, servidor.getDireccion());
		// With the address restored, cycling the activity through stop and back to resume sends
		// the stored request: ana's 3 points arrive, the turn passes and the file is gone.
		pantalla.pause().stop().restart().start().resume();
		esperarRonda(p, 1, "3 -");
		assertEquals(3, duelo.puntos.get(ana)[0]);
		assertEquals(bea, duelo.turno);
		assertFalse(FicheroPeticionesDueloPreg.existePeticion(String.valueOf(duelo.id), p));
	}

	@Test
	public void afterTheFourthRoundTheHigherTotalWinsAndBackReturnsToTheFinishedList() {
		// Jumping to round 4 with earlier points set: ana has 1 + 2 + 3 = 6 and bea 2 + 2 + 2 = 6,
		// so ana's 4 hits make 10 against bea's 2 making 8.
		duelo.ronda = 4;
		duelo.puntos.put(ana, new int[] {1, 2, 3, 0});
		duelo.puntos.put(bea, new int[] {2, 2, 2, 0});
		jugar(abrir(ana, false).get(), 4, () -> {});
		esperarAccion("toma_ronda_duelo_preg");
		// With only ana's last round in, the game has no winner yet.
		assertNull(duelo.ganador);
		PantallaDueloPreg q = abrir(bea, false).get();
		jugar(q, 2, () -> {});
		esperar(() -> q.getSupportFragmentManager().findFragmentByTag("fin") != null);
		assertEquals(q.getString(R.string.duelo_perdido), PartidasNuevasTest.texto(
				((DialogFragment) q.getSupportFragmentManager().findFragmentByTag("fin")).getView(), R.id.dialogAlertMessage));
		assertEquals(AccionesPartidas.TERMINADA, duelo.estado);
		assertEquals(ana, duelo.ganador);

		// Opening with PANT_TERMINADAS true shows the finished game, and back then leads to
		// PantallaPartidasTerminadas for the same player.
		PantallaDueloPreg p = abrir(ana, true).get();
		esperarRonda(p, 4, "4 2");
		assertEquals("10 - 8", texto(p, R.id.duelo_marcador));
		assertEquals(p.getString(R.string.duelo_ganado), texto(p, R.id.duelo_estado));
		p.onBackPressed();
		assertEquals(ana, siguiente(p, PantallaPartidasTerminadas.class).getIntent().getStringExtra("ID_JUGADOR"));
	}
}
