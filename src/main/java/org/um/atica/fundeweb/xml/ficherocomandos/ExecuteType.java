/*
 * Immutable description of one command from operaciones.xml, holding its action, program,
 * arguments and directory. ControladorOperaciones builds it and ExecuteProgramHelper runs it.
 */
package org.um.atica.fundeweb.xml.ficherocomandos;

import java.io.File;

/**
 * Comando del fichero operaciones.xml: acción, programa, argumentos y directorio de ejecución
 */
public class ExecuteType {

	private final ExecuteActionsType action;
	private final String program;
	private final String[] arguments;
	private final File directorio;

	public ExecuteType(final ExecuteActionsType action, final String program, final String arguments,
			final File directorio) {
		this.action = action;
		this.program = program;
		// Arguments are trimmed and split on runs of whitespace, so " -clean  -data x " gives
		// [-clean, -data, x] and a blank string gives an empty array. Quotes are not honoured, so
		// no argument can contain a space; the argument string must not be null.
		this.arguments = arguments.trim().isEmpty() ? new String[0] : arguments.trim().split("\\s+");
		this.directorio = directorio;
	}

	public ExecuteActionsType getAction() {
		return action;
	}

	public String getProgram() {
		return program;
	}

	public String[] getArguments() {
		return arguments;
	}

	public File getDirectorio() {
		return directorio;
	}
}
