package org.um.atica.fundeweb;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.net.ftp.FTPFile;
import org.um.atica.fundeweb.commands.ExecuteProgramHelper;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.ftp.ControladorFTP;
import org.um.atica.fundeweb.ftp.FundeWebFTPFileFilter;
import org.um.atica.fundeweb.listener.BarraProgresoEvent;
import org.um.atica.fundeweb.listener.BarraProgresoListener;
import org.um.atica.fundeweb.threads.ThreadDescargaFichero;
import org.um.atica.fundeweb.threads.ThreadDescomprimirFichero;
import org.um.atica.fundeweb.threads.ThreadTips;
import org.um.atica.fundeweb.util.Constantes;
import org.um.atica.fundeweb.util.ControladorOperaciones;
import org.um.atica.fundeweb.util.EntornoUtil;
import org.um.atica.fundeweb.util.FicherosUtil;
import org.um.atica.fundeweb.util.FileInstaladorFilter;
import org.um.atica.fundeweb.util.GlobalContextHelper;
import org.um.atica.fundeweb.visual.comun.ControladorVisual;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteActionsType;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;

/**
 * Clase abstracta con constantes y métodos en común para los threads de instalación de versiones padre e hijas
 */
public abstract class ThreadInstalador extends Thread {

	/** Ruta en el FTP */
	private final String rutaFTP;
	/** Ruta en el equipo local de donde se obtendrán los ficheros */
	private final String rutaFundeWeb;
	/** Ruta de instalación */
	private final String destinoInstalacion;

	/** Controlador de descarga de FTP */
	private final ControladorFTP controladorFTP;
	
	/** Listado de archivos descargados */
	private final List<String> ficherosDescargados = new ArrayList<String>();

	/** Listener para actualizar la barra de progreso */
	private final BarraProgresoListener eventListener;
	
	/**
	 * Operaciones de final (ej: Clean de eclipse)
	 */
	private Map<ExecuteActionsType, ExecuteType> operacionesFinales = new HashMap<ExecuteActionsType, ExecuteType>(5);

	/**
	 * Constructor del Instalador
	 * 
	 * @param rutaFTP
	 *            Ruta en el FTP
	 * @param rutaFundeWeb
	 *            Ruta en el equipo local de donde se obtendrán los ficheros
	 * @param destinoInstalacion
	 *            Ruta de instalación
	 */
	protected ThreadInstalador(final String rutaFTP, final String rutaFundeWeb, String destinoInstalacion) {
		super();
		GlobalContextHelper.putThread(this);
		this.eventListener = new BarraProgresoListener();
		this.controladorFTP = new ControladorFTP();
		this.rutaFTP = rutaFTP;
		this.rutaFundeWeb = rutaFundeWeb;
		// Removes one trailing separator so later paths built with File.separatorChar do not get a
		// double separator. A null destination is kept as null.
		if (destinoInstalacion != null && destinoInstalacion.endsWith(String.valueOf(File.separatorChar))) {
			destinoInstalacion = destinoInstalacion.substring(0, destinoInstalacion.length() - 1);
		}
		this.destinoInstalacion = destinoInstalacion;
		// Publishes the trimmed destination, so the global context and getDestinoInstalacion
		// return the same path.
		GlobalContextHelper.putRutaBase(this.rutaFundeWeb);
		GlobalContextHelper.putRutaInstalacion(this.destinoInstalacion);
	}

	/**
	 * Método para obtener el EventListener
	 * 
	 * @return eventListener
	 */
	public BarraProgresoListener getEventListener() {
		return eventListener;
	}

	/**
	 * Método para obtener el Controlador de FTP
	 * 
	 * @return controladorFTP
	 */
	public ControladorFTP getControladorFTP() {
		return controladorFTP;
	}

	/**
	 * Método para obtener la Ruta en el FTP
	 * 
	 * @return rutaFTP
	 */
	public String getRutaFTP() {
		return rutaFTP;
	}

	/**
	 * Método para obtener la Ruta en el equipo de donde se obtienen los
	 * ficheros
	 * 
	 * @return rutaFundeWeb
	 */
	public String getRutaFundeWeb() {
		return rutaFundeWeb;
	}

	/**
	 * Método para obtener la Ruta de destino de la instalación
	 * 
	 * @return destinoInstalacion
	 */
	public String getDestinoInstalacion() {
		return destinoInstalacion;
	}

