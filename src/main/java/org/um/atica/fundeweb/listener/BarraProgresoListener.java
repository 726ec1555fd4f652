package org.um.atica.fundeweb.listener;

import java.util.EventListener;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Atiende los eventos de las barras de progreso parciales de la ventana
 */
public class BarraProgresoListener implements EventListener {

	/** Crea el evento y se lo entrega al listener */
	public static void notifyBarraProgresoEvent(final BarraProgresoListener listener,
			final ControladorVisual.BarraProgreso barra, final BarraProgresoEvent.BarraProgresoEventType tipo) {
		// Delivered synchronously on the caller's thread. A null listener throws
		// NullPointerException.
		listener.barraProgresoEvent(new BarraProgresoEvent(barra, tipo));
	}

	public void barraProgresoEvent(final BarraProgresoEvent evento) {
		if (evento.getTipo() == BarraProgresoEvent.BarraProgresoEventType.RESET) {
			// The bar change itself is queued on the Swing event thread, not done here.
			ControladorVisual.getInstance().resetBarraProgreso(evento.getBarra());
		}
	}
}
