/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.property;

public enum TextAlignment {
	CENTER(com.lowagie.text.Element.ALIGN_CENTER),
	RIGHT(com.lowagie.text.Element.ALIGN_RIGHT);

	private final int alinhamentoOpenPdf;

	TextAlignment(int alinhamentoOpenPdf) {
		this.alinhamentoOpenPdf = alinhamentoOpenPdf;
	}

	public int getAlinhamentoOpenPdf() {
		return alinhamentoOpenPdf;
	}
}
