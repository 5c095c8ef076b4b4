/*
 * Builds the app's main screen. It reads the local player from the device database, asks the
 * server for that player's games and lays them out in four sections: your turn, their turn,
 * waiting to start and finished. Each row offers play, chat, reminder and delete actions. onCreate
 * wires the buttons, the banner and pull-to-refresh. onResume, the refresh gesture and each
 * successful confirm, end or delete request all lead into obtenerPartidas, which clears the
 * sections, sends "datos_principal" with mPartidas and rebuilds the sections from the lists held
 * in mPartidas. The one mTrivialProgressDialog field is shared by all requests and ad loads, and
 * full-screen ads are coordinated through mostrarPubli, publiAmazonCargada and buscandoEnAdmob,
 * trying the Amazon network before AdMob.
 */
package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.juego.DatosListaJugadas;
import aul.irm.triviados.beans.juego.Partidas;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.c2dm.FuncionesGCM;
import aul.irm.triviados.chat.PantallaChat;
import aul.irm.triviados.chat.PantallaChatMulti;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.OnConfirmarListener;
import aul.irm.triviados.dialogos.OnPubliListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialConfirmDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.dialogos.TrivialPubliDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Constantes;
import aul.irm.triviados.utils.FicheroChatMulti;
import aul.irm.triviados.utils.FicheroMostrarPubli;
import aul.irm.triviados.utils.Utilidades;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class PantallaPrincipal extends FragmentActivity { 
	
	/**
	 * Banner view added by ponerPublicidad; it stays null when that method is not called or fails
	 * before building it, which is why the lifecycle methods check it before pause, resume and
	 * destroy.
	 */
	AdView adView;
	/**
	 * Set when an interstitial was wanted but none was ready; the load callbacks of either network
	 * show the ad only while this is true, and tapping a game row clears it so an ad finishing its
	 * load later does not pop over the game screen.
	 */
	boolean mostrarPubli = false;
	/**
	 * True from the Amazon interstitial's onAdLoaded until it is dismissed or a load fails;
	 * gestionarPublicidadCompleta shows the Amazon ad straight away only when this is set.
	 */
	boolean publiAmazonCargada = false;
	/**
	 * Counts correct replies that came back with an empty message; it is reset only when it
	 * reaches 10, so the count carries over between calls to obtenerPartidas.
	 */
	int contObtenerPartidas=0;
	private PullToRefreshScrollView pullToRefreshView;

	
	/**
	 * Shared by the server requests and ad loads on this screen; each new load replaces it, and
	 * dismiss calls sit in try blocks because it may be null or not currently shown.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
	
	/**
	 * Holds the player's name and id from the local database plus the four game lists; it is the
	 * object sent with "datos_principal", and the lists are read back from it after the reply.
	 * Copies made with new Partidas(mPartidas) carry the identity into per-game requests.
	 */
	private Partidas mPartidas;
	
	/**
	 * Opened and closed inside obtenerUsuarioDeBDPropia; no other method of this class uses it.
	 */
	private UsuariosDBAdapter<Usuario> mDbHelper;
	
	/**
	 * Any exception during setup is caught and shown as an error alert instead of ending the
	 * activity; the game list is not requested here but in onResume, which the platform runs after
	 * onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try
		{
			super.onCreate(savedInstanceState);
			
            // The platform requires window features to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.pantalla_principal);
			
			gestionarBotones();
			
			// Banner ads are set up only on Gingerbread (API 9) and later; older devices get no
			// AdView.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				ponerPublicidad();
			
			// Creates mPartidas, so it must run before limpiarPartidas and before any request; if
			// no user row can be read, the activity finishes.
			obtenerUsuarioDeBDPropia();
			
			limpiarPartidas();
			
			// Only attaches the pull listener; no request is made until the user pulls.
			refrescarPantallaHaciaAbajo();
			
			// A stored "colores_interfaz" of 0, which is also the default when the key is missing,
			// opens PantallaTutorial on top of this screen.
			SharedPreferences prefs = getSharedPreferences("triviados", Context.MODE_PRIVATE);
	    	int color = prefs.getInt("colores_interfaz", 0);
	    	if(color==0)
	    	{
	    		Intent i = new Intent(PantallaPrincipal.this, PantallaTutorial.class);
	    		startActivity(i);
	    	}
		}
		catch (Exception e)
	  	{
			// mTrivialProgressDialog has not been created yet during onCreate, so this dismiss
			// throws and the exception is swallowed.
			try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex) {}
	    	FragmentManager fm = getSupportFragmentManager();
	    	TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
	  	}
	}
	
	/**
	 * Reads the first row of the local users table into a fresh mPartidas: the "usuario" column,
	 * escaped for embedding in JSON, becomes the name, and "_id" becomes the user id. An empty
	 * table makes moveToFirst return false and getString throw, which lands in the catch and
	 * finishes the activity.
	 */
	private void obtenerUsuarioDeBDPropia()
	{
		try 
		{
			mDbHelper = new UsuariosDBAdapter<Usuario>(this);
			mDbHelper.open();
			
       		Cursor usuariosCursor = mDbHelper.fetchAll();
       		usuariosCursor.moveToFirst();
       		mPartidas = new Partidas();
   			// The name is escaped here once, so every request that copies mPartidas sends the
   			// escaped form.
   			mPartidas.setNombre(Utilidades.escaparDatoJSON(usuariosCursor.getString(usuariosCursor.getColumnIndexOrThrow("usuario"))));
   			mPartidas.setIdUsuario(usuariosCursor.getString(usuariosCursor.getColumnIndexOrThrow("_id")));
       		
       		mDbHelper.close();
       		usuariosCursor.close();
		} 
		catch (Exception e1) 
		{
			finish();
		}
	}
	
	/**
	 * Adds a smart-size AdMob banner to the pant_prin_publi_banner container and starts loading
	 * it; any failure is swallowed so the screen still works without a banner.
	 */
	private void ponerPublicidad()
    {
		try
		{
			adView = new AdView(this);
		    adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
		    // SMART_BANNER makes the SDK size the banner to the screen width.
		    adView.setAdSize(AdSize.SMART_BANNER);
		    
		    // Add the AdView to the view hierarchy.
		    LinearLayout layout = (LinearLayout) findViewById(R.id.pant_prin_publi_banner); 
		    // The banner must be in the view hierarchy before loadAd so it has a place to render.
		    layout.addView(adView);
		    
		    // Create an ad request.
		    AdRequest adRequest = new AdRequest.Builder().build();
		    
		    // Start loading the ad.
		    adView.loadAd(adRequest);
		}
		catch (Exception ex) {}
    }
	
	/**
	 * Current AdMob interstitial; set by cargarPublicidadCompleta and cleared in onAdClosed.
	 */
	private InterstitialAd interstitialAdmob;
	/**
	 * Current Amazon interstitial; set by cargarPublicidadCompletaAmazon and cleared in
	 * onAdDismissed so an ad already shown is not shown again.
	 */
	private com.amazon.device.ads.InterstitialAd interstitialAmazon;
	/**
	 * Limits the fallback from a failed Amazon load to one AdMob load per Amazon attempt.
	 */
	private boolean adFailedToLoad;
	/**
	 * True while an AdMob interstitial is loading and has not yet been shown, closed or failed;
	 * while set, gestionarPublicidadCompleta starts no new Amazon-then-AdMob chain.
	 */
	private boolean buscandoEnAdmob;
	/**
	 * Runs after each good game-list reply and decides whether to show, preload or only count
	 * toward a full-screen ad, comparing the server threshold N (getMostrarPubliNumVeces) with the
	 * count kept by FicheroMostrarPubli. With N = 3: a stored count of 8 or more shows an ad, 2 to
	 * 7 preloads one and updates the count, and 0 or 1 only updates it. Showing an ad resets the
	 * stored count first.
	 */
	private void gestionarPublicidadCompleta()
    {
		try
		{
			// The Amazon app key is registered before cargarPublicidadCompletaAmazon creates any
			// Amazon interstitial.
			AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
			
			int numFichero = FicheroMostrarPubli.obtener(this);
			// Threshold reached: an ad that is already loaded is shown, Amazon checked first, so
			// it wins when both networks have one ready.
			if( (mPartidas.getMostrarPubliNumVeces() + 5) <= numFichero) 
			{
				if(interstitialAmazon!=null && publiAmazonCargada==true)
				{
					FicheroMostrarPubli.resetear(this);
					interstitialAmazon.showAd();
				}
				else if(interstitialAdmob!=null && interstitialAdmob.isLoaded())
				{
					FicheroMostrarPubli.resetear(this);
			    	buscandoEnAdmob = false;
					interstitialAdmob.show();
				}
				else 
				{
					// Nothing is loaded yet; mostrarPubli asks the load callbacks to show the ad
					// once it arrives. If an AdMob load is already under way, nothing new starts
					// and mostrarPubli is left as it was.
					mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString (R.string.buscando___));
					if(buscandoEnAdmob==false)
					{
						mostrarPubli = true;
						cargarPublicidadCompletaAmazon();
					}
				}
			}
			else if( mPartidas.getMostrarPubliNumVeces() <= (numFichero + 1) ) 
			{
				// Within reach of the threshold: an Amazon load is started early so an ad is
				// likely ready when the threshold is hit; mostrarPubli is not changed here.
				cargarPublicidadCompletaAmazon();
				FicheroMostrarPubli.actualizar(this, numFichero);
			}
			else
			{
				// Far from the threshold: only the stored count is passed on to be updated.
				FicheroMostrarPubli.actualizar(this, numFichero);
			}
						
		}
		catch (Exception ex) {}
    }
	
	/**
	 * Starts loading an Amazon interstitial when the server value getMostrarPubliAmazonServidor is
	 * non-zero and the device runs Honeycomb (API 11) or later; otherwise it goes straight to
	 * AdMob through cargarPublicidadCompleta. On load, the ad is shown only if mostrarPubli is set
	 * and the loaded ad is still the current interstitialAmazon, so a load finishing for an older
	 * instance is not shown.
	 */
	private void cargarPublicidadCompletaAmazon()
    {
		try
		{
			if(mPartidas.getMostrarPubliAmazonServidor()!=0 && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
	    	{
				interstitialAmazon = new com.amazon.device.ads.InterstitialAd(PantallaPrincipal.this);
				// Timeout in milliseconds: 10000 allows the Amazon load 10 seconds.
				interstitialAmazon.setTimeout(10000);
				
				// Reset per attempt so each new Amazon load may fall back to AdMob once.
				adFailedToLoad = false;
				
				interstitialAmazon.setListener(new DefaultAdListener()
				{
		    	    @Override
		    	    public void onAdLoaded(final Ad ad, final AdProperties adProperties)
		    	    {
		    	    	try
		    	    	{
			    	    	// Set even when the ad is not shown, so gestionarPublicidadCompleta
			    	    	// can show it on a later threshold check.
			    	    	publiAmazonCargada = true;
			    	    	
		    	            if (mostrarPubli==true && ad == interstitialAmazon)
		    	            {
		    	            	FicheroMostrarPubli.resetear(PantallaPrincipal.this);
		    	            	mostrarPubli = false;
		    	            	interstitialAmazon.showAd();
		    	            }
		    	    	}
		    	    	catch (Exception ex){}
		    	    	// Kept outside the first try so the progress dialog goes away even if
		    	    	// showing the ad threw.
		    	    	try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
		    	    }
		    	    
		    	    @Override
		    	    public void onAdDismissed(final Ad ad)
		    	    {
		    	    	// Clearing the reference makes the next threshold check load a fresh ad
		    	    	// instead of reusing the one just shown.
		    	    	publiAmazonCargada = false;
		        		interstitialAmazon = null;
		    	    }
		    	    
			        public void onAdFailedToLoad(final Ad ad, final AdError error)
			        {
			        	publiAmazonCargada = false;
			        	
			        	try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
			        	
			        	// Falls back to AdMob once per Amazon attempt; the flag blocks a second
			        	// fallback if the failure is reported again for the same load.
			        	if(adFailedToLoad==false)
			        	{
			        		adFailedToLoad = true;
			        		cargarPublicidadCompleta();
			        	}
			        }			
				});
				
				// Replaces the shared progress dialog reference without showing it; the callbacks
				// dismiss whatever instance the field holds when they run.
				mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
				
				interstitialAmazon.loadAd();
	    	}
	    	else
	    		cargarPublicidadCompleta();
		}
		catch(Exception e){}
    }
	
	/**
	 * Loads an AdMob interstitial and keeps buscandoEnAdmob set until it is shown, closed or
	 * fails. On load it is shown only when mostrarPubli is set; otherwise it stays loaded, and
	 * gestionarPublicidadCompleta shows it through isLoaded on a later threshold check.
	 */
	private void cargarPublicidadCompleta()
    {
		try
		{
			buscandoEnAdmob = true;
			
			interstitialAdmob = new InterstitialAd(PantallaPrincipal.this);
			interstitialAdmob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			
			interstitialAdmob.setAdListener(new AdListener() 
			{
			    @Override
			    public void onAdLoaded() 
			    {
			    	try
			    	{
				    	if(mostrarPubli==true)
				    	{
				    		FicheroMostrarPubli.resetear(PantallaPrincipal.this);
				    		mostrarPubli = false;
				    		// Cleared before show, so a new chain may start once this ad is gone.
				    		buscandoEnAdmob = false;
				    		interstitialAdmob.show();
				    	}
			    	}
			    	catch (Exception ex){}
			    	
			    	try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
	    	    }
				
				@Override
				public void onAdClosed() 
			    {
					// A closed AdMob interstitial cannot be shown again, so the reference is
					// dropped and the next threshold check loads a new one.
					interstitialAdmob = null;
					buscandoEnAdmob = false;
			    }
				
				@Override
				public void onAdFailedToLoad(int errorCode) 
				{
					try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
					// A failed AdMob load ends the chain; no retry is made here.
					buscandoEnAdmob = false;
			    }
			});
			
			mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
			
			AdRequest adRequest = new AdRequest.Builder().build();
		    interstitialAdmob.loadAd(adRequest);
		}
		catch(Exception e){}
    }
	
	/**
	 * Empties the four game lists held in mPartidas and hides the four section containers, so rows
	 * from an earlier reply stay hidden until the new reply is drawn. It does nothing while
	 * mPartidas is null, which is the case when the user row could not be read.
	 */
	private void limpiarPartidas()
	{
		if(mPartidas!=null)
		{
			if(mPartidas.getListaJugadasMias()!=null)
				mPartidas.getListaJugadasMias().clear();
			if(mPartidas.getListaJugadasOtro()!=null)
				mPartidas.getListaJugadasOtro().clear();
			if(mPartidas.getListaJugadasPendientes()!=null)
				mPartidas.getListaJugadasPendientes().clear();
			if(mPartidas.getListaJugadasTerminadas()!=null)
				mPartidas.getListaJugadasTerminadas().clear();
			
			PantallaPrincipal.this.findViewById(R.id.listado_su_turno).setVisibility(View.GONE);
			
			PantallaPrincipal.this.findViewById(R.id.listado_tu_turno).setVisibility(View.GONE);
			
			PantallaPrincipal.this.findViewById(R.id.listado_por_empezar).setVisibility(View.GONE);
			
			PantallaPrincipal.this.findViewById(R.id.listado_terminadas).setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Requests the player's games with the "datos_principal" action and rebuilds the screen from
	 * the reply. A correct reply with an empty message is retried at once, and when
	 * contObtenerPartidas reaches 10 a connection error is shown and the count resets: after 9
	 * such replies, the 10th shows the alert. A correct reply with a message first runs the
	 * full-screen ad logic on Gingerbread and later, then FuncionesGCM.registrarGCM with the user
	 * id, then fills the four sections in order.
	 */
	private void obtenerPartidas()
	{
		// The refresh view is hidden while a request is in flight and shown again only when the
		// server answers with an error other than "error_version".
		try {PantallaPrincipal.this.findViewById(R.id.refrescar_pantalla).setVisibility(View.GONE);} catch (Exception ex){}
		
		try
		{
			limpiarPartidas();
			
			FragmentManager fm = getSupportFragmentManager();
	    	// Needs mTrivialProgressDialog to exist, which onResume ensures; if it is null this
	    	// throws, and the catch shows the exception message instead of sending the request.
	    	mTrivialProgressDialog.show(fm, "cargando");
			// Se crea el objeto que hace la petición al servidor.
			HacerPeticion hPeticion = new HacerPeticion();
			// Se pone el listener para cuando el servidor responda
			hPeticion.setListener(new OnRespuestaServidorListener()
			{
				@Override
				public void onRepuestaServidor(RespuestaServidor result)
				{
					try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception exc){}
					
					if (result != null)
					{
						if(result.isCorrecto())
						{
							// A correct reply with an empty message is treated as incomplete, and
							// the same request is sent again.
							if(result.getMensaje().equals(""))
							{
								contObtenerPartidas++;
								if(contObtenerPartidas<10)
									obtenerPartidas();
								else
								{
									contObtenerPartidas=0;
									FragmentManager fm = getSupportFragmentManager();
						    		TrivialAlertDialog.newInstance(1, getString(R.string.error_conexion)).show(fm, "error");
								}
							}
							else
							{
								// Ads are decided before the lists are drawn, so an ad already
								// loaded may appear over the fresh list.
								if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
									gestionarPublicidadCompleta();
								
								FuncionesGCM.registrarGCM(PantallaPrincipal.this, mPartidas.getIdUsuario());
								
								gestionarDatosListaTeTocaJugar();
								gestionarDatosListaLeTocaJugar();
								gestionarDatosListaPendientes();
								gestionarDatosListaTerminadas();
							}
						}
						else
						{
							// Si es error_version nos vamos al playstore directamente
							if(result.getMensaje().equals("error_version"))
							{
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=aul.irm.triviados"));
								startActivity(intent);
								finish();
							}
							else
							{
								// Any other server error leaves the sections hidden and reveals
								// refrescar_pantalla.
								try {PantallaPrincipal.this.findViewById(R.id.refrescar_pantalla).setVisibility(View.VISIBLE);} catch (Exception ex){}
							}
						}
					}
				}
			});
			
			// Se hace la petición al servidor
			hPeticion.hacerPeticionServidor("datos_principal", mPartidas, this);
		}
		catch (Exception e)
	  	{
			// Reached when the request could not be sent; the message of the exception is shown
			// as-is.
			try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
			
	    	FragmentManager fm = getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
	  	}
	}
	
	// Este método gestiona los eventos de los botones
	private void gestionarBotones()
	{
		// The options button opens PantallaMenuPrincipal with the user id; mPartidas is read when
		// tapped, so a user reloaded in onResume is picked up.
		ImageView botonOpciones = (ImageView) findViewById(R.id.btn_opciones);
		botonOpciones.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent i = new Intent(PantallaPrincipal.this, PantallaMenuPrincipal.class);		
				i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
				startActivity(i);
			}
		});
		
		// btn_nueva_partida and the empezar_nuevo_juego row both open PantallaNuevaPartida with
		// the same name and id extras.
		ImageView botonNuevaPartida = (ImageView) findViewById(R.id.btn_nueva_partida);
		botonNuevaPartida.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent i = new Intent(PantallaPrincipal.this, PantallaNuevaPartida.class);	
				i.putExtra("NOMBRE_JUGADOR", mPartidas.getNombre());
				i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
				startActivity(i);
			}
		});
		
		RelativeLayout botonNuevaPartidaOtro = (RelativeLayout) findViewById(R.id.empezar_nuevo_juego);
		botonNuevaPartidaOtro.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent i = new Intent(PantallaPrincipal.this, PantallaNuevaPartida.class);	
				i.putExtra("NOMBRE_JUGADOR", mPartidas.getNombre());
				i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
				startActivity(i);
			}
		});
	}
	
	// Este método gestiona la lista de partidas para desplegarla en la pantalla
	private void gestionarDatosListaTeTocaJugar()
	{
		// Your-turn section: its header listado_tu_turno is shown whether or not there are games,
		// and an empty list shows the empezar_nuevo_juego prompt instead of rows. Rows open the
		// game on tap but get no reminder bell.
		List<DatosListaJugadas> listaDatos = mPartidas.getListaJugadasMias();
    	LinearLayout contenedor = (LinearLayout) findViewById(R.id.lista_datos_te_toca_jugar);
    	
    	// Drawables of the previous rows are unbound through Utilidades.unbindDrawables before
    	// removeAllViews detaches them, so the old rows are torn down before new ones are
    	// inflated.
    	Utilidades.unbindDrawables(PantallaPrincipal.this.findViewById(R.id.lista_datos_te_toca_jugar)); 
    	System.gc();
    	
    	// Se eliminan todas las vistas dentro del contenedor para evitar duplicidades
    	if(contenedor!=null)
    		contenedor.removeAllViews();
    	
    	// Si la lista de partidas está vacía, hay que poner una vista personalizada
        if(listaDatos.size()==0)
        {
        	PantallaPrincipal.this.findViewById(R.id.listado_tu_turno).setVisibility(View.VISIBLE);	
        	
        	PantallaPrincipal.this.findViewById(R.id.empezar_nuevo_juego).setVisibility(View.VISIBLE);		
        }
        else
        {
        	PantallaPrincipal.this.findViewById(R.id.listado_tu_turno).setVisibility(View.VISIBLE);
        	
        	PantallaPrincipal.this.findViewById(R.id.empezar_nuevo_juego).setVisibility(View.GONE);
        }
    	    	
    	// En este bucle se recorre la lista que ha devuelto el servidor para ir añadiendo los datos al contenedor
    	for(final DatosListaJugadas datos : listaDatos)
    	{
    		// The last flag is true only for a row equal to the final element of the list, which
    		// hides that row's bottom separator.
    		ponerDatosPartida(1, contenedor, datos, true, false, (datos.equals(listaDatos.get(listaDatos.size()-1))));
        }// Si hay partidas (fin bucle partidas)
	}
	
	// Este método gestiona la lista de partidas para desplegarla en la pantalla
	private void gestionarDatosListaLeTocaJugar()
	{
		// Their-turn section: rows open the game on tap and also get the reminder bell (campana
		// true).
		List<DatosListaJugadas> listaDatos = mPartidas.getListaJugadasOtro();
    	LinearLayout contenedor = (LinearLayout) findViewById(R.id.lista_datos_le_toca_jugar);
    	
    	Utilidades.unbindDrawables(PantallaPrincipal.this.findViewById(R.id.lista_datos_le_toca_jugar));
    	System.gc(); 
    	
    	// Se eliminan todas las vistas dentro del contenedor para evitar duplicidades
    	if(contenedor!=null)
    		contenedor.removeAllViews();
    	
    	// Si hay partidas se muestra el listado; si no, se oculta
        if(listaDatos.size()>0)
        	PantallaPrincipal.this.findViewById(R.id.listado_su_turno).setVisibility(View.VISIBLE);
        else
        	PantallaPrincipal.this.findViewById(R.id.listado_su_turno).setVisibility(View.GONE);
    	    	
    	// En este bucle se recorre la lista que ha devuelto el servidor para ir añadiendo los datos al contenedor
    	for(final DatosListaJugadas datos : listaDatos)
    	{
    		ponerDatosPartida(2, contenedor, datos, true, true, (datos.equals(listaDatos.get(listaDatos.size()-1))));
        }// Si hay partidas (fin bucle partidas)
	}
	
	private void gestionarDatosListaPendientes()
	{
		// Pending section: rows get no open-game listener (hacerOnClick false), so an invitation
		// waiting for your answer keeps the confirm listener that ponerDatosPartida sets for
		// tipoPendiente 2.
		List<DatosListaJugadas> listaDatos = mPartidas.getListaJugadasPendientes();
    	LinearLayout contenedor = (LinearLayout) findViewById(R.id.lista_datos_pendientes_confirmar);
    	
    	Utilidades.unbindDrawables(PantallaPrincipal.this.findViewById(R.id.lista_datos_pendientes_confirmar)); 
    	System.gc();
    	
    	// Se eliminan todas las vistas dentro del contenedor para evitar duplicidades
    	if(contenedor!=null)
    		contenedor.removeAllViews();
    	
    	// Si hay partidas se muestra el listado; si no, se oculta
        if(listaDatos.size()>0)
        {
        	PantallaPrincipal.this.findViewById(R.id.listado_por_empezar).setVisibility(View.VISIBLE);
        }
        else
        	PantallaPrincipal.this.findViewById(R.id.listado_por_empezar).setVisibility(View.GONE);
    	    	
    	// En este bucle se recorre la lista que ha devuelto el servidor para ir añadiendo los datos al contenedor
    	for(final DatosListaJugadas datos : listaDatos)
    	{
    		ponerDatosPartida(3, contenedor, datos, false, false, (datos.equals(listaDatos.get(listaDatos.size()-1))));
        }// Si hay partidas (fin bucle partidas)
	}
	
	// Este método gestiona la lista de partidas para desplegarla en la pantalla
	private void gestionarDatosListaTerminadas()
	{
		// Finished section: rows use tipoLista 4, which makes the row's delete button remove the
		// game instead of ending it.
		List<DatosListaJugadas> listaDatos = mPartidas.getListaJugadasTerminadas();
    	LinearLayout contenedor = (LinearLayout) findViewById(R.id.lista_datos_terminadas);
    	
    	Utilidades.unbindDrawables(PantallaPrincipal.this.findViewById(R.id.lista_datos_terminadas)); 
    	System.gc();
    	
    	// Se eliminan todas las vistas dentro del contenedor para evitar duplicidades
    	if(contenedor!=null)
    		contenedor.removeAllViews();
    	
    	// Si hay partidas se muestra el listado; si no, se oculta
        if(listaDatos.size()>0)
        {
        	// The delete-all button is wired only when there are finished games; its listener is
        	// attached again on each reload.
        	PantallaPrincipal.this.findViewById(R.id.listado_terminadas).setVisibility(View.VISIBLE);
        	
        	// Se prepara el botón para borrar todas las partidas terminadas
        	eliminarTodasPartidasTerminadas();
        }
        else
        	PantallaPrincipal.this.findViewById(R.id.listado_terminadas).setVisibility(View.GONE);
    	    	
    	// En este bucle se recorre la lista que ha devuelto el servidor para ir añadiendo los datos al contenedor
    	for(final DatosListaJugadas datos : listaDatos)
    	{
    		ponerDatosPartida(4, contenedor, datos, true, false, (datos.equals(listaDatos.get(listaDatos.size()-1))));
        }// Si hay partidas (fin bucle partidas)
	}
	
	/**
	 * Inflates one game row, styles it by tipoLista (1 your turn, 2 their turn, 3 pending, 4
	 * finished), and fills mode icons, score, opponent name, chat, language flag, elapsed time and
	 * stars from datos. It then wires the click and delete actions and appends the row to
	 * contenedor. hacerOnClick adds the open-game listener, campana adds the reminder bell, and
	 * quitarLineaAbajo hides the bottom separator.
	 */
	private void ponerDatosPartida(int tipoLista, LinearLayout contenedor, final DatosListaJugadas datos, boolean hacerOnClick, boolean campana, boolean quitarLineaAbajo)
	{
		View vi;
		
		// Multiplayer rows ("SI", in any letter case) use the multi layout.
		if(datos.getPartidaMultiple().equalsIgnoreCase("SI"))
			vi = getLayoutInflater().inflate(R.layout.datos_lista_jugadas_te_toca_multi, contenedor, false);
		else
			vi = getLayoutInflater().inflate(R.layout.datos_lista_jugadas_te_toca, contenedor, false);
		
		switch(tipoLista)
		{
			case 1:
				vi.setBackgroundResource(R.drawable.trozo_seccion_verde_rejilla);
				break;
			case 2:
				vi.setBackgroundResource(R.drawable.trozo_seccion_naranja_rejilla);
				break;
			case 3:
				// Pending rows switch to the datos_lista_por_empezar layout, replacing whatever
				// was inflated above.
				vi = getLayoutInflater().inflate(R.layout.datos_lista_por_empezar, contenedor, false);
				vi.setBackgroundResource(R.drawable.trozo_seccion_hueso_rejilla);
				break;
			case 4:
				vi.setBackgroundResource(R.drawable.trozo_seccion_rojo_rejilla);
				break;
		}
		// The game id, as a string, is stored as the row's tag.
		vi.setTag(String.valueOf(datos.getIdPartida()));
		
		// Each row layout must contain separa_fondo_listados, which is hidden on the last row and
		// otherwise painted in the section's colour.
		ImageView linea = (ImageView) vi.findViewById(R.id.separa_fondo_listados);
		if(quitarLineaAbajo==true)
		{
			linea.setVisibility(View.GONE);			
		}
		else
		{
			switch(tipoLista)
			{
				case 1:
					linea.setBackgroundResource(R.drawable.trozo_seccion_verde_separa_rejilla);
					break;
				case 2:
					linea.setBackgroundResource(R.drawable.trozo_seccion_naranja_separa_rejilla);
					break;
				case 3:
					linea.setBackgroundResource(R.drawable.trozo_seccion_hueso_separa_rejilla);
					break;
				case 4:
					linea.setBackgroundResource(R.drawable.trozo_seccion_rojo_separa_rejilla);
					break;
			}
		}	
		
		// Mode "2" rows show flor_vacia_tres_raya, or icon_esperar_tres_raya in the pending list,
		// and hide the oponente_vacio placeholder outside the pending list.
		if(datos.getModoJuego()!=null && datos.getModoJuego().equals("2"))
		{
			ImageView flor_vacia = (ImageView) vi.findViewById(R.id.flor_vacia);
			if(tipoLista==3)
				flor_vacia.setImageResource(R.drawable.icon_esperar_tres_raya);
			else
				flor_vacia.setImageResource(R.drawable.flor_vacia_tres_raya);
			
			if(tipoLista!=3)
			{
				vi.findViewById(R.id.oponente_vacio).setVisibility(View.INVISIBLE);
			}
		}
		else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("3"))
		{
			ImageView flor_vacia = (ImageView) vi.findViewById(R.id.flor_vacia);
			if(tipoLista==3)
				flor_vacia.setImageResource(R.drawable.icon_esperar_duelo_preg);
			else
			{
				flor_vacia.setImageResource(R.drawable.flor_vacia_duelo_preg);
			
				TextView puntos = (TextView) vi.findViewById(R.id.puntos);
				puntos.setVisibility(View.VISIBLE);
				
				// Score for mode "3": rounds before the current one add both players' points, and
				// the current round adds only player 1's points when it is not your turn. With
				// ronda 3, tuturno false, puntos1 {2,1,3,0} and puntos2 {1,2,0,0}, rounds 1 and 2
				// give 3 - 3, and round 3 adds 3 to player 1, so "6 - 3" is shown. A short or null
				// array leaves the text as inflated.
				int total1=0;
				int total2=0;
				try
				{
					for(int i=0; i<4; i++)
					{
						if(datos.getRonda() > (i+1))
						{
							total1 = total1 + datos.getPuntos1()[i];
							total2 = total2 + datos.getPuntos2()[i];
						}
						else if(datos.getRonda() == (i+1) && datos.getTuturno()==false)
							total1 = total1 + datos.getPuntos1()[i];
					}
					puntos.setText(total1 + " - " + total2);
				}
				catch(Exception e){}
			}
			
			if(tipoLista!=3)
			{
				vi.findViewById(R.id.oponente_vacio).setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			try
			{
		    	// Each non-zero entry of getEstrellitas, indices 0 to 6, swaps in a coloured
		    	// flower; an array shorter than 7 stops at the missing index and keeps the flowers
		    	// already set.
		    	if(datos.getEstrellitas()[0] != 0)
		    	{
		    		ImageView imagen = (ImageView) vi.findViewById(R.id.flor_azul);
		    		imagen.setImageResource(R.drawable.flor_azul);
		    	}
		    	
		    	if(datos.getEstrellitas()[1] != 0)
		    	{
		    		ImageView imagen = (ImageView) vi.findViewById(R.id.flor_rosa);
		    		imagen.setImageResource(R.drawable.flor_rosa);
		    	}
		    	
		    	if(datos.getEstrellitas()[2] != 0)
		    	{
		    		ImageView imagen = (ImageView) vi.findViewById(R.id.flor_amarillo);
		    		imagen.setImageResource(R.drawable.flor_amarillo);
		    	}
		    	
		    	if(datos.getEstrellitas()[3] != 0)
		    	{
		    		ImageView imagen = (ImageView) vi.findViewById(R.id.flor_marron);
		    		imagen.setImageResource(R.drawable.flor_marron);
		    	}
		    	
		    	if(datos.getEstrellitas()[4] != 0)
		    	{
		    		ImageView imagen = (ImageView) vi.findViewById(R.id.flor_verde);
		    		imagen.setImageResource(R.drawable.flor_verde);
		    	}
		    	
		    	if(datos.getEstrellitas()[5] != 0)
		    	{
		    		ImageView imagen = (ImageView) vi.findViewById(R.id.flor_naranja);
		    		imagen.setImageResource(R.drawable.flor_naranja);
		    	}
		    	
		    	if(datos.getEstrellitas()[6] != 0)
		    	{
		    		ImageView imagen = (ImageView) vi.findViewById(R.id.flor_rojo);
		    		imagen.setImageResource(R.drawable.flor_rojo);
		    	}
			}
	    	catch(Exception e){}
		}
		
		if(!datos.getPartidaMultiple().equalsIgnoreCase("SI"))
		{
			// Se muestra el nombre del contrincante
			 TextView txtContrincante = (TextView) vi.findViewById(R.id.nombre_contrincante);
			 
			 // tipoPendiente 0 and 1 show waiting messages, 2 is an invitation you must answer and
			 // gets a confirm click listener, and any other value shows the opponent's name.
			 switch(datos.getTipoPendiente())
				{
					case 0:
						txtContrincante.setText(getString(R.string.esperando_contrincante));
						break;
					case 1:
						txtContrincante.setText(getString(R.string.esperando_confirmacion) + " " + datos.getJugador2());
						break;
					case 2:
						txtContrincante.setText(getString(R.string.confirma_partida) + " " + datos.getJugador2());					
						// Se asigna el evento onclick
			    		vi.setOnClickListener(new View.OnClickListener() 
				    	{
				        	public void onClick(View v) 
				        	{
				        		pedirConfirmacionPartida(datos);
				        	}
				        });					
						break;
					default:
						txtContrincante.setText(datos.getJugador2());
						break;	        
				}
		}
		
		// Only the their-turn list passes campana true, so only those rows get the bell.
		if(campana==true)
			hacerCampana(datos, vi);
		
		if(datos.getPartidaMultiple().equalsIgnoreCase("SI"))
		{
			try
			{
				// A multiplayer chat newer than the date FicheroChatMulti stored for this game
				// marks datos as having unread chat, which hacerChat then highlights.
				if(FicheroChatMulti.getFechaChat(datos.getIdPartida(), this) <  datos.getFechaUltimoChat())
					datos.setChat(1);
			}
			catch(Exception e){}
		}
		
		// The chat bubble is skipped for pending rows and whenever the "ocultar_chat" preference
		// is non-zero.
		SharedPreferences prefs = getSharedPreferences("triviados", Context.MODE_PRIVATE);
		if(tipoLista!=3 && prefs.getInt("ocultar_chat", 0)==0)
			hacerChat(datos, vi, datos.getChat());
		
		ImageView banderita = (ImageView) vi.findViewById(R.id.banderita_idioma);
		// A missing, empty or "es" language shows the Spanish flag; any code not listed falls back
		// to eng_flag.
		if(datos.getIdioma()==null || datos.getIdioma().equals("") || "es".equalsIgnoreCase(datos.getIdioma()))
			banderita.setImageResource(R.drawable.esp_flag);
		else if("lt".equalsIgnoreCase(datos.getIdioma()))
			banderita.setImageResource(R.drawable.lat_flag);
		else if("de".equalsIgnoreCase(datos.getIdioma()))
			banderita.setImageResource(R.drawable.de_flag);
		else if("fr".equalsIgnoreCase(datos.getIdioma()))
			banderita.setImageResource(R.drawable.fr_flag);
		else if("fut_es".equalsIgnoreCase(datos.getIdioma()))
			banderita.setImageResource(R.drawable.esp_flag_fut);
		else
			banderita.setImageResource(R.drawable.eng_flag);
		
		// Se muestra el tiempo de partida
		 TextView txtTiempo = (TextView) vi.findViewById(R.id.tiempo_partida);
		 // Elapsed time is formatted by Utilidades.cadenaFecha from the day, hour and minute
		 // fields of the reply.
		 txtTiempo.setText(Utilidades.cadenaFecha(this, datos.getDias(), datos.getHoras(), datos.getMinutos(), false));
		 
		 // Opponent stars are drawn only when the mode is neither "2" nor "3"; a null mode counts
		 // as the board mode.
		 if((datos.getModoJuego() == null || !datos.getModoJuego().equals("2")) && (datos.getModoJuego() == null || !datos.getModoJuego().equals("3")))
		 {
			 if(datos.getPartidaMultiple().equalsIgnoreCase("SI"))
			 {
				 LinearLayout lista_estrellitas = (LinearLayout) vi.findViewById(R.id.lista_estrellitas_multi);
				 // getJugadores and getEstrellitas_multi are read with the same index, so the star
				 // list needs at least as many entries as there are players.
				 for(int i=0; i<datos.getJugadores().size(); i++)
					 rellenarEstrellitasJugadoresMulti(lista_estrellitas, datos.getJugadores().get(i), datos.getEstrellitas_multi().get(i));
			 }
			 else
			 {
			 	try
			 	{
			    		if(datos.getEstrellitas_otro()[0] != 0)
			    		{
			    			ImageView imagen = (ImageView) vi.findViewById(R.id.petalo_azul);
			    			imagen.setImageResource(R.drawable.oponente_azul);
			    		}
			    		
			    		if(datos.getEstrellitas_otro()[1] != 0)
			    		{
			    			ImageView imagen = (ImageView) vi.findViewById(R.id.petalo_rosa);
			    			imagen.setImageResource(R.drawable.oponente_rosa);
			    		}
			    		
			    		if(datos.getEstrellitas_otro()[2] != 0)
			    		{
			    			ImageView imagen = (ImageView) vi.findViewById(R.id.petalo_amarillo);
			    			imagen.setImageResource(R.drawable.oponente_amarillo);		    		
			    		}
			    		
			    		if(datos.getEstrellitas_otro()[3] != 0)
			    		{
			    			ImageView imagen = (ImageView) vi.findViewById(R.id.petalo_marron);
			    			imagen.setImageResource(R.drawable.oponente_marron);		    		
			    		}
			    		
			    		if(datos.getEstrellitas_otro()[4] != 0)
			    		{
			    			ImageView imagen = (ImageView) vi.findViewById(R.id.petalo_verde);
			    			imagen.setImageResource(R.drawable.oponente_verde);		    		
			    		}
			    		
			    		if(datos.getEstrellitas_otro()[5] != 0)
			    		{
			    			ImageView imagen = (ImageView) vi.findViewById(R.id.petalo_naranja);
			    			imagen.setImageResource(R.drawable.oponente_naranja);		    		
			    		}
			    		
			    		if(datos.getEstrellitas_otro()[6] != 0)
			    		{
			    			ImageView imagen = (ImageView) vi.findViewById(R.id.petalo_rojo);
			    			imagen.setImageResource(R.drawable.oponente_rojo);		    		
			    		}
			 	}
			 	catch(Exception e){}
			 }
		 }	 
		
		// setOnClickListener replaces any listener set earlier, including the confirm listener of
		// tipoPendiente 2, but pending rows never reach it because their hacerOnClick is false.
		if(hacerOnClick==true)
		{
        	vi.setOnClickListener(new View.OnClickListener() 
	    	{
	        	public void onClick(View v) 
	        	{       	
	        		// Se quita el lanzamiento de publicidad
	        		mostrarPubli = false;
	        		
	        		// The first time each mode is opened, its tutorial flag is stored and
	        		// PantallaTutorialModosJuego is launched with the mode ("1" for the board) and
	        		// the game id instead of the game screen; later taps go straight to the game.
	        		SharedPreferences prefs = getSharedPreferences("triviados", Context.MODE_PRIVATE);
	        		if(datos.getModoJuego()!=null && datos.getModoJuego().equals("2"))
		    		{
		        		if (prefs.getBoolean("TUTORIAL_TRES_RAYA",false)==false) 
				        {
				        	Editor editor = prefs.edit();
							editor.putBoolean("TUTORIAL_TRES_RAYA", true);
							editor.commit();
				        	
				        	Intent i = new Intent(PantallaPrincipal.this, PantallaTutorialModosJuego.class);
				    		i.putExtra("PARAM_MODO_TUTORIAL", "2");
				    		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
				    		i.putExtra("ID_PARTIDA", datos.getIdPartida());	
				    		startActivity(i);
				        }
			        	else
			        		irPantallaTresRaya(datos);
		    		}
		    		else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("3"))
		    		{
		        		if (prefs.getBoolean("TUTORIAL_DUELO_PREG",false)==false) 
				        {
				        	Editor editor = prefs.edit();
							editor.putBoolean("TUTORIAL_DUELO_PREG", true);
							editor.commit();
				        	
				        	Intent i = new Intent(PantallaPrincipal.this, PantallaTutorialModosJuego.class);
				    		i.putExtra("PARAM_MODO_TUTORIAL", "3");
				    		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
				    		i.putExtra("ID_PARTIDA", datos.getIdPartida());		    		
				    		startActivity(i);
				        }
			        	else
			        		irPantallaDueloPreg(datos);
		    		}
		    		else
		    		{
			        	if (prefs.getBoolean("TUTORIAL_TABLERO",false)==false) 
				        {
				        	Editor editor = prefs.edit();
							editor.putBoolean("TUTORIAL_TABLERO", true);
							editor.commit();
				        	
				        	Intent i = new Intent(PantallaPrincipal.this, PantallaTutorialModosJuego.class);
				    		i.putExtra("PARAM_MODO_TUTORIAL", "1");
				    		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
				    		i.putExtra("ID_PARTIDA", datos.getIdPartida());		    		
				    		startActivity(i);
				        }
			        	else
			        		irPantallaTablero(datos);
		    		}
	        	}
	        });
		}
		// In the finished list the delete button removes the game; in the other lists it asks to
		// end it.
		ImageView btnBorrar = (ImageView) vi.findViewById(R.id.borrar);
        btnBorrar.setOnClickListener(new View.OnClickListener() 
    	{
        	public void onClick(View v) 
        	{
        		if(tipoLista==4)
        			pedirConfirmacionEliminarPartida(datos);
        		else
        			pedirConfirmacionTerminarPartida(datos);
	        }
	      });
        
		contenedor.addView(vi);
	}
	
	// Añade al layout las estrellitas de los jugadores que participan en la partida
	private void rellenarEstrellitasJugadoresMulti(LinearLayout lista, String nombre, int[] estrellitas)
	{
		try
		{
			// One row per player, with the name and seven coloured petals; the row is added last,
			// so an exception such as a star array shorter than 7 drops that player's row
			// entirely.
			View vi = getLayoutInflater().inflate(R.layout.estrellitas_nombre_multi, lista, false);
			
			TextView nombre_contrincante = (TextView) vi.findViewById(R.id.nombre_contrincante);			
			nombre_contrincante.setText(nombre);
			
			if(estrellitas[0] != 0)
	    		((ImageView) vi.findViewById(R.id.petalo_azul)).setImageResource(R.drawable.oponente_azul);
    		
    		if(estrellitas[1] != 0)
    			((ImageView) vi.findViewById(R.id.petalo_rosa)).setImageResource(R.drawable.oponente_rosa);
    		
    		if(estrellitas[2] != 0)
    			((ImageView) vi.findViewById(R.id.petalo_amarillo)).setImageResource(R.drawable.oponente_amarillo);		    		
    		
    		if(estrellitas[3] != 0)
    			((ImageView) vi.findViewById(R.id.petalo_marron)).setImageResource(R.drawable.oponente_marron);		    		
    		
    		if(estrellitas[4] != 0)
    			((ImageView) vi.findViewById(R.id.petalo_verde)).setImageResource(R.drawable.oponente_verde);		    		
    		
    		if(estrellitas[5] != 0)
    			((ImageView) vi.findViewById(R.id.petalo_naranja)).setImageResource(R.drawable.oponente_naranja);		    		
    		
    		if(estrellitas[6] != 0)
    			((ImageView) vi.findViewById(R.id.petalo_rojo)).setImageResource(R.drawable.oponente_rojo);		    		
		    
		    lista.addView(vi);
		}
	 	catch(Exception e){}
	}
	
	// Este método añade el chat y si hay chat nuevo, lo cambia de color
	private void hacerChat(final DatosListaJugadas datosPartida, View vi, int hayChat)
	{
		ImageView imgChat = (ImageView) vi.findViewById(R.id.burbuja_chat);
		// hayChat equal to 1 shows the highlighted bubble. Any other value shows the normal one.
		if(hayChat==1)
			imgChat.setImageResource(R.drawable.estilo_bt_chat_on);             	
    	else
    		imgChat.setImageResource(R.drawable.estilo_bt_chat);
		imgChat.setVisibility(View.VISIBLE);
		
        imgChat.setOnClickListener(new View.OnClickListener() 
    	{
        	public void onClick(View view) 
        	{     
        		Intent i;  
        		// Multiplayer games open PantallaChatMulti, others PantallaChat; both receive the
        		// user id, the opponent id as a string, the game id and PANT_PRINCIPAL = 1.
        		if(datosPartida.getPartidaMultiple()!=null && datosPartida.getPartidaMultiple().equals("SI"))
        		{
        			i = new Intent(PantallaPrincipal.this, PantallaChatMulti.class);
        		}
        		else
        			i = new Intent(PantallaPrincipal.this, PantallaChat.class);
        		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
        		i.putExtra("ID_JUGADOR_2", ""+datosPartida.getIdJugador2());	
        		i.putExtra("ID_PARTIDA", datosPartida.getIdPartida());	
        		i.putExtra("PANT_PRINCIPAL", 1);	
	    		startActivity(i);
	        }
		});
	}
	
	// Este método añade la campana para notificar al contrincante
	private void hacerCampana(final DatosListaJugadas datos, View vi)
	{
		// The bell always uses estilo_bt_recordar and becomes visible only for rows that get this
		// method.
		ImageView imgCampana = (ImageView) vi.findViewById(R.id.campana);
		imgCampana.setImageResource(R.drawable.estilo_bt_recordar);
		imgCampana.setVisibility(View.VISIBLE);
		
		imgCampana.setOnClickListener(new View.OnClickListener() 
    	{
        	public void onClick(View view) 
        	{
        		try
    	  		{
        			// Sends a reminder for this game whose action depends on the kind of game,
        			// checked in order: multiplayer, mode "2", mode "3", else plain "ding". On a
        			// correct reply, the server message is resolved as a string resource and shown
        			// in an alert.
        			HacerPeticion hPeticion = new HacerPeticion();
        			hPeticion.setListener(new OnRespuestaServidorListener()
        			{
        				@Override
        				public void onRepuestaServidor(RespuestaServidor result)
        				{
        					// The progress dialog is dismissed only when a reply object arrives; a
        					// null reply leaves it on screen.
        					if (result != null)
        					{
        						try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
        						if(result.isCorrecto())	
        						{
	        						FragmentManager fm = getSupportFragmentManager();
	    	        				TrivialAlertDialog.newInstance(20, Utilidades.obtenerCadenaRecurso(result.getMensaje(), PantallaPrincipal.this)).show(fm, "error");
        						}
        					}
        				}
        			});
        			// A copy built from mPartidas carries the user identity, with only the game id
        			// and opponent id added for the reminder.
        			DatosListaJugadas partida = new DatosListaJugadas(mPartidas);
        			partida.setIdPartida(datos.getIdPartida());
        			partida.setIdJugador2(datos.getIdJugador2());
        			mTrivialProgressDialog.show(getSupportFragmentManager(), "cargando");
        			
        			if(datos.getPartidaMultiple().equalsIgnoreCase("SI"))
        				hPeticion.hacerPeticionServidor("ding_multijugador", partida, PantallaPrincipal.this);
        			else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("2"))
        				hPeticion.hacerPeticionServidor("ding_3r", partida, PantallaPrincipal.this);
        			else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("3"))
        				hPeticion.hacerPeticionServidor("ding_duelo_preg", partida, PantallaPrincipal.this);
        			else
        				hPeticion.hacerPeticionServidor("ding", partida, PantallaPrincipal.this);
    	  		}
    	  		catch (Exception e)
    		  	{
    		    	FragmentManager fm = getSupportFragmentManager();
    				TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
    		  	}
        	}
		});
	}
	
	/**
	 * Opens the board and passes everything the list already holds for this game as extras, plus
	 * the ad settings from mPartidas that the board screen receives under PARAM_PUBLI_AMAZON and
	 * PARAM_NUM_PUBLI.
	 */
	private void irPantallaTablero(DatosListaJugadas datos)
	{
		Intent i = new Intent(PantallaPrincipal.this, PantallaTablero.class);
		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
		i.putExtra("ID_PARTIDA", datos.getIdPartida());	
		i.putExtra("IDIOMA", datos.getIdioma());
		i.putExtra("ID_JUGADOR_2", datos.getIdJugador2());		
		i.putExtra("PARAM_ESTADO_PARTIDA", datos.getEstado());	
		i.putExtra("PARAM_GANADOR", datos.getGanador());	
		i.putExtra("PARAM_CASILLA_OTRO", datos.getCasilla_otro());	
		i.putExtra("NOMBRE_JUGADOR_2", datos.getJugador2());	
		i.putExtra("PARAM_HAY_CHAT", datos.getChat());
		i.putExtra("PARAM_TU_TURNO", datos.getTuturno());
		i.putExtra("PARAM_CASILLA_PROPIA", datos.getCasilla());
		i.putExtra("PARAM_ID_RETO", datos.getIdReto());
		i.putExtra("PARAM_TUS_ESTRELLAS", datos.getEstrellitas());
		i.putExtra("PARAM_SUS_ESTRELLAS", datos.getEstrellitas_otro());
		i.putExtra("PARAM_PEDIR_DATOS_TABLERO_SERVIDOR", "NO");
		i.putExtra("PARAM_ES_MULTIJUGADOR", datos.getPartidaMultiple());	
		i.putExtra("PARAM_SUS_CASILLAS", datos.getCasillas());
		i.putExtra("PARAM_TUS_CONTRARIOS", datos.getContrarios());
		i.putExtra("PARAM_JUGADORES", datos.getJugadores());
		i.putExtra("PARAM_ESTRELLAS_MULTI", datos.getEstrellitas_multi());
		i.putExtra("PARAM_PUBLI_AMAZON", mPartidas.getMostrarPubliAmazonServidor());
		i.putExtra("PARAM_NUM_PUBLI", mPartidas.getMostrarPubliNumVeces());
		startActivity(i);
	}
	
	/**
	 * The mode "2" and mode "3" screens receive only the user and game ids.
	 */
	private void irPantallaTresRaya(DatosListaJugadas datos)
	{
		Intent i = new Intent(PantallaPrincipal.this, PantallaTresRaya.class);
		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
		i.putExtra("ID_PARTIDA", datos.getIdPartida());	
		startActivity(i);
	}
	
	private void irPantallaDueloPreg(DatosListaJugadas datos)
	{
		Intent i = new Intent(PantallaPrincipal.this, PantallaDueloPreg.class);
		i.putExtra("ID_JUGADOR", mPartidas.getIdUsuario());	
		i.putExtra("ID_PARTIDA", datos.getIdPartida());	
		startActivity(i);
	}
			
	/**
	 * Multiplayer invitations cannot be answered from here and only show
	 * error_multijugador_version. Others ask desea_jugar_con with the opponent's name and, on
	 * confirmation, send the accept action for the game mode, reloading the lists on success.
	 */
	private void pedirConfirmacionPartida(final DatosListaJugadas datos)
	{
		FragmentManager fm = getSupportFragmentManager();
		if(datos.getPartidaMultiple().equalsIgnoreCase("SI"))
		{
			TrivialAlertDialog.newInstance(1, getString(R.string.error_multijugador_version)).show(fm, "error");			
		}
		else
		{
			TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(1, String.format(getString(R.string.desea_jugar_con), datos.getJugador2()), "");
			confirDialog.setOnConfirmarListener(new OnConfirmarListener()
			{
				@Override
				public void onConfirmado() 
				{
					confirmarPartida(true);
				}

				// Declining closes the dialog without contacting the server; only onConfirmado
				// calls confirmarPartida, and it passes true.
				@Override
				public void onRechazado() 
				{
					
				}
				
				private void confirmarPartida(final boolean confirmar)
				{
					try
					{
						Partidas partida = new Partidas(mPartidas);
						partida.setIdPartida(datos.getIdPartida());
						
						HacerPeticion hPeticion = new HacerPeticion();
						hPeticion.setListener(new OnRespuestaServidorListener()
						{
							@Override
							public void onRepuestaServidor(RespuestaServidor result)
							{
								try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
								if(result!=null && result.isCorrecto()) 			
									obtenerPartidas();
							}
						});
						// The progress dialog is shown before the request so the reply callback
						// has something to dismiss.
						mTrivialProgressDialog.show(fm, "cargando");
						if(confirmar==true)
						{
							if(datos.getModoJuego()!=null && datos.getModoJuego().equals("2"))
								hPeticion.hacerPeticionServidor("aceptar_partida_3r", partida, PantallaPrincipal.this);
							else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("3"))
								hPeticion.hacerPeticionServidor("aceptar_partida_duelo_preg", partida, PantallaPrincipal.this);
							else
								hPeticion.hacerPeticionServidor("aceptar_partida", partida, PantallaPrincipal.this);
						}
						else
						{
							if(datos.getModoJuego()!=null && datos.getModoJuego().equals("2"))
								hPeticion.hacerPeticionServidor("rechazar_partida_3r", partida, PantallaPrincipal.this);
							else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("3"))
								hPeticion.hacerPeticionServidor("rechazar_partida_duelo_preg", partida, PantallaPrincipal.this);
							else
								hPeticion.hacerPeticionServidor("rechazar_partida", partida, PantallaPrincipal.this);
						}
					}
					catch (Exception e)
					{
						try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
						
						FragmentManager fm = getSupportFragmentManager();
						TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
					}
				}
			});
			confirDialog.show(fm, "confirmar");		
		}		
	}
	
	/**
	 * Asks with confirm dialog type 2 and, on confirmation, sends the mode-specific
	 * "terminar_partida" action for the game id; the lists are reloaded only when the server
	 * reports success, so a failed reply leaves them as they were.
	 */
	private void pedirConfirmacionTerminarPartida(final DatosListaJugadas datos)
	{
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(2, getString(R.string.desea_terminar_la_partida), "");
		confirDialog.setOnConfirmarListener(new OnConfirmarListener()
		{
			@Override
			public void onConfirmado() 
			{
				confirmarTerminarPartida();
			}

			@Override
			public void onRechazado() 
			{
				
			}
			
			private void confirmarTerminarPartida()
			{
				try
				{
					// The copy keeps the user identity from mPartidas, with only the game id set
					// for this request.
					Partidas partida = new Partidas(mPartidas);
					partida.setIdPartida(datos.getIdPartida());
					
					HacerPeticion hPeticion = new HacerPeticion();
					hPeticion.setListener(new OnRespuestaServidorListener()
					{
						@Override
						public void onRepuestaServidor(RespuestaServidor result)
						{	
							try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
							if(result!=null && result.isCorrecto()) 			
								obtenerPartidas();
						}
					});
					mTrivialProgressDialog.show(fm, "cargando");
					
					if(datos.getModoJuego()!=null && datos.getModoJuego().equals("2"))
						hPeticion.hacerPeticionServidor("terminar_partida_3r", partida, PantallaPrincipal.this);
					else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("3"))
						hPeticion.hacerPeticionServidor("terminar_partida_duelo_preg", partida, PantallaPrincipal.this);
					else
						hPeticion.hacerPeticionServidor("terminar_partida", partida, PantallaPrincipal.this);
				}
				catch (Exception e)
				{
					try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
					
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
				}
			}
		});
		confirDialog.show(fm, "confirmar");
	}
	
	/**
	 * Follows the same flow as ending a game, with confirm dialog type 4 and the
	 * "eliminar_partida" actions; it is reached only from the finished list.
	 */
	private void pedirConfirmacionEliminarPartida(final DatosListaJugadas datos)
	{
		FragmentManager fm = getSupportFragmentManager();
		TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(4, getString(R.string.desea_eliminar_partida), "");
		confirDialog.setOnConfirmarListener(new OnConfirmarListener()
		{
			@Override
			public void onConfirmado() 
			{
				confirmarEliminarPartida();
			}

			@Override
			public void onRechazado() 
			{
				
			}
			
			private void confirmarEliminarPartida()
			{
				try
				{
					Partidas partida = new Partidas(mPartidas);
					partida.setIdPartida(datos.getIdPartida());
					
					HacerPeticion hPeticion = new HacerPeticion();
					hPeticion.setListener(new OnRespuestaServidorListener()
					{
						@Override
						public void onRepuestaServidor(RespuestaServidor result)
						{
							try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
							if(result!=null && result.isCorrecto()) 			
								obtenerPartidas();
						}
					});
					
					// Local files for this game id are purged before the request is sent, so they
					// are removed whatever the server answers.
					Utilidades.purgarFicheros(String.valueOf(datos.getIdPartida()), PantallaPrincipal.this);
					
					mTrivialProgressDialog.show(fm, "cargando");
					if(datos.getModoJuego()!=null && datos.getModoJuego().equals("2"))
						hPeticion.hacerPeticionServidor("eliminar_partida_3r", partida, PantallaPrincipal.this);
					else if(datos.getModoJuego()!=null && datos.getModoJuego().equals("3"))
						hPeticion.hacerPeticionServidor("eliminar_partida_duelo_preg", partida, PantallaPrincipal.this);
					else
						hPeticion.hacerPeticionServidor("eliminar_partida", partida, PantallaPrincipal.this);
				}
				catch (Exception e)
				{
					try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
					
					FragmentManager fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
				}
			}
		});
		confirDialog.show(fm, "confirmar");
	}

	/**
	 * Wires the delete-all button of the finished section; after confirmation it sends
	 * "eliminar_partidas_terminadas" with a Usuario that carries only the user id. No progress
	 * dialog is shown for this request, and on success an alert reports the deletion, with the
	 * lists reloaded only when that alert is acknowledged.
	 */
	private void eliminarTodasPartidasTerminadas()
	{
		ImageView botonBorrarPartidas = (ImageView) findViewById(R.id.borrar_todas_partidas);
		botonBorrarPartidas.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				FragmentManager fm = getSupportFragmentManager();
				TrivialConfirmDialog confirDialog = TrivialConfirmDialog.newInstance(3, getString(R.string.desea_eliminar_todas_partidas_terminadas), "");
				confirDialog.setOnConfirmarListener(new OnConfirmarListener()
				{
					@Override
					public void onConfirmado() 
					{
						confirmarEliminarTodasPartidasTerminadas();
					}

					@Override
					public void onRechazado() 
					{
						
					}
					
					private void confirmarEliminarTodasPartidasTerminadas()
					{
						try
						{
							HacerPeticion hPeticion = new HacerPeticion();
							hPeticion.setListener(new OnRespuestaServidorListener()
							{
								@Override
								public void onRepuestaServidor(RespuestaServidor result)
								{
									// A null or failed reply shows nothing and leaves the lists as
									// they are.
									if(result!=null && result.isCorrecto()) 			
									{
										FragmentManager fm = getSupportFragmentManager();
			    		    	    	TrivialAlertDialog alert = TrivialAlertDialog.newInstance(18, getString(R.string.partidas_eliminadas));
			    		    	    	alert.setOnAlertListener(new OnAlertListener()
			    		    	    	{
			    		    				@Override
			    		    				public void onAlert() 
			    		    				{
			    		    					obtenerPartidas();
			    		    				}
			    		    			});
			    		    	    	alert.show(fm, "error");
									}
								}
							});
							Usuario usuario = new Usuario();
							usuario.setIdUsuario(mPartidas.getIdUsuario());
							hPeticion.hacerPeticionServidor("eliminar_partidas_terminadas", usuario, PantallaPrincipal.this);
						}
						catch (Exception e)
						{
							FragmentManager fm = getSupportFragmentManager();
							TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
						}
					}
				});
				confirDialog.show(fm, "confirmar");
			}
		});
	}
	
	/**
	 * The pull gesture on scroll_principal runs RefrescarPantallaHaciaAbajoClase, which reloads
	 * the games.
	 */
	private void refrescarPantallaHaciaAbajo()
	{
		pullToRefreshView = (PullToRefreshScrollView) findViewById(R.id.scroll_principal);
		pullToRefreshView.setOnRefreshListener(new OnRefreshListener<ScrollView>() 
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) 
			{
				new RefrescarPantallaHaciaAbajoClase().execute();
			}
		});
	}
	
	/**
	 * Does no background work; it only hops to onPostExecute on the UI thread, which starts the
	 * reload and closes the pull indicator. The indicator closes as soon as the request is sent,
	 * not when the reply arrives; the progress dialog covers the wait.
	 */
	private class RefrescarPantallaHaciaAbajoClase extends AsyncTask<Void, Void, String[]>
	{
		@Override   
		protected void onPostExecute(String[] result) 
		{			
			obtenerPartidas();	
			
			pullToRefreshView.onRefreshComplete();
			super.onPostExecute(result); 
		}

		@Override
		protected String[] doInBackground(Void... params)
		{
			return null;
		}
	}
	
	/**
	 * Runs on every return to this screen: it locks portrait, counts toward the own-games
	 * promotion, resumes the banner, creates a fresh progress dialog, reloads the user if
	 * Constantes.PARAM_RECARGAR_USU was set elsewhere, and fetches the games again.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mostrarPubliJuegosPropios();
		if(adView!=null)
			adView.resume();
		
		// The old dialog is dismissed before the field is replaced, because callbacks can only
		// dismiss the instance the field holds.
		try {mTrivialProgressDialog.dismissAllowingStateLoss();} catch (Exception ex){}
		mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString (R.string.buscando___));		

		// The static flag is cleared before reloading, so one request set elsewhere leads to one
		// reload.
		if(Constantes.PARAM_RECARGAR_USU == true)
		{
			Constantes.PARAM_RECARGAR_USU = false;
			obtenerUsuarioDeBDPropia();
		}
		
		// Runs on every resume, so coming back from a game, chat or menu screen always shows a
		// fresh list.
		obtenerPartidas();
	}
	
	/**
	 * Back finishes this activity and then kills the whole process, so every other activity and
	 * pending request of the app ends with it.
	 */
	@Override
	public void onBackPressed() 
    { 
		finish();
		android.os.Process.killProcess(android.os.Process.myPid()); 
    } 
	
	/**
	 * The banner is destroyed before super.onDestroy; unbinding the drawables of the root view
	 * afterwards is best-effort, and failures are ignored.
	 */
	@Override
	protected void onDestroy()
	{
		if(adView!=null)
			adView.destroy();
		super.onDestroy();
		
		try
		{
			Utilidades.unbindDrawables(PantallaPrincipal.this.findViewById(R.id.pantalla_principal));
			System.gc();
		}
		catch(Exception e){}
	}
	
	/**
	 * Pausing the banner here matches the resume call in onResume.
	 */
	@Override
	protected void onPause()
	{
		if(adView!=null)
			adView.pause();
		
		super.onPause();
	}
	
	/**
	 * Drives two promotion dialogs from counters in the "triviados" preferences.
	 * MOSTRAR_PUBLI_COLOCATRIS counts resumes up to 7, and from the next resume on
	 * TrivialPubliDialog type 1 is shown; answering "no" or "see" stores -1 for good, while
	 * "later" resets it to 0. From a fresh install the first dialog appears on the 8th resume.
	 * Once that key holds -1, MOSTRAR_PUBLI_MICO works the same way with a limit of 50 and dialog
	 * type 2.
	 */
	public void mostrarPubliJuegosPropios()
	{
		try
		{
			final TrivialPubliDialog publiPropia;
			final SharedPreferences prefs = getSharedPreferences("triviados", Context.MODE_PRIVATE);
			int contadorPubli = prefs.getInt("MOSTRAR_PUBLI_COLOCATRIS", 0);
			
			// -1 marks the first promotion as finished and moves the logic on to the second
			// counter.
			if(contadorPubli!=-1)
			{
				if(contadorPubli<7)
				{
					Editor editor = prefs.edit();
					contadorPubli++;
					editor.putInt("MOSTRAR_PUBLI_COLOCATRIS", contadorPubli);
					editor.commit();
				}
				else
				{
					publiPropia = TrivialPubliDialog.newInstance(1);
					publiPropia.setOnPubliListener(new OnPubliListener()
					{
						@Override
						public void onVerNO() 
						{
							try {publiPropia.dismissAllowingStateLoss();} catch (Exception ex){}
							Editor editor = prefs.edit();
							editor.putInt("MOSTRAR_PUBLI_COLOCATRIS", -1);
							editor.commit();
						}
						
						@Override
						public void onVerLuego() 
						{
							try {publiPropia.dismissAllowingStateLoss();} catch (Exception ex){}
							Editor editor = prefs.edit();
							editor.putInt("MOSTRAR_PUBLI_COLOCATRIS", 0);
							editor.commit();
						}
						
						@Override
						public void onVer() 
						{
							// -1 is stored before leaving for the store page, so the dialog is not
							// offered again.
							try {publiPropia.dismissAllowingStateLoss();} catch (Exception ex){}
							Editor editor = prefs.edit();
							editor.putInt("MOSTRAR_PUBLI_COLOCATRIS", -1);
							editor.commit();
							
							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aul.irm.tetris"));
						    startActivity(i);
						}
					});
					publiPropia.show(getSupportFragmentManager(), "publi");
				}
			}
			else
			{
				// La de MICO
				contadorPubli = prefs.getInt("MOSTRAR_PUBLI_MICO", 0);
				// -1 on this key ends both promotions, and nothing more is counted or shown.
				if(contadorPubli!=-1)
				{
					if(contadorPubli<50)
					{
						Editor editor = prefs.edit();
						contadorPubli++;
						editor.putInt("MOSTRAR_PUBLI_MICO", contadorPubli);
						editor.commit();
					}
					else
					{
						publiPropia = TrivialPubliDialog.newInstance(2);
						publiPropia.setOnPubliListener(new OnPubliListener()
						{
							@Override
							public void onVerNO() 
							{
								try {publiPropia.dismissAllowingStateLoss();} catch (Exception ex){}
								Editor editor = prefs.edit();
								editor.putInt("MOSTRAR_PUBLI_MICO", -1);
								editor.commit();
							}
							
							@Override
							public void onVerLuego() 
							{
								try {publiPropia.dismissAllowingStateLoss();} catch (Exception ex){}
								Editor editor = prefs.edit();
								editor.putInt("MOSTRAR_PUBLI_MICO", 0);
								editor.commit();
							}
							
							@Override
							public void onVer() 
							{
								try {publiPropia.dismissAllowingStateLoss();} catch (Exception ex){}
								Editor editor = prefs.edit();
								editor.putInt("MOSTRAR_PUBLI_MICO", -1);
								editor.commit();
								
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aul.irm.micoacademy"));
							    startActivity(i);
							}
						});
						publiPropia.show(getSupportFragmentManager(), "publi");
					}
				}
			}
		}
		catch(Exception e){}
	}
}
