/*
 * Callback pair reporting whether the user confirmed or rejected something.
 */
package aul.irm.triviados.dialogos;

public interface OnConfirmarListener{

	public void onConfirmado();
	
	public void onRechazado();
}
