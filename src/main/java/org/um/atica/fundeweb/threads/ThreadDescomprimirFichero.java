/*
 * Unpacks one zip archive into a target folder as a Runnable, walking its entries in order.
 * Directory entries become folders, and file entries are copied out, overwriting any file already
 * there. Any I/O error stops the rest of the archive and is only logged.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Descomprime un fichero zip en la carpeta indicada
 */
public class ThreadDescomprimirFichero implements Runnable {

	private final String rutaFichero;
	private final String rutaDescomprimir;

	public ThreadDescomprimirFichero(final String rutaFichero, final String rutaDescomprimir) {
		this.rutaFichero = rutaFichero;
		this.rutaDescomprimir = rutaDescomprimir;
	}

	@Override
	public void run() {
		try (ZipFile zip = new ZipFile(rutaFichero)) {
			final Enumeration<? extends ZipEntry> entradas = zip.entries();
			while (entradas.hasMoreElements()) {
				final ZipEntry entrada = entradas.nextElement();
				final File destino = new File(rutaDescomprimir, entrada.getName());
				if (entrada.isDirectory()) {
					destino.mkdirs();
					continue;
				}
				// Parent folders are created for each file because an archive need not list a
				// directory before the files inside it.
				destino.getParentFile().mkdirs();
				try (InputStream contenido = zip.getInputStream(entrada)) {
					// REPLACE_EXISTING lets a reinstall overwrite files left by an earlier run
					// instead of failing.
					Files.copy(contenido, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			Logger.getLogger(ThreadDescomprimirFichero.class.getName())
					.severe("Error descomprimiendo " + rutaFichero + ": " + e.getMessage());
		}
	}
}
