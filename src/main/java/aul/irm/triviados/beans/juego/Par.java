package aul.irm.triviados.beans.juego;

/**
 * Two whole numbers, such as the two squares a roll of the die reaches.
 */
public class Par {
	/**
	 * In ChatGeneral.mostrarOpciones these are the two squares offered for a roll.
	 */
	private int valor1;
	private int valor2;

	public int getValor1() {
		return valor1;
	}
	public void setValor1(int valor1) {
		this.valor1 = valor1;
	}
	public int getValor2() {
		return valor2;
	}
	public void setValor2(int valor2) {
		this.valor2 = valor2;
	}
}
