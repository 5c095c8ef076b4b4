/*
 * Stores one pending record per idPartida in a private file named "JUG_TRES_RAYA" plus that id,
 * written as one encrypted hex line holding the game id, user id, button and hit count.
 * getPeticion reads it back into a DatosListaJugadas, and existePeticion and eliminarPeticion test
 * for the file and remove it. insertarPeticion takes the id as an int while the others take a
 * String; both name the same file when the string is the int's decimal form.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import aul.irm.triviados.beans.juego.DatosListaJugadas;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FicheroPeticionesTresRaya{

	public static void insertarPeticion(int idPartida, String idUsuario, int boton, int aciertos,
			FragmentActivity activity) throws Exception {
		try {
			CypherClave mcrypt = new CypherClave();
			StringBuffer linea = new StringBuffer();

			linea.append(idPartida);
			linea.append(Constantes.SEPARADOR_FICHERO);
			linea.append(idUsuario);
			linea.append(Constantes.SEPARADOR_FICHERO);
			linea.append(boton);
			linea.append(Constantes.SEPARADOR_FICHERO);
			linea.append(aciertos);
			linea.append(Constantes.SEPARADOR_FICHERO);

			// MODE_PRIVATE overwrites the file, so each idPartida keeps only its latest pending
			// record.
			OutputStreamWriter fout = new OutputStreamWriter(
					activity.openFileOutput("JUG_TRES_RAYA" + idPartida,
							Context.MODE_PRIVATE));
			fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
			fout.close();

		} catch (Exception ex) {
			Log.e("Ficheros", "Error al escribir fichero a memoria interna", ex);
			throw ex;
		}
	}

	public static DatosListaJugadas getPeticion(String idPartida,
			FragmentActivity activity) throws Exception {

		try {

			CypherClave mcrypt = new CypherClave();
			String linea;
			DatosListaJugadas peticion = new DatosListaJugadas();
			BufferedReader fin = new BufferedReader(new InputStreamReader(
					activity.openFileInput("JUG_TRES_RAYA" + idPartida)));

			String dato = "";

			// If decrypting fails, the line is parsed as read.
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
			peticion.setIdPartida(Integer.valueOf(campos[0]));
			peticion.setIdUsuario(campos[1]);
			// The stored button number is set as the casilla.
			peticion.setCasilla(Integer.valueOf(campos[2]));
			peticion.setAciertos(Integer.valueOf(campos[3]));
			return peticion;

		} catch (Exception ex) {
			// A record that fails to read or parse is deleted before the exception is rethrown.
			eliminarPeticion(idPartida, activity);
			throw ex;
		}
	}

	/**
	 * Elimina la peticion pendiente porque ya ha sido enviada al servidor.
	 */
	public static void eliminarPeticion(String idPartida, FragmentActivity activity)
			throws Exception {
		try {
			activity.deleteFile("JUG_TRES_RAYA" + idPartida);
		} catch (Exception ex) {
			throw ex;
		}
	}

	public static boolean existePeticion(String idPartida, FragmentActivity activity)
			throws Exception {

		// Any failure to open the file, including a missing file, gives false.
		boolean existeFichero = false;
		try {
			InputStreamReader in = new InputStreamReader(
					activity.openFileInput("JUG_TRES_RAYA" + idPartida));
			in.close();
			existeFichero = true;
		} catch (Exception ex) {
		}
		return existeFichero;
	}
}
