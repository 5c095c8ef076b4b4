/*
 * Robolectric tests of the three-in-a-row screen against the test server from PruebaConServidor,
 * each starting from a game between ana and beto that ana has started. A test opens
 * PantallaTresRaya either from the main screen or by intent. It then plays a square by clicking it
 * and answering the question fragments. It waits until the server has received "toma_jugada_3r"
 * and checks the status text, the server's squares, turn and winner, and where back navigation
 * leads. The server address is a system property that one test redirects and then restores.
 */
package aul.irm.triviados;

import static aul.irm.triviados.PartidasNuevasTest.filas;
import static aul.irm.triviados.PartidasNuevasTest.principal;
import static aul.irm.triviados.PartidasNuevasTest.pulsarDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import aul.irm.triviados.chat.Chateo;
import aul.irm.triviados.utils.FicheroPeticionesTresRaya;

import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import servidor.AccionesCuentas;
import servidor.AccionesPartidas.Partida;
import servidor.ServidorJuego;

/** Three in a row between ana (on the device) and beto, through the stand-in. */
public class TresRayaTest extends PruebaConServidor {

	private String ana, beto;
	private Partida partida;

	@Before
	public void partida() throws Exception {
		ana = usuarioGuardado("ana").getString("idUsuario");
		beto = AccionesCuentas.crear(servidor, "beto", "", "", "0").getString("idUsuario");
		// ana is passed before beto, and ana starts the game, so ana holds the first turn.
		partida = servidor.partidas.crearPartida("2", "es", ana, beto);
		servidor.partidas.empezar(partida, ana);
	}

	private ActivityController<PantallaTresRaya> abrir(String jugador, boolean terminadas) {
		ActivityController<PantallaTresRaya> c = Robolectric.buildActivity(PantallaTresRaya.class, new Intent()
				.putExtra("ID_JUGADOR", jugador).putExtra("ID_PARTIDA", partida.id).putExtra("PANT_TERMINADAS", terminadas)).setup();
		// Waits for a non-empty status text, so assertions run only after the screen has shown the
		// game's state.
		esperar(() -> texto(c.get(), R.id.tres_raya_estado).length() > 0);
		return c;
	}

	private static String texto(PantallaTresRaya p, int id) {
		return ((TextView) p.findViewById(id)).getText().toString();
	}

	private static int casilla(int n) {
		// Looks the square's view up by its layout name, so n is 1-based, from tres_raya_casilla1
		// upward.
		return app().getResources().getIdentifier("tres_raya_casilla" + n, "id", app().getPackageName());
	}

	/** Picks the square and answers its three questions, the first `bien` right; runs antes before the last answer. */
	private static void jugar(PantallaTresRaya p, int n, int bien, Runnable antes) {
		p.findViewById(casilla(n)).performClick();
		pulsarDialogo(p, "confirmar", R.id.bt_aceptar);
		Chateo anterior = null;
		for (int i = 0; i < 3; i++) {
			// A one-element array lets the lambda below store the fragment it found.
			Chateo[] c = {null};
			Chateo a = anterior;
			// The fragment must differ from the one just answered; otherwise the same question
			// would be answered twice.
			esperar(() -> (c[0] = (Chateo) p.getSupportFragmentManager().findFragmentByTag("pregunta")) != null
					&& c[0] != a && c[0].getView() != null);
			if (i == 2) {
				// Runs before the third answer, so whatever antes changes is in force when the
				// finished move is sent.
				antes.run();
			}
			int correcta = c[0].getArguments().getInt("b6");
			int[] burbujas = {R.id.bRes1, R.id.bRes2, R.id.bRes3, R.id.bRes4};
			// "b6" holds the 1-based right answer; a wrong pick is correcta % 4 + 1, e.g. 4 gives
			// 1 and 2 gives 3, never the right one.
			c[0].getView().findViewById(burbujas[(i < bien ? correcta : correcta % 4 + 1) - 1]).performClick();
			// Lets two seconds of main-looper time pass so the screen can move on to the next
			// question.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			anterior = c[0];
		}
	}

	private JSONObject casillaServidor(int n) {
		// The server keeps squares in a 0-based list, while n is 1-based like the view names.
		return partida.casillas3R.get(n - 1);
	}

