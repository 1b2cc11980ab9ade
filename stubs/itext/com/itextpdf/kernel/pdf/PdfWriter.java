/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.kernel.pdf;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PdfWriter {

	private final OutputStream saida;

	/** Creates the file at once, as iText does; a missing folder throws FileNotFoundException. */
	public PdfWriter(String caminho) throws FileNotFoundException {
		saida = new FileOutputStream(caminho);
	}

	OutputStream getSaida() {
		return saida;
	}
}
