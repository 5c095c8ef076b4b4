/*
 * Robolectric tests of the settings menu and the screens it opens, run against the test server of
 * PruebaConServidor. Most tests start with menu(), which stores a user in the field usuario and
 * reaches PantallaMenuPrincipal from PantallaPrincipal; abrir then clicks an entry to reach a
 * settings screen. A test fills fields, clicks, and checks up to three places: the dialog tagged
 * error through aviso, the user's JSON record in usuario, and the local users table through fila.
 * gcm() hands queued service intents to one GCMIntentService per test, one intent per call.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.login.PantallaInicial;
import aul.irm.triviados.login.PantallaLogin;
import aul.irm.triviados.utils.CypherClave;
import aul.irm.triviados.utils.FicheroMultijugador;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.android.gcm.GCMRegistrar;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The menu, the user's and the game's settings, logout and the tutorials. */
public class AjustesTest extends PruebaConServidor {

	/**
	 * Set by menu(); tests put pass or invitado into it before acting and afterwards read pass,
	 * mail, nombre, invitado and idCloud from it, as the server side is expected to have written
	 * them.
	 */
	private JSONObject usuario;
	private GCMIntentService gcm;

	@After
	public void sinFacebook() {
		// The signed-in Facebook user is static Session state, so it is cleared after each test so
		// the next one does not start with it.
		Session.setSignedInUser(null);
	}

	/** The menu, reached through PantallaPrincipal's options button by a user who saw the tutorial. */
	private PantallaMenuPrincipal menu(String nombre) throws Exception {
		usuario = usuarioGuardado(nombre);
		// Without this preference PantallaPrincipal opens PantallaTutorial instead, which
		// tutorialPagesInTurnAndIsNotShownAgain relies on.
		app().getSharedPreferences("triviados", 0).edit().putInt("colores_interfaz", 1).commit();
		PantallaPrincipal principal = Robolectric.buildActivity(PantallaPrincipal.class).setup().get();
		esperarAccion("datos_principal");
		principal.findViewById(R.id.btn_opciones).performClick();
		return siguiente(principal, PantallaMenuPrincipal.class);
	}

	private static <T extends Activity> T abrir(Activity menu, int entrada, Class<T> clase) {
		// Clicks the entry on the given screen and returns the screen of class T that the click
		// started, as siguiente gives it.
		menu.findViewById(entrada).performClick();
		return siguiente(menu, clase);
	}

	/** Hands the next intent sent to GCMIntentService to it, as the system would. */
	private void gcm() {
		if (gcm == null) {
			gcm = Robolectric.buildService(GCMIntentService.class).create().get();
		}
		// getNextStartedService takes one queued service intent off the application's list and
		// onHandleIntent runs it on the test thread, so each call handles one intent.
		gcm.onHandleIntent(shadowOf((Application) app()).getNextStartedService());
	}

