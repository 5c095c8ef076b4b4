/*
 * Callback fired when the accept button of TrivialAlertDialog is tapped.
 */
package aul.irm.triviados.dialogos;

public interface OnAlertListener{
	public void onAlert();
}
