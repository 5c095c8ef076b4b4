/*
 * Shows the hits, misses and hit percentages per category for the current game, for the user and
 * for one opponent, on two switchable tabs. onCreate copies the game id, user id, opponent id and
 * language from the Intent extras into datosEstadisJug. It then shows a progress dialog and sends
 * that object to the server with HacerPeticion. When a non-null response arrives, the listener
 * calls crearTabs, which picks the two players' entries from datosEstadisJug's statistics list and
 * fills the views; the dialog is dismissed either way. Because crearTabs reads the list from the
 * object sent in the request rather than from the response, that shared field links the two steps.
 */
package aul.irm.triviados;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import aul.irm.triviados.beans.EstadisPartidaActual;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

/**
 * Activity from the support library, so dialogs are shown through getSupportFragmentManager rather
 * than the framework manager.
 */
public class PantallaEstadisPartidaActual extends FragmentActivity {

	/**
	 * Request object and result holder at once: onCreate fills its ids before the request, and
	 * crearTabs later reads getListaEstadisPartidaActual from it, so it must not be replaced
	 * between the two.
	 */
	private EstadisPartidaActual	datosEstadisJug;

	/**
	 * Progress dialog shown while the server request runs; it stays null if onCreate fails before
	 * creating it, which is why both dismiss sites check for null.
	 */
	private TrivialProgressDialog	mTrivialProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this call has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be inflated before gestionarBotones and every findViewById below,
		// otherwise those lookups return null.
		setContentView(R.layout.pantalla_estadis_partida_actual);
		//Gestionamos los botones
		gestionarBotones();
		// A fresh holder per creation; its ids come only from the Intent extras read next.
		datosEstadisJug = new EstadisPartidaActual();
		try {
			// getExtras returns null when the Intent carries no extras, and the
			// NullPointerException this causes on the next line lands in the catch below, which
			// shows an alert instead of loading statistics.
			Bundle extras = getIntent().getExtras();
			datosEstadisJug.setIdPartida(extras.getInt("ID_PARTIDA"));
			datosEstadisJug.setIdUsuario(extras.getString("ID_JUGADOR"));
			// getInt yields 0 when ID_JUGADOR_2 is absent; crearTabs treats 0 as "no known
			// opponent id" and falls back to matching list positions instead of ids.
			datosEstadisJug.setIdJugador2(extras.getInt("ID_JUGADOR_2"));
			// getString yields null when IDIOMA is absent, hence the null check before equals on
			// the next line.
			datosEstadisJug.setIdioma(extras.getString("IDIOMA"));
			//Si es español futbolero cambiamos nombres categorias
			if (datosEstadisJug.getIdioma() != null && datosEstadisJug.getIdioma().equals("fut_es")) {
				// Each of the seven categories has one label on the user's tab and one on the
				// opponent's tab (the _otro ids), so all fourteen are looked up.
				TextView cat1 = (TextView) findViewById(R.id.text_cat1);
				TextView cat2 = (TextView) findViewById(R.id.text_cat2);
				TextView cat3 = (TextView) findViewById(R.id.text_cat3);
				TextView cat4 = (TextView) findViewById(R.id.text_cat4);
				TextView cat5 = (TextView) findViewById(R.id.text_cat5);
				TextView cat6 = (TextView) findViewById(R.id.text_cat6);
				TextView cat7 = (TextView) findViewById(R.id.text_cat7);
				TextView cat1_otro = (TextView) findViewById(R.id.text_cat1_otro);
				TextView cat2_otro = (TextView) findViewById(R.id.text_cat2_otro);
				TextView cat3_otro = (TextView) findViewById(R.id.text_cat3_otro);
				TextView cat4_otro = (TextView) findViewById(R.id.text_cat4_otro);
				TextView cat5_otro = (TextView) findViewById(R.id.text_cat5_otro);
				TextView cat6_otro = (TextView) findViewById(R.id.text_cat6_otro);
				TextView cat7_otro = (TextView) findViewById(R.id.text_cat7_otro);
				// Both tabs receive the same string for a given category, so the two columns stay
				// aligned category by category.
				cat1.setText(getString(R.string.categoria1_fut));
				cat2.setText(getString(R.string.categoria2_fut));
				cat3.setText(getString(R.string.categoria3_fut));
				cat4.setText(getString(R.string.categoria4_fut));
				cat5.setText(getString(R.string.categoria5_fut));
				cat6.setText(getString(R.string.categoria6_fut));
				cat7.setText(getString(R.string.categoria7_fut));
				cat1_otro.setText(getString(R.string.categoria1_fut));
				cat2_otro.setText(getString(R.string.categoria2_fut));
				cat3_otro.setText(getString(R.string.categoria3_fut));
				cat4_otro.setText(getString(R.string.categoria4_fut));
				cat5_otro.setText(getString(R.string.categoria5_fut));
				cat6_otro.setText(getString(R.string.categoria6_fut));
				cat7_otro.setText(getString(R.string.categoria7_fut));
			}

			// The opponent's name comes straight from the extras; if it is missing, getString
			// returns null and the view shows no text.
			TextView nombreJug2 = (TextView) findViewById(R.id.nombre_jug_2);
			nombreJug2.setText(extras.getString("NOMBRE_JUGADOR_2"));

			// The dialog is shown before the request starts so the user sees progress at once; it
			// is dismissed in the response listener or, on failure, in the catch below.
			mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
			FragmentManager fm = getSupportFragmentManager();
			mTrivialProgressDialog.show(fm, "buscando");

			//Obtenemos los datos estadisticos de la BD
			obtenerDatosEstadisticosBD(datosEstadisJug);
		} catch (Exception ex) {
			// The null check covers failures thrown before the dialog was created, such as missing
			// extras; dismissAllowingStateLoss avoids a state-loss exception if the activity state
			// has already been saved.
			if (mTrivialProgressDialog != null) {
				mTrivialProgressDialog.dismissAllowingStateLoss();
			}
			//Mostramos el mensaje de alerta
			FragmentManager fm = getSupportFragmentManager();
			// The alert text is the exception's own message, so what the user reads depends on
			// where onCreate failed.
			TrivialAlertDialog.newInstance(1, ex.getMessage()).show(fm, "error");
		}
	}

	/**
	 * Funcion que se encargara de controlar los eventos que se realizaran al pulsar cada boton.
	 */
	private void gestionarBotones() {

		// The back arrow behaves like the system back key, so leaving this screen follows the
		// normal back-stack handling.
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Selecting the user's tab highlights its button, greys the other one, shows tab1 and
		// hides tab2.
		ImageView btnTu = (ImageView) findViewById(R.id.bt_estadis_tu);
		btnTu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) findViewById(R.id.bt_estadis_tu)).setImageResource(R.drawable.estilo_bt_aceptar);
				((ImageView) findViewById(R.id.bt_estadis_el)).setImageResource(R.drawable.estilo_bt_aceptar_gris);
				// GONE rather than INVISIBLE, so the hidden tab takes no layout space and the
				// visible one fills the area; exactly one of tab1 and tab2 is visible after each
				// click.
				findViewById(R.id.tab1).setVisibility(View.VISIBLE);
				findViewById(R.id.tab2).setVisibility(View.GONE);
			}
		});

		// Mirror of the previous listener: it highlights the opponent's button and shows tab2
		// while hiding tab1.
		ImageView btnEl = (ImageView) findViewById(R.id.bt_estadis_el);
		btnEl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ImageView) findViewById(R.id.bt_estadis_el)).setImageResource(R.drawable.estilo_bt_aceptar);
				((ImageView) findViewById(R.id.bt_estadis_tu)).setImageResource(R.drawable.estilo_bt_aceptar_gris);
				findViewById(R.id.tab1).setVisibility(View.GONE);
				findViewById(R.id.tab2).setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Hacemos la llamada al servidor que se encargara obtener las estadisticas de la partida
	 *
	 * @param datos datos de la partida
	 * @throws Exception
	 */
	private void obtenerDatosEstadisticosBD(EstadisPartidaActual datos) throws Exception {
		//Hacemos una peticion al servidor y esperamos por su respuesta.
		HacerPeticion hPeticion = new HacerPeticion();

		// The listener runs once the server answers; it is the only place that calls crearTabs, so
		// the views keep their layout defaults until a response arrives.
		hPeticion.setListener(new OnRespuestaServidorListener() {

			@Override
			public void onRepuestaServidor(RespuestaServidor result) {
				// A null result skips filling the statistics but still reaches the dismiss below,
				// so the dialog never stays on screen after any response.
				if (result != null) {
					//Rellenamos la pantalla de estadisticas
					crearTabs();
				}
				// Dismissal happens after crearTabs, so the dialog covers the screen while the
				// views are being filled.
				if (mTrivialProgressDialog != null) {
					mTrivialProgressDialog.dismissAllowingStateLoss();
				}
			}
		});

		// The action name selects the server operation, datos carries the game and player ids set
		// in onCreate, and this supplies the context.
		hPeticion.hacerPeticionServidor("obtener_estadis_partida", datos, this);
	}

	/**
	 * Creamos los datos estaditicos de la actual partida
	 */
	private void crearTabs() {
		// Every exception inside, including parse errors and null values from the getters, is
		// swallowed by the empty catch, so a failure leaves the views filled only up to the point
		// where it happened.
		try {
			// Both stay null when the list is empty, in which case neither player block below runs
			// and the screen keeps its defaults.
			EstadisPartidaActual estadisJug1 = null;
			EstadisPartidaActual estadisJug2 = null;
			if (datosEstadisJug.getListaEstadisPartidaActual().size() > 0) {
				// With a known opponent id, entries are matched by id; entries matching neither
				// player are ignored, and if two entries share an id the later one wins.
				if (datosEstadisJug.getIdJugador2() != 0) {
					for (EstadisPartidaActual e : datosEstadisJug.getListaEstadisPartidaActual()) {
						// getIdUsuario is a String, so the int opponent id is compared as text:
						// for example, idJugador2 = 42 is matched against "42".
						if (e.getIdUsuario().equals(datosEstadisJug.getIdUsuario())) {
							estadisJug1 = e;
						} else if (e.getIdUsuario().equals(datosEstadisJug.getIdJugador2() + "")) {
							estadisJug2 = e;
						}
					}
				} else {
					// Without an opponent id, the first entry decides the order: if it belongs to
					// the user it goes to slot 1 and the second entry to slot 2; otherwise the
					// roles are swapped.
					if (datosEstadisJug.getListaEstadisPartidaActual().get(0).getIdUsuario()
							.equals(datosEstadisJug.getIdUsuario())) {
						estadisJug1 = datosEstadisJug.getListaEstadisPartidaActual().get(0);
						// A single-entry list still fills both slots: the missing player gets a
						// blank EstadisPartidaActual, so their block runs with whatever its
						// getters return by default.
						if (datosEstadisJug.getListaEstadisPartidaActual().size() > 1) {
							estadisJug2 = datosEstadisJug.getListaEstadisPartidaActual().get(1);
						} else {
							estadisJug2 = new EstadisPartidaActual();
						}
					} else {
						// Here the first entry belongs to someone other than the user and is taken
						// as the opponent, while any second entry is taken as the user.
						estadisJug2 = datosEstadisJug.getListaEstadisPartidaActual().get(0);
						if (datosEstadisJug.getListaEstadisPartidaActual().size() > 1) {
							estadisJug1 = datosEstadisJug.getListaEstadisPartidaActual().get(1);
						} else {
							estadisJug1 = new EstadisPartidaActual();
						}
					}
				}
			}

			// The getters return Strings (they are compared with "0" and parsed below), so setText
			// shows them as literal text rather than treating them as resource ids.
			if (estadisJug1 != null) {

				//JUGADOR 1

				//aciertos
				TextView aciertosCat1 = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_cat_1);
				TextView aciertosCat2 = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_cat_2);
				TextView aciertosCat3 = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_cat_3);
				TextView aciertosCat4 = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_cat_4);
				TextView aciertosCat5 = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_cat_5);
				TextView aciertosCat6 = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_cat_6);
				TextView aciertosCat7 = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_cat_7);
				// Hit counts go into the user's tab in category order 1 to 7, matching the labels
				// set in onCreate.
				aciertosCat1.setText(estadisJug1.getAciertosCat1());
				aciertosCat2.setText(estadisJug1.getAciertosCat2());
				aciertosCat3.setText(estadisJug1.getAciertosCat3());
				aciertosCat4.setText(estadisJug1.getAciertosCat4());
				aciertosCat5.setText(estadisJug1.getAciertosCat5());
				aciertosCat6.setText(estadisJug1.getAciertosCat6());
				aciertosCat7.setText(estadisJug1.getAciertosCat7());

				//fallos
				TextView fallosCat1 = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_cat_1);
				TextView fallosCat2 = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_cat_2);
				TextView fallosCat3 = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_cat_3);
				TextView fallosCat4 = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_cat_4);
				TextView fallosCat5 = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_cat_5);
				TextView fallosCat6 = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_cat_6);
				TextView fallosCat7 = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_cat_7);
				// Miss counts use the same category order as the hits above, so each row pairs
				// hits and misses for one category.
				fallosCat1.setText(estadisJug1.getFallosCat1());
				fallosCat2.setText(estadisJug1.getFallosCat2());
				fallosCat3.setText(estadisJug1.getFallosCat3());
				fallosCat4.setText(estadisJug1.getFallosCat4());
				fallosCat5.setText(estadisJug1.getFallosCat5());
				fallosCat6.setText(estadisJug1.getFallosCat6());
				fallosCat7.setText(estadisJug1.getFallosCat7());

				//retos ganados, retos perdidos, estrellas ganadas, estrellas perdidas
				TextView retosGanados = (TextView) findViewById(R.id.estadis_partida_jug1_retos_ganados);
				TextView retosPerdidos = (TextView) findViewById(R.id.estadis_partida_jug1_retos_perdidos);
				TextView estrellasGanadas = (TextView) findViewById(R.id.estadis_partida_jug1_estrellas_ganadas);
				TextView estrellasPerdidas = (TextView) findViewById(R.id.estadis_partida_jug1_estrellas_perdidas);
				// Challenges won and lost and stars won and lost are shown as received, with no
				// arithmetic.
				retosGanados.setText(estadisJug1.getRetosGanados());
				retosPerdidos.setText(estadisJug1.getRetosPerdidos());
				estrellasGanadas.setText(estadisJug1.getEstrellasGanadas());
				estrellasPerdidas.setText(estadisJug1.getEstrellasPerdidas());

				//total aciertos y fallos
				TextView totalAciertos = (TextView) findViewById(R.id.estadis_partida_jug1_aciertos_total);
				TextView totalFallos = (TextView) findViewById(R.id.estadis_partida_jug1_fallos_total);
				// The totals are taken from the server fields, not summed from the seven
				// categories here.
				totalAciertos.setText(estadisJug1.getTotalAciertos());
				totalFallos.setText(estadisJug1.getTotalFallos());

				//PORCENTAJES JUGADOR 1

				//CATEGORIA 1
				int porcentajeAciertosCat1 = 0;
				// The percentage is computed only when hits or misses differ from "0", which keeps
				// a category with no answers from dividing by zero and leaves it at 0%.
				if (!estadisJug1.getAciertosCat1().equals(0 + "") || !estadisJug1.getFallosCat1().equals(0 + "")) {
					// Integer arithmetic truncates the result: 2 hits and 1 miss give 200 / 3 =
					// 66, and 3 hits and 2 misses give 300 / 5 = 60.
					porcentajeAciertosCat1 =
							(Integer.parseInt(estadisJug1.getAciertosCat1()) * 100)
									/ (Integer.parseInt(estadisJug1.getAciertosCat1())
									+ Integer.parseInt(estadisJug1.getFallosCat1()));
				}
				TextView porcentajeCat1 = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_cat_1);
				// The number and "%" are joined into a single string, so 60 is displayed as "60%".
				porcentajeCat1.setText(String.valueOf(porcentajeAciertosCat1) + "%");

				//CATEGORIA 2
				int porcentajeAciertosCat2 = 0;
				if (!estadisJug1.getAciertosCat2().equals(0 + "") || !estadisJug1.getFallosCat2().equals(0 + "")) {
					porcentajeAciertosCat2 =
							(Integer.parseInt(estadisJug1.getAciertosCat2()) * 100)
									/ (Integer.parseInt(estadisJug1.getAciertosCat2())
									+ Integer.parseInt(estadisJug1.getFallosCat2()));
				}
				TextView porcentajeCat2 = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_cat_2);
				porcentajeCat2.setText(String.valueOf(porcentajeAciertosCat2) + "%");

				//CATEGORIA 3
				int porcentajeAciertosCat3 = 0;
				if (!estadisJug1.getAciertosCat3().equals(0 + "") || !estadisJug1.getFallosCat3().equals(0 + "")) {
					porcentajeAciertosCat3 =
							(Integer.parseInt(estadisJug1.getAciertosCat3()) * 100)
									/ (Integer.parseInt(estadisJug1.getAciertosCat3())
									+ Integer.parseInt(estadisJug1.getFallosCat3()));
				}
				TextView porcentajeCat3 = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_cat_3);
				porcentajeCat3.setText(String.valueOf(porcentajeAciertosCat3) + "%");

				//CATEGORIA 4
				int porcentajeAciertosCat4 = 0;
				if (!estadisJug1.getAciertosCat4().equals(0 + "") || !estadisJug1.getFallosCat4().equals(0 + "")) {
					porcentajeAciertosCat4 =
							(Integer.parseInt(estadisJug1.getAciertosCat4()) * 100)
									/ (Integer.parseInt(estadisJug1.getAciertosCat4())
									+ Integer.parseInt(estadisJug1.getFallosCat4()));
				}
				TextView porcentajeCat4 = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_cat_4);
				porcentajeCat4.setText(String.valueOf(porcentajeAciertosCat4) + "%");

				//CATEGORIA 5
				int porcentajeAciertosCat5 = 0;
				if (!estadisJug1.getAciertosCat5().equals(0 + "") || !estadisJug1.getFallosCat5().equals(0 + "")) {
					porcentajeAciertosCat5 =
							(Integer.parseInt(estadisJug1.getAciertosCat5()) * 100)
									/ (Integer.parseInt(estadisJug1.getAciertosCat5())
									+ Integer.parseInt(estadisJug1.getFallosCat5()));
				}
				TextView porcentajeCat5 = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_cat_5);
				porcentajeCat5.setText(String.valueOf(porcentajeAciertosCat5) + "%");

				//CATEGORIA 6
				int porcentajeAciertosCat6 = 0;
				if (!estadisJug1.getAciertosCat6().equals(0 + "") || !estadisJug1.getFallosCat6().equals(0 + "")) {
					porcentajeAciertosCat6 =
							(Integer.parseInt(estadisJug1.getAciertosCat6()) * 100)
									/ (Integer.parseInt(estadisJug1.getAciertosCat6())
									+ Integer.parseInt(estadisJug1.getFallosCat6()));
				}
				TextView porcentajeCat6 = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_cat_6);
				porcentajeCat6.setText(String.valueOf(porcentajeAciertosCat6) + "%");

				//CATEGORIA 7
				int porcentajeAciertosCat7 = 0;
				if (!estadisJug1.getAciertosCat7().equals(0 + "") || !estadisJug1.getFallosCat7().equals(0 + "")) {
					porcentajeAciertosCat7 =
							(Integer.parseInt(estadisJug1.getAciertosCat7()) * 100)
									/ (Integer.parseInt(estadisJug1.getAciertosCat7())
									+ Integer.parseInt(estadisJug1.getFallosCat7()));
				}
				TextView porcentajeCat7 = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_cat_7);
				porcentajeCat7.setText(String.valueOf(porcentajeAciertosCat7) + "%");

				//TOTAL
				int porcentajeAciertosTotal = 0;
				// The guard passes when any category has a non-zero hit or miss count, but the
				// division uses the total fields, so the result depends on those totals being
				// consistent with the categories.
				if (!estadisJug1.getAciertosCat1().equals(0 + "") || !estadisJug1.getFallosCat1().equals(0 + "")
						|| !estadisJug1.getAciertosCat2().equals(0 + "") || !estadisJug1.getFallosCat2()
						.equals(0 + "")
						|| !estadisJug1.getAciertosCat3().equals(0 + "") || !estadisJug1.getFallosCat3()
						.equals(0 + "")
						|| !estadisJug1.getAciertosCat4().equals(0 + "") || !estadisJug1.getFallosCat4()
						.equals(0 + "")
						|| !estadisJug1.getAciertosCat5().equals(0 + "") || !estadisJug1.getFallosCat5()
						.equals(0 + "")
						|| !estadisJug1.getAciertosCat6().equals(0 + "") || !estadisJug1.getFallosCat6()
						.equals(0 + "")
						|| !estadisJug1.getAciertosCat7().equals(0 + "") || !estadisJug1.getFallosCat7()
						.equals(0 + "")) {
					// Example: totals of 7 hits and 3 misses give 700 / 10 = 70, shown as "70%".
					porcentajeAciertosTotal = (Integer.parseInt(estadisJug1.getTotalAciertos()) * 100)
							/ (Integer.parseInt(estadisJug1.getTotalAciertos())
							+ Integer.parseInt(estadisJug1.getTotalFallos()));
				}
				TextView porcentajeTotal = (TextView) findViewById(R.id.estadis_partida_jug1_porcentaje_total);
				porcentajeTotal.setText(String.valueOf(porcentajeAciertosTotal) + "%");
			}

			// The opponent block repeats the user block exactly, writing into the jug2 view ids;
			// its local names use underscores so they differ from the names in the first block.
			if (estadisJug2 != null) {

				//JUGADOR 2

				//aciertos
				TextView aciertosCat_1 = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_cat_1);
				TextView aciertosCat_2 = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_cat_2);
				TextView aciertosCat_3 = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_cat_3);
				TextView aciertosCat_4 = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_cat_4);
				TextView aciertosCat_5 = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_cat_5);
				TextView aciertosCat_6 = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_cat_6);
				TextView aciertosCat_7 = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_cat_7);
				// Opponent hit counts, in the same category order as the user's tab.
				aciertosCat_1.setText(estadisJug2.getAciertosCat1());
				aciertosCat_2.setText(estadisJug2.getAciertosCat2());
				aciertosCat_3.setText(estadisJug2.getAciertosCat3());
				aciertosCat_4.setText(estadisJug2.getAciertosCat4());
				aciertosCat_5.setText(estadisJug2.getAciertosCat5());
				aciertosCat_6.setText(estadisJug2.getAciertosCat6());
				aciertosCat_7.setText(estadisJug2.getAciertosCat7());

				//fallos
				TextView fallosCat_1 = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_cat_1);
				TextView fallosCat_2 = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_cat_2);
				TextView fallosCat_3 = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_cat_3);
				TextView fallosCat_4 = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_cat_4);
				TextView fallosCat_5 = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_cat_5);
				TextView fallosCat_6 = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_cat_6);
				TextView fallosCat_7 = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_cat_7);
				fallosCat_1.setText(estadisJug2.getFallosCat1());
				fallosCat_2.setText(estadisJug2.getFallosCat2());
				fallosCat_3.setText(estadisJug2.getFallosCat3());
				fallosCat_4.setText(estadisJug2.getFallosCat4());
				fallosCat_5.setText(estadisJug2.getFallosCat5());
				fallosCat_6.setText(estadisJug2.getFallosCat6());
				fallosCat_7.setText(estadisJug2.getFallosCat7());

				//retos ganados, retos perdidos, estrellas ganadas, estrellas perdidas
				TextView retosGanados = (TextView) findViewById(R.id.estadis_partida_jug2_retos_ganados);
				TextView retosPerdidos = (TextView) findViewById(R.id.estadis_partida_jug2_retos_perdidos);
				TextView estrellasGanadas = (TextView) findViewById(R.id.estadis_partida_jug2_estrellas_ganadas);
				TextView estrellasPerdidas = (TextView) findViewById(R.id.estadis_partida_jug2_estrellas_perdidas);
				retosGanados.setText(estadisJug2.getRetosGanados());
				retosPerdidos.setText(estadisJug2.getRetosPerdidos());
				estrellasGanadas.setText(estadisJug2.getEstrellasGanadas());
				estrellasPerdidas.setText(estadisJug2.getEstrellasPerdidas());

				//total aciertos y fallos
				TextView totalAciertos = (TextView) findViewById(R.id.estadis_partida_jug2_aciertos_total);
				TextView totalFallos = (TextView) findViewById(R.id.estadis_partida_jug2_fallos_total);
				totalAciertos.setText(estadisJug2.getTotalAciertos());
				totalFallos.setText(estadisJug2.getTotalFallos());

				//PORCENTAJES JUGADOR 2

				//CATEGORIA 1
				int porcentajeAciertosCat1 = 0;
				// Same zero guard and truncating formula as for the user: 1 hit and 3 misses give
				// 100 / 4 = 25%.
				if (!estadisJug2.getAciertosCat1().equals(0 + "") || !estadisJug2.getFallosCat1().equals(0 + "")) {
					porcentajeAciertosCat1 =
							(Integer.parseInt(estadisJug2.getAciertosCat1()) * 100)
									/ (Integer.parseInt(estadisJug2.getAciertosCat1())
									+ Integer.parseInt(estadisJug2.getFallosCat1()));
				}
				TextView porcentajeCat1 = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_cat_1);
				porcentajeCat1.setText(String.valueOf(porcentajeAciertosCat1) + "%");

				//CATEGORIA 2
				int porcentajeAciertosCat2 = 0;
				if (!estadisJug2.getAciertosCat2().equals(0 + "") || !estadisJug2.getFallosCat2().equals(0 + "")) {
					porcentajeAciertosCat2 =
							(Integer.parseInt(estadisJug2.getAciertosCat2()) * 100)
									/ (Integer.parseInt(estadisJug2.getAciertosCat2())
									+ Integer.parseInt(estadisJug2.getFallosCat2()));
				}
				TextView porcentajeCat2 = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_cat_2);
				porcentajeCat2.setText(String.valueOf(porcentajeAciertosCat2) + "%");

				//CATEGORIA 3
				int porcentajeAciertosCat3 = 0;
				if (!estadisJug2.getAciertosCat3().equals(0 + "") || !estadisJug2.getFallosCat3().equals(0 + "")) {
					porcentajeAciertosCat3 =
							(Integer.parseInt(estadisJug2.getAciertosCat3()) * 100)
									/ (Integer.parseInt(estadisJug2.getAciertosCat3())
									+ Integer.parseInt(estadisJug2.getFallosCat3()));
				}
				TextView porcentajeCat3 = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_cat_3);
				porcentajeCat3.setText(String.valueOf(porcentajeAciertosCat3) + "%");

				//CATEGORIA 4
				int porcentajeAciertosCat4 = 0;
				if (!estadisJug2.getAciertosCat4().equals(0 + "") || !estadisJug2.getFallosCat4().equals(0 + "")) {
					porcentajeAciertosCat4 =
							(Integer.parseInt(estadisJug2.getAciertosCat4()) * 100)
									/ (Integer.parseInt(estadisJug2.getAciertosCat4())
									+ Integer.parseInt(estadisJug2.getFallosCat4()));
				}
				TextView porcentajeCat4 = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_cat_4);
				porcentajeCat4.setText(String.valueOf(porcentajeAciertosCat4) + "%");

				//CATEGORIA 5
				int porcentajeAciertosCat5 = 0;
				if (!estadisJug2.getAciertosCat5().equals(0 + "") || !estadisJug2.getFallosCat5().equals(0 + "")) {
					porcentajeAciertosCat5 =
							(Integer.parseInt(estadisJug2.getAciertosCat5()) * 100)
									/ (Integer.parseInt(estadisJug2.getAciertosCat5())
									+ Integer.parseInt(estadisJug2.getFallosCat5()));
				}
				TextView porcentajeCat5 = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_cat_5);
				porcentajeCat5.setText(String.valueOf(porcentajeAciertosCat5) + "%");

				//CATEGORIA 6
				int porcentajeAciertosCat6 = 0;
				if (!estadisJug2.getAciertosCat6().equals(0 + "") || !estadisJug2.getFallosCat6().equals(0 + "")) {
					porcentajeAciertosCat6 =
							(Integer.parseInt(estadisJug2.getAciertosCat6()) * 100)
									/ (Integer.parseInt(estadisJug2.getAciertosCat6())
									+ Integer.parseInt(estadisJug2.getFallosCat6()));
				}
				TextView porcentajeCat6 = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_cat_6);
				porcentajeCat6.setText(String.valueOf(porcentajeAciertosCat6) + "%");

				//CATEGORIA 7
				int porcentajeAciertosCat7 = 0;
				if (!estadisJug2.getAciertosCat7().equals(0 + "") || !estadisJug2.getFallosCat7().equals(0 + "")) {
					porcentajeAciertosCat7 =
							(Integer.parseInt(estadisJug2.getAciertosCat7()) * 100)
									/ (Integer.parseInt(estadisJug2.getAciertosCat7())
									+ Integer.parseInt(estadisJug2.getFallosCat7()));
				}
				TextView porcentajeCat7 = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_cat_7);
				porcentajeCat7.setText(String.valueOf(porcentajeAciertosCat7) + "%");

				//TOTAL
				int porcentajeAciertosTotal = 0;
				// As with the user, any non-zero category count enables the total, which is then
				// computed from the total fields.
				if (!estadisJug2.getAciertosCat1().equals(0 + "") || !estadisJug2.getFallosCat1().equals(0 + "")
						|| !estadisJug2.getAciertosCat2().equals(0 + "") || !estadisJug2.getFallosCat2()
						.equals(0 + "")
						|| !estadisJug2.getAciertosCat3().equals(0 + "") || !estadisJug2.getFallosCat3()
						.equals(0 + "")
						|| !estadisJug2.getAciertosCat4().equals(0 + "") || !estadisJug2.getFallosCat4()
						.equals(0 + "")
						|| !estadisJug2.getAciertosCat5().equals(0 + "") || !estadisJug2.getFallosCat5()
						.equals(0 + "")
						|| !estadisJug2.getAciertosCat6().equals(0 + "") || !estadisJug2.getFallosCat6()
						.equals(0 + "")
						|| !estadisJug2.getAciertosCat7().equals(0 + "") || !estadisJug2.getFallosCat7()
						.equals(0 + "")) {
					// Example: 5 hits and 5 misses in total give 500 / 10 = 50%.
					porcentajeAciertosTotal = (Integer.parseInt(estadisJug2.getTotalAciertos()) * 100)
							/ (Integer.parseInt(estadisJug2.getTotalAciertos())
							+ Integer.parseInt(estadisJug2.getTotalFallos()));
				}
				TextView porcentajeTotal = (TextView) findViewById(R.id.estadis_partida_jug2_porcentaje_total);
				// Last view written; if any earlier step threw, this and the other remaining views
				// keep their layout values.
				porcentajeTotal.setText(String.valueOf(porcentajeAciertosTotal) + "%");
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * Cleanup runs after the superclass teardown, while the view hierarchy can still be reached by
	 * findViewById.
	 */
	@Override
	protected void onDestroy() {
		// The superclass call comes first, and the root view lookup below still works afterwards
		// because the content view is still attached.
		super.onDestroy();
		//Liberamos los objetos al destruir la actividad
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_estadis_partida_actual));
		// System.gc only asks the runtime to collect, right after the drawables are released by
		// unbindDrawables.
		System.gc();
	}
}
