/*
 * Pairs two strings and offers three shared comparators for sorting them: one orders by the first
 * value read as an integer, largest first, and two order by the first or second value as text
 * using the default-locale Collator at PRIMARY strength, so differences the collator ranks as
 * secondary or tertiary, such as case, do not change the order.
 */
package aul.irm.triviados.beans.juego;

import java.text.Collator;
import java.util.Comparator;

public class ParString {

	/**
	 * Integer.parseInt throws NumberFormatException when valor1 is null or not numeric, so every
	 * element sorted with this comparator needs a numeric first value.
	 */
	public static final Comparator VALUE_1_INT_ORDER
    = new Comparator(){
    	public int compare(Object o1, Object o2) {
    		Integer label1 = Integer.parseInt(((ParString) o1).getValor1());
    		Integer label2 = Integer.parseInt(((ParString) o2).getValor1());

    		int res = 0;

    		Collator comparador = Collator.getInstance();
    		comparador.setStrength(Collator.PRIMARY);

    		// The signs are reversed so larger numbers come first: "10" against "9" gives -1, so
    		// "10" sorts ahead, and equal numbers give 0.
    		if(label1 > label2)
    			res = -1;
    		else if(label1 < label2)
    			res = 1;

    		return res;
    	}
    };

    /**
     * Compares valor1 as text, so "10" sorts before "9" here, unlike with VALUE_1_INT_ORDER.
     */
    public static final Comparator VALUE_1_ORDER
    = new Comparator(){
    	public int compare(Object o1, Object o2) {
    		String label1 = ((ParString) o1).getValor1();
    		String label2 = ((ParString) o2).getValor1();

    		// The collator is built on each call, so it follows the default locale in force at
    		// that moment.
    		Collator comparador = Collator.getInstance();
    		comparador.setStrength(Collator.PRIMARY);

    		return comparador.compare(label1, label2);
    	}
    };

    /**
     * Same text ordering as VALUE_1_ORDER, applied to valor2.
     */
    public static final Comparator VALUE_2_ORDER
    = new Comparator(){
    	public int compare(Object o1, Object o2) {
    		String v1 = ((ParString) o1).getValor2();
    		String v2 = ((ParString) o2).getValor2();

    		Collator comparador = Collator.getInstance();
    		comparador.setStrength(Collator.PRIMARY);

    		return comparador.compare(v1, v2);
    	}
    };

	private String valor1, valor2;
	
	public ParString(String valor1, String valor2) {
		this.valor1 = valor1;
		this.valor2 = valor2;
	}
	
	public ParString() {
	}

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
	
}
