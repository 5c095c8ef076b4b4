/*
 * Screen where the user gathers the players for a new multiplayer game. The player list lives in a
 * file handled by FicheroMultijugador: ponerLista reads it on every onResume and redraws the rows,
 * and deleting a row asks for confirmation, removes that player from the file and redraws. The two
 * add buttons close this screen and open a search or friends screen, passing the user id along.
 * Accept checks the list size, asks for confirmation and sends a "partida_multijugador" request.
 * Only a correct response clears the file and leads to the main screen.
 */
package aul.irm.triviados.multiplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.PantallaBuscarAmigo;
import aul.irm.triviados.PantallaListaAmigos;
import aul.irm.triviados.PantallaNuevaPartida;
import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.PartidaMultijugador;
import aul.irm.triviados.beans.juego.ParString;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.FicheroMultijugador;

import java.util.List;

/**
 * Pantalla de la creacion de la partida nueva multijugador
 */
public class PantallaNuevaPartidaMultiplayer extends FragmentActivity {
	
	/**
	 * Player id read from the ID_JUGADOR extra; it is forwarded to every screen opened from here
	 * and sent in the new game request.
	 */
	private String mIdUsuario;
	
	// para los jugadores de la partida multijugador
	private List<ParString> listaJugadores;
	
	/**
	 * A new instance is created each time the new game confirmation is requested; the server
	 * listener or the catch block dismisses it.
	 */
	TrivialProgressDialog mTrivialProgressDialog;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_nueva_partida_multiplayer);
		
		// The launching intent must carry extras with ID_JUGADOR, otherwise getExtras() returns
		// null here.
		mIdUsuario = getIntent().getExtras().getString("ID_JUGADOR");
		
		gestionarBotones();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// onResume runs right after onCreate, so listaJugadores is loaded before the accept button
		// can be pressed.
		ponerLista();
	}
	
	
	/**
	 * Gestiona los botones de esta pantalla
	 */
	private void gestionarBotones() {
		
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// botón para nuevo jugador
		LinearLayout btnNuevoJugador = (LinearLayout) findViewById(R.id.nuevoJugador);
		btnNuevoJugador.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Para evitar varias pulsaciones
				v.setOnClickListener(null);
				// Finishing before starting the next screen leaves this one off the back stack;
				// the players are not lost because they live in the file, not in this activity.
				PantallaNuevaPartidaMultiplayer.this.finish();
				Intent i = new Intent(PantallaNuevaPartidaMultiplayer.this, PantallaBuscarAmigo.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				// Same extras as the friends button below; only the target class differs.
				i.putExtra("amigo_enemigo", "buscar_multijugador");
				PantallaNuevaPartidaMultiplayer.this.startActivity(i);
			}
		});
		
		//botón para amigo nuevo
		LinearLayout btnNuevoJugadorAmigo = (LinearLayout) findViewById(R.id.nuevoJugadorAmigo);
		btnNuevoJugadorAmigo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Para evitar varias pulsaciones
				v.setOnClickListener(null);
				PantallaNuevaPartidaMultiplayer.this.finish();
				Intent i = new Intent(PantallaNuevaPartidaMultiplayer.this, PantallaListaAmigos.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("amigo_enemigo", "buscar_multijugador");
				PantallaNuevaPartidaMultiplayer.this.startActivity(i);
			}
		});
		
		//botón aceptar
		ImageView bt_aceptar_multiju = (ImageView) findViewById(R.id.bt_aceptar_multiju);
		bt_aceptar_multiju.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only lists of 2 to 5 entries go on to confirmation; for example, a size of 1 or
				// 6 shows the "too few players" error instead.
				if(listaJugadores.size() >= 2 && listaJugadores.size() < 6)
					pedirConfirmacionNuevaPartida();
				else{
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1,
							getString(R.string.error_multijugador_pocos_jugadores)).
							show(fm, "error");
				}
			}
		});
	}
	
	/**
	 * Pinta la lista de jugadores en el multijugador
	 */
	private void ponerLista(){
		// If reading the file fails, the assignment never happens and listaJugadores keeps
		// whatever value it had before.
		try{
			//Añadimos los jugadores de la lista
			listaJugadores = FicheroMultijugador.obtener(
					PantallaNuevaPartidaMultiplayer.this);
			
		}catch(Exception e){
			// Si no se puede leer la lista se ignora el error
				
		}
		
		LinearLayout item = (LinearLayout) findViewById(R.id.lista_amigos);
		// The old rows are cleared first, so redrawing after a deletion does not add the same
		// players twice.
		if(item!=null)
			item.removeAllViews();
		
		for (ParString ps : listaJugadores) {
			View vi = getLayoutInflater().inflate(R.layout.seccion_nombre, item, false);
			// getValor1 is the player id and getValor2 the name shown; the id is stored as a tag
			// so the delete handler can read it back.
			vi.setTag(ps.getValor1());
			
			TextView usuario = (TextView) vi.findViewById(R.id.usuario);
			usuario.setText(ps.getValor2());
			
			ImageView btnBorrar = (ImageView) vi.findViewById(R.id.borrar_usuario);
			// Each row gets its own listener, and the tag on the button tells it which id to
			// remove.
			btnBorrar.setTag(ps.getValor1());
			btnBorrar.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {

					pedirConfirmacionEliminarJugador((String) v.getTag());
				}
			});
			
			// ocultamos el botón de estadisticas
			ImageView imgEstadis = (ImageView) vi.findViewById(R.id.bt_estadis);
			// Rows in this list have no statistics button.
			imgEstadis.setVisibility(View.GONE);
			item.addView(vi);
		}

	}
	
	/**
	 * Para crear la nueva partida
	 */
	private void pedirConfirmacionNuevaPartida(){
		
		mTrivialProgressDialog = TrivialProgressDialog.
				newInstance(getString(R.string.buscando___));
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(9,
				getString(R.string.nueva_partida_con_usuario), "");
		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			@Override
			public void onConfirmado() {
				try{
					FragmentManager fm = getSupportFragmentManager();
					// Mostramos el progress dialog de buscando...
					mTrivialProgressDialog.show(fm, getString(R.string.buscando));
					
					//Realizamos la peticion al servidor:
					HacerPeticion hPeticion = new HacerPeticion(); 
				    hPeticion.setListener(new OnRespuestaServidorListener() {
						
						@Override
						public void onRepuestaServidor(RespuestaServidor result) {
							// On a response that is not correct, only the progress dialog is
							// closed, so the file and the list stay as they are for another try.
							if (result.isCorrecto()) {
																
								// borramos el fichero
								FicheroMultijugador.eliminar(
										PantallaNuevaPartidaMultiplayer.this);
								
								FragmentManager fm = getSupportFragmentManager();
								TrivialAlertDialog alert = TrivialAlertDialog.newInstance(3,
										getString(R.string.creado_partida));
								// Leaving for the main screen happens only when the user closes
								// the success alert.
								alert.setOnAlertListener(new OnAlertListener() {
									public void onAlert() {
										startActivity(new Intent(PantallaNuevaPartidaMultiplayer.this,
												PantallaPrincipal.class));
										PantallaNuevaPartidaMultiplayer.this.finish();													
									}
								});
								alert.show(fm, "error");
								
							}
							// Cerramos el progress dialog de buscando...
							mTrivialProgressDialog.dismissAllowingStateLoss();
						}
					});
				    
					/*
				     * Realizar la llamada al servidor, con la peticion ('partida_multijugador')
				     * y los datos que se van a pasar en el objeto añadiendole la lista de jugadores
				     */
					PartidaMultijugador pm = new PartidaMultijugador();
					pm.setIdUsuario(mIdUsuario);
					SharedPreferences ficherosistema = getSharedPreferences("triviados", Context.MODE_PRIVATE);
					// The language comes from the stored IDIOMA preference, not from the device
					// locale as in the password recovery screen.
					pm.setIdioma(ficherosistema.getString("IDIOMA",""));
					// pasamos la lista de jugadores
					pm.pasarListaJugadores(listaJugadores);
					// The listener is set before this call, so the server response reaches the
					// handler above.
					hPeticion.hacerPeticionServidor("partida_multijugador", 
							pm, PantallaNuevaPartidaMultiplayer.this);		
				} catch (Exception e) {
					// Cerramos el progressDialog
					mTrivialProgressDialog.dismissAllowingStateLoss();
					// Any error while building or sending the request closes the progress dialog
					// and shows the exception message.
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
				}
			}

			@Override
			public void onRechazado() {
				// No hacemos nada
			}
		});
		confirDialog.show(fm, "confirmar");
		
	}
	
	/**
	 * Para borrar un jugador de la partida multijugador
	 * @param id identificador del jugador
	 */
	private void pedirConfirmacionEliminarJugador(final String id){
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(15,
				getString(R.string.eliminar_juga_multi), "");
		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			@Override
			public void onConfirmado() {
				// After the player is removed from the file, ponerLista reads it again, so the
				// rows on screen match the stored list.
				try{
					//eliminamos el jugador de la lista
					FicheroMultijugador.eliminarJugador(id, PantallaNuevaPartidaMultiplayer.this);
					// ahora ponemos la lista con cambios
					ponerLista();
				
				}catch(Exception e){
					// Ignoramos cualquier error
				}

			}

			@Override
			public void onRechazado() {
				// No hacemos nada
			}
		});
		confirDialog.show(fm, "confirmar");
	}
	
	@Override
	public void onBackPressed() {
		// The call to super closes this screen, and the new game screen is then started with the
		// same user id.
		super.onBackPressed();
		
		Intent i = new Intent(PantallaNuevaPartidaMultiplayer.this, PantallaNuevaPartida.class);
		i.putExtra("ID_JUGADOR", mIdUsuario);
		startActivity(i);
	}
	
}
