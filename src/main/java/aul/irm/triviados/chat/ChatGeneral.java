package aul.irm.triviados.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import aul.irm.triviados.PantallaEstadisPartidaActual;
import aul.irm.triviados.PantallaNuevaPartida;
import aul.irm.triviados.PantallaTablero;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.BaseBean;
import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.juego.Casilla;
import aul.irm.triviados.beans.juego.DatosListaJugadas;
import aul.irm.triviados.beans.juego.Jugada;
import aul.irm.triviados.beans.juego.Par;
import aul.irm.triviados.beans.juego.PreguntaReto;
import aul.irm.triviados.beans.juego.Reto;
import aul.irm.triviados.beans.juego.RondaFinal;
import aul.irm.triviados.beans.juego.Tablero;
import aul.irm.triviados.beans.servidor.PeticionesPendientes;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.OnEstrellitasMultiListener;
import aul.irm.triviados.dialogos.OnRespuestaNumeroListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.dialogos.TrivialEstrellitasMulti;
import aul.irm.triviados.fb.OnClickFacebookButton;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.FicheroCasilla;
import aul.irm.triviados.utils.FicheroEstadis;
import aul.irm.triviados.utils.FicheroPeticiones;
import aul.irm.triviados.utils.FicheroPreguntas;
import aul.irm.triviados.utils.FicheroTiradas;
import aul.irm.triviados.utils.PosicionarImgJugadoresTablero;
import aul.irm.triviados.utils.Utilidades;

import java.util.ArrayList;
import java.util.Random;

/**
 * Controls the board game for PantallaTablero, as ChatSolo does for PantallaJugarSolo. It shows the
 * players' pieces and stars, rolls the die and offers the two squares it reaches, asks what the
 * square holds (a category question, a star, the die again, a challenge) or the final round once
 * the player holds the seven stars, and sends each move. A move waits in FicheroPeticiones until
 * the server confirms it, and is sent again on onResume.
 */
public class ChatGeneral {

	/** Codes of the pending requests (accionTablero) and their actions. */
	private static final int PETICION_JUGADA = 1, PETICION_RETO = 2, PETICION_RONDA = 3;
	/**
	 * Indexed by the accionTablero code. Index 0 has no action, so the codes run from 1 to 3.
	 */
	private static final String[] ACCIONES = {"", "toma_jugada", "toma_respuestas_reto", "mandar_ronda_final"};
	/**
	 * A challenge asks three questions of random categories.
	 */
	private static final int PREGUNTAS_RETO = 3;
	/** Estado of a finished game. */
	private static final int TERMINADA = 2;
	/**
	 * Both arrays are indexed by category - 1 and kept in the same order.
	 */
	private static final int[] FLORES = {R.id.flor_azul, R.id.flor_rosa, R.id.flor_amarillo, R.id.flor_marron,
			R.id.flor_verde, R.id.flor_naranja, R.id.flor_rojo};
	private static final int[] IMAGENES_FLORES = {R.drawable.flor_azul, R.drawable.flor_rosa, R.drawable.flor_amarillo,
			R.drawable.flor_marron, R.drawable.flor_verde, R.drawable.flor_naranja, R.drawable.flor_rojo};

	private FragmentManager fm;
	private PantallaTablero pantalla;
	private Usuario usuario;
	private SharedPreferences prefs;
	private Context contexto;

	/** The game as its row or the server gives it, kept up to date by the moves made here. */
	private DatosListaJugadas datos;
	/**
	 * Maps a square to its kind and a roll to the two squares it reaches.
	 */
	private Tablero tablero = new Tablero();
	private Jugada jugada;
	private Chateo chat;
	private PreguntaReto pregunta;
	/** preguntando: a question waits for its answer; enJugada: a move is being played. */
	private boolean preguntando, enJugada, finMostrado;
	/** The questions being asked: for a move, a challenge or the final round. */
	private int tipoSerie, aciertosSerie;
	private int[] categoriasSerie;
	/**
	 * The answer numbers as text, in step with idsSerie. Its size is the index of the next
	 * question in categoriasSerie.
	 */
	private ArrayList<String> respuestasSerie = new ArrayList<String>();
	private ArrayList<String> idsSerie = new ArrayList<String>();
	/**
	 * Set by atacar and read by finReto when the user is the challenger.
	 */
	private String idRetado;

