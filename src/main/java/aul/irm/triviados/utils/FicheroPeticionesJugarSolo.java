/*
 * Keeps at most one pending statistics record per user in a private file named "JUG_SOLO_" plus
 * the user id, so results that could not reach the server are sent later. insertarPeticion writes
 * the record as one encrypted hex line. gestionarPeticionesJugarSolo checks for the file with
 * existePeticion, parses it with getPeticion into hit and miss counts for seven categories, and
 * sends them to the server. The file is deleted only after a correct server response or when it
 * cannot be parsed, so a failed send leaves it in place for the next call.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import aul.irm.triviados.beans.EstadisPartidaActual;
import aul.irm.triviados.beans.servidor.PeticionesPendientesJugarSolo;
import aul.irm.triviados.beans.servidor.RespuestaServidor;
import aul.irm.triviados.server.HacerPeticion;
import aul.irm.triviados.server.OnRespuestaServidorListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FicheroPeticionesJugarSolo {

	// Metodo que comprueba si existe alguna peticion y la trata
	public static void gestionarPeticionesJugarSolo(final String idUsuario,
									  final FragmentActivity activity) {

		// Every failure is swallowed here, so callers never see an exception. This includes a
		// parse error in getPeticion, which has already deleted the file.
		try {
			// Leo el fichero y lo guardo en un parametro del servidor
			if (FicheroPeticionesJugarSolo.existePeticion(idUsuario, activity)) {
				PeticionesPendientesJugarSolo p = FicheroPeticionesJugarSolo.getPeticion(idUsuario, activity);

				// The seven hit values and seven miss values are copied field by field from the
				// parsed record into the bean sent with the request.
				EstadisPartidaActual e = new EstadisPartidaActual();
				e.setIdUsuario(p.getIdUsuario());
				e.setIdioma(p.getIdioma());

				e.setAciertosCat1(p.getAciertosCat1());
				e.setAciertosCat2(p.getAciertosCat2());
				e.setAciertosCat3(p.getAciertosCat3());
				e.setAciertosCat4(p.getAciertosCat4());
				e.setAciertosCat5(p.getAciertosCat5());
				e.setAciertosCat6(p.getAciertosCat6());
				e.setAciertosCat7(p.getAciertosCat7());

				e.setFallosCat1(p.getFallosCat1());
				e.setFallosCat2(p.getFallosCat2());
				e.setFallosCat3(p.getFallosCat3());
				e.setFallosCat4(p.getFallosCat4());
				e.setFallosCat5(p.getFallosCat5());
				e.setFallosCat6(p.getFallosCat6());
				e.setFallosCat7(p.getFallosCat7());

				HacerPeticion hPeticion = new HacerPeticion();
				hPeticion.setListener(new OnRespuestaServidorListener() {
					@Override
					public void onRepuestaServidor(RespuestaServidor result) {
						// The file is removed only on a correct response; otherwise it stays, and
						// the same record is sent again on the next call. A failed delete is
						// ignored.
						if (result.isCorrecto()) {
							// Una vez que esta correcto, eliminamos la peticion.
							try {
								FicheroPeticionesJugarSolo.eliminarPeticion(idUsuario, activity);

							} catch (Exception e1) {
							}
						}
					}
				});
				hPeticion.hacerPeticionServidor("actualizar_estadis_jugar_solo", e, activity);
			}
			// Si no devuelve true no existe fichero de peticion de actualizar
			// las estadisticas.
		} catch (Exception e) {
		}
	}

	/**
	 * Si falla algo al enviar al servidor las estadisticas de jugar solo de
	 * este usuario, se guardan en un fichero 1->acierto/0->fallo
	 */
	public static void insertarPeticion(String idUsuario, String idioma, int categoria, ArrayList<String> listaAciertos,
			FragmentActivity activity) throws Exception {
		try {
			CypherClave mcrypt = new CypherClave();
			StringBuffer linea = new StringBuffer();

			// The line is the user id, the language and the category, then one field per entry of
			// listaAciertos, each followed by the separator.
			linea.append(idUsuario);

			linea.append(Constantes.SEPARADOR_FICHERO);
			linea.append(idioma);

			linea.append(Constantes.SEPARADOR_FICHERO);
			linea.append(categoria);

			linea.append(Constantes.SEPARADOR_FICHERO);
			for (String acierto : listaAciertos) {
				linea.append(acierto);
				linea.append(Constantes.SEPARADOR_FICHERO);
			}
			// Pads with "0" up to seven entries so that getPeticion always finds fields 3 to 9. A
			// list of three entries gets four "0" fields, and a list longer than seven is written
			// whole with no padding.
			for (int i = listaAciertos.size(); i < 7; i++) {
				linea.append("0");
				linea.append(Constantes.SEPARADOR_FICHERO);
			}


			// MODE_PRIVATE replaces any earlier file for this user, so only the latest unsent
			// record is kept.
			OutputStreamWriter fout = new OutputStreamWriter(
					activity.openFileOutput("JUG_SOLO_" + idUsuario,
							Context.MODE_PRIVATE));
			fout.write(CypherClave.bytesToHex(mcrypt.encrypt(linea.toString())));
			fout.close();

		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Obtiene la peticion pendiente de jugar solo de este usuario
	 */
	private static PeticionesPendientesJugarSolo getPeticion(
			String idUsuario, FragmentActivity activity) throws Exception {

		try {
			CypherClave mcrypt = new CypherClave();
			String linea;
			PeticionesPendientesJugarSolo peticion = new PeticionesPendientesJugarSolo();
			BufferedReader fin = new BufferedReader(new InputStreamReader(
					activity.openFileInput("JUG_SOLO_" + idUsuario)));

			String dato = "";

			// If reading or decrypting fails, the line as read is parsed instead, so a record
			// stored without encryption still loads.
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
			peticion.setIdUsuario(campos[0]);
			peticion.setIdioma(campos[1]);
			// Category "0" marks a record with one answer per category. Field 3 is category 1 and
			// field 9 is category 7, and each gives one hit when it is not "0" or one miss when it
			// is. For example, fields 1,0 give AciertosCat1 "1" and FallosCat1 "0", then
			// AciertosCat2 "0" and FallosCat2 "1".
			if (campos[2].equals("0")) {
				if (campos[3].equals("0")) {
					peticion.setAciertosCat1("0");
					peticion.setFallosCat1("1");
				}
				else{
					peticion.setAciertosCat1("1");
					peticion.setFallosCat1("0");
				}
				if (campos[4].equals("0")) {
					peticion.setAciertosCat2("0");
					peticion.setFallosCat2("1");
				}
				else{
					peticion.setAciertosCat2("1");
					peticion.setFallosCat2("0");
				}
				if (campos[5].equals("0")) {
					peticion.setAciertosCat3("0");
					peticion.setFallosCat3("1");
				}
				else{
					peticion.setAciertosCat3("1");
					peticion.setFallosCat3("0");
				}
				if (campos[6].equals("0")) {
					peticion.setAciertosCat4("0");
					peticion.setFallosCat4("1");
				}
				else{
					peticion.setAciertosCat4("1");
					peticion.setFallosCat4("0");
				}
				if (campos[7].equals("0")) {
					peticion.setAciertosCat5("0");
					peticion.setFallosCat5("1");
				}
				else{
					peticion.setAciertosCat5("1");
					peticion.setFallosCat5("0");
				}
				if (campos[8].equals("0")) {
					peticion.setAciertosCat6("0");
					peticion.setFallosCat6("1");
				}
				else{
					peticion.setAciertosCat6("1");
					peticion.setFallosCat6("0");
				}
				if (campos[9].equals("0")) {
					peticion.setAciertosCat7("0");
					peticion.setFallosCat7("1");
				}
				else{
					peticion.setAciertosCat7("1");
					peticion.setFallosCat7("0");
				}

			} else {
				// Any other category holds seven answers for that one category, and rellenarDatos
				// totals them. A category that is not numeric throws and ends in the catch below.
				rellenarDatos(campos, peticion, Integer.parseInt(campos[2]));
			}

			return peticion;

		} catch(Exception ex){
			// Eliminamos fichero
			eliminarPeticion(idUsuario, activity);
			// The file has already been deleted at this point, so a record that cannot be parsed,
			// such as one with fewer than ten fields, does not make the next call fail again.
			throw ex;
		}
	}

	/**
	 * Counts the seven answer fields 3 to 9, taking "0" as a miss and anything else as a hit, and
	 * stores both totals only in category cual. For fields 1,0,1,1,0,0,0 and cual 2 it sets
	 * AciertosCat2 "3" and FallosCat2 "4". A cual outside 1 to 7 sets nothing.
	 */
	private static void rellenarDatos(String[] campos, PeticionesPendientesJugarSolo peticion, int cual){
		Integer aciertos = 0;
		Integer fallos = 0;

		if (campos[3].equals("0")) {
			fallos++;
		}
		else{
			aciertos++;
		}
		if (campos[4].equals("0")) {
			fallos++;
		}
		else{
			aciertos++;
		}
		if (campos[5].equals("0")) {
			fallos++;
		}
		else{
			aciertos++;
		}
		if (campos[6].equals("0")) {
			fallos++;
		}
		else{
			aciertos++;
		}
		if (campos[7].equals("0")) {
			fallos++;
		}
		else{
			aciertos++;
		}
		if (campos[8].equals("0")) {
			fallos++;
		}
		else{
			aciertos++;
		}
		if (campos[9].equals("0")) {
			fallos++;
		}
		else{
			aciertos++;
		}

		switch (cual) {
			case 1:
				peticion.setAciertosCat1("" + aciertos);
				peticion.setFallosCat1("" + fallos);
				break;
			case 2:
				peticion.setAciertosCat2("" + aciertos);
				peticion.setFallosCat2("" + fallos);
				break;
			case 3:
				peticion.setAciertosCat3("" + aciertos);
				peticion.setFallosCat3("" + fallos);
				break;
			case 4:
				peticion.setAciertosCat4("" + aciertos);
				peticion.setFallosCat4("" + fallos);
				break;
			case 5:
				peticion.setAciertosCat5("" + aciertos);
				peticion.setFallosCat5("" + fallos);
				break;
			case 6:
				peticion.setAciertosCat6("" + aciertos);
				peticion.setFallosCat6("" + fallos);
				break;
			case 7:
				peticion.setAciertosCat7("" + aciertos);
				peticion.setFallosCat7("" + fallos);
				break;

		}


	}

	/**
	 * Elimina la peticion pendiente porque ya ha sido enviada al servidor.
	 */
	private static void eliminarPeticion(String idUsuario,
			FragmentActivity activity) throws Exception {

		try {
			// The boolean result of deleteFile is not checked, so a missing file is not reported
			// as an error.
			activity.deleteFile("JUG_SOLO_" + idUsuario);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Devuelve si existe un fichero con la peticion de jugar solo a enviar al servidor
	 */
	private static boolean existePeticion(String idUsuario,
			FragmentActivity activity) throws Exception {

		// Opening the file for reading is the existence test. Any exception, such as a missing
		// file, yields false, so nothing is thrown despite the declared throws clause.
		boolean existeFichero = false;
		try {
			InputStreamReader in = new InputStreamReader(
					activity.openFileInput("JUG_SOLO_" + idUsuario));
			in.close();
			existeFichero = true;
		} catch (Exception ex) {
		}
		return existeFichero;
	}
}