	/**
	 * Método para obtener el Listado de Ficheros descargados
	 * 
	 * @return ficherosDescargados
	 */
	public List<String> getFicherosDescargados() {
		return ficherosDescargados;
	}

	/**
	 * Método para descargar del FTP los ficheros necesarios para realizar la
	 * instalación
	 * 
	 * @param directorioOrigen
	 *            Ruta del directorio a descargar
	 * @param dirDestino
	 *            Ruta del directorio de destino
	 */
	protected void descargaFicherosInstalacion(
			final String directorioOrigen, final String dirDestino) {
		descargaDirectorioFtp(directorioOrigen, dirDestino);
	}

	/**
	 * Método para descargar los ficheros localmente. Simplemente mete en el
	 * listado de ficheros todo aquello que empiece por FundeWeb-, para cualquier otro caso
	 * tiene que hacerse una modificación.
	 * 
	 * @param directorioOrigen
	 *            Directorio Origen de los ficheros
	 */
	protected void descargaDirectorioLocal(final String directorioOrigen) {
		final File directorio = new File(directorioOrigen);
		if (directorio.exists() && directorio.isDirectory()) {
			// Adds only entries accepted by FileInstaladorFilter("FundeWeb-", "zip"). Paths are
			// appended without clearing the list, so a second call adds the same files again.
			final File[] ficheros = directorio
					.listFiles(new FileInstaladorFilter("FundeWeb-", "zip"));
			for (final File fichero : ficheros) {
				getFicherosDescargados().add(fichero.getPath());
			}
		}
	}

	/**
	 * Método para descargar los ficheros del servidor FTP
	 * 
	 * @param directorioOrigen
	 *            Ruta del directorio a descargar en el servidor FTP
	 */
	protected void descargaDirectorioFtp(final String directorioOrigen, final String directorioDestino) {
		FTPFile[] ficheros = null;
		try {
			controladorFTP.connect(directorioOrigen);
			ficheros = controladorFTP
					.listFiles(new FundeWebFTPFileFilter());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error descargando ficheros", "Error", JOptionPane.ERROR_MESSAGE);
			getLogger().severe("Error descargando ficheros del entorno: " + e.getMessage());
			// The error is shown, logged and rethrown as AbortOperationException, so the caller
			// stops the installation instead of going on with a partial listing.
			throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
		} finally {
			// The connection is closed before any download starts. The download tasks below are
			// not given this controller.
			controladorFTP.disconnect();
		}
		try {
			final ExecutorService executor = Executors.newFixedThreadPool(
					Constantes.MAX_THREAD_DESCARGA);
			for (final FTPFile aFile : ficheros) {
				// Every task gets the same ficherosDescargados list. descomprimeFicheros and
				// borrarFicherosDescargados read that list later, so all downloads must finish
				// before this method returns.
				Runnable descargaFichero = new ThreadDescargaFichero(aFile,
						directorioOrigen, directorioDestino, ficherosDescargados);
				executor.execute(descargaFichero);
			}
			executor.shutdown();
	        // Waits in two-minute slices with no overall limit, so a stalled download blocks the
	        // installation. An interrupt ends up in the catch below as an AbortOperationException.
	        while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {
	        }
			while (!executor.isTerminated()) {
	        }
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error descargando ficheros", "Error", JOptionPane.ERROR_MESSAGE);
			getLogger().severe("Error descargando ficheros del entorno: " + e.getMessage());
			throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
		}
	}
	
	/**
	 * Método para descomprimir los ficheros descargados de la FTP para realizar la instalación
	 * 
	 * @param threads Número de threads para realizar la descompresión
	 */
	protected void descomprimeFicheros(final int threads) {
		try {
			// threads must be at least 1. Otherwise newFixedThreadPool throws
			// IllegalArgumentException, which is reported here as an abort.
			final ExecutorService executor = Executors.newFixedThreadPool(threads);
			for (final String rutaFichero : ficherosDescargados) {
				// Keeps the directory part, including its trailing separator, so each zip unpacks
				// next to itself. For example, "C:\tmp\FundeWeb-a.zip" gives "C:\tmp\".
				final String rutaDescomprimir = rutaFichero.substring(0,
						rutaFichero.lastIndexOf(File.separatorChar) + 1);
				Runnable descomprimeFichero = new ThreadDescomprimirFichero(rutaFichero, rutaDescomprimir);
				executor.execute(descomprimeFichero);
			}
			executor.shutdown();
	        while (!executor.awaitTermination(2, TimeUnit.MINUTES)) {
	        }
			while (!executor.isTerminated()) {
	        }
		} catch (Exception e) {
			JOptionPane.showMessageDialog(new JFrame(), "Error descargando ficheros", "Error", JOptionPane.ERROR_MESSAGE);
			getLogger().severe("Error descargando ficheros del entorno: " + e.getMessage());
			throw new AbortOperationException("Error al descargar los ficheros del entorno: " + e.getMessage());
		}
	}
	
