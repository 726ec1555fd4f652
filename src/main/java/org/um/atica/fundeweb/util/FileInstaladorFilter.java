package org.um.atica.fundeweb.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filtro de ficheros que empiezan por un prefijo y tienen una extensión
 */
public class FileInstaladorFilter implements FilenameFilter {

	private final String prefijo;
	private final String extension;

	public FileInstaladorFilter(final String prefijo, final String extension) {
		this.prefijo = prefijo;
		this.extension = extension;
	}

	@Override
	public boolean accept(final File directorio, final String nombre) {
		// The dot is added here. Prefix "FundeWeb-" with extension "zip" accepts
		// "FundeWeb-1.0.zip" but not "FundeWeb-1.0zip". The match is case-sensitive.
		return nombre.startsWith(prefijo) && nombre.endsWith("." + extension);
	}
}
