/*
 * Keeps a single counter in the private file "NUM_PUBLI" as plain decimal text. obtener returns
 * the stored value; when the file is absent it creates it holding 1 and returns 1. actualizar
 * stores the given number plus one, and resetear stores 1. Every failure is caught inside these
 * methods, so callers never see exceptions and obtener falls back to 1.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroMostrarPubli {

    public static void actualizar(FragmentActivity activity, int num) {
        try {
            StringBuffer linea = new StringBuffer();

            // The number stored is num + 1, so passing the value returned by obtener advances the
            // counter: obtener gives 3, then actualizar(activity, 3) writes 4.
            linea.append(num + 1);

            OutputStreamWriter fout =
                    new OutputStreamWriter(activity.openFileOutput
                            ("NUM_PUBLI", Context.MODE_PRIVATE));

            fout.write(linea.toString());
            fout.close();
        } catch (Exception e) {
        }
    }

    public static void resetear(FragmentActivity activity) {
        try {
            StringBuffer linea = new StringBuffer();

            linea.append(1);

            OutputStreamWriter fout =
                    new OutputStreamWriter(activity.openFileOutput
                            ("NUM_PUBLI", Context.MODE_PRIVATE));

            fout.write(linea.toString());
            fout.close();
        } catch (Exception e) {
        }
    }

    public static Integer obtener(FragmentActivity activity) {

        try {

            if (existeFicheroPubli(activity)) {

                BufferedReader fin =
                        new BufferedReader(new InputStreamReader(
                                activity.openFileInput("NUM_PUBLI")));

                // An empty file makes readLine return null, so this line throws. That case, like a
                // non-numeric value, ends in the catch and 1 is returned.
                String linea = new String(fin.readLine()).trim();

                fin.close();

                return Integer.parseInt(linea);

            } else {
                // For a missing file, 1 is written so that later reads find the file, and the
                // method then falls through to return 1.
                resetear(activity);
            }

        } catch (Exception e) {
        }
        return 1;
    }

    public static boolean existeFicheroPubli(FragmentActivity activity) throws Exception {

        boolean existe = false;

        try {

            InputStreamReader lector =
                    new InputStreamReader(activity.openFileInput
                            ("NUM_PUBLI"));

            lector.close();

            existe = true;

        } catch (Exception ex) {
            existe = false;
        }

        return existe;
    }
}
