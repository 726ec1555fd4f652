/*
 * Accepts only regular FTP files whose name starts with FundeWeb- and ends with .zip, so
 * FundeWeb-1.0.zip passes while otro.zip or a directory does not.
 */
package org.um.atica.fundeweb.ftp;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.um.atica.fundeweb.util.FileInstaladorFilter;

/**
 * Filtro de los ficheros FundeWeb-*.zip del FTP
 */
public class FundeWebFTPFileFilter implements FTPFileFilter {

	private final FileInstaladorFilter filtro = new FileInstaladorFilter("FundeWeb-", "zip");

	@Override
	public boolean accept(final FTPFile fichero) {
		return fichero != null && fichero.isFile() && filtro.accept(null, fichero.getName());
	}
}
