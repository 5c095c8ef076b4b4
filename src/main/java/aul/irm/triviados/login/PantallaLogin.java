/*
 * Handles sign-in with a name and password. A tap on the enter button validates the fields,
 * disarms itself, shows the progress dialog and sends the server a user holding the cleaned name
 * and the hex-encoded encrypted password under "login". An accepted reply's user is stored in the
 * local user table and the main screen opens with its name and id. A rejected reply re-arms the
 * button and hides the dialog. Both back and the return button go to the start screen.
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

public class PantallaLogin extends FragmentActivity {
	private EditText mTxtNombre, mTxtPass;
	/**
	 * Created once in onCreate and reused for every attempt, so the same fragment is shown and
	 * dismissed each time.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pantalla_login);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// A caller can pass PARAM_SESSION_CADUCADA as true to open this screen with a
        	// session-expired alert; a missing key reads as false.
        	boolean isSessionCaducada = extras.getBoolean("PARAM_SESSION_CADUCADA");
        	if (isSessionCaducada){
        		TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.error_session_caducada));
    			alert.show(getSupportFragmentManager(), "error");
        	}
        }
        
        mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
        
		mTxtNombre = (EditText) findViewById(R.id.editUsuario);		
		mTxtPass = (EditText) findViewById(R.id.editPass);
		
		ImageView loginUsuario = (ImageView)findViewById(R.id.btn_login_entrar);
		
		hacerBotonOnclick(loginUsuario);        
        
        ImageView btnVolver = (ImageView)findViewById(R.id.volver);
        btnVolver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
        	
		});
    }
	
	private void hacerBotonOnclick(ImageView loginUsuario){
		loginUsuario.setOnClickListener(new View.OnClickListener() {		
        	// Held by the listener so the catch block can reuse it; it is fetched again on each
        	// click.
        	FragmentManager fm;
			@Override
			public void onClick(View view) {
				try {	
					fm = getSupportFragmentManager();
					// Only the first failing check is reported. The name must be non-blank after
					// trimming, but the password's length is measured untrimmed, so "ab " passes
					// with length 3 while "ab" is what gets encrypted.
					if (mTxtNombre.getText().toString().trim().length()==0){
						TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.error_usuario));
        				alert.show(fm, "error");
					}else if(mTxtPass.getText().toString().length()<3){
						TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, getString(R.string.cambiar_pass_demasiado_corta));
        				alert.show(fm, "error");
					}else{
						// The click listener is removed so a second tap cannot send a duplicate
						// request; it is restored when the server rejects the login or sending fails.
						view.setOnClickListener(null);
						mTrivialProgressDialog.show(fm, getString(R.string.buscando));
						Usuario usuario=new Usuario();
						// Accents are replaced first, then the result is escaped for embedding in
						// JSON.
						usuario.setNombre(Utilidades.escaparDatoJSON(Utilidades.reemplazarAcentos(mTxtNombre.getText().toString().trim())));
						CypherClave mcrypt = new CypherClave();
						// Name and password are trimmed and their accents replaced, as at sign-up; the
						// password is sent as a hex string of the encrypted bytes.
						String encrypted =CypherClave.bytesToHex( mcrypt.encrypt(Utilidades.reemplazarAcentos(mTxtPass.getText().toString().trim())));
						usuario.setPass(encrypted);
						login(usuario);
					}
				} catch (Exception e) {
					if (mTrivialProgressDialog != null){
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}					
					fm = getSupportFragmentManager();
					TrivialAlertDialog alert = TrivialAlertDialog.newInstance(1, e.getMessage());
					alert.show(fm, "error");
					// Re-arms the button, which the else branch may already have disarmed before
					// the exception was thrown.
					hacerBotonOnclick((ImageView) view);
				}
			}
		});
	}

	/**
	 * Sends the prepared user; the listener is set before hacerPeticionServidor so the reply is
	 * handled. A null result does nothing, leaving the button disarmed and the dialog showing.
	 */
	private void login(Usuario usuario) throws Exception{
		HacerPeticion hPeticion = new HacerPeticion();
		hPeticion.setListener(new OnRespuestaServidorListener(){
			@Override
			public void onRepuestaServidor(RespuestaServidor result) {
				if (result != null) {
					if (result.isCorrecto()) {
						Usuario usuario = (Usuario) result.getBean();
						UsuariosDBAdapter<Usuario> mDbHelper = new UsuariosDBAdapter<Usuario>(PantallaLogin.this);
						mDbHelper.open();
						// The user saved and passed on is the bean from the reply, not the one
						// built from the typed fields.
						mDbHelper.insertar(usuario);
						mDbHelper.close();
						Intent i = new Intent(PantallaLogin.this, PantallaPrincipal.class);
						Bundle bundle = new Bundle();
						bundle.putString("NOMBRE_JUGADOR", usuario.getNombre());
	                    bundle.putString("ID_JUGADOR", usuario.getIdUsuario());
	                    i.putExtras(bundle);
	                    Constantes.PARAM_RECARGAR_USU = true;
	                    startActivity(i);
	                    //Para no poder volver atras y se cierre la aplicacion
	                    finish();
					} else {
						EditText clave = (EditText) findViewById(R.id.editPass);
						// On rejection the password field switches to plain text input, so the
						// user can see what was typed before retrying.
						clave.setInputType(InputType.TYPE_CLASS_TEXT);
						ImageView loginUsuario = (ImageView)findViewById(R.id.btn_login_entrar);						
						hacerBotonOnclick(loginUsuario);
						// Dismissed only if visible, because the same dialog instance is reused
						// across attempts.
						if (mTrivialProgressDialog.isVisible()){
							mTrivialProgressDialog.dismissAllowingStateLoss();
						}
					}
				}
			}
		});
		hPeticion.hacerPeticionServidor("login", usuario, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the on-screen keyboard hidden each time the screen resumes.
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
