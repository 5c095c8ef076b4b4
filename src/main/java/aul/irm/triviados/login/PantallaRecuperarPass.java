package aul.irm.triviados.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import aul.irm.triviados.R;
import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Constantes;
import aul.irm.triviados.utils.Utilidades;

import java.util.Locale;

/**
 * Pantalla de recuperar Contraseña del Trivial Online
 */
public class PantallaRecuperarPass extends FragmentActivity {
	
	
	private TrivialProgressDialog mTrivialProgressDialog;
	
	private EditText mTxtNombre;
	
	private EditText mTxtMail;
	
	
	
	/**
	 * Builds the progress dialog once. Every request on this screen reuses the same instance.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_recuperar_pass);
		
		mTrivialProgressDialog = TrivialProgressDialog.
				newInstance(getString(R.string.buscando___));
		
		mTxtNombre = (EditText) findViewById(R.id.editUsuarioRecuperar);
		
		mTxtMail = (EditText) findViewById(R.id.editMailRecuperar);
		
		ImageView bRecuperarPass = (ImageView) findViewById(R.id.btn_recuperar_pass);
		hacerBotonRecuperarPass(bRecuperarPass);
		
		ImageView btnVolver = (ImageView) findViewById(R.id.volver);
		btnVolver.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	/**
	 * Asigna la acción al botón de recuperar pass, para poder reactivarlo tras pulsarlo
	 * @param bRecuperarPass botón de recuperar pass
	 */
	private void hacerBotonRecuperarPass(ImageView bRecuperarPass){
		bRecuperarPass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm;
				
				try {
					fm = getSupportFragmentManager();
					// The name is checked first, after trimming, so a name of only spaces is
					// rejected. The mail is only validated once the name is non-empty.
					if (mTxtNombre.getText().toString().trim().length()==0) {
						TrivialAlertDialog.newInstance(1,
								getString(R.string.error_usuario)).show(fm, "error");
					} else if (!mTxtMail.getText().toString().matches(Constantes.PATRON_MAIL)) {
						TrivialAlertDialog.newInstance(1,
								getString(R.string.error_mail)).show(fm, "error");
					} else {
						// Detaches the listener so repeated taps do not send several requests
						// while this one is being launched.
						v.setOnClickListener(null);
						
						// Mostramos el progress dialog de buscando...
 						mTrivialProgressDialog.show(fm, getString(R.string.buscando));
						
						//Realizamos la peticion al servidor:
						
						//Con los datos del usuario
						Usuario usuario = new Usuario();
						// Only the name is escaped for JSON. The mail goes as typed, limited by
						// the pattern above.
						usuario.setNombre(Utilidades.
								escaparDatoJSON(mTxtNombre.getText().toString()));
						usuario.setMail(mTxtMail.getText().toString());
						usuario.setIdioma(Locale.getDefault().getLanguage());
						// El mTrivialProgressDialog se cerrara al recibir la respuesta.
						recuperarContrasena(usuario, PantallaRecuperarPass.this, mTrivialProgressDialog);
						
						// Reattaches the listener as soon as recuperarContrasena returns, so the
						// button works again without waiting for the server's answer.
						ImageView bRecuperarPass = (ImageView) findViewById(R.id.btn_recuperar_pass);
						hacerBotonRecuperarPass(bRecuperarPass);
					}
				} catch (Exception e) {
					// Control para cualquier tipo de error.
					
					// Cerramos el progressDialog si estuviera abierto:
					if (mTrivialProgressDialog != null) {
						// dismissAllowingStateLoss avoids the exception a plain dismiss raises if
						// the activity state was already saved.
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}
					
					fm = getSupportFragmentManager();
					TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
				}
				
			}
		});

	}
	
	/**
	 * Envia una petición al servidor para recuperar la contraseña del usuario
	 */
	public static void recuperarContrasena(final Usuario usuario, final FragmentActivity activity, 
				final TrivialProgressDialog mTrivialProgressDialog) {
		// Static and given the activity and dialog explicitly, so it depends on no instance field
		// of this screen.
		try {
			HacerPeticion hPeticion = new HacerPeticion(); 
		    hPeticion.setListener(new OnRespuestaServidorListener() {
				
				@Override
				public void onRepuestaServidor(RespuestaServidor result) {
					// With a null result the progress dialog is left open and nothing is shown.
					if (result != null) {
						// Cerramos el progressDialog
						if (mTrivialProgressDialog.isVisible()) {
							mTrivialProgressDialog.dismissAllowingStateLoss();
						}
						// An unsuccessful answer gets no alert from this listener. Only the dialog
						// is closed.
						if (result.isCorrecto()) {
							// Si es correcto la respuesta del servidor
							FragmentManager fm = activity.getSupportFragmentManager();
							TrivialAlertDialog.newInstance(2,
									activity.getString(R.string.texto_recuperar_pass)).show(fm, "error");	
						}
					}
				}
			});
		    
		    /*
		     * Realizar la llamada al servidor, con la peticion ('recuperar_contrasena_con_correo')
		     * y los datos que se van a pasar en el objeto.
		     */
			hPeticion.hacerPeticionServidor("recuperar_contrasena_con_correo", usuario, activity);
			
		} catch (Exception e) {
			// Control para cualquier tipo de error.
			FragmentManager fm = activity.getSupportFragmentManager();
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(fm, "error");
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Para ocultar el teclado al entrar en la actividad
		getWindow().setSoftInputMode(WindowManager.LayoutParams.
				SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
    public void onBackPressed() {
		
		// Finishes before starting PantallaInicial, so this screen is not left in the back stack.
		finish();
		startActivity(new Intent(this, PantallaInicial.class));
		
	}

}
