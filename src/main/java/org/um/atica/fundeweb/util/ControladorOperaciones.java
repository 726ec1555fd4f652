/*
 * Reads an operations XML file and runs the execute commands found under its operaciones group.
 * The parsed document is kept so a later call can run the operacionesAD group from the same file.
 * Each command runs at once as an external process, except ECLIPSE_CLEAN commands, which are
 * handed to the registered installer thread to run later. The single instance is created lazily
 * and can be dropped with clearInstance.
 */
package org.um.atica.fundeweb.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.um.atica.fundeweb.commands.ExecuteProgramHelper;
import org.um.atica.fundeweb.exceptions.AbortOperationException;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteActionsType;
import org.um.atica.fundeweb.xml.ficherocomandos.ExecuteType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Ejecuta los comandos de los grupos operaciones y operacionesAD del fichero operaciones.xml
 */
public final class ControladorOperaciones {

	private static ControladorOperaciones instance;

	/** Fichero de operaciones leído */
	private Document documento;

	private ControladorOperaciones() {
	}

	public static synchronized ControladorOperaciones getInstance() {
		if (instance == null) {
			instance = new ControladorOperaciones();
		}
		return instance;
	}

	public static synchronized void clearInstance() {
		instance = null;
	}

	/** Lee el fichero y ejecuta los comandos de su grupo operaciones */
	public void ejecutaOperaciones(final File fichero, final String rutaFundeWeb) {
		try {
			// Any parse or parser-configuration error becomes an AbortOperationException, which is
			// unchecked and propagates up through the caller.
			documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fichero);
		} catch (Exception e) {
			throw new AbortOperationException("Error leyendo " + fichero + ": " + e.getMessage());
		}
		ejecutaGrupo("operaciones", rutaFundeWeb);
	}

	/** Ejecuta los comandos del grupo operacionesAD del fichero ya leído */
	public void ejecutaOperacionesAD(final String rutaFundeWeb) {
		// Requires ejecutaOperaciones to have run first on this instance, since this reads the
		// stored document; until then documento is null.
		ejecutaGrupo("operacionesAD", rutaFundeWeb);
	}

	private void ejecutaGrupo(final String grupo, final String rutaFundeWeb) {
		// getElementsByTagName matches elements at any depth, in document order, so several groups
		// with this name each run in turn.
		final NodeList grupos = documento.getElementsByTagName(grupo);
		for (int i = 0; i < grupos.getLength(); i++) {
			final NodeList comandos = ((Element) grupos.item(i)).getElementsByTagName("execute");
			for (int j = 0; j < comandos.getLength(); j++) {
				final Element comando = (Element) comandos.item(j);
				// The action attribute must be exactly EXECUTE or ECLIPSE_CLEAN. valueOf throws
				// IllegalArgumentException for anything else, including a missing attribute, which
				// DOM returns as an empty string. Every command runs in rutaFundeWeb.
				final ExecuteType operacion = new ExecuteType(
						ExecuteActionsType.valueOf(comando.getAttribute("action")),
						comando.getAttribute("program"), comando.getAttribute("arguments"),
						new File(rutaFundeWeb));
				if (operacion.getAction() == ExecuteActionsType.ECLIPSE_CLEAN) {
					// Relies on the running installer having been registered in
					// GlobalContextHelper.
					GlobalContextHelper.getThread().añadirOperacionFinal(operacion);
				} else {
					ExecuteProgramHelper.execute(operacion);
				}
			}
		}
	}
}
