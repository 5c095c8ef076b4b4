/*
 * One callback per answer position, zero through four, so listeners need no index.
 */
package aul.irm.triviados.dialogos;

public interface OnRespuestaListener {

	public void onRepuestaPulsada0();
	public void onRepuestaPulsada1();
	public void onRepuestaPulsada2();
	public void onRepuestaPulsada3();
	public void onRepuestaPulsada4();
}
