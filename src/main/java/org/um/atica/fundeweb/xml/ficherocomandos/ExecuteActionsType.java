package org.um.atica.fundeweb.xml.ficherocomandos;

/**
 * Acciones de los comandos del fichero operaciones.xml
 */
public enum ExecuteActionsType {
	/**
	 * Names must match the action attribute exactly. ECLIPSE_CLEAN commands run at the end and
	 * EXECUTE ones immediately.
	 */
	EXECUTE, ECLIPSE_CLEAN
}
