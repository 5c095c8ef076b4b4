/*
 * Runs the chat screen between two players. On creation it shows the last messages stored locally,
 * then polls the server every five seconds for any newer than the highest stored idChat. Messages
 * from the friend are stored in SQLite if their idChat is new and appended to the adapter;
 * messages typed here are shown at once and stored after the server accepts them. A single Handler
 * runnable drives the polling: each poll reposts it, and pause, destroy and back navigation remove
 * it. Back always opens the screen chosen by the PANT_PRINCIPAL extra and ends this one.
 */
package aul.irm.triviados.chatNuevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import aul.irm.triviados.PantallaListaAmigos;
import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.PantallaTablero;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

import java.util.ArrayList;
import java.util.Date;

public class PantallaChat extends FragmentActivity {

	public static final int TIEMPO_REFRESCO_CHAT = 5000;

	private int idPartida;
	private String idJugador1;
	private String idJugador2;
	private ChatDBAdapter<ComentarioChat> mDbHelper;
	private ListView lista_chat;
	private ChatArrayAdapter adapter;

	/**
	 * Return target from the PANT_PRINCIPAL extra: 1 opens the main screen, 2 the friends list,
	 * any other value the board.
	 */
	private int principal = 0;

	/**
	 * True while the last row is visible; only then do incoming messages scroll the list to the
	 * bottom.
	 */
	private boolean scrollFinal = true;

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			refrescarChatCadaTiempo();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.chat_activity_discuss);

		idJugador1 = getIntent().getExtras().getString("ID_JUGADOR");
		idJugador2 = getIntent().getExtras().getString("ID_JUGADOR_2");
		idPartida = getIntent().getExtras().getInt("ID_PARTIDA");
		principal = getIntent().getExtras().getInt("PANT_PRINCIPAL");

		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final EditText texto_chat = (EditText) findViewById(R.id.texto_chat);
		texto_chat.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					pulsadoBotonEnviarMsj(texto_chat.getText().toString()
							.trim());
					texto_chat.setText("");
					handled = true;
				}
				return handled;
			}
		});

		final Button enviar = (Button) findViewById(R.id.enviar);
		enviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pulsadoBotonEnviarMsj(texto_chat.getText().toString().trim());
				texto_chat.setText("");
			}
		});

		lista_chat = (ListView) findViewById(R.id.lista_chat);
		lista_chat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent evt) {
				// The last row is visible when, for example, last visible position 19 plus 1
				// equals a count of 20; touching anywhere else stops auto-scroll. Returning false
				// leaves the touch to the ListView so it still scrolls.
				if (((ListView) v).getLastVisiblePosition() + 1 == lista_chat
						.getCount()) {
					scrollFinal = true;
				} else {
					scrollFinal = false;
				}
				return false;
			}
		});

		mDbHelper = new ChatDBAdapter<ComentarioChat>(this);

		ponerChatLocal();
		refrescarChatCadaTiempo();
	}

	private void ponerChatLocal() {
		mDbHelper.open();
		ArrayList<ComentarioChat> listaChat = mDbHelper.obtenerGrupo(1,
				idJugador1, idJugador2);
		adapter = new ChatArrayAdapter(
				getApplicationContext(), R.layout.chat_listitem_discuss, this);

		// obtenerGrupo returns the highest idChat first, so walking it backwards puts the oldest
		// message at the top.
		for (int i = listaChat.size() - 1; i >= 0; i--) {
			adapter.add(listaChat.get(i));
		}
		lista_chat.setAdapter(adapter);
		lista_chat.setSelection(lista_chat.getCount());

		mDbHelper.close();

	}

	private void insertarMensajeBDLocal(ComentarioChat c) {
		mDbHelper.open();
		mDbHelper.insertar(c);
		mDbHelper.close();

	}

	private void refrescarChatCadaTiempo() {
		// Removing any pending post before posting keeps a single scheduled poll, even when
		// sending a message also calls this method.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, TIEMPO_REFRESCO_CHAT);
		try {
			final HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					// A failed poll brings no messages, and on a network failure no bean either.
					if (result.isCorrecto()) {
						ponerDialogoDelServidor((ComentarioChat) result.getBean());
					}
				}
			});
			ComentarioChat chat = new ComentarioChat();
			chat.setIdUsuario(idJugador1);
			chat.setIdAmigo(idJugador2);
			mDbHelper.open();
			// The last stored id tells the server where to continue; an empty string is sent when
			// nothing is stored for the pair.
			chat.setIdChat(mDbHelper.obtenerUltimoIdChatLeido(idJugador1,
					idJugador2));
			mDbHelper.close();
			hPeticion.hacerPeticionServidor("mostrar_chat_nuevo", chat, this);
		} catch (Exception e) {
		}
	}

	private void ponerDialogoDelServidor(ComentarioChat chat) {

		if (chat.getListaComentarios() == null
				|| chat.getListaComentarios().size() <= 0)
			return;

		ChatDBAdapter<ComentarioChat> mDbHelper = new ChatDBAdapter<ComentarioChat>(
				this);
		mDbHelper.open();

		// The server list is walked from its end, so entries are appended in reverse of the order
		// the server gave.
		for (int i = chat.getListaComentarios().size() - 1; i >= 0; i--) {
			ComentarioChat c = chat.getListaComentarios().get(i);
			// Only the friend's messages are stored and shown, and existe skips ids already
			// stored, including soft-deleted ones; the user's own messages are only flagged with
			// esMio 1 and are neither stored nor added here.
			if (!c.getIdUsuario().equals(idJugador1)) {
				c.setEsMio(0);
				if (!mDbHelper.existe(c.getIdChat())) {
					insertarMensajeBDLocal(c);
					adapter.add(c);
				}
			} else {
				c.setEsMio(1);
			}
		}
		mDbHelper.close();
		if (scrollFinal) {
			lista_chat.setSelection(lista_chat.getCount());
		}
	}

	private void pulsadoBotonEnviarMsj(String texto) {

		if (texto != null && texto.trim().length() > 0) {

			// Text over 100 characters shows an error dialog and nothing is sent; the caller still
			// clears the text box.
			if (texto.length() > 100) {
				FragmentManager fm = getSupportFragmentManager();
				TrivialAlertDialog.newInstance(1,
						getString(R.string.chat_texto_largo)).show(fm, "error");
			} else {

				try {

					final ComentarioChat chat_nuevo = new ComentarioChat();
					final HacerPeticion hPeticion = new HacerPeticion();
					hPeticion
							.setListener(new OnRespuestaServidorListener() {
								@Override
								public void onRepuestaServidor(
										RespuestaServidor result) {
									if (result != null && result.isCorrecto()) {
										chat_nuevo.setFecha(new Date());
										insertarMensajeBDLocal(chat_nuevo);
									}
								}
							});
					chat_nuevo.setIdUsuario(idJugador1);
					chat_nuevo.setIdAmigo(idJugador2);
					chat_nuevo.setEsMio(1);
					// The escaped text goes into the request, then the raw text is restored so the
					// bubble shows what was typed.
					chat_nuevo.setTexto(Utilidades.escaparDatoJSON(texto));
					hPeticion.hacerPeticionServidor("guardar_chat_nuevo",
							chat_nuevo, this);
					chat_nuevo.setTexto(texto);
					adapter.add(chat_nuevo);
					lista_chat.setSelection(lista_chat.getCount());
					// Restarts the poll timer, so the next fetch comes five seconds after sending.
					refrescarChatCadaTiempo();
				} catch (Exception e) {
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Pending posts are removed so no poll runs after leaving, and the target screen gets the
		// player id and game id back.
		super.onBackPressed();
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
		Intent i;
		if (principal == 1) {
			i = new Intent(this, PantallaPrincipal.class);
		} else if (principal == 2) {
			i = new Intent(this, PantallaListaAmigos.class);
		}else{
			i = new Intent(this, PantallaTablero.class);
		}
		i.putExtra("ID_JUGADOR", idJugador1);
		i.putExtra("ID_PARTIDA", idPartida);
		startActivity(i);
		finish();
	}

	protected void onResume() {
		super.onResume();
		// Polling starts again after onPause; the poll that onCreate posted is replaced, not doubled.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, TIEMPO_REFRESCO_CHAT);
	}

	protected void onPause() {
		super.onPause();
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (handler != null && runnable != null)
			handler.removeCallbacks(runnable);
	}

}
