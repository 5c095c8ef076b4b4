/*
 * Stores one integer per match (the value of jugada.getCasilla()) in a private app file named "C"
 * plus the match id, as hex text of CypherClave's encryption of that value followed by the field
 * separator. insertarCasilla writes the file and getCasilla decrypts it and parses the first field
 * back. existeCasilla checks for the file by trying to open it, and eliminarCasilla deletes it.
 * The file name is the only link between the four methods, so all of them must build it the same
 * way.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.juego.Jugada;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroCasilla {

    public static void insertarCasilla(Jugada jugada,
                                       FragmentActivity activity) throws Exception {

        try {

            CypherClave mcrypt = new CypherClave();

            StringBuffer linea = new StringBuffer();

            // The trailing separator makes the plain text the value plus separator, for example
            // "12" plus separator; getCasilla keeps only the field before the first separator.
            linea.append(jugada.getCasilla());
            linea.append(Constantes.SEPARADOR_FICHERO);

            // MODE_PRIVATE replaces any earlier content, so only the most recent value for the
            // match survives.
            OutputStreamWriter fout =
                    new OutputStreamWriter(activity.openFileOutput
                            ("C"
                                    + String.valueOf(jugada.getIdPartida()), Context.MODE_PRIVATE));

            // Hex text keeps the encrypted bytes on a single line, which getCasilla reads back
            // with one readLine call.
            fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
            fout.close();

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Throws if the file is missing or cannot be decrypted or parsed. Call existeCasilla first to
     * avoid that.
     */
    public static int getCasilla(int idPartida,
                                 FragmentActivity activity) throws Exception {

        try {

            CypherClave mcrypt = new CypherClave();

            BufferedReader fin =
                    new BufferedReader(new InputStreamReader(
                            activity.openFileInput("C"
                                    + String.valueOf(idPartida))));

            String linea;
            try {
                // Only the first line is read; trim removes leading and trailing whitespace and
                // control characters from the decrypted text before it is split.
                linea = new String(mcrypt.decrypt(fin.readLine())).trim();
            } finally {
                fin.close();
            }

            // Integer.valueOf throws NumberFormatException on non-numeric text, and that exception
            // reaches the caller.
            return Integer.valueOf(linea.split(Constantes.SEPARADOR_FICHERO)[0]);

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static void eliminarCasilla(int idPartida, FragmentActivity activity) {
        // deleteFile returns false instead of throwing when the file is absent, and that result is
        // ignored here.
        activity.deleteFile("C"
                + String.valueOf(idPartida));
    }

    public static boolean existeCasilla(int idPartida,
                                       FragmentActivity activity) throws Exception {

        boolean existe = false;

        try {

            // openFileInput throws when the file is absent, so any exception while opening leads
            // to false.
            InputStreamReader lector =
                    new InputStreamReader(activity.openFileInput
                            ("C"
                                    + String.valueOf(idPartida)));

            lector.close();

            existe = true;

        } catch (Exception ex) {
            existe = false;
        }

        return existe;
    }
}
