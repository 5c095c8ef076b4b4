/*
 * Shows the signed-in user's finished games on two lists, won and lost, and lets the user open or
 * delete them. onCreate reads the player id, creates the shared progress dialog and calls
 * obtenerPartidas. That method sends a listing request carrying a fresh mPartidas; on a correct
 * reply, gestionarDatosListaTerminadas reads the game list from that same object and builds one
 * row per game with ponerDatosPartida. Rows open a mode-specific game screen or ask to delete the
 * game. Every successful deletion, single or total, calls obtenerPartidas again, so the lists are
 * rebuilt from a new server reply.
 */
package aul.irm.triviados;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.juego.DatosListaJugadas;
import aul.irm.triviados.beans.juego.Partidas;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

import java.util.List;

public class PantallaPartidasTerminadas extends FragmentActivity {

	/**
	 * Player id taken from the launching intent; it is passed back to the main menu when leaving.
	 */
	private String idUsuario;
	/**
	 * Replaced on every obtenerPartidas call; row callbacks and deletions read the user id and
	 * game list from whichever instance is current.
	 */
	private Partidas mPartidas;
	/**
	 * Single progress dialog shared by the listing and single-game deletion flows; every dismiss
	 * is wrapped so a failed dismiss is ignored.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_partidas_terminadas);

		// The intent must carry extras with ID_JUGADOR; with no extras bundle, getExtras() returns
		// null and onCreate throws here.
		idUsuario = getIntent().getExtras().getString("ID_JUGADOR");
		mTrivialProgressDialog = TrivialProgressDialog
				.newInstance(getString(R.string.buscando___));

		final ImageView btnVolver = (ImageView) findViewById(R.id.btn_part_term_volver);
		btnVolver.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Routes through the overridden onBackPressed, so the back arrow also reopens the
				// main menu.
				onBackPressed();
			}
		});

		obtenerPartidas();
	}

	/**
	 * Also (re)binds the delete-all button each time it runs; setOnClickListener replaces the
	 * earlier listener, so repeated reloads do not stack handlers.
	 */
	private void obtenerPartidas() {
		try {
			FragmentManager fm = getSupportFragmentManager();
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion
					.setListener(new OnRespuestaServidorListener() {

						public void onRepuestaServidor(
								RespuestaServidor result) {
							try {
								// The dialog is closed before the result is checked, so it
								// disappears on both success and failure.
								mTrivialProgressDialog
										.dismissAllowingStateLoss();
							} catch (Exception e) {
							}
							// On a null or incorrect reply nothing is redrawn and no error is
							// shown; the lists keep their previous rows.
							if (result != null && result.isCorrecto()) {

								gestionarDatosListaTerminadas();
							}
						}
					});
			// The dialog is shown before the request is sent so it covers the whole wait for the
			// reply.
			mTrivialProgressDialog.show(fm, "cargando");
			mPartidas = new Partidas();
			mPartidas.setIdUsuario(idUsuario);
			hPeticion.hacerPeticionServidor(
					"listado_partidas_terminadas_unico", mPartidas,
					PantallaPartidasTerminadas.this);
		} catch (Exception e) {
			// Handles exceptions thrown while setting up or sending the request; the dialog may or
			// may not be showing yet, hence the guarded dismiss.
			try {
				mTrivialProgressDialog.dismissAllowingStateLoss();
			} catch (Exception t) {
			}
			FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog.newInstance(
					1,
					e.getMessage()).show(fm, "error");
		}

		ImageView botonBorrarPartidas = (ImageView) findViewById(R.id.borrar_todas_partidas);
		botonBorrarPartidas.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				TrivialConfirmDialog confirDialog = TrivialConfirmDialog
						.newInstance(
								3,
								getString(R.string.desea_eliminar_todas_partidas_terminadas),
								"");
				confirDialog
						.setOnConfirmarListener(new OnConfirmarListener() {

							public void onRechazado() {
							}

							public void onConfirmado() {
								// Runs only after the user accepts the confirmation; rejecting
								// does nothing.
								confirmarEliminarTodasPartidasTerminadas();
							}

							private void confirmarEliminarTodasPartidasTerminadas() {
								try {
									HacerPeticion hPeticion = new HacerPeticion();
									hPeticion
											.setListener(new OnRespuestaServidorListener() {

												public void onRepuestaServidor(
														RespuestaServidor result) {
													// Only a correct reply shows the confirmation alert;
													// closing it triggers obtenerPartidas, which reloads
													// both lists.
													if (result.isCorrecto()) {
														FragmentManager fm = getSupportFragmentManager();
														TrivialAlertDialog alert = TrivialAlertDialog
																.newInstance(
																		18,
																		getString(R.string.partidas_eliminadas));
														alert.setOnAlertListener(new OnAlertListener() {

															public void onAlert() {
																obtenerPartidas();
															}
														});
														alert
																.show(
																		fm,
																		"error");
													}
												}
											});
									// The delete-all request carries just the user id, copied from
									// the current mPartidas.
									Usuario usuario = new Usuario();
									usuario.setIdUsuario(mPartidas
											.getIdUsuario());
									hPeticion
											.hacerPeticionServidor(
													"eliminar_partidas_terminadas",
													usuario,
													PantallaPartidasTerminadas.this);
								} catch (Exception e) {
									FragmentManager fm = getSupportFragmentManager();
									TrivialAlertDialog.newInstance(
											1,
											e.getMessage()).show(fm, "error");
								}
							}
						});
				confirDialog.show(fm, "confirmar");

			}
		});
	}

	/**
	 * Both containers are emptied before rows are added, so a reload never duplicates rows from
	 * the previous listing.
	 */
	private void gestionarDatosListaTerminadas() {

		List<DatosListaJugadas> listaDatos = mPartidas
				.getListaJugadasTerminadas();

		LinearLayout item = (LinearLayout) findViewById(R.id.lista_datos_ganadas);
		Utilidades.unbindDrawables(findViewById(R.id.lista_datos_ganadas));
		if (item != null)
			item.removeAllViews();
		item = null;

		item = (LinearLayout) findViewById(R.id.lista_datos_perdidas);
		Utilidades.unbindDrawables(findViewById(R.id.lista_datos_perdidas));
		if (item != null)
			item.removeAllViews();
		item = null;
		System.gc();
		// With an empty list the loop body never runs, so the last-element lookup is never
		// evaluated.
		for (final DatosListaJugadas datos : listaDatos) {
			// The flag is true for entries equal to the last element, which hides that row's
			// bottom separator; with three distinct games, only the third gets true.
			ponerDatosPartida(
					datos,
					datos.equals(listaDatos.get(listaDatos.size() - 1)));
		}

	}

	/**
	 * Won/lost is decided by comparing getGanador with the user id; a null winner or another
	 * player's id counts as lost, so the row goes to the red list.
	 */
	private void ponerDatosPartida(final DatosListaJugadas datos,
			boolean quitarLineaAbajo) {
		LinearLayout item = null;
		if (datos.getGanador() != null
				&& datos.getGanador().equals(mPartidas.getIdUsuario())) {
			item = (LinearLayout) findViewById(R.id.lista_datos_ganadas);
		} else {
			item = (LinearLayout) findViewById(R.id.lista_datos_perdidas);
		}
		View vi;
		// "SI" in any letter case selects the multiplayer row layout; any other value uses the
		// two-player layout.
		if (datos.getPartidaMultiple().equalsIgnoreCase("SI")) {
			vi = getLayoutInflater().inflate(
					R.layout.datos_lista_jugadas_te_toca_multi, item, false);
		} else {
			vi = getLayoutInflater().inflate(R.layout.datos_lista_jugadas_te_toca, item, false);
		}
		if (datos.getGanador() != null
				&& datos.getGanador().equals(mPartidas.getIdUsuario())) {
			vi.setBackgroundResource(R.drawable.trozo_seccion_verde_rejilla);
		} else {
			vi.setBackgroundResource(R.drawable.trozo_seccion_rojo_rejilla);
		}
		// This string tag is replaced by the raw game id before the row is added to the list.
		vi.setTag(String.valueOf(datos.getIdPartida()));

		ImageView linea = (ImageView) vi.findViewById(R.id.separa_fondo_listados);
		// The last row gets no separator; other rows get one coloured to match their won or lost
		// background.
		if (quitarLineaAbajo) {
			linea.setVisibility(View.GONE);
		} else {
			if (datos.getGanador() != null
					&& datos.getGanador().equals(mPartidas.getIdUsuario())) {
				linea.setBackgroundResource(R.drawable.trozo_seccion_verde_separa_rejilla);
			} else {
				linea.setBackgroundResource(R.drawable.trozo_seccion_rojo_separa_rejilla);
			}
		}

		// Modo "2": tres en raya; modo "3": duelo de preguntas
		if (datos.getModoJuego() != null
				&& datos.getModoJuego().equals(
						"2")) {
			// Three-in-a-row and question-duel rows use a mode-specific empty icon and hide the
			// opponent icon instead of showing coloured pieces.
			ImageView flor_vacia = (ImageView) vi.findViewById(R.id.flor_vacia);
			flor_vacia.setImageResource(R.drawable.flor_vacia_tres_raya);
			ImageView oponente_vacio = (ImageView) vi
					.findViewById(R.id.oponente_vacio);
			oponente_vacio.setVisibility(View.INVISIBLE);
		} else if (datos.getModoJuego() != null
				&& datos.getModoJuego().equals(
						"3")) {
			ImageView flor_vacia = (ImageView) vi.findViewById(R.id.flor_vacia);
			flor_vacia.setImageResource(R.drawable.flor_vacia_duelo_preg);
			ImageView oponente_vacio = (ImageView) vi
					.findViewById(R.id.oponente_vacio);
			oponente_vacio.setVisibility(View.INVISIBLE);
		} else {
			// Each of the seven slots of getEstrellitas that is non-zero lights the matching
			// flower; for {1,0,1,0,0,0,0} only blue and yellow change. Any exception, such as a
			// shorter array, stops the remaining checks silently and leaves those flowers at their
			// layout default.
			try {
				if (datos.getEstrellitas()[0] != 0) {
					ImageView imagen1 = (ImageView) vi
							.findViewById(R.id.flor_azul);
					imagen1.setImageResource(R.drawable.flor_azul);
				}
				if (datos.getEstrellitas()[1] != 0) {
					ImageView imagen2 = (ImageView) vi
							.findViewById(R.id.flor_rosa);
					imagen2.setImageResource(R.drawable.flor_rosa);
				}
				if (datos.getEstrellitas()[2] != 0) {
					ImageView imagen3 = (ImageView) vi
							.findViewById(R.id.flor_amarillo);
					imagen3.setImageResource(R.drawable.flor_amarillo);
				}
				if (datos.getEstrellitas()[3] != 0) {
					ImageView imagen4 = (ImageView) vi
							.findViewById(R.id.flor_marron);
					imagen4.setImageResource(R.drawable.flor_marron);
				}
				if (datos.getEstrellitas()[4] != 0) {
					ImageView imagen5 = (ImageView) vi
							.findViewById(R.id.flor_verde);
					imagen5.setImageResource(R.drawable.flor_verde);
				}
				if (datos.getEstrellitas()[5] != 0) {
					ImageView imagen6 = (ImageView) vi
							.findViewById(R.id.flor_naranja);
					imagen6.setImageResource(R.drawable.flor_naranja);
				}
				if (datos.getEstrellitas()[6] != 0) {
					ImageView imagen7 = (ImageView) vi
							.findViewById(R.id.flor_rojo);
					imagen7.setImageResource(R.drawable.flor_rojo);
				}
			} catch (Exception e) {
			}
		}

		// Only two-player rows show a single opponent name; multiplayer rows list names in
		// per-player sub-rows below.
		if (!datos.getPartidaMultiple().equalsIgnoreCase("SI")) {
			TextView txtContrincante = (TextView) vi
					.findViewById(R.id.nombre_contrincante);
			txtContrincante.setText(datos.getJugador2());
		}

		ImageView banderita = (ImageView) vi.findViewById(R.id.banderita_idioma);
		// A null or empty language, or "es" in any case, shows the Spanish flag; "lt", "de", "fr"
		// and "fut_es" get their own flags, and any other code falls back to the English flag.
		if (datos.getIdioma() != null
				&& !datos.getIdioma().equals("")
				&& !"es"
						.equalsIgnoreCase(datos.getIdioma())) {
			if ("lt"
					.equalsIgnoreCase(datos.getIdioma())) {
				banderita.setImageResource(R.drawable.lat_flag);
			} else if ("de"
					.equalsIgnoreCase(datos.getIdioma())) {
				banderita.setImageResource(R.drawable.de_flag);
			} else if ("fr"
					.equalsIgnoreCase(datos.getIdioma())) {
				banderita.setImageResource(R.drawable.fr_flag);
			} else if ("fut_es"
					.equalsIgnoreCase(datos.getIdioma())) {
				banderita.setImageResource(R.drawable.esp_flag_fut);
			} else {
				banderita.setImageResource(R.drawable.eng_flag);
			}
		} else {
			banderita.setImageResource(R.drawable.esp_flag);
		}
		
		TextView txtTiempo = (TextView) vi.findViewById(R.id.tiempo_partida);
		// The elapsed-time label is built from the game's days, hours and minutes by
		// Utilidades.cadenaFecha.
		txtTiempo
				.setText(Utilidades.cadenaFecha(this, datos.getDias(), datos
						.getHoras(), datos.getMinutos(), false));

		// Opponent pieces are drawn only for the standard mode, including a null mode, never for
		// modes "2" or "3".
		if ((datos.getModoJuego() == null || !datos.getModoJuego().equals(
				"2"))
				&& (datos.getModoJuego() == null || !datos.getModoJuego()
						.equals("3"))) {
			try {
				if (datos.getPartidaMultiple().equalsIgnoreCase("SI")) {
					LinearLayout lista = (LinearLayout) vi
							.findViewById(R.id.lista_estrellitas_multi);
					// Player i is paired with estrellitas_multi index i; if that list is shorter,
					// the exception ends the loop and later players get no sub-row.
					for(int i = 0; i < datos.getJugadores().size(); i++) {
						rellenarEstrellitasJugadoresMulti(lista, datos.getJugadores().get(i), datos.getEstrellitas_multi().get(i));
					}
				} else {

					// Same slot-to-colour mapping as the user's own flowers, but the opponent
					// icons are used.
					if (datos.getEstrellitas_otro()[0] != 0) {
						ImageView imagen1 = (ImageView) vi
								.findViewById(R.id.petalo_azul);
						imagen1.setImageResource(R.drawable.oponente_azul);
					}
					if (datos.getEstrellitas_otro()[1] != 0) {
						ImageView imagen2 = (ImageView) vi
								.findViewById(R.id.petalo_rosa);
						imagen2.setImageResource(R.drawable.oponente_rosa);
					}
					if (datos.getEstrellitas_otro()[2] != 0) {
						ImageView imagen3 = (ImageView) vi
								.findViewById(R.id.petalo_amarillo);
						imagen3.setImageResource(R.drawable.oponente_amarillo);
					}
					if (datos.getEstrellitas_otro()[3] != 0) {
						ImageView imagen4 = (ImageView) vi
								.findViewById(R.id.petalo_marron);
						imagen4.setImageResource(R.drawable.oponente_marron);
					}
					if (datos.getEstrellitas_otro()[4] != 0) {
						ImageView imagen5 = (ImageView) vi
								.findViewById(R.id.petalo_verde);
						imagen5.setImageResource(R.drawable.oponente_verde);
					}
					if (datos.getEstrellitas_otro()[5] != 0) {
						ImageView imagen6 = (ImageView) vi
								.findViewById(R.id.petalo_naranja);
						imagen6.setImageResource(R.drawable.oponente_naranja);
					}
					if (datos.getEstrellitas_otro()[6] != 0) {
						ImageView imagen7 = (ImageView) vi
								.findViewById(R.id.petalo_rojo);
						imagen7.setImageResource(R.drawable.oponente_rojo);
					}
				}
			} catch (Exception e) {
			}
		}

		vi.setTag(datos.getIdPartida());
		vi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The click target follows the same mode rule as the icons: "2" and "3" open their
				// own screens, and anything else opens the board.
				if (datos.getModoJuego() != null
						&& datos.getModoJuego().equals(
								"2")) {
					irPantallaTresRaya(datos);
				} else if (datos.getModoJuego() != null
						&& datos.getModoJuego().equals(
								"3")) {
					irPantallaDueloPreg(datos);
				} else {
					irPantallaTablero(datos);
				}
			}
		});

		ImageView btnBorrar = (ImageView) vi.findViewById(R.id.borrar);
		btnBorrar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pedirConfirmacionEliminarPartida(datos);
			}
		});

		// The row is added to whichever list was chosen at the top by the winner check.
		item.addView(vi);
	}
	
	/**
	 * Builds one name-plus-pieces sub-row per multiplayer opponent. Slots follow the same colour
	 * order as the two-player opponent pieces. addView runs only after all seven checks pass, so
	 * an exception, such as an array shorter than seven, drops the whole sub-row.
	 */
	private void rellenarEstrellitasJugadoresMulti(LinearLayout lista, String nombre, int[] estrellitas) {
		View vi = getLayoutInflater().inflate(
				R.layout.estrellitas_nombre_multi, lista, false);
		
		TextView nombre_contrincante = ((TextView) vi.findViewById(R.id.nombre_contrincante));
		nombre_contrincante.setText(nombre);
    	try {
    		
			if(estrellitas[0] != 0) {
				ImageView imagen1 = ((ImageView)vi.findViewById(R.id.petalo_azul));
	    		imagen1.setImageResource(R.drawable.oponente_azul);
	    	}
			if(estrellitas[1] != 0) {
				ImageView imagen2 = ((ImageView)vi.findViewById(R.id.petalo_rosa));
	    		imagen2.setImageResource(R.drawable.oponente_rosa);
	    	}
			if(estrellitas[2] != 0) {
				ImageView imagen3 = ((ImageView)vi.findViewById(R.id.petalo_amarillo));
	    		imagen3.setImageResource(R.drawable.oponente_amarillo);
	    	}
			if(estrellitas[3] != 0) {
				ImageView imagen4 = ((ImageView)vi.findViewById(R.id.petalo_marron));
	    		imagen4.setImageResource(R.drawable.oponente_marron);
	    	}
			if(estrellitas[4] != 0) {
				ImageView imagen5 = ((ImageView)vi.findViewById(R.id.petalo_verde));
	    		imagen5.setImageResource(R.drawable.oponente_verde);
	    	}
			if(estrellitas[5] != 0) {
				ImageView imagen6 = ((ImageView)vi.findViewById(R.id.petalo_naranja));
	    		imagen6.setImageResource(R.drawable.oponente_naranja);
	    	}
			if(estrellitas[6] != 0) {
				ImageView imagen7 = ((ImageView)vi.findViewById(R.id.petalo_rojo));
	    		imagen7.setImageResource(R.drawable.oponente_rojo);
	    	}

			lista.addView(vi);
		} catch (Exception e) {
			
		}
	}

	/**
	 * The three navigation methods send the same extras; PANT_TERMINADAS true tells the target
	 * screen it was opened from the finished-games list.
	 */
	private void irPantallaTablero(final DatosListaJugadas datos) {
		Intent i = new Intent(PantallaPartidasTerminadas.this,
				PantallaTablero.class);
		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());
		i.putExtra("ID_PARTIDA", datos.getIdPartida());
		i.putExtra(
				"PANT_TERMINADAS",
				true);
		startActivity(i);
	}

	private void irPantallaTresRaya(final DatosListaJugadas datos) {
		Intent i = new Intent(PantallaPartidasTerminadas.this,
				PantallaTresRaya.class);
		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());
		i.putExtra("ID_PARTIDA", datos.getIdPartida());
		i.putExtra(
				"PANT_TERMINADAS",
				true);
		startActivity(i);
	}

	private void irPantallaDueloPreg(final DatosListaJugadas datos) {
		Intent i = new Intent(PantallaPartidasTerminadas.this,
				PantallaDueloPreg.class);
		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());
		i.putExtra("ID_PARTIDA", datos.getIdPartida());
		i.putExtra(
				"PANT_TERMINADAS",
				true);
		startActivity(i);
	}

	/**
	 * Asks before deleting one game; the request is sent only from onConfirmado.
	 */
	private void pedirConfirmacionEliminarPartida(
			final DatosListaJugadas datos) {
		final FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(
				4,
				getString(R.string.desea_eliminar_partida), "");
		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {

			public void onRechazado() {
			}

			public void onConfirmado() {
				confirmarEliminarPartida();
			}

			private void confirmarEliminarPartida() {
				try {
					// A copy of the current mPartidas carries the user data plus this game's id,
					// so the shared mPartidas is not modified.
					Partidas partida = new Partidas(mPartidas);
					partida.setIdPartida(datos.getIdPartida());
					HacerPeticion hPeticion = new HacerPeticion();
					hPeticion
							.setListener(new OnRespuestaServidorListener() {

								public void onRepuestaServidor(
										RespuestaServidor result) {
									try {
										mTrivialProgressDialog
												.dismissAllowingStateLoss();
									} catch (Exception e) {
									}
									if (result != null
											&& result.isCorrecto()) {
										// A correct reply reloads the lists; a failed reply only
										// closes the dialog and leaves the row in place.
										obtenerPartidas();
									}
								}
							});

					// Local files for this game are purged before the server request, so they are
					// gone even if the server later rejects the deletion.
					Utilidades.purgarFicheros(
							String.valueOf(datos.getIdPartida()),
							PantallaPartidasTerminadas.this);
					mTrivialProgressDialog.show(fm, "cargando");
					// The delete endpoint follows the game mode: "2" and "3" have their own
					// endpoints, and any other mode, including null, uses the generic one.
					if (datos.getModoJuego() != null && datos.getModoJuego().equals("2"))
						hPeticion.hacerPeticionServidor("eliminar_partida_3r",
								partida, PantallaPartidasTerminadas.this);
					else if (datos.getModoJuego() != null && datos.getModoJuego().equals("3"))
						hPeticion.hacerPeticionServidor("eliminar_partida_duelo_preg",
								partida, PantallaPartidasTerminadas.this);
					else
						hPeticion.hacerPeticionServidor("eliminar_partida",
								partida, PantallaPartidasTerminadas.this);
				} catch (Exception e) {
					try {
						mTrivialProgressDialog.dismissAllowingStateLoss();
					} catch (Exception t) {
					}
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(
							1,
							e.getMessage()).show(fm, "error");
				}
			}
		});
		confirDialog.show(fm, "confirmar");
	}

	@Override
	public void onBackPressed() {
		// The default behaviour finishes this activity; the main menu is then started with the
		// same player id.
		super.onBackPressed();
		Intent i = new Intent(PantallaPartidasTerminadas.this,
				PantallaMenuPrincipal.class);
		i.putExtra("ID_JUGADOR", idUsuario);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		// Drawables of the whole screen are unbound after destruction, and a garbage collection is
		// requested to release bitmap memory sooner.
		super.onDestroy();
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_partidas_terminadas));
		System.gc();
	}
}
