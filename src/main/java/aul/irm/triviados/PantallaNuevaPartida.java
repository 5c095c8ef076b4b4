/*
 * Offers the ways to start a game and the choice of question language, both stored in the
 * "triviados" shared preferences. In onCreate, gestionarBanderas runs first. It picks a language
 * from the saved "IDIOMA" value or from the device locale, lights exactly one of six flags and
 * saves that pick on the first run. Each flag's listener then saves its own code and redraws the
 * flags. gestionarBotones wires the game entries. The three one-on-one modes write "modo_partida"
 * before opening the opponent search, and the multiplayer and solo entries open their own screens.
 * All of them forward the player id.
 */
package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import aul.irm.triviados.multiplayer.PantallaNuevaPartidaMultiplayer;
import aul.irm.triviados.utils.Utilidades;

import java.util.Locale;

public class PantallaNuevaPartida extends FragmentActivity {
	/**
	 * Player id from the "ID_JUGADOR" extra, forwarded unchanged to every screen opened from here.
	 */
	private String mIdUsuario;
	/**
	 * Becomes true only when a non-empty "IDIOMA" was already saved. It decides whether location
	 * may turn "es" into "lt" and whether the startup pick is written back.
	 */
	private boolean idiomaYaGuardado = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.pantalla_nueva_partida);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		mIdUsuario = b.getString("ID_JUGADOR");

		// Flags are set up before the buttons. Only the flags touch the language preference.
		gestionarBanderas();

		gestionarBotones();

	}

	private void gestionarBotones() {
		// VOLVER
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_nueva_par_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final LinearLayout pant_nuev_par_modo_duelo = (LinearLayout) findViewById(R.id.pant_nuev_par_modo_duelo);
		pant_nuev_par_modo_duelo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so "modo_partida" is stored before the opponent
				// search screen starts. The three mode entries differ only in the value written:
				// "1", "2" or "3".
				guardarModoJuego("1");
				Intent i = new Intent(PantallaNuevaPartida.this,
						PantallaBuscarOpo.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				startActivity(i);
			}
		});

		final LinearLayout pant_nuev_par_modo_tres_raya = (LinearLayout) findViewById(R.id.pant_nuev_par_modo_tres_raya);
		pant_nuev_par_modo_tres_raya
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guardarModoJuego("2");
						Intent i = new Intent(PantallaNuevaPartida.this,
								PantallaBuscarOpo.class);
						i.putExtra("ID_JUGADOR",
								mIdUsuario);
						startActivity(i);
					}
				});

		final LinearLayout pant_nuev_par_modo_duelo_preg = (LinearLayout) findViewById(R.id.pant_nuev_par_modo_duelo_preg);
		pant_nuev_par_modo_duelo_preg
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						guardarModoJuego("3");
						Intent i = new Intent(PantallaNuevaPartida.this,
								PantallaBuscarOpo.class);
						i.putExtra("ID_JUGADOR",
								mIdUsuario);
						startActivity(i);
					}
				});

		
		
		
		// MULTIJUGADOR
		LinearLayout btnMultiju = (LinearLayout) findViewById(R.id.pant_nuev_par_multi);
		btnMultiju.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the three modes above, the multiplayer and solo entries leave
				// "modo_partida" unchanged.
				Intent i = new Intent(PantallaNuevaPartida.this,
						PantallaNuevaPartidaMultiplayer.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				startActivity(i);
			}
		});
		
		// APRENDE SOLO
		LinearLayout pant_nuev_par_aprende_solo = (LinearLayout) findViewById(R.id.pant_nuev_par_aprende_solo);
		pant_nuev_par_aprende_solo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaNuevaPartida.this,
						PantallaJugarSolo.class);
				i.putExtra("ID_JUGADOR", mIdUsuario);
				startActivity(i);
			}
		});
		
	}

	private void gestionarBanderas() {
		final ImageView banderaES = (ImageView) findViewById(R.id.idioma_es_check);
		final ImageView banderaEN = (ImageView) findViewById(R.id.idioma_en_check);
		final ImageView banderaLT = (ImageView) findViewById(R.id.idioma_lt_check);
		final ImageView banderaDE = (ImageView) findViewById(R.id.idioma_de_check);
		final ImageView banderaFR = (ImageView) findViewById(R.id.idioma_fr_check);

		final ImageView banderaES_FUT = (ImageView) findViewById(R.id.idioma_es_fut_check);

		final SharedPreferences prefs = getSharedPreferences(
				"triviados",
				Context.MODE_PRIVATE);

		String idioma;
		// An empty saved value counts as unset. For example, a first run on a French device yields
		// "fr" from the locale.
		if (!prefs.getString("IDIOMA", "").equals("")) {
			idioma = prefs.getString("IDIOMA", "");
			idiomaYaGuardado = true;
		} else {
			// getLanguage returns the bare language code, such as "es", "en" or "ca", with no
			// region part.
			idioma = Locale.getDefault().getLanguage();
		}
		// Spanish is split by last known network location. A longitude west of -15 degrees (for
		// example -58 or -99) selects "lt", the Latin American flag. Anything else, including no
		// location fix, selects "es". A saved "es" stays "es".
		if ("es".equalsIgnoreCase(idioma)) {

			// Si la longitud indica América, se usa el español latinoamericano
			LocationManager locManager = null;

			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			Location loc = null;
			if (locManager != null)
				loc = locManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// Location only matters while nothing is saved. Once "lt" or "es" is stored, later
			// launches take the saved branch without consulting location.
			if (!idiomaYaGuardado && loc != null && loc.getLongitude() < -15) {
				idioma = "lt";
				banderaES.setImageResource(R.drawable.bandera_es_off);
				banderaEN.setImageResource(R.drawable.bandera_en_off);
				banderaLT.setImageResource(R.drawable.bandera_lat_on);
				banderaDE.setImageResource(R.drawable.bandera_de_off);
				banderaFR.setImageResource(R.drawable.bandera_fr_off);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
			} else {
				idioma = "es";
				banderaES.setImageResource(R.drawable.bandera_es_on);
				banderaEN.setImageResource(R.drawable.bandera_en_off);
				banderaLT.setImageResource(R.drawable.bandera_lat_off);
				banderaDE.setImageResource(R.drawable.bandera_de_off);
				banderaFR.setImageResource(R.drawable.bandera_fr_off);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
			}

		} else if ("lt".equalsIgnoreCase(idioma)) {
			idioma = "lt";
			banderaES.setImageResource(R.drawable.bandera_es_off);
			banderaEN.setImageResource(R.drawable.bandera_en_off);
			banderaLT.setImageResource(R.drawable.bandera_lat_on);
			banderaDE.setImageResource(R.drawable.bandera_de_off);
			banderaFR.setImageResource(R.drawable.bandera_fr_off);
			banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
		}
		else if ("de".equalsIgnoreCase(idioma)) {
			idioma = "de";
			banderaES.setImageResource(R.drawable.bandera_es_off);
			banderaEN.setImageResource(R.drawable.bandera_en_off);
			banderaLT.setImageResource(R.drawable.bandera_lat_off);
			banderaDE.setImageResource(R.drawable.bandera_de_on);
			banderaFR.setImageResource(R.drawable.bandera_fr_off);
			banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
		}
		else if ("ca".equalsIgnoreCase(idioma)) {
			// Catalan has no flag of its own and is shown and saved as "es". For example, a first
			// run on a "ca" device stores "es".
			idioma = "es";
			banderaES.setImageResource(R.drawable.bandera_es_on);
			banderaEN.setImageResource(R.drawable.bandera_en_off);
			banderaLT.setImageResource(R.drawable.bandera_lat_off);
			banderaDE.setImageResource(R.drawable.bandera_de_off);
			banderaFR.setImageResource(R.drawable.bandera_fr_off);
			banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
		}
		else if ("fr".equalsIgnoreCase(idioma)) {
			idioma = "fr";
			banderaES.setImageResource(R.drawable.bandera_es_off);
			banderaEN.setImageResource(R.drawable.bandera_en_off);
			banderaLT.setImageResource(R.drawable.bandera_lat_off);
			banderaDE.setImageResource(R.drawable.bandera_de_off);
			banderaFR.setImageResource(R.drawable.bandera_fr_on);
			banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
		}
		else if ("fut_es".equalsIgnoreCase(idioma)) {
			idioma = "fut_es";
			banderaES.setImageResource(R.drawable.bandera_es_off);
			banderaEN.setImageResource(R.drawable.bandera_en_off);
			banderaLT.setImageResource(R.drawable.bandera_lat_off);
			banderaDE.setImageResource(R.drawable.bandera_de_off);
			banderaFR.setImageResource(R.drawable.bandera_fr_off);
			banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_on);
		}
		
		else {
			// Fallback for every other code, for example "it" or "pt", which is shown and, on a
			// first run, saved as "en".
			idioma = "en";
			banderaES.setImageResource(R.drawable.bandera_es_off);
			banderaEN.setImageResource(R.drawable.bandera_en_on);
			banderaLT.setImageResource(R.drawable.bandera_lat_off);
			banderaDE.setImageResource(R.drawable.bandera_de_off);
			banderaFR.setImageResource(R.drawable.bandera_fr_off);
			banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
		}

		if (!idiomaYaGuardado) {
			// La primera vez se guarda el idioma automáticamente.
			guardarIdiomaPref(idioma);
		}

		// Each flag listener saves its code first and then redraws all six flags, so exactly one
		// stays lit, the same pattern the startup branches use.
		banderaES.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarIdiomaPref("es");
				banderaES.setImageResource(R.drawable.bandera_es_on);
				banderaEN.setImageResource(R.drawable.bandera_en_off);
				banderaLT.setImageResource(R.drawable.bandera_lat_off);
				banderaDE.setImageResource(R.drawable.bandera_de_off);
				banderaFR.setImageResource(R.drawable.bandera_fr_off);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
			}
		});

		banderaEN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarIdiomaPref("en");
				banderaES.setImageResource(R.drawable.bandera_es_off);
				banderaEN.setImageResource(R.drawable.bandera_en_on);
				banderaLT.setImageResource(R.drawable.bandera_lat_off);
				banderaDE.setImageResource(R.drawable.bandera_de_off);
				banderaFR.setImageResource(R.drawable.bandera_fr_off);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
			}
		});

		banderaLT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarIdiomaPref("lt");
				banderaES.setImageResource(R.drawable.bandera_es_off);
				banderaEN.setImageResource(R.drawable.bandera_en_off);
				banderaLT.setImageResource(R.drawable.bandera_lat_on);
				banderaDE.setImageResource(R.drawable.bandera_de_off);
				banderaFR.setImageResource(R.drawable.bandera_fr_off);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
			}
		});
		
		
		
		banderaDE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarIdiomaPref("de");
				banderaES.setImageResource(R.drawable.bandera_es_off);
				banderaEN.setImageResource(R.drawable.bandera_en_off);
				banderaLT.setImageResource(R.drawable.bandera_lat_off);
				banderaDE.setImageResource(R.drawable.bandera_de_on);
				banderaFR.setImageResource(R.drawable.bandera_fr_off);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
			}
		});

		banderaFR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarIdiomaPref("fr");
				banderaES.setImageResource(R.drawable.bandera_es_off);
				banderaEN.setImageResource(R.drawable.bandera_en_off);
				banderaLT.setImageResource(R.drawable.bandera_lat_off);
				banderaDE.setImageResource(R.drawable.bandera_de_off);
				banderaFR.setImageResource(R.drawable.bandera_fr_on);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_off);
			}
		});

		
		banderaES_FUT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarIdiomaPref("fut_es");
				banderaES.setImageResource(R.drawable.bandera_es_off);
				banderaEN.setImageResource(R.drawable.bandera_en_off);
				banderaLT.setImageResource(R.drawable.bandera_lat_off);
				banderaDE.setImageResource(R.drawable.bandera_de_off);
				banderaFR.setImageResource(R.drawable.bandera_fr_off);
				banderaES_FUT.setImageResource(R.drawable.bandera_es_fut_on);
			}
		});

	}

	private void guardarIdiomaPref(String idioma) {
		SharedPreferences prefs = getSharedPreferences(
				"triviados",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("IDIOMA", idioma);
		// Written synchronously, so the choice is already stored when the next screen or launch
		// reads "IDIOMA".
		editor.commit();
	}

	private void guardarModoJuego(String modo) {
		SharedPreferences prefs = getSharedPreferences(
				"triviados",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Same preferences file as the language. Each mode button overwrites the previous mode.
		editor.putString("modo_partida", modo);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen, then always starts PantallaPrincipal; the back arrow ends up here
		// as well.
		super.onBackPressed();
		startActivity(new Intent(this, PantallaPrincipal.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utilidades
				.unbindDrawables(findViewById(R.id.pantalla_nueva_partida));
		System.gc();
	}
}
