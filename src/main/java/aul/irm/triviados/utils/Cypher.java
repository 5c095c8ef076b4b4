/*
 * AES/CBC/PKCS5Padding over UTF-8 text: encrypt gives raw bytes, bytesToHex renders them as
 * lowercase hex, and decrypt takes that hex back through hexToBytes before deciphering. Key and
 * vector are set once per instance by the constructors.
 */
package aul.irm.triviados.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the traffic with the server, with the long key and the short one as the vector.
 * The same text always gives the same bytes.
 */
public class Cypher {
	private final SecretKeySpec clave;
	private final IvParameterSpec vector;

	public Cypher() {
		this(Utilidades.obtenerClaveLarga(), Utilidades.obtenerClaveCorta());
	}

	Cypher(byte[] clave, byte[] vector) {
		this.clave = new SecretKeySpec(clave, "AES");
		this.vector = new IvParameterSpec(vector);
	}

	public byte[] encrypt(String texto) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, clave, vector);
		return cipher.doFinal(texto.getBytes("UTF-8"));
	}

	/**
	 * Expects the hex that bytesToHex produced and returns the deciphered bytes, not a String.
	 */
	public byte[] decrypt(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, clave, vector);
		return cipher.doFinal(hexToBytes(hex));
	}

	public static String bytesToHex(byte[] datos) {
		StringBuilder hex = new StringBuilder(datos.length * 2);
		for (byte b : datos) {
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}

	static byte[] hexToBytes(String hex) {
		// Integer division drops the last digit of an odd-length string; parseInt accepts upper or
		// lower case digits.
		byte[] datos = new byte[hex.length() / 2];
		for (int i = 0; i < datos.length; i++) {
			datos[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return datos;
	}
}
