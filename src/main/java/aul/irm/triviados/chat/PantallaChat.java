/*
 * Shows a two-player chat screen that polls the server every TIEMPO_REFRESCO_CHAT milliseconds and
 * lets the player send short messages. onCreate reads both player ids, the game id and the
 * return-screen code from the intent, shows a progress dialog and starts the first poll through
 * buscarChatEnServidor. Each poll reposts itself on the shared Handler and sends a "mostrar_chat"
 * request with the shared chat object. When the reply arrives, ponerDialogo merges the new
 * messages into the adapter. Sending posts a "guardar_chat" request and appends the message
 * locally on success; onPause, onBackPressed and onDestroy remove the pending poll.
 */
package aul.irm.triviados.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import aul.irm.triviados.PantallaListaAmigos;
import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

import java.util.List;

public class PantallaChat extends FragmentActivity {
	
	/**
	 * Delay between polls in milliseconds, as passed to postDelayed: 5000 means one request every
	 * five seconds.
	 */
	public final static int TIEMPO_REFRESCO_CHAT = 5000;
	
	private ChatArrayAdapter adapter;
	private TrivialProgressDialog mTrivialProgressDialog;
	private EditText campoTexto;	
	/**
	 * Shared request object that carries the user ids and the text to send; ponerDialogo reads the
	 * fetched messages back from it.
	 */
	private ComentarioChat chat;
	
	private String idJugador1;
	private String idJugador2;
	
	private int idPartida;
	
	/**
	 * Chooses where onBackPressed goes: 1 opens PantallaPrincipal and 2 opens PantallaListaAmigos.
	 * Any other value only finishes the activity, including the 0 that Bundle.getInt returns when
	 * the extra is missing.
	 */
	private int principal = 0;
	
