/*
 * Shows the multi-player chat for one game, polling the server every TIEMPO_REFRESCO_CHAT
 * milliseconds and letting the player send short messages. onCreate reads the player id, game id
 * and return-screen code, then wires the text field, send button and list touch listener. It then
 * shows a progress dialog and starts the first poll through buscarChatEnServidor. Each poll
 * reposts itself on the shared Handler and sends "mostrar_chat_multi" with the shared chat object;
 * ponerDialogo then adds unseen messages and records each one's date through FicheroChatMulti.
 * Sending posts "guardar_chat_multi" and appends the message locally on success.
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

import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.PantallaTablero;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.FicheroChatMulti;
import aul.irm.triviados.utils.Utilidades;

import java.util.List;

public class PantallaChatMulti extends FragmentActivity {
	
	public final static int TIEMPO_REFRESCO_CHAT = 5000;
	
	private ChatArrayAdapterMulti adapter;
	private TrivialProgressDialog mTrivialProgressDialog;
	private EditText campoTexto;	
	/**
	 * Shared request object that carries the game id and user id; ponerDialogo reads the fetched
	 * messages back from it.
	 */
	private ComentarioChatMulti chat;
	
	private String idJugador1;
	
	private int idPartida;
	
	/**
	 * Kept as a field so that the touch listener, ponerDialogo and the send reply all work on the
	 * same list view.
	 */
	private ListView lista_chat;
	/**
	 * A value of 1 makes onBackPressed open PantallaPrincipal; any other value opens
	 * PantallaTablero, including the 0 that Bundle.getInt returns when the extra is missing.
	 */
	private int principal = 0;
	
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
		
		campoTexto = (EditText) findViewById(R.id.texto_chat);
		campoTexto.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// The text is trimmed before the checks, so the 100-character limit counts
					// only trimmed characters. Enter key-down is consumed, while other keys pass
					// through.
					guardarTextoEnServidor(campoTexto.getText().toString().trim());		
					campoTexto.setText("");
					return true;
				}
				
				return false;
			}
		});
		
		Button enviar = (Button) findViewById(R.id.enviar);
		
		enviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText texto_chat = (EditText) findViewById(R.id.texto_chat);
				// Reads from campoTexto but clears texto_chat. Both refer to the same view,
				// R.id.texto_chat.
				guardarTextoEnServidor(campoTexto.getText().toString().trim());		
				texto_chat.setText("");
			}
		});
		
		idJugador1 = getIntent().getExtras().getString("ID_JUGADOR");
		idPartida = getIntent().getExtras().getInt("ID_PARTIDA");
		principal = getIntent().getExtras().getInt("PANT_PRINCIPAL");
		
		chat = new ComentarioChatMulti(this);
		chat.setIdPartida(idPartida);
		chat.setIdUsuario(idJugador1);
		
    	// Stays on screen until the first poll reply dismisses it.
    	mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
    	FragmentManager fm = getSupportFragmentManager();
    	mTrivialProgressDialog.show(fm, getString(R.string.buscando));
		
    	lista_chat = (ListView) findViewById(R.id.lista_chat);
    	
		// Keeps auto-scrolling only while the user is at the bottom of the list
		lista_chat.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent evt) {
				// With 10 rows, a last visible position of 9 sets scrollFinal true and 7 sets it
				// false. Returning false lets the list still handle the touch and scroll.
				if (((ListView) v).getLastVisiblePosition() + 1 == lista_chat.getCount()) {
					scrollFinal = true;
				} else {
					scrollFinal = false;
				}
				
				return false;
			}
		});
		
		// Must run after lista_chat is assigned above, because it sets the adapter on that view.
		buscarChatEnServidor();	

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

		adapter = new ChatArrayAdapterMulti(getApplicationContext(), R.layout.chat_listitem_discuss);
		lista_chat.setAdapter(adapter);

	    // Runs the first poll at once, which also posts the next one after TIEMPO_REFRESCO_CHAT.
	    runnable.run(); 
	    	
	}
	
	// Reschedules itself and asks the server for the chat messages
	private void refrescarChatCadaTiempo() {
		
		// Posting before the request keeps polling alive when the request throws, because that
		// exception is swallowed below.
		handler.postDelayed(runnable, TIEMPO_REFRESCO_CHAT);
 	    
	    try {

			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				public void onRepuestaServidor(RespuestaServidor result) {	
					
        			// The reply's result is not read; the messages are taken from chat, the object
        			// the request was given.
        			ponerDialogo();
        			
					// Nulling the dialog after the first dismissal makes every later reply skip
					// this block.
					if (mTrivialProgressDialog != null && mTrivialProgressDialog.isVisible()) {
    	            	mTrivialProgressDialog.dismissAllowingStateLoss();
    	            	mTrivialProgressDialog = null; 
    				}
				}
			});
			
			chat.clear();
			hPeticion.hacerPeticionServidor("mostrar_chat_multi", chat, this);    
	        	
		} catch (Exception e) {}
    
	}
	
	// Adds the messages not already shown, matched by chat id
	private void ponerDialogo() {
		
		if (chat != null && chat.getListaComentariosMulti() != null &&
				chat.getListaComentariosMulti().size() > 0) {
			
			List<ComentarioChatMulti> listaChat = chat.getListaComentariosMulti();
			
			// Walks from the last index to the first, comparing each fetched message by id with
			// every row shown. A swallowed exception, such as one from a null id, counts as no
			// match.
			for (int i = listaChat.size() - 1; i >= 0; i--) {
				
				boolean existe = false;
				ComentarioChatMulti actual = listaChat.get(i);
				
				for (int j = 0; j < adapter.getCount(); j++) {
					try {
						
						if (adapter.getItem(j).getIdChat().equals(actual.getIdChat())) {
							existe = true;
							break;
						}
						
					} catch (Exception e) {}
				}
				
				if (!existe) {
					
					try {		
						
						// The date of each unseen message is stored for this game before its row
						// is added. If storing fails, an alert shows but the message is still
						// added.
						FicheroChatMulti.insertarFechaChat(idPartida, listaChat.get(i).getFecha(), this);
					
					} catch (Exception e) {
						FragmentManager fm = getSupportFragmentManager();
						TrivialAlertDialog.newInstance(1, e.getMessage())
							.show(fm, "error");
					}
					
					adapter.add(listaChat.get(i)); 
						
				}				
				
			}

			// Jumps to the end only when the user was at the bottom at the last touch.
			if (scrollFinal) {
				lista_chat.setSelection(lista_chat.getCount());
			}
			
		}		
	
	}
	
	private void guardarTextoEnServidor(final String texto) {
			
		// Blank text is ignored; more than 100 characters shows the chat_texto_largo alert and
		// sends nothing.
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
	    			hPeticion.hacerPeticionServidor("guardar_chat_multi", chat, this);
	    			
	    			hPeticion.setListener(new OnRespuestaServidorListener() {
	    				public void onRepuestaServidor(RespuestaServidor result) {
	    					if (result != null && result.isCorrecto()) {
	    						// On success the text appears at once, built with
	    						// result.getMensaje() and the player from chat. The list then
	    						// jumps to its end whatever scrollFinal holds.
	    						adapter.add(new ComentarioChatMulti(false, texto, 
	    								result.getMensaje(), chat.getJugador()));    		    				
	    						
	    						lista_chat.setSelection(lista_chat.getCount());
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
    	
	    Intent i;
    	
    	// Every path opens a new screen, and that screen always receives the player id and the
    	// game id.
    	if (principal == 1) {
	    	i = new Intent(this, PantallaPrincipal.class);
    	} else {
    		i = new Intent(this, PantallaTablero.class);
    	}
    	
    	i.putExtra("ID_JUGADOR", idJugador1);
    	i.putExtra("ID_PARTIDA", idPartida);
    	startActivity(i);
		        	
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
