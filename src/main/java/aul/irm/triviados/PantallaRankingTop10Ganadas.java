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
import android.widget.RelativeLayout;
import android.widget.TextView;

import aul.irm.triviados.beans.RankingTop10Ganadas;
import aul.irm.triviados.beans.juego.ParString;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Utilidades;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen that asks the server for one top-10 ranking, chosen by the TIPO_RANKING extra, and fills
 * the list rows, and for some rankings the user's own position or percentage.
 */
public class PantallaRankingTop10Ganadas extends FragmentActivity
{
	private RankingTop10Ganadas datosEstadisTop10;
	private TrivialProgressDialog mTrivialProgressDialog;
	/**
	 * Server action to request; onCreate may replace it from TIPO_RANKING, and an unknown or
	 * absent type keeps this default.
	 */
	private String accion="obtener_estadis_top_10";
	/**
	 * Counts retries after empty replies; it is reset to 0 only after the tenth failure, so a
	 * later request starts again with ten tries.
	 */
	private int contObtenerEstadis = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_ranking_top_10_ganadas);

		datosEstadisTop10=new RankingTop10Ganadas();

		try
		{
			// Obtenemos los datos que nos manda la anterior pantalla
			Bundle extras=getIntent().getExtras();

			// Indicamos a que tabla de datos se tiene que
			// ir a buscar
			TextView texto=(TextView)findViewById(R.id.texto_ranking);
			// Any exception in this block, including a missing extras bundle or TIPO_RANKING,
			// falls to the catch, which shows the exception message in an error dialog.
			if(extras.getString("TIPO_RANKING").equals("PANTALLA_TOP_10_GANADAS_AMIGOS"))
			{
				accion="obtener_estadis_top_10_amigos";
				texto.setText(getString(R.string.ranking_top_10_partidas_amigos));
			}
			else if(extras.getString("TIPO_RANKING").equals("PANTALLA_TOP_10_SEMANAL"))
			{
				accion="obtener_estadis_top_10_semanal";
				texto.setText(getString(R.string.ranking_top_10_partidas_semana));
			}
			else if(extras.getString("TIPO_RANKING").equals("PANTALLA_TOP_10_DIARIO"))
			{
				accion="obtener_estadis_top_10_diario";
				texto.setText(getString(R.string.ranking_top_10_partidas_diario));
			}
			else if(extras.getString("TIPO_RANKING").equals("PANTALLA_TOP_10_PORCENTAJE"))
			{
				accion="obtener_estadis_top_10_porcentaje";
				texto.setText(getString(R.string.ranking_top_10_partidas_porcentaje));
			}
			else if(extras.getString("TIPO_RANKING").equals("PANTALLA_TOP_10_PORCENTAJE_ACIERTOS"))
			{
				accion="obtener_estadis_top_10_porcentaje_preguntas";
				texto.setText(getString(R.string.ranking_top_10_partidas_porcentaje_aciertos));
			}
			else if(extras.getString("TIPO_RANKING").equals("PANTALLA_TOP_10_TRES_RAYA"))
			{
				accion="obtener_estadis_top_10_3r";
				texto.setText(getString(R.string.top_tres_raya));
			}
			else if(extras.getString("TIPO_RANKING").equals("PANTALLA_TOP_10_DUELO_PREG"))
			{
				accion="obtener_estadis_top_10_duelo_preg";
				texto.setText(getString(R.string.top_duelo_preg));
			}
			else
			{
				texto.setText(getString(R.string.ranking_top_10_partidas));
			}

			// Guardamos el identificador de usuario
			datosEstadisTop10.setIdUsuario(extras.getString("ID_JUGADOR"));


			// Creamos el objeto dialog
            mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));

            // The progress dialog is shown before the request so the response handler has a dialog
            // to dismiss.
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
				// dismissAllowingStateLoss avoids an exception if the activity state has already
				// been saved.
				mTrivialProgressDialog.dismissAllowingStateLoss();
			}

			FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");

		}

		// Boton para volver a la pantalla de ranking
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
					// An empty message means the reply failed, so the same request is sent again;
					// ten tries in all, then a connection error is shown.
					if(result.getMensaje().equals(""))
					{
						// Si la respuesta no ha sido correcta es posible que el servidor este saturado
						// volvemos a repetir el envio
						contObtenerEstadis++;

						// An exception from a retry closes the progress dialog and shows its message.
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
		hPeticion.hacerPeticionServidor(accion, datosEstadisTop10, PantallaRankingTop10Ganadas.this);
	}

	@SuppressLint("InflateParams")
	private void crearEstadis()
	{
		try
		{
			// En estos rankings se muestra la seccion con los datos del usuario
			if(accion.equals("obtener_estadis_top_10_porcentaje") || accion.equals("obtener_estadis_top_10_porcentaje_preguntas") || accion.equals("obtener_estadis_top_10") || accion.equals("obtener_estadis_top_10_3r") || accion.equals("obtener_estadis_top_10_duelo_preg"))
			{
				RelativeLayout cab=(RelativeLayout)findViewById(R.id.tu_ranking_cabe);
				cab.setVisibility(View.VISIBLE);
				LinearLayout cuerpo=(LinearLayout)findViewById(R.id.tu_ranking_cuerpo);
				cuerpo.setVisibility(View.VISIBLE);
				LinearLayout pie=(LinearLayout)findViewById(R.id.tu_ranking_pie);
				pie.setVisibility(View.VISIBLE);
			}


			// Generamos el top 10 de partidas ganadas
			if(datosEstadisTop10.getListaNombres()!=null)
			{
				List<ParString> lista = new ArrayList<ParString>();

				// Recorremos el array de jugadores con mas partidas ganadas
				for(int i=0;i<datosEstadisTop10.getListaNombres().size();i++)
				{
					// Entries whose name is the literal text "null" are skipped, and the count at
					// the same index is skipped with them, so both lists stay aligned.
					if(!datosEstadisTop10.getListaNombres().get(i).equals("null"))
						lista.add(new ParString(datosEstadisTop10.getListaNumPartidasGanadas().get(i),datosEstadisTop10.getListaNombres().get(i)));
				}

				// This compares references, not contents, and only works because accion is always
				// assigned string literals, which Java interns; it must be kept in step with the
				// equals checks elsewhere.
				if(accion!="obtener_estadis_top_10_porcentaje" && accion!="obtener_estadis_top_10_porcentaje_preguntas")
				{
					// Ordenamos la lista en funcion del valor 1 numerico
					Collections.sort(lista, ParString.VALUE_1_INT_ORDER);
				}

				TextView posText=(TextView)findViewById(R.id.pantalla_ranking_pos);
				posText.setVisibility(View.VISIBLE);

				LinearLayout registro;
				View vi;
				// Positions are numbered after filtering and sorting, so a skipped "null" entry
				// does not leave a gap: three valid names are shown as 1, 2 and 3.
				int contPos=1;

				// Recorremos el array con los mejores jugadores rellenando los datos
				for(ParString valor:lista)
				{
					// Obtenemos el layout a editar
					registro= (LinearLayout) findViewById(R.id.lista_ranking_partidas_ganadas);

					// Passing false keeps the inflated row detached, so the layout params come
					// from the parent without the row being added twice.
					vi=getLayoutInflater().inflate(R.layout.lista_ranking_top_10_ganadas, registro, false);

					TextView pos=(TextView) vi.findViewById(R.id.ranking_partidas_ganadas_pos);
					pos.setVisibility(View.VISIBLE);
					pos.setText(""+contPos);
					contPos++;

					// Colocamos el nombre del jugador
					TextView partidasGanadasNombre= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_nombre);
					partidasGanadasNombre.setText(valor.getValor2());

					// Las partidas ganadas por el jugador
					TextView partidasGanadasNum= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
					partidasGanadasNum.setText(valor.getValor1());

					registro.addView(vi);
				}
			}

			// Indicamos cual es el puesto que tu correspondes
			if(accion.equals("obtener_estadis_top_10") || accion.equals("obtener_estadis_top_10_3r") || accion.equals("obtener_estadis_top_10_duelo_preg"))
			{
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
					partidasGanadasNombre.setText(getString(R.string.ranking_total_usuarios));

					// El total de usuarios
					partidasGanadasNum= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
					partidasGanadasNum.setText(datosEstadisTop10.getTotalUsu());

					registro.addView(vi);
				}
			}
			// Indicamos cual es el porcentaje de partidas ganadas del usuario
			else if(accion.equals("obtener_estadis_top_10_porcentaje") || accion.equals("obtener_estadis_top_10_porcentaje_preguntas"))
			{
				// With no percentage from the server, the explanation text and the user row both
				// stay hidden.
				if(datosEstadisTop10.getPorcentajeGanadas()!=null)
				{
					if(accion.equals("obtener_estadis_top_10_porcentaje"))
					{
						TextView texto=(TextView)findViewById(R.id.texto_explicacion_porcentaje);
						texto.setVisibility(View.VISIBLE);
					}
					else if(accion.equals("obtener_estadis_top_10_porcentaje_preguntas"))
					{
						TextView texto=(TextView)findViewById(R.id.texto_explicacion_porcentaje_preg);
						texto.setVisibility(View.VISIBLE);
					}
					// Changes the column header to the percentage label for both percentage
					// rankings.
					TextView texto=(TextView)findViewById(R.id.texto_valor_rank);
					texto.setText(getString(R.string.porcen));

					// Obtenemos el layout a editar
					LinearLayout registro= (LinearLayout) findViewById(R.id.lista_ranking_tus_datos);

					View vi=getLayoutInflater().inflate(R.layout.lista_ranking_top_10_ganadas, registro, false);

					// Colocamos la etiqueta
					TextView partidasGanadasNombre= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_nombre);
					partidasGanadasNombre.setText(getString(R.string.ranking_tu_porcentaje));

					// El porcentaje del usuario
					TextView partidasGanadasNum= (TextView) vi.findViewById(R.id.ranking_partidas_ganadas_num);
					partidasGanadasNum.setText(datosEstadisTop10.getPorcentajeGanadas());

					registro.addView(vi);
				}
			}

		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public void onBackPressed()
	{
		// After the default back handling this screen opens the ranking menu again and passes the
		// player id along, because that screen needs it.
		super.onBackPressed();

		// Si pulsamos el boton volver, saldremos a la pantalla de ranking
		Intent i = new Intent(PantallaRankingTop10Ganadas.this, PantallaRanking.class);
		i.putExtra("ID_JUGADOR", datosEstadisTop10.getIdUsuario());
        startActivity(i);
	}

	// Al destruir la pantalla se liberan recursos
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Drawables are unbound and a garbage collection is requested to free the screen's images.
		Utilidades.unbindDrawables(findViewById(R.id.pantalla_ranking_top_10_ganadas));
		System.gc();
	}

}
