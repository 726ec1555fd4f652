/*
 * Runs whole parent-version installs end to end, once from a fake in-process FTP server and once
 * from a local folder. It checks the resulting files, the dialogs shown, the system properties
 * set, and the failure when no FTP server is reachable. Each install runs on its own thread and is
 * joined, and any uncaught exception is kept in error for the asserts. A Swing timer set up once
 * for the class dismisses modal dialogs, so the install thread never blocks on them.
 */
package org.um.atica.fundeweb;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.*;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.*;
import org.mockftpserver.fake.filesystem.*;
import org.um.atica.fundeweb.exceptions.AbortOperationException;

public class ThreadInstaladorVersionPadreTest {

	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();

	/** Títulos de los diálogos cerrados */
	private static final List<String> dialogos = new Vector<>();
	/**
	 * Written by the install thread's exception handler and read after join, which makes the write
	 * visible to the test thread.
	 */
	private Throwable error;

	/** Acepta los diálogos modales para que la instalación siga */
	@BeforeClass
	public static void cerrarDialogos() {
		// Every 200 ms, on the event thread, each showing JDialog is recorded by its title and
		// then disposed.
		new Timer(200, e -> {
			for (Window ventana : Window.getWindows()) {
				if (ventana instanceof JDialog && ventana.isShowing()) {
					dialogos.add(((JDialog) ventana).getTitle());
					ventana.dispose();
				}
			}
		}).start();
	}

	private static byte[] zipStubs() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Entry names are relative to stubs, so a file stubs/eclipse/eclipse becomes
			// eclipse/eclipse in the archive.
			for (Path p : (Iterable<Path>) Files.walk(Paths.get("stubs")).filter(Files::isRegularFile)::iterator) {
				zip.putNextEntry(new ZipEntry(Paths.get("stubs").relativize(p).toString()));
				Files.copy(p, zip);
			}
		}
		return bytes.toByteArray();
	}

	private ThreadInstalador instalar(String rutaFTP, File rutaFundeWeb) throws InterruptedException {
		// Clears state left by earlier tests, since the username property and the dialog list are
		// shared across the whole class.
		System.clearProperty("username");
		dialogos.clear();
		ThreadInstalador hilo = new ThreadInstaladorVersionPadre(rutaFTP, rutaFundeWeb.getPath(), "1.0");
		hilo.setUncaughtExceptionHandler((t, e) -> error = e);
		hilo.start();
		hilo.join();
		return hilo;
	}

	private static String leer(File base, String ruta) throws IOException {
		return new String(Files.readAllBytes(new File(base, ruta).toPath())).trim();
	}

	@Test
	public void instalaDesdeFtp() throws Exception {
		FakeFtpServer servidor = new FakeFtpServer();
		// Port 0 lets the server pick a free port, which is read back after it starts.
		servidor.setServerControlPort(0);
		servidor.addUserAccount(new UserAccount("anonymous", "clave", "/"));
		UnixFakeFileSystem sistema = new UnixFakeFileSystem();
		FileEntry archivo = new FileEntry("/v1/FundeWeb-1.0.zip");
		archivo.setContents(zipStubs());
		sistema.add(archivo);
		// otro.zip and the docs folder do not match FundeWeb-*.zip, so only one file is expected
		// to download.
		sistema.add(new FileEntry("/v1/otro.zip", "x"));
		sistema.add(new FileEntry("/v1/docs/a.txt"));
		servidor.setFileSystem(sistema);
		servidor.start();
		while (!servidor.isStarted()) {
			Thread.sleep(50);
		}
		System.setProperty("ftp.puerto", "" + servidor.getServerControlPort());
		System.setProperty("ftp.password", "clave");
		File base = temporal.getRoot();
		try {
			String zip = new File(base, "FundeWeb-1.0.zip").getPath();
			assertEquals(Arrays.asList(zip), instalar("/v1", base).getFicherosDescargados());
			assertNull(error);
			// A successful install is expected to show exactly one dialog, titled Importante.
			assertEquals(Arrays.asList("Importante"), dialogos);
			assertEquals("1.0", leer(base, "FundeWeb/1.0/version.txt"));
			assertEquals("1.0", leer(base, "FundeWeb/1.0/workspace/version.txt"));
			assertEquals("-clean", leer(base, "eclipse.log"));
			assertFalse(new File(base, "FundeWeb/1.0/operaciones.xml").exists());
			assertFalse(new File(zip).exists());
			assertEquals("demo", System.getProperty("username"));
			// un directorio, más una entrada por cada fichero o directorio de la carpeta
			assertEquals(4, new ThreadInstaladorVersionPadre("/v1", "x", "1.0").calculaTamanioInicial("/v1"));
		} finally {
			servidor.stop();
		}
	}

	@Test
	public void instalaDesdeCarpetaLocal() throws Exception {
		File base = temporal.getRoot();
		Files.write(new File(base, "FundeWeb-1.0.zip").toPath(), zipStubs());
		instalar("-", base);
		assertNull(error);
		assertTrue(new File(base, "FundeWeb/1.0/eclipse/eclipse").exists());
		assertFalse(new File(base, "FundeWeb-1.0.zip").exists());
	}

	@Test
	public void abortaSinServidorFtp() throws Exception {
		try (ServerSocket libre = new ServerSocket(0)) {
			// The socket is closed before installing, so nothing listens on that port and the FTP
			// connection fails.
			System.setProperty("ftp.puerto", "" + libre.getLocalPort());
		}
		instalar("/v1", temporal.getRoot());
		assertTrue(error instanceof AbortOperationException);
		assertEquals(Arrays.asList("Error"), dialogos);
	}

	@Test
	public void usuarioDesdeCarpetaServers() throws Exception {
		File base = temporal.getRoot();
		// The test expects establecerUsuario to take pepe from the suffix of the AdminServer-pepe
		// folder name.
		new File(base, "FundeWeb/1.0/servidores/wls1212_dev/dominios/fundeweb/servers/AdminServer-pepe").mkdirs();
		new ThreadInstaladorVersionPadre("-", base.getPath(), "1.0").establecerUsuario("1.0");
		assertEquals("pepe", System.getProperty("username"));
	}
}
