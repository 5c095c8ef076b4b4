/*
 * Runs a solo trivia round on the solo-play screen. A category button asks for confirmation, then
 * questions are read one at a time from a local question file and shown in a dialog, with each
 * answer appended as "1" or "0". After seven answers the results become per-category hit and miss
 * counts, which are sent to the server, and a score message is shown on success. The question file
 * is refilled from the server whenever it holds fewer than ten questions for a category, and the
 * round waits for that refill only when the file is empty. Answers that fail to send, or that are
 * pending when the screen stops mid-round, are queued in a requests file that onResume hands back
 * for processing.
 */
package aul.irm.triviados.chat;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.PantallaJugarSolo;
import aul.irm.triviados.PantallaNuevaPartida;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.EstadisPartidaActual;
import aul.irm.triviados.beans.juego.GrupoPreguntas;
import aul.irm.triviados.beans.juego.PreguntaReto;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.OnRespuestaListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.FicheroPeticionesJugarSolo;
import aul.irm.triviados.utils.FicheroPreguntas;

import java.util.ArrayList;

public class ChatSolo {


	/**
	 * One entry per answered question, in the order asked: "1" for a hit, "0" for a miss. Its
	 * index is what maps an answer to a category in all-categories mode.
	 */
	private ArrayList<String> listaAciertos = new ArrayList<String>();
	/**
	 * numAciertos counts the "1" entries. numPreg is raised only when another question follows, so
	 * it equals the answers given minus one until the round ends.
	 */
	private int numAciertos, numPreg;
	/**
	 * Set to 6 by limpiar. Because hacerDespues checks numPreg before raising it, a round holds
	 * TOTAL_PREG + 1 = 7 questions.
	 */
	private int TOTAL_PREG;
	/**
	 * The question on screen now; the answer handlers compare against its correct option.
	 */
	private PreguntaReto pregunta;
	/**
	 * fallarPregPorPulsarHome is true from confirmation until the answers go to the server. While
	 * it is true, onStop queues the partial answers; while it is false, hacerPregunta shows
	 * nothing.
	 */
	private boolean esTodasCat, fallarPregPorPulsarHome;

	private PantallaJugarSolo pantalla;
	/**
	 * Replaced with a new instance each time results are saved, so a dismiss always reaches the
	 * latest one shown.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
	private FragmentManager fm;
	private String idUsuario, idioma;
	/**
	 * The question dialog currently open; onStop dismisses it when leaving mid-round.
	 */
	private Chateo chat;
	/**
	 * Category of the current round, or 0 for all categories; only onStop reads it, when it queues
	 * partial answers.
	 */
	private int catGeneral;
	

	/**
	 * Gestiona las peticiones de jugar solo que hayan quedado pendientes
	 */
	public void onResume(){
		
		// Retries answers queued earlier, whether by onStop or by a failed send in
		// guardarRespuestasServidor.
		FicheroPeticionesJugarSolo.gestionarPeticionesJugarSolo(idUsuario, pantalla);
	}
	
	/**
	 * Leaving the screen mid-round queues the answers given so far under catGeneral and closes the
	 * question. Any error is swallowed so the stop always completes.
	 */
	public void onStop(){
		if(fallarPregPorPulsarHome){
			try{
				// Cleared before the queueing, so a later onStop cannot queue the same answers
				// twice, and any question fetched afterwards is not shown.
				fallarPregPorPulsarHome = false;
				/**
				 * SI SE SALE EN PLENA PREGUNTA, SE GUARDAN LAS RESPUESTAS DADAS HASTA EL MOMENTO
				 */
				FicheroPeticionesJugarSolo.insertarPeticion(idUsuario, idioma,catGeneral, listaAciertos, pantalla);
				chat.dismissAllowingStateLoss();
			}catch(Exception e){
				
			}
		}
		
	}
	
	/**
	 * The category views are looked up here, so the screen's layout must already be set when this
	 * is built. The progress dialog created here is the one used by question-group fetches.
	 */
	public ChatSolo (PantallaJugarSolo pantalla, String idUsuario, String idioma){
		this.pantalla				= pantalla;
		this.idUsuario				= idUsuario;
		this.idioma					= idioma;
		this.mTrivialProgressDialog = TrivialProgressDialog.newInstance(this.pantalla.getString(R.string.buscando___));
		this.fm 					= this.pantalla.getSupportFragmentManager();

		/**
		 * Preparo los botones
		 */
		gestionarBotones();
	}


