/*
 * Saves the progress of a duel round for each match (match id, user id, round and hit count) in a
 * private file "JUG_DUELO_PREG" plus the match id, encrypted with CypherClave and hex-encoded. On
 * any failure, getPeticion deletes the file before rethrowing, so an unreadable record is
 * discarded instead of failing again on every read. insertarPeticion takes an int match id, while
 * the reader, the deleter and the existence check take a String. Callers must therefore pass the
 * decimal text of the same number to reach the same file.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import aul.irm.triviados.beans.juego.DatosListaJugadas;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroPeticionesDueloPreg {

    public static void insertarPeticion(int idPartida,
                                        String idUsuario,
                                        int ronda,
                                        int aciertos,
                                        FragmentActivity activity) throws Exception {

        try {

            CypherClave mcrypt = new CypherClave();

            StringBuffer linea = new StringBuffer();

            linea.append(idPartida);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(idUsuario);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(ronda);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(aciertos);
            // The line ends with a separator; split drops that trailing empty field, so
            // getPeticion still sees exactly four fields.
            linea.append(Constantes.SEPARADOR_FICHERO);

            OutputStreamWriter fout =
                    new OutputStreamWriter(activity.openFileOutput
                            ("JUG_DUELO_PREG"
                                    + idPartida, Context.MODE_PRIVATE));

            // Hex text keeps the encrypted bytes on one line, which getPeticion reads with a
            // single readLine call.
            fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
            fout.close();

        } catch (Exception ex) {
            // The failure is logged under the tag "Ficheros" before it is rethrown, so write
            // errors appear in logcat even if the caller ignores the exception.
            Log.e("Ficheros", "Error al escribir fichero a memoria interna", ex);
            throw ex;
        }
    }

    public static DatosListaJugadas getPeticion(String idPartida,
                                                FragmentActivity activity) throws Exception {

        try {

            CypherClave mcrypt = new CypherClave();

            DatosListaJugadas peticion = new DatosListaJugadas();

            BufferedReader fin =
                    new BufferedReader(new InputStreamReader(
                            activity.openFileInput
                                    ("JUG_DUELO_PREG"
                                            + idPartida)));

            String linea, dato = "";

            // si no se puede descifrar se usa el texto leido tal cual
            try {
                // When decryption throws, the raw line is parsed instead; if readLine throws, dato
                // stays "", only one field results and campos[1] throws.
                dato = fin.readLine();
                linea = new String(mcrypt.decrypt(dato)).trim();
            } catch (Exception ex) {
                linea = dato;
            }

            fin.close();

            // Fields are read by position 0 to 3, in the order they were written. idUsuario must
            // not contain the separator, or the positions shift and parsing fails.
            String campos[] = linea.split(Constantes.SEPARADOR_FICHERO);

            peticion.setIdPartida(Integer.valueOf(campos[0]));
            peticion.setIdUsuario(campos[1]);
            peticion.setRonda(Integer.valueOf(campos[2]));
            peticion.setAciertos(Integer.valueOf(campos[3]));

            return peticion;

        } catch (Exception ex) {

            // Deleting the file first makes the next existePeticion return false. If the deletion
            // itself throws, that exception propagates in place of the original one.
            eliminarPeticion(idPartida, activity);
            throw ex;
        }
    }

    public static void eliminarPeticion(String idPartida,
                                        FragmentActivity activity) throws Exception {

        try {

            // deleteFile returns false instead of throwing when the file is absent.
            activity.deleteFile("JUG_DUELO_PREG"
                    + idPartida);

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static boolean existePeticion(String idPartida,
                                         FragmentActivity activity) throws Exception {

        boolean existe = false;

        try {

            // Existence is tested by opening the file with the same name built from the String id;
            // any exception counts as absent.
            InputStreamReader lector =
                    new InputStreamReader(activity.openFileInput
                            ("JUG_DUELO_PREG"
                                    + idPartida));

            lector.close();

            existe = true;

        } catch (Exception ex) {
            existe = false;
        }

        return existe;
    }
}
