/*
 * Menu where the signed-in player chooses how to find an opponent: by name, at random, among
 * friends, or through a Facebook option. Three options just open another screen with the player id
 * from the ID_JUGADOR extra, and the name option opens PantallaBuscarAmigo with "amigo_enemigo"
 * set to "usuario". The random option asks for confirmation, disables its own view, and sends a
 * random-game request whose action depends on the stored game mode. Success shows an alert that
 * opens PantallaPrincipal; a failed response wires all options again. Back opens
 * PantallaNuevaPartida.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import aul.irm.triviados.beans.juego.NuevaPartida;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

public class PantallaBuscarOpo extends FragmentActivity{
	
	/**
	 * Intent extras kept from onCreate; only ID_JUGADOR is read from them.
	 */
	private Bundle extras;
	
	/**
	 * Created again for each confirmed random request, so it stays null until the first one.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
	
	private String mIdUsuario;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
 
        setContentView(R.layout.pantalla_buscar_opo);
 
        extras = getIntent().getExtras();
 
        // The player id is passed to every screen opened from here.
        mIdUsuario = extras.getString("ID_JUGADOR");
                        
        gestionarBotones();
	}
	
	/**
	 * Metodo para gestionar que hacer en cada caso al pulsar cierto boton
	 */
	private void gestionarBotones(){
 
	        // al pulsar el boton de volver
	        ImageView btnVolver = (ImageView) findViewById(R.id.btn_buscar_opo_volver);
	        btnVolver.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                        onBackPressed();
	                }
	        });
	 
	        // al pulsar la opcion buscar un usuario
	        LinearLayout btnBuscarUsu = (LinearLayout) findViewById(R.id.pant_buscar_opo_buscar_usu);
	        btnBuscarUsu.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                        Intent i = new Intent(PantallaBuscarOpo.this, PantallaBuscarAmigo.class);
	                        i.putExtra("ID_JUGADOR", mIdUsuario);
	                        // With "usuario", a tapped result in PantallaBuscarAmigo offers to
	                        // start a game instead of adding a friend or enemy.
	                        i.putExtra("amigo_enemigo", "usuario");
	                        startActivity(i);
	                }
	        });
	 
	        // al pulsar la opcion de ir a la seleccion aleatoria
	        LinearLayout btnAleatoria = (LinearLayout) findViewById(R.id.pant_buscar_opo_aleat_usu);
	        btnAleatoria.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                	// The clicked view is passed on so the confirm step can disable it.
	                	pedirConfirmacionPartidaAleatoria(v);
	                }
	        });
	        
	        // al pulsar la opcion de oponente amigo
	        LinearLayout btnOpoAmigo = (LinearLayout) findViewById(R.id.pant_buscar_opo_amigo);
	        btnOpoAmigo.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                        Intent i = new Intent(PantallaBuscarOpo.this, PantallaListaAmigos.class);
	                        i.putExtra("ID_JUGADOR", mIdUsuario);
	                        startActivity(i);
	                }
	        });
	        
	        // al pulsar la opcion de Facebook
	        LinearLayout btnBuscarUsuFB = (LinearLayout) findViewById(R.id.pant_buscar_opo_amigo_fb);
	        btnBuscarUsuFB.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                        Intent i = new Intent(PantallaBuscarOpo.this, PantallaNuevaPartidaFB.class);
	                        i.putExtra("ID_JUGADOR", mIdUsuario);
	                        startActivity(i);
	                }
	        });
	}
	
	
	  /**
	   * Only confirming sends a request; rejecting does nothing and leaves the option active.
	   */
	  private void pedirConfirmacionPartidaAleatoria(final View v) {
			
			FragmentManager fm = getSupportFragmentManager();			
			TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(
					9, getString(R.string.nueva_partida_con_usuario), "");
			
			confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
				public void onConfirmado() {

					try {						
						FragmentManager fm = getSupportFragmentManager();
						mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
						mTrivialProgressDialog.show(fm, "cargando");						
						
						//evitar que se pulse el boton dos veces
						v.setOnClickListener(null);
						
						// The option is disabled only after confirmation; on a failed response
						// gestionarBotones restores it by wiring every option again, not just this
						// one.
						HacerPeticion hPeticion = new HacerPeticion();	
						hPeticion.setListener(new OnRespuestaServidorListener() {			
							@Override
							public void onRepuestaServidor(RespuestaServidor result) {
																						
								//ocultar la ventana de progreso
								mTrivialProgressDialog.dismissAllowingStateLoss();
								// On failure, after HacerPeticion's alert, the option is wired again.
								if(result.isCorrecto()){
																											
									FragmentManager fm = getSupportFragmentManager();
									TrivialAlertDialog alert =TrivialAlertDialog.newInstance(3, getString(R.string.creado_partida));
									
									alert.setOnAlertListener(new OnAlertListener() {
										public void onAlert() {
											// Unlike the game flow in PantallaBuscarAmigo, this
											// screen does not call finish after opening
											// PantallaPrincipal.
											startActivity(new Intent(PantallaBuscarOpo.this, PantallaPrincipal.class));
										}
									});
									alert.show(fm,"error");									
								} else {
									gestionarBotones();
								}
								
							}
						});

						// NuevaPartida carries the player id and the language from the "triviados"
						// preferences, which default to an empty string.
						NuevaPartida partida = new NuevaPartida(PantallaBuscarOpo.this);
						partida.setIdUsuario(mIdUsuario);						
						partida.setIdioma(
								getSharedPreferences("triviados", Context.MODE_PRIVATE).getString(
									"IDIOMA", ""));						
						
						//comprobar el modo de partida elegido
						String modoPartida = getSharedPreferences("triviados",
								Context.MODE_PRIVATE).getString("modo_partida",  "");

						// Mode "2" asks for a random 3r game and "3" for a random duelo_preg game;
						// any other value, including the empty default, sends partida_aleatoria.
						if(modoPartida.equals("2"))
							hPeticion.hacerPeticionServidor("crear_partida_aleatoria_3r", partida, PantallaBuscarOpo.this);
						else if(modoPartida.equals("3"))
							hPeticion.hacerPeticionServidor("crear_partida_aleatoria_duelo_preg", partida, PantallaBuscarOpo.this);
						else
							hPeticion.hacerPeticionServidor("partida_aleatoria", partida, PantallaBuscarOpo.this);

					} catch (Exception e) {
						// If sending throws, the progress dialog is closed and the exception
						// message is shown in an alert.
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
	  
	@Override
	public void onBackPressed() {
		// After the default back handling closes this screen, PantallaNuevaPartida opens with the
		// player id.
		super.onBackPressed();
		
		Intent i = new Intent(this, PantallaNuevaPartida.class);
		i.putExtra("ID_JUGADOR", mIdUsuario);
		startActivity(i);		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		  // Releases the drawables under the root layout when the activity is destroyed.
		  Utilidades.unbindDrawables(findViewById(R.id.pantalla_buscar_opo));
		  System.gc();		
	}


}
