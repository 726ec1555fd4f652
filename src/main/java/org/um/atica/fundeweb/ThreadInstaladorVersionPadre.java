/*
 * Installs one parent version of the environment on its own thread: the constructor fixes the
 * target folder under rutaFundeWeb, and process runs the inherited steps in a fixed order. Files
 * come either from a local folder, when the FTP path is "-", or from the FTP server. They are then
 * unzipped and the downloaded archives deleted, after which the operation groups, the user, the
 * version file and the final operations follow. main opens the window and starts the thread from
 * three command-line arguments.
 */
package org.um.atica.fundeweb;

import java.io.File;
import java.util.logging.Logger;

import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Thread de instalación de una versión padre del entorno
 */
public class ThreadInstaladorVersionPadre extends ThreadInstalador {

	private static final Logger LOGGER = Logger.getLogger(ThreadInstaladorVersionPadre.class.getName());

	/** Versión a instalar */
	private final String version;

	/** Instala la versión de la ruta del FTP (o de rutaFundeWeb si la ruta del FTP es -) en rutaFundeWeb */
	public ThreadInstaladorVersionPadre(final String rutaFTP, final String rutaFundeWeb, final String version) {
		// The install folder is rutaFundeWeb/FundeWeb/version, so rutaFundeWeb /opt with version
		// 1.0 gives /opt/FundeWeb/1.0 on Unix.
		super(rutaFTP, rutaFundeWeb, rutaFundeWeb + File.separatorChar + Constantes.DIRECTORIO_FUNDEWEB
				+ File.separatorChar + version);
		this.version = version;
	}

	@Override
	protected void process() {
		resetBarraProgresoParciales();
		if ("-".equals(getRutaFTP())) {
			establecerTexto("Obteniendo los ficheros de " + getRutaFundeWeb());
			descargaDirectorioLocal(getRutaFundeWeb());
		} else {
			establecerTexto("Descargando los ficheros de " + getRutaFTP());
			// The total bar's maximum is set before downloading so that each file's advance counts
			// against it; the local branch sets no maximum.
			ControladorVisual.getInstance().setMaximoBarraProgresoTotal(calculaTamanioInicial(getRutaFTP()));
			descargaFicherosInstalacion(getRutaFTP(), getRutaFundeWeb());
		}
		establecerTexto("Descomprimiendo los ficheros");
		// Unpacking uses Constantes.MAX_THREAD_DESCARGA, which is 3, as its worker count, and it
		// must come before the downloaded archives are deleted.
		descomprimeFicheros(Constantes.MAX_THREAD_DESCARGA);
		establecerTexto("Borrando los ficheros descargados");
		borrarFicherosDescargados();
		establecerTexto("Ejecutando las operaciones");
		ejecutarOperaciones(getRutaFundeWeb());
		establecerTexto("Estableciendo el usuario");
		establecerUsuario(version);
		establecerTexto("Configurando el fichero de versión");
		configurandoFicheroVersion(version);
		establecerTexto("Ejecutando las operaciones posteriores");
		ejecutarOperacionesAD(getRutaFundeWeb());
		establecerTexto("Ejecutando las operaciones finales");
		ejecutarOperacionesFinales();
		establecerTexto("Instalación finalizada");
	}

	@Override
	protected Logger getLogger() {
		return LOGGER;
	}

	public static void main(final String[] args) {
		// With fewer than three arguments it prints the usage line and returns without opening the
		// window.
		if (args.length < 3) {
			System.out.println("Uso: ThreadInstaladorVersionPadre <rutaFTP | -> <rutaFundeWeb> <version>");
			return;
		}
		// The window is requested before the thread starts, so progress and text updates have
		// components to land in.
		ControladorVisual.getInstance().mostrarVentana();
		new ThreadInstaladorVersionPadre(args[0], args[1], args[2]).start();
	}
}
