/*
 * Immutable pair of a partial progress bar and an event kind, delivered to BarraProgresoListener.
 * RESET, the only kind, makes the listener set that bar back to zero.
 */
package org.um.atica.fundeweb.listener;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Evento sobre una barra de progreso parcial de la ventana
 */
public class BarraProgresoEvent {

	public enum BarraProgresoEventType {
		RESET
	}

	private final ControladorVisual.BarraProgreso barra;
	private final BarraProgresoEventType tipo;

	public BarraProgresoEvent(final ControladorVisual.BarraProgreso barra, final BarraProgresoEventType tipo) {
		this.barra = barra;
		this.tipo = tipo;
	}

	public ControladorVisual.BarraProgreso getBarra() {
		return barra;
	}

	public BarraProgresoEventType getTipo() {
		return tipo;
	}
}
