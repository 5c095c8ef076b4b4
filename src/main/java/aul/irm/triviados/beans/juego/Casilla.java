/*
 * Defines integer codes for board squares and holds no state: category squares 1 to 7, star
 * squares 11 to 17, a dice square at 20 and a challenge square at 21. Being compile-time
 * constants, these values are copied into the code of every class that reads them, so changing one
 * means recompiling those classes.
 */
package aul.irm.triviados.beans.juego;

public class Casilla {
	//mapeo casillas
	//categorias de las preguntas
    public static final int CASILLA_1                    = 1;
    public static final int CASILLA_2                    = 2;
    public static final int CASILLA_3                    = 3;
    public static final int CASILLA_4                    = 4;
    public static final int CASILLA_5                    = 5;
    public static final int CASILLA_6                    = 6;
    public static final int CASILLA_7                    = 7;
    
    //estrellas 
    public static final int CASILLA_ESTRELLA_1           = 11;
    public static final int CASILLA_ESTRELLA_2           = 12;
    public static final int CASILLA_ESTRELLA_3           = 13;
    public static final int CASILLA_ESTRELLA_4           = 14;
    public static final int CASILLA_ESTRELLA_5           = 15;
    public static final int CASILLA_ESTRELLA_6           = 16;
    public static final int CASILLA_ESTRELLA_7           = 17;
    
    //casilla del dado
    public static final int CASILLA_DADO                 = 20;
    
    //retos
    public static final int CASILLA_RETO                 = 21;
}
