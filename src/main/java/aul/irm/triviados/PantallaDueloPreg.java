package aul.irm.triviados;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class PantallaDueloPreg extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_duelo_preg);
	}
}
