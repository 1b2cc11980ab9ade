/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.kernel.pdf;

public class PdfDocument {

	private final com.lowagie.text.Document documento = new com.lowagie.text.Document();
	private final com.lowagie.text.pdf.PdfWriter escritor;

	public PdfDocument(PdfWriter writer) {
		escritor = com.lowagie.text.pdf.PdfWriter.getInstance(documento, writer.getSaida());
		documento.open();
	}

	public com.lowagie.text.Document getDocumentoOpenPdf() {
		return documento;
	}

	public com.lowagie.text.pdf.PdfWriter getEscritorOpenPdf() {
		return escritor;
	}
}
