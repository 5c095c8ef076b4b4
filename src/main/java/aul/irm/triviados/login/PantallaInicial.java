/*
 * Runs the start screen. Three buttons replace this screen with the login, sign-up or
 * password-recovery screen. One opens a help page in an external viewer. The guest button sends an
 * empty user to the server under "crear_invitado", saves the returned user locally as a guest and
 * opens the main screen with the player's name and id. The Facebook button starts the inherited
 * Facebook login and, on success, opens the main screen the same way. Each route into the main
 * screen sets Constantes.PARAM_RECARGAR_USU to true first.
 */
package aul.irm.triviados.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.fb.OnFacebookRequest;
import aul.irm.triviados.fb.PantallaGenericaFacebook;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Constantes;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * En esta pantalla se muestran los botones de inicio. Al pulsarlos 
 * acederemos a otras pantallas donde podremos recuperar 
 * la clave, loguearnos, crear un usuario, ver la ayuda,
 * jugar como invitado o entrar con facebook.
 * 
 */
public class PantallaInicial extends PantallaGenericaFacebook {
	
	/**
	 * Progress dialog for the guest request; it stays null until crearInvitado creates it, which
	 * is why the error path checks it before dismissing.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // window features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_inicial);
        //Botones
        LinearLayout btnEntrar=(LinearLayout)findViewById(R.id.btn_acceder);
        
    	btnEntrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaInicial.this, PantallaLogin.class);
				startActivity(i);
				// Finishing removes the start screen from the back stack; the login and sign-up
				// screens start it again from their back handlers.
				finish();
			}
        	
		});
        LinearLayout btnCrearCuenta=(LinearLayout)findViewById(R.id.btn_crear);
        btnCrearCuenta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaInicial.this, PantallaNuevoUsuario.class);
				startActivity(i);
				finish();
			}
        	
		});
        LinearLayout btnRecuperarClave=(LinearLayout)findViewById(R.id.btn_recuperar_pass);
        btnRecuperarClave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(PantallaInicial.this, PantallaRecuperarPass.class);
				startActivity(i);
				finish();
			}
        	
		});
        LinearLayout btnAyuda=(LinearLayout)findViewById(R.id.btn_ayuda);
        btnAyuda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Help opens in whatever app handles the view intent, and this screen is not
				// finished, so coming back from it lands here again.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.juego-preguntas.example/ayuda/ayuda.html"));
				startActivity(i);
			}
        	
		});
        //JUGAR COMO INVITADO (NO SE NECESITA NOMBRE USUARIO NI PASSWORD)
        LinearLayout btnCrearInvitado=(LinearLayout)findViewById(R.id.btn_invitado);
        btnCrearInvitado.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				crearInvitado();
			}
		});
        //PULSAMOS PARA ABRIR SESION CON TU PERFIL DE FACEBOOK!        
        LinearLayout btnLoginFacebook = (LinearLayout) findViewById(R.id.btn_facebook);
        btnLoginFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginFB();
				// The callback registered here is what opens the main screen after a successful
				// Facebook login; its friends-list, failure and publish-permission methods do
				// nothing on this screen.
				setOnFacebookRequest(new OnFacebookRequest() {
					
					@Override
					public void onSuccessLogin() {
						Intent i = new Intent(PantallaInicial.this, PantallaPrincipal.class);
						Bundle bundle = new Bundle();
						// Name and id come from the inherited mUsuario rather than from a server
						// reply as in the guest path.
						bundle.putString("NOMBRE_JUGADOR", mUsuario.getNombre());
						bundle.putString("ID_JUGADOR", mUsuario.getIdUsuario());
						i.putExtras(bundle);
						Constantes.PARAM_RECARGAR_USU = true;
						startActivity(i);
						finish();
					}
					@Override
					public void onListaAmigos(List<GraphUser> listaAmigos) {
						
					}
					
					@Override
					public void onFailLogin() {
						
					}
					
					@Override
					public void onPublishPermisions() {
						
					}
				});
			}
		});
    }

    @Override
    public void onBackPressed() {
    	// Back ends the whole process instead of finishing the activity, so pressing back on the
    	// start screen quits the app at once.
    	Process.killProcess(Process.myPid());
    }
    
    /**
     * Guest sign-up: the listener is set first, then the progress dialog is shown, and only then
     * is the request sent; the Usuario sent is freshly constructed with no fields set.
     */
    private void crearInvitado(){
    	try {
			Usuario usuario=new Usuario();
			HacerPeticion hPeticion = new HacerPeticion();
			hPeticion.setListener(new OnRespuestaServidorListener(){

				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					if (result != null) {
						if (result.isCorrecto()) {
							UsuariosDBAdapter<Usuario> mDbHelper = new UsuariosDBAdapter<Usuario>(PantallaInicial.this);
							mDbHelper.open();
							Usuario usuario = (Usuario) result.getBean();
							// The returned bean is marked as a guest with "1" and its name is
							// copied into the mail field before the row is inserted.
							usuario.setInvitado("1");
							usuario.setMail(usuario.getNombre());
							mDbHelper.insertar(usuario);
							mDbHelper.close();
							
		                    Intent i = new Intent(PantallaInicial.this, PantallaPrincipal.class);
		                    Bundle bundle = new Bundle();
		    				bundle.putString("NOMBRE_JUGADOR", usuario.getNombre());
		    				bundle.putString("ID_JUGADOR", usuario.getIdUsuario());
		    				i.putExtras(bundle);
		    				Constantes.PARAM_RECARGAR_USU = true;
		                    startActivity(i);
		                    finish();	
						}
						// Runs for both accepted and rejected replies, so a rejection just closes
						// the dialog and leaves the user on this screen; a null result skips it
						// and the dialog stays up.
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}
				}
			});
			mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
			mTrivialProgressDialog.show(getSupportFragmentManager(), "d");
			hPeticion.hacerPeticionServidor("crear_invitado", usuario, this);
		} catch (Exception e) {
			// If the exception is thrown before newInstance, mTrivialProgressDialog is still null
			// here.
			if (mTrivialProgressDialog != null){
				mTrivialProgressDialog.dismissAllowingStateLoss();
			}
			TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, e.getMessage());
			alert.show(getSupportFragmentManager(), "error");
			finish();
			// After the error alert the screen finishes and starts a fresh copy of itself, so
			// every button is back in its initial state.
			startActivity(new Intent(this, PantallaInicial.class));
		}
    }
}
