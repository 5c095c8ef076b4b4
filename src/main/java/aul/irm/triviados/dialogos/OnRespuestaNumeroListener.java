package aul.irm.triviados.dialogos;

/**
 * An OnRespuestaListener that hands the number of the answer pressed (0 when the time ran out) to
 * one method.
 */
public abstract class OnRespuestaNumeroListener implements OnRespuestaListener {

	/**
	 * Each onRepuestaPulsadaN method calls this with its own N, from 0 to 4.
	 */
	public abstract void onRespuesta(int respuesta);

	public void onRepuestaPulsada0() {
		onRespuesta(0);
	}

	public void onRepuestaPulsada1() {
		onRespuesta(1);
	}

	public void onRepuestaPulsada2() {
		onRespuesta(2);
	}

	public void onRepuestaPulsada3() {
		onRespuesta(3);
	}

	public void onRepuestaPulsada4() {
		onRespuesta(4);
	}
}
