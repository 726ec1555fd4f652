package org.um.atica.fundeweb.exceptions;

/**
 * Excepción que aborta la operación de instalación en curso
 */
public class AbortOperationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it leaves run() without throws clauses and reaches the thread's uncaught
	 * exception handler.
	 */
	public AbortOperationException(final String mensaje) {
		super(mensaje);
	}
}
