/*
 * Plays solo rounds through PantallaJugarSolo and checks the per-category hits and misses that
 * reach the server. abrir opens the screen the way the new-game screen does, pregunta waits for
 * each next question, and responder answers it right or wrong. categoria and estadis read back
 * from the server which category a question came from and what it stored.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import aul.irm.triviados.chat.Chateo;

import java.net.ServerSocket;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import servidor.AccionesSolo;
import servidor.ServidorJuego;

/** Play alone: a round of questions from the server's groups, its result sent, or kept and sent later. */
public class JugarSoloTest extends PruebaConServidor {

	private String id;

	/** PantallaJugarSolo as "learn alone" opens it from PantallaNuevaPartida, in Spanish. */
	private ActivityController<PantallaJugarSolo> abrir() throws Exception {
		id = usuarioGuardado("ana").getString("idUsuario");
		app().getSharedPreferences("triviados", 0).edit().putString("IDIOMA", "es").commit();
		PantallaNuevaPartida nueva = Robolectric.buildActivity(PantallaNuevaPartida.class,
				new Intent().putExtra("ID_JUGADOR", id)).setup().get();
		nueva.findViewById(R.id.pant_nuev_par_aprende_solo).performClick();
		// The intent the new-game screen started is built into a controller, so a test can drive
		// the lifecycle itself.
		return Robolectric.buildActivity(PantallaJugarSolo.class, shadowOf(nueva).getNextStartedActivity()).setup();
	}

	private static void aceptar(PantallaJugarSolo p, String tag) {
		esperar(() -> p.getSupportFragmentManager().findFragmentByTag(tag) != null);
		((DialogFragment) p.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(R.id.bt_aceptar).performClick();
		esperar(() -> true);
	}

	/** The question dialog that follows the given one. */
	private static Chateo pregunta(PantallaJugarSolo p, Chateo anterior) {
		Chateo[] c = new Chateo[1];
		// The next question must be a different fragment instance with a view, since the one just
		// answered can still carry the "pregunta" tag.
		esperar(() -> (c[0] = (Chateo) p.getSupportFragmentManager().findFragmentByTag("pregunta")) != null
				&& c[0] != anterior && c[0].getView() != null);
		return c[0];
	}

	private static void responder(Chateo c, boolean bien) {
		int correcta = c.getArguments().getInt("b6");
		int[] burbujas = {R.id.bRes1, R.id.bRes2, R.id.bRes3, R.id.bRes4};
		// "b6" holds the right bubble, 1 to 4; correcta % 4 + 1 always names another one (3 gives
		// 4), and - 1 makes it an index.
		c.getView().findViewById(burbujas[(bien ? correcta : correcta % 4 + 1) - 1]).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The category of the question, by the server's questions. */
	private int categoria(Chateo c) throws Exception {
		for (int k = 1; ; k++) {
			// Categories are tried from 1 upward until the Spanish group for one of them contains
			// the question text "b1".
			if (servidor.solo.preguntas(k, "es", AccionesSolo.GRUPO).toString().contains(c.getArguments().getString("b1"))) {
				return k;
			}
		}
	}

	/** Hits of categories 1-7, then misses, as the server holds them. */
	private String estadis() throws Exception {
		JSONObject e = servidor.solo.estadisJugarSolo(id);
		StringBuilder s = new StringBuilder();
		for (String tipo : new String[] {"aciertosCat", "fallosCat"}) {
			for (int c = 1; c <= 7; c++) {
				// Counts are appended without separators, one run of seven per type, so "0060000"
				// means 6 in category 3; this reads clearly only while each count stays a single
				// digit.
				s.append(e.getString(tipo + c));
			}
			s.append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void allCategoriesRoundCreditsEachAnswerToItsCategoryAndShowsTheScore() throws Exception {
		PantallaJugarSolo p = abrir().get();
		p.findViewById(R.id.id_cat_todas).performClick();
		aceptar(p, "confirmar");
		Chateo c = null;
		for (int i = 0; i < 7; i++) {
			c = pregunta(p, c);
			int categoria = categoria(c);
			// Category 7 is left to time out, 5 and 6 are answered right and 1 to 4 wrong; the
			// expected "0000110 1111001" shows each category came once and a timeout counts as a
			// miss.
			if (categoria == 7) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // time runs out
			} else {
				responder(c, categoria >= 5);
			}
		}
		esperarAccion("actualizar_estadis_jugar_solo");
		assertEquals("0000110 1111001", estadis());
		TextView texto = ((DialogFragment) p.getSupportFragmentManager().findFragmentByTag("error")).getView()
				.findViewById(R.id.dialogAlertMessage);
		// Two right answers, categories 5 and 6, give the score message.
		assertTrue(texto.getText().toString().startsWith(p.getString(R.string.has_acertado) + " 2."));
		p.onBackPressed();
		siguiente(p, PantallaNuevaPartida.class);
	}

	@Test
	public void resultThatCouldNotBeSentIsSentAtTheNextResume() throws Exception {
		ActivityController<PantallaJugarSolo> pantalla = abrir();
		PantallaJugarSolo p = pantalla.get();
		p.findViewById(R.id.id_cat_3).performClick();
		// Waiting for dame_grupo_preguntas means the confirmation comes only after the question
		// group was requested.
		esperarAccion("dame_grupo_preguntas");
		aceptar(p, "confirmar");
		Chateo c = null;
		for (int i = 0; i < 7; i++) {
			c = pregunta(p, c);
			if (i == 6) {
				// Before the seventh answer the address moves to a just-closed free port, so
				// sending the result fails.
				try (ServerSocket cerrado = new ServerSocket(0)) {
					System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, "http://127.0.0.1:" + cerrado.getLocalPort() + "/peticion");
				}
			}
			// Every answer but the third is right: 6 hits and 1 miss in category 3.
			responder(c, i != 2);
		}
		aceptar(p, "error");
		assertFalse(servidor.recibidas.contains("actualizar_estadis_jugar_solo"));
		System.setProperty(ServidorJuego.PROPIEDAD_DIRECCION, servidor.getDireccion());
		// With the address restored, going through stop back to resume sends the kept result.
		pantalla.pause().stop().restart().start().resume();
		esperarAccion("actualizar_estadis_jugar_solo");
		assertEquals("0060000 0010000", estadis());
	}
}
