/*
 * Shows the ranking menu: it reads the player id and an ad flag from the launching intent, may
 * load an interstitial ad, and wires each button to open a ranking screen with that id. Seven
 * buttons start PantallaRankingTop10Ganadas and differ only in the TIPO_RANKING string they send;
 * one starts PantallaRankingAmigosGanPer with the id alone. The id read in onCreate is the only
 * state the click handlers share, and back navigation passes it on to the main menu.
 */
package aul.irm.triviados;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aul.irm.triviados.utils.Utilidades;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PantallaRanking extends FragmentActivity {
	
	/**
	 * Kept in a field so the listener set in ponerPublicidad can reach the same ad object and show
	 * it once loading ends.
	 */
	private InterstitialAd interstitial;

	private boolean mostrarAnuncio;
	/**
	 * Set once in onCreate before any button is wired, so every click handler and onBackPressed
	 * forwards the same id.
	 */
	private String mIdUsuario;
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_ranking);
		
		// getExtras returns null when the intent carries no extras, so the lookups below need the
		// caller to have added at least one; a missing mostrarAnuncio key reads as false, as
		// happens when PantallaRankingAmigosGanPer returns here.
		Bundle extras = getIntent().getExtras();
		mIdUsuario = extras.getString("ID_JUGADOR");
		mostrarAnuncio = extras.getBoolean("mostrarAnuncio");
		
		// The ad is requested only from Gingerbread (API 9) upward and only when the caller asked
		// for it.
		if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && mostrarAnuncio) {
			ponerPublicidad();
		}
		
		gestionarBotones();
		
	}
	
	private void ponerPublicidad(){

		// Any exception while building or loading the ad is dropped, so the screen still opens,
		// just without an ad.
		try {
			interstitial = new InterstitialAd(PantallaRanking.this);
			interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			interstitial.setAdListener(new AdListener(){		
			    // The ad is shown as soon as it loads; closing it or a failed load takes no
			    // further action.
			    public void onAdLoaded(){
			    	interstitial.show();
			    }
			    public void onAdClosed(){
			    	
			    }
			    public void onAdFailedToLoad(int errorCode){
			    	
			    }
			});
		    AdRequest adRequest = new AdRequest.Builder().build();
		    interstitial.loadAd(adRequest);
		} catch (Exception e) { }
		
	}
	
	// Gestionar los botones
	private void gestionarBotones(){
		
		// Boton volver
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Top 10 ganadas
		LinearLayout btnTop10Gan = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_gan);
		// A fresh intent is built on each click, carrying the player id and a TIPO_RANKING value;
		// only that value differs between this handler and the six others that open the same
		// screen.
		btnTop10Gan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingTop10Ganadas.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("TIPO_RANKING", "PANTALLA_TOP_10_GANADAS");
				startActivity(i);
			}
		});
    	
		 // Top 10 porcentaje
		LinearLayout btnTop10Porcen = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_porcentaje);
		btnTop10Porcen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingTop10Ganadas.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("TIPO_RANKING", "PANTALLA_TOP_10_PORCENTAJE");
				startActivity(i);
			}
		});
		
		// Top 10 semana
		LinearLayout btnTop10Semanal = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_semanal);
		btnTop10Semanal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingTop10Ganadas.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("TIPO_RANKING", "PANTALLA_TOP_10_SEMANAL");
				startActivity(i);
			}
		});
		
		// Top 10 dia
		LinearLayout btnTop10Diario = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_diario);
		btnTop10Diario.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingTop10Ganadas.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("TIPO_RANKING", "PANTALLA_TOP_10_DIARIO");
				startActivity(i);
			}
		});
		
		// Ranking de los amigos ganadas
		LinearLayout btnTop10GanAmig = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_gan_amigos);
		btnTop10GanAmig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingTop10Ganadas.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("TIPO_RANKING", "PANTALLA_TOP_10_GANADAS_AMIGOS");
				startActivity(i);
			}
		});
		
		// Numero de partidas ganadas / perdidas contra cada amigo
		LinearLayout btnTop10GanPerAmig = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_gan_per_amigos);
		// Unlike the other buttons this one sends no TIPO_RANKING; the target screen reads only
		// ID_JUGADOR.
		btnTop10GanPerAmig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingAmigosGanPer.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				startActivity(i);
			}
		});
		
		// Ranking 3 en raya
		LinearLayout pant_rank_bnt_rank_top_10_tres_raya = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_tres_raya);
		pant_rank_bnt_rank_top_10_tres_raya.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingTop10Ganadas.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("TIPO_RANKING", "PANTALLA_TOP_10_TRES_RAYA");
				startActivity(i);
			}
		});

		// Ranking duelo pregunta
		LinearLayout pant_rank_bnt_rank_top_10_duelo_preg = (LinearLayout) findViewById(R.id.pant_rank_bnt_rank_top_10_duelo_preg);
		pant_rank_bnt_rank_top_10_duelo_preg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(PantallaRanking.this, PantallaRankingTop10Ganadas.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				i.putExtra("TIPO_RANKING", "PANTALLA_TOP_10_DUELO_PREG");
				startActivity(i);
			}
		});
	}

	/**
	 * Llevamos al usuario al menu principal
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, then a new main menu is started so it receives
		// the player id again.
		super.onBackPressed();
		
		Intent i = new Intent(this, PantallaMenuPrincipal.class);
		i.putExtra("ID_JUGADOR", mIdUsuario);
		startActivity(i);
	}
	
	@Override
	protected void onDestroy() {
		
		// After the base teardown, drawables under the pantalla_ranking root are unbound and a
		// garbage collection is requested to release the screen's memory sooner.
		super.onDestroy();
		
		// Eliminar los drawable del layout
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_ranking));
		
		// Forzar liberacion de memoria
		System.gc();
		
	}
}
