package org.um.atica.fundeweb.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

/**
 * Controlador de conexión al FTP, configurado con las propiedades ftp.servidor, ftp.puerto, ftp.usuario
 * y ftp.password
 */
public class ControladorFTP {

	/**
	 * One client per instance. Each download thread creates its own, so connections are never
	 * shared.
	 */
	private final FTPClient cliente = new FTPClient();

	public void connect() throws IOException {
		// Defaults are localhost, port 21, and user anonymous with an empty password.
		cliente.connect(System.getProperty("ftp.servidor", "localhost"), Integer.getInteger("ftp.puerto", 21));
		if (!cliente.login(System.getProperty("ftp.usuario", "anonymous"), System.getProperty("ftp.password", ""))) {
			throw new IOException("Acceso denegado al FTP: " + cliente.getReplyString());
		}
		// Binary type stops line-ending conversion that would corrupt the zips. Passive mode is
		// set after login.
		cliente.enterLocalPassiveMode();
		cliente.setFileType(FTP.BINARY_FILE_TYPE);
	}

	/** Conecta y se sitúa en la carpeta indicada */
	public void connect(final String carpeta) throws IOException {
		connect();
		if (!cliente.changeWorkingDirectory(carpeta)) {
			throw new IOException("No existe la carpeta " + carpeta + " en el FTP");
		}
	}

	/** Ficheros de la carpeta actual que acepta el filtro */
	public FTPFile[] listFiles(final FTPFileFilter filtro) throws IOException {
		// A null path lists the current working directory, so connect(carpeta) must come first.
		return cliente.listFiles(null, filtro);
	}

	public FTPFile[] listFiles(final String ruta) throws IOException {
		return cliente.listFiles(ruta);
	}

	public FTPFile[] listDirectories(final String ruta) throws IOException {
		return cliente.listDirectories(ruta);
	}

	/** Descarga un fichero de la carpeta actual en el fichero local de destino */
	public void descargar(final String nombre, final File destino) throws IOException {
		// The local file is created or truncated before the transfer, so a failed transfer leaves
		// it partial or empty.
		try (OutputStream salida = new FileOutputStream(destino)) {
			if (!cliente.retrieveFile(nombre, salida)) {
				throw new IOException("Error descargando " + nombre + ": " + cliente.getReplyString());
			}
		}
	}

	/** Cierra la conexión sin lanzar excepciones */
	public void disconnect() {
		try {
			cliente.disconnect();
		} catch (IOException e) {
			// La conexión ya está cerrada
		}
	}
}
