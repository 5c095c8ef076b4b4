/*
 * Shows the main menu of a signed-in player and routes each menu entry to another screen. onCreate
 * takes the player id from the launching intent and gestionarBotones wires every entry, most of
 * which pass that id on as "ID_JUGADOR". Logging out removes that player's local traces and
 * returns to login. Back navigation always restarts PantallaPrincipal. The Facebook share entry
 * uses the session machinery inherited from PantallaGenericaFacebook. It registers a callback
 * first, then either opens the feed dialog directly or starts a login whose handlers open the same
 * dialog.
 */
package aul.irm.triviados;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.c2dm.FuncionesGCM;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.fb.OnFacebookRequest;
import aul.irm.triviados.fb.PantallaGenericaFacebook;
import aul.irm.triviados.login.PantallaLogin;
import aul.irm.triviados.utils.FicheroMultijugador;
import aul.irm.triviados.utils.Utilidades;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

public class PantallaMenuPrincipal extends PantallaGenericaFacebook {
	/**
	 * Player id read once in onCreate and shared by every click handler; the logout handler treats
	 * null or "" as no signed-in player.
	 */
	private String idUsuario;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pantalla_menu_principal);

		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras; if getExtras returns null this line throws
		// before any button is wired.
		idUsuario = b.getString("ID_JUGADOR");

		gestionarBotones();
	}

	private void gestionarBotones() {
		// VOLVER
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through the overridden onBackPressed, so this button also finishes the
				// menu and opens PantallaPrincipal.
				onBackPressed();
			}
		});

		// USUARIO
		LinearLayout btnUsuario = (LinearLayout) findViewById(R.id.pant_menu_prin_usuario);
		btnUsuario.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaMenuPrincipal.this,
						PantallaPrefUsu.class);
				i.putExtra("ID_JUGADOR", idUsuario);
				startActivity(i);
			}
		});

		// JUEGO
		LinearLayout btnJuego = (LinearLayout) findViewById(R.id.pant_menu_prin_juego);
		btnJuego.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaMenuPrincipal.this,
						PantallaPrefJuego.class);
				i.putExtra("ID_JUGADOR", idUsuario);
				startActivity(i);
			}
		});

		// PARTIDAS TERMINADAS
		LinearLayout btnPartidasTerm = (LinearLayout) findViewById(R.id.pant_menu_prin_partidas_term);
		btnPartidasTerm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaMenuPrincipal.this,
						PantallaPartidasTerminadas.class);
				i.putExtra("ID_JUGADOR", idUsuario);
				startActivity(i);
			}
		});

		// ESTADISTICAS
		LinearLayout btnEstadis = (LinearLayout) findViewById(R.id.pant_menu_prin_estadisticas);
		btnEstadis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaMenuPrincipal.this,
						PantallaEstadisSeleccionar.class);
				i.putExtra("ID_JUGADOR", idUsuario);
				// Tells the statistics screen which screen it was opened from.
				i.putExtra("PANTALLA_ESTADIS_VOLVER",
						"PANTALLA_MENU");
				startActivity(i);
			}
		});

		// RANKING
		LinearLayout btnRanking = (LinearLayout) findViewById(R.id.pant_menu_prin_ranking);
		btnRanking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaMenuPrincipal.this,
						PantallaRanking.class);
				i.putExtra("ID_JUGADOR", idUsuario);
				i.putExtra("mostrarAnuncio", true);
				startActivity(i);
			}
		});

		// tutorial
		LinearLayout btnAyuda = (LinearLayout) findViewById(R.id.pant_menu_prin_ayuda);
		btnAyuda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PantallaMenuPrincipal.this,
						PantallaTutorial.class);
				// The tutorial is the only internal screen here opened without the player id.
				startActivity(intent);
			}
		});

		// mas juegos
		LinearLayout btnMasJuegos = (LinearLayout) findViewById(R.id.pant_menu_prin_mas_juegos);
		btnMasJuegos
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent i = new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://www.developer.example"));
						startActivity(i);
					}
				});

		LinearLayout share_fb = (LinearLayout) findViewById(R.id.share_fb);
		share_fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publicarFacebook();

			}
		});

		// SALIR
		LinearLayout btnSalir = (LinearLayout) findViewById(R.id.pant_menu_prin_salir);
		btnSalir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no id the button does nothing at all, so the menu stays open.
				if ((idUsuario != null) && (!idUsuario.equals(""))) {
					FuncionesGCM.desregistrarGCM(PantallaMenuPrincipal.this,
							idUsuario);

					// Eliminamos la ficha del usuario de la base de datos de
					// cache
					UsuariosDBAdapter<Usuario> mDbHelper = new UsuariosDBAdapter<Usuario>(
							PantallaMenuPrincipal.this);
					mDbHelper.open();
					// The id must be a decimal integer string; anything else throws
					// NumberFormatException here, before the multiplayer file and Facebook steps
					// run.
					mDbHelper.eliminar(Integer.parseInt(idUsuario));
					mDbHelper.close();

					// Guardamos que no hay ningún multiplayer.
					try {
						// Any failure while deleting the multiplayer file is swallowed so the
						// Facebook logout and return to login still happen.
						FicheroMultijugador
								.eliminar(PantallaMenuPrincipal.this);
					} catch (Exception e) {
					}

					// Logout facebook
					Session session = Session.getActiveSession();
					if (session != null && !session.isClosed()) {
						session.closeAndClearTokenInformation();
					}

					// finish() only marks the activity to close; the method keeps running and
					// starts the login screen afterwards.
					finish();
					Intent i = new Intent(PantallaMenuPrincipal.this,
							PantallaLogin.class);
					startActivity(i);
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and PantallaPrincipal is then started
		// explicitly, whatever screen was below in the stack.
		super.onBackPressed();
		Intent i = new Intent(this, PantallaPrincipal.class);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables under the root layout once the activity is gone, then asks the VM
		// for a collection.
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_menu_principal));
		System.gc();
	}
	public void publicarFacebook() {
		Session session = Session.getActiveSession();
		// Registered before any login is started. Both the publish-permission and login-success
		// handlers open the same feed dialog, and the caption string is passed as both text
		// arguments. The friend-list and failed-login handlers are left empty, so a failed login
		// ends silently.
		setOnFacebookRequest(new OnFacebookRequest() {

			public void onPublishPermisions() {
				publishFeedDialog(
						getString(R.string.caption_fb_invitar),
						getString(R.string.caption_fb_invitar),
						"http://www.quizapp.example/img/icon.jpg");
			}

			public void onSuccessLogin() {
				publishFeedDialog(
						getString(R.string.caption_fb_invitar),
						getString(R.string.caption_fb_invitar),
						"http://www.quizapp.example/img/icon.jpg");
			}

			public void onListaAmigos(List<GraphUser> lista) {
			}

			public void onFailLogin() {
			}
		});
		// Must run before mUsuario is read below.
		obtenerUsuarioDeBDPropia();

		if (session.isOpened()) {
			// The session is open but this player has no stored Facebook id, so the flag is set
			// before login is forced.
			if (mUsuario.getIdFB() == null) {
				hacerLogin = true;
				loginFB();
			} else {
				publishFeedDialog(
						getString(R.string.caption_fb_invitar),
						getString(R.string.caption_fb_invitar),
						"http://www.quizapp.example/img/icon.jpg");
			}
		} else {
			try {
				loginFB();
				// Here the flag is set only after loginFB returns; an exception from loginFB skips
				// it and is only printed.
				hacerLogin = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
