package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.chat.PantallaChat;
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

/**
 * Clase que muestra la lista de amigos y enemigos de un usuario.
 * 
 */
public class PantallaListaAmigos extends FragmentActivity {

	private String mIdUsuario;
	private TrivialProgressDialog mTrivialProgressDialog;
	private Usuario mUsuario;
	private String tipo;

	/**
	 * Método que construye la pantalla y sus componentes al construirse la clase.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_lista_amigos);
		Bundle extras = getIntent().getExtras();
		mIdUsuario = extras.getString("ID_JUGADOR");
		tipo = extras.getString("amigo_enemigo");

		// A missing mode becomes "" so every later comparison and the extra passed to the
		// statistics screen see a non-null value. Any value other than "buscar_multijugador"
		// behaves as the normal friends and enemies screen.
		if (tipo == null) {
			tipo = "";
		}

		// When picking players for a multiplayer game, the enemies header and the add-friend
		// option are hidden. Only friends can be chosen in this mode.
		if ("buscar_multijugador".equals(tipo)) {
			LinearLayout enemigos_cab = (LinearLayout) findViewById(R.id.enemigos_cab);
			enemigos_cab.setVisibility(View.GONE);
			LinearLayout layout_amigo_nuevo = (LinearLayout) findViewById(R.id.layout_amigo_nuevo);
			layout_amigo_nuevo.setVisibility(View.GONE);
		}

		mUsuario = new Usuario(this);
		mUsuario.setIdUsuario(mIdUsuario);
		buscarAmigosEnemigos();
		gestionarBotones();

	}

	/**
	 * En este método se construyen todos los botones y se definen sus eventos.
	 */
	private void gestionarBotones() {
		// Botón para volver al menú anterior.
		final ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Botón para añadir un nuevo amigo.
		final LinearLayout btnNuevoAmigo = (LinearLayout) findViewById(R.id.amigo_nuevo);
		btnNuevoAmigo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is removed so a second tap before this screen finishes cannot start
				// the search screen twice.
				v.setOnClickListener(null);
				finish();
				Intent i = new Intent(PantallaListaAmigos.this, PantallaBuscarAmigo.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("amigo_enemigo", "amigo");
				startActivity(i);
			}
		});
		// Botón para añadir un nuevo enemigo.
		final LinearLayout btnNuevoEnemigo = (LinearLayout) findViewById(R.id.enemigo_nuevo);
		btnNuevoEnemigo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is removed so a second tap before this screen finishes cannot start
				// the search screen twice.
				v.setOnClickListener(null);
				finish();
				Intent i = new Intent(PantallaListaAmigos.this, PantallaBuscarAmigo.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("amigo_enemigo", "enemigo");
				startActivity(i);
			}
		});
	}

	/**
	 * Método que llama al servidor para realizar una búsqueda de los amigos y enemigos del usuario identificado.
	 */
	private void buscarAmigosEnemigos() {
		// Se crea el dialog de búsqueda.
		mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));

		try {
			// Se muestra el dialog de la búsqueda.
			FragmentManager fm = getSupportFragmentManager();
			mTrivialProgressDialog.show(fm, getString(R.string.buscando));

			// Llamada al servidor para buscar los amigos y los enemigos.
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					// Se muestra el listado de amigos.
					ponerListaAmigosEnemigos("amigo");

					// Se muestra el listado de enemigos.
					ponerListaAmigosEnemigos("enemigo");
				}
			});

			// Limpiamos la lista de búsquedas anteriores.
			if (mUsuario.getListaAmigosEncontrados() != null) {
				mUsuario.getListaAmigosEncontrados().clear();
			}
			if (mUsuario.getListaEnemigosEncontrados() != null) {
				mUsuario.getListaEnemigosEncontrados().clear();
			}
			hPeticion.hacerPeticionServidor("listar_amigos_enemigos", mUsuario, PantallaListaAmigos.this);

		} catch (Exception e) {
			FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
		}
	}

	/**
	 * Método que muestra el listado de amigos o enemigos una vez obtenidos del servidor.
	 * 
	 * @param tipoAmigEnemig
	 */
	private void ponerListaAmigosEnemigos(String tipoAmigEnemig) {
		LinearLayout item;
		List<Usuario> listaNombresIds;
		// Si se muestra la lista de amigos.
		if ("amigo".equals(tipoAmigEnemig)) {
			item = (LinearLayout) findViewById(R.id.lista_amigos);
			listaNombresIds = mUsuario.getListaAmigosEncontrados();
			// Si se muestra la lista de enemigos.
		} else {
			item = (LinearLayout) findViewById(R.id.lista_enemigos);
			listaNombresIds = mUsuario.getListaEnemigosEncontrados();
		}
		// Reseteo del layout.
		if (item != null) {
			item.removeAllViews();
		}
		// Se construye el listado.
		View vi;
		if (listaNombresIds != null) {
			// Para el cada amigo/enemigo del listado...
			for (final Usuario usu : listaNombresIds) {
				// Se muestra el nombre del amigo/enemigo.
				vi = getLayoutInflater().inflate(R.layout.seccion_nombre, item, false);
				// The user id is stored in the tag of each row and its buttons, so the click
				// listeners read it from the clicked view.
				vi.setTag(usu.getIdUsuario());
				TextView usuario = (TextView) vi.findViewById(R.id.usuario);
				usuario.setText(usu.getNombre());

				// Si se trata de un amigo.
				if ("amigo".equals(tipoAmigEnemig)) {
					// Al pulsar sobre el amigo se inicia una partida o se añade al multijugador.
					vi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// In multiplayer selection, tapping a friend adds that friend to the
							// game. Otherwise it asks to start a game against them.
							if ("buscar_multijugador".equals(tipo)) {
								pedirConfirmacionAniadirMultijugador(usu);
							} else {
								pedirConfirmacionNuevaPartida(String.valueOf(v.getTag()));
							}
						}
					});
					// Se muestra el botón para borrar el amigo.
					final ImageView btnBorrar = (ImageView) vi.findViewById(R.id.borrar_usuario);
					// In multiplayer selection the delete button is hidden and gets no listener.
					if ("buscar_multijugador".equals(tipo)) {
						btnBorrar.setVisibility(View.GONE);
					} else {
						btnBorrar.setTag(usu.getIdUsuario());
						btnBorrar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A new Usuario is built for the delete request so the shared
								// mUsuario is not changed. It carries the own id and the id of the
								// user to remove.
								Usuario usu = new Usuario();
								usu.setIdUsuario(mIdUsuario);
								usu.setIdJugador2(String.valueOf(v.getTag()));
								pedirConfirmacionEliminarAmigoEnemigo(usu, "amigo");
							}
						});
					}
					// Si se trata de un enemigo.
				} else {
					final ImageView btnBorrar = (ImageView) vi.findViewById(R.id.borrar_usuario);
					if ("buscar_multijugador".equals(tipo)) {
						btnBorrar.setVisibility(View.GONE);
					} else {
						// Se muestra el botón para borrar el enemigo.
						btnBorrar.setTag(usu.getIdUsuario());
						btnBorrar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Usuario usu = new Usuario();
								usu.setIdUsuario(mIdUsuario);
								usu.setIdJugador2(String.valueOf(v.getTag()));
								pedirConfirmacionEliminarAmigoEnemigo(usu, "enemigo");
							}
						});
					}
				}

				// Botón para ver las estadísticas del usuario.
				final ImageView btnEstadis = (ImageView) vi.findViewById(R.id.bt_estadis);
				btnEstadis.setTag(usu.getIdUsuario());
				btnEstadis.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i;

						i = new Intent(PantallaListaAmigos.this, PantallaEstadis.class);
						i.putExtra("amigo_enemigo", tipo);
						i.putExtra("PANTALLA_ESTADIS_VOLVER", "PANTALLA_LISTA_AMIG_ENE");

						i.putExtra("ID_JUGADOR", mIdUsuario);
						i.putExtra("ID_JUGADOR_2", String.valueOf(v.getTag()));
						startActivity(i);
					}
				});

				// Botón para abrir el chat con el usuario.
				final ImageView btnChat = (ImageView) vi.findViewById(R.id.bt_chat);
				btnChat.setTag(usu.getIdUsuario());
				btnChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Se llama a la pantalla del chat.
						Intent i = new Intent(PantallaListaAmigos.this, PantallaChat.class);
						i.putExtra("ID_JUGADOR", mIdUsuario);
						i.putExtra("ID_JUGADOR_2", String.valueOf(v.getTag()));
						// The game id is passed as the int 0, and the chat receives code 2 as its
						// origin screen.
						i.putExtra("ID_PARTIDA", 0);
						i.putExtra("PANT_PRINCIPAL", 2);
						startActivity(i);
					}
				});

				// El último elemento del listado no lleva separador.
				if (usu.equals(listaNombresIds.get(listaNombresIds.size() - 1))) {
					ImageView separador = (ImageView) vi.findViewById(R.id.separador_amigos);
					separador.setVisibility(View.GONE);
				}
				item.addView(vi);
			}
		}
		// This runs once for the friends list and again for the enemies list, so the progress
		// dialog is dismissed twice per search. Allowing state loss keeps the dismiss from failing
		// if the activity state was already saved when the response arrives.
		mTrivialProgressDialog.dismissAllowingStateLoss();
	}

	/**
	 * Método que pide una confirmación al usuario para la inicialización de una batalla.
	 * 
	 * @param jugador2
	 */
	private void pedirConfirmacionNuevaPartida(final String jugador2) {
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(9,
				getString(R.string.nueva_partida_con_usuario), "");
		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			@Override
			public void onConfirmado() {
				try {
					// Se muestra el dialog de creación de partida.
					mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
					FragmentManager fm = getSupportFragmentManager();
					mTrivialProgressDialog.show(fm, getString(R.string.buscando));

					// Se llama al servidor para crear la nueva partida.
					HacerPeticion hPeticion = new HacerPeticion();
					hPeticion.setListener(new OnRespuestaServidorListener() {
						@Override
						public void onRepuestaServidor(RespuestaServidor result) {
							// On a failed result no alert is shown, but the progress dialog is
							// still dismissed below.
							if (result.isCorrecto()) {
								FragmentManager fm = getSupportFragmentManager();
								TrivialAlertDialog alert = TrivialAlertDialog.newInstance(3,
										getString(R.string.creado_partida));
								alert.setOnAlertListener(new OnAlertListener() {
									@Override
									public void onAlert() {
										// After the game is created, the alert leads to the main
										// screen and closes this one.
										startActivity(new Intent(PantallaListaAmigos.this, PantallaPrincipal.class));
										finish();
									}
								});
								alert.show(fm, "error");
							}
							// Se quita el dialog de cargando datos.
							mTrivialProgressDialog.dismissAllowingStateLoss();
						}
					});
					// The shared mUsuario is changed here, so its second player, language, mode
					// and player list stay set after the request.
					mUsuario.setIdJugador2(jugador2);
					// Se añade el idioma del app para seleccionar las preguntas en dicho idioma.
					mUsuario.setIdioma(getSharedPreferences("triviados", Context.MODE_PRIVATE).getString("IDIOMA", ""));
					// Se añade el modo de juego seleccionado.
					String modoPartida = getSharedPreferences("triviados", Context.MODE_PRIVATE).getString("modo_partida", "");
					mUsuario.setModoJuego(modoPartida);

					// Se añaden los usuarios que participan en la partida:
					ArrayList<String> jugadores = new ArrayList<String>();
					jugadores.add(jugador2);
					jugadores.add(mIdUsuario);
					mUsuario.setJugadores(jugadores);
					// Mode "2" and mode "3" each use their own creation request. Any other value,
					// including the empty default when no mode is stored, uses "partida_usuario".
					if (modoPartida.equals("2")) {
						hPeticion.hacerPeticionServidor("crear_partida_3r", mUsuario, PantallaListaAmigos.this);
					} else if (modoPartida.equals("3")) {
						hPeticion.hacerPeticionServidor("crear_partida_duelo_preg", mUsuario,
								PantallaListaAmigos.this);
					} else {
						hPeticion.hacerPeticionServidor("partida_usuario", mUsuario, PantallaListaAmigos.this);
					}

				} catch (Exception e) {
					// The progress dialog is dismissed if building or sending the request throws,
					// so it does not stay on screen.
					mTrivialProgressDialog.dismissAllowingStateLoss();
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
				}

			}

			@Override
			public void onRechazado() {
			}
		});
		confirDialog.show(fm, "confirmar");
	}

	/**
	 * Método que pide una confirmación al usuario para la eliminación de un amigo o enemigo.
	 * 
	 * @param usuario
	 * @param tipo
	 */
	private void pedirConfirmacionEliminarAmigoEnemigo(final Usuario usuario, final String tipo) {
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog;
		if ("amigo".equals(tipo)) {
			confirDialog = TrivialConfirmDialog.newInstance(7, getString(R.string.desea_eliminar_amigo), "");
		} else {
			confirDialog = TrivialConfirmDialog.newInstance(8, getString(R.string.desea_eliminar_enemigo), "");
		}
		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			@Override
			public void onConfirmado() {
				try {

					// Se llama al servidor para eliminar el amigo o enemigo.
					HacerPeticion hPeticion = new HacerPeticion();
					hPeticion.setListener(new OnRespuestaServidorListener() {
						@Override
						public void onRepuestaServidor(RespuestaServidor result) {

							// Se recarga el listado de amigos y enemigos.
							if (this != null) {
								// The lists are reloaded only when the server reports success. The
								// reload shows the progress dialog again.
								if (result.isCorrecto()) {
									buscarAmigosEnemigos();
								}
							}
						}
					});
					if ("amigo".equals(tipo)) {
						// Se llama al servidor para eliminar el amigo.
						hPeticion.hacerPeticionServidor("eliminar_amigo", usuario, PantallaListaAmigos.this);
					} else {
						// Se llama al servidor para eliminar el enemigo.
						hPeticion.hacerPeticionServidor("eliminar_enemigo", usuario, PantallaListaAmigos.this);
					}

				} catch (Exception e) {
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
				}

			}

			@Override
			public void onRechazado() {
			}
		});
		confirDialog.show(fm, "confirmar");
	}

	
	
	/**
	 * Método que pide una confirmación al usuario para añadir un amigo a la partida multijugador.
	 * 
	 * @param usu
	 */
	private void pedirConfirmacionAniadirMultijugador(final Usuario usu) {
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(16, getString(R.string.aniadir_juga_multi), "");
		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			@Override
			public void onConfirmado() {
				try {
					// A failure to store the player is ignored, and the screen goes back in either
					// case.
					FicheroMultijugador.insertar(usu.getIdUsuario(), usu.getNombre(), PantallaListaAmigos.this);
				} catch (Exception ex) {
				}
				// Going back returns to the multiplayer setup screen because tipo is
				// "buscar_multijugador" here.
				onBackPressed();
			}
			@Override
			public void onRechazado() {
			}
		});
		confirDialog.show(fm, "confirmar");
	}
	/**
	 * Método que vuelve a la pantalla anterior.
	 */
	@Override
	public void onBackPressed() {
		// The parent call finishes this activity, and then the previous screen is started
		// explicitly with the user id. The target depends on the mode.
		super.onBackPressed();
		Intent i ;

		if ("buscar_multijugador".equals(tipo)) {
			i = new Intent(this, PantallaNuevaPartidaMultiplayer.class);
		} else {
			i = new Intent(PantallaListaAmigos.this, PantallaBuscarOpo.class);
		}

		i.putExtra("ID_JUGADOR", mIdUsuario);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The drawables of the root layout are released when the activity is destroyed, followed
		// by a request for garbage collection.
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_lista_amigos));
		System.gc();
	}
}
