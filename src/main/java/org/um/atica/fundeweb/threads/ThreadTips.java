/*
 * Daemon thread that rotates the tips in the window's tip label every four seconds until it is
 * told the installation has finished or is interrupted. Because it is a daemon, it does not keep
 * the JVM alive.
 */
package org.um.atica.fundeweb.threads;

import org.um.atica.fundeweb.visual.comun.ControladorVisual;

/**
 * Muestra consejos en la ventana, por turnos, mientras dura la instalación
 */
public class ThreadTips extends Thread {

	private static final String[] TIPS = { "Consejo: cada paso de la instalación queda en el panel de detalle",
			"Consejo: los ficheros se descargan en paralelo, hasta tres a la vez",
			"Consejo: la versión instalada queda anotada en version.txt" };

	private volatile boolean instalacionFinalizada;

	public ThreadTips() {
		setDaemon(true);
	}

	public void setInstalacionFinalizada(final boolean instalacionFinalizada) {
		this.instalacionFinalizada = instalacionFinalizada;
	}

	@Override
	public void run() {
		// The flag is volatile so a change made by another thread is seen, but it is checked only
		// between sleeps, so stopping can lag by up to four seconds; i % 3 cycles through 0, 1, 2,
		// 0.
		for (int i = 0; !instalacionFinalizada; i++) {
			ControladorVisual.getInstance().setTextoTip(TIPS[i % TIPS.length]);
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
