/*
 * Shows player tokens on the board screen by swapping the drawable of fixed ImageViews according
 * to a square number, and shows or clears two faded preview tokens for possible moves. Each public
 * method finds a view in the given Activity by id, then hands it to one of two private switch
 * lookups that turn a square number from 1 to 49 into a drawable from one player's image set. The
 * preview path builds an AnimationSet through configurarAnimacionDoble and starts it on both
 * preview views. quitarPosiblesUbicaciones undoes that by emptying the same two views and stopping
 * their animations. A square outside 1 to 49 leaves the view's image unchanged.
 */
package aul.irm.triviados.utils;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import aul.irm.triviados.R;

import java.util.ArrayList;

/**
 * Holds no fields and keeps no state between calls; every method acts only on the views of the
 * Activity passed in, so it must be called while that layout is shown.
 */
public class PosicionarImgJugadoresTablero {

    /**
     * Además de actualizar las imagenes de los jugadores colocados en el tablero principal
     * sirve para mostrar las posibles ubicaciones de la ficha
     */

    public static void posicionarImagenesJugador_1_EnTablero
            ( Activity unaActividad, Integer unaCasilla1 ) {
        // The cast assumes the current layout has an ImageView with this id; the lookup runs even
        // when the square is null.
        ImageView imagenJug1 = (ImageView) unaActividad.findViewById(R.id.pant_tabl_pos_ficha_1);
        // A null square leaves the token as it is, and unboxing happens only after the check, so a
        // null never reaches intValue().
        if( unaCasilla1 != null ) dameImagenJug1( unaCasilla1.intValue(), imagenJug1 );
    }

    public static void posicionarImagenesJugador_2_EnTablero
            ( Activity unaActividad, Integer unaCasilla2 ) {
        // Same as the first player, but with the second player's view and the ficha2 drawable set.
        ImageView imagenJug2 = (ImageView) unaActividad.findViewById(R.id.pant_tabl_pos_ficha_2);
        if( unaCasilla2 != null ) dameImagenJug2(unaCasilla2.intValue(), imagenJug2 );
    }

    /**
     * Each list entry is a square number as text, and its position chooses the view: index 0 goes
     * to pant_tabl_pos_ficha_2 and index 4 to pant_tabl_pos_ficha_6. For example ["7", "12"] gives
     * ficha_2 the image ficha2_07 and ficha_3 the image ficha2_12. Entries after the fifth match
     * no case and are ignored. An empty list changes nothing, and text that is not a whole number
     * makes parseInt throw NumberFormatException.
     */
    public static void posicionarImagenesMultijugador( Activity unaActividad, ArrayList< String > unasCasillas ) {
        for( int ii = 0 ; ii < unasCasillas.size() ; ii++ ){
            switch ( ii ){
                case 0 :
                    // Every index uses dameImagenJug2, so all these tokens take the ficha2
                    // drawable set.
                    dameImagenJug2( Integer.parseInt(unasCasillas.get(ii)),(ImageView)unaActividad.findViewById(R.id.pant_tabl_pos_ficha_2)); break;
                case 1 :
                    dameImagenJug2( Integer.parseInt(unasCasillas.get(ii)),(ImageView)unaActividad.findViewById(R.id.pant_tabl_pos_ficha_3)); break;
                case 2 :
                    dameImagenJug2( Integer.parseInt(unasCasillas.get(ii)),(ImageView)unaActividad.findViewById(R.id.pant_tabl_pos_ficha_4)); break;
                case 3 :
                    dameImagenJug2( Integer.parseInt(unasCasillas.get(ii)),(ImageView)unaActividad.findViewById(R.id.pant_tabl_pos_ficha_5)); break;
                case 4 :
                    dameImagenJug2( Integer.parseInt(unasCasillas.get(ii)),(ImageView)unaActividad.findViewById(R.id.pant_tabl_pos_ficha_6)); break;
            }
        }
    }

