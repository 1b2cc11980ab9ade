/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.io.image;

public class ImageData {

	private final com.lowagie.text.Image imagem;

	ImageData(com.lowagie.text.Image imagem) {
		this.imagem = imagem;
	}

	public com.lowagie.text.Image getImagemOpenPdf() {
		return imagem;
	}
}
