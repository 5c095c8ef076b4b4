package aul.irm.triviados;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.juego.DatosListaJugadas;
import aul.irm.triviados.beans.juego.Jugada;
import aul.irm.triviados.beans.juego.Partidas;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.utils.FicheroTiradas;
import aul.irm.triviados.utils.Utilidades;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The core that every job rests on: the bean and JSON rules, the local files and the users table. */
@RunWith(RobolectricTestRunner.class)
public class NucleoTest {

	private FragmentActivity actividad() {
		return Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void beanToJsonSendsOwnAndBaseFieldsButNotTheActivity() throws Exception {
		Usuario usuario = new Usuario(actividad());
		usuario.setIdUsuario("7");
		usuario.setAccion("login");
		usuario.setNombre("ana");
		JSONObject json = new JSONObject(Utilidades.beanToJson(usuario));
		assertEquals("7", json.getString("idUsuario"));
		assertEquals("login", json.getString("accion"));
		assertEquals("ana", json.getString("nombre"));
		assertFalse(json.has("activity"));
	}

	@Test
	public void jsonToBeanFillsListsOfBeansAndIntArraysInBothForms() throws Exception {
		Partidas partidas = new Partidas();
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
		String linea = new BufferedReader(new InputStreamReader(activity.openFileInput("T12"))).readLine();
		assertFalse(linea.contains("30"));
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
		Cursor cursor = db.fetchAll();
		assertTrue(cursor.moveToFirst());
		assertEquals("41", cursor.getString(cursor.getColumnIndexOrThrow("_id")));
		assertEquals("ana", cursor.getString(cursor.getColumnIndexOrThrow("usuario")));
		cursor.close();
		db.close();
	}
}
