package org.um.atica.fundeweb.util;

import java.io.File;

/**
 * Utilidades de ficheros
 */
public final class FicherosUtil {

	public static void borrarFicheroDirectorio(final String ruta) {
		borrarFicheroDirectorio(new File(ruta));
	}

	/** Borra el fichero, o el directorio con todo su contenido */
	public static void borrarFicheroDirectorio(final File fichero) {
		// listFiles gives null for plain files and unreadable directories, so those are deleted
		// directly. Children go first because a non-empty directory cannot be deleted.
		final File[] contenido = fichero.listFiles();
		if (contenido != null) {
			for (final File hijo : contenido) {
				borrarFicheroDirectorio(hijo);
			}
		}
		// The result is ignored, so nothing reports a failed delete.
		fichero.delete();
	}
}
