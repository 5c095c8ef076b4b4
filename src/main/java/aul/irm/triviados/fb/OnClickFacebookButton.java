package aul.irm.triviados.fb;

/**
 * Callback raised when the user taps the login-with-Facebook button.
 */
public interface OnClickFacebookButton {
	/**
	 * Envia evento de que el usuario ha pulsado el boton "facebook" de login.
	 */
	public void onFacebookButton(); 
}
