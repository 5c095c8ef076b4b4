package aul.irm.triviados;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aul.irm.triviados.beans.RankingTop10Ganadas;
import aul.irm.triviados.beans.juego.ParString;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tournament ranking screen: the same request and retry flow as the top-10 screen, with a fixed
 * server action, and the user's position, points and total shown when the server sends a position.
 */
public class PantallaRankingTorneo extends FragmentActivity
{
	private RankingTop10Ganadas datosEstadisTop10;
	private TrivialProgressDialog mTrivialProgressDialog;
	/**
	 * Retry counter for empty replies, with the same limit of ten and the same reset to 0.
	 */
	private int contObtenerEstadis = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_ranking_torneo);

		datosEstadisTop10=new RankingTop10Ganadas();

		try
		{
			// Obtenemos los datos que nos manda la anterior pantalla
			Bundle extras=getIntent().getExtras();

			// Guardamos el identificador de usuario
			datosEstadisTop10.setIdUsuario(extras.getString("ID_JUGADOR"));


			// Creamos el objeto dialog
            mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));

            FragmentManager fm = getSupportFragmentManager();
            mTrivialProgressDialog.show(fm, "buscando");

			// Buscamos la estadistica
			obtenerEstadis();

		}
		catch (Exception e)
		{
			// Cerramos el cuadro de dialogo de buscando
			if(mTrivialProgressDialog!=null)
			{
				mTrivialProgressDialog.dismissAllowingStateLoss();
			}

			FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");

		}

		// Boton para volver a la pantalla de menu principal
        ImageView btnVolver= (ImageView) findViewById(R.id.btn_menu_prin_volver);

        btnVolver.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Salimos de la pantalla
				onBackPressed();
			}
        });
	}

	// LLAMADA AL SERVIDOR
	private void obtenerEstadis() throws Exception
	{
		// Objeto para realizar la peticion al servidor
		HacerPeticion hPeticion=new HacerPeticion();

		// Manejador para recibir la respuesta del servidor
		hPeticion.setListener(new OnRespuestaServidorListener(){
			@Override
			public void onRepuestaServidor(RespuestaServidor result)
			{
				if(result!=null)
				{
					// An empty message triggers a resend; after ten empty replies the dialog is
					// closed and a connection error is shown.
					if(result.getMensaje().equals(""))
					{
						// Si la respuesta no ha sido correcta es posible que el servidor este saturado
						// volvemos a repetir el envio
						contObtenerEstadis++;

						if(contObtenerEstadis<10)
						{
							try
							{
								obtenerEstadis();
							}
							catch (Exception e)
							{
								mTrivialProgressDialog.dismissAllowingStateLoss();
								TrivialAlertDialog.newInstance(1, e.getMessage()).show(getSupportFragmentManager(), "error");
							}
						}
						else
						{
							// Cerramos el cuadro de dialogo de buscando
							if(mTrivialProgressDialog!=null)
							{
								mTrivialProgressDialog.dismissAllowingStateLoss();
							}

							// Reiniciamos el contador
							contObtenerEstadis=0;

							FragmentManager fm = getSupportFragmentManager();
							TrivialAlertDialog.newInstance(1, getString(R.string.error_conexion)).show(fm, "error");
						}
					}
					else
					{
						// Cerramos el cuadro de dialogo de buscando
						if(mTrivialProgressDialog!=null)
						{
							mTrivialProgressDialog.dismissAllowingStateLoss();
						}

						// Creamos las estadisticas
						crearEstadis();
					}
				}
			}
		});

		// Realizamos la peticion al servidor
		hPeticion.hacerPeticionServidor("obtener_estadis_top_10_torneo", datosEstadisTop10, PantallaRankingTorneo.this);
	}

	@SuppressLint("InflateParams")
	private void crearEstadis()
	{
		// Generamos el top 10 del torneo
		if(datosEstadisTop10.getListaNombres()!=null)
		{
			List<ParString> lista = new ArrayList<ParString>();

			// Recorremos el array de jugadores del ranking
			for(int i=0;i<datosEstadisTop10.getListaNombres().size();i++)
			{
				// Names equal to the text "null" are dropped along with their values so that names
				// and values stay paired.
				if(!datosEstadisTop10.getListaNombres().get(i).equals("null"))
					lista.add(new ParString(datosEstadisTop10.getListaNumPartidasGanadas().get(i),datosEstadisTop10.getListaNombres().get(i)));
			}

			// Ordenamos la lista en funcion del valor 1 numerico
			Collections.sort(lista, ParString.VALUE_1_INT_ORDER);

			LinearLayout registro;
			View vi;
			int contPos=1;

			// Recorremos el array con los mejores jugadores rellenando los datos
			for(ParString valor:lista)
			{
				// Obtenemos el layout a editar
				registro= (LinearLayout) findViewById(R.id.lista_ranking_partidas_ganadas);

				vi=getLayoutInflater().inflate(R.layout.lista_ranking_top_10_ganadas, registro, false);

				TextView pos=(TextView) vi.findViewById(R.id.ranking_partidas_ganadas_pos);
				pos.setVisibility(View.VISIBLE);
				pos.setText(""+contPos);
				contPos++;

				// Colocamos el nombre del jugador
				TextView partidasGanadasNombre= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_nombre);
				partidasGanadasNombre.setText(valor.getValor2());

				// El valor del jugador en el ranking
				TextView partidasGanadasNum= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
				partidasGanadasNum.setText(valor.getValor1());

				registro.addView(vi);
			}
		}

		// Indicamos cual es el puesto que tu correspondes
		if(datosEstadisTop10.getPosicionUsuario()!=null)
		{
			// Obtenemos el layout a editar
			LinearLayout registro= (LinearLayout) findViewById(R.id.lista_ranking_tus_datos);

			View vi=getLayoutInflater().inflate(R.layout.lista_ranking_top_10_ganadas, registro, false);

			// Colocamos la etiqueta
			TextView partidasGanadasNombre= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_nombre);
			partidasGanadasNombre.setText(getString(R.string.ranking_tu_posicion_es));

			// La posicion del usuario
			TextView partidasGanadasNum= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
			partidasGanadasNum.setText(datosEstadisTop10.getPosicionUsuario());

			registro.addView(vi);

			vi=getLayoutInflater().inflate(R.layout.lista_ranking_top_10_ganadas, registro, false);

			// Colocamos la etiqueta
			partidasGanadasNombre= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_nombre);
			partidasGanadasNombre.setText(getString(R.string.ranking_tus_puntos));

			// Los puntos del usuario
			partidasGanadasNum= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
			partidasGanadasNum.setText(datosEstadisTop10.getPuntosUsuario());

			registro.addView(vi);

			vi=getLayoutInflater().inflate(R.layout.lista_ranking_top_10_ganadas, registro, false);

			// Colocamos la etiqueta
			partidasGanadasNombre= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_nombre);
			partidasGanadasNombre.setText(getString(R.string.ranking_total_usuarios));

			// El total de usuarios
			partidasGanadasNum= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
			partidasGanadasNum.setText(datosEstadisTop10.getTotalUsu());

			registro.addView(vi);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back goes to the main menu, not the ranking menu, carrying the player id.
		super.onBackPressed();

		// Si pulsamos el boton volver, saldremos a la pantalla del menu principal
		Intent i = new Intent(PantallaRankingTorneo.this, PantallaMenuPrincipal.class);
		i.putExtra("ID_JUGADOR", datosEstadisTop10.getIdUsuario());
        startActivity(i);
	}

}
