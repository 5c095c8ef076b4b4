/*
 * Models a fixed ring board of 49 squares. The constructor fills a list with the Casilla constant
 * of each square in board order, so position n is stored at index n - 1. obtenerPosicion returns
 * the two positions a die roll reaches, forward in valor1 and backward in valor2, wrapping past
 * either end of the ring. obtenerCasilla turns a position into its square constant, treating 0 as
 * the last square.
 */
package aul.irm.triviados.beans.juego;

import java.util.ArrayList;
import java.util.List;

public class Tablero {

	/**
	 * Must equal the number of squares added in the constructor (49); obtenerPosicion wraps with
	 * it and obtenerCasilla uses it for position 0.
	 */
	private static final int TOTAL_CASILLAS = 49;

	/**
	 * Index i holds the square at position i + 1.
	 */
	private List<Integer> listaCasillas = new ArrayList<Integer>();
	
	public Tablero() {
		listaCasillas.add(Casilla.CASILLA_ESTRELLA_1);
		listaCasillas.add(Casilla.CASILLA_7);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_4);
		listaCasillas.add(Casilla.CASILLA_3);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_2);
		listaCasillas.add(Casilla.CASILLA_ESTRELLA_6);
		listaCasillas.add(Casilla.CASILLA_1);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_5);
		listaCasillas.add(Casilla.CASILLA_7);
		listaCasillas.add(Casilla.CASILLA_RETO);
		listaCasillas.add(Casilla.CASILLA_4);
		listaCasillas.add(Casilla.CASILLA_ESTRELLA_2);
		listaCasillas.add(Casilla.CASILLA_6);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_3);
		listaCasillas.add(Casilla.CASILLA_1);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_5);
		listaCasillas.add(Casilla.CASILLA_ESTRELLA_4);
		listaCasillas.add(Casilla.CASILLA_2);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_7);
		listaCasillas.add(Casilla.CASILLA_6);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_3);
		listaCasillas.add(Casilla.CASILLA_ESTRELLA_5);
		listaCasillas.add(Casilla.CASILLA_4);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_1);
		listaCasillas.add(Casilla.CASILLA_2);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_7);
		listaCasillas.add(Casilla.CASILLA_ESTRELLA_3);
		listaCasillas.add(Casilla.CASILLA_5);
		listaCasillas.add(Casilla.CASILLA_RETO);
		listaCasillas.add(Casilla.CASILLA_6);
		listaCasillas.add(Casilla.CASILLA_4);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_1);
		listaCasillas.add(Casilla.CASILLA_ESTRELLA_7);
		listaCasillas.add(Casilla.CASILLA_3);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_2);
		listaCasillas.add(Casilla.CASILLA_5);
		listaCasillas.add(Casilla.CASILLA_DADO);
		listaCasillas.add(Casilla.CASILLA_6);
	}
	
	/**
	 * Each direction wraps at most once, so for positions 0 to 49 and rolls 0 to 49 the results
	 * stay within 0 to 49. For example, from 47 with a roll of 5 the forward sum 52 exceeds 49 and
	 * becomes 3, while the backward result is 42.
	 */
	public Par obtenerPosicion(int tiradaDado, int posicionActual) {
		Par p = new Par();
		
		if(posicionActual+tiradaDado>TOTAL_CASILLAS)
			p.setValor1(posicionActual+tiradaDado-TOTAL_CASILLAS);
		else
			p.setValor1(posicionActual+tiradaDado);
		
		// The test is < 1, so landing exactly on 0 also wraps: from 3 with a roll of 3 the
		// backward result is 3 + 49 - 3 = 49; from 2 with a roll of 4 it is 47.
		if(posicionActual-tiradaDado<1) 
			p.setValor2(posicionActual+TOTAL_CASILLAS-tiradaDado);
		else
			p.setValor2(posicionActual-tiradaDado);
		
		return p;
	}
	
	/**
	 * Valid input is 0 to 49; position 1 reads index 0, which is CASILLA_ESTRELLA_1, and any other
	 * value makes List.get throw IndexOutOfBoundsException.
	 */
	public int obtenerCasilla(int posicion) {
		// la posicion 0 equivale a la ultima casilla del tablero
		int casilla = (posicion==0) ? TOTAL_CASILLAS : posicion;
		return listaCasillas.get(casilla - 1);
	}	
	
}
