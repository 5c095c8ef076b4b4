/*
 * Robolectric tests of the chat screens against the test server: each test sets up users, a game
 * or messages on servidor, opens a chat through the lit bubble on PantallaPrincipal or directly
 * through abrir, and reads the rows its list adapter builds. Polling is driven by hand: sondeo
 * moves the main looper's clock by one refresh period and waits for a new request of the given
 * action, counted in servidor.recibidas, together with the expected number of lines. tablaChat
 * makes the chat_entre_dos table for the tests that store or poll through chatNuevo.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import aul.irm.triviados.chat.PantallaChat;
import aul.irm.triviados.chat.PantallaChatMulti;
import aul.irm.triviados.chatNuevo.ChatDBAdapter;
import aul.irm.triviados.chatNuevo.ComentarioChat;
import aul.irm.triviados.utils.FicheroChatMulti;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import servidor.AccionesCuentas;
import servidor.AccionesPartidas.Partida;
import servidor.ServidorJuego;

/** The two chats, each opened from the bubble of its game's row on PantallaPrincipal. */
public class ChatTest extends PruebaConServidor {

	/** The chat bubble of the only game on the user's turn, and whether it is lit. */
	private static ImageView burbuja(PantallaPrincipal principal, boolean encendida) {
		ImageView burbuja = (ImageView) PartidasNuevasTest.filas(principal, R.id.lista_datos_te_toca_jugar, 1)
				.getChildAt(0).findViewById(R.id.burbuja_chat);
		// Lit means estilo_bt_chat_on; reading the chat is expected to turn it back to
		// estilo_bt_chat.
		assertEquals(encendida ? R.drawable.estilo_bt_chat_on : R.drawable.estilo_bt_chat,
				shadowOf(burbuja.getDrawable()).getCreatedFromResId());
		return burbuja;
	}

	/** The chat's row i as the screen draws it. */
	private static View fila(FragmentActivity chat, int i) {
		ListView lista = (ListView) chat.findViewById(R.id.lista_chat);
		// Builds row i afresh through the adapter with no recycled view, so its contents can be
		// read whether or not the list has drawn it.
		return lista.getAdapter().getView(i, null, lista);
	}

	private static int lineas(FragmentActivity chat) {
		return ((ListView) chat.findViewById(R.id.lista_chat)).getAdapter().getCount();
	}

	private static void escribir(FragmentActivity chat, String texto) {
		((EditText) chat.findViewById(R.id.texto_chat)).setText(texto);
		chat.findViewById(R.id.enviar).performClick();
	}

