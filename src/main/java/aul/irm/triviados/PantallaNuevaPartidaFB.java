/*
 * Activity screen that gets the player logged into Facebook, lists their Facebook friends and
 * starts a new game with the one they pick. onCreate reads the player id from the intent and the
 * cached Facebook id, shows a progress dialog and calls iniciarLogin, which calls either loginFB
 * or amigosFB. The Facebook callbacks send the Facebook id to the server and fill the friend
 * panel. Tapping a friend asks for confirmation, then invitarPartida sends a request chosen by the
 * stored game mode and returns to PantallaPrincipal on success.
 */
package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import aul.irm.triviados.fb.OnFacebookRequest;
import aul.irm.triviados.fb.PantallaGenericaFacebook;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;
import java.util.List;

public class PantallaNuevaPartidaFB extends PantallaGenericaFacebook {
	/**
	 * Player id taken from the ID_JUGADOR extra; it becomes the second entry of the player list in
	 * invitarPartida and is passed back on return.
	 */
	private String mIdUsuario;
	/**
	 * invitarPartida replaces this with a new instance, so its reply callback dismisses the dialog
	 * it opened.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_partida_amigos_fb);
   	    
   	    mTrivialProgressDialog = TrivialProgressDialog.newInstance(this.getString(R.string.buscando___));
   	    // The screen must be started with extras holding ID_JUGADOR, or getExtras() yields nothing
   	    // to read from.
   	    mIdUsuario = getIntent().getExtras().getString("ID_JUGADOR");
   	    mUsuario = new Usuario(this);
   	    mUsuario.setIdUsuario(mIdUsuario);
   	    // Cached Facebook id from preferences named after the superclass; null when none was
   	    // stored, which makes iniciarLogin log in again even on an open session.
   	    mUsuario.setIdFB(getSharedPreferences(PantallaGenericaFacebook.class.getSimpleName(), Context.MODE_PRIVATE).getString("idFB", null));
   	    // Stays up until ponerListaAmigos finishes or onFailLogin fires.
   	    mTrivialProgressDialog.show(getSupportFragmentManager(), "");
   	   
   	    iniciarLogin();
   	    
        //boton volver:
        ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
        btnVolver.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				return;
			}
		});
        
        //facebook listener.
        setOnFacebookRequest(new OnFacebookRequest() {
			
			@Override
			public void onSuccessLogin() {
				// The reply to guardar_id_fb is ignored and any exception is swallowed, so
				// amigosFB runs whether or not the server stored the id.
				try {
					HacerPeticion hPeticion = new HacerPeticion();
					mUsuario.setIdFB(idFB);
					hPeticion.setListener(new OnRespuestaServidorListener() {
						
						@Override
						public void onRepuestaServidor(RespuestaServidor result) {
							
						}
					});
					hPeticion.hacerPeticionServidor("guardar_id_fb", mUsuario,  PantallaNuevaPartidaFB.this );
				} catch (Exception e) {
					//nop
				}
				amigosFB();
			}
			
			@Override
			public void onFailLogin() {
				// dismissAllowingStateLoss avoids an exception if the callback arrives after the
				// activity saved its state.
				mTrivialProgressDialog.dismissAllowingStateLoss();
			}
			
			@Override
			public void onListaAmigos(List<GraphUser> lista) {
				ponerListaAmigos(lista);
			}
			
			@Override
			public void onPublishPermisions() {
				sendRequestDialog("Juega conmigo a Atriviate!");
				
			}
		});
        
        //nuevo amigo
        LinearLayout btnNuevoAmigo = (LinearLayout) findViewById(R.id.invitar_amigos_fb);
        btnNuevoAmigo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener removes itself on the first tap, so the invite dialog opens at most
				// once per visit to this screen.
				v.setOnClickListener(null);
				sendRequestDialog( (getString(R.string.caption_fb_invitar)) );
			}
		});
    }
    
    /**
     * Chooses between logging in and going straight to the friends: an open session with a known
     * Facebook id skips login; an open session without one, or a closed session, calls loginFB
     * with hacerLogin set.
     */
    private void iniciarLogin(){
    	// comprobar si las sesiones de facebook están abiertas(hacer true el login)	
    	 Session session = Session.getActiveSession();
    	 if(session.isOpened()) {
    		 if(mUsuario.getIdFB() == null) {
    			 hacerLogin = true;
    			 loginFB();
    		 }else {
    			 amigosFB();
    		 }
         }else{
        	 try {
        		 
   				loginFB();
   				// On a closed session hacerLogin is set only if loginFB returns without throwing.
   				hacerLogin=true;
   			} catch (Exception e) {
   				e.printStackTrace();
   			}
         }
    }
    
    
    /**
     * Rebuilds the friends panel with one inflated row per user, showing the small profile picture
     * and the name; an empty list adds nothing but still closes the progress dialog.
     */
    private void ponerListaAmigos(List<GraphUser> lista){
    	LinearLayout item = (LinearLayout) findViewById(R.id.listAmigosFB);
    	// Drawables of the current rows are released and a collection is requested before new rows
    	// are inflated.
    	Utilidades.unbindDrawables(findViewById(R.id.listAmigosFB));
    	System.gc();
    	for(final GraphUser user:lista){
    		/*Infla el layout de la lista*/
    	   	View vi = getLayoutInflater().inflate(R.layout.item_amigo_fb, item, false);
    	   	item = (LinearLayout) findViewById(R.id.listAmigosFB);
    	   	//nueva partida con usuario
    	   	vi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		    	   	// Each row captures its own final user, so the click uses that friend's
		    	   	// Facebook id.
		    	   	pedirConfirmacionNuevaPartida(user.getId());
				}
			});
    	  	ProfilePictureView foto = (ProfilePictureView) vi.findViewById(R.id.selection_profile_pic);
    	  	foto.setProfileId(user.getId());
    	  	foto.setPresetSize(ProfilePictureView.SMALL);
    	  	//nombre
    	  	TextView nombre = (TextView) vi.findViewById(R.id.nombreAmigo);
    	  	nombre.setText(user.getName());
    		item.addView(vi);
    	}
    	mTrivialProgressDialog.dismissAllowingStateLoss();
    }
    
    /**
     * Shows a confirm dialog; only onConfirmado continues, to invitarPartida, while rejecting does
     * nothing.
     */
    private void pedirConfirmacionNuevaPartida(final String jugador2) {
    	FragmentManager fm = this.getSupportFragmentManager();
   		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(9, getString(R.string.nueva_partida_con_usuario), "");
   		
   		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			
			@Override
			public void onConfirmado() {
				invitarPartida(jugador2);
			}
			
			@Override
			public void onRechazado() {}
		});
   		confirDialog.show(fm,"confirmar");    
    }
    
    /**
     * Fills mUsuario for the new game and sends one of three requests; on a correct reply an alert
     * leads to PantallaPrincipal, and an incorrect reply only closes the progress dialog.
     */
    private void invitarPartida(String usuarioFB){
    	try{
    		mTrivialProgressDialog = TrivialProgressDialog.newInstance(this.getString(R.string.buscando___));
        	FragmentManager fm = this.getSupportFragmentManager();
        	mTrivialProgressDialog.show(fm, this.getString(R.string.buscando));
	    	HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					mTrivialProgressDialog.dismissAllowingStateLoss();
					if(result.isCorrecto()){
						FragmentManager fm = PantallaNuevaPartidaFB.this.getSupportFragmentManager();
						TrivialAlertDialog alert = TrivialAlertDialog.newInstance(3, getString(R.string.creado_partida));
						alert.setOnAlertListener(new OnAlertListener() {
							@Override
							public void onAlert() {
								PantallaNuevaPartidaFB.this.startActivity(new Intent(PantallaNuevaPartidaFB.this, PantallaPrincipal.class) );
								PantallaNuevaPartidaFB.this.finish();
								return;
							}
						});
						alert.show(fm,"error");
					}
				}
			});
			mUsuario.setIdJugador2(usuarioFB);
			// Language and mode come from the triviados preferences, each defaulting to an empty
			// string.
			mUsuario.setIdioma(getSharedPreferences("triviados", Context.MODE_PRIVATE).getString("IDIOMA", ""));
			String modoPartida = getSharedPreferences("triviados", Context.MODE_PRIVATE).getString("modo_partida", "");
			mUsuario.setModoJuego(modoPartida);
			// Order is friend first, then this player, e.g. [friendFbId, mIdUsuario].
			ArrayList<String> jugadores = new ArrayList<String>();
			jugadores.add(usuarioFB);
			jugadores.add(mIdUsuario);
			mUsuario.setJugadores(jugadores);
			// Mode "1" and "3" pick their own requests; any other value, including the empty
			// default, sends crear_partida_3r_fb.
			if(modoPartida.equals("1")){
				hPeticion.hacerPeticionServidor("partida_con_usuario_fb", mUsuario,  this);
			}else if(modoPartida.equals("3")){
				hPeticion.hacerPeticionServidor("crear_partida_duelo_preg_fb", mUsuario,  this);
			}else{
				hPeticion.hacerPeticionServidor("crear_partida_3r_fb", mUsuario,  this);
			}
    	}catch(Exception e){
			// Any exception while building or sending the request closes the progress dialog and
			// shows its message in an alert.
			mTrivialProgressDialog.dismissAllowingStateLoss();
			FragmentManager fm = this.getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm,"error");
		}
    }
    
    
    @Override
    public void onBackPressed() {
    	// After the default back handling, PantallaBuscarOpo is opened with the same player id so
    	// that screen keeps the player.
    	super.onBackPressed();
   	 	Intent  i = new Intent(this, PantallaBuscarOpo.class);
  	 	i.putExtra("ID_JUGADOR",mIdUsuario);
   	 	startActivity(i);
   	 	finish();
    	return;
    };
    
}
