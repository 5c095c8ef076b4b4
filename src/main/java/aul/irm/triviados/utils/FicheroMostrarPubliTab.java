/*
 * Declares an empty utility class with no fields, methods or behaviour.
 */
package aul.irm.triviados.utils;

public class FicheroMostrarPubliTab {
}
