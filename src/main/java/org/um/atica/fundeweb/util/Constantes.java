package org.um.atica.fundeweb.util;

/**
 * Constantes del instalador
 */
public final class Constantes {

	/** Número de descargas simultáneas, una por barra de progreso parcial */
	public static final int MAX_THREAD_DESCARGA = 3;
	/** Directorio de las versiones dentro de la ruta de FundeWeb */
	public static final String DIRECTORIO_FUNDEWEB = "FundeWeb";
}
