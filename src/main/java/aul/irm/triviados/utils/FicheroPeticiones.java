/*
 * Stores one pending request per match in a private file named just by the match id. The file
 * holds the user id, match id, data and board action joined by the field separator, encrypted with
 * CypherClave and hex-encoded. insertarPeticion overwrites the file, getPeticion parses it back
 * into a PeticionesPendientes, existePeticion checks for it and eliminarPeticion deletes it.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.servidor.PeticionesPendientes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroPeticiones {

    public static void insertarPeticion(PeticionesPendientes peticion,
                                        FragmentActivity activity) throws Exception {

        try {

            CypherClave mcrypt = new CypherClave();

            StringBuffer linea = new StringBuffer();

            linea.append(peticion.getIdUsuario());
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(peticion.getIdPartida());
            linea.append(Constantes.SEPARADOR_FICHERO);
            // The data text sits between separators. If it contains the separator itself,
            // getPeticion reads shifted fields, which either fail to parse or give wrong values.
            linea.append(peticion.getDatos());
            linea.append(Constantes.SEPARADOR_FICHERO);
            linea.append(peticion.getAccionTablero());

            // The file name is the decimal match id, so match 57 uses "57"; the other methods
            // rebuild the same name from their int argument.
            OutputStreamWriter fout =
                    new OutputStreamWriter(activity.openFileOutput
                            (String.valueOf(peticion.getIdPartida()), Context.MODE_PRIVATE));

            fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
            fout.close();

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static PeticionesPendientes getPeticion(int idPartida,
                                                   FragmentActivity activity) throws Exception {

        try {

            CypherClave mcrypt = new CypherClave();

            PeticionesPendientes peticion = new PeticionesPendientes();

            BufferedReader fin =
                    new BufferedReader(new InputStreamReader(
                            activity.openFileInput(String.valueOf(idPartida))));

            String linea, dato = "";

            // si no se puede descifrar se usa el texto leido tal cual
            try {
                // When decryption throws, the raw line is used instead, so a plain-text line in
                // the same field layout still parses. If readLine itself throws, dato stays "",
                // split gives a single field and campos[1] throws.
                dato = fin.readLine();
                linea = new String(mcrypt.decrypt(dato)).trim();
            } catch (Exception ex) {
                linea = dato;
            }

            fin.close();

            String campos[] = linea.split(Constantes.SEPARADOR_FICHERO);

            peticion.setIdUsuario(campos[0]);
            // Integer.valueOf throws NumberFormatException for a non-numeric match id or action,
            // and that exception reaches the caller.
            peticion.setIdPartida(Integer.valueOf(campos[1]));
            peticion.setDatos(campos[2]);
            peticion.setAccionTablero(Integer.valueOf(campos[3]));

            return peticion;

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static void eliminarPeticion(int idPartida,
                                        FragmentActivity activity) throws Exception {

        try {

            // deleteFile returns false instead of throwing when the file is absent.
            activity.deleteFile(String.valueOf(idPartida));

        } catch (Exception ex) {
            throw ex;
        }
    }

    public static boolean existePeticion(int idPartida,
                                         FragmentActivity activity) throws Exception {

        boolean existe = false;

        try {

            // Existence is tested by opening the file; any exception means absent.
            InputStreamReader lector =
                    new InputStreamReader(activity.openFileInput
                            (String.valueOf(idPartida)));

            lector.close();

            existe = true;

        } catch (Exception ex) {
            existe = false;
        }

        return existe;
    }
}
