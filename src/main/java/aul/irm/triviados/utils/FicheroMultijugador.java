/*
 * Keeps a list of players, each an id and a name, in the single private file "MULTIJ". Each entry
 * is the id, SEPARADOR_ID_NOMBRE and the name; entries are joined by the shared field separator,
 * and the whole line is encrypted with CypherClave and stored as hex. insertar and eliminarJugador
 * both read the current list, change it in memory and rewrite the whole file. eliminarJugador
 * deletes the file once no players remain. Every method catches its own exceptions, so failures
 * show up only as an empty list, a false result or an unchanged file.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.juego.ParString;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FicheroMultijugador {

    /**
     * Separates the id from the name inside one entry. Ids and names must not contain this text or
     * the field separator, or they are parsed into the wrong parts.
     */
    private final static String SEPARADOR_ID_NOMBRE = "@#_@@#";

    public static void insertar(String idJugador, String nombre, FragmentActivity activity) {

        try {

            CypherClave mcrypt = new CypherClave();
            // The list is read before the duplicate check. If reading fails, the list is empty and
            // the rewrite below keeps only the new player.
            List<ParString> listaJugadores = obtener(activity);

            // Duplicates are matched by id only, so an existing id leaves the file untouched even
            // when the name differs.
            if (!existeJugador(idJugador, activity)) {

                StringBuilder linea = new StringBuilder();

                // Stored entries are written back in their stored order, each followed by the
                // field separator, and the new player is added last without one. Example: with the
                // stored pair (a, Ana) and the new pair (b, Bea), the plain text is "a@#_@@#Ana",
                // the separator, then "b@#_@@#Bea".
                for (ParString ps : listaJugadores) {

                    linea.append(ps.getValor1()).append(SEPARADOR_ID_NOMBRE);
                    linea.append(ps.getValor2()).append(Constantes.SEPARADOR_FICHERO);
                }

                linea.append(idJugador).append(SEPARADOR_ID_NOMBRE);
                linea.append(nombre);

                // MODE_PRIVATE replaces the old content with the full rebuilt list.
                OutputStreamWriter fout =
                        new OutputStreamWriter(activity.openFileOutput
                                ("MULTIJ", Context.MODE_PRIVATE));

                fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
                fout.close();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty list on a missing file or any read error. An entry with an empty name
     * keeps it as "".
     */
    public static List<ParString> obtener(FragmentActivity activity) {

        List<ParString> listaJugadores = new ArrayList<>();

        try {

            CypherClave mcrypt = new CypherClave();

            if (existeFicheroMulti(activity)) {

                BufferedReader fin =
                        new BufferedReader(new InputStreamReader(
                                activity.openFileInput("MULTIJ")));

                String linea;
                try {
                    linea = new String(mcrypt.decrypt(fin.readLine())).trim();
                } finally {
                    fin.close();
                }

                // split drops trailing empty strings, so a file whose text ends in the field
                // separator yields no empty entry at the end.
                String campos[] = linea.split(Constantes.SEPARADOR_FICHERO);

                for (String c : campos) {

                    ParString ps = new ParString();
                    ps.setValor1(c.split(SEPARADOR_ID_NOMBRE)[0]);
                    // The id uses a plain split, while the name uses limit -1 so that an entry
                    // ending in the id separator still has an index 1. An entry without the id
                    // separator throws here, and through the catch the method returns only the
                    // entries parsed before it.
                    ps.setValor2(c.split(SEPARADOR_ID_NOMBRE, -1)[1]);
                    listaJugadores.add(ps);
                }
            }

        } catch (Exception e) {
        }

        return listaJugadores;
    }

    public static void eliminarJugador(String idJugador, FragmentActivity activity) {

        try {

            List<ParString> listaJugadores = new ArrayList<>();

            CypherClave mcrypt = new CypherClave();

            if (existeFicheroMulti(activity)) {

                BufferedReader fin =
                        new BufferedReader(new InputStreamReader(
                                activity.openFileInput("MULTIJ")));

                // The same format as in obtener is read, and every entry whose id differs is kept,
                // so all entries with the given id are dropped.
                String linea = new String(mcrypt.decrypt(fin.readLine())).trim();

                fin.close();

                String campos[] = linea.split(Constantes.SEPARADOR_FICHERO);

                for (String c : campos) {

                    if (!c.split(SEPARADOR_ID_NOMBRE)[0].equals(idJugador)) {
                        ParString ps = new ParString();
                        ps.setValor1(c.split(SEPARADOR_ID_NOMBRE)[0]);
                        ps.setValor2(c.split(SEPARADOR_ID_NOMBRE, -1)[1]);
                        listaJugadores.add(ps);
                    }
                }
            }
            // An empty result, including the case where no file exists, deletes the file instead
            // of writing an empty line.
            if (listaJugadores.size() > 0) {

                // total is the 1-based count of entries written so far, so the separator goes
                // between entries but not after the last one; with three entries it follows the
                // first and the second.
                int total = 1;
                StringBuilder linea = new StringBuilder();

                for (ParString ps : listaJugadores) {

                    linea.append(ps.getValor1()).append(SEPARADOR_ID_NOMBRE);
                    linea.append(ps.getValor2());
                    if (total < listaJugadores.size()) {
                        linea.append(Constantes.SEPARADOR_FICHERO);
                    }

                    total++;
                }

                OutputStreamWriter fout =
                        new OutputStreamWriter(activity.openFileOutput
                                ("MULTIJ", Context.MODE_PRIVATE));

                fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
                fout.close();

            } else {
                //si ya no quedan jugadores eliminamos
                //el fichero
                eliminar(activity);
            }

        } catch (Exception e) {
        }
    }

    public static void eliminar(FragmentActivity activity) {

        try {
            // deleteFile returns false for a missing file, and that result is ignored.
            activity.deleteFile("MULTIJ");
        } catch (Exception e) {
        }
    }

    public static boolean existeJugador(String idJugador, FragmentActivity activity) {

        boolean existe = false;

        try {

            CypherClave mcrypt = new CypherClave();

            if (existeFicheroMulti(activity)) {

                BufferedReader fin =
                        new BufferedReader(new InputStreamReader(
                                activity.openFileInput("MULTIJ")));

                String linea = new String(mcrypt.decrypt(fin.readLine())).trim();

                fin.close();

                String campos[] = linea.split(Constantes.SEPARADOR_FICHERO);

                for (String c : campos) {

                    // Only the id part is compared, and the method returns on the first match. A
                    // missing file or any read or decrypt error gives false.
                    if (c.split(SEPARADOR_ID_NOMBRE)[0].equals(idJugador))
                        return true;
                }
            }

        } catch (Exception ex) {
        }

        return existe;
    }

    public static boolean existeFicheroMulti(FragmentActivity activity) {

        boolean existe = false;

        try {

            // Existence is tested by opening the file; any exception counts as absent.
            InputStreamReader lector =
                    new InputStreamReader(activity.openFileInput
                            ("MULTIJ"));

            lector.close();

            existe = true;

        } catch (Exception ex) {
            existe = false;
        }

        return existe;
    }
}
