package aul.irm.triviados;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import aul.irm.triviados.beans.juego.DatosListaJugadas;
import aul.irm.triviados.beans.juego.PreguntaReto;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.chat.Chateo;
import aul.irm.triviados.dialogos.OnRespuestaNumeroListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.FicheroPeticionesDueloPreg;
import aul.irm.triviados.utils.FicheroPreguntas;
import aul.irm.triviados.utils.Utilidades;

/**
 * Duelo de preguntas: cuatro rondas, cada una de una categoria (categoriasDuelo), que juegan los dos
 * jugadores por turnos. En su turno el usuario responde las preguntas de la ronda, que se sacan del
 * fichero de preguntas como en ChatSolo; sus aciertos, los puntos de la ronda, se guardan en
 * FicheroPeticionesDueloPreg hasta que el servidor los confirma, y se reenvian al volver a la pantalla.
 */
public class PantallaDueloPreg extends FragmentActivity {

	// Preguntas de una ronda: las de una partida de una categoria en ChatSolo
	private static final int TOTAL_PREG = 7;
	// Estado de una partida terminada, como lo manda el servidor
	private static final int TERMINADA = 2;

	/**
	 * The view ids for each round, in the order category label, user's points, opponent's points.
	 * There is one row per round from 1 to 4, and pintarPartida reads row ronda - 1.
	 */
	private static final int[][] RONDAS = {{R.id.duelo_cat_1, R.id.duelo_puntos1_1, R.id.duelo_puntos2_1},
			{R.id.duelo_cat_2, R.id.duelo_puntos1_2, R.id.duelo_puntos2_2},
			{R.id.duelo_cat_3, R.id.duelo_puntos1_3, R.id.duelo_puntos2_3},
			{R.id.duelo_cat_4, R.id.duelo_puntos1_4, R.id.duelo_puntos2_4}};

