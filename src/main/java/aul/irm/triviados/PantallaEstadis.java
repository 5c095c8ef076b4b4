/*
 * Shows one player's statistics, fetched from the server: right and wrong answers per category,
 * challenges, stars, totals, games and success percentages. onCreate reads the intent extras and
 * adjusts the layout according to the IDIOMA extra. It then shows a progress dialog and calls
 * obtenerDatosEstadisticosBD, which sends the request and resends it while the server message
 * comes back empty, up to a limit. On a non-empty reply, crearEstadis writes the values held in
 * datosEstadisJug into the TextViews. The volver extra decides both whose statistics are requested
 * and which screen onBackPressed opens.
 */
package aul.irm.triviados;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.beans.EstadisPartidaActual;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

public class PantallaEstadis extends FragmentActivity {

	/**
	 * Created in onCreate before the request is sent; it is dismissed on a successful reply, when
	 * the retries run out, or on an exception.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
	/**
	 * From the ID_JUGADOR extra; its statistics are requested unless volver names one of the two
	 * user-search screens, and it is always passed back in onBackPressed.
	 */
	private String idUsuario;
	/**
	 * From ID_JUGADOR_2; its statistics are requested when volver is PANTALLA_BUSCAR_USU or
	 * PANTALLA_LISTA_AMIG_ENE.
	 */
	private String idJugador2;
	/**
	 * The PANTALLA_ESTADIS_VOLVER extra; null or any unmatched value takes the default branches,
	 * requesting idUsuario's statistics and returning to PantallaEstadisSeleccionar.
	 */
	private String volver;
	/**
	 * Passed back to PantallaBuscarAmigo only.
	 */
	private String textoBusqueda;
	private String tipo;
	/**
	 * The same object is sent as the request payload and later read by crearEstadis.
	 */
	private EstadisPartidaActual datosEstadisJug;
	/**
	 * "fut_es" relabels the categories and is copied into the payload; "JUGAR_SOLO" hides the
	 * games section and selects the single-player endpoint; null or anything else keeps the
	 * default labels and endpoint.
	 */
	private String idioma;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//----- Seteo para eliminar TITULO de la activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_estadis);
		
