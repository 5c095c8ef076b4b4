/*
 * Searches the server for users by a typed name and lets the signed-in player act on a chosen
 * result, with the action set by the "amigo_enemigo" extra stored in tipo. onCreate reads the
 * player id, an optional earlier search text and tipo; gestionarBotones then wires the buttons and
 * reruns a search when text was passed in. buscarUsuarios sends the request with mUsuario as the
 * request object, and its callback ponerUsuariosLista reads the found users from that same
 * mUsuario, builds one row per user and re-arms the search button. A tapped row opens one of three
 * confirm dialogs: start a game ("usuario"), add to the multiplayer list ("buscar_multijugador"),
 * or add a friend or enemy for any other value. onBackPressed uses tipo again to pick the screen
 * to return to.
 */
package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.multiplayer.PantallaNuevaPartidaMultiplayer;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.FicheroMultijugador;
import aul.irm.triviados.utils.Utilidades;

import java.util.ArrayList;
import java.util.List;

public class PantallaBuscarAmigo extends FragmentActivity {

	/**
	 * Created once in onCreate and reused by the search and the friend/enemy request;
	 * pedirConfirmacionNuevaPartida replaces it with a new instance before showing it.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;

	/**
	 * Request object shared by every server call here: it is rebuilt on each search, the found
	 * users are read back from it, and the confirm actions add fields to the instance left by the
	 * latest search.
	 */
	private Usuario mUsuario;

	/**
	 * Holds the incoming search text at first, then the JSON-escaped text of each search; that
	 * escaped value is put into the extras when the statistics screen is opened.
	 */
	private String textoBusqueda;

	private String mIdUsuario; // id del usuario que ha iniciado sesion

