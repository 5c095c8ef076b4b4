package aul.irm.triviados.fb;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/**
 * Base of the screens that use Facebook: login, the friends list, invitations and posts. The
 * results go to the OnFacebookRequest that the screen sets.
 */
public class PantallaGenericaFacebook extends FragmentActivity {

	/**
	 * The app's user; read from the users table by obtenerUsuarioDeBDPropia, or made by a login.
	 */
	protected Usuario mUsuario;

	/**
	 * True when the login is asked for by a screen that already has its user (to link Facebook, to
	 * post or to list friends); false when the login is the way into the app.
	 */
	protected boolean hacerLogin;

	/**
	 * The Facebook id of the last login, also kept in the preferences of this class under "idFB".
	 */
	protected String idFB;

	private OnFacebookRequest onFacebookRequest;

	public void setOnFacebookRequest(OnFacebookRequest onFacebookRequest) {
		this.onFacebookRequest = onFacebookRequest;
	}

	public void loginFB() {
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				// Any state that is not open reports a failed login, whatever the exception holds.
				if (!session.isOpened()) {
					if (onFacebookRequest != null) {
						onFacebookRequest.onFailLogin();
					}
					return;
				}
				GraphUser user = session.getUser();
				idFB = user.getId();
				// The id is saved before the branch, so both kinds of login keep it; commit writes
				// it before the callback goes on.
				getSharedPreferences(PantallaGenericaFacebook.class.getSimpleName(), Context.MODE_PRIVATE)
						.edit().putString("idFB", idFB).commit();
				// The flag is cleared here, so it covers one login only; the next opened session
				// enters the app through entrarConFacebook.
				if (hacerLogin) {
					hacerLogin = false;
					if (onFacebookRequest != null) {
						onFacebookRequest.onSuccessLogin();
					}
				} else {
					entrarConFacebook(user);
				}
			}
		});
	}

	/**
	 * The Facebook identity becomes the app's user on the server and in the users table.
	 */
	private void entrarConFacebook(GraphUser user) {
		try {
			// Only the Facebook id and name are sent; the full user comes back in the server's
			// answer.
			Usuario usuario = new Usuario(this);
			usuario.setIdFB(user.getId());
			usuario.setNombreFB(user.getName());
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					if (!result.isCorrecto()) {
						if (onFacebookRequest != null) {
							onFacebookRequest.onFailLogin();
						}
						return;
					}
					// The server's user replaces mUsuario and is stored, so
					// obtenerUsuarioDeBDPropia finds it on later starts.
					mUsuario = (Usuario) result.getBean();
					UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(PantallaGenericaFacebook.this);
					db.open();
					db.insertar(mUsuario);
					db.close();
					if (onFacebookRequest != null) {
						onFacebookRequest.onSuccessLogin();
					}
				}
			});
			hPeticion.hacerPeticionServidor("login_fb", usuario, this);
		} catch (Exception e) {
			if (onFacebookRequest != null) {
				onFacebookRequest.onFailLogin();
			}
		}
	}

	/**
	 * The friends arrive once the current call has returned, as the service's answer would, so a
	 * listener set right after the call still receives them.
	 */
	public void amigosFB() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onFacebookRequest != null) {
					// The friends are read from the session active when the post runs, not when
					// amigosFB was called.
					onFacebookRequest.onListaAmigos(Session.getActiveSession().getFriends());
				}
			}
		});
	}

	/**
	 * Invites friends: the message goes out through the apps of the system.
	 */
	public void sendRequestDialog(String mensaje) {
		compartir(mensaje);
	}

	/**
	 * Posts on the user's wall: the description goes out through the apps of the system.
	 */
	public void publishFeedDialog(String caption, String description, String picture) {
		compartir(description);
	}

	private void compartir(String texto) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, texto);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	/**
	 * Reads the first row of the users table into mUsuario; with no row mUsuario stays as it was.
	 */
	public void obtenerUsuarioDeBDPropia() {
		UsuariosDBAdapter<Usuario> db = new UsuariosDBAdapter<Usuario>(this);
		db.open();
		Cursor cursor = db.fetchAll();
		if (cursor.moveToFirst()) {
			mUsuario = new Usuario(this);
			mUsuario.setIdUsuario(cursor.getString(cursor.getColumnIndexOrThrow(UsuariosDBAdapter.KEY_ID)));
			mUsuario.setNombre(cursor.getString(cursor.getColumnIndexOrThrow(UsuariosDBAdapter.KEY_USUARIO)));
			mUsuario.setMail(cursor.getString(cursor.getColumnIndexOrThrow(UsuariosDBAdapter.KEY_MAIL)));
			mUsuario.setIdFB(cursor.getString(cursor.getColumnIndexOrThrow(UsuariosDBAdapter.KEY_ID_FB)));
			mUsuario.setInvitado(cursor.getString(cursor.getColumnIndexOrThrow(UsuariosDBAdapter.KEY_INVITADO)));
		}
		// The cursor is closed whether or not a row was found.
		cursor.close();
		db.close();
	}
}
