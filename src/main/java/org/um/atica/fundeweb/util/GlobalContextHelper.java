/*
 * Static holder for the running installer thread and its paths, so code without a reference to
 * them, such as ControladorOperaciones and EntornoUtil, can still reach them. The fields are plain
 * statics with no synchronization, and each value stays until it is overwritten.
 */
package org.um.atica.fundeweb.util;

import org.um.atica.fundeweb.ThreadInstalador;

/**
 * Contexto global de la instalación en curso
 */
public final class GlobalContextHelper {

	private static ThreadInstalador thread;
	private static String rutaBase;
	private static String rutaInstalacion;

	public static void putThread(final ThreadInstalador threadInstalador) {
		thread = threadInstalador;
	}

	public static ThreadInstalador getThread() {
		return thread;
	}

	public static void putRutaBase(final String ruta) {
		rutaBase = ruta;
	}

	public static String getRutaBase() {
		return rutaBase;
	}

	public static void putRutaInstalacion(final String ruta) {
		rutaInstalacion = ruta;
	}
}
