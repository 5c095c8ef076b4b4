/*
 * Shows a screen with no title bar, fixed to portrait, using the pantalla_principal layout;
 * onCreate does nothing else.
 */
package aul.irm.triviados;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

public class PantallaDatosPartida extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//----- Seteo para eliminar TITULO de la activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, because Android rejects
		// window feature requests once content has been added.
		setContentView(R.layout.pantalla_principal);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