	private static String aviso(FragmentActivity a) {
		// Running the main looper first lets a pending dialog fragment transaction commit; with no
		// fragment tagged error, getArguments on null throws NullPointerException.
		shadowOf(Looper.getMainLooper()).idle();
		return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("error")).getArguments().getString("mensaje");
	}

	private static void escribir(Activity a, int campo, String texto) {
		((EditText) a.findViewById(campo)).setText(texto);
	}

	private static String hex(String clave) throws Exception {
		// The hex form a password has on the server record: CypherClave output through bytesToHex,
		// so equal texts give equal strings to compare.
		return CypherClave.bytesToHex(new CypherClave().encrypt(clave));
	}

	private static String fila(String columna) {
		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(app());
		db.open();
		// Reads the first row only; an empty table makes getString fail, and an unknown column
		// makes getColumnIndexOrThrow throw IllegalArgumentException.
		Cursor c = db.fetchAll();
		c.moveToFirst();
		String valor = c.getString(c.getColumnIndexOrThrow(columna));
		db.close();
		return valor;
	}

	private static int imagen(Activity a, int check) {
		// Robolectric records the resource id a drawable was made from; tests compare it with
		// bt_check_on or bt_check_off to read a check's state.
		return shadowOf(((ImageView) a.findViewById(check)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void menuEntriesOpenTheirScreens() throws Exception {
		PantallaMenuPrincipal menu = menu("ana");
		int[] entradas = {R.id.pant_menu_prin_usuario, R.id.pant_menu_prin_juego, R.id.pant_menu_prin_partidas_term,
				R.id.pant_menu_prin_estadisticas, R.id.pant_menu_prin_ranking, R.id.pant_menu_prin_ayuda};
		Class<?>[] pantallas = {PantallaPrefUsu.class, PantallaPrefJuego.class, PantallaPartidasTerminadas.class,
				PantallaEstadisSeleccionar.class, PantallaRanking.class, PantallaTutorial.class};
		for (int i = 0; i < entradas.length; i++) {
			menu.findViewById(entradas[i]).performClick();
			// getNextStartedActivity consumes the intent it returns, so each pass of the loop sees
			// only the screen started by its own click.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(pantallas[i].getName(), intent.getComponent().getClassName());
			// Only the first five entries pass the player's id: at i = 5, the entry opening
			// PantallaTutorial, ID_JUGADOR is expected to be null.
			assertEquals(i < 5 ? usuario.getString("idUsuario") : null, intent.getStringExtra("ID_JUGADOR"));
		}
	}

	@Test
	public void shareLogsInToFacebookAndSharesTheInvitation() throws Exception {
		Session.setSignedInUser(new GraphUser("fb7", "Ana F"));
		PantallaMenuPrincipal menu = menu("ana");
		menu.findViewById(R.id.share_fb).performClick();
		esperar(() -> Session.getActiveSession().isOpened());
		Intent envio = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals(menu.getString(R.string.caption_fb_invitar), envio.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitLogsOutEverywhere() throws Exception {
		PantallaMenuPrincipal menu = menu("ana");
		gcm();
		esperarAccion("id_cloud");
		// The server must then hold the same registration id as GCMRegistrar keeps on the device.
		assertEquals(GCMRegistrar.getRegistrationId(app()), usuario.getString("idCloud"));
		// An open Facebook session and a MULTIJ file are two more things the exit button is
		// expected to undo.
		Session.setSignedInUser(new GraphUser("fb7", "Ana F"));
		Session.openActiveSession(menu, false, null);
		FicheroMultijugador.insertar("9", "luis", menu);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Arrays.asList(menu.fileList()).contains("MULTIJ"));

		// The exit click must remove idCloud through eliminar_id_cloud, delete MULTIJ, close the
		// session and open PantallaLogin.
		menu.findViewById(R.id.pant_menu_prin_salir).performClick();
		esperarAccion("eliminar_id_cloud");
		assertFalse(usuario.has("idCloud"));
		assertFalse(Arrays.asList(menu.fileList()).contains("MULTIJ"));
		assertTrue(Session.getActiveSession().isClosed());
		siguiente(menu, PantallaLogin.class);
		// A fresh launch then goes to PantallaInicial, the screen shown when no user is stored
		// locally.
		PantallaSplash splash = Robolectric.buildActivity(PantallaSplash.class).setup().get();
		assertEquals(PantallaInicial.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordChangeChecksBothNewOnesAndTheOldOne() throws Exception {
		PantallaPrefUsu pref = abrir(menu("ana"), R.id.pant_menu_prin_usuario, PantallaPrefUsu.class);
		usuario.put("pass", hex("vieja"));
		// Attempts in order: new passwords differ; they match but have two characters; the old one
		// is wrong; all valid. Each row expects the message at the same index in avisos.
		String[][] intentos = {{"vieja", "nueva1", "nueva2"}, {"vieja", "ab", "ab"}, {"otra", "nueva1", "nueva1"},
				{"vieja", "nueva1", "nueva1"}};
		int[] avisos = {R.string.pass_distintas, R.string.cambiar_pass_demasiado_corta, R.string.error_clave_actual,
				R.string.actualizacion_pass_correcta};
		for (int i = 0; i < intentos.length; i++) {
			escribir(pref, R.id.editClaveAnterior, intentos[i][0]);
			escribir(pref, R.id.editPass, intentos[i][1]);
			escribir(pref, R.id.editPass2, intentos[i][2]);
			pref.findViewById(R.id.bt_aceptar_clave).performClick();
			String esperado = pref.getString(avisos[i]);
			// All four messages differ, so waiting for the expected text tells this attempt's
			// dialog apart from the one left by the previous attempt.
			esperar(() -> esperado.equals(aviso(pref)));
		}
		assertEquals(hex("nueva1"), usuario.getString("pass"));
	}

	@Test
	public void mailChangeIsKeptOnServerAndDevice() throws Exception {
		PantallaPrefUsu pref = abrir(menu("ana"), R.id.pant_menu_prin_usuario, PantallaPrefUsu.class);
		usuario.put("pass", hex("clave1"));
		escribir(pref, R.id.editMail, "nuevo@Correo.example.org");
		escribir(pref, R.id.editClaveMail, "clave1");
		pref.findViewById(R.id.bt_aceptar_correo).performClick();
		esperarAccion("modificar_mail");
		assertEquals(pref.getString(R.string.actualizacion_clave_correcta), aviso(pref));
		assertEquals("nuevo@Correo.example.org", usuario.getString("mail"));
		assertEquals("nuevo@Correo.example.org", fila("mail"));
	}

	@Test
	public void guestNameChangeSetsPasswordAndEndsTheGuest() throws Exception {
		PantallaMenuPrincipal menu = menu("invitado7");
		Usuario local = new Usuario();
		// JSONObject.put returns the same object, so this marks the server record as a guest and
		// reads its idUsuario in one call.
		local.setIdUsuario(usuario.put("invitado", "1").getString("idUsuario"));
		local.setNombre("invitado7");
		local.setInvitado("1");
		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(app());
		db.open();
		db.actualizar(local);
		db.close();
		PantallaPrefUsu pref = abrir(menu, R.id.pant_menu_prin_usuario, PantallaPrefUsu.class);

		escribir(pref, R.id.editNombreUsuario, "pepe");
		escribir(pref, R.id.editPassInvitado, "clave1");
		escribir(pref, R.id.editPass2Invitado, "clave1");
		pref.findViewById(R.id.bt_aceptar_clave_invitado).performClick();
		// After the request the server record must hold pepe, the hex of clave1 and invitado 0,
		// and the local row the new name and flag.
		esperarAccion("modificar_nombreusuario_con_clave");
		assertEquals(pref.getString(R.string.actualizacion_nombre_correcto), aviso(pref));
		assertEquals("pepe", usuario.getString("nombre"));
		assertEquals(hex("clave1"), usuario.getString("pass"));
		assertEquals("0", usuario.getString("invitado"));
		assertEquals("pepe", fila("usuario"));
		assertEquals("0", fila("invitado"));
	}

	@Test
	public void gameSettingsAndToneAreKeptAndShownAgain() throws Exception {
		PantallaPrefJuego pref = abrir(menu("ana"), R.id.pant_menu_prin_juego, PantallaPrefJuego.class);
		int[] checks = {R.id.check_colores, R.id.check_recibir_avisos, R.id.check_aviso_sonido,
				R.id.check_aviso_vibracion, R.id.check_aviso_luminoso, R.id.check_aviso_agrupar,
				R.id.check_aviso_seguir_jug, R.id.check_tablero_dalt, R.id.check_sonido_juego, R.id.check_ocultar_chat};
		// Records each image before every check is clicked once, so each is expected to show the
		// opposite image on the second screen.
		int[] antes = new int[checks.length];
		for (int i = 0; i < checks.length; i++) {
			antes[i] = imagen(pref, checks[i]);
		}
		for (int check : checks) {
			pref.findViewById(check).performClick();
		}
		pref.findViewById(R.id.abrir_elegir_tono).performClick();
		Uri tono = Uri.parse("content://media/internal/audio/media/7");
		// receiveResult hands the screen RESULT_OK with the chosen tone's URI for the picker
		// intent it started.
		shadowOf(pref).receiveResult(shadowOf(pref).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tono));

		PantallaPrefJuego otra = Robolectric.buildActivity(PantallaPrefJuego.class, pref.getIntent()).setup().get();
		for (int i = 0; i < checks.length; i++) {
			// For example, a check that showed bt_check_on must now show bt_check_off; any other
			// image expects bt_check_on.
			assertEquals(antes[i] == R.drawable.bt_check_on ? R.drawable.bt_check_off : R.drawable.bt_check_on,
					imagen(otra, checks[i]));
		}
		otra.findViewById(R.id.abrir_elegir_tono).performClick();
		assertEquals(tono, shadowOf(otra).getNextStartedActivity().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
	}

	@Test
	public void notificationsOffAndOnLeaveTheirOptionsOffUntilChosen() throws Exception {
		PantallaPrefJuego pref = abrir(menu("ana"), R.id.pant_menu_prin_juego, PantallaPrefJuego.class);
		pref.findViewById(R.id.check_recibir_avisos).performClick();
		pref.findViewById(R.id.check_recibir_avisos).performClick();
		// Turning notifications off and on again leaves sonido_notificar at 0; the default of 1
		// makes a missing key fail the check, as the default 0 does below.
		assertEquals(0, app().getSharedPreferences("triviados", 0).getInt("sonido_notificar", 1));
		pref.findViewById(R.id.check_aviso_sonido).performClick();
		assertEquals(R.drawable.bt_check_on, imagen(pref, R.id.check_aviso_sonido));
		assertEquals(1, app().getSharedPreferences("triviados", 0).getInt("sonido_notificar", 0));
	}

	@Test
	public void restoringNotificationsRegistersAgain() throws Exception {
		PantallaMenuPrincipal menu = menu("ana");
		gcm();
		esperarAccion("id_cloud");
		String antes = usuario.getString("idCloud");
		PantallaPrefJuego pref = abrir(menu, R.id.pant_menu_prin_juego, PantallaPrefJuego.class);
		pref.findViewById(R.id.bt_restaurar_noti).performClick();
		// The restore click queues an unregistration, handled here, which removes idCloud from the
		// record through eliminar_id_cloud.
		gcm();
		esperarAccion("eliminar_id_cloud");
		assertFalse(usuario.has("idCloud"));
		// The next queued intent registers again, so the record gets an idCloud that differs from
		// antes and equals GCMRegistrar's current id.
		gcm();
		esperar(() -> usuario.has("idCloud"));
		assertFalse(antes.equals(usuario.getString("idCloud")));
		assertEquals(GCMRegistrar.getRegistrationId(app()), usuario.getString("idCloud"));
		assertEquals(pref.getString(R.string.aviso_restarurar_notifi), aviso(pref));
	}

	@Test
	public void tutorialPagesInTurnAndIsNotShownAgain() throws Exception {
		usuarioGuardado("ana");
		PantallaPrincipal principal = Robolectric.buildActivity(PantallaPrincipal.class).setup().get();
		PantallaTutorial tutorial = siguiente(principal, PantallaTutorial.class);
		View hoja = tutorial.findViewById(R.id.tutorial);
		for (int pagina = 2; pagina <= 3; pagina++) {
			// Each swipe is a down at x 300 and an up at x 100, 200 pixels leftwards; the first
			// leaves the tutorial open and the second finishes it.
			hoja.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
			hoja.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
			assertEquals(pagina == 3, tutorial.isFinishing());
		}
		assertEquals(R.drawable.tutorial_en_2, shadowOf(hoja.getBackground()).getCreatedFromResId());
		esperarAccion("datos_principal");
		Robolectric.buildActivity(PantallaPrincipal.class).setup();
		assertNull(shadowOf(principal).getNextStartedActivity());
	}

	@Test
	public void modeTutorialOpensThatModesGame() {
		Class<?>[] juegos = {PantallaTablero.class, PantallaTresRaya.class, PantallaDueloPreg.class};
		for (int modo = 1; modo <= 3; modo++) {
			// The mode is sent as a String, e.g. "2", expecting juegos[1], PantallaTresRaya;
			// ID_PARTIDA goes as an int so getIntExtra reads 12 rather than its default 0.
			Intent intent = new Intent(app(), PantallaTutorialModosJuego.class).putExtra("PARAM_MODO_TUTORIAL", "" + modo)
					.putExtra("ID_JUGADOR", "7").putExtra("ID_PARTIDA", 12);
			PantallaTutorialModosJuego tutorial = Robolectric.buildActivity(PantallaTutorialModosJuego.class, intent).setup().get();
			tutorial.findViewById(R.id.tutorial).performClick();
			Intent juego = shadowOf(tutorial).getNextStartedActivity();
			assertEquals(juegos[modo - 1].getName(), juego.getComponent().getClassName());
			assertEquals(12, juego.getIntExtra("ID_PARTIDA", 0));
			assertTrue(tutorial.isFinishing());
		}
	}
}
