/*
 * Hosts the single-player game. onCreate reads the player id and the stored language, then builds
 * a ChatSolo with them, and the activity forwards onResume and onStop to that object. Back opens
 * PantallaNuevaPartida with the player id. The public method cargarPublicidad creates an
 * interstitial ad, starts loading it in the background and sets publiCargada once it has loaded.
 */
package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import aul.irm.triviados.chat.ChatSolo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PantallaJugarSolo extends FragmentActivity {
	
	private String idUsuario;
	/**
	 * Built in onCreate, which Android always runs before onResume and onStop, so the forwarded
	 * calls find it set.
	 */
	private ChatSolo chat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//----- Seteo para eliminar TITULO de la activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_jugar_solo);
	
		idUsuario=getIntent().getExtras().getString("ID_JUGADOR");
		//----- Establecer el IDIOMA por defecto (español) -----
		SharedPreferences preferences=this.getSharedPreferences("triviados", Context.MODE_PRIVATE);			
		// Falls back to "es" when no IDIOMA has been stored in the triviados preferences.
		String idioma=preferences.getString("IDIOMA", "es");
		//CREAR el CHAT
		 chat=new ChatSolo(this, idUsuario, idioma);
	}

	@Override
	protected void onResume() {		
		super.onResume();

		chat.onResume();
		
	}
	

	@Override
	public void onStop() {
		super.onStop();
		chat.onStop();
		
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen, then the new-game screen is started.
		super.onBackPressed();
		Intent i=new Intent(this, PantallaNuevaPartida.class);
		i.putExtra("ID_JUGADOR", idUsuario);
		startActivity(i);
	}
	
	//--------------------------------------------------PUBLICIDAD---------------------------------------------------------//
		public boolean publiCargada;
		public InterstitialAd interstitial;
		/**
		 * Exceptions are swallowed and the failure and close callbacks do nothing, so after a
		 * failed load publiCargada keeps its previous value.
		 */
		public void cargarPublicidad() {
			try {
				// Create the interstitial
				interstitial=new InterstitialAd(this);
				interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				//Escuchar los eventos de entrada y salida
				interstitial.setAdListener(new AdListener() {
					
					public void onAdLoaded() {
						try {
							publiCargada=true;
						} catch (Exception e) {
							//Sin proceder
						}
					}
					
					public void onAdFailedToLoad(int errorCode) {
					}
					
					public void onAdClosed() {
						
					}
				});
				
				//Create adRequest
				AdRequest adRequest=new AdRequest.Builder().build();
				
				//Empezar a cargar la publicidad en segundo plano
				interstitial.loadAd(adRequest);

			} catch (Exception e) {
				//Sin proceder
			}
		}
		//----------------------------------------------------PUBLICDAD------------------------------------------------------//
}