	/**
	 * Método para calcular el valor inicial de la Barra de progreso, dependiendo de la cantidad de ficheros a descargar
	 * 
	 * @param versionAInstalar Directorio en el FTP donde se encuentran los ficheros
	 */
	protected int calculaTamanioInicial(final String versionAInstalar) {
		// The result is the number of directories under the version, plus the entries listed
		// inside each entry of the version. For example, 2 directories and two entries holding 3
		// and 4 files give 2 + 3 + 4 = 9. After an IOException it returns the count reached so
		// far, or 0 if connecting failed.
		int directorios = 0;

		try {
			controladorFTP.connect();
			FTPFile[] subFiles = controladorFTP
					.listDirectories(versionAInstalar);
			directorios = subFiles.length;
			for (FTPFile aFile : controladorFTP
					.listFiles(versionAInstalar)) {
				directorios += controladorFTP.listFiles(versionAInstalar + "/"
						+ aFile.getName()).length;
			}
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Error en la conexión al FTP");
		} finally {
			controladorFTP.disconnect();
		}
		return directorios;
	}

	/**
	 * Método para establecer el comentario de la barra de progreso
	 * 
	 * @param texto
	 *            Texto que va ha establecerse como comentario
	 */
	protected synchronized void establecerTexto(final String texto) {
		getLogger().info(texto);
		ControladorVisual.getInstance().addTextoLblProgressBarTotal(texto);
		ControladorVisual.getInstance().addTextoPanelDetalle(texto + "\n");
	}

	/**
	 * Método para borrar los ficheros descargados para realizar la instalación
	 */
	protected void borrarFicherosDescargados() {
		for (final String ficheroDescargado : ficherosDescargados) {
			FicherosUtil.borrarFicheroDirectorio(ficheroDescargado);
		}
	}
	
