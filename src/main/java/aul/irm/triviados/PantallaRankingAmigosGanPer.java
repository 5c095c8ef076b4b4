/*
 * Fetches from the server how many games the player has won and lost against each friend and lists
 * them one row per friend. onCreate fills the request bean, shows a progress dialog and calls
 * obtenerEstadis, whose listener either builds the rows through crearEstadis when the reply
 * carries a non-empty message or sends the request again, up to ten requests, before showing a
 * connection error. crearEstadis reads its parallel name, winner-id and count lists from the same
 * bean passed to the request, so that bean is the state shared by request, listener and row
 * building.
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

import aul.irm.triviados.beans.RankingAmigosGanPer;
import aul.irm.triviados.beans.juego.Trio;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;

import java.util.ArrayList;
import java.util.List;

public class PantallaRankingAmigosGanPer extends FragmentActivity {
	
	/**
	 * Serves as request payload (action and user id) and as the source of the lists read by
	 * crearEstadis; onBackPressed also takes the id from it.
	 */
	private RankingAmigosGanPer datosEstadisAmigGanPer;
	
	/**
	 * Counts consecutive replies with an empty message; reset only after the tenth.
	 */
	private int contObtenerEstadis = 0;
	
	private TrivialProgressDialog mTrivialProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_ranking_amigos_gan_per);
		
		datosEstadisAmigGanPer = new RankingAmigosGanPer();
		
		// A failure anywhere in setup closes the dialog if already shown and reports the exception
		// message; the back button below is wired either way.
		try {
			
			Bundle extras = getIntent().getExtras();
			
			datosEstadisAmigGanPer.setAccion("obtener_estadis_ganadas_perdidas_amigos");
			datosEstadisAmigGanPer.setIdUsuario(extras.getString("ID_JUGADOR"));
			
			// The dialog is shown before the request is sent so the listener has one to dismiss
			// when the reply arrives.
			mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
			FragmentManager fm = getSupportFragmentManager();
			mTrivialProgressDialog.show(fm, "buscando");
			
			obtenerEstadis();
			
		} catch (Exception e) {
			
			if(mTrivialProgressDialog != null)
				mTrivialProgressDialog.dismissAllowingStateLoss();
			
			FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
		}
		
		// Gestionar el boton volver
		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				onBackPressed();
			}
		});
	}
	
	/**
	 * Llevamos al usuario al menu del ranking
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Intent i = new Intent(PantallaRankingAmigosGanPer.this, PantallaRanking.class);
		// Only the id is passed back, so PantallaRanking reads mostrarAnuncio as false and loads
		// no ad.
		i.putExtra("ID_JUGADOR", datosEstadisAmigGanPer.getIdUsuario());
		startActivity(i);
	}
	
	// **************************************************************************************************
	// Metodos necesarios para la obtencion de los datos del servidor
	// **************************************************************************************************
	/**
	 * Obtenemos del servidor los datos necesario para crear la
	 * lista de las estadisticas; si no llegan se reintenta hasta 10 veces
	 * @throws Exception
	 */
	private void obtenerEstadis() throws Exception {
							
		HacerPeticion hPeticion = new HacerPeticion();
		 
		hPeticion.setListener(new OnRespuestaServidorListener() {
	        @Override
	        public void onRepuestaServidor(RespuestaServidor result) {
	        	// A null result is ignored: the dialog stays open and no further request is made.
	        	if(result != null) {
					// A non-null, non-empty message is taken as success; anything else counts as
					// an empty reply.
					if(	(result.getMensaje() != null) && 
						!result.getMensaje().equals("")) {
							
						if(mTrivialProgressDialog != null)
							mTrivialProgressDialog.dismissAllowingStateLoss();
						
						// Creamos la lista con los datos obtenidos del servidor
						crearEstadis();
							
					} else {
						// Counter trace: the first empty reply makes it 1 and triggers a second
						// request; the ninth makes it 9 and sends the tenth; the tenth makes it
						// 10, which fails the test, so ten requests are made in all before the
						// error.
						++contObtenerEstadis;
						if(contObtenerEstadis < 10) {
							try {
								// A retry that throws closes the dialog and shows its message.
								obtenerEstadis();
							} catch (Exception e) {
								mTrivialProgressDialog.dismissAllowingStateLoss();
								TrivialAlertDialog.newInstance(1, e.getMessage()).show(getSupportFragmentManager(), "error");
							}
		
						} else {
							
							if(mTrivialProgressDialog != null)
								mTrivialProgressDialog.dismissAllowingStateLoss();
							
							// Resetting lets a later call start with a full set of ten attempts.
							contObtenerEstadis = 0;

							FragmentManager fm = getSupportFragmentManager();
							TrivialAlertDialog.newInstance(1, getString(R.string.error_conexion)).show(fm, "error");
						}
					}
	        	}
	        }
		});
        // The action string is sent both as its own argument and inside the bean; the listener is
        // set beforehand so it is in place when the reply arrives.
        hPeticion.hacerPeticionServidor(datosEstadisAmigGanPer.getAccion(), datosEstadisAmigGanPer, PantallaRankingAmigosGanPer.this);
	}
	
	/**
	 * Obtenemos de la lista los datos necesario para crear la
	 * lista de las estadisticas
	 */
	private void crearEstadis() {

		// Any exception here is dropped; rows already added to the layout stay, and if it fails
		// while grouping no row is shown.
		try {
			
			// The name, winner-id and count lists are read by the same index i, so the other two
			// must be at least as long as the names list.
			if(datosEstadisAmigGanPer.getListaNombres() != null) {
				
				List<Trio> lista = new ArrayList<Trio>();
				// Equals lista.size() at every step, so contLista-1 is the last entry added.
				int contLista = 0;
				
				// Records merge only when the same name appears in consecutive positions, so a
				// name split by another becomes two rows. Example: names [X, X, Y], winners [user,
				// other, user], counts [3, 2, 5] give X with 3 won and 2 lost, and Y with 5 won
				// and lost shown as 0.
				for(int i=0; i<datosEstadisAmigGanPer.getListaNombres().size(); ++i) {
					
					Trio t = new Trio();
					
					// El primer registro siempre abre una nueva entrada de la lista
					if(i == 0) {
						
						t.setValor1(datosEstadisAmigGanPer.getListaNombres().get(i));
						
						if(datosEstadisAmigGanPer.getListaIdGanador().get(i).equals(datosEstadisAmigGanPer.getIdUsuario()))
							t.setValor2(datosEstadisAmigGanPer.getListaNumGanadas().get(i));
						
						else
							t.setValor3(datosEstadisAmigGanPer.getListaNumGanadas().get(i));
						
						++contLista;
						lista.add(t);
						
					} else {
						// Si el nombre anterior y el actual son iguales se completa la ultima entrada
						if(datosEstadisAmigGanPer.getListaNombres().get(i-1).equals(datosEstadisAmigGanPer.getListaNombres().get(i))) {

							// A record won by the player sets valor2 (wins) and any other winner
							// sets valor3 (losses); if two adjacent records for one name have the
							// same kind of winner, the later count replaces the earlier.
							if(datosEstadisAmigGanPer.getListaIdGanador().get(i).equals(datosEstadisAmigGanPer.getIdUsuario()))
								lista.get(contLista-1).setValor2(datosEstadisAmigGanPer.getListaNumGanadas().get(i));
							
							else
								lista.get(contLista-1).setValor3(datosEstadisAmigGanPer.getListaNumGanadas().get(i));
							
						} else {
							t.setValor1(datosEstadisAmigGanPer.getListaNombres().get(i));
							
							if(datosEstadisAmigGanPer.getListaIdGanador().get(i).equals(datosEstadisAmigGanPer.getIdUsuario()))
								t.setValor2(datosEstadisAmigGanPer.getListaNumGanadas().get(i));
							
							else
								t.setValor3(datosEstadisAmigGanPer.getListaNumGanadas().get(i));
							
							++contLista;
							lista.add(t);
						}
						
					}
				}
				
				// Montar el layout de la lista del ranking
				LinearLayout registro = (LinearLayout) findViewById(R.id.lista_ranking_partidas_ganadas);
				
				TextView contrario;
				TextView partidasGanada;
				TextView partidasPerdida;
				
				for(Trio t : lista) {
					
					// Inflated with attachToRoot false so the row gets layout params from registro
					// without being added yet; addView at the end attaches it.
					View vi = getLayoutInflater().inflate(R.layout.lista_ranking_amigos_gan_per, registro, false);
					
					contrario = (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_nombre);
					contrario.setText(t.getValor1());
					
					partidasGanada = (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
					// A side with no record stays null and is shown as 0.
					partidasGanada.setText((t.getValor2() == null)?"0":t.getValor2());
					
					partidasPerdida = (TextView) vi.findViewById(R.id.ranking_partidas_perdidas_num);
					partidasPerdida.setText((t.getValor3() == null)?"0":t.getValor3());
					
					registro.addView(vi);
				}
			}
			
		} catch (Exception e) {}
	}
}
