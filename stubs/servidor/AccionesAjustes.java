/* Part of the game server's stand-in (see ServidorJuego): the user's settings and push id. */
package servidor;

import org.json.JSONObject;

/**
 * Changes a user's password, mail and name (passwords as the app sends them: hex of CypherClave),
 * and keeps each user's push registration id as "idCloud".
 */
public class AccionesAjustes {

	static void registrar(final ServidorJuego s) {
		s.registrar("modificar_clave_por_id", p -> {
			JSONObject usuario = s.usuarios.get(p.optString("idUsuario"));
			if (usuario == null || !usuario.getString("pass").equals(p.optString("pass"))) {
				return ServidorJuego.error("error_clave_actual");
			}
			usuario.put("pass", p.optString("passNuevo"));
			return ServidorJuego.correcto();
		});
		s.registrar("modificar_mail", p -> {
			JSONObject usuario = s.usuarios.get(p.optString("idUsuario"));
			if (usuario == null || !usuario.getString("pass").equals(p.optString("pass"))) {
				return ServidorJuego.error("error_clave_actual");
			}
			usuario.put("mail", p.optString("mail"));
			return ServidorJuego.correcto();
		});
		// A guest sets its password here and stops being a guest; anyone else gives its password.
		s.registrar("modificar_nombreusuario_con_clave", p -> {
			JSONObject usuario = s.usuarios.get(p.optString("idUsuario"));
			JSONObject otro = AccionesCuentas.buscarPorNombre(s, p.optString("nombreNuevo"));
			if (usuario == null || (otro != null && otro != usuario)) {
				return ServidorJuego.error("error_usuario_existe");
			}
			if (usuario.getString("invitado").equals("1")) {
				usuario.put("pass", p.optString("passNuevo")).put("invitado", "0");
			} else if (!usuario.getString("pass").equals(p.optString("passNuevo"))) {
				return ServidorJuego.error("error_clave_actual");
			}
			usuario.put("nombre", p.optString("nombreNuevo"));
			return ServidorJuego.correcto();
		});
		s.registrar("id_cloud", p -> {
			JSONObject usuario = s.usuarios.get(p.optString("idUsuario"));
			if (usuario != null) {
				usuario.put("idCloud", p.optString("idCloud"));
			}
			return ServidorJuego.correcto();
		});
		s.registrar("eliminar_id_cloud", p -> {
			JSONObject usuario = s.usuarios.get(p.optString("idUsuario"));
			if (usuario != null) {
				usuario.remove("idCloud");
			}
			return ServidorJuego.correcto();
		});
	}
}
