/*
 * Keeps one long value per match (named a chat date) in a private file "FC" plus the match id, as
 * plain decimal text with no encryption. insertarFechaChat overwrites the file and getFechaChat
 * reads it back, falling back to 0 on any failure. existeFechaChat checks for the file by opening
 * it, and eliminarFechaChat deletes it.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroChatMulti {

    public static void insertarFechaChat(int idPartida,
                                         long fecha,
                                         FragmentActivity activity) throws Exception {

        try {

            StringBuffer linea = new StringBuffer();

            linea.append(fecha);

            OutputStreamWriter fout =
                    new OutputStreamWriter(activity.openFileOutput
                            ("FC"
                                    + String.valueOf(idPartida), Context.MODE_PRIVATE));

            // The value is written with no separator or newline, so the single readLine in
            // getFechaChat returns the whole content.
            fout.write(linea.toString());
            fout.close();

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static long getFechaChat(int idPartida,
                                    FragmentActivity activity) throws Exception {
        long fecha = 0;

        try {

            BufferedReader fin =
                    new BufferedReader(new InputStreamReader(
                            activity.openFileInput("FC"
                                    + String.valueOf(idPartida))));

            String dato = fin.readLine();

            fin.close();

            // A missing file, an empty file (readLine returns null and Long.valueOf throws) and
            // non-numeric text all end in the catch and return 0. A stored 0 therefore looks the
            // same as an absent file; existeFechaChat tells the two apart.
            fecha = Long.valueOf(dato);

        } catch (Exception e) {
            fecha = 0;
        }

        return fecha;
    }

    public static void eliminarFechaChat(int idPartida,
                                         FragmentActivity activity) throws Exception {

        try {

            // deleteFile reports a missing file by returning false, not by throwing, so the catch
            // only sees other failures.
            activity.deleteFile("FC"
                    + String.valueOf(idPartida));

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static boolean existeFechaChat(int idPartida,
                                      FragmentActivity activity) throws Exception {

        boolean existe = false;

        try {

            // Existence is tested by opening the file and closing it at once; an open failure
            // counts as absent.
            InputStreamReader lector =
                    new InputStreamReader(activity.openFileInput
                            ("FC"
                                    + String.valueOf(idPartida)));

            lector.close();

            existe = true;

        } catch (Exception ex) {
            existe = false;
        }

        return existe;
    }
}
