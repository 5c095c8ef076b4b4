/*
 * Creates a new account. A tap on the sign-up button runs the field checks in order and shows an
 * alert for the first one that fails. Once all pass, it disarms the button and builds a user with
 * the cleaned name, the trimmed mail and the hex-encoded encrypted password. It sends that user to
 * the server under "crear_usuario_sin_correo". An accepted reply's user is saved locally under the
 * name as typed and the main screen opens; a rejected reply re-arms the button. An exception while
 * preparing or sending shows the error and restarts this screen.
 */
package aul.irm.triviados.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import aul.irm.triviados.PantallaPrincipal;
import aul.irm.triviados.R;
import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Constantes;
import aul.irm.triviados.utils.CypherClave;
import aul.irm.triviados.utils.Utilidades;

public class PantallaNuevoUsuario extends FragmentActivity {
	private EditText mTxtNombre, mTxtMail, mTxtClave1, mTxtClave2;
	private TrivialProgressDialog mTrivialProgressDialog;
	/**
	 * Rebuilt on every attempt that passes validation and holds what is sent; the reply brings its
	 * own Usuario.
	 */
	Usuario usuario;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_nuevo_usuario);
        
        mTxtNombre=(EditText)findViewById(R.id.editUsuarioNuevo);
        mTxtMail=(EditText)findViewById(R.id.editMail);
        mTxtClave1=(EditText)findViewById(R.id.editPass);
        mTxtClave2=(EditText)findViewById(R.id.editPass2);
        
        ImageView altaUsuario=(ImageView)findViewById(R.id.alta_usuario);
    	hacerOnclickCrearCuenta(altaUsuario);
        
        ImageView btnVolver = (ImageView)findViewById(R.id.volver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
        	
		});
    }
	
	private void hacerOnclickCrearCuenta(ImageView altaUsuario){
		altaUsuario.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				FragmentManager fm=getSupportFragmentManager();
				if(mTxtNombre.getText().toString().trim().length()==0){
					TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.error_usuario));
					alert.show(fm, "error");
				}else if(mTxtNombre.getText().toString().length()<3||
						mTxtNombre.getText().toString().length()>13){
					TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.error_usuario_corto_largo));
					alert.show(fm, "error");
				}else if(mTxtClave1.getText().toString().length()<3){
					TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.cambiar_pass_demasiado_corta));
					alert.show(fm, "error");
				}else if(!mTxtClave1.getText().toString().equals(mTxtClave2.getText().toString())){
					EditText clave = (EditText) findViewById(R.id.editPass);
					clave.setInputType(InputType.TYPE_CLASS_TEXT);
					clave = (EditText) findViewById(R.id.editPass2);
					clave.setInputType(InputType.TYPE_CLASS_TEXT);
					TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.pass_distintas));
					alert.show(fm, "error");
				}else if(mTxtMail.getText().toString().trim().length()!=0&&
						!mTxtMail.getText().toString().matches(Constantes.PATRON_MAIL)){
					TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.error_mail));
					alert.show(fm, "error");
				}else if(Utilidades.contieneSimbolosRaros(mTxtClave2.getText().toString())){
					TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.cambiar_pass_caracteres_extranos));
					alert.show(fm, "error");
				}else{
					// Disarmed so that repeated taps cannot send duplicate sign-ups; only a
					// rejected reply or a screen restart gives the button a listener again.
					view.setOnClickListener(null);
					try {
						usuario=new Usuario();
						usuario.setNombre(Utilidades.escaparDatoJSON(Utilidades.reemplazarAcentos(mTxtNombre.getText().toString().trim())));
						// The mail is only trimmed, not accent-replaced or escaped like the name.
						usuario.setMail(mTxtMail.getText().toString().trim());
						CypherClave mcrypt=new CypherClave();
						// Same encoding as the login screen: trimmed, accents replaced, encrypted,
						// then turned into hex, so a later login yields the same string for the
						// same password.
						String encrypted= CypherClave.bytesToHex(mcrypt.encrypt(Utilidades.reemplazarAcentos(mTxtClave1.getText().toString().trim())));
						usuario.setPass(encrypted);
						
						HacerPeticion hPeticion = new HacerPeticion();
						hPeticion.setListener(new OnRespuestaServidorListener(){
							@Override
							public void onRepuestaServidor(RespuestaServidor result) {
								if (result != null) {
									if (result.isCorrecto()) {
										
										UsuariosDBAdapter<Usuario> mDbHelper = new UsuariosDBAdapter<Usuario>(PantallaNuevoUsuario.this);
										mDbHelper.open();
										Usuario usuario = (Usuario) result.getBean();
										// The stored name is replaced by the field's raw text, so
										// the local row and the NOMBRE_JUGADOR extra keep what the
										// user typed rather than the escaped value that was sent.
										usuario.setNombre(mTxtNombre.getText().toString());
										mDbHelper.insertar(usuario);
										mDbHelper.close();

										Intent i = new Intent(PantallaNuevoUsuario.this, PantallaPrincipal.class);
										Bundle bundle = new Bundle();
										bundle.putString("NOMBRE_JUGADOR", usuario.getNombre());
					                    bundle.putString("ID_JUGADOR", usuario.getIdUsuario());
					                    i.putExtras(bundle);
					                    Constantes.PARAM_RECARGAR_USU = true;
					                    startActivity(i);
					                    finish();
									} else {
										ImageView altaUsuario=(ImageView)findViewById(R.id.alta_usuario);
									  	hacerOnclickCrearCuenta(altaUsuario);
									}
									// Closes the dialog after both acceptance and rejection; a
									// null result skips it.
									mTrivialProgressDialog.dismissAllowingStateLoss();
								}
							}
						});
						// A new dialog is made on each attempt, replacing any earlier one held in
						// the field.
						mTrivialProgressDialog=TrivialProgressDialog.newInstance(getString(R.string.buscando___));
						mTrivialProgressDialog.show(getSupportFragmentManager(), "d");
						hPeticion.hacerPeticionServidor("crear_usuario_sin_correo", usuario, PantallaNuevoUsuario.this);
	        		} catch (Exception e) {
	        			// If the exception happens before newInstance, the dialog is still null.
	        			if (mTrivialProgressDialog != null){
	        				mTrivialProgressDialog.dismissAllowingStateLoss();
	        			}
	        			TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, e.getMessage());
						alert.show(fm, "error");
						// The screen is recreated after the alert, which clears the fields and
						// gives the sign-up button a fresh listener.
						finish();
		             	startActivity(new Intent(PantallaNuevoUsuario.this, PantallaNuevoUsuario.class));
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onBackPressed() {
		// Back finishes this screen and starts the start screen explicitly, because that screen
		// finished itself when it opened this one.
		this.finish();
		Intent i = new Intent(this, PantallaInicial.class);
    	startActivity(i);
	}
	
}
