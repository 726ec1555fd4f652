package org.um.atica.fundeweb.util;

/**
 * Utilidades del entorno FundeWeb
 */
public final class EntornoUtil {

	/** Carpeta base del entorno: la ruta de FundeWeb de la instalación en curso */
	public static String getEntornoFundeWebENV() {
		// Null until GlobalContextHelper.putRutaBase has been called.
		return GlobalContextHelper.getRutaBase();
	}
}
