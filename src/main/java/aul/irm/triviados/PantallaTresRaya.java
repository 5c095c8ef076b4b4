package aul.irm.triviados;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import aul.irm.triviados.beans.juego.Casilla3R;
import aul.irm.triviados.beans.juego.DatosListaJugadas;
import aul.irm.triviados.beans.juego.PreguntaReto;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.chat.Chateo;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.OnRespuestaNumeroListener;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.FicheroPeticionesTresRaya;
import aul.irm.triviados.utils.FicheroPreguntas;
import aul.irm.triviados.utils.Utilidades;

/**
 * Three in a row: nine squares, each of one category. On their turn the players pick a square that
 * is not theirs and answer PREGUNTAS_CASILLA questions of its category; the move (square and hits)
 * waits in FicheroPeticionesTresRaya until the server confirms it. A square belongs to the player
 * whose id is its icono (0 none) and holds that player's hits; the server gives it to whoever
 * passes them, and three squares in a row win.
 */
public class PantallaTresRaya extends FragmentActivity {

	/**
	 * Questions per move. It is also the hit count nobody can pass, so a square holding 3 hits can
	 * no longer be played.
	 */
	private static final int PREGUNTAS_CASILLA = 3;
	/**
	 * Indexed by square number - 1, with squares 1 to 9.
	 */
	private static final int[] CASILLAS = {R.id.tres_raya_casilla1, R.id.tres_raya_casilla2, R.id.tres_raya_casilla3,
		R.id.tres_raya_casilla4, R.id.tres_raya_casilla5, R.id.tres_raya_casilla6, R.id.tres_raya_casilla7,
		R.id.tres_raya_casilla8, R.id.tres_raya_casilla9};
	/**
	 * Indexed by category - 1, with categories 1 to 7.
	 */
	private static final int[] MEDALLAS = {R.drawable.medalla_petalo_azul, R.drawable.medalla_petalo_rosa,
		R.drawable.medalla_petalo_amarillo, R.drawable.medalla_petalo_marron, R.drawable.medalla_petalo_verde,
		R.drawable.medalla_petalo_naranja, R.drawable.medalla_petalo_rojo};

