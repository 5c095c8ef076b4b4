package aul.irm.triviados;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.chat.ChatGeneral;
import aul.irm.triviados.fb.OnFacebookRequest;
import aul.irm.triviados.fb.PantallaGenericaFacebook;
import aul.irm.triviados.utils.Utilidades;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Board screen that hands its lifecycle events to ChatGeneral and provides the share and Facebook
 * post actions.
 */
public class PantallaTablero extends PantallaGenericaFacebook
{
	private Usuario mUsuarioTabl;
	private ChatGeneral chat;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_tablero);

		obtenerUsuarioDeBDPropia();
		mUsuarioTabl = mUsuario;
		chat = new ChatGeneral(getSupportFragmentManager(), this, mUsuarioTabl, getSharedPreferences("triviados", Context.MODE_PRIVATE), getApplicationContext());
		chat.onCreate();
	}
    @Override
    protected void onNewIntent(Intent intent){
    	setIntent(intent);
    	chat.onNewIntent(intent);
    }
    
	@Override
    protected void onPause()
	{
		// Exceptions from super.onPause or the chat are swallowed, so one failing does not crash
		// the pause.
		try
        {
			super.onPause();
			chat.onPause();
        }
        catch (Exception e)
        {
        	
        }
    }
	@Override
    protected void onResume()
    {
        super.onResume();
        
        // Permitimos que la aplicacion nada mas que se pueda ver vertical
    	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	chat.onResume();
    }
	@Override
    public void onStop()
	{
		super.onStop();
		chat.onStop();
    }
	@Override
	public void onBackPressed()
	{		
		// Llamamos al evento para ir atras
		super.onBackPressed();

		Bundle extras=getIntent().getExtras();
		Intent i;
		// If the board was opened from finished games, back returns there with the player id;
		// otherwise it goes to the main screen.
		if(extras!=null && extras.getBoolean("PANT_TERMINADAS"))
		{
			i = new Intent(PantallaTablero.this, PantallaPartidasTerminadas.class);
			// Obtenemos el identificador de usuario
			i.putExtra("ID_JUGADOR", extras.getString("ID_JUGADOR"));
		}
		else
		{
			// Obtenemos la referencia a la pantalla principal
	        i = new Intent(PantallaTablero.this, PantallaPrincipal.class);
		}

        startActivity(i);

        // finish is called after the next screen is started so this board does not stay on the
        // back stack.
        finish();
	}
	
	// Al destruir la pantalla se liberan recursos
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            Utilidades.unbindDrawables(findViewById(R.id.pantalla_principal));
            System.gc();
        }
        catch (Exception e)
        {
        }

    }
	
    /*-----------------------------METODOS DE FACEBOOK-----------------------------------------------*/
	// Metodo que comparte el mensaje mediante las aplicaciones del sistema
	public void postearFB(String caption,String mensaje,String urlImagen)
	{
		// Only the message is shared; caption and image url are ignored by the system share
		// intent.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}
	// Metodo que publica en el muro de Facebook
	public void publicarFacebook(String caption,String description,String picture)
	{
		Session session=Session.getActiveSession();

		// The callback posts once login or publish permission succeeds; a failed login does
		// nothing.
		setOnFacebookRequest(new OnFacebookRequest(){
			public void onSuccessLogin()
			{
				// Realizamos el post en el muro
				publishFeedDialog(caption,description,picture);
			}
			public void onFailLogin(){}
			public void onPublishPermisions()
			{
				// Realizamos el post en el muro
				publishFeedDialog(caption,description,picture);
			}
			@Override
			public void onListaAmigos(List<GraphUser> lista)
			{
			}
		});

		// Obtenemos el usuario de la base de datos.
		obtenerUsuarioDeBDPropia();

		// session is used without a null check, so it depends on there being an active Facebook
		// session.
		if(session.isOpened())
		{
			// Si el usuario no tiene Facebook asociado hacemos login
			if(mUsuario.getIdFB()==null)
			{
				// Hacemos login
				hacerLogin=true;
				loginFB();
			}
			else
			{
				publishFeedDialog(caption,description,picture);
			}
		}
		else
		{
			try
			{
				// Hacemos el login
				loginFB();
				hacerLogin=true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
