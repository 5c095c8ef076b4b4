package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.db.UsuariosDBAdapter;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.AccionesCuentas;
import servidor.ServidorJuego;

/** Runs the app's screens against the game server's stand-in, started for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServidor {

	protected ServidorJuego servidor;

	@Before
	public void arrancarServidor() throws Exception {
		// A new server for each test, so no users, games or handlers carry over between tests.
		servidor = ServidorJuego.arrancar(0);
	}

	@After
	public void pararServidor() {
		servidor.parar();
	}

	/** Runs the main looper, with the server's replies, until the condition holds. */
	protected static void esperar(BooleanSupplier condicion) {
		// Gives up after 30 s.
		long fin = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < fin) {
			// The looper is run before the first check, so esperar(() -> true) is a single pass
			// that runs posted work.
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean()) {
				return;
			}
			try {
				// The short sleep leaves time for replies coming back on other threads.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("the condition did not hold in time");
	}

	/** Waits until the server has received the action, then lets its reply through. */
	protected void esperarAccion(String accion) {
		// The action counts as received before its reply is back. The extra pass, sleep and idle
		// let the reply reach the screen.
		esperar(() -> servidor.recibidas.contains(accion));
		esperar(() -> true);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user that signed up on the server, also stored on this device as the logged-in user. */
	protected JSONObject usuarioGuardado(String nombre) throws Exception {
		// The returned object is the server's record of the user. Changes the app makes later,
		// such as idCloud, show in it.
		JSONObject usuario = AccionesCuentas.crear(servidor, nombre, "", nombre + "@example.org", "0");
		Usuario local = new Usuario();
		local.setIdUsuario(usuario.getString("idUsuario"));
		local.setNombre(nombre);
		local.setMail(usuario.getString("mail"));
		local.setInvitado("0");
		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(RuntimeEnvironment.getApplication());
		db.open();
		db.insertar(local);
		db.close();
		return usuario;
	}

	/** The screen that the activity started next, created and resumed. */
	protected static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		// Reading the intent removes it, so each started screen can be taken only once.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		// Built from the same intent, so its extras reach the new screen.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
