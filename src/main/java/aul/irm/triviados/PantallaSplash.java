package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.gcm.DatosGCM;
import aul.irm.triviados.c2dm.FuncionesGCM;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.login.PantallaInicial;

/**
 * Launcher: with no stored user it opens PantallaInicial; with one it opens the screen that a
 * notification names in PANTALLA_NOTIFICACION, or PantallaPrincipal.
 */
public class PantallaSplash extends FragmentActivity {

	/**
	 * Registration id handed in by the Amazon push service, kept until the next start.
	 */
	private static String idADM;

	/**
	 * The id is kept in a static field, so it lasts only while the process lives. onCreate picks
	 * it up on the next start.
	 */
	public static void guardarIdADM(String idRegistro) {
		idADM = idRegistro;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is copied to "idcloud" on every start until the server has been sent it.
		if (idADM != null) {
			getSharedPreferences("triviados", Context.MODE_PRIVATE).edit().putString("idcloud", idADM).commit();
		}

		String idUsuario = null;
		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(this);
		db.open();
		Cursor usuarios = db.fetchAll();
		// Only the first stored user is used.
		if (usuarios.moveToFirst()) {
			idUsuario = usuarios.getString(usuarios.getColumnIndexOrThrow("_id"));
		}
		usuarios.close();
		db.close();

		Intent i;
		if (idUsuario == null) {
			i = new Intent(this, PantallaInicial.class);
		} else {
			Bundle extras = getIntent().getExtras();
			// There are no extras when the app is opened from the launcher, so it goes to
			// PantallaPrincipal.
			String pantalla = extras == null ? null : extras.getString(MyFirebaseMessagingService.PARAM_PANTALLA_NOTIFICACION);
			if ("TABLERO".equals(pantalla)) {
				i = new Intent(this, PantallaTablero.class);
			} else if ("TRES_EN_RAYA".equals(pantalla)) {
				i = new Intent(this, PantallaTresRaya.class);
			} else if ("DUELO".equals(pantalla)) {
				i = new Intent(this, PantallaDueloPreg.class);
			} else if ("TORNEO".equals(pantalla)) {
				i = new Intent(this, PantallaRankingTorneo.class);
			} else {
				i = new Intent(this, PantallaPrincipal.class);
			}
			// All notification extras are forwarded, so the target screen gets ID_PARTIDA and the
			// rest.
			if (extras != null) {
				i.putExtras(extras);
			}
			// This is put after putExtras, so it overrides any ID_JUGADOR that came in the extras.
			i.putExtra(MyFirebaseMessagingService.PARAM_ID_JUGADOR, idUsuario);
			// MyFirebaseMessagingService sends the push id for the user kept here.
			getSharedPreferences("triviados", Context.MODE_PRIVATE).edit().putString("user", idUsuario).commit();
			if (idADM != null) {
				// The Amazon id goes to the server once, as GCMIntentService.onRegistered sends GCM's.
				DatosGCM datosGCM = new DatosGCM(this);
				datosGCM.setIdUsuario(idUsuario);
				datosGCM.setIdDevice(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				FuncionesGCM.setDatosGCM(datosGCM);
				try {
					FuncionesGCM.mandarIdServidor(this, idADM);
					// The id is cleared only when sending did not throw. Otherwise it is sent
					// again on the next start.
					idADM = null;
				} catch (Exception e) {
				}
			}
		}
		// The splash finishes so it does not stay in the back stack.
		startActivity(i);
		finish();
	}
}
