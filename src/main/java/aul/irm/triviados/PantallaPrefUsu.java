/*
 * Shows and edits the player's account settings. It first reads the single stored user row from
 * the phone database. For guest accounts (invitado "1") it hides the normal section; for other
 * accounts it fills in the name and mail and wires the mail and password buttons. The name button
 * and the back button are wired in both cases. Each button checks its fields, shows a progress
 * dialog, hex-encodes passwords encrypted with CypherClave, packs a Usuario and sends it through
 * HacerPeticion under an operation name. The response listener then dismisses the dialog and, on
 * success, may write the change to the local database.
 */
package aul.irm.triviados;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import aul.irm.triviados.beans.Usuario;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.db.UsuariosDBAdapter;
import aul.irm.triviados.dialogos.OnAlertListener;
import aul.irm.triviados.dialogos.TrivialAlertDialog;
import aul.irm.triviados.dialogos.TrivialProgressDialog;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;
import aul.irm.triviados.utils.Constantes;
import aul.irm.triviados.utils.CypherClave;
import aul.irm.triviados.utils.Utilidades;

public class PantallaPrefUsu extends FragmentActivity {
	
	/**
	 * Read from the ID_JUGADOR extra of the starting intent, sent with every server request and
	 * handed back to the main menu in onBackPressed.
	 */
	private String idUsuario;
	/**
	 * Stays null if reading the cursor fails; the normal section is then left unfilled and the
	 * name field gets null text.
	 */
	private String nombreUsuario = null;
	private String mail;
	private UsuariosDBAdapter<Usuario> mDbHelper;
	/**
	 * Shared by the click handlers and the server callbacks; each click replaces it with a new
	 * instance before validating, so a callback dismisses whichever dialog the latest click
	 * created.
	 */
	private TrivialProgressDialog mTrivialProgressDialog;
	/**
	 * Set only by the name button and copied into the bean returned by the server before the local
	 * database is updated.
	 */
	private String nombreNuevo;
	/**
	 * Holds the database's invitado column; "1" marks a guest, and it stays null when the row
	 * could not be read.
	 */
	private String invitado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pantalla_pref_usu);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		idUsuario = getIntent().getExtras().getString("ID_JUGADOR");

		// Obtenemos usuario de la base de datos del movil
		mDbHelper = new UsuariosDBAdapter<Usuario>(this);
		mDbHelper.open();
		// Only the first row is read, so the local table is expected to hold the one logged-in
		// user.
		Cursor usuariosCursor = mDbHelper.fetchAll();
		try {
			usuariosCursor.moveToFirst();
			nombreUsuario = usuariosCursor.getString(usuariosCursor.getColumnIndexOrThrow("usuario"));
			mail = usuariosCursor.getString(usuariosCursor.getColumnIndexOrThrow("mail"));
			invitado = usuariosCursor.getString(usuariosCursor.getColumnIndexOrThrow("invitado"));
		} catch (Exception e) {
			// Any failure, such as an empty cursor or a missing column, only shows the message;
			// fields not yet assigned stay null and onCreate goes on.
			TrivialAlertDialog.newInstance(1, e.getMessage()).show(getSupportFragmentManager(), "error");
		}
		mDbHelper.close();
		usuariosCursor.close();		
		
		// The null check covers a failed read, which falls through to the non-guest branch.
		if (invitado != null && invitado.equals("1")) {
			//ES INVITADO
			findViewById(R.id.seccion_normal).setVisibility(View.GONE);
			findViewById(R.id.texto_nueva_clave_repetir_invitado).setVisibility(View.VISIBLE);
			findViewById(R.id.editPass2Invitado).setVisibility(View.VISIBLE);
			
		} else {
			if (nombreUsuario != null) {
				TextView usu = (TextView) findViewById(R.id.texto_usuario_usu);
				usu.setText(nombreUsuario);
	
				EditText correo = (EditText) findViewById(R.id.editMail);
				correo.setText(mail);
	
				ImageView btnCorreo = (ImageView) findViewById(R.id.bt_aceptar_correo);
				hacerBotonCorreoOnclick(btnCorreo);
	
				ImageView btnClave = (ImageView) findViewById(R.id.bt_aceptar_clave);
				hacerBotonClaveOnclick(btnClave);
				
				// For non-guests the label beside the name field's password is changed to the
				// plain password string.
				TextView texto_nueva_clave = (TextView) findViewById(R.id.texto_nueva_clave_invitado);
				texto_nueva_clave.setText(getString(R.string.clave));
	
			}
		}
		
		// Filled for guests and non-guests alike, because both can use the name button below.
		TextView usu = (TextView) findViewById(R.id.editNombreUsuario);
		usu.setText(nombreUsuario);
		
		ImageView btnNombre = (ImageView) findViewById(R.id.bt_aceptar_clave_invitado);
		hacerBotonNombreOnclick(btnNombre);	

		ImageView btnVolver = (ImageView) findViewById(R.id.btn_menu_prin_volver);
		btnVolver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Checks run in a fixed order: new passwords match, the new one is long enough, it has no
	 * forbidden symbols, and the old password is not empty. The first failing check shows its own
	 * alert and stops. The progress dialog is shown only once all checks pass.
	 */
	private void hacerBotonClaveOnclick(ImageView btnClave) {
		btnClave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				final FragmentManager fm = getSupportFragmentManager();
				// Created up front so the outer catch can dismiss it, but shown only after
				// validation passes.
				mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
				
				try {
					
					// On a mismatch the else branch switches both new-password fields and the
					// old-password field to plain text input, so the typed values become visible
					// before the alert shows.
					if (clavesIguales()) {
						
						if (tamanioClaves()) {
							
							if (!caracteresProhibidos()) {
								EditText passAnterior = (EditText) findViewById(R.id.editClaveAnterior);
								if (passAnterior.getText().toString().trim().length() != 0) {
									mTrivialProgressDialog.show(fm, "buscando");
									
									EditText passNuevo = (EditText) findViewById(R.id.editPass);
									
									CypherClave mcrypt = new CypherClave();
									// Both passwords are trimmed, encrypted and sent as hex
									// strings; the server compares encryptedAnterior with the
									// stored password.
									String encryptedNuevo = CypherClave.bytesToHex( mcrypt.encrypt ( passNuevo.getText().toString().trim()));
									String encryptedAnterior = CypherClave.bytesToHex( mcrypt.encrypt ( passAnterior.getText().toString().trim()));
									
									Usuario usuario = new Usuario();
									usuario.setIdUsuario(idUsuario);
									// The name is escaped for JSON before it goes into the request
									// bean; passwords need no escaping because they are already
									// hex.
									usuario.setNombre(Utilidades.escaparDatoJSON(nombreUsuario));
									usuario.setPass(encryptedAnterior);
									usuario.setPassNuevo(encryptedNuevo);
									
									try {
										actualizarClaveEnServidor(usuario);
									} catch (Exception e) {
										TrivialAlertDialog.newInstance(	1,
												e.getMessage()).show(fm,"error");
									}
								} else {
									TrivialAlertDialog.newInstance(1,
											getString(R.string.error_modificar_mail_clave)).show(fm, "error");
								}	
							} else {
								TrivialAlertDialog.newInstance(
										1,
										getString(R.string.cambiar_pass_caracteres_extranos)).show(
										fm, "error");
							}	
						} else {
							TrivialAlertDialog.newInstance(1,
									getString(R.string.cambiar_pass_demasiado_corta)).show(
									fm, "error");
						}
					} else {
						((EditText) findViewById(R.id.editPass)).setInputType(InputType.TYPE_CLASS_TEXT);
						((EditText) findViewById(R.id.editPass2)).setInputType(InputType.TYPE_CLASS_TEXT);
						((EditText) findViewById(R.id.editClaveAnterior)).setInputType(InputType.TYPE_CLASS_TEXT);
						TrivialAlertDialog.newInstance(	1,	getString(R.string.pass_distintas)).show(fm, "error");
					}
					
				} catch (Exception e) {
					// Catches failures from validation, encryption or building the request, and
					// dismisses the progress dialog in case it had already been shown.
					TrivialAlertDialog.newInstance(	1, e.getMessage()).show(fm, "error");
					if (mTrivialProgressDialog != null) {
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}
				}
			}
		});

	}
	
	/**
	 * Mirrors the password button but uses the guest password fields and adds a name-length check.
	 * For non-guests the match check is skipped, so only length and symbols apply.
	 */
	private void hacerBotonNombreOnclick(ImageView btnNombre) {
	
		btnNombre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final FragmentManager fm = getSupportFragmentManager();
				mTrivialProgressDialog = TrivialProgressDialog.newInstance(getString(R.string.buscando___));
				
				try {
					
					// When passwords differ, all five password fields, normal and guest, are
					// switched to visible text before the alert.
					if (clavesIgualesInvitado()) {
						
						if (tamanioClavesInvitado()) {
							
							if (!caracteresProhibidosInvitado()) {
								nombreNuevo = ((EditText) findViewById(R.id.editNombreUsuario)).getText().toString().trim();
								// Length is counted after trimming: "  Ana " becomes "Ana" (3) and
								// passes, while a 14-character name fails with the
								// too-short-or-too-long alert.
								if(nombreNuevo.length() >= 3 && nombreNuevo.length() <= 13)
								{
									mTrivialProgressDialog.show(fm, "buscando");
									
									EditText passNuevo = (EditText) findViewById(R.id.editPassInvitado);
									
									CypherClave mcrypt = new CypherClave();
									String encryptedNuevo = CypherClave.bytesToHex( mcrypt.encrypt ( passNuevo.getText().toString().trim()));
									
									Usuario usuario = new Usuario();
									usuario.setIdUsuario(idUsuario);
									// Sends the current name, the new name, the new password and
									// the guest flag together, so the server can rename the
									// account and set its password in one request.
									usuario.setNombre(Utilidades.escaparDatoJSON(nombreUsuario));
									usuario.setNombreNuevo(Utilidades.escaparDatoJSON(nombreNuevo));
									usuario.setPassNuevo(encryptedNuevo);
									usuario.setInvitado(invitado);
									
									try {
										actualizarNombreEnServidor(usuario);
									} catch (Exception e) {
										TrivialAlertDialog.newInstance(	1,
												e.getMessage()).show(fm,"error");
									}
								} else {
									TrivialAlertDialog.newInstance(1,
											getString(R.string.error_usuario_corto_largo)).show(fm, "error");
								}
							} else {
								TrivialAlertDialog.newInstance(
										1,
										getString(R.string.cambiar_pass_caracteres_extranos)).show(
										fm, "error");
							}	
						} else {
							TrivialAlertDialog.newInstance(1,
									getString(R.string.cambiar_pass_demasiado_corta)).show(
									fm, "error");
						}
					} else {
						((EditText) findViewById(R.id.editPass)).setInputType(InputType.TYPE_CLASS_TEXT);
						((EditText) findViewById(R.id.editPass2)).setInputType(InputType.TYPE_CLASS_TEXT);
						((EditText) findViewById(R.id.editClaveAnterior)).setInputType(InputType.TYPE_CLASS_TEXT);
						((EditText) findViewById(R.id.editPassInvitado)).setInputType(InputType.TYPE_CLASS_TEXT);
						((EditText) findViewById(R.id.editPass2Invitado)).setInputType(InputType.TYPE_CLASS_TEXT);
						TrivialAlertDialog.newInstance(	1,	getString(R.string.pass_distintas)).show(fm, "error");
					}
					
				} catch (Exception e) {
					TrivialAlertDialog.newInstance(	1, e.getMessage()).show(fm, "error");
					if (mTrivialProgressDialog != null) {
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}
				}
			}
		});
		
		
	}

	/**
	 * Sends the request under "modificar_clave_por_id". The listener confirms only when the result
	 * is present and correct; a null or rejected result shows nothing here. The progress dialog is
	 * dismissed in every case.
	 */
	private void actualizarClaveEnServidor(Usuario usuario) throws Exception {		

		HacerPeticion hPeticion = new HacerPeticion();
		hPeticion.setListener(new OnRespuestaServidorListener() {

			@Override
			public void onRepuestaServidor(RespuestaServidor result) {
				if (result != null) {
					if (result.isCorrecto()) {
						FragmentManager fm = PantallaPrefUsu.this.getSupportFragmentManager();
						TrivialAlertDialog.newInstance(2,
								getString(R.string.actualizacion_pass_correcta)).show(fm, "error");
					}  
				}
					if (mTrivialProgressDialog != null) {
						mTrivialProgressDialog.dismissAllowingStateLoss();
					}
			}
		});
		// The listener is attached first so the response has somewhere to go; this activity is
		// passed as the context.
		hPeticion.hacerPeticionServidor("modificar_clave_por_id", usuario, this);

	}

	/**
	 * The mail field may be left empty, since the pattern is checked only for non-empty text, but
	 * the account password is always required.
	 */
	private void hacerBotonCorreoOnclick(ImageView btCorreo) {
		btCorreo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mTrivialProgressDialog = TrivialProgressDialog.newInstance(
						getString(R.string.buscando___));
				final FragmentManager fm = PantallaPrefUsu.this
						.getSupportFragmentManager();
					try {
						EditText mail = (EditText) findViewById(R.id.editMail);
						EditText pass = (EditText) findViewById(R.id.editClaveMail);
						
						// Example: "" skips the PATRON_MAIL check and goes on to the password
						// check, while "abc" is non-empty, fails the pattern and shows the mail
						// error.
						if (mail.getText().toString().trim().length() != 0
								&& !mail.getText()
										.toString()
										.matches(
												Constantes.PATRON_MAIL)) {
							TrivialAlertDialog.newInstance(1, 
									getString(R.string.error_mail)).show(fm, "error");
							
						} else if (pass.getText().toString().trim().length() == 0) {
							TrivialAlertDialog.newInstance(1,
									getString(R.string.error_tu_clave_)).show(fm, "error");

						} else {
							// Shown only after both checks pass, so the callback's dismiss always
							// follows a visible dialog on this path.
							mTrivialProgressDialog.show(fm, "buscando");

							Usuario usuario = new Usuario();
							usuario.setIdUsuario(idUsuario);
							usuario.setNombre(Utilidades.escaparDatoJSON(nombreUsuario));
							usuario.setMail(mail.getText().toString().trim());
							
							CypherClave mcrypt = new CypherClave();
							// The trimmed password is encrypted and hex-encoded the same way as in
							// the password change, so the server can verify it.
							String encrypted = CypherClave.bytesToHex( mcrypt.encrypt ( pass.getText().toString().trim()));
							
							
							usuario.setPass(encrypted);
							try {
								actualizarCorreoEnServidor(usuario);
							} catch (Exception e) {
								TrivialAlertDialog.newInstance(	1,	e.getMessage()).show(fm,"error");
							}
						}
					} catch (Exception e) {
						if (mTrivialProgressDialog != null) {
							mTrivialProgressDialog.dismissAllowingStateLoss();
						}
						TrivialAlertDialog.newInstance(	1,	e.getMessage()).show(fm, "error");
					}
				}
			});

	}

	/**
	 * On success the Usuario bean from the response is written locally with actualizarEmail. On
	 * rejection the mail's password field is switched to visible text so the user can check it. A
	 * null result only dismisses the dialog.
	 */
	private void actualizarCorreoEnServidor(Usuario usuario) throws Exception {

		HacerPeticion hPeticion = new HacerPeticion();
		hPeticion.setListener(new OnRespuestaServidorListener() {

			@Override
			public void onRepuestaServidor(RespuestaServidor result) {
				if (result != null) {
					if (result.isCorrecto()) {
						Usuario usuario = (Usuario) result.getBean();
						// nombreNuevo is null unless the name button ran earlier in this screen.
						usuario.setNombreNuevo(nombreNuevo);
						// The helper is reopened for each write because onCreate closed it after
						// reading.
						mDbHelper.open();
						mDbHelper.actualizarEmail(usuario);
						mDbHelper.close();
						FragmentManager fm = PantallaPrefUsu.this.getSupportFragmentManager();
						TrivialAlertDialog.newInstance(2,
								getString(R.string.actualizacion_clave_correcta)).show(fm, "error");
					} else {
						EditText clave = (EditText) findViewById(R.id.editClaveMail);
						clave.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				if (mTrivialProgressDialog != null) {
					mTrivialProgressDialog.dismissAllowingStateLoss();
				}
			}
		});
		hPeticion.hacerPeticionServidor("modificar_mail", usuario, this);

	}

	/**
	 * Sends under "modificar_nombreusuario_con_clave". On success the new name is stored locally,
	 * the reload flag is raised, and closing the confirmation alert calls onBackPressed, which
	 * returns to the main menu.
	 */
	private void actualizarNombreEnServidor(Usuario usuario) throws Exception {

		HacerPeticion hPeticion = new HacerPeticion();
		hPeticion.setListener(new OnRespuestaServidorListener() {

			@Override
			public void onRepuestaServidor(RespuestaServidor result) {
				if (result != null) {
					if (result.isCorrecto()) {
						Usuario usuario = (Usuario) result.getBean();
						usuario.setNombreNuevo(nombreNuevo);
						mDbHelper.open();
						mDbHelper.actualizarNombre(usuario);
						mDbHelper.close();
						// Sets the shared static flag PARAM_RECARGAR_USU to true after the local
						// rename is stored.
						Constantes.PARAM_RECARGAR_USU = true;
						FragmentManager fm = PantallaPrefUsu.this.getSupportFragmentManager();
						TrivialAlertDialog alert = TrivialAlertDialog.newInstance(2,
								getString(R.string.actualizacion_nombre_correcto));
						alert.setOnAlertListener(new OnAlertListener() {
							
							@Override
							public void onAlert() {
								onBackPressed();
							}
						});
						alert.show(fm, "error");
					} else {
						// A rejected name change reveals the password field used for the name
						// change.
						EditText clave = (EditText) findViewById(R.id.editPassInvitado);
						clave.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				}
				if (mTrivialProgressDialog != null) {
					mTrivialProgressDialog.dismissAllowingStateLoss();
				}
			}
		});
		hPeticion.hacerPeticionServidor("modificar_nombreusuario_con_clave", usuario, this);

	}
	
	/**
	 * Both values are trimmed, so "abc " and "abc" count as equal.
	 */
	private boolean clavesIguales() {
		String pass1 = ((EditText) findViewById(R.id.editPass)).getText().toString().trim();
		String pass2 = ((EditText) findViewById(R.id.editPass2)).getText().toString().trim();

		return pass1.equals(pass2);

	}
	
	/**
	 * Returns true without comparing when invitado is "0"; any other value compares the two guest
	 * password fields.
	 */
	private boolean clavesIgualesInvitado() {
		boolean resultado = true;
		if (invitado.equals("0")) {
			resultado = true;
		} else {
			String pass1 = ((EditText) findViewById(R.id.editPassInvitado)).getText().toString().trim();
			String pass2 = ((EditText) findViewById(R.id.editPass2Invitado)).getText().toString().trim();
			resultado = pass1.equals(pass2);
		}
		return resultado;

	}

	/**
	 * More than 2 means at least 3 characters after trimming: "ab" fails, "abc" passes.
	 */
	private boolean tamanioClaves() {
		String pass1 = ((EditText) findViewById(R.id.editPass)).getText().toString().trim();
		return pass1.length() > 2;

	}
	
	private boolean tamanioClavesInvitado() {
		String pass1 = ((EditText) findViewById(R.id.editPassInvitado)).getText().toString().trim();
		return pass1.length() > 2;

	}

	
	/**
	 * Returns true when the password holds forbidden symbols, which is why callers negate it.
	 */
	private boolean caracteresProhibidos() {
		String pass1 = ((EditText) findViewById(R.id.editPass)).getText().toString().trim();
		
		return Utilidades.contieneSimbolosRaros(pass1);
		
	}
	
	private boolean caracteresProhibidosInvitado() {
		String pass1 = ((EditText) findViewById(R.id.editPassInvitado)).getText().toString().trim();
		
		return Utilidades.contieneSimbolosRaros(pass1);
		
	}

	/**
	 * super.onBackPressed finishes this screen, and a fresh main menu is then started with the
	 * player id. The back button, the hardware back key and the name-change confirmation all lead
	 * here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(PantallaPrefUsu.this, PantallaMenuPrincipal.class);	
		i.putExtra("ID_JUGADOR", idUsuario);
		startActivity(i);
	}

}
