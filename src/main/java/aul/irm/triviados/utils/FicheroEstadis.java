/*
 * Keeps per-match counts of hits and misses by question category in a private file "E" plus the
 * match id. The file holds 14 integers joined by the field separator, encrypted with CypherClave
 * and stored as hex. Slots 0–6 count hits and slots 7–13 count misses, so the miss count for
 * category c is in slot c + 7. insertarAciertoFallo reads the current counts through
 * obtenerFicheroEstadis (all zeros when no file exists), increments one slot and rewrites the
 * whole file.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroEstadis {

    public static void insertarAciertoFallo(boolean acierto, Integer idPartida,
                                            Integer catPregunta,
                                            FragmentActivity activity) throws Exception {

        try {
            //Al ser categorias de fallos debemos 
            //sumar 7 al numero de categoria pregunta
            if (!acierto) {
                // Example: a miss in category 2 increments slot 9. catPregunta must be 0–6; any
                // other value moves the index outside 0–13 and an ArrayIndexOutOfBoundsException
                // reaches the caller. A null catPregunta throws NullPointerException when it is
                // unboxed.
                catPregunta = catPregunta + 7;
            }

            CypherClave mcrypt = new CypherClave();

            // Returns all zeros when the file is missing, so the first answer recorded for a match
            // starts counting from 0.
            Integer[] listaCatAciertosFallos = obtenerFicheroEstadis(idPartida, activity);

            // incrementamos la categoria de la pregunta, sera un acierto o un fallo
            listaCatAciertosFallos[catPregunta] = listaCatAciertosFallos[catPregunta] + 1;

            // The line is rebuilt in slot order 0 to 13, with separators only between values, to
            // match the position-by-position parse in obtenerFicheroEstadis.
            StringBuffer linea = new StringBuffer();
            linea.append(listaCatAciertosFallos[0]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[1]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[2]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[3]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[4]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[5]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[6]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[7]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[8]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[9]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[10]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[11]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[12]);
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(listaCatAciertosFallos[13]);

            // The name is built by string concatenation, so match 57 uses "E57" and a null
            // idPartida gives "Enull".
            OutputStreamWriter fout =
                    new OutputStreamWriter(activity.openFileOutput
                            ("E"
                                    + idPartida, Context.MODE_PRIVATE));

            // The finally closes the writer even when encryption or writing fails; the exception
            // still reaches the caller.
            try {
                fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
            } finally {
                fout.close();
            }

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static Integer[] obtenerFicheroEstadis(Integer idPartida,
                                                  FragmentActivity activity) throws Exception {

        try {

            CypherClave mcrypt = new CypherClave();
            // This default of 14 zeros is returned unchanged when no file exists.
            Integer[] listaCatAciertosFallos = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            // existeFicheroEstadis catches its own errors, so a missing file leads to zeros here
            // instead of an exception.
            if (existeFicheroEstadis(idPartida, activity)) {

                BufferedReader fin =
                        new BufferedReader(new InputStreamReader(
                                activity.openFileInput("E"
                                        + idPartida)));

                String linea;
                try {
                    // Only the first line holds data; trim strips surrounding whitespace from the
                    // decrypted text.
                    linea = new String(mcrypt.decrypt(fin.readLine())).trim();
                } finally {
                    fin.close();
                }

                // split drops trailing empty strings, so a line with fewer than 14 fields throws
                // ArrayIndexOutOfBoundsException below. An empty or non-numeric field throws
                // NumberFormatException. Both exceptions reach the caller.
                String campos[] = linea.split(Constantes.SEPARADOR_FICHERO);

                listaCatAciertosFallos[0] = Integer.valueOf(campos[0]);
                listaCatAciertosFallos[1] = Integer.valueOf(campos[1]);
                listaCatAciertosFallos[2] = Integer.valueOf(campos[2]);
                listaCatAciertosFallos[3] = Integer.valueOf(campos[3]);
                listaCatAciertosFallos[4] = Integer.valueOf(campos[4]);
                listaCatAciertosFallos[5] = Integer.valueOf(campos[5]);
                listaCatAciertosFallos[6] = Integer.valueOf(campos[6]);
                listaCatAciertosFallos[7] = Integer.valueOf(campos[7]);
                listaCatAciertosFallos[8] = Integer.valueOf(campos[8]);
                listaCatAciertosFallos[9] = Integer.valueOf(campos[9]);
                listaCatAciertosFallos[10] = Integer.valueOf(campos[10]);
                listaCatAciertosFallos[11] = Integer.valueOf(campos[11]);
                listaCatAciertosFallos[12] = Integer.valueOf(campos[12]);
                listaCatAciertosFallos[13] = Integer.valueOf(campos[13]);

            }

            return listaCatAciertosFallos;

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static void eliminarFicheroEstadis(Integer idPartida,
                                              FragmentActivity activity) throws Exception {

        try {

            // deleteFile returns false instead of throwing when the file is missing.
            activity.deleteFile("E" + idPartida);

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static boolean existeFicheroEstadis(Integer idPartida,
                                               FragmentActivity activity) throws Exception {

        boolean existe = false;

        try {

            // Existence is tested by opening the file; any exception means absent.
            InputStreamReader lector =
                    new InputStreamReader(activity.openFileInput
                            ("E" + idPartida));

            lector.close();

            existe = true;

        } catch (Exception ex) {
            existe = false;
        }

        return existe;
    }
}