	/** The 5 s poll: the clock moves on and the reply is waited for. */
	private void sondeo(FragmentActivity chat, int lineas, String accion) {
		// Counts first, so only a request made after the clock moves can satisfy the wait; e.g.
		// with 1 mostrar_chat so far, it waits for a second one and the given number of lines.
		long antes = cuantas(accion);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PantallaChat.TIEMPO_REFRESCO_CHAT));
		esperar(() -> cuantas(accion) > antes && lineas(chat) == lineas);
	}

	private long cuantas(String accion) {
		return servidor.recibidas.stream().filter(accion::equals).count();
	}

	@Test
	public void twoPlayerChatShowsSendsAndPolls() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		String luis = AccionesCuentas.crear(servidor, "luis", "", "luis@example.org", "0").getString("idUsuario");
		servidor.partidas.empezar(servidor.partidas.crearPartida("1", "es", ana, luis), ana);
		servidor.chat.guardar(luis, ana, "hola");
		PantallaPrincipal principal = PartidasNuevasTest.principal();
		burbuja(principal, true).performClick();
		PantallaChat chat = siguiente(principal, PantallaChat.class);
		esperar(() -> lineas(chat) == 1);
		assertEquals("hola", PartidasNuevasTest.texto(fila(chat, 0), R.id.comment_de_el));

		escribir(chat, "que tal");
		esperar(() -> lineas(chat) == 2);
		// Still one mostrar_chat: the sent line appears without a new fetch.
		assertEquals(1, cuantas("mostrar_chat"));
		assertEquals(View.VISIBLE, fila(chat, 1).findViewById(R.id.wrapper_mio).getVisibility());
		assertEquals("que tal", PartidasNuevasTest.texto(fila(chat, 1), R.id.comment_mio));

		servidor.chat.guardar(luis, ana, "bien");
		sondeo(chat, 3, "mostrar_chat");
		assertEquals("bien", PartidasNuevasTest.texto(fila(chat, 2), R.id.comment_de_el));

		// 101 characters are refused on screen with chat_texto_largo, and guardar_chat stays at
		// the one call made for que tal.
		escribir(chat, String.join("", Collections.nCopies(101, "a")));
		esperar(() -> chat.getSupportFragmentManager().findFragmentByTag("error") != null);
		assertEquals(chat.getString(R.string.chat_texto_largo), ((DialogFragment) chat.getSupportFragmentManager()
				.findFragmentByTag("error")).getArguments().getString("mensaje"));
		assertEquals(1, cuantas("guardar_chat"));

		chat.onBackPressed();
		// Back on PantallaPrincipal, the bubble is no longer lit once the chat was read.
		burbuja(siguiente(chat, PantallaPrincipal.class), false);
	}

	@Test
	public void multiplayerChatShowsNamesAndKeepsTheLastDate() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		String luis = AccionesCuentas.crear(servidor, "luis", "", "luis@example.org", "0").getString("idUsuario");
		String eva = AccionesCuentas.crear(servidor, "eva", "", "eva@example.org", "0").getString("idUsuario");
		Partida partida = servidor.partidas.crearMultijugador("es", Arrays.asList(ana, luis, eva));
		servidor.chat.guardarMulti(partida, luis, "hola");
		PantallaPrincipal principal = PartidasNuevasTest.principal();
		burbuja(principal, true).performClick();
		PantallaChatMulti chat = siguiente(principal, PantallaChatMulti.class);
		esperar(() -> lineas(chat) == 1);
		assertEquals("luis", PartidasNuevasTest.texto(fila(chat, 0), R.id.jugador_de_el));
		assertEquals("hola", PartidasNuevasTest.texto(fila(chat, 0), R.id.comment_de_el));
		// The date stored on the device for this game must match the server's fechaUltimoChat,
		// both on opening and after the poll.
		assertEquals(partida.fechaUltimoChat, FicheroChatMulti.getFechaChat(partida.id, chat));

		escribir(chat, "hola a todos");
		esperar(() -> lineas(chat) == 2);
		// Own lines show the string tu in place of a player's name.
		assertEquals(chat.getString(R.string.tu), PartidasNuevasTest.texto(fila(chat, 1), R.id.jugador_mio));
		servidor.chat.guardarMulti(partida, eva, "buenas");
		sondeo(chat, 3, "mostrar_chat_multi");
		assertEquals("eva", PartidasNuevasTest.texto(fila(chat, 2), R.id.jugador_de_el));
		assertEquals(partida.fechaUltimoChat, FicheroChatMulti.getFechaChat(partida.id, chat));
		assertNull(chat.getSupportFragmentManager().findFragmentByTag("error"));

		chat.onBackPressed();
		burbuja(siguiente(chat, PantallaPrincipal.class), false);
	}

	/** A chat screen opened straight by ana, with luis in the given game. */
	private static <T extends FragmentActivity> ActivityController<T> abrir(Class<T> clase, String ana, String luis, int partida) {
		// Builds and sets up the screen straight from an intent, without PantallaPrincipal;
		// ID_PARTIDA goes as an int.
		return Robolectric.buildActivity(clase, new Intent(app(), clase).putExtra("ID_JUGADOR", ana)
				.putExtra("ID_JUGADOR_2", luis).putExtra("ID_PARTIDA", partida)).setup();
	}

	/** The table of ChatDBAdapter, which TrivialDBAdapter.onCreate does not make on a new install. */
	private static void tablaChat() {
		SQLiteDatabase db = app().openOrCreateDatabase("trivialstar.db", 0, null);
		// Plain CREATE TABLE with no IF NOT EXISTS, so it can run only once per database; each
		// test calls it once.
		db.execSQL("CREATE TABLE chat_entre_dos (idChat INTEGER PRIMARY KEY, usuario INTEGER NOT NULL, amigo INTEGER NOT NULL, "
				+ "mensaje TEXT NOT NULL, esMio INTEGER NOT NULL, fecha TIMESTAMP NOT NULL, borrado INTEGER DEFAULT 0)");
		db.close();
	}

	@Test
	public void everyChatPollsAgainAfterAPause() throws Exception {
		String ana = usuarioGuardado("ana").getString("idUsuario");
		String luis = AccionesCuentas.crear(servidor, "luis", "", "luis@example.org", "0").getString("idUsuario");
		Partida partida = servidor.partidas.crearMultijugador("es", Arrays.asList(ana, luis));
		// The chatNuevo screen's request gets ServidorJuego.correcto() as reply, and its poll
		// below expects no lines.
		servidor.registrar("mostrar_chat_nuevo", p -> ServidorJuego.correcto());
		tablaChat();
		ActivityController<PantallaChat> dos = abrir(PantallaChat.class, ana, luis, 0);
		ActivityController<PantallaChatMulti> multi = abrir(PantallaChatMulti.class, ana, luis, partida.id);
		ActivityController<aul.irm.triviados.chatNuevo.PantallaChat> nuevo =
				abrir(aul.irm.triviados.chatNuevo.PantallaChat.class, ana, luis, 0);
		// Each of the three screens makes its first request on opening, three in all, before the
		// pauses.
		esperar(() -> cuantas("mostrar_chat") + cuantas("mostrar_chat_multi") + cuantas("mostrar_chat_nuevo") == 3);
		esperar(() -> true);
		// Pause and resume must leave each screen polling, shown by a new request of its own
		// action after the clock moves.
		dos.pause().resume();
		multi.pause().resume();
		nuevo.pause().resume();
		servidor.chat.guardar(luis, ana, "hola");
		servidor.chat.guardarMulti(partida, luis, "buenas");
		// sondeo advances the shared main looper, so each call moves all three timers; the count
		// of its own action still has to grow.
		sondeo(dos.get(), 1, "mostrar_chat");
		sondeo(multi.get(), 1, "mostrar_chat_multi");
		sondeo(nuevo.get(), 0, "mostrar_chat_nuevo");
	}

	@Test
	public void storedChatHidesDeletedLinesKeepsDatesAndOutlivesAFailedPoll() throws Exception {
		tablaChat();
		ChatDBAdapter<ComentarioChat> db = new ChatDBAdapter<ComentarioChat>(app());
		db.open();
		// Rows 1 and 3 go from user 10 to 20 and are marked esMio, row 2 goes the other way; each
		// date is the base plus the id in milliseconds.
		for (int id = 1; id <= 3; id++) {
			ComentarioChat c = new ComentarioChat();
			c.setIdChat(String.valueOf(id));
			c.setIdUsuario(id == 2 ? "20" : "10");
			c.setIdAmigo(id == 2 ? "10" : "20");
			c.setTexto("t" + id);
			c.setEsMio(id == 2 ? 0 : 1);
			c.setFecha(new Date(1700000000000L + id));
			db.insertar(c);
		}
		// Row 3 is deleted, so obtenerGrupo returns rows 1 and 2, the one with the later date,
		// base plus 2, first.
		db.borrar("3");
		List<ComentarioChat> lista = db.obtenerGrupo(1, "10", "20");
		db.close();
		assertEquals(2, lista.size());
		assertEquals(new Date(1700000000002L), lista.get(0).getFecha());

		// With the server stopped, the chatNuevo screen still shows the two stored lines, and
		// accepting its error dialog keeps them.
		servidor.parar();
		aul.irm.triviados.chatNuevo.PantallaChat chat = abrir(aul.irm.triviados.chatNuevo.PantallaChat.class, "10", "20", 0).get();
		assertEquals(2, lineas(chat));
		PartidasNuevasTest.pulsarDialogo(chat, "error", R.id.bt_aceptar);
		assertEquals(2, lineas(chat));
	}
}