    /**
     * Picks the ficha2 drawable whose two-digit suffix equals the square, e.g. 5 gives ficha2_05
     * and 49 gives ficha2_49. There is no default case, so 0, a negative number or anything above
     * 49 leaves the view showing its previous drawable.
     */
    private static void dameImagenJug2 ( int unaCasilla, ImageView unaImagen ) {
        switch( unaCasilla ){
            case 1  : unaImagen.setImageResource(R.drawable.ficha2_01); break;
            case 2  : unaImagen.setImageResource(R.drawable.ficha2_02); break;
            case 3  : unaImagen.setImageResource(R.drawable.ficha2_03); break;
            case 4  : unaImagen.setImageResource(R.drawable.ficha2_04); break;
            case 5  : unaImagen.setImageResource(R.drawable.ficha2_05); break;
            case 6  : unaImagen.setImageResource(R.drawable.ficha2_06); break;
            case 7  : unaImagen.setImageResource(R.drawable.ficha2_07); break;
            case 8  : unaImagen.setImageResource(R.drawable.ficha2_08); break;
            case 9  : unaImagen.setImageResource(R.drawable.ficha2_09); break;
            case 10 : unaImagen.setImageResource(R.drawable.ficha2_10); break;
            case 11 : unaImagen.setImageResource(R.drawable.ficha2_11); break;
            case 12 : unaImagen.setImageResource(R.drawable.ficha2_12); break;
            case 13 : unaImagen.setImageResource(R.drawable.ficha2_13); break;
            case 14 : unaImagen.setImageResource(R.drawable.ficha2_14); break;
            case 15 : unaImagen.setImageResource(R.drawable.ficha2_15); break;
            case 16 : unaImagen.setImageResource(R.drawable.ficha2_16); break;
            case 17 : unaImagen.setImageResource(R.drawable.ficha2_17); break;
            case 18 : unaImagen.setImageResource(R.drawable.ficha2_18); break;
            case 19 : unaImagen.setImageResource(R.drawable.ficha2_19); break;
            case 20 : unaImagen.setImageResource(R.drawable.ficha2_20); break;
            case 21 : unaImagen.setImageResource(R.drawable.ficha2_21); break;
            case 22 : unaImagen.setImageResource(R.drawable.ficha2_22); break;
            case 23 : unaImagen.setImageResource(R.drawable.ficha2_23); break;
            case 24 : unaImagen.setImageResource(R.drawable.ficha2_24); break;
            case 25 : unaImagen.setImageResource(R.drawable.ficha2_25); break;
            case 26 : unaImagen.setImageResource(R.drawable.ficha2_26); break;
            case 27 : unaImagen.setImageResource(R.drawable.ficha2_27); break;
            case 28 : unaImagen.setImageResource(R.drawable.ficha2_28); break;
            case 29 : unaImagen.setImageResource(R.drawable.ficha2_29); break;
            case 30 : unaImagen.setImageResource(R.drawable.ficha2_30); break;
            case 31 : unaImagen.setImageResource(R.drawable.ficha2_31); break;
            case 32 : unaImagen.setImageResource(R.drawable.ficha2_32); break;
            case 33 : unaImagen.setImageResource(R.drawable.ficha2_33); break;
            case 34 : unaImagen.setImageResource(R.drawable.ficha2_34); break;
            case 35 : unaImagen.setImageResource(R.drawable.ficha2_35); break;
            case 36 : unaImagen.setImageResource(R.drawable.ficha2_36); break;
            case 37 : unaImagen.setImageResource(R.drawable.ficha2_37); break;
            case 38 : unaImagen.setImageResource(R.drawable.ficha2_38); break;
            case 39 : unaImagen.setImageResource(R.drawable.ficha2_39); break;
            case 40 : unaImagen.setImageResource(R.drawable.ficha2_40); break;
            case 41 : unaImagen.setImageResource(R.drawable.ficha2_41); break;
            case 42 : unaImagen.setImageResource(R.drawable.ficha2_42); break;
            case 43 : unaImagen.setImageResource(R.drawable.ficha2_43); break;
            case 44 : unaImagen.setImageResource(R.drawable.ficha2_44); break;
            case 45 : unaImagen.setImageResource(R.drawable.ficha2_45); break;
            case 46 : unaImagen.setImageResource(R.drawable.ficha2_46); break;
            case 47 : unaImagen.setImageResource(R.drawable.ficha2_47); break;
            case 48 : unaImagen.setImageResource(R.drawable.ficha2_48); break;
            case 49 : unaImagen.setImageResource(R.drawable.ficha2_49); break;
        }
    }

