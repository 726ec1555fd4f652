/*
 * Runs one parsed command as an external process: the program followed by its split arguments, in
 * the command's directory and sharing the parent's standard streams. It blocks until the process
 * exits and logs the exit code.
 */
package org.um.atica.fundeweb.commands;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;

/**
 * Ejecuta los programas de los comandos de operaciones
 */
public final class ExecuteProgramHelper {

	private static final Logger LOGGER = Logger.getLogger(ExecuteProgramHelper.class.getName());

	/** Ejecuta el programa en su directorio y espera a que termine */
	public static void execute(final ExecuteType operacion) {
		final List<String> comando = new ArrayList<String>();
		comando.add(operacion.getProgram());
		comando.addAll(Arrays.asList(operacion.getArguments()));
		try {
			final int codigo = new ProcessBuilder(comando).directory(operacion.getDirectorio()).inheritIO()
					.start().waitFor();
			LOGGER.info("Comando " + comando + " terminado con código " + codigo);
		} catch (IOException e) {
			LOGGER.severe("Error ejecutando el comando " + comando + ": " + e.getMessage());
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; the exit code is not
			// logged in this case.
			Thread.currentThread().interrupt();
		}
	}
}
