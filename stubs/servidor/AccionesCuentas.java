/* Part of the game server's stand-in (see ServidorJuego): the accounts. */
package servidor;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Creates users, logs them in with the password as the app encrypts it, and checks the session:
 * each login hands out a new token, and a request that carries a replaced one is told old_token.
 */
public class AccionesCuentas {

	static void registrar(final ServidorJuego s) {
		s.registrar("crear_usuario_sin_correo", p -> {
			if (buscarPorNombre(s, p.optString("nombre")) != null) {
				return ServidorJuego.error("error_usuario_existe");
			}
			return entrar(s, crear(s, p.optString("nombre"), p.optString("pass"), p.optString("mail"), "0"));
		});
		s.registrar("crear_invitado", p -> {
			String id = s.nuevoId();
			return entrar(s, crear(s, "invitado" + id, "", "", "1"));
		});
		s.registrar("login", p -> {
			JSONObject usuario = buscarPorNombre(s, p.optString("nombre"));
			if (usuario == null || !usuario.getString("pass").equals(p.optString("pass"))) {
				return ServidorJuego.error("error_login");
			}
			return entrar(s, usuario);
		});
		s.registrar("login_fb", p -> {
			JSONObject usuario = null;
			for (JSONObject u : s.usuarios.values()) {
				if (p.optString("idFB").equals(u.optString("idFB"))) {
					usuario = u;
				}
			}
			if (usuario == null) {
				usuario = crear(s, p.optString("nombreFB"), "", "", "0");
				usuario.put("idFB", p.optString("idFB"));
			}
			return entrar(s, usuario);
		});
		s.registrar("recuperar_contrasena_con_correo", p -> {
			JSONObject usuario = buscarPorNombre(s, p.optString("nombre"));
			if (usuario == null || !usuario.getString("mail").equalsIgnoreCase(p.optString("mail"))) {
				return ServidorJuego.error("error_recuperar_pass");
			}
			return ServidorJuego.correcto();
		});
	}

	/** Whether the request carries a token that a later login of its user replaced. */
	static boolean sesionCaducada(ServidorJuego s, JSONObject peticion) {
		return s.tokensCaducados.contains(peticion.optString("token"));
	}

	public static JSONObject buscarPorNombre(ServidorJuego s, String nombre) {
		for (JSONObject u : s.usuarios.values()) {
			if (u.optString("nombre").equalsIgnoreCase(nombre)) {
				return u;
			}
		}
		return null;
	}

	/** Adds a user; tests use it to have players that signed up elsewhere. */
	public static JSONObject crear(ServidorJuego s, String nombre, String pass, String mail, String invitado) throws Exception {
		JSONObject usuario = new JSONObject().put("idUsuario", s.nuevoId()).put("nombre", nombre)
				.put("pass", pass).put("mail", mail).put("invitado", invitado);
		s.usuarios.put(usuario.getString("idUsuario"), usuario);
		return usuario;
	}

	private static JSONObject entrar(ServidorJuego s, JSONObject usuario) throws Exception {
		if (usuario.has("token")) {
			s.tokensCaducados.add(usuario.getString("token"));
		}
		usuario.put("token", UUID.randomUUID().toString());
		return ServidorJuego.correcto().put("idUsuario", usuario.getString("idUsuario"))
				.put("nombre", usuario.getString("nombre")).put("mail", usuario.getString("mail"))
				.put("invitado", usuario.getString("invitado")).put("newToken", usuario.getString("token"));
	}
}