    /**
     * Works like dameImagenJug2 but with the ficha1 set. It also serves the move previews, so
     * those always use the ficha1 images.
     */
    private static void dameImagenJug1 ( int unaCasilla, ImageView unaImagen ) {
        switch( unaCasilla ){
            case 1  : unaImagen.setImageResource(R.drawable.ficha1_01); break;
            case 2  : unaImagen.setImageResource(R.drawable.ficha1_02); break;
            case 3  : unaImagen.setImageResource(R.drawable.ficha1_03); break;
            case 4  : unaImagen.setImageResource(R.drawable.ficha1_04); break;
            case 5  : unaImagen.setImageResource(R.drawable.ficha1_05); break;
            case 6  : unaImagen.setImageResource(R.drawable.ficha1_06); break;
            case 7  : unaImagen.setImageResource(R.drawable.ficha1_07); break;
            case 8  : unaImagen.setImageResource(R.drawable.ficha1_08); break;
            case 9  : unaImagen.setImageResource(R.drawable.ficha1_09); break;
            case 10 : unaImagen.setImageResource(R.drawable.ficha1_10); break;
            case 11 : unaImagen.setImageResource(R.drawable.ficha1_11); break;
            case 12 : unaImagen.setImageResource(R.drawable.ficha1_12); break;
            case 13 : unaImagen.setImageResource(R.drawable.ficha1_13); break;
            case 14 : unaImagen.setImageResource(R.drawable.ficha1_14); break;
            case 15 : unaImagen.setImageResource(R.drawable.ficha1_15); break;
            case 16 : unaImagen.setImageResource(R.drawable.ficha1_16); break;
            case 17 : unaImagen.setImageResource(R.drawable.ficha1_17); break;
            case 18 : unaImagen.setImageResource(R.drawable.ficha1_18); break;
            case 19 : unaImagen.setImageResource(R.drawable.ficha1_19); break;
            case 20 : unaImagen.setImageResource(R.drawable.ficha1_20); break;
            case 21 : unaImagen.setImageResource(R.drawable.ficha1_21); break;
            case 22 : unaImagen.setImageResource(R.drawable.ficha1_22); break;
            case 23 : unaImagen.setImageResource(R.drawable.ficha1_23); break;
            case 24 : unaImagen.setImageResource(R.drawable.ficha1_24); break;
            case 25 : unaImagen.setImageResource(R.drawable.ficha1_25); break;
            case 26 : unaImagen.setImageResource(R.drawable.ficha1_26); break;
            case 27 : unaImagen.setImageResource(R.drawable.ficha1_27); break;
            case 28 : unaImagen.setImageResource(R.drawable.ficha1_28); break;
            case 29 : unaImagen.setImageResource(R.drawable.ficha1_29); break;
            case 30 : unaImagen.setImageResource(R.drawable.ficha1_30); break;
            case 31 : unaImagen.setImageResource(R.drawable.ficha1_31); break;
            case 32 : unaImagen.setImageResource(R.drawable.ficha1_32); break;
            case 33 : unaImagen.setImageResource(R.drawable.ficha1_33); break;
            case 34 : unaImagen.setImageResource(R.drawable.ficha1_34); break;
            case 35 : unaImagen.setImageResource(R.drawable.ficha1_35); break;
            case 36 : unaImagen.setImageResource(R.drawable.ficha1_36); break;
            case 37 : unaImagen.setImageResource(R.drawable.ficha1_37); break;
            case 38 : unaImagen.setImageResource(R.drawable.ficha1_38); break;
            case 39 : unaImagen.setImageResource(R.drawable.ficha1_39); break;
            case 40 : unaImagen.setImageResource(R.drawable.ficha1_40); break;
            case 41 : unaImagen.setImageResource(R.drawable.ficha1_41); break;
            case 42 : unaImagen.setImageResource(R.drawable.ficha1_42); break;
            case 43 : unaImagen.setImageResource(R.drawable.ficha1_43); break;
            case 44 : unaImagen.setImageResource(R.drawable.ficha1_44); break;
            case 45 : unaImagen.setImageResource(R.drawable.ficha1_45); break;
            case 46 : unaImagen.setImageResource(R.drawable.ficha1_46); break;
            case 47 : unaImagen.setImageResource(R.drawable.ficha1_47); break;
            case 48 : unaImagen.setImageResource(R.drawable.ficha1_48); break;
            case 49 : unaImagen.setImageResource(R.drawable.ficha1_49); break;
        }
    }

