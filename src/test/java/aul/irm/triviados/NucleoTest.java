/*
 * Tests the parts the screens build on, each on its own under Robolectric. It covers Utilidades'
 * conversion between beans and JSON and its escaping of non-ASCII text, and how RespuestaServidor
 * treats a reply with a wrongly typed field. It also covers the private files kept by
 * FicheroTiradas and FicheroMultijugador, the users table behind UsuariosDBAdapter, and two
 * dialogs. Tests share no state: each one that needs a context builds a fresh FragmentActivity
 * through actividad(). The dialog tests run posted work by idling the main looper by hand, so
 * layout and timers run only when the test says so.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.juego.DatosListaJugadas;
import aul.irm.triviados.beans.juego.Jugada;
import aul.irm.triviados.beans.juego.ParString;
import aul.irm.triviados.beans.juego.Partidas;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.dialogos.OnRespuestaNumeroListener;
import aul.irm.triviados.dialogos.TrivialPreguntasDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.utils.FicheroMultijugador;
import aul.irm.triviados.utils.FicheroTiradas;
import aul.irm.triviados.utils.Utilidades;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The core that every job rests on: the bean and JSON rules, the local files and the users table. */
@RunWith(RobolectricTestRunner.class)
public class NucleoTest {

	/**
	 * setup() runs create, start and resume, so the activity returned is resumed and can serve as
	 * a Context for private storage and as the host of dialogs.
	 */
	private FragmentActivity actividad() {
		return Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void beanToJsonSendsOwnAndBaseFieldsButNotTheActivity() throws Exception {
		Usuario usuario = new Usuario(actividad());
		usuario.setIdUsuario("7");
		usuario.setAccion("login");
		usuario.setNombre("ana");
		// beanToJson returns a JSON string. Parsing it back lets each key be checked on its own,
		// so the order of keys in the text does not matter.
		JSONObject json = new JSONObject(Utilidades.beanToJson(usuario));
		assertEquals("7", json.getString("idUsuario"));
		assertEquals("login", json.getString("accion"));
		assertEquals("ana", json.getString("nombre"));
		// The Usuario was built with the activity, yet its JSON must carry no activity key.
		assertFalse(json.has("activity"));
	}

	@Test
	public void jsonToBeanFillsListsOfBeansAndIntArraysInBothForms() throws Exception {
		Partidas partidas = new Partidas();
		// puntos1 arrives as an object keyed "1" and "2", and puntos2 as a plain array. Both must
		// end up as int arrays, here {3, 5} and {1, 2}. tuturno arrives as the number 1 and must
		// read back as true.
		Utilidades.jsonToBean("{\"newToken\":\"t2\",\"listaJugadasMias\":[{\"idPartida\":4,\"tuturno\":1,"
				+ "\"puntos1\":{\"1\":3,\"2\":5},\"puntos2\":[1,2],\"jugador2\":\"luis\"}]}", partidas);
		assertEquals("t2", partidas.getNewToken());
		DatosListaJugadas fila = partidas.getListaJugadasMias().get(0);
		assertEquals(4, fila.getIdPartida());
		assertTrue(fila.getTuturno());
		assertEquals("luis", fila.getJugador2());
		assertArrayEquals(new int[] {3, 5}, fila.getPuntos1());
		assertArrayEquals(new int[] {1, 2}, fila.getPuntos2());
	}

	@Test
	public void replyWithAFieldOfAnotherTypeFailsWhole() throws Exception {
		Partidas partidas = new Partidas();
		RespuestaServidor respuesta = new RespuestaServidor(partidas);
		// mostrarPubliNumVeces is sent as the string "x". Although the reply says correcto true,
		// isCorrecto must come out false, so one badly typed field spoils the whole reply.
		respuesta.procesarRepuesta("{\"correcto\":true,\"mensaje\":\"\",\"mostrarPubliNumVeces\":\"x\"}");
		assertFalse(respuesta.isCorrecto());
	}

	@Test
	public void rollFileIsEncryptedAndReadsBack() throws Exception {
		FragmentActivity activity = actividad();
		Jugada jugada = new Jugada();
		jugada.setIdUsuario("7");
		jugada.setIdPartida(12);
		jugada.setCasilla(30);
		jugada.setTirada(5);
		FicheroTiradas.insertarTirada(jugada, activity);
		// The roll for game 12 is kept in the private file T12. The test only checks that its
		// first line does not hold the square 30 in plain text.
		String linea = new BufferedReader(new InputStreamReader(activity.openFileInput("T12"))).readLine();
		assertFalse(linea.contains("30"));
		// getTirada finds the file by game id alone and must give back user, square and roll as
		// they were stored.
		Jugada leida = FicheroTiradas.getTirada(12, activity);
		assertEquals("7", leida.getIdUsuario());
		assertEquals(30, leida.getCasilla());
		assertEquals(5, leida.getTirada());
	}

	@Test
	public void userIsStoredAndReadBack() {
		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<>(actividad().getApplicationContext());
		db.open();
		Usuario usuario = new Usuario();
		usuario.setIdUsuario("41");
		usuario.setNombre("ana");
		usuario.setMail("ana@example.org");
		db.insertar(usuario);
		// The user's id comes back in column _id and the name in column usuario. The cursor is
		// closed before the database it came from.
		Cursor cursor = db.fetchAll();
		assertTrue(cursor.moveToFirst());
		assertEquals("41", cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		assertEquals("ana", cursor.getString(cursor.getColumnIndexOrThrow("usuario")));
		cursor.close();
		db.close();
	}

	@Test
	public void escapedTextWithAnEmojiReadsBackFromJson() throws Exception {
		String texto = "hola \uD83D\uDE00";
		String escapado = Utilidades.escaparDatoJSON(texto);
		// Each of the emoji's two UTF-16 units becomes its own backslash-u escape, while the ASCII
		// text is kept as it is. Parsing the JSON then joins the pair back into the single emoji.
		assertEquals("hola \\uD83D\\uDE00", escapado);
		assertEquals(texto, new JSONObject("{\"t\":\"" + escapado + "\"}").getString("t"));
	}

	@Test
	public void aPlayerWithAnEmptyNameKeepsTheOthersInTheFile() {
		FragmentActivity activity = actividad();
		// An empty name must not upset the file's format. Both entries read back in insertion
		// order, and the empty name is kept as "".
		FicheroMultijugador.insertar("1", "", activity);
		FicheroMultijugador.insertar("2", "luis", activity);
		List<ParString> jugadores = FicheroMultijugador.obtener(activity);
		assertEquals(2, jugadores.size());
		assertEquals("", jugadores.get(0).getValor2());
		assertEquals("luis", jugadores.get(1).getValor2());
	}

	@Test
	public void progressDialogShowsTheMessageGivenToShow() {
		FragmentActivity activity = actividad();
		TrivialProgressDialog dialogo = TrivialProgressDialog.newInstance("uno");
		// The same dialog instance is shown twice, each time with a new message. The text on
		// screen must follow the message passed to show, not the "uno" given to newInstance.
		for (String mensaje : new String[] {"dos", "tres"}) {
			dialogo.show(activity.getSupportFragmentManager(), "progreso", mensaje);
			// Idling lets the fragment transaction and layout run, so getView() is not null when
			// it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(mensaje, ((TextView) dialogo.getView().findViewById(R.id.dialogProgressMessage)).getText().toString());
		}
	}

	@Test
	public void aQuestionDismissedBeforeTheTimeRunsOutReportsNothing() {
		FragmentActivity activity = actividad();
		TrivialPreguntasDialog dialogo = TrivialPreguntasDialog.newInstance("?", "a", "b", "c", "d", 1);
		// A one-element array lets the anonymous listener count calls, since a local captured by
		// an inner class must be effectively final.
		int[] avisos = {0};
		dialogo.setOnRespuestaListener(new OnRespuestaNumeroListener() {
			public void onRespuesta(int respuesta) {
				avisos[0]++;
			}
		});
		dialogo.show(activity.getSupportFragmentManager(), "pregunta");
		shadowOf(Looper.getMainLooper()).idle();
		dialogo.dismissAllowingStateLoss();
		// idleFor moves the looper's clock 16 seconds ahead and runs every delayed task that falls
		// due on the way. An answer reported after dismissal would leave the count above 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(0, avisos[0]);
	}
}
