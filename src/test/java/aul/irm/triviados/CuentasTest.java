/*
 * Robolectric tests of the account flows, each started from PantallaSplash as a user would:
 * signing up, logging in, guest play, password recovery, Facebook login, and the launcher with a
 * stored user or an expired token. Helpers fill a form and click, then tests check the
 * TrivialAlertDialog text through alerta, the requests the test server saw, and the local users
 * row through usuarioLocal. Forms refused on screen must leave servidor.recibidas empty.
 */
package aul.irm.triviados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.login.PantallaInicial;
import aul.irm.triviados.login.PantallaLogin;
import aul.irm.triviados.login.PantallaNuevoUsuario;
import aul.irm.triviados.login.PantallaRecuperarPass;
import aul.irm.triviados.utils.CypherClave;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import servidor.AccionesCuentas;

/** The account jobs, each from the launcher as a user goes, through the server's stand-in. */
public class CuentasTest extends PruebaConServidor {

	private PantallaInicial inicial() {
		// Starts from the launcher with no stored user, which leads to PantallaInicial.
		return siguiente(Robolectric.buildActivity(PantallaSplash.class).setup().get(), PantallaInicial.class);
	}

	static String alerta(FragmentActivity pantalla) {
		// Returns the message of the first added TrivialAlertDialog, or null when none is added;
		// the text is read from the dialog's own view.
		for (Fragment f : pantalla.getSupportFragmentManager().getFragments()) {
			if (f instanceof TrivialAlertDialog && f.isAdded()) {
				return ((TextView) f.getView().findViewById(R.id.dialogAlertMessage)).getText().toString();
			}
		}
		return null;
	}

	static void aceptarAlerta(FragmentActivity pantalla) {
		for (Fragment f : pantalla.getSupportFragmentManager().getFragments()) {
			// Clicks accept on every added alert dialog, not just the first.
			if (f instanceof TrivialAlertDialog && f.isAdded()) {
				f.getView().findViewById(R.id.bt_aceptar).performClick();
			}
		}
		esperar(() -> true);
	}

	private static void escribir(FragmentActivity pantalla, int id, String texto) {
		((EditText) pantalla.findViewById(id)).setText(texto);
	}