    /**
     * Produce un efecto de ficha sombra marcando los movimientos posibles
     * @param unaActividad Donde se aloja la imagen
     */

    public static void posicionarPosibleImagenesJugador_EnTablero
            ( Activity unaActividad, int unDadoPrimero, int unDadoSegundo ) {
        // The two dice arguments go straight to the lookup as square numbers, so each one must be
        // between 1 and 49 to change its preview. For example 3 and 8 make fade_1 show ficha1_03
        // and fade_2 show ficha1_08.
        ImageView posibleImagen1 = (ImageView) unaActividad.findViewById(R.id.pant_tabl_pos_fade_1);
        ImageView posibleImagen2 = (ImageView) unaActividad.findViewById(R.id.pant_tabl_pos_fade_2);
        // Passing false lets each child animation keep its own interpolator instead of sharing the
        // set's.
        AnimationSet animacionDT = new AnimationSet(false);
        // The drawables are set before the animation starts, so the fade plays on the new images.
        dameImagenJug1( unDadoPrimero, posibleImagen1 );
        dameImagenJug1( unDadoSegundo, posibleImagen2 );
        // Fills the set before it starts; an empty set would animate nothing.
        configurarAnimacionDoble( unaActividad, animacionDT );
        // Both views start the same AnimationSet instance, so the two previews fade in step.
        posibleImagen1.startAnimation(animacionDT);
        posibleImagen2.startAnimation(animacionDT);
    }

    /**
     * Loads R.anim.fadeout using the activity as the Context and adds it as a child. Each call
     * adds one more child, so calling it twice on the same set would stack two fades.
     */
    public static void configurarAnimacionDoble (Activity unaActividad, AnimationSet unaAnimacionSet ) {
        Animation animacion_Posibilidad = AnimationUtils.loadAnimation( unaActividad, R.anim.fadeout );
        unaAnimacionSet.addAnimation(animacion_Posibilidad);
    }

    /**
     * Resets the two preview views used by posicionarPosibleImagenesJugador_EnTablero.
     */
    public static void quitarPosiblesUbicaciones ( Activity unaActividad ) {
        ImageView posibleImagen1 = (ImageView) unaActividad.findViewById(R.id.pant_tabl_pos_fade_1);
        ImageView posibleImagen2 = (ImageView) unaActividad.findViewById(R.id.pant_tabl_pos_fade_2);
        // Resource id 0 removes the drawable, so nothing is left visible when the fade is stopped.
        posibleImagen1.setImageResource(0);
        // Stops any fade still running on the view so it does not go on playing over the emptied
        // view.
        posibleImagen1.clearAnimation();
        posibleImagen2.setImageResource(0);
        posibleImagen2.clearAnimation();
    }

}
