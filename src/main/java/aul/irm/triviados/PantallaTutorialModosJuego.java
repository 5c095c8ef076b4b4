/*
 * Shows the tutorial image for one game mode and then opens that mode. The mode comes from the
 * PARAM_MODO_TUTORIAL string extra, which is "1", "2" or "3". English images are used unless the
 * device language is Spanish or Catalan. A tap anywhere starts the matching game screen with the
 * caller's ID_JUGADOR and ID_PARTIDA, then closes this screen so that Back does not return to it.
 */
package aul.irm.triviados;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.Locale;

public class PantallaTutorialModosJuego extends Activity {

	private LinearLayout tutorial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_tutorial);
		// The launching Intent must carry its extras: PARAM_MODO_TUTORIAL is compared with equals
		// right away.
		Bundle extras = getIntent().getExtras();
		tutorial = (LinearLayout) findViewById(R.id.tutorial);
		// Me establezco el idioma de la app dependiendo del movil
		String idioma = Locale.getDefault().getLanguage();
		// The negated test picks the English images for every language except es and ca.
		if (!idioma.equalsIgnoreCase("es") && !idioma.equalsIgnoreCase("ca")) {
			if (extras.getString("PARAM_MODO_TUTORIAL").equals("1")){
				tutorial.setBackgroundResource(R.drawable.tuto_tablero_eng);
			}else if (extras.getString("PARAM_MODO_TUTORIAL").equals("2")){
				tutorial.setBackgroundResource(R.drawable.tuto_tres_eng);
			}else if (extras.getString("PARAM_MODO_TUTORIAL").equals("3")){
				tutorial.setBackgroundResource(R.drawable.tuto_duelo_preg_eng);
			}
										
		}else{
			if (extras.getString("PARAM_MODO_TUTORIAL").equals("1")){
				tutorial.setBackgroundResource(R.drawable.tuto_tablero_esp);
			}else if (extras.getString("PARAM_MODO_TUTORIAL").equals("2")){
				tutorial.setBackgroundResource(R.drawable.tuto_tres_esp);
			}else if (extras.getString("PARAM_MODO_TUTORIAL").equals("3")){
				tutorial.setBackgroundResource(R.drawable.tuto_duelo_preg_esp);
			}
		}

		// Any tap on the image leaves the tutorial; there is no paging here.
		tutorial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = null;
				// Each value is read again from the Intent, not from the extras captured above.
				Bundle extras = getIntent().getExtras();
				// Creamos el Intent
				if (extras.getString("PARAM_MODO_TUTORIAL").equals("1")){
					i = new Intent(PantallaTutorialModosJuego.this, PantallaTablero.class);
				    i.putExtra("ID_JUGADOR", getIntent().getExtras().getString("ID_JUGADOR"));
				    // ID_PARTIDA is read with getInt, so the caller must store it as an int. If it
				    // is missing or stored as another type, Bundle returns 0.
				    i.putExtra("ID_PARTIDA", getIntent().getExtras().getInt("ID_PARTIDA"));
				    // Only the board mode also receives IDIOMA, the raw device language code.
				    i.putExtra("IDIOMA", idioma);										
				}else if (extras.getString("PARAM_MODO_TUTORIAL").equals("2")){
					i = new Intent(PantallaTutorialModosJuego.this, PantallaTresRaya.class);
				    i.putExtra("ID_JUGADOR", getIntent().getExtras().getString("ID_JUGADOR"));
				    i.putExtra("ID_PARTIDA", getIntent().getExtras().getInt("ID_PARTIDA"));
								    
				}else if (extras.getString("PARAM_MODO_TUTORIAL").equals("3")){
					i = new Intent(PantallaTutorialModosJuego.this, PantallaDueloPreg.class);
				    i.putExtra("ID_JUGADOR", getIntent().getExtras().getString("ID_JUGADOR"));
				    i.putExtra("ID_PARTIDA", getIntent().getExtras().getInt("ID_PARTIDA"));
				    
				}
							
				startActivity(i);
				// Finishing after startActivity removes the tutorial from the back stack.
				finish();
			}
		});

	}
}