	private static String usuarioLocal() {
		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(app());
		db.open();
		Cursor c = db.fetchAll();
		// Gives name and guest flag joined by a slash, e.g. marta/0 or invitado12/1, or null with
		// an empty table.
		String nombre = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("usuario")) + "/"
				+ c.getString(c.getColumnIndexOrThrow("invitado")) : null;
		c.close();
		db.close();
		return nombre;
	}

	private PantallaNuevoUsuario formulario(String nombre, String clave1, String clave2, String mail) {
		PantallaInicial inicial = inicial();
		inicial.findViewById(R.id.btn_crear).performClick();
		PantallaNuevoUsuario nuevo = siguiente(inicial, PantallaNuevoUsuario.class);
		escribir(nuevo, R.id.editUsuarioNuevo, nombre);
		escribir(nuevo, R.id.editPass, clave1);
		escribir(nuevo, R.id.editPass2, clave2);
		escribir(nuevo, R.id.editMail, mail);
		nuevo.findViewById(R.id.alta_usuario).performClick();
		// Returns right after the click; callers wait for the server request or the next screen
		// themselves.
		esperar(() -> true);
		return nuevo;
	}

	@Test
	public void createAnAccountAndReachTheGamesList() throws Exception {
		PantallaNuevoUsuario nuevo = formulario("marta", "secreta", "secreta", "marta@example.org");
		// The sign-up request expected is crear_usuario_sin_correo even though a mail was given.
		esperarAccion("crear_usuario_sin_correo");
		PantallaPrincipal principal = siguiente(nuevo, PantallaPrincipal.class);
		esperarAccion("datos_principal");
		assertEquals("marta/0", usuarioLocal());
		assertEquals("marta", AccionesCuentas.buscarPorNombre(servidor, "marta").getString("nombre"));
		assertTrue(!principal.isFinishing());
	}

	@Test
	public void theNewAccountFormChecksItsFieldsOnScreen() {
		// Four forms, each with one bad field: a two-letter name, mismatched passwords, a
		// two-letter password, a mail with nothing after the at sign; all refused before any
		// request.
		assertEquals(app().getString(R.string.error_usuario_corto_largo), alerta(formulario("ma", "secreta", "secreta", "")));
		assertEquals(app().getString(R.string.pass_distintas), alerta(formulario("marta", "secreta", "otra", "")));
		assertEquals(app().getString(R.string.cambiar_pass_demasiado_corta), alerta(formulario("marta", "se", "se", "")));
		assertEquals(app().getString(R.string.error_mail), alerta(formulario("marta", "secreta", "secreta", "marta@")));
		assertTrue(servidor.recibidas.isEmpty());
	}

	private PantallaLogin login(String nombre, String clave) throws Exception {
		// Each call creates luis with the CypherClave hex of secreta as stored password, so only
		// secreta logs in.
		AccionesCuentas.crear(servidor, "luis", CypherClave.bytesToHex(new CypherClave().encrypt("secreta")), "l@example.org", "0");
		PantallaInicial inicial = inicial();
		inicial.findViewById(R.id.btn_acceder).performClick();
		PantallaLogin login = siguiente(inicial, PantallaLogin.class);
		escribir(login, R.id.editUsuario, nombre);
		escribir(login, R.id.editPass, clave);
		login.findViewById(R.id.btn_login_entrar).performClick();
		esperar(() -> true);
		return login;
	}

	@Test
	public void logInWithTheRightPassword() throws Exception {
		PantallaLogin login = login("luis", "secreta");
		esperarAccion("login");
		siguiente(login, PantallaPrincipal.class);
		assertEquals("luis/0", usuarioLocal());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndTheButtonWorksAgain() throws Exception {
		PantallaLogin login = login("luis", "mala");
		esperarAccion("login");
		assertEquals(app().getString(R.string.error_login), alerta(login));
		// While the error alert is up the enter button has no listener; accepting the alert puts
		// it back, and no user is stored.
		assertFalse(login.findViewById(R.id.btn_login_entrar).hasOnClickListeners());
		aceptarAlerta(login);
		assertTrue(login.findViewById(R.id.btn_login_entrar).hasOnClickListeners());
		assertNull(usuarioLocal());
	}

	@Test
	public void logInWithTheNameAsItWasSignedUpWithSpacesAround() throws Exception {
		PantallaLogin login = login(" luis ", "secreta");
		// Waits for either outcome, so a refusal shows as a failed assertNull rather than a
		// timeout.
		esperar(() -> login.isFinishing() || alerta(login) != null);
		assertNull(alerta(login));
		siguiente(login, PantallaPrincipal.class);
	}

	@Test
	public void aShortPasswordIsRefusedOnScreen() throws Exception {
		PantallaLogin login = login("luis", "se");
		assertEquals(app().getString(R.string.cambiar_pass_demasiado_corta), alerta(login));
		// Refused before sending: the server saw no request at all.
		assertTrue(servidor.recibidas.isEmpty());
	}

	@Test
	public void playAsAGuest() {
		PantallaInicial inicial = inicial();
		inicial.findViewById(R.id.btn_invitado).performClick();
		esperarAccion("crear_invitado");
		siguiente(inicial, PantallaPrincipal.class);
		// A guest is stored as invitado plus digits, with flag 1.
		assertTrue(usuarioLocal().matches("invitado\\d+/1"));
	}

	private PantallaRecuperarPass recuperar(String mail) throws Exception {
		// Recovery needs no password: luis is created with an empty one and the mail under test.
		AccionesCuentas.crear(servidor, "luis", "", mail, "0");
		PantallaInicial inicial = inicial();
		inicial.findViewById(R.id.btn_recuperar_pass).performClick();
		PantallaRecuperarPass recuperar = siguiente(inicial, PantallaRecuperarPass.class);
		escribir(recuperar, R.id.editUsuarioRecuperar, "luis");
		escribir(recuperar, R.id.editMailRecuperar, mail);
		recuperar.findViewById(R.id.btn_recuperar_pass).performClick();
		esperar(() -> alerta(recuperar) != null);
		return recuperar;
	}

	@Test
	public void recoverThePassword() throws Exception {
		assertEquals(app().getString(R.string.texto_recuperar_pass), alerta(recuperar("l@example.org")));
	}

	@Test
	public void aMailWithASubdomainHyphenDigitOrCapitalIsAccepted() throws Exception {
		assertEquals(app().getString(R.string.texto_recuperar_pass), alerta(recuperar("l@Correo-2.example.org")));
		// The same mail must also pass the sign-up form, and the server keeps its capitals.
		PantallaNuevoUsuario nuevo = formulario("marta", "secreta", "secreta", "marta@Correo-2.example.org");
		esperar(nuevo::isFinishing);
		assertEquals("marta@Correo-2.example.org", AccionesCuentas.buscarPorNombre(servidor, "marta").getString("mail"));
	}

	@Test
	public void logInWithFacebook() throws Exception {
		Session.setSignedInUser(new GraphUser("fb77", "Eva Gil"));
		PantallaInicial inicial = inicial();
		inicial.findViewById(R.id.btn_facebook).performClick();
		esperarAccion("login_fb");
		esperar(inicial::isFinishing);
		siguiente(inicial, PantallaPrincipal.class);
		// The local name is the Facebook display name; the server record keeps the Facebook id and
		// an empty mail.
		assertEquals("Eva Gil/0", usuarioLocal());
		JSONObject enServidor = AccionesCuentas.buscarPorNombre(servidor, "Eva Gil");
		assertEquals("fb77", enServidor.getString("idFB"));
		assertEquals("", enServidor.getString("mail"));
	}

	@Test
	public void anExpiredSessionGoesBackToLoginWithItsMessage() throws Exception {
		usuarioGuardado("ana");
		// The stored token viejo is marked expired on the server, so after datos_principal the
		// user is sent back to PantallaLogin with error_session_caducada and the local user is
		// removed.
		servidor.tokensCaducados.add("viejo");
		app().getSharedPreferences("triviados", 0).edit().putString("token", "viejo").commit();
		PantallaPrincipal principal = siguiente(Robolectric.buildActivity(PantallaSplash.class).setup().get(), PantallaPrincipal.class);
		esperarAccion("datos_principal");
		PantallaLogin login = siguiente(principal, PantallaLogin.class);
		assertEquals(app().getString(R.string.error_session_caducada), alerta(login));
		assertNull(usuarioLocal());
	}

	@Test
	public void withAStoredUserTheLauncherGoesStraightToTheGamesList() throws Exception {
		usuarioGuardado("ana");
		// With a stored user the launcher skips PantallaInicial.
		siguiente(Robolectric.buildActivity(PantallaSplash.class).setup().get(), PantallaPrincipal.class);
	}
}
