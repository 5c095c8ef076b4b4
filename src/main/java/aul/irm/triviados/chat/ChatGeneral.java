package aul.irm.triviados.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;

import aul.irm.triviados.PantallaTablero;
import aul.irm.triviados.beans.Usuario;

/**
 * Controls the board game for PantallaTablero, as ChatSolo does for PantallaJugarSolo.
 */
public class ChatGeneral {

	private FragmentManager fm;
	private PantallaTablero pantalla;
	private Usuario usuario;
	private SharedPreferences prefs;
	private Context contexto;

	public ChatGeneral(FragmentManager fm, PantallaTablero pantalla, Usuario usuario, SharedPreferences prefs, Context contexto) {
		this.fm = fm;
		this.pantalla = pantalla;
		this.usuario = usuario;
		this.prefs = prefs;
		this.contexto = contexto;
	}

	public void onCreate() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}
}