		ImageView btnVolver=(ImageView)findViewById(R.id.btn_menu_prin_volver);
		// The on-screen back image calls onBackPressed, so it opens the same target screen as the
		// hardware back key.
		btnVolver.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onBackPressed();
			}
		});				
		
		datosEstadisJug=new EstadisPartidaActual();

		// If the intent carries no extras, getExtras returns null. The exception that follows
		// lands in the catch below, which shows its message in an error dialog.
		try {
			Bundle extras=getIntent().getExtras();
			idUsuario=extras.getString("ID_JUGADOR");
			idJugador2=extras.getString("ID_JUGADOR_2");
			volver=extras.getString("PANTALLA_ESTADIS_VOLVER");
			textoBusqueda=extras.getString("PANTALLA_BUSCAR_USU_VALOR");
			tipo=extras.getString("amigo_enemigo");
			idioma=extras.getString("IDIOMA");
			
			// Replaces all seven category labels with the football category strings.
			if(idioma!=null && idioma.equals("fut_es")){
				TextView cat1=(TextView)findViewById(R.id.text_cat1);
				TextView cat2=(TextView)findViewById(R.id.text_cat2);
				TextView cat3=(TextView)findViewById(R.id.text_cat3);
				TextView cat4=(TextView)findViewById(R.id.text_cat4);
				TextView cat5=(TextView)findViewById(R.id.text_cat5);
				TextView cat6=(TextView)findViewById(R.id.text_cat6);
				TextView cat7=(TextView)findViewById(R.id.text_cat7);
				cat1.setText(getString(R.string.categoria1_fut));
				cat2.setText(getString(R.string.categoria2_fut));
				cat3.setText(getString(R.string.categoria3_fut));
				cat4.setText(getString(R.string.categoria4_fut));
				cat5.setText(getString(R.string.categoria5_fut));
				cat6.setText(getString(R.string.categoria6_fut));
				cat7.setText(getString(R.string.categoria7_fut));
			}else if(idioma != null && idioma.equals("JUGAR_SOLO")){
				LinearLayout id_sec_partidas=(LinearLayout)findViewById(R.id.id_sec_partidas);
				ImageView id_sep=(ImageView)findViewById(R.id.id_sep);
				id_sec_partidas.setVisibility(View.GONE);
				id_sep.setVisibility(View.GONE);
			}
			
			// Shown before the request is sent, so it covers the whole wait, including any
			// retries.
			mTrivialProgressDialog=TrivialProgressDialog.newInstance(getString(R.string.buscando___));
			FragmentManager fm=getSupportFragmentManager();
			mTrivialProgressDialog.show(fm, "buscando");
			//Obtenemos los datos estadisticos que hay en la BD
			
			obtenerDatosEstadisticosBD(datosEstadisJug);
		} catch (Exception e) {
			// The exception may be thrown before the dialog exists, hence the null check.
			if(mTrivialProgressDialog!=null){
				mTrivialProgressDialog.dismissAllowingStateLoss();
				}
			FragmentManager fm=getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
		}
	}

	/**
	 * Counts empty replies and is kept as a field so that every retry updates the same count; it
	 * goes back to 0 when the limit is reached.
	 */
	int contObtenerDatosEstadisticosBD=0;
	/**
	 * Sets the requested user id, registers a listener that either retries or renders the reply,
	 * then sends the request. With ten empty replies in a row, the count runs 1 to 9, each step
	 * sending another request (ten requests in all), and the tenth reply shows the error_conexion
	 * dialog.
	 */
	private void obtenerDatosEstadisticosBD(final EstadisPartidaActual datos) throws Exception {
		// Both user-search screens show the other player's statistics; any other origin shows the
		// player's own.
		if("PANTALLA_BUSCAR_USU".equals(volver)){
			datos.setIdUsuario(idJugador2);
		} else if("PANTALLA_LISTA_AMIG_ENE".equals(volver)) {
			datos.setIdUsuario(idJugador2);
		} else {
			datos.setIdUsuario(idUsuario);	
		}

		HacerPeticion hPeticion=new HacerPeticion();
		hPeticion.setListener(new OnRespuestaServidorListener() {
			
			public void onRepuestaServidor(RespuestaServidor result) {
				// A null result is ignored here, so the progress dialog stays up.
				if(result!=null){
					// An empty message counts as a failed fetch and triggers another request.
					if(result.getMensaje().equals("")){
						//ERROR al obtener los datos, volvemos a llamar al metodo...
						contObtenerDatosEstadisticosBD++;
						if(contObtenerDatosEstadisticosBD<10){
							try {
								obtenerDatosEstadisticosBD(datos);
							} catch (Exception e) {
								// If resending throws, the wait ends with the exception message
								// instead of further retries.
								mTrivialProgressDialog.dismissAllowingStateLoss();
								TrivialAlertDialog.newInstance(1, e.getMessage()).show(getSupportFragmentManager(), "error");
							}
						}else{
							if(mTrivialProgressDialog!=null){
								mTrivialProgressDialog.dismissAllowingStateLoss();
								}
							// Resetting lets a later fetch on this screen start with a full set of
							// retries.
							contObtenerDatosEstadisticosBD=0;
							FragmentManager manager=getSupportFragmentManager();
							TrivialAlertDialog.newInstance(1,getString(R.string.error_conexion)).show(manager, "error");
						}
					} else {
						// A non-empty message counts as success, so the values in datosEstadisJug
						// are shown.
						if(mTrivialProgressDialog!=null){
							mTrivialProgressDialog.dismissAllowingStateLoss();
							}
						//Tenemos respuesta de la BD
						crearEstadis();
					}
				}		
			}
		});
		// The payload's language is set only for football; single-player is chosen by the endpoint
		// name below instead.
		if(idioma!=null && idioma.equals("fut_es")){
			datos.setIdioma("fut_es");
		}
		if(idioma!=null && idioma.equals("JUGAR_SOLO")){
			hPeticion.hacerPeticionServidor("obtener_estadis_jugar_solo", datos, this);
		}else{
			hPeticion.hacerPeticionServidor("obtener_estadis_totales", datos, this);
		}
	}

	/**
	 * Must run only after a successful reply. The getters return numeric strings, which setText
	 * shows as they are, and the percentage blocks parse them with Integer.parseInt.
	 */
	private void crearEstadis() {	
		//*********** ACIERTOS *********
		//CAT1
		TextView text_aciertos_cat_1=(TextView)findViewById(R.id.estadis_aciertos_cat_1);
		text_aciertos_cat_1.setText(datosEstadisJug.getAciertosCat1());
		//CAT2
		TextView text_aciertos_cat_2=(TextView)findViewById(R.id.estadis_aciertos_cat_2);
		text_aciertos_cat_2.setText(datosEstadisJug.getAciertosCat2());
		//CAT3
		TextView text_aciertos_cat_3=(TextView)findViewById(R.id.estadis_aciertos_cat_3);
		text_aciertos_cat_3.setText(datosEstadisJug.getAciertosCat3());
		//CAT4
		TextView text_aciertos_cat_4=(TextView)findViewById(R.id.estadis_aciertos_cat_4);
		text_aciertos_cat_4.setText(datosEstadisJug.getAciertosCat4());
		//CAT5
		TextView text_aciertos_cat_5=(TextView)findViewById(R.id.estadis_aciertos_cat_5);
		text_aciertos_cat_5.setText(datosEstadisJug.getAciertosCat5());
		//CAT6
		TextView text_aciertos_cat_6=(TextView)findViewById(R.id.estadis_aciertos_cat_6);
		text_aciertos_cat_6.setText(datosEstadisJug.getAciertosCat6());
		//CAT7
		TextView text_aciertos_cat_7=(TextView)findViewById(R.id.estadis_aciertos_cat_7);
		text_aciertos_cat_7.setText(datosEstadisJug.getAciertosCat7());
		
		//*********** FALLOS *********
		//CAT1
		TextView text_fallos_cat_1=(TextView)findViewById(R.id.estadis_fallos_cat_1);
		text_fallos_cat_1.setText(datosEstadisJug.getFallosCat1());
		//CAT2
		TextView text_fallos_cat_2=(TextView)findViewById(R.id.estadis_fallos_cat_2);
		text_fallos_cat_2.setText(datosEstadisJug.getFallosCat2());
		//CAT3
		TextView text_fallos_cat_3=(TextView)findViewById(R.id.estadis_fallos_cat_3);
		text_fallos_cat_3.setText(datosEstadisJug.getFallosCat3());
		//CAT4
		TextView text_fallos_cat_4=(TextView)findViewById(R.id.estadis_fallos_cat_4);
		text_fallos_cat_4.setText(datosEstadisJug.getFallosCat4());
		//CAT5
		TextView text_fallos_cat_5=(TextView)findViewById(R.id.estadis_fallos_cat_5);
		text_fallos_cat_5.setText(datosEstadisJug.getFallosCat5());
		//CAT6
		TextView text_fallos_cat_6=(TextView)findViewById(R.id.estadis_fallos_cat_6);
		text_fallos_cat_6.setText(datosEstadisJug.getFallosCat6());
		//CAT7
		TextView text_fallos_cat_7=(TextView)findViewById(R.id.estadis_fallos_cat_7);
		text_fallos_cat_7.setText(datosEstadisJug.getFallosCat7());
		
		//********* RETOS *************
		//RETOS GANADOS
		TextView text_retos_ganados=(TextView)findViewById(R.id.estadis_retos_ganados);
		text_retos_ganados.setText(datosEstadisJug.getRetosGanados());
		//RETOS PERDIDOS
		TextView text_retos_perdidos=(TextView)findViewById(R.id.estadis_retos_perdidos);
		text_retos_perdidos.setText(datosEstadisJug.getRetosPerdidos());
		//ESTRELLAS GANADAS
		TextView text_estrellas_ganadas=(TextView)findViewById(R.id.estadis_estrellas_ganadas);
		text_estrellas_ganadas.setText(datosEstadisJug.getEstrellasGanadas());
		//ESTRELLAS PERDIDAS
		TextView text_estrellas_perdidas=(TextView)findViewById(R.id.estadis_estrellas_perdidas);
		text_estrellas_perdidas.setText(datosEstadisJug.getEstrellasPerdidas());
		
		//*********** TOTALES ************
		//TOTAL ACIERTOS
		TextView text_total_aciertos=(TextView)findViewById(R.id.estadis_aciertos_total);
		text_total_aciertos.setText(datosEstadisJug.getTotalAciertos());
		//TOTAL FALLOS
		TextView text_total_fallos=(TextView)findViewById(R.id.estadis_fallos_total);
		text_total_fallos.setText(datosEstadisJug.getTotalFallos());
		
		//********** PARTIDAS **********
		//PARTIDAS GANADAS
		TextView text_partidas_ganadas=(TextView)findViewById(R.id.estadis_partidas_ganadas);
		text_partidas_ganadas.setText(datosEstadisJug.getPartidasGanadas());
		//PARTIDAS PERDIDAS
		TextView text_partidas_perdidas=(TextView)findViewById(R.id.estadis_partidas_perdidas);
		text_partidas_perdidas.setText(datosEstadisJug.getPartidasPerdidas());
		
		
		//******** PORCENTAJES *********
		//PORCENTAJE CAT1
		TextView text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_cat_1);
		// When both counts are "0" the percentage stays 0, so the division never runs; otherwise
		// it truncates, e.g. 7 right and 3 wrong give 700/10 = 70%, and 2 and 1 give 200/3 = 66%.
		int porcentajeAciertosCat1=0;
		if(!datosEstadisJug.getAciertosCat1().equals("0") || !datosEstadisJug.getFallosCat1().equals("0")){
			porcentajeAciertosCat1 = (Integer.parseInt(datosEstadisJug.getAciertosCat1())*100)/(Integer.parseInt(datosEstadisJug.getAciertosCat1())+Integer.parseInt(datosEstadisJug.getFallosCat1())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosCat1+"%");
		//PORCENTAJE CAT2
		text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_cat_2);
		int porcentajeAciertosCat2=0;
		if(!datosEstadisJug.getAciertosCat2().equals("0") || !datosEstadisJug.getFallosCat2().equals("0")){
			porcentajeAciertosCat2 = (Integer.parseInt(datosEstadisJug.getAciertosCat2())*100)/(Integer.parseInt(datosEstadisJug.getAciertosCat2())+Integer.parseInt(datosEstadisJug.getFallosCat2())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosCat2+"%");
		//PORCENTAJE CAT3
		text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_cat_3);
		int porcentajeAciertosCat3=0;
		if(!datosEstadisJug.getAciertosCat3().equals("0") || !datosEstadisJug.getFallosCat3().equals("0")){
			porcentajeAciertosCat3 = (Integer.parseInt(datosEstadisJug.getAciertosCat3())*100)/(Integer.parseInt(datosEstadisJug.getAciertosCat3())+Integer.parseInt(datosEstadisJug.getFallosCat3())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosCat3+"%");
		//PORCENTAJE CAT4
		text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_cat_4);
		int porcentajeAciertosCat4=0;
		if(!datosEstadisJug.getAciertosCat4().equals("0") || !datosEstadisJug.getFallosCat4().equals("0")){
			porcentajeAciertosCat4 = (Integer.parseInt(datosEstadisJug.getAciertosCat4())*100)/(Integer.parseInt(datosEstadisJug.getAciertosCat4())+Integer.parseInt(datosEstadisJug.getFallosCat4())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosCat4+"%");
		//PORCENTAJE CAT5
		text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_cat_5);
		int porcentajeAciertosCat5=0;
		if(!datosEstadisJug.getAciertosCat5().equals("0") || !datosEstadisJug.getFallosCat5().equals("0")){
			porcentajeAciertosCat5 = (Integer.parseInt(datosEstadisJug.getAciertosCat5())*100)/(Integer.parseInt(datosEstadisJug.getAciertosCat5())+Integer.parseInt(datosEstadisJug.getFallosCat5())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosCat5+"%");
		//PORCENTAJE CAT6
		text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_cat_6);
		int porcentajeAciertosCat6=0;
		if(!datosEstadisJug.getAciertosCat6().equals("0") || !datosEstadisJug.getFallosCat6().equals("0")){
			porcentajeAciertosCat6 = (Integer.parseInt(datosEstadisJug.getAciertosCat6())*100)/(Integer.parseInt(datosEstadisJug.getAciertosCat6())+Integer.parseInt(datosEstadisJug.getFallosCat6())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosCat6+"%");
		//PORCENTAJE CAT7
		text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_cat_7);
		int porcentajeAciertosCat7=0;
		if(!datosEstadisJug.getAciertosCat7().equals("0") || !datosEstadisJug.getFallosCat7().equals("0")){
			porcentajeAciertosCat7 = (Integer.parseInt(datosEstadisJug.getAciertosCat7())*100)/(Integer.parseInt(datosEstadisJug.getAciertosCat7())+Integer.parseInt(datosEstadisJug.getFallosCat7())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosCat7+"%");
		
		//PORCENTAJE TOTAL
		text_porcentaje=(TextView)findViewById(R.id.estadis_porcentaje_total);
		int porcentajeAciertosTotal=0;
		// Passes when any of the fourteen per-category values differs from "0". The percentage
		// itself uses the two total fields, e.g. 30 right and 20 wrong give 3000/50 = 60%.
		if(!datosEstadisJug.getAciertosCat1().equals("0") || !datosEstadisJug.getFallosCat1().equals("0")
				|| !datosEstadisJug.getAciertosCat2().equals("0") || !datosEstadisJug.getFallosCat2().equals("0")
				|| !datosEstadisJug.getAciertosCat3().equals("0") || !datosEstadisJug.getFallosCat3().equals("0")
				|| !datosEstadisJug.getAciertosCat4().equals("0") || !datosEstadisJug.getFallosCat4().equals("0")
				|| !datosEstadisJug.getAciertosCat5().equals("0") || !datosEstadisJug.getFallosCat5().equals("0")
				|| !datosEstadisJug.getAciertosCat6().equals("0") || !datosEstadisJug.getFallosCat6().equals("0")
				|| !datosEstadisJug.getAciertosCat7().equals("0") || !datosEstadisJug.getFallosCat7().equals("0")){
			porcentajeAciertosTotal = (Integer.parseInt(datosEstadisJug.getTotalAciertos())*100)/(Integer.parseInt(datosEstadisJug.getTotalAciertos())+Integer.parseInt(datosEstadisJug.getTotalFallos())); 
		} // SE COMPRUEBA QUE NO SE PUEDE DIVIDIR POR 0 SINO, PETA!!!!
		text_porcentaje.setText(porcentajeAciertosTotal+"%");
	}


	/**
	 * super finishes this screen, then the screen that volver names is started.
	 * PantallaBuscarAmigo gets back the search text and amigo_enemigo value this screen received,
	 * PantallaListaAmigos gets amigo_enemigo, and every target gets ID_JUGADOR set to idUsuario.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = null;
		if ("PANTALLA_BUSCAR_USU".equals(volver)) {
			i = new Intent(PantallaEstadis.this, PantallaBuscarAmigo.class);
			i.putExtra("PANTALLA_BUSCAR_USU_VALOR", textoBusqueda);
			i.putExtra("amigo_enemigo", tipo);
		}else if("PANTALLA_LISTA_AMIG_ENE".equals(volver)){
			i = new Intent(PantallaEstadis.this, PantallaListaAmigos.class);
			i.putExtra("amigo_enemigo", tipo);
		}else{
			i = new Intent(PantallaEstadis.this, PantallaEstadisSeleccionar.class);
		}
		i.putExtra("ID_JUGADOR", idUsuario);
		startActivity(i);
	}

	/**
	 * Passes the root layout view to Utilidades.unbindDrawables after the activity is destroyed,
	 * then asks the JVM to run garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_estadis));
		 System.gc();
	}
}