	public ChatGeneral(FragmentManager fm, PantallaTablero pantalla, Usuario usuario, SharedPreferences prefs, Context contexto) {
		this.fm = fm;
		this.pantalla = pantalla;
		this.usuario = usuario;
		this.prefs = prefs;
		this.contexto = contexto;
	}

	/**
	 * The buttons get their listeners first, because onNewIntent may draw and enable the die.
	 */
	public void onCreate() {
		gestionarBotones();
		onNewIntent(pantalla.getIntent());
	}

	/**
	 * Reads the game: from the extras of a games list row, or from the server when the screen
	 * got only ID_JUGADOR and ID_PARTIDA (a notification, the finished list).
	 */
	@SuppressWarnings("unchecked")
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Each intent gets a fresh game. finMostrado is reset so this game's end is shown.
		datos = new DatosListaJugadas(pantalla);
		finMostrado = false;
		datos.setIdUsuario(extras.getString("ID_JUGADOR"));
		datos.setIdPartida(extras.getInt("ID_PARTIDA"));
		// The notifications of this game are cleared.
		Utilidades.quitarNotificaciones(contexto, datos.getIdPartida());
		// Only "NO" skips the server. A missing extra loads the game from the server.
		if (!"NO".equals(extras.getString("PARAM_PEDIR_DATOS_TABLERO_SERVIDOR"))) {
			cargarPartida();
			return;
		}
		datos.setIdioma(extras.getString("IDIOMA"));
		datos.setIdJugador2(extras.getInt("ID_JUGADOR_2"));
		datos.setJugador2(extras.getString("NOMBRE_JUGADOR_2"));
		datos.setEstado(extras.getInt("PARAM_ESTADO_PARTIDA"));
		datos.setGanador(extras.getString("PARAM_GANADOR"));
		datos.setTuturno(extras.getBoolean("PARAM_TU_TURNO"));
		datos.setCasilla(extras.getInt("PARAM_CASILLA_PROPIA"));
		datos.setCasilla_otro(extras.getInt("PARAM_CASILLA_OTRO"));
		// The star arrays have one entry per category (index category - 1), and non-zero means the
		// star is held.
		datos.setEstrellitas(extras.getIntArray("PARAM_TUS_ESTRELLAS"));
		datos.setEstrellitas_otro(extras.getIntArray("PARAM_SUS_ESTRELLAS"));
		datos.setIdReto(extras.getString("PARAM_ID_RETO"));
		datos.setPartidaMultiple(extras.getString("PARAM_ES_MULTIJUGADOR"));
		datos.setCasillas((ArrayList<String>) extras.getSerializable("PARAM_SUS_CASILLAS"));
		datos.setContrarios((ArrayList<String>) extras.getSerializable("PARAM_TUS_CONTRARIOS"));
		datos.setJugadores((ArrayList<String>) extras.getSerializable("PARAM_JUGADORES"));
		datos.setEstrellitas_multi((ArrayList<int[]>) extras.getSerializable("PARAM_ESTRELLAS_MULTI"));
		pintar();
	}

	public void onPause() {
		// Nothing to keep: the roll, the square and the move are already in their files.
	}

	/**
	 * Sends again the move that the server has not confirmed.
	 */
	public void onResume() {
		// Passing true makes the game reload from the server once it answers.
		enviarPendiente(true);
	}

	public void onStop() {
		// SI SE SALE EN PLENA PREGUNTA, ESA Y LAS QUE QUEDAN SE DAN POR FALLADAS
		if (preguntando) {
			// The question on screen and the ones left are recorded as answer 0 and count as
			// misses. Questions not yet asked get id 0. Example: a challenge left at its second
			// question is sent as [a1, 0, 0]. A series still waiting for a question group has
			// preguntando false and is not closed here.
			preguntando = false;
			chat.dismissAllowingStateLoss();
			anotar(0, pregunta.getIdPregunta(), false);
			while (respuestasSerie.size() < categoriasSerie.length) {
				anotar(0, 0, false);
			}
			finSerie();
		}
	}

	private void gestionarBotones() {
		pantalla.findViewById(R.id.tablero_bt_dado).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tirarDado();
			}
		});
		View.OnClickListener elegir = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the square number that mostrarOpciones set.
				elegirCasilla((Integer) v.getTag());
			}
		};
		pantalla.findViewById(R.id.tablero_bt_casilla_1).setOnClickListener(elegir);
		pantalla.findViewById(R.id.tablero_bt_casilla_2).setOnClickListener(elegir);

		pantalla.findViewById(R.id.tablero_bt_estadis).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(pantalla, PantallaEstadisPartidaActual.class);
				i.putExtra("ID_JUGADOR", datos.getIdUsuario());
				i.putExtra("ID_PARTIDA", datos.getIdPartida());
				i.putExtra("ID_JUGADOR_2", datos.getIdJugador2());
				i.putExtra("IDIOMA", datos.getIdioma());
				i.putExtra("NOMBRE_JUGADOR_2", datos.getJugador2());
				pantalla.startActivity(i);
			}
		});

		// En multijugador se ven las estrellas de todos los contrarios
		pantalla.findViewById(R.id.tablero_sus_estrellas).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (esMultijugador()) {
					final TrivialEstrellitasMulti estrellitas = TrivialEstrellitasMulti.newInstance(datos.getEstrellitas_multi(),
							datos.getJugadores(), datos.getContrarios(), false);
					estrellitas.setOnEstrellitasListener(new OnEstrellitasMultiListener() {
						@Override
						public void onJugadorRetado(String idJugador) {
							// Outside a challenge, picking a player only closes the dialog.
							estrellitas.dismissAllowingStateLoss();
						}
					});
					estrellitas.show(fm, "estrellitas");
				}
			}
		});
	}

	/**
	 * Pide al servidor los datos de la partida
	 */
	private void cargarPartida() {
		try {
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					// The server's answer comes back in datos, which pintar then draws.
					if (result.isCorrecto()) {
						pintar();
					}
				}
			});
			hPeticion.hacerPeticionServidor("datos_tablero", datos, pantalla);
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the pieces, the stars and whose turn it is, and goes on with the user's turn.
	 */
	private void pintar() {
		PosicionarImgJugadoresTablero.posicionarImagenesJugador_1_EnTablero(pantalla, datos.getCasilla());
		if (esMultijugador()) {
			PosicionarImgJugadoresTablero.posicionarImagenesMultijugador(pantalla, datos.getCasillas());
		} else {
			PosicionarImgJugadoresTablero.posicionarImagenesJugador_2_EnTablero(pantalla, datos.getCasilla_otro());
		}
		pintarEstrellas(R.id.tablero_mis_estrellas, pantalla.getString(R.string.tu), datos.getEstrellitas());
		pintarEstrellas(R.id.tablero_sus_estrellas, datos.getJugador2(), datos.getEstrellitas_otro());

		TextView texto = (TextView) pantalla.findViewById(R.id.tablero_texto);
		// The die starts disabled, and only the branches below enable it.
		pantalla.findViewById(R.id.tablero_bt_dado).setEnabled(false);
		if (datos.getEstado() == TERMINADA) {
			texto.setText(R.string.tablero_terminada);
			finPartida();
			return;
		}
		if (!datos.getTuturno()) {
			texto.setText(pantalla.getString(R.string.tablero_turno_de, datos.getJugador2()));
			return;
		}
		// During a move only the pieces and stars are redrawn, so the move is not started again.
		if (enJugada) {
			return;
		}
		texto.setText(R.string.tablero_tu_turno);
		int idPartida = datos.getIdPartida();
		try {
			// With a move still to be confirmed, the die asks to send it first.
			if (FicheroPeticiones.existePeticion(idPartida, pantalla)) {
				pantalla.findViewById(R.id.tablero_bt_dado).setEnabled(true);
			} else if (hayReto()) {
				// The order is the challenge to defend first, then the final round, then a roll
				// kept from before.
				enJugada = true;
				aviso(7, pantalla.getString(R.string.tablero_reto_defensa, PREGUNTAS_RETO), PETICION_RETO, categoriasAlAzar());
			} else if (tieneTodasLasEstrellas()) {
				enJugada = true;
				// The final round asks one question of each category, 1 to 7.
				aviso(14, pantalla.getString(R.string.tablero_ronda_final), PETICION_RONDA, new int[] {1, 2, 3, 4, 5, 6, 7});
			} else if (FicheroTiradas.existeTirada(idPartida, pantalla)) {
				// La tirada y la casilla elegida se conservan al salir de la pantalla
				jugada = FicheroTiradas.getTirada(idPartida, pantalla);
				// A kept roll with a kept square goes straight to the square. A kept roll alone
				// offers the two squares again.
				if (FicheroCasilla.existeCasilla(idPartida, pantalla)) {
					irCasilla(FicheroCasilla.getCasilla(idPartida, pantalla));
				} else {
					mostrarOpciones();
				}
			} else {
				pantalla.findViewById(R.id.tablero_bt_dado).setEnabled(true);
			}
		} catch (Exception e) {
		}
	}

	private void pintarEstrellas(int id, String nombre, int[] estrellitas) {
		View fila = pantalla.findViewById(id);
		((TextView) fila.findViewById(R.id.nombre_contrincante)).setText(nombre);
		// A null array shows no flowers. Resource 0 clears the image.
		for (int i = 0; i < 7; i++) {
			((ImageView) fila.findViewById(FLORES[i])).setImageResource(estrellitas != null && estrellitas[i] != 0 ? IMAGENES_FLORES[i] : 0);
		}
	}

	private void tirarDado() {
		try {
			// A request still pending blocks a new roll, and the dialog offers to send it.
			if (FicheroPeticiones.existePeticion(datos.getIdPartida(), pantalla)) {
				TrivialConfirmDialog confirmar = TrivialConfirmDialog.newInstance(13, pantalla.getString(R.string.tablero_sin_enviar), "");
				confirmar.setOnConfirmarListener(new OnConfirmarListener() {
					@Override
					public void onConfirmado() {
						enviarPendiente(false);
					}

					@Override
					public void onRechazado() {
					}
				});
				confirmar.show(fm, "confirmar");
				return;
			}
			jugada = new Jugada(pantalla);
			jugada.setIdUsuario(datos.getIdUsuario());
			jugada.setIdPartida(datos.getIdPartida());
			jugada.setIdioma(idioma());
			jugada.setCasilla(datos.getCasilla());
			// The roll is 1 to 6.
			jugada.setTirada(new Random().nextInt(6) + 1);
			// The time in milliseconds identifies the roll.
			jugada.setIdTirada(System.currentTimeMillis());
			// The roll is stored before the squares are offered, so leaving the screen keeps it
			// and pintar restores it.
			FicheroTiradas.insertarTirada(jugada, pantalla);
			mostrarOpciones();
		} catch (Exception e) {
		}
	}

	/**
	 * The two squares the roll reaches, forward and backward.
	 */
	private void mostrarOpciones() {
		// The two squares reached from the current square with this roll.
		Par par = tablero.obtenerPosicion(jugada.getTirada(), jugada.getCasilla());
		int[] botones = {R.id.tablero_bt_casilla_1, R.id.tablero_bt_casilla_2};
		int[] casillas = {par.getValor1(), par.getValor2()};
		for (int i = 0; i < 2; i++) {
			Button boton = (Button) pantalla.findViewById(botones[i]);
			boton.setText(pantalla.getString(R.string.tablero_ir_casilla, casillas[i]));
			boton.setTag(casillas[i]);
			boton.setVisibility(View.VISIBLE);
		}
		PosicionarImgJugadoresTablero.posicionarPosibleImagenesJugador_EnTablero(pantalla, par.getValor1(), par.getValor2());
		pantalla.findViewById(R.id.tablero_bt_dado).setEnabled(false);
		((TextView) pantalla.findViewById(R.id.tablero_texto)).setText(pantalla.getString(R.string.tablero_has_sacado, jugada.getTirada()));
	}

	private void elegirCasilla(int casilla) {
		pantalla.findViewById(R.id.tablero_bt_casilla_1).setVisibility(View.GONE);
		pantalla.findViewById(R.id.tablero_bt_casilla_2).setVisibility(View.GONE);
		PosicionarImgJugadoresTablero.quitarPosiblesUbicaciones(pantalla);
		jugada.setCasilla(casilla);
		try {
			// The choice is stored so a resume goes straight to the square. If storing fails, the
			// squares are offered again after a resume.
			FicheroCasilla.insertarCasilla(jugada, pantalla);
		} catch (Exception e) {
		}
		irCasilla(casilla);
	}

	/**
	 * The piece goes to the square, whose kind decides what follows.
	 */
	private void irCasilla(int casilla) {
		enJugada = true;
		jugada.setCasilla(casilla);
		datos.setCasilla(casilla);
		PosicionarImgJugadoresTablero.posicionarImagenesJugador_1_EnTablero(pantalla, casilla);
		// The square's kind decides what follows.
		int tipo = tablero.obtenerCasilla(casilla);
		// A die square sends the move with no question and leaves the turn as it is, so the die is
		// offered again. The text is set after pintar because pintar writes its own.
		if (tipo == Casilla.CASILLA_DADO) {
			jugada.setDados(true);
			terminarJugada();
			pintar();
			((TextView) pantalla.findViewById(R.id.tablero_texto)).setText(R.string.tablero_casilla_dado);
		} else if (tipo == Casilla.CASILLA_RETO) {
			retar();
		} else {
			// A star square's kind is its category plus 10, so kind 13 asks a category 3 question.
			// Other squares use their kind as the category.
			empezarSerie(PETICION_JUGADA, new int[] {tipo >= Casilla.CASILLA_ESTRELLA_1 ? tipo - 10 : tipo});
		}
	}

	/**
	 * Elige a quien retar: el contrario, o en multijugador el que se elija
	 */
	private void retar() {
		if (esMultijugador()) {
			final TrivialEstrellitasMulti estrellitas = TrivialEstrellitasMulti.newInstance(datos.getEstrellitas_multi(),
					datos.getJugadores(), datos.getContrarios(), true);
			estrellitas.setOnEstrellitasListener(new OnEstrellitasMultiListener() {
				@Override
				public void onJugadorRetado(String idJugador) {
					estrellitas.dismissAllowingStateLoss();
					// The dialog is closed before the challenge starts.
					atacar(idJugador);
				}
			});
			estrellitas.show(fm, "estrellitas");
		} else {
			// The opponent's numeric id becomes text, as multiplayer ids are.
			atacar(String.valueOf(datos.getIdJugador2()));
		}
	}

	private void atacar(String idJugador) {
		idRetado = idJugador;
		aviso(7, pantalla.getString(R.string.tablero_reto_ataque, nombreJugador(idJugador), PREGUNTAS_RETO),
				PETICION_RETO, categoriasAlAzar());
	}

	/**
	 * Muestra el aviso y despues hace las preguntas
	 */
	private void aviso(int tipoMensaje, String mensaje, final int tipo, final int[] categorias) {
		TrivialAlertDialog alerta = TrivialAlertDialog.newInstance(tipoMensaje, mensaje);
		alerta.setOnAlertListener(new OnAlertListener() {
			@Override
			public void onAlert() {
				// The questions start only once the alert is accepted.
				empezarSerie(tipo, categorias);
			}
		});
		alerta.show(fm, "aviso");
	}

	private void empezarSerie(int tipo, int[] categorias) {
		tipoSerie = tipo;
		categoriasSerie = categorias;
		aciertosSerie = 0;
		respuestasSerie.clear();
		idsSerie.clear();
		hacerPregunta();
	}

	/**
	 * Asks the next question of the series from the local question file, which is filled from the
	 * server when it runs low; with none left the question is asked once the group arrives.
	 */
	private void hacerPregunta() {
		// Once every category of the series has an answer, the series ends.
		if (respuestasSerie.size() == categoriasSerie.length) {
			finSerie();
			return;
		}
		// The category of the question at index respuestasSerie.size().
		pregunta = FicheroPreguntas.siguientePregunta(categoriasSerie[respuestasSerie.size()], datos.getIdUsuario(),
				pantalla, idioma(), new Runnable() {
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
				responder(respuesta);
			}
		});
		// preguntando is set only once a question is on screen, and onStop relies on that.
		preguntando = true;
		chat.show(fm, "pregunta");
	}

	private void responder(int respuesta) {
		// Una respuesta que llega tarde (la pregunta ya se dio por fallada) no cuenta
		if (!preguntando) {
			return;
		}
		// Clearing preguntando before noting the answer means a second answer to the same question
		// is not counted.
		preguntando = false;
		anotar(respuesta, pregunta.getIdPregunta(), respuesta == pregunta.getCorrecta());
		// An answer of 0 is no answer. It is noted as a miss, and an alert comes before the next
		// question.
		if (respuesta == 0) {
			TrivialAlertDialog alerta = TrivialAlertDialog.newInstance(4, pantalla.getString(R.string.tablero_sin_respuesta));
			alerta.setOnAlertListener(new OnAlertListener() {
				@Override
				public void onAlert() {
					hacerPregunta();
				}
			});
			alerta.show(fm, "aviso");
		} else {
			hacerPregunta();
		}
	}

	/**
	 * Counts the answer, also in the game's hits and misses per category (FicheroEstadis).
	 */
	private void anotar(int respuesta, int idPregunta, boolean acierto) {
		// The category is read before the add, while the size still points at this question.
		int categoria = categoriasSerie[respuestasSerie.size()];
		respuestasSerie.add(String.valueOf(respuesta));
		idsSerie.add(String.valueOf(idPregunta));
		if (acierto) {
			aciertosSerie++;
		}
		try {
			// FicheroEstadis counts categories from 0.
			FicheroEstadis.insertarAciertoFallo(acierto, datos.getIdPartida(), categoria - 1, pantalla);
		} catch (Exception e) {
		}
	}

	private void finSerie() {
		if (tipoSerie == PETICION_JUGADA) {
			finJugada();
		} else if (tipoSerie == PETICION_RETO) {
			finReto();
		} else {
			finRonda();
		}
	}

	/**
	 * A right answer keeps the turn, and on a star square wins the star; a wrong one passes it.
	 */
	private void finJugada() {
		int categoria = categoriasSerie[0];
		// A move asks one question, so aciertosSerie is 0 or 1.
		boolean acierto = aciertosSerie == 1;
		boolean estrella = acierto && tablero.obtenerCasilla(jugada.getCasilla()) >= Casilla.CASILLA_ESTRELLA_1
				&& datos.getEstrellitas()[categoria - 1] == 0;
		jugada.setCategoria(categoria);
		jugada.setIdPregunta(Integer.parseInt(idsSerie.get(0)));
		jugada.setRespuesta(Integer.parseInt(respuestasSerie.get(0)));
		jugada.setCorrecta(pregunta.getCorrecta());
		jugada.setDificultad(pregunta.getDificultad());
		jugada.setAcertada(acierto ? 1 : 0);
		if (estrella) {
			jugada.setEstrellita(categoria);
			datos.getEstrellitas()[categoria - 1] = 1;
		}
		// A right answer keeps the turn, and a wrong one passes it.
		datos.setTuturno(acierto);
		// The move is stored and sent before the star dialog, so it does not depend on the dialog
		// being closed.
		terminarJugada();
		if (estrella) {
			String texto = pantalla.getString(R.string.tablero_estrella_ganada, nombreCategoria(categoria));
			TrivialAlertDialog alerta = TrivialAlertDialog.newInstance(6, texto, categoria, true, true);
			String compartir = pantalla.getString(R.string.tablero_compartir_estrella, usuario.getNombre(), nombreCategoria(categoria));
			alerta.setOnClickCompartirButton(new Publicar(false, compartir));
			alerta.setOnClickFacebookButton(new Publicar(true, compartir));
			alerta.setOnAlertListener(new OnAlertListener() {
				@Override
				public void onAlert() {
					pintar();
				}
			});
			alerta.show(fm, "aviso");
		} else {
			pintar();
		}
	}

	/**
	 * The move is over: the roll and the square are forgotten and the move goes to the server.
	 */
	private void terminarJugada() {
		try {
			// The game's hits and misses per category travel with the move.
			jugada.setListaCatAciertosFallos(FicheroEstadis.obtenerFicheroEstadis(datos.getIdPartida(), pantalla));
		} catch (Exception e) {
		}
		// The roll and the square are forgotten so a resume does not replay the move.
		olvidarTirada();
		enJugada = false;
		enviar(PETICION_JUGADA, jugada);
	}

	private void olvidarTirada() {
		try {
			FicheroTiradas.eliminarTirada(datos.getIdPartida(), pantalla);
		} catch (Exception e) {
		}
		FicheroCasilla.eliminarCasilla(datos.getIdPartida(), pantalla);
	}

	/**
	 * The challenger's answers pass the turn to the challenged player; the challenged player's
	 * answers settle the challenge on the server.
	 */
	private void finReto() {
		Reto reto = new Reto(usuario);
		reto.setIdUsuario(datos.getIdUsuario());
		reto.setIdPartida(datos.getIdPartida());
		reto.setIdioma(idioma());
		reto.setCasilla(datos.getCasilla());
		reto.setRespuestas(new ArrayList<String>(respuestasSerie));
		reto.setIdPreguntas(new ArrayList<String>(idsSerie));
		try {
			reto.setListaCatAciertosFallos(FicheroEstadis.obtenerFicheroEstadis(datos.getIdPartida(), pantalla));
		} catch (Exception e) {
		}
		enJugada = false;
		// Defending uses state 20 and aciertos2 and does not touch the turn. idReto becomes "0" so
		// pintar does not ask the challenge again.
		if (hayReto()) {
			reto.setIdReto(datos.getIdReto());
			reto.setEstado(20);
			reto.setAciertos2(aciertosSerie);
			datos.setIdReto("0");
			enviar(PETICION_RETO, reto);
			pintar();
			return;
		}
		// Attacking uses state 10 and aciertos1, needs a numeric challenged id, ends the move and
		// passes the turn.
		reto.setIdRetado(Integer.parseInt(idRetado));
		reto.setEstado(10);
		reto.setAciertos1(aciertosSerie);
		olvidarTirada();
		datos.setTuturno(false);
		enviar(PETICION_RETO, reto);
		pintar();
		TrivialAlertDialog.newInstance(8, pantalla.getString(R.string.tablero_reto_esperar, nombreJugador(idRetado))).show(fm, "aviso");
	}

	/**
	 * All seven right win the game; otherwise the turn passes.
	 */
	private void finRonda() {
		RondaFinal ronda = new RondaFinal(usuario);
		ronda.setIdUsuario(datos.getIdUsuario());
		ronda.setIdPartida(datos.getIdPartida());
		ronda.setIdioma(idioma());
		ronda.setCasilla(datos.getCasilla());
		ronda.setRespuestas(new ArrayList<String>(respuestasSerie));
		ronda.setIdPreguntas(new ArrayList<String>(idsSerie));
		try {
			ronda.setListaCatAciertosFallos(FicheroEstadis.obtenerFicheroEstadis(datos.getIdPartida(), pantalla));
		} catch (Exception e) {
		}
		// All seven right win the game. For example, 6 of 7 passes the turn.
		boolean ganada = aciertosSerie == categoriasSerie.length;
		ronda.setGanado(ganada ? 1 : 0);
		enJugada = false;
		// The round is stored and sent before the local game is changed.
		enviar(PETICION_RONDA, ronda);
		if (ganada) {
			datos.setEstado(TERMINADA);
			datos.setGanador(datos.getIdUsuario());
		} else {
			datos.setTuturno(false);
			TrivialAlertDialog.newInstance(15, pantalla.getString(R.string.tablero_ronda_fallada)).show(fm, "aviso");
		}
		pintar();
	}

	/**
	 * Who won, with the buttons to share it and to post it on Facebook.
	 */
	private void finPartida() {
		// pintar calls this on every redraw of a finished game, but the dialog is shown once per
		// intent.
		if (finMostrado) {
			return;
		}
		finMostrado = true;
		boolean ganada = datos.getIdUsuario().equals(datos.getGanador());
		String texto = ganada ? pantalla.getString(R.string.tablero_has_ganado)
				: pantalla.getString(R.string.tablero_ha_ganado, nombreJugador(datos.getGanador()));
		TrivialConfirmDialog fin = TrivialConfirmDialog.newInstance(ganada ? 10 : 11, texto, "", ganada, ganada);
		String compartir = pantalla.getString(R.string.tablero_compartir_partida, usuario.getNombre());
		fin.setOnClickCompartirButton(new Publicar(false, compartir));
		fin.setOnClickFacebookButton(new Publicar(true, compartir));
		fin.setOnConfirmarListener(new OnConfirmarListener() {
			@Override
			public void onConfirmado() {
				// Confirming opens the new game screen.
				Intent i = new Intent(pantalla, PantallaNuevaPartida.class);
				i.putExtra("ID_JUGADOR", datos.getIdUsuario());
				pantalla.startActivity(i);
			}

			@Override
			public void onRechazado() {
			}
		});
		fin.show(fm, "confirmar");
	}

	/**
	 * Keeps the request in FicheroPeticiones and sends it.
	 */
	private void enviar(int tipo, BaseBean bean) {
		try {
			PeticionesPendientes peticion = new PeticionesPendientes();
			peticion.setIdUsuario(datos.getIdUsuario());
			peticion.setIdPartida(datos.getIdPartida());
			// The bean is stored as JSON with its code, so enviarPendiente can rebuild the right
			// type.
			peticion.setDatos(Utilidades.beanToJson(bean));
			peticion.setAccionTablero(tipo);
			// If storing fails, enviarPendiente finds no request and nothing is sent.
			FicheroPeticiones.insertarPeticion(peticion, pantalla);
		} catch (Exception e) {
		}
		enviarPendiente(false);
	}

	/**
	 * Sends the pending request, if any. With the server away HacerPeticion answers these actions
	 * as correct with an empty message: the request then stays for the next try. Once the server
	 * has answered, the board is shown again, reloaded from the server when asked.
	 */
	private void enviarPendiente(final boolean recargar) {
		final int idPartida = datos.getIdPartida();
		try {
			if (!FicheroPeticiones.existePeticion(idPartida, pantalla)) {
				return;
			}
			PeticionesPendientes peticion = FicheroPeticiones.getPeticion(idPartida, pantalla);
			// Code 1 is rebuilt as a Jugada, code 2 as a Reto, and any other code as a RondaFinal.
			final BaseBean bean = peticion.getAccionTablero() == PETICION_JUGADA ? new Jugada(pantalla)
					: peticion.getAccionTablero() == PETICION_RETO ? new Reto(usuario) : new RondaFinal(usuario);
			Utilidades.jsonToBean(peticion.getDatos(), bean);
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					if (result.isCorrecto() && result.getMensaje().length() == 0) {
						return;
					}
					try {
						// Any other answer, an error included, removes the stored request.
						FicheroPeticiones.eliminarPeticion(idPartida, pantalla);
					} catch (Exception e) {
					}
					// Only a defence (state 20) brings back the challenge result, which is read
					// from the bean after the answer.
					if (result.isCorrecto() && bean instanceof Reto && ((Reto) bean).getEstado() == 20) {
						resultadoReto((Reto) bean);
					}
					if (recargar) {
						cargarPartida();
					} else {
						pintar();
					}
				}
			});
			// The action is chosen by the request's code.
			hPeticion.hacerPeticionServidor(ACCIONES[peticion.getAccionTablero()], bean, pantalla);
		} catch (Exception e) {
		}
	}

	private void resultadoReto(Reto reto) {
		// The winner is compared as text with the user id.
		boolean ganado = String.valueOf(reto.getGanador()).equals(datos.getIdUsuario());
		// A lost challenge with a star at stake (estrellita from 1 to 7, 0 for none) removes that
		// star locally.
		if (!ganado && reto.getEstrellita() > 0) {
			datos.getEstrellitas()[reto.getEstrellita() - 1] = 0;
		}
		// The user's hits (aciertos2) are shown before the challenger's (aciertos1).
		TrivialAlertDialog.newInstance(ganado ? 9 : 12, pantalla.getString(ganado ? R.string.tablero_reto_ganado
				: R.string.tablero_reto_perdido, reto.getAciertos2(), reto.getAciertos1()), 0).show(fm, "aviso");
	}

	/**
	 * The share and Facebook buttons of the dialogs, through PantallaTablero.
	 */
	private class Publicar implements OnClickFacebookButton {
		private boolean facebook;
		private String texto;

		Publicar(boolean facebook, String texto) {
			this.facebook = facebook;
			this.texto = texto;
		}

		@Override
		public void onFacebookButton() {
			// true publishes through publicarFacebook, and false through postearFB.
			if (facebook) {
				pantalla.publicarFacebook(pantalla.getString(R.string.app_name), texto, "");
			} else {
				pantalla.postearFB(pantalla.getString(R.string.app_name), texto, "");
			}
		}
	}

	private boolean esMultijugador() {
		// "SI" in any case marks a multiplayer game.
		return "SI".equalsIgnoreCase(datos.getPartidaMultiple());
	}

	/** A challenge waits for the user's answers. */
	private boolean hayReto() {
		// Both null and "0" mean no challenge is waiting.
		return datos.getIdReto() != null && !"0".equals(datos.getIdReto());
	}

	private boolean tieneTodasLasEstrellas() {
		// Any 0 means a star is missing. Only all seven held leads to the final round.
		for (int estrella : datos.getEstrellitas()) {
			if (estrella == 0) {
				return false;
			}
		}
		return true;
	}

	private int[] categoriasAlAzar() {
		int[] categorias = new int[PREGUNTAS_RETO];
		Random azar = new Random();
		for (int i = 0; i < categorias.length; i++) {
			// Each category is 1 to 7, and repeats can occur.
			categorias[i] = azar.nextInt(7) + 1;
		}
		return categorias;
	}

	private String idioma() {
		// Without the game's language, the IDIOMA preference is used, and "es" without that.
		return datos.getIdioma() != null ? datos.getIdioma() : prefs.getString("IDIOMA", "es");
	}

	private String nombreCategoria(int categoria) {
		return Utilidades.nombreCategoria(categoria, idioma(), pantalla);
	}

	/** The name of one of the other players, by id. */
	private String nombreJugador(String idJugador) {
		// contrarios and jugadores go in step: the same index holds a player's id and name. Any
		// other id gets jugador2's name.
		if (esMultijugador() && datos.getContrarios().contains(idJugador)) {
			return datos.getJugadores().get(datos.getContrarios().indexOf(idJugador));
		}
		return datos.getJugador2();
	}
}
