/*
 * Controls the single Swing window of the installer: a total progress bar with its label, three
 * partial bars, a read-only detail text area and a tip label. The public methods can be called
 * from any thread, because each change is queued on the Swing event thread with invokeLater.
 * mostrarVentana lays out the components built at construction, so updates queued before it still
 * apply. The information dialog is the one exception and blocks its caller until it is closed.
 */
package org.um.atica.fundeweb.visual.comun;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Controlador de la ventana de instalación: barras de progreso, detalle y consejos
 */
public final class ControladorVisual {

	/** Barras de progreso parciales */
	public enum BarraProgreso {
		/**
		 * Order matters, because each constant's ordinal is the index into progressBarParciales,
		 * and the three constants match its three bars.
		 */
		CERO, UNO, DOS
	}

	private static ControladorVisual instance;

	private final JLabel lblProgressBarTotal = new JLabel(" ");
	private final JProgressBar progressBarTotal = new JProgressBar();
	private final JProgressBar[] progressBarParciales = { new JProgressBar(), new JProgressBar(),
			new JProgressBar() };
	private final JTextArea panelDetalle = new JTextArea(12, 50);
	private final JLabel lblTip = new JLabel(" ");

	private ControladorVisual() {
	}

	public static synchronized ControladorVisual getInstance() {
		if (instance == null) {
			instance = new ControladorVisual();
		}
		return instance;
	}

	/** Construye y muestra la ventana de instalación */
	public void mostrarVentana() {
		SwingUtilities.invokeLater(() -> {
			final JPanel barras = new JPanel(new GridLayout(0, 1));
			barras.add(lblProgressBarTotal);
			barras.add(progressBarTotal);
			for (final JProgressBar barra : progressBarParciales) {
				barras.add(barra);
			}
			panelDetalle.setEditable(false);
			final JFrame ventana = new JFrame("Instalador FundeWeb");
			ventana.add(barras, BorderLayout.NORTH);
			ventana.add(new JScrollPane(panelDetalle), BorderLayout.CENTER);
			ventana.add(lblTip, BorderLayout.SOUTH);
			// Closing the window ends the whole JVM.
			ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			ventana.pack();
			ventana.setLocationRelativeTo(null);
			ventana.setVisible(true);
		});
	}

	public void addTextoLblProgressBarTotal(final String texto) {
		SwingUtilities.invokeLater(() -> lblProgressBarTotal.setText(texto));
	}

	public void addTextoPanelDetalle(final String texto) {
		// The text is appended exactly as given; no newline is added.
		SwingUtilities.invokeLater(() -> panelDetalle.append(texto));
	}

	public void setTextoTip(final String texto) {
		SwingUtilities.invokeLater(() -> lblTip.setText(texto));
	}

	public void resetBarraProgreso(final BarraProgreso barra) {
		// For example, UNO has ordinal 1, so it resets the second partial bar.
		SwingUtilities.invokeLater(() -> progressBarParciales[barra.ordinal()].setValue(0));
	}

	public void setMaximoBarraProgresoTotal(final int maximo) {
		SwingUtilities.invokeLater(() -> progressBarTotal.setMaximum(maximo));
	}

	public void avanzarBarraProgresoTotal() {
		// Reading and writing the value inside the same event-thread task keeps concurrent
		// download threads from losing increments.
		SwingUtilities.invokeLater(() -> progressBarTotal.setValue(progressBarTotal.getValue() + 1));
	}

	/** Muestra un diálogo modal de información */
	public void mostrarMensajeDialogoInformacion(final String titulo, final String mensaje) {
		// Called directly rather than through invokeLater, so the calling thread waits until the
		// modal dialog is closed.
		JOptionPane.showMessageDialog(null, mensaje, titulo, JOptionPane.INFORMATION_MESSAGE);
	}
}