	/**
	 * True while the user is at the bottom of the list, so that new messages scroll it; the touch
	 * listener set in ponerDialogo updates it.
	 */
	private boolean scrollFinal = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.chat_activity_discuss);	
		
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});	
		
		idJugador1 = getIntent().getExtras().getString("ID_JUGADOR");
		idJugador2 = getIntent().getExtras().getString("ID_JUGADOR_2");
		idPartida = getIntent().getExtras().getInt("ID_PARTIDA");
		principal = getIntent().getExtras().getInt("PANT_PRINCIPAL");
		
		chat = new ComentarioChat(this);
		chat.setIdUsuario(idJugador1);
		chat.setIdJugador2(idJugador2);
		
    	// Stays on screen until the first poll reply arrives and refrescarChatCadaTiempo dismisses
    	// it.
    	mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
    	FragmentManager fm = getSupportFragmentManager();
    	mTrivialProgressDialog.show(fm, getString(R.string.buscando));
		
		// This call also builds the adapter and campoTexto, so the send button listener below must
		// not fire before it has run.
		buscarChatEnServidor();	
		
		Button enviar = (Button) findViewById(R.id.enviar);
		enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guardarTextoEnServidor(campoTexto.getText().toString());		
				campoTexto.setText("");
			}
		});

	}
	
	@Override
	protected void onResume() {

		super.onResume();
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Polling starts again after onPause; the poll that onCreate posted is replaced, not doubled.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, TIEMPO_REFRESCO_CHAT);
	}

	/**
	 * Created along with the activity, so it is bound to the main thread's looper and the poll and
	 * its UI updates run there.
	 */
	Handler handler = new Handler();
    Runnable runnable = new Runnable() {
         public void run() {
        	 refrescarChatCadaTiempo();
         }
    };
	
	private void buscarChatEnServidor() {
		
		ListView lv = (ListView) findViewById(R.id.lista_chat);

		adapter = new ChatArrayAdapter(getApplicationContext(), R.layout.chat_listitem_discuss);
		lv.setAdapter(adapter);

		campoTexto = (EditText) findViewById(R.id.texto_chat);
		campoTexto.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter sends; returning true consumes it so Enter never
				// reaches the field, while other keys return false and type normally.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					guardarTextoEnServidor(campoTexto.getText().toString());		
					campoTexto.setText("");
					return true;
				}
				
				return false;
			}
		});

	    // Runs the first poll at once, which also posts the next one after TIEMPO_REFRESCO_CHAT.
	    runnable.run(); 
	    	
	}
	
	// Reschedules itself and asks the server for the chat messages
	private void refrescarChatCadaTiempo() {
		
		// Posting before the request keeps polling going even when the request throws, because
		// that exception is swallowed below.
		handler.postDelayed(runnable, TIEMPO_REFRESCO_CHAT);
 	    
	    try {

			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				public void onRepuestaServidor(RespuestaServidor result) {	
					
        			// The reply's result is not read; the messages come from chat, the object the
        			// request was given.
        			ponerDialogo();
        			
					// Only the first reply finds the dialog, and nulling it makes later replies
					// skip this block. dismissAllowingStateLoss still dismisses if the activity
					// state was already saved.
					if (mTrivialProgressDialog != null && mTrivialProgressDialog.isVisible()) {
    	            	mTrivialProgressDialog.dismissAllowingStateLoss();
    	            	mTrivialProgressDialog = null; 
    				}
				}
			});
			
			chat.clear();
			hPeticion.hacerPeticionServidor("mostrar_chat", chat, this);    
	        	
		} catch (Exception e) {}
    
	}
	
	// Adds the messages not already shown, matched by chat id
	private void ponerDialogo() {
		
		if (chat != null && chat.getListaComentarios() != null &&
				chat.getListaComentarios().size() > 0) {
			
			List<ComentarioChat> listaChat = chat.getListaComentarios();
			
			// Walks the fetched list from its last index to its first, so the last entry is added
			// first; each entry is compared by id against every row already shown.
			for (int i = listaChat.size() - 1; i >= 0; i--) {

				boolean existe = false;
				ComentarioChat actual = listaChat.get(i);
				
				for (int j = 0; j < adapter.getCount(); j++) {
					// An exception here, such as one from a null chat id, is swallowed and counts
					// as no match, so that entry can be added.
					try {
						
						if (adapter.getItem(j).getIdChat().equals(actual.getIdChat())) {
							existe = true;
							break;
						}
						
					} catch (Exception e) {}
				}
				
				if (!existe) {
					adapter.add(listaChat.get(i)); 
				}
				
			}
			
			final ListView lista_chat = (ListView) findViewById(R.id.lista_chat);
			
			// Set again on every reply. The listener records whether the last row was visible when
			// the user touched the list: with 10 rows, a last visible position of 9 gives true and
			// 7 gives false. Returning false leaves the touch to the list, so the list still
			// scrolls.
			lista_chat.setOnTouchListener(new OnTouchListener() {
							
				@Override
				public boolean onTouch(View v, MotionEvent evt) {
					
					if (((ListView) v).getLastVisiblePosition() + 1 == lista_chat.getCount()) {
						scrollFinal = true;
					} else {
						scrollFinal = false;
					}
					
					return false;
				}
			});
			
			// Jumps to the end only if the user was last at the bottom, so reading older messages
			// is not interrupted.
			if (scrollFinal) {
				lista_chat.setSelection(lista_chat.getCount());
			}
			
		}		
	
	}
	
	private void guardarTextoEnServidor(final String texto) {
		
		// Blank or whitespace-only text is ignored. The limit counts untrimmed characters, so 98
		// letters plus 3 spaces (101) is rejected with an alert.
		if (texto != null && texto.trim().length() > 0) {
			
			if (texto.length() > 100) {
				FragmentManager fm = getSupportFragmentManager();
				TrivialAlertDialog.newInstance(1, getString(R.string.chat_texto_largo))
					.show(fm, "error");
			} else {
				
			    try {

	    			HacerPeticion hPeticion = new HacerPeticion();
	    			// The text is escaped with escaparDatoJSON before being stored on chat for the
	    			// request.
	    			chat.setTexto(Utilidades.escaparDatoJSON(texto));
	    			hPeticion.hacerPeticionServidor("guardar_chat", chat, this);
	    			
	    			hPeticion.setListener(new OnRespuestaServidorListener() {
	    				public void onRepuestaServidor(RespuestaServidor result) {
	    					if (result != null && result.isCorrecto()) {
	    						// On success the sent text is shown at once as a new row, without
	    						// waiting for the next poll; result.getMensaje() goes in as the
	    						// third argument.
	    						adapter.add(new ComentarioChat(false, texto, result.getMensaje()));    		    				
	    						
	    						final ListView lv = (ListView) findViewById(R.id.lista_chat);
	    						lv.smoothScrollToPosition(lv.getCount());
	    					}
	    				
	    				}
	    			});
			    	
			    } catch (Exception e) {
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage())
						.show(fm, "error");
			    	
			    }
			    
			}
			
		}
	}
	
	@Override
    public void onBackPressed() {
    	
    	super.onBackPressed();
    	
    	// Removes the pending poll before leaving, so no further poll is posted.
    	if (handler != null && runnable != null) {
    		handler.removeCallbacks(runnable);	
    	}    	
    	
    	// Both target screens receive the player id and the game id.
    	if (principal == 1) {
	    	Intent i = new Intent(this, PantallaPrincipal.class);
	    	i.putExtra("ID_JUGADOR", idJugador1);
	    	i.putExtra("ID_PARTIDA", idPartida);
	    	startActivity(i);
    	} else if (principal == 2) {
        	Intent i = new Intent(this, PantallaListaAmigos.class);
        	i.putExtra("ID_JUGADOR", idJugador1);
        	i.putExtra("ID_PARTIDA", idPartida);
        	startActivity(i);    		
    	}
		        	
	    finish();
		
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
    	if (handler != null && runnable != null) {
    		// Polling stops while paused; onResume posts it again.
    		handler.removeCallbacks(runnable);	
    	}    	
	    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
    	if (handler != null && runnable != null) {
    		handler.removeCallbacks(runnable);	
    	}    	
	}
}