	@Test
	public void aSquareWonIsShownToTheRivalWhoThenHasTheTurn() throws Exception {
		app().getSharedPreferences("triviados", 0).edit().putBoolean("TUTORIAL_TRES_RAYA", true).commit();
		PantallaPrincipal principal = principal();
		filas(principal, R.id.lista_datos_te_toca_jugar, 1).getChildAt(0).performClick();
		PantallaTresRaya p = siguiente(principal, PantallaTresRaya.class);
		esperar(() -> texto(p, R.id.tres_raya_estado).equals(app().getString(R.string.tres_raya_te_toca)));
		jugar(p, 5, 2, () -> {});
		esperarAccion("toma_jugada_3r");
		assertEquals(app().getString(R.string.tres_raya_le_toca, "beto"), texto(p, R.id.tres_raya_estado));

		PantallaTresRaya suya = abrir(beto, false).get();
		String categoria = app().getString(app().getResources().getIdentifier("categoria" + casillaServidor(5).getInt("categoria"),
				"string", app().getPackageName()));
		// The 2 is the hit count ana scored on square 5 (bien = 2 above).
		assertEquals(categoria + "\n" + app().getString(R.string.tres_raya_casilla_de, "ana", 2), texto(suya, casilla(5)));
		assertEquals(app().getString(R.string.tres_raya_te_toca), texto(suya, R.id.tres_raya_estado));
		p.onBackPressed();
		assertEquals(PantallaPrincipal.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMoveTheServerDidNotGetIsKeptAndSentOnResume() throws Exception {
		ActivityController<PantallaTresRaya> pantalla = abrir(ana, false);
		PantallaTresRaya p = pantalla.get();
		jugar(p, 1, 1, () -> {
			// Port 0 takes a free port, and the socket closes when the try block ends, so the last
			// answer is sent to a port nobody listens on.
			try (ServerSocket cerrado = new ServerSocket(0)) {
				System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, "http://127.0.0.1:" + cerrado.getLocalPort() + "/peticion");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		esperar(() -> texto(p, R.id.tres_raya_estado).equals(app().getString(R.string.tres_raya_jugada_pendiente)));
		assertFalse(servidor.recibidas.contains("toma_jugada_3r"));
		System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, servidor.getDireccion());
		// A full pause-to-resume cycle, which is expected to resend the move kept on the device.
		pantalla.pause().stop().restart().start().resume();
		esperarAccion("toma_jugada_3r");
		assertEquals(Integer.parseInt(ana), casillaServidor(1).getInt("icono"));
		assertEquals(beto, partida.turno);
		// Once delivered, the kept request for this game must be gone.
		assertFalse(FicheroPeticionesTresRaya.existePeticion(String.valueOf(partida.id), p));
	}

	@Test
	public void takingTheRivalsSquareWithMoreHitsCompletesARowAndWins() throws Exception {
		// ana holds 1 and 5; beto holds 9 with one hit, so taking 9 with two right answers (2 > 1)
		// completes the 1-5-9 diagonal.
		casillaServidor(1).put("icono", Integer.parseInt(ana)).put("aciertos", 1);
		casillaServidor(5).put("icono", Integer.parseInt(ana)).put("aciertos", 1);
		casillaServidor(9).put("icono", Integer.parseInt(beto)).put("aciertos", 1);
		PantallaTresRaya p = abrir(ana, false).get();
		jugar(p, 9, 2, () -> {});
		esperarAccion("toma_jugada_3r");
		assertEquals(app().getString(R.string.tres_raya_has_ganado), texto(p, R.id.tres_raya_estado));
		assertEquals(ana, partida.ganador);

		// Opened with PANT_TERMINADAS true, so back must lead to the finished-games screen for
		// beto.
		PantallaTresRaya suya = abrir(beto, true).get();
		assertEquals(app().getString(R.string.tres_raya_ha_ganado, "ana"), texto(suya, R.id.tres_raya_estado));
		suya.onBackPressed();
		Intent atras = shadowOf(suya).getNextStartedActivity();
		assertEquals(PantallaPartidasTerminadas.class.getName(), atras.getComponent().getClassName());
		assertEquals(beto, atras.getStringExtra("ID_JUGADOR"));
	}
}
