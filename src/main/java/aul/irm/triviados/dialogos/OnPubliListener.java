/*
 * Three callbacks, one per user choice: onVer, onVerNO or onVerLuego.
 */
package aul.irm.triviados.dialogos;

public interface OnPubliListener{
	public void onVer();
	public void onVerNO();
	public void onVerLuego();
	
}