	protected void configurandoFicheroVersion(String directorio, String version) {
		FileWriter writer = null;
        try {
        	File ficheroVersion = new File(directorio + File.separatorChar + "version.txt");
            // Creates or overwrites version.txt using the platform default charset. Errors are
            // shown and logged but not thrown to the caller.
            writer = new FileWriter(ficheroVersion);
            writer.write(version);
        } catch (IOException e) {
            e.printStackTrace();
            getLogger().warning("Error estableciendo el fichero de version. " + e.getMessage());
            JOptionPane.showMessageDialog(new JFrame(), "Error estableciendo el fichero de version", "Error", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (writer != null) {
                try {
                	writer.close();
                } catch (IOException e) {
                }
            }
        }
	}
	
	protected void configurandoFicheroVersion(String version) {
		configurandoFicheroVersion(destinoInstalacion,version);
	}

	/**
	 * Realizamos las operaciones descargadas en el fichero operaciones.xml
	 * 
	 * @param rutaFundeWeb
	 *            Ruta en el equipo local de FundeWeb
	 */
	protected void ejecutarOperaciones(final String rutaFundeWeb) {
		File operaciones = new File(destinoInstalacion + File.separator
				+ "operaciones.xml");
		if (operaciones.exists()) {
			ControladorOperaciones.getInstance().ejecutaOperaciones(
					operaciones, rutaFundeWeb);
		}
	}
	
	/**
	 * Runs the AD operations only when operaciones.xml exists, but always clears the
	 * ControladorOperaciones instance and deletes operaciones.xml. Call ejecutarOperaciones first,
	 * because once this method has run the file is gone.
	 */
	protected void ejecutarOperacionesAD(final String rutaFundeWeb) {
		File operaciones = new File(destinoInstalacion + File.separator
				+ "operaciones.xml");
		if (operaciones.exists()) {
			ControladorOperaciones.getInstance().ejecutaOperacionesAD(
					rutaFundeWeb);
		}
		ControladorOperaciones.clearInstance();
		FicherosUtil.borrarFicheroDirectorio(operaciones);
	}

	protected void resetBarraProgresoParciales() {
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener
				, ControladorVisual.BarraProgreso.CERO
				, BarraProgresoEvent.BarraProgresoEventType.RESET);
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener
				, ControladorVisual.BarraProgreso.UNO
				, BarraProgresoEvent.BarraProgresoEventType.RESET);
		BarraProgresoListener.notifyBarraProgresoEvent(eventListener
				, ControladorVisual.BarraProgreso.DOS
				, BarraProgresoEvent.BarraProgresoEventType.RESET);
	}
	
	/**
	 * Ejecuta el thread
	 */
	@Override
	public void run() {
		// The tips thread runs during process and is told the installation has ended in the
		// finally block, even when process throws.
		ThreadTips tip = new ThreadTips();
		tip.start();
		try {
			process();
		} finally {
			tip.setInstalacionFinalizada(true);
		}
	}
	
	/**
	 * Obtiene el usuario a partir del nombre del AdminServer del dominio WebLogic
	 * y lo establece en la propiedad de sistema username
	 * 
	 * @param versionPadre
	 *            Versión padre instalada
	 */
	protected void establecerUsuario(String versionPadre) {
		// The domain path ends with a separator, so the names appended below need no leading one.
		String weblogicDomainPath = EntornoUtil.getEntornoFundeWebENV() + 
				File.separatorChar + Constantes.DIRECTORIO_FUNDEWEB +
				File.separatorChar + versionPadre + File.separatorChar + "servidores" +
				File.separatorChar + "wls1212_dev" + File.separatorChar + "dominios" +
				File.separatorChar + "fundeweb" + File.separatorChar;
	    
		try {
			String searchPath = weblogicDomainPath + "config" + File.separatorChar + "config.xml";
			String configFileContent = new String(Files.readAllBytes(Paths.get(searchPath)));
		
			Pattern p = Pattern.compile("<admin-server-name>AdminServer\\S+</admin-server-name>");
		    Matcher m = p.matcher(configFileContent);
		    if (m.find()) {
		        String theGroup = m.group(0);
		        // For example, "<admin-server-name>AdminServer-usr1</admin-server-name>" sets
		        // username to "usr1". On a match, the directory search below is skipped.
		        System.setProperty("username", theGroup.replace("<admin-server-name>AdminServer-", "").replace("</admin-server-name>", ""));
		        return;
		    }
		} catch (Throwable e) {
		}
		// Si no se encuentra en config.xml, se busca en el directorio servers del dominio
		try {
			String searchPath = weblogicDomainPath + "servers";
			DirectoryStream.Filter<Path> filter = new DirectoryStream.Filter<Path>() {
			    public boolean accept(Path file) throws IOException {
			        return ( file.getFileName().toString().startsWith("AdminServer-") );
			    }
			};
			Path dir =  Paths.get(searchPath);
		    try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, filter)) {
		    Iterator<Path> iterator = stream.iterator();
		    // Only the first matching entry is used. DirectoryStream gives no order, so with
		    // several AdminServer- entries the choice is arbitrary. If none is found, username is
		    // left unchanged.
		    if (iterator.hasNext()) {
		        Path file =  iterator.next();
		        String name = file.getFileName().toString();
		        name = name.trim().replace(' ', '_');
		        System.setProperty("username", name.replace("AdminServer-", ""));
		    }
		    }
		} catch (Throwable e) {
		}
		
	}
	
	public void añadirOperacionFinal(ExecuteType operacion) {
		// Keyed by action, so a later operation with the same action replaces the earlier one.
		operacionesFinales.put(operacion.getAction(), operacion);
	}

	protected void ejecutarOperacionesFinales() {
		if ( operacionesFinales.size() > 0 ) {
			for ( Map.Entry<ExecuteActionsType, ExecuteType> entry : operacionesFinales.entrySet() ) {
				// Only ECLIPSE_CLEAN does anything. HashMap order is unspecified, so operations
				// must not depend on running in a given sequence.
				switch (entry.getKey()) {
				case ECLIPSE_CLEAN:
					ControladorVisual
							.getInstance()
							.mostrarMensajeDialogoInformacion(
									"Importante",
									"Se va a iniciar Eclipse con un Clean");
					ExecuteProgramHelper.execute(entry.getValue());
					break;
				default:
					break;
				}
			}
		}
	}

	protected abstract void process();

	protected abstract Logger getLogger();
}
