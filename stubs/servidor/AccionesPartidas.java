/* Part of the game server's stand-in (see ServidorJuego): the games. */
package servidor;

/**
 * The games of every mode, and the lists of PantallaPrincipal.
 */
public class AccionesPartidas {

	AccionesPartidas(final ServidorJuego s) {
		s.registrar("datos_principal", p -> ServidorJuego.correcto().put("mensaje", "ok"));
	}
}