	/**
	 * Value of the "amigo_enemigo" extra; it is compared with "usuario", "buscar_multijugador",
	 * "enemigo" and "amigo" to choose the server action, the row buttons, the row click and the
	 * back target.
	 */
	private String tipo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pantalla_buscar_amigos);

		Bundle extras = getIntent().getExtras();

		// The search text extra is optional; gestionarBotones only starts an automatic search when
		// it is non-blank.
		mIdUsuario = extras.getString("ID_JUGADOR");
		textoBusqueda = extras.getString("PANTALLA_BUSCAR_USU_VALOR");

		tipo = extras.getString("amigo_enemigo");

		mTrivialProgressDialog = TrivialProgressDialog
				.newInstance(getString(R.string.buscando___));

		gestionarBotones();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden each time the screen returns to the front, including
		// after an automatic search.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Metodo para gestionar que hacer en cada caso al pulsar cierto boton
	 */
	private void gestionarBotones() {

		// al pulsar el boton de volver
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// al pulsar el boton de buscar
		ImageView btnBuscar = (ImageView) findViewById(R.id.bt_buscar_usu);
		hacerBotonOnClick(btnBuscar, tipo);

		// Non-blank incoming text is shown in the box and searched at once, without the accent
		// replacement and the 3-character check applied to clicks.
		if (textoBusqueda != null && !textoBusqueda.trim().equals("")) {
			EditText editText = (EditText) findViewById(R.id.editBuscarUsu);
			editText.setText(textoBusqueda);
			buscarUsuarios(editText, textoBusqueda);

		}
	}

	/**
	 * Installs a one-shot listener: the first click removes it, so the button stays inert until
	 * this method runs again after a too-short text, a failed start, or the rows are rebuilt in
	 * ponerUsuariosLista.
	 */
	private void hacerBotonOnClick(ImageView btnBuscar, final String tipo) {
		// al pulsar el boton de buscar
		btnBuscar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Disarms the button so a second tap cannot send a parallel request while this one
				// runs.
				v.setOnClickListener(null);

				EditText editText = (EditText) findViewById(R.id.editBuscarUsu);
				String texto = editText.getText().toString();
				// Accents are replaced before the length check, so the length is measured on the
				// converted text.
				texto = Utilidades.reemplazarAcentos(texto);
				// comprobar si el formato es valido
				if (texto.length() < 3) {
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(2,
							getString(R.string.tiene_poner_nom_mas_largo)).show(
							fm, "error");
					ImageView btnBuscar = (ImageView) findViewById(R.id.bt_buscar_usu);
					hacerBotonOnClick(btnBuscar, tipo);
				} else
					buscarUsuarios(editText, texto);
			}
		});

	}

	/**
	 * Shows the progress dialog, puts the player id and the escaped name into a new mUsuario, and
	 * sends the search. The response listener ignores the result object and builds the list from
	 * mUsuario; that step also closes the dialog and re-arms the button.
	 */
	private void buscarUsuarios(EditText editText, String texto) {
		try {
			// mostrar la ventana de progreso
			FragmentManager fm = getSupportFragmentManager();
			mTrivialProgressDialog.show(fm, getString(R.string.buscando));

			mUsuario = new Usuario();
			mUsuario.setIdUsuario(mIdUsuario);
			// The escaped text is kept in textoBusqueda as well, for the statistics screen extras.
			textoBusqueda = Utilidades.escaparDatoJSON(texto);
			mUsuario.setNombre(textoBusqueda);
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion
					.setListener(new OnRespuestaServidorListener() {
						@Override
						public void onRepuestaServidor(RespuestaServidor result) {

							// Reads the tipo field when the response arrives, not a copy taken
							// when the request was sent.
							ponerUsuariosLista(tipo);
						}
					});

			// realizar la busqueda de usuarios en el servidor
			if ("enemigo".equals(tipo)) {
				hPeticion.hacerPeticionServidor("buscar_posibles_enemigos",
						mUsuario, this);
			}else{
				hPeticion.hacerPeticionServidor("buscar_posibles_amigos",
						mUsuario, this);
			}

		} catch (Exception e) {

			// If the request cannot be started, the error is shown here and the search button is
			// re-armed.
			mTrivialProgressDialog.dismissAllowingStateLoss();
			hacerBotonOnClick((ImageView) findViewById(R.id.bt_buscar_usu), tipo);

			FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1,
					e.getMessage()).show(fm, getString(R.string.error));

		}

	}

	/**
	 * Rebuilds the result list from scratch: old rows are removed, one row is inflated per found
	 * user, then the progress dialog is closed with dismissAllowingStateLoss and the search button
	 * is re-armed. A null list still clears the old rows and adds none.
	 */
	private void ponerUsuariosLista(final String tipo) {
		List<Usuario> listaNombresIds = mUsuario.getListaUsuariosEncontrados();

		LinearLayout item = (LinearLayout) findViewById(R.id.lista_usuarios);

		if (item != null) {
			// Without this, rows from an earlier search would stay above the new ones.
			item.removeAllViews();
		}

		if(listaNombresIds != null){
			for (final Usuario usu : listaNombresIds) { 
	
				// Creamos los views
				View vi = getLayoutInflater().inflate(R.layout.seccion_nombre,
						item, false);
	
				// The user id stored as the tag is read back by the row click handler through
				// getTag.
				vi.setTag(usu.getIdUsuario());
	
				TextView usuario = (TextView) vi.findViewById(R.id.usuario);
				usuario.setText(usu.getNombre());
	
				vi.setOnClickListener(new OnClickListener() {
					// For "usuario" the row starts a game with that id, for "buscar_multijugador"
					// it adds the whole Usuario locally, and for anything else it adds a friend or
					// enemy.
					public void onClick(View v) {
						// si la pantalla anterior es la de nueva partida
						if ("usuario".equals(tipo))
							pedirConfirmacionNuevaPartida(String.valueOf(v.getTag()));
						else if("buscar_multijugador".equals(tipo))
							pedirConfirmacionAniadirMultijugador(usu);
						else
							pedirConfirmacionAniadirAmigoEnemigo(String
									.valueOf(v.getTag()), tipo);
					}
				});
	
				// Borrar
				ImageView btnBorrarUsu = (ImageView) vi
						.findViewById(R.id.borrar_usuario);
	
				// ocultar boton de borrar
				btnBorrarUsu.setVisibility(View.GONE);
	
				// ocultar boton de chat
				ImageView btn_chat = (ImageView) vi.findViewById(R.id.bt_chat);
				// Like the delete button above, chat is hidden, so result rows only offer
				// selection and, for non-enemy searches, statistics.
				btn_chat.setVisibility(View.GONE);
	
				// Enemy searches get no statistics button; for other types it is wired to
				// PantallaEstadis with this user's id as its tag.
				if ("enemigo".equals(tipo)) {
					// ocultar el boton de estadis
					ImageView btnEstadis = (ImageView) vi
							.findViewById(R.id.bt_estadis);
					btnEstadis.setVisibility(View.GONE);
				}else{
					ImageView btnEstadis = (ImageView) vi
							.findViewById(R.id.bt_estadis);
					// poner el tag
					btnEstadis.setTag(usu.getIdUsuario());
	
					btnEstadis.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The extras carry the same keys onCreate here reads (ID_JUGADOR,
							// amigo_enemigo, PANTALLA_BUSCAR_USU_VALOR), plus the other player's
							// id as ID_JUGADOR_2.
							Intent i = new Intent(PantallaBuscarAmigo.this,
									PantallaEstadis.class);
							i.putExtra("PANTALLA_ESTADIS_VOLVER",
									"PANTALLA_BUSCAR_USU");
							i.putExtra("amigo_enemigo", tipo);
							i.putExtra("PANTALLA_BUSCAR_USU_VALOR", textoBusqueda);
							i.putExtra("ID_JUGADOR", mIdUsuario);
							i.putExtra("ID_JUGADOR_2", String.valueOf(v.getTag()));
	
							startActivity(i);
						}
					});
				}
	
				// si es el ultimo usuario de la lista
				if (usu
						.equals(listaNombresIds.get(listaNombresIds.size() - 1))) {
					// ocultar la barra gris de abajo
					ImageView separadorAmigos = (ImageView) vi
							.findViewById(R.id.separador_amigos);
					// Only the row equal to the list's last element hides its bottom separator;
					// with 3 users, only the third row does.
					separadorAmigos.setVisibility(View.GONE);
				}
	
				// The row is attached only after all its views are set up.
				item.addView(vi);
	
			}
		}
		// ocultar la ventana de progreso
		mTrivialProgressDialog.dismissAllowingStateLoss();

		// reactivar el boton de buscar
		ImageView btnBuscar = (ImageView) findViewById(R.id.bt_buscar_usu);
		// Re-arms the search that was disarmed by the click that started this one.
		hacerBotonOnClick(btnBuscar, tipo);
	}

	/**
	 * Asks for confirmation, then sends "nuevo_amigo" or "nuevo_enemigo" with the other player's
	 * id set on mUsuario; on success an alert leads to the friends list. Any tipo other than
	 * "amigo" takes the enemy path.
	 */
	private void pedirConfirmacionAniadirAmigoEnemigo(final String idJugador2,
			final String tipo) {

		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog;

		if ("amigo".equals(tipo))
			confirDialog = TrivialConfirmDialog.newInstance(
					5, getString(R.string.desea_aniadir_amigo),
					"");
		else
			confirDialog = TrivialConfirmDialog.newInstance(
					6, 
					getString(R.string.desea_aniadir_enemigo),"");

		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			public void onConfirmado() {

				try {
					FragmentManager fm = getSupportFragmentManager();
					mTrivialProgressDialog.show(fm,
							getString(R.string.buscando));

					HacerPeticion hPeticion = new HacerPeticion();
					hPeticion
							.setListener(new OnRespuestaServidorListener() {
								@Override
								public void onRepuestaServidor(
										RespuestaServidor result) {

									// ocultar la ventana de progreso
									mTrivialProgressDialog
											.dismissAllowingStateLoss();
									// A refusal was already shown by HacerPeticion; the user stays here.
									if (!result.isCorrecto())
										return;
									FragmentManager fm = getSupportFragmentManager();
									TrivialAlertDialog alert;
									// The alert text depends on tipo; confirming it closes this
									// screen and opens PantallaListaAmigos with the player id.
									if ("amigo".equals(tipo))
										alert = TrivialAlertDialog.newInstance(16, getString(R.string.nuevo_amigo_anadido));
									else
										alert = TrivialAlertDialog.newInstance(17, getString(R.string.nuevo_enemigo_anadido));

									alert.setOnAlertListener(new OnAlertListener() {
										public void onAlert() {
											// Finishing removes this search screen, so going back
											// from the friends list does not land here.
											finish();
											Intent i = new Intent(
													PantallaBuscarAmigo.this,
													PantallaListaAmigos.class);

											i.putExtra("ID_JUGADOR", mIdUsuario);

											startActivity(i);
										}
									});
									alert.show(fm, "error");

								}
							});

					// Reuses the mUsuario from the last search, which still holds the player id
					// and escaped name, and adds only the new friend or enemy id.
					if ("amigo".equals(tipo)) {
						mUsuario.setIdNuevoAmigo(idJugador2);
						hPeticion.hacerPeticionServidor("nuevo_amigo", mUsuario, PantallaBuscarAmigo.this);
					} else {
						mUsuario.setIdNuevoEnemigo(idJugador2);
						hPeticion.hacerPeticionServidor("nuevo_enemigo", mUsuario, PantallaBuscarAmigo.this);
					}

				} catch (Exception e) {
					// If sending throws, the progress dialog is closed and the exception message
					// is shown in an alert.
					mTrivialProgressDialog.dismissAllowingStateLoss();
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(
							fm, "error");
				}

			}

			@Override
			public void onRechazado() {
			}
		});
		confirDialog.show(fm, "confirmar");
	}

	/**
	 * Confirms, then creates a two-player game with jugador2. The server action comes from the
	 * stored "modo_partida" preference, and on success an alert opens PantallaPrincipal and
	 * finishes this screen.
	 */
	private void pedirConfirmacionNuevaPartida(final String jugador2) {

		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(
				9,
				getString(R.string.nueva_partida_con_usuario), "");

		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			public void onConfirmado() {

				try {
					// A new progress dialog is made here instead of reusing the one from onCreate.
					mTrivialProgressDialog = TrivialProgressDialog
							.newInstance(getString(R.string.buscando___));
					FragmentManager fm = getSupportFragmentManager();
					mTrivialProgressDialog.show(fm,
							getString(R.string.buscando));

					HacerPeticion hPeticion = new HacerPeticion();
					hPeticion
							.setListener(new OnRespuestaServidorListener() {
								@Override
								public void onRepuestaServidor(
										RespuestaServidor result) {

									// On failure only the progress dialog is closed, and the user
									// stays on the results.
									if (result.isCorrecto()) {
										FragmentManager fm = getSupportFragmentManager();
										TrivialAlertDialog alert = TrivialAlertDialog
												.newInstance(
														3,
														getString(R.string.creado_partida));

										alert.setOnAlertListener(new OnAlertListener() {
											public void onAlert() {
												startActivity(new Intent(
														PantallaBuscarAmigo.this,
														PantallaPrincipal.class));

												finish();
											}
										});
										alert.show(fm, "error");
									}
									// ocultar la ventana de progreso
									mTrivialProgressDialog
											.dismissAllowingStateLoss();

								}
							});

					// The mUsuario from the last search gets the opponent, plus the language and
					// mode read from the "triviados" preferences, where a missing key gives an
					// empty string.
					mUsuario.setIdJugador2(jugador2);
					mUsuario.setIdioma(getSharedPreferences(
							"triviados",
							Context.MODE_PRIVATE).getString(
							"IDIOMA", ""));
					String modoPartida = getSharedPreferences("triviados",
							Context.MODE_PRIVATE).getString("modo_partida",  "");
					mUsuario.setModoJuego(modoPartida);
					// The player list holds the opponent first and this player second.
					ArrayList<String> jugadores = new ArrayList<String>();
					jugadores.add(jugador2);
					jugadores.add(mIdUsuario);					
					mUsuario.setJugadores(jugadores);
					
					// Mode "2" sends crear_partida_3r and "3" sends crear_partida_duelo_preg; any
					// other value, including the empty default, sends partida_usuario.
					if(modoPartida.equals("2")){
						hPeticion.hacerPeticionServidor("crear_partida_3r", mUsuario, PantallaBuscarAmigo.this);				
					}else if(modoPartida.equals("3")){
						hPeticion.hacerPeticionServidor("crear_partida_duelo_preg", mUsuario, PantallaBuscarAmigo.this);	
					}else
						hPeticion.hacerPeticionServidor("partida_usuario", mUsuario, PantallaBuscarAmigo.this);

				} catch (Exception e) {
					mTrivialProgressDialog.dismissAllowingStateLoss();
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(
							fm, "error");
				}

			}

			@Override
			public void onRechazado() {
			}
		});
		confirDialog.show(fm, "confirmar");

	}

	/**
	 * Stores the chosen user's id and name locally through FicheroMultijugador without any server
	 * request, then leaves through onBackPressed, which for this tipo opens
	 * PantallaNuevaPartidaMultiplayer.
	 */
	private void pedirConfirmacionAniadirMultijugador(final Usuario usu) {
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(
				16, getString(R.string.aniadir_juga_multi),
				"");

		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			public void onConfirmado() {

				try {
					FicheroMultijugador.insertar(usu.getIdUsuario(),
							usu.getNombre(), PantallaBuscarAmigo.this);
				} catch (Exception e) {

				}
				onBackPressed();
			}

			@Override
			public void onRechazado() {
			}
		});
		confirDialog.show(fm, "confirmar");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();

		// After the default back handling and finish, the screen matching tipo opens with the
		// player id: PantallaBuscarOpo for "usuario", PantallaNuevaPartidaMultiplayer for
		// "buscar_multijugador", else PantallaListaAmigos.
		Intent i;

		if ("usuario".equals(tipo))
			i = new Intent(this, PantallaBuscarOpo.class);
		else if ("buscar_multijugador".equals(tipo))
			i = new Intent(this, PantallaNuevaPartidaMultiplayer.class);
		else
			i = new Intent(this, PantallaListaAmigos.class);

		i.putExtra("ID_JUGADOR", mIdUsuario);
		startActivity(i);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables under the root layout when the activity is destroyed.
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_buscar_amigos));
		System.gc();
	}
}
