package aul.irm.triviados.utils;

/**
 * The cipher of Cypher with its own keys, for passwords and the local files.
 */
public class CypherClave extends Cypher {

	public CypherClave() {
		// Same cipher and steps as Cypher, only with other key bytes.
		super(Utilidades.toPrimitiveLargeClave(), Utilidades.toPrimitiveShortClave());
	}
}
