/*
 * Lets the player choose which statistics to open. Each of the three buttons starts
 * PantallaEstadis with ID_JUGADOR; the football button adds IDIOMA=fut_es and the single-player
 * button adds IDIOMA=JUGAR_SOLO, which PantallaEstadis uses to relabel categories or to switch the
 * endpoint. Back, from the button or the hardware key, opens PantallaMenuPrincipal with the same
 * player id.
 */
package aul.irm.triviados;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aul.irm.triviados.utils.Utilidades;

public class PantallaEstadisSeleccionar extends FragmentActivity {
		
	/**
	 * Read once in onCreate and forwarded to every screen this one starts.
	 */
	private String idUsuario;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//----- Seteo para eliminar TITULO de la activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_estadis_seleccionar);
	
		// Requires the ID_JUGADOR extra; with no extras, getExtras returns null and onCreate
		// throws.
		idUsuario=getIntent().getExtras().getString("ID_JUGADOR");

		this.gestionarBotones();
		

	}

	private void gestionarBotones() {
		ImageView btnVolver=(ImageView)findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});

		LinearLayout bt_estadis_idiomas=(LinearLayout)findViewById(R.id.bt_estadis_idiomas);
		bt_estadis_idiomas.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// No PANTALLA_ESTADIS_VOLVER extra is sent, so PantallaEstadis shows this player's
				// own statistics and its back action returns here.
				Intent i=new Intent(PantallaEstadisSeleccionar.this,PantallaEstadis.class);
				i.putExtra("ID_JUGADOR", idUsuario);
				startActivity(i);
			}
		});
		
		LinearLayout bt_estadis_futbol=(LinearLayout)findViewById(R.id.bt_estadis_futbol);
		bt_estadis_futbol.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(PantallaEstadisSeleccionar.this,PantallaEstadis.class);
				i.putExtra("IDIOMA", "fut_es");
				i.putExtra("ID_JUGADOR", idUsuario);
				startActivity(i);
			}
		});
		
		LinearLayout bt_estadis_jugar_solo=(LinearLayout)findViewById(R.id.bt_estadis_jugar_solo);
		bt_estadis_jugar_solo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(PantallaEstadisSeleccionar.this,PantallaEstadis.class);
				i.putExtra("IDIOMA", "JUGAR_SOLO");
				i.putExtra("ID_JUGADOR", idUsuario);
				startActivity(i);
			}
		});
	}

	/**
	 * super finishes this screen before the main menu is started with the player id.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i=new Intent(PantallaEstadisSeleccionar.this, PantallaMenuPrincipal.class);
		i.putExtra("ID_JUGADOR", idUsuario);
		startActivity(i);
	}
	
	/**
	 * Passes the root view to Utilidades.unbindDrawables, then requests garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_estadis_seleccionar));
		 System.gc();
	}
}
