/*
 * Downloads one FTP file into a local folder as a Runnable, opening its own FTP connection so
 * several downloads can run in parallel. On success it records the local path in a list shared
 * with the other downloads and advances the total progress bar by one. On failure it only logs the
 * error.
 */
package org.um.atica.fundeweb.threads;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Descarga un fichero del FTP, con su propia conexión, en la carpeta de destino
 */
public class ThreadDescargaFichero implements Runnable {

	private final FTPFile fichero;
	private final String carpetaOrigen;
	private final String carpetaDestino;
	/** Listado compartido de ficheros descargados */
	private final List<String> descargados;

	public ThreadDescargaFichero(final FTPFile fichero, final String carpetaOrigen, final String carpetaDestino,
			final List<String> descargados) {
		this.fichero = fichero;
		this.carpetaOrigen = carpetaOrigen;
		this.carpetaDestino = carpetaDestino;
		this.descargados = descargados;
	}

	@Override
	public void run() {
		final ControladorFTP controladorFTP = new ControladorFTP();
		try {
			controladorFTP.connect(carpetaOrigen);
			final File destino = new File(carpetaDestino, fichero.getName());
			// Creates the destination folder if needed, because the download opens the local file
			// for writing directly.
			destino.getParentFile().mkdirs();
			controladorFTP.descargar(fichero.getName(), destino);
			// The list is shared between download threads, so each addition is made under its
			// lock; any reader working while downloads run needs the same lock.
			synchronized (descargados) {
				descargados.add(destino.getPath());
			}
			ControladorVisual.getInstance().avanzarBarraProgresoTotal();
		} catch (IOException e) {
			Logger.getLogger(ThreadDescargaFichero.class.getName())
					.severe("Error descargando " + fichero.getName() + ": " + e.getMessage());
		} finally {
			// The connection is closed on success and on failure alike, and disconnect swallows
			// its own errors.
			controladorFTP.disconnect();
		}
	}
}
