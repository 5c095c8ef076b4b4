/* Stand-in for the game's server, which is not rebuilt here: it answers HacerPeticion on 127.0.0.1
 * with what each screen reads, computed from what it keeps in memory for one run. */
package servidor;

import aul.irm.triviados.utils.Cypher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Reads a request as HacerPeticion sends it (hex of the text encrypted with Cypher, JSON with
 * accion and the bean's fields) and answers JSON with correcto, mensaje and the fields the
 * screen reads, encrypted back. An action nobody registered answers correcto false.
 */
public class ServidorJuego {

	/** System property holding the address the app posts to; with ".cloud", MyFirebaseMessagingService's. */
	public static final String PROPIEDAD_DIRECCION = "triviados.servidor";

	/** What one action does with a request. */
	public interface Accion {
		JSONObject atender(JSONObject peticion) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Accion> acciones = new HashMap<String, Accion>();
	private final AtomicInteger ultimoId = new AtomicInteger(100);

	/** The users by id, each with idUsuario, nombre, pass, mail, invitado and idFB. */
	public final Map<String, JSONObject> usuarios = new LinkedHashMap<String, JSONObject>();

	/** The tokens that a later login of their user replaced. */
	public final Set<String> tokensCaducados = new HashSet<String>();

	/** The action of every request received, in order. */
	public final List<String> recibidas = new ArrayList<String>();

	/** The games. */
	public final AccionesPartidas partidas;
	public final AccionesSolo solo = new AccionesSolo(this);
	public final AccionesChat chat = new AccionesChat(this);

	public ServidorJuego(int puerto) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext("/", intercambio -> contestar(intercambio, true));
		http.createContext("/cloud", intercambio -> contestar(intercambio, false));
		AccionesCuentas.registrar(this);
		AccionesTablero.registrar(this);
		AccionesTresRaya.registrar(this);
		AccionesDueloPreg.registrar(this);
		AccionesEstadis.registrar(this);
		AccionesAjustes.registrar(this);
		partidas = new AccionesPartidas(this);
	}

	/** Starts a server on the given port (0 takes a free one) and points the app at it. */
	public static ServidorJuego arrancar(int puerto) throws Exception {
		ServidorJuego servidor = new ServidorJuego(puerto);
		servidor.http.start();
		System.setProperty(PROPIEDAD_DIRECCION, servidor.getDireccion());
		System.setProperty(PROPIEDAD_DIRECCION + ".cloud", servidor.getDireccion().replace("/peticion", "/cloud"));
		return servidor;
	}

	public String getDireccion() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/peticion";
	}

	public void parar() {
		http.stop(0);
	}

	public void registrar(String accion, Accion atencion) {
		acciones.put(accion, atencion);
	}

	public String nuevoId() {
		return String.valueOf(ultimoId.incrementAndGet());
	}

	/**
	 * Answers one request: the app's, encrypted, or MyFirebaseMessagingService's, in plain JSON
	 * whose correcto is the text "true" or "false".
	 */
	private void contestar(HttpExchange intercambio, boolean cifrado) throws IOException {
		byte[] respuesta;
		try (InputStream in = intercambio.getRequestBody()) {
			String cuerpo = new String(leer(in), "UTF-8");
			if (cifrado) {
				Cypher cypher = new Cypher();
				JSONObject r = responder(new JSONObject(new String(cypher.decrypt(cuerpo.trim()), "UTF-8")));
				respuesta = Cypher.bytesToHex(cypher.encrypt(r.toString())).getBytes("UTF-8");
			} else {
				JSONObject r = responder(new JSONObject(cuerpo));
				respuesta = r.put("correcto", String.valueOf(r.getBoolean("correcto"))).toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			respuesta = new byte[0];
		}
		intercambio.sendResponseHeaders(200, respuesta.length);
		try (OutputStream out = intercambio.getResponseBody()) {
			out.write(respuesta);
		}
	}

	synchronized JSONObject responder(JSONObject peticion) throws Exception {
		String accion = peticion.optString("accion");
		recibidas.add(accion);
		Accion atencion = acciones.get(accion);
		JSONObject respuesta;
		if (AccionesCuentas.sesionCaducada(this, peticion)) {
			respuesta = error("old_token");
		} else {
			respuesta = atencion == null ? error("error_conexion") : atencion.atender(peticion);
		}
		return respuesta;
	}

	/** A success whose mensaje is empty, to which the caller adds the fields the screen reads. */
	public static JSONObject correcto() throws Exception {
		return new JSONObject().put("correcto", true).put("mensaje", "");
	}

	/** A failure whose mensaje names one of the app's strings. */
	public static JSONObject error(String mensaje) throws Exception {
		return new JSONObject().put("correcto", false).put("mensaje", mensaje);
	}

	private static byte[] leer(InputStream in) throws Exception {
		ByteArrayOutputStream datos = new ByteArrayOutputStream();
		byte[] trozo = new byte[4096];
		for (int n; (n = in.read(trozo)) > 0; ) {
			datos.write(trozo, 0, n);
		}
		return datos.toByteArray();
	}

	/** Runs the stand-in until the process is stopped: java servidor.ServidorJuego PORT */
	public static void main(String[] args) throws Exception {
		ServidorJuego servidor = arrancar(Integer.parseInt(args[0]));
		System.out.println("Servidor en " + servidor.getDireccion());
	}
}
