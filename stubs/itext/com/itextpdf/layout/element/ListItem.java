/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.element;

public class ListItem implements IBlockElement {

	private final String texto;

	public ListItem(String texto) {
		this.texto = texto;
	}

	@Override
	public com.lowagie.text.Element paraOpenPdf() {
		return new com.lowagie.text.ListItem(texto, new com.lowagie.text.Font(com.lowagie.text.Font.HELVETICA, 12));
	}
}