	private String idUsuario;
	private int idPartida;
	private DatosListaJugadas datos;
	private FragmentManager fm;
	private Chateo chat;
	private PreguntaReto pregunta;
	// La jugada en curso: casilla, su categoria, preguntas respondidas y aciertos
	private int casilla, categoria, numPreg, aciertos;
	private boolean jugando;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_tres_raya);

		// The intent must carry extras with ID_JUGADOR and ID_PARTIDA.
		idUsuario = getIntent().getExtras().getString("ID_JUGADOR");
		idPartida = getIntent().getExtras().getInt("ID_PARTIDA");
		fm = getSupportFragmentManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Una jugada sin confirmar se envia antes de nada; su respuesta trae la partida
		try {
			// A move that the server has not confirmed is always sent before the board is loaded.
			if (FicheroPeticionesTresRaya.existePeticion(String.valueOf(idPartida), this))
				enviarJugada();
			else
				cargarPartida();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Si se sale en plena pregunta, la jugada se guarda con los aciertos que lleva
		if (jugando) {
			// jugando is cleared first so a late answer is ignored. The move is stored but not
			// sent, and onResume sends it.
			jugando = false;
			guardarJugada(false);
			try {
				// chat is still null while the first question waits for its group.
				chat.dismissAllowingStateLoss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utilidades.volverDePartida(this);
	}

	private void cargarPartida() throws Exception {
		final DatosListaJugadas partida = new DatosListaJugadas();
		partida.setIdUsuario(idUsuario);
		partida.setIdPartida(idPartida);

		HacerPeticion hPeticion = new HacerPeticion();
		hPeticion.setListener(new OnRespuestaServidorListener() {
			@Override
			public void onRepuestaServidor(RespuestaServidor result) {
				// When the answer is not correct, the board keeps what it last showed.
				if (result.isCorrecto())
					mostrarPartida(partida);
			}
		});
		hPeticion.hacerPeticionServidor("datos_partida_3r", partida, this);
	}

	private void mostrarPartida(DatosListaJugadas partida) {
		datos = partida;
		for (final Casilla3R c : datos.getCasillas3R()) {
			// getCasilla runs from 1 to 9.
			TextView texto = (TextView) findViewById(CASILLAS[c.getCasilla() - 1]);
			// The icono holds the owner's id and is compared as text with the user id, so icono 42
			// matches "42".
			boolean mia = String.valueOf(c.getIcono()).equals(idUsuario);
			String cadena = Utilidades.nombreCategoria(c.getCategoria(), datos.getIdioma(), this);
			if (c.getIcono() == 0) {
				texto.setBackgroundResource(R.drawable.trozo_seccion_hueso_rejilla);
			} else {
				// The owner's name, with the hits that hold the square.
				cadena += "\n" + getString(R.string.tres_raya_casilla_de, mia ? datos.getJugador1() : datos.getJugador2(), c.getAciertos());
				texto.setBackgroundResource(mia ? R.drawable.trozo_seccion_verde_rejilla : R.drawable.trozo_seccion_rojo_rejilla);
			}
			texto.setText(cadena);
			// Se puede jugar en tu turno una casilla que no es tuya y cuyos aciertos se pueden superar
			if (datos.getTuturno() && !mia && c.getAciertos() < PREGUNTAS_CASILLA) {
				texto.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						elegirCasilla(c);
					}
				});
			} else {
				texto.setOnClickListener(null);
			}
		}

		// A non-empty winner ends the game, whoever holds the turn.
		if (datos.getGanador() != null && datos.getGanador().length() > 0)
			mostrarEstado(datos.getGanador().equals(idUsuario) ? getString(R.string.tres_raya_has_ganado)
					: getString(R.string.tres_raya_ha_ganado, datos.getJugador2()), R.drawable.flor_vacia_tres_raya);
		else if (datos.getTuturno())
			mostrarEstado(getString(R.string.tres_raya_te_toca), R.drawable.flor_vacia_tres_raya);
		else
			mostrarEstado(getString(R.string.tres_raya_le_toca, datos.getJugador2()), R.drawable.icon_esperar_tres_raya);
	}

	private void mostrarEstado(String texto, int icono) {
		((TextView) findViewById(R.id.tres_raya_estado)).setText(texto);
		((ImageView) findViewById(R.id.tres_raya_icono)).setImageResource(icono);
	}

	private void elegirCasilla(final Casilla3R c) {
		String nombre = Utilidades.nombreCategoria(c.getCategoria(), datos.getIdioma(), this);
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(17,
				getString(R.string.vas_a_iniciar_preguntas, nombre), "", MEDALLAS[c.getCategoria() - 1]);
		confirDialog.setOnConfirmarListener(new OnConfirmarListener() {
			@Override
			public void onConfirmado() {
				// Mientras dura la jugada no se puede elegir otra casilla
				for (int id : CASILLAS)
					findViewById(id).setOnClickListener(null);
				casilla = c.getCasilla();
				categoria = c.getCategoria();
				numPreg = 0;
				aciertos = 0;
				jugando = true;
				hacerPregunta();
			}

			@Override
			public void onRechazado() {
			}
		});
		confirDialog.show(fm, "confirmar");
	}

	/**
	 * Asks the next question of the square's category; with none left it is asked when the group
	 * arrives (FicheroPreguntas.siguientePregunta).
	 */
	private void hacerPregunta() {
		// The Runnable can fire after onStop has ended the move.
		if (!jugando)
			return;
		pregunta = FicheroPreguntas.siguientePregunta(categoria, idUsuario, this, datos.getIdioma(), new Runnable() {
			public void run() {
				hacerPregunta();
			}
		});
		// With no question stored yet, the Runnable asks it once the group arrives.
		if (pregunta == null)
			return;

		chat = Chateo.newInstance(pregunta.getPregunta(), pregunta.getRes1(), pregunta.getRes2(),
				pregunta.getRes3(), pregunta.getRes4(), pregunta.getCorrecta());
		chat.setOnRespuestaListener(new OnRespuestaNumeroListener() {
			public void onRespuesta(int respuesta) {
				responder(respuesta);
			}
		});
		chat.show(fm, "pregunta");
	}

	private void responder(int respuesta) {
		// An answer that arrives after onStop does not count.
		if (!jugando)
			return;
		if (respuesta == pregunta.getCorrecta())
			aciertos++;
		numPreg++;
		if (numPreg < PREGUNTAS_CASILLA) {
			hacerPregunta();
		} else {
			// jugando is cleared before saving so onStop does not save the move a second time.
			jugando = false;
			guardarJugada(true);
		}
	}

	/**
	 * The move is kept in its file before it is sent, so it is sent again on the next resume until
	 * the server confirms it.
	 */
	private void guardarJugada(boolean enviar) {
		try {
			// The move is filed under the game id, which existePeticion and getPeticion look up.
			FicheroPeticionesTresRaya.insertarPeticion(idPartida, idUsuario, casilla, aciertos, this);
			if (enviar)
				enviarJugada();
		} catch (Exception e) {
		}
	}

	private void enviarJugada() throws Exception {
		// The same bean is sent and, once it is confirmed, drawn as the board.
		final DatosListaJugadas jugada = FicheroPeticionesTresRaya.getPeticion(String.valueOf(idPartida), this);

		HacerPeticion hPeticion = new HacerPeticion();
		hPeticion.setListener(new OnRespuestaServidorListener() {
			@Override
			public void onRepuestaServidor(RespuestaServidor result) {
				// HacerPeticion answers a toma_jugada it could not send as correct with an empty
				// mensaje: only a mensaje confirms the move
				if (result.isCorrecto() && result.getMensaje().length() > 0) {
					try {
						FicheroPeticionesTresRaya.eliminarPeticion(String.valueOf(idPartida), PantallaTresRaya.this);
					} catch (Exception e) {
					}
					mostrarPartida(jugada);
				} else {
					// The move stays in its file and is sent again on the next resume.
					mostrarEstado(getString(R.string.tres_raya_jugada_pendiente), R.drawable.icon_esperar_tres_raya);
				}
			}
		});
		// An exception from here reaches the caller's catch.
		hPeticion.hacerPeticionServidor("toma_jugada_3r", jugada, this);
	}
}