	private String idUsuario;
	private int idPartida;
	private DatosListaJugadas datos;
	private TrivialProgressDialog mTrivialProgressDialog;
	private Chateo chat;
	private PreguntaReto pregunta;
	/**
	 * numPreg counts the questions answered in the current round and numAciertos the right ones.
	 * The play button resets both.
	 */
	private int numPreg, numAciertos;
	// Se esta jugando una ronda
	private boolean jugando;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_duelo_preg);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras. A missing ID_PARTIDA reads as 0.
		idUsuario = extras.getString("ID_JUGADOR");
		idPartida = extras.getInt("ID_PARTIDA");
		mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));

		findViewById(R.id.btn_menu_prin_volver).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.duelo_jugar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play button is hidden so a round cannot be started twice. pintarPartida also
				// keeps it hidden while jugando is set.
				v.setVisibility(View.GONE);
				numPreg = 0;
				numAciertos = 0;
				jugando = true;
				hacerPregunta();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Una ronda sin confirmar se envia antes de nada; su respuesta trae ya la partida
		try {
			// A round that the server has not confirmed is always sent before the game is loaded,
			// so the user cannot play it again.
			if (FicheroPeticionesDueloPreg.existePeticion(String.valueOf(idPartida), this)) {
				enviarRonda();
			} else {
				cargarPartida();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Si se sale en plena ronda, se guarda con los aciertos que lleva
		if (jugando) {
			// Clearing jugando first makes any answer or question that arrives late return without
			// doing anything.
			jugando = false;
			try {
				// The round is stored before the chat is dismissed. chat is still null while the
				// first question waits for its group, and the catch would then skip only the
				// dismiss. The questions not yet answered count as misses: 3 right out of 4
				// answered is stored as 3 of 7.
				FicheroPeticionesDueloPreg.insertarPeticion(idPartida, idUsuario, datos.getRonda(), numAciertos, this);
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

	private void cargarPartida() {
		try {
			final DatosListaJugadas peticion = new DatosListaJugadas(this);
			peticion.setIdUsuario(idUsuario);
			peticion.setIdPartida(idPartida);
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					mTrivialProgressDialog.dismissAllowingStateLoss();
					// When the answer is not correct, the board keeps whatever it last showed.
					if (result.isCorrecto()) {
						pintarPartida(peticion);
					}
				}
			});
			mTrivialProgressDialog.show(getSupportFragmentManager(), "cargando");
			hPeticion.hacerPeticionServidor("datos_partida_duelo_preg", peticion, this);
		} catch (Exception e) {
		}
	}

	/**
	 * Envia la ronda guardada en el fichero; solo se borra cuando el servidor la confirma.
	 */
	private void enviarRonda() {
		try {
			// The same bean is sent and then drawn, because the server's answer comes back in it.
			final DatosListaJugadas peticion = FicheroPeticionesDueloPreg.getPeticion(String.valueOf(idPartida), this);
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					mTrivialProgressDialog.dismissAllowingStateLoss();
					if (result.isCorrecto()) {
						try {
							// If deleting the file fails, the round is sent again on the next
							// resume.
							FicheroPeticionesDueloPreg.eliminarPeticion(String.valueOf(idPartida), PantallaDueloPreg.this);
						} catch (Exception e) {
						}
						pintarPartida(peticion);
						// A finished duel gets its end dialog from pintarPartida instead of this
						// message.
						if (peticion.getEstado() != TERMINADA) {
							// The user's hits out of TOTAL_PREG, for example 5 of 7, with the
							// opponent's name.
							TrivialAlertDialog.newInstance(8, getString(R.string.duelo_ronda_jugada,
									peticion.getAciertos(), TOTAL_PREG, peticion.getJugador2())).show(getSupportFragmentManager(), "ronda");
						}
					}
				}
			});
			mTrivialProgressDialog.show(getSupportFragmentManager(), "cargando");
			hPeticion.hacerPeticionServidor("toma_ronda_duelo_preg", peticion, this);
		} catch (Exception e) {
		}
	}

	/**
	 * Muestra las rondas con los puntos como los suma PantallaPrincipal: las rondas pasadas de los dos,
	 * y de la actual solo los del usuario cuando ya la ha jugado.
	 */
	private void pintarPartida(DatosListaJugadas d) {
		datos = d;
		int total1 = 0, total2 = 0;
		// Rounds before the current one show and add both players' points. The current round shows
		// only the user's points, and only once the user has played it. Example: in round 3 with
		// the turn passed, rounds 1 and 2 show both, round 3 shows the user's points, and round 4
		// shows "-".
		for (int i = 0; i < 4; i++) {
			String puntos1 = "-", puntos2 = "-";
			if (d.getRonda() > (i + 1)) {
				total1 += d.getPuntos1()[i];
				total2 += d.getPuntos2()[i];
				puntos1 = String.valueOf(d.getPuntos1()[i]);
				puntos2 = String.valueOf(d.getPuntos2()[i]);
			} else if (d.getRonda() == (i + 1) && d.getTuturno() == false) {
				total1 += d.getPuntos1()[i];
				puntos1 = String.valueOf(d.getPuntos1()[i]);
			}
			((TextView) findViewById(RONDAS[i][0])).setText(getString(R.string.duelo_ronda, i + 1,
					Utilidades.nombreCategoria(d.getCategoriasDuelo()[i], d.getIdioma(), this)));
			((TextView) findViewById(RONDAS[i][1])).setText(puntos1);
			((TextView) findViewById(RONDAS[i][2])).setText(puntos2);
		}
		((TextView) findViewById(R.id.duelo_jugador1)).setText(d.getJugador1());
		((TextView) findViewById(R.id.duelo_jugador2)).setText(d.getJugador2());
		((TextView) findViewById(R.id.duelo_marcador)).setText(total1 + " - " + total2);

		// Play is offered only on the user's turn and never during a round.
		findViewById(R.id.duelo_jugar).setVisibility(d.getTuturno() && !jugando ? View.VISIBLE : View.GONE);
		TextView estado = (TextView) findViewById(R.id.duelo_estado);
		((ImageView) findViewById(R.id.duelo_icono)).setImageResource(
				d.getEstado() == TERMINADA || d.getTuturno() ? R.drawable.flor_vacia_duelo_preg : R.drawable.icon_esperar_duelo_preg);
		if (d.getEstado() == TERMINADA) {
			// Fin del duelo: medalla de ganar (9), de perder (12) o empate (11)
			String texto;
			int tipo;
			// A null or empty winner means a draw.
			if (d.getGanador() == null || d.getGanador().equals("")) {
				texto = getString(R.string.duelo_empate);
				tipo = 11;
			} else if (d.getGanador().equals(idUsuario)) {
				texto = getString(R.string.duelo_ganado);
				tipo = 9;
			} else {
				texto = getString(R.string.duelo_perdido);
				tipo = 12;
			}
			estado.setText(texto);
			// This dialog is shown every time a finished duel is drawn, so once on each resume.
			TrivialAlertDialog.newInstance(tipo, texto, 0).show(getSupportFragmentManager(), "fin");
		} else if (d.getTuturno()) {
			estado.setText(getString(R.string.duelo_te_toca, d.getRonda()));
		} else {
			estado.setText(getString(R.string.duelo_esperando, d.getJugador2()));
		}
	}

	/**
	 * Saca la siguiente pregunta de la categoria de la ronda y la muestra; si no hay ninguna, la
	 * muestra cuando llega el grupo de preguntas del servidor.
	 */
	private void hacerPregunta() {
		// The Runnable below can fire after onStop has ended the round.
		if (!jugando) {
			return;
		}
		// ronda is 1-based. When no question is stored, this returns null and the Runnable calls
		// back once the group arrives.
		pregunta = FicheroPreguntas.siguientePregunta(datos.getCategoriasDuelo()[datos.getRonda() - 1], idUsuario, this,
				datos.getIdioma(), new Runnable() {
					public void run() {
						hacerPregunta();
					}
				});
		if (pregunta == null) {
			return;
		}
		chat = Chateo.newInstance(pregunta.getPregunta(), pregunta.getRes1(), pregunta.getRes2(),
				pregunta.getRes3(), pregunta.getRes4(), pregunta.getCorrecta());
		chat.setOnRespuestaListener(new OnRespuestaNumeroListener() {
			@Override
			public void onRespuesta(int respuesta) {
				hacerDespues(respuesta);
			}
		});
		chat.show(getSupportFragmentManager(), "pregunta");
	}

	private void hacerDespues(int respuesta) {
		// An answer that arrives after onStop has ended the round does not count.
		if (!jugando) {
			return;
		}
		if (respuesta == pregunta.getCorrecta()) {
			numAciertos++;
		}
		numPreg++;
		// The round ends after TOTAL_PREG answers, that is 7.
		if (numPreg < TOTAL_PREG) {
			hacerPregunta();
		} else {
			// Ronda terminada: se guarda y se envia
			jugando = false;
			// The round is stored before it is sent, so it survives a failed send. enviarRonda
			// reads it back from the file.
			try {
				FicheroPeticionesDueloPreg.insertarPeticion(idPartida, idUsuario, datos.getRonda(), numAciertos, this);
			} catch (Exception e) {
			}
			enviarRonda();
		}
	}
}