	/**
	 * Gestiona la accion de cada botón
	 */
	private void  gestionarBotones(){
		// For the "fut_es" language, the seven category labels are swapped for their football
		// variants. In every other language the layout's own texts stay.
		if("fut_es".equalsIgnoreCase(this.idioma)){
			TextView texto_cat_1 = (TextView) pantalla.findViewById(R.id.texto_cat_1);
			TextView texto_cat_2 = (TextView) pantalla.findViewById(R.id.texto_cat_2);
			TextView texto_cat_3 = (TextView) pantalla.findViewById(R.id.texto_cat_3);
			TextView texto_cat_4 = (TextView) pantalla.findViewById(R.id.texto_cat_4);
			TextView texto_cat_5 = (TextView) pantalla.findViewById(R.id.texto_cat_5);
			TextView texto_cat_6 = (TextView) pantalla.findViewById(R.id.texto_cat_6);
			TextView texto_cat_7 = (TextView) pantalla.findViewById(R.id.texto_cat_7);
			texto_cat_1.setText(R.string.categoria1_fut);
			texto_cat_2.setText(R.string.categoria2_fut);
			texto_cat_3.setText(R.string.categoria3_fut);
			texto_cat_4.setText(R.string.categoria4_fut);
			texto_cat_5.setText(R.string.categoria5_fut);
			texto_cat_6.setText(R.string.categoria6_fut);
			texto_cat_7.setText(R.string.categoria7_fut);
		}


		// Opens the new-game screen with the player id. This screen is not finished here.
		ImageView btnVolver = (ImageView) pantalla.findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(pantalla, PantallaNuevaPartida.class);
				i.putExtra("ID_JUGADOR", idUsuario);
				pantalla.startActivity(i);
			}
		});

		
		// Every category button follows the same order. First it prefetches with esPrimeraVez
		// true, which may start a refill that never opens a question by itself. Then limpiar
		// resets the round, which also drops the question the prefetch picked. Finally it asks for
		// confirmation.
		LinearLayout id_cat_1 = (LinearLayout) pantalla.findViewById(R.id.id_cat_1);
		id_cat_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catGeneral = 1;
				getPreguntaCategoria(1,true);
				limpiar();
				confirmarHacerPreguntas(1);
			}
		});

		
		LinearLayout id_cat_2 = (LinearLayout) pantalla.findViewById(R.id.id_cat_2);
		id_cat_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catGeneral = 2;
				getPreguntaCategoria(2,true);
				limpiar();
				confirmarHacerPreguntas(2);
			}
		});
		
		
		LinearLayout id_cat_3 = (LinearLayout) pantalla.findViewById(R.id.id_cat_3);
		id_cat_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catGeneral = 3;
				getPreguntaCategoria(3,true);
				limpiar();
				confirmarHacerPreguntas(3);
			}
		});
		
		
		LinearLayout id_cat_4 = (LinearLayout) pantalla.findViewById(R.id.id_cat_4);
		id_cat_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catGeneral = 4;
				getPreguntaCategoria(4,true);
				limpiar();
				confirmarHacerPreguntas(4);
			}
		});
		
		
		LinearLayout id_cat_5 = (LinearLayout) pantalla.findViewById(R.id.id_cat_5);
		id_cat_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catGeneral = 5;
				getPreguntaCategoria(5,true);
				limpiar();
				confirmarHacerPreguntas(5);
			}
		});

		
		LinearLayout id_cat_6 = (LinearLayout) pantalla.findViewById(R.id.id_cat_6);
		id_cat_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catGeneral = 6;
				getPreguntaCategoria(6,true);
				limpiar();
				confirmarHacerPreguntas(6);
			}
		});
		
		
		LinearLayout id_cat_7 = (LinearLayout) pantalla.findViewById(R.id.id_cat_7);
		id_cat_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				catGeneral = 7;
				getPreguntaCategoria(7,true);
				limpiar();
				confirmarHacerPreguntas(7);
			}
		});
		
		
		LinearLayout id_cat_todas = (LinearLayout) pantalla.findViewById(R.id.id_cat_todas);
		id_cat_todas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// limpiar resets esTodasCat, so the flag must be set after it. The round starts at
				// category 1 and, unlike the single-category buttons, does no prefetch.
				catGeneral = 0;
				limpiar();
				esTodasCat = true;
				confirmarHacerPreguntas(1);
			}
		});
	}


	/**
	 * Limpia todas las variables 
	 */
	private void limpiar(){
		// Resets the counters and answer list so the new round starts empty.
		numPreg 		= 0;
		numAciertos 	= 0;
		listaAciertos.clear();
		pregunta 		= null;
		
		// Clears the ad flag so the results screen never shows an ad loaded for an earlier round,
		// then reloads it on API 9 and later only.
		pantalla.publiCargada = false;
		TOTAL_PREG = 6;
		/**
		 * Cargo de nuevo la publi
		 */
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			pantalla.cargarPublicidad();
		}
		
		
		esTodasCat 				= false;
		fallarPregPorPulsarHome = false;
		
	}
	
	
	/**
	 * Confirmar para hacer las preguntas, según la categoria
	 * @param categoria
	 */
	private void confirmarHacerPreguntas(final int categoria){

		// Any failure while building or showing the dialog is swallowed, and the round simply does
		// not start.
		try{
			/**
			 * Según la categoria, en castellano y fut_es
			 */
			String msj = "";
			// Kept as the image when the category is outside 1–7 or all categories are played.
			int imagen = R.drawable.pop_up_triviados;


			if("fut_es".equalsIgnoreCase(this.idioma)){
				switch (categoria) {
				case 1:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria1_fut));
					imagen = R.drawable.medalla_petalo_azul;
					break;

				case 2:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria2_fut));
					imagen = R.drawable.medalla_petalo_rosa;
					break;

				case 3:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria3_fut));
					imagen = R.drawable.medalla_petalo_amarillo;
					break;

				case 4:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria4_fut));
					imagen = R.drawable.medalla_petalo_marron;
					break;

				case 5:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria5_fut));
					imagen = R.drawable.medalla_petalo_verde;
					break;

				case 6:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria6_fut));
					imagen = R.drawable.medalla_petalo_naranja;
					break;

				case 7:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria7_fut));
					imagen = R.drawable.medalla_petalo_rojo;
					break;
				}
			}else{
				switch (categoria) {
				case 1:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria1));
					imagen = R.drawable.medalla_petalo_azul;
					break;

				case 2:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria2));
					imagen = R.drawable.medalla_petalo_rosa;
					break;

				case 3:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria3));
					imagen = R.drawable.medalla_petalo_amarillo;
					break;

				case 4:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria4));
					imagen = R.drawable.medalla_petalo_marron;
					break;

				case 5:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria5));
					imagen = R.drawable.medalla_petalo_verde;
					break;

				case 6:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria6));
					imagen = R.drawable.medalla_petalo_naranja;
					break;

				case 7:
					msj = pantalla.getString(R.string.vas_a_iniciar_preguntas,pantalla.getString(R.string.categoria7));
					imagen = R.drawable.medalla_petalo_rojo;
					break;
				}
			}

			// All-categories mode is entered with category 1, so the switch above has already run;
			// its message and image are replaced here.
			if(esTodasCat){
				msj =  pantalla.getString(R.string.vas_a_iniciar_preguntas_todas);
				imagen = R.drawable.pop_up_triviados;
			}



			// The first argument is a dialog type passed through unchanged, and the second text is
			// left empty.
			TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(
					17,
					msj,
					"", imagen);

			confirDialog.setOnConfirmarListener(new OnConfirmarListener() {


				@Override
				public void onConfirmado() {
					// Must be set before hacerPregunta, which returns early while the flag is
					// false.
					fallarPregPorPulsarHome = true;
					hacerPregunta(categoria);

				}

				// Rejecting leaves the flag false, so no round starts and onStop has nothing to
				// queue.
				@Override
				public void onRechazado() {
					

				}
			});

			confirDialog.show(fm, "confirmar");
		}catch(Exception e){

		}

	}

	/**
	 * Recupera la pregunta, si existe, o solicita al servidor un grupo de preguntas
	 * @param categoria
	 */
	private void hacerPregunta(final int categoria){

		// When the local file has no question, this returns without showing anything. The refill
		// started inside getPreguntaCategoria then calls back into this method once the questions
		// are stored.
		try{
			/**
			 * Obtengo la pregunta, sino el grupo
			 */
			if(getPreguntaCategoria(categoria, false)){

				// The flag may have been cleared by onStop or by the send while a refill was
				// pending; a late question is then dropped rather than shown to a user who has
				// left.
				if(!fallarPregPorPulsarHome){
					return;
				}


				// The dialog also receives the correct option's number, 1–4.
				chat = Chateo.newInstance(pregunta.getPregunta(), 
						pregunta.getRes1(), pregunta.getRes2(),
						pregunta.getRes3(), pregunta.getRes4(), pregunta.getCorrecta());


				chat.setOnRespuestaListener(new OnRespuestaListener() {

					@Override
					public void onRepuestaPulsada4() {
						// Each of the four option handlers compares its own number with the
						// correct one. A match adds "1" and raises numAciertos; anything else adds
						// "0".
						if(4 == pregunta.getCorrecta()){
							listaAciertos.add("1");
							numAciertos++;
						}else{
							listaAciertos.add("0");
						}
						
						hacerDespues();
					}

					@Override
					public void onRepuestaPulsada3() {
						if(3 == pregunta.getCorrecta()){
							listaAciertos.add("1");
							numAciertos++;
						}else{
							listaAciertos.add("0");
						}
						
						hacerDespues();
					}

					@Override
					public void onRepuestaPulsada2() {
						if(2 == pregunta.getCorrecta()){
							listaAciertos.add("1");
							numAciertos++;
						}else{
							listaAciertos.add("0");
						}
						
						hacerDespues();
					}

					@Override
					public void onRepuestaPulsada1() {
						if(1 == pregunta.getCorrecta()){
							listaAciertos.add("1");
							numAciertos++;
						}else{
							listaAciertos.add("0");
						}
						
						hacerDespues();

					}

					@Override
					public void onRepuestaPulsada0() {
						// Records a miss without comparing anything, so it always counts against
						// the player.
						listaAciertos.add("0");
						
						hacerDespues();
					}


					// Decides whether to ask another question or finish. For example, on the
					// seventh answer numPreg is 6, which is not below 6, so the results are saved
					// instead.
					private void hacerDespues(){
						if(numPreg < TOTAL_PREG){

							numPreg++;

							// In "todas" mode the next category follows the cycle 1→2→…→7→1, so
							// answer i is of category i+1, as the results are counted.
							if(esTodasCat){
								/***
								 *  Siguiente categoria cuando se juega con todas
								 */
								int cat = 1;
								switch (categoria) {
								case 1:
									cat = 2;
									break;

								case 2:
									cat = 3;
									break;

								case 3:
									cat = 4;
									break;

								case 4:
									cat = 5;
									break;

								case 5:
									cat = 6;
									break;

								case 6:
									cat = 7;
									break;

								case 7:
									cat = 1;
									break;
								}
								// Relies on hacerPregunta loading a question for the new category,
								// fetching a group first if the file is empty.
								hacerPregunta(cat);
							}else{
								hacerPregunta(categoria);
							}
						}else if(esTodasCat){
							/***
							 * Guardar respuesta en el servidor.
							 * El cero equivale a todas las categorias.
							 */
							guardarRespuestasServidor(0);
						}else{
							/***
							 * Guardar respuesta en el servidor
							 */
							guardarRespuestasServidor(categoria);
						}

					}
				});
				chat.show(fm, "pregunta");


			}

		}catch(Exception e){
			// Dismisses whichever progress dialog the field holds now and shows the exception
			// message.
			mTrivialProgressDialog.dismissAllowingStateLoss();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
		}

	}

	/**
	 * Hace una llamada al servidor para guardar las respuestas
	 * No cierro el dialog, cuando me respondan del servidor lo hago
	 * Si la respuesta del servidor no es correcta, se guarda la peticion en el fichero.
	 * @param cat
	 */
	private void guardarRespuestasServidor(final int cat){
		// The request body holds seven hit fields and seven miss fields, one pair per category,
		// filled as strings.
		EstadisPartidaActual estadis = new EstadisPartidaActual();

		estadis.setIdUsuario(idUsuario);
		estadis.setIdioma(idioma);

		// These counters are used only when a single category was played; in all-categories mode
		// the request fields are set directly instead.
		Integer aciertosCat1 = 0, aciertosCat2 = 0 , aciertosCat3 = 0, aciertosCat4 = 0,aciertosCat5 = 0 , aciertosCat6 = 0,aciertosCat7 = 0;
		Integer fallosCat1 = 0, fallosCat2 = 0, fallosCat3 = 0, fallosCat4 = 0, fallosCat5 = 0 , fallosCat6 = 0, fallosCat7 = 0;
		for(int i=0; i < listaAciertos.size(); i++){
			if(listaAciertos.get(i).equals("0")){
				switch (cat) {
				// In all-categories mode answer i belongs to category i + 1, so each category gets
				// exactly "1" as either a hit or a miss. For example, answers 1,0,… set
				// aciertosCat1 to "1" and fallosCat2 to "1".
				case 0: //todas
					switch (i) {
					case 0:
						estadis.setFallosCat1("1");
						break;

					case 1:
						estadis.setFallosCat2("1");
						break;

					case 2:
						estadis.setFallosCat3("1");
						break;

					case 3:
						estadis.setFallosCat4("1");
						break;

					case 4:
						estadis.setFallosCat5("1");
						break;

					case 5:
						estadis.setFallosCat6("1");
						break;

					case 6:
						estadis.setFallosCat7("1");
						break;
					}
					break;

				// In single-category mode every answer lands in that category's counter, while the
				// other six counters stay 0.
				case 2:
					fallosCat2++;
					break;

				case 4:
					fallosCat4++;
					break;

				case 3:
					fallosCat3++;
					break;

				case 1:
					fallosCat1++;
					break;

				case 5:
					fallosCat5++;
					break;

				case 7:
					fallosCat7++;
					break;

				case 6:
					fallosCat6++;
					break;
				}
			}else{
				switch (cat) {
				case 0: //todas
					switch (i) {
					case 0:
						estadis.setAciertosCat1("1");
						break;

					case 1:
						estadis.setAciertosCat2("1");
						break;

					case 2:
						estadis.setAciertosCat3("1");
						break;

					case 3:
						estadis.setAciertosCat4("1");
						break;

					case 4:
						estadis.setAciertosCat5("1");
						break;

					case 5:
						estadis.setAciertosCat6("1");
						break;

					case 6:
						estadis.setAciertosCat7("1");
						break;
					}
					break;

				case 2:
					aciertosCat2++;
					break;

				case 4:
					aciertosCat4++;
					break;

				case 3:
					aciertosCat3++;
					break;

				case 1:
					aciertosCat1++;
					break;

				case 5:
					aciertosCat5++;
					break;

				case 7:
					aciertosCat7++;
					break;

				case 6:
					aciertosCat6++;
					break;
				}
			}
		}

		// Writes all fourteen counts. For example, category 3 with answers 1,0,1,1,0,1,1 sends
		// aciertosCat3 "5", fallosCat3 "2", and "0" for every other field.
		if(cat != 0){
			estadis.setFallosCat1(fallosCat1+"");
			estadis.setFallosCat2(fallosCat2+"");
			estadis.setFallosCat3(fallosCat3+"");
			estadis.setFallosCat4(fallosCat4+"");
			estadis.setFallosCat5(fallosCat5+"");
			estadis.setFallosCat6(fallosCat6+"");
			estadis.setFallosCat7(fallosCat7+"");

			estadis.setAciertosCat1(aciertosCat1+"");
			estadis.setAciertosCat2(aciertosCat2+"");
			estadis.setAciertosCat3(aciertosCat3+"");
			estadis.setAciertosCat4(aciertosCat4+"");
			estadis.setAciertosCat5(aciertosCat5+"");
			estadis.setAciertosCat6(aciertosCat6+"");
			estadis.setAciertosCat7(aciertosCat7+"");
		}

		try{
			final FragmentManager fm = this.pantalla.getSupportFragmentManager();
			// A new progress dialog is created and kept in the field, so the response handler and
			// hacerPregunta's error path dismiss this one.
			mTrivialProgressDialog = TrivialProgressDialog.newInstance(this.pantalla.getString(R.string.buscando___));
			mTrivialProgressDialog.show(fm, "cargando");

			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {

				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					
					
					
					try{
						// Dismissal may fail if the screen has gone away, and that failure is
						// ignored so the result is still handled.
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}catch(Exception e){
						
					}
					


					if(result.isCorrecto()){
						int msj = R.string.aciertos_0;
						
						// Chooses the score message from numAciertos: 7 gives aciertos_4, 5–6 give
						// aciertos_3, 3–4 give aciertos_2, 1–2 give aciertos_1, and 0 keeps
						// aciertos_0.
						switch (numAciertos) {
						case 7:
							msj = R.string.aciertos_4;
							break;
							
						case 5:
						case 6:
							msj = R.string.aciertos_3;
							break;
							
						case 3:
						case 4:
							msj = R.string.aciertos_2;
							break;
							
						case 1:
						case 2:
							msj = R.string.aciertos_1;
							break;

						}
						// The interstitial is shown only when the ad reloaded in limpiar has
						// finished loading.
						if(pantalla.publiCargada && pantalla.interstitial != null){
							pantalla.interstitial.show();
						}
						
						
						
						
						
						// Shows the hit count followed by the chosen message. The category is
						// passed along, with 0 meaning all categories.
						TrivialAlertDialog alert = TrivialAlertDialog.newInstance(22, 
								pantalla.getString(R.string.has_acertado)+" "+numAciertos+".\n"+pantalla.getString(msj), 
								cat,
								false,
								false);
						
						alert.show(fm, "error");
						
						
					}else{
						/**
						 * Se guarda la peticion para gestionarla mas tarde
						 */

						try{
							// The answers are queued for onResume to retry. Errors while writing
							// are ignored.
							FicheroPeticionesJugarSolo.insertarPeticion(idUsuario, idioma, cat, listaAciertos, pantalla);
						}catch(Exception e2){
						}
					}

				}

			});
			// The answers are on their way to the server, so onStop must no longer queue them too;
			// a failed send queues them in the listener above.
			fallarPregPorPulsarHome = false;
			hPeticion.hacerPeticionServidor("actualizar_estadis_jugar_solo", 
					estadis, pantalla);

		}catch(Exception ex){
		}
	}


	/**
	 * Obtiene del fichero local una pregunta, comprueba antes si están las preguntas
	 * @param categoria
	 * @return true si existe pregunta
	 */
	private boolean getPreguntaCategoria(int categoria, boolean esPrimeraVez){
		// Returns true only when a question was loaded into pregunta; any exception leaves it
		// false.
		boolean existePregunta = false;
		try{
			/**
			 * Primero comprobamos que existen preguntas
			 */
			int numPreguntas = FicheroPreguntas.comprobarNumeroPreguntas(categoria, this.pantalla, this.idioma);

			// With fewer than ten local questions a refill is requested. When at least one
			// question remains, the round carries on from the file while the refill runs in the
			// background.
			if(numPreguntas < 10){
				/**
				 * Obtengo un grupo y se inserta en el fichero
				 */
				obtenerGrupoPreguntas(categoria, numPreguntas, esPrimeraVez);
				// With an empty file there is nothing to show yet, so false is returned. When
				// esPrimeraVez is false, the refill's response calls hacerPregunta again.
				if(numPreguntas == 0){
					/**
					 * Como no hay pregunta, salimos y esperamos a que se obtengan las preguntas del servidor
					 */
					return existePregunta;
				}
			}


			/**
			 * Recupero una pregunta
			 */
			pregunta = FicheroPreguntas.getPregunta(categoria, this.pantalla, this.idioma);

		

			existePregunta = true;

		}catch(Exception ex){

		}

		return existePregunta;

	}

	/**
	 * Obtiene un grupo de preguntas para una categoria
	 * @param categoria
	 */
	private void obtenerGrupoPreguntas(final int categoria,final int numPreguntas, final boolean esPrimeraVez){
		// A blocking progress dialog and error alerts appear only when the file was empty;
		// background refills fail silently.
		try{

			if(numPreguntas == 0){
				mTrivialProgressDialog.show(fm, "cargando");
			}

			final GrupoPreguntas preguntas = new GrupoPreguntas();
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener() {

				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					if(numPreguntas == 0){
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}

					if(result.isCorrecto()){
						try{
							// A successful response whose message equals the group error text is
							// treated as no questions, so nothing is written.
							if(!result.getMensaje().equals(pantalla.getString(R.string.error_grupo_preguntas))){
								/**
								 * Inserto el json en el fichero de preguntas
								 */
								FicheroPreguntas.insertarPreguntas(preguntas, pantalla, idioma);

								// Only a caller that was waiting on an empty file, and was not the
								// button prefetch, resumes the round here.
								if(numPreguntas == 0 && !esPrimeraVez){
									hacerPregunta(categoria);
								}
							}else if(numPreguntas == 0){
								TrivialAlertDialog.newInstance(1, result.getMensaje()).show(fm, "error");
							}
						}catch(Exception e){
						}
					}else if(numPreguntas == 0){
						TrivialAlertDialog.newInstance(1, result.getMensaje()).show(fm, "error");
					}
				}

			});

			// The request names the user, the language and the category to fetch.
			preguntas.setIdUsuario(idUsuario);
			preguntas.setIdioma(idioma);
			preguntas.setCategoria(categoria);

			hPeticion.hacerPeticionServidor("dame_grupo_preguntas", 
					preguntas, this.pantalla);

		}catch(Exception e){
			
		}
	}

}
