package aul.irm.triviados.beans.juego;

/**
 * Three texts, such as a friend's name with the games won and lost against them.
 */
public class Trio {
	/**
	 * All three are texts, so counts are held as strings.
	 */
	private String valor1;
	private String valor2;
	private String valor3;

	public String getValor1() {
		return valor1;
	}
	public void setValor1(String valor1) {
		this.valor1 = valor1;
	}
	public String getValor2() {
		return valor2;
	}
	public void setValor2(String valor2) {
		this.valor2 = valor2;
	}
	public String getValor3() {
		return valor3;
	}
	public void setValor3(String valor3) {
		this.valor3 = valor3;
	}
}
