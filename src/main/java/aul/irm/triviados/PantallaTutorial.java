/*
 * Shows a swipe-through tutorial by changing the background image of one full-screen layout, using
 * the Spanish images when the device language is Spanish or Catalan and the English ones
 * otherwise. The touch listener saves the X position when the finger goes down and compares it
 * with the position when it lifts. A drag longer than MIN_DISTANCE moves the shared pantalla
 * counter one page back or forward, and ponerTuto then draws that page. Reaching page 3 saves
 * colores_interfaz = 1 in the private preferences and closes the activity.
 */
package aul.irm.triviados;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.Locale;

public class PantallaTutorial extends Activity {

	/**
	 * Current tutorial page, starting at 1; the touch listener changes it and ponerTuto reads it.
	 */
	int pantalla = 1;
	private LinearLayout tutorial;
	private float downX;
	private float upX;
	/**
	 * Minimum horizontal drag, in pixels, that counts as a swipe.
	 */
	static final int MIN_DISTANCE = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_tutorial);
		tutorial = (LinearLayout) findViewById(R.id.tutorial);
		// The language is read only once, at creation; the listener captures it, so every page
		// uses that value.
		final String idioma = Locale.getDefault().getLanguage();
		ponerTuto(idioma, pantalla);

		tutorial.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downX = event.getX();

					// Returning true on the down event makes the view keep receiving the gesture,
					// including the ACTION_UP that this listener needs.
					return true;
				}

				case MotionEvent.ACTION_UP: {
					upX = event.getX();
					// A positive delta means the finger moved left. For example, down at 300 and
					// up at 200 gives 100, which is over 60, so the page advances.
					float deltaX = downX - upX;

					if (Math.abs(deltaX) > MIN_DISTANCE) {
						if (deltaX < 0) {
							// On page 1 a rightward swipe keeps the page at 1 and just redraws it.
							if (pantalla > 1) {
								pantalla--;
							}
							ponerTuto(idioma, pantalla);
						}
						if (deltaX > 0) {
							pantalla++;
							ponerTuto(idioma, pantalla);
						}

						return true;
					} else {
						return false; // No consumimos el evento
					}
				}

				default: {
					return false;
				}
				}
			}
		});
	}

	private void ponerTuto(final String idioma, int pantalla) {

		switch (pantalla) {
		case 1:
			if (idioma.equalsIgnoreCase("es") || idioma.equalsIgnoreCase("ca")) {
				tutorial.setBackgroundResource(R.drawable.tutorial_es_1);
			} else {
				tutorial.setBackgroundResource(R.drawable.tutorial_en_1);
			}
			break;
		case 2:
			if (idioma.equalsIgnoreCase("es") || idioma.equalsIgnoreCase("ca")) {
				tutorial.setBackgroundResource(R.drawable.tutorial_es_2);
			} else {
				tutorial.setBackgroundResource(R.drawable.tutorial_en_2);
			}
			break;
		case 3:

			// Page 3 is not an image: it records that the tutorial was seen and ends the activity.
			SharedPreferences prefs = getSharedPreferences("triviados",
					Activity.MODE_PRIVATE); // modo privado
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("colores_interfaz", 1);
			editor.commit();

			finish();
		}
	}

}
