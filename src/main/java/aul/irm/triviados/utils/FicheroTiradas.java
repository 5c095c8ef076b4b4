/*
 * Saves one Jugada per game in a private file named "T" plus the game id, as one encrypted hex
 * line holding the user id, game id, casilla and tirada. getTirada reads it back into a Jugada,
 * existeTirada checks that the file exists, and eliminarTirada removes it. A new insert for the
 * same game overwrites the earlier record.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.juego.Jugada;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroTiradas {

	public static void insertarTirada(Jugada jugada, FragmentActivity activity) throws Exception {

		try {
			CypherClave mcrypt = new CypherClave();
			StringBuffer linea = new StringBuffer();

			linea.append(jugada.getIdUsuario());
			linea.append(Constantes.SEPARADOR_FICHERO);
			linea.append(jugada.getIdPartida());
			linea.append(Constantes.SEPARADOR_FICHERO);
			linea.append(jugada.getCasilla());
			linea.append(Constantes.SEPARADOR_FICHERO);
			// The tirada is the last field and has no separator after it.
			linea.append(jugada.getTirada());

			OutputStreamWriter fout = new OutputStreamWriter(
					activity.openFileOutput("T" + String.valueOf(jugada.getIdPartida()),
							Context.MODE_PRIVATE));
			fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
			fout.close();

		} catch (Exception ex) {
			throw ex;
		}
	}

	public static Jugada getTirada(int idPartida, FragmentActivity activity) throws Exception {

		try {

			CypherClave mcrypt = new CypherClave();
			String linea;
			Jugada jugada = new Jugada();
			BufferedReader fin = new BufferedReader(new InputStreamReader(
					activity.openFileInput("T" + String.valueOf(idPartida))));

			String dato = "";

			// If decrypting fails, the line is parsed as read, without trimming.
			try {
				dato = fin.readLine();
				linea = new String(mcrypt.decrypt(dato)).trim();
			} catch (Exception e) {
				linea = dato;
			}
			// Cerramos el fichero
			fin.close();

			// Sacamos los datos del fichero.
			String[] campos = linea.split(Constantes.SEPARADOR_FICHERO);
			jugada.setIdUsuario(campos[0]);
			jugada.setIdPartida(Integer.valueOf(campos[1]));
			jugada.setCasilla(Integer.valueOf(campos[2]));
			// The trim lets the last field parse even with trailing whitespace, which the raw-line
			// fallback does not remove.
			jugada.setTirada(Integer.valueOf(campos[3].trim()));
			return jugada;

		} catch (Exception ex) {
			// Unlike the pending-request readers, a bad record is not deleted here; the exception
			// is only rethrown.
			throw ex;
		}
	}

	public static void eliminarTirada(int idPartida, FragmentActivity activity) throws Exception {
		try {
			activity.deleteFile("T" + String.valueOf(idPartida));
		} catch (Exception ex) {
			throw ex;
		}
	}

	public static boolean existeTirada(int idPartida, FragmentActivity activity) throws Exception {

		// Opening the file for reading is the existence test, and any failure gives false.
		boolean existeFichero = false;
		try {
			InputStreamReader in = new InputStreamReader(
					activity.openFileInput("T" + String.valueOf(idPartida)));
			in.close();
			existeFichero = true;
		} catch (Exception ex) {
		}
		return existeFichero;
	}

}
