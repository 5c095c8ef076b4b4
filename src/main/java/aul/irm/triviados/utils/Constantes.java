package aul.irm.triviados.utils;

/**
 * Values shared by several screens and files.
 */
public class Constantes {
	/**
	 * Joins the fields of one line in the local files; it is used with split, so it holds no
	 * regular expression metacharacter.
	 */
	public static final String SEPARADOR_FICHERO = "~#~";

	/**
	 * The mail address that sign-up, password recovery and the mail change accept.
	 */
	public static final String PATRON_MAIL = "[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";

	/**
	 * Set when a login changes the stored user, so that PantallaPrincipal reloads it.
	 */
	public static boolean PARAM_RECARGAR_USU = false;
}
