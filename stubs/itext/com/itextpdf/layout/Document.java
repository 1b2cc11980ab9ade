/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout;

import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.layout.element.AreaBreak;
import com.itextpdf.layout.element.IBlockElement;
import com.itextpdf.layout.element.Image;

public class Document {

	private final PdfDocument pdf;
	private final com.lowagie.text.Document documento;

	public Document(PdfDocument pdf) {
		this.pdf = pdf;
		this.documento = pdf.getDocumentoOpenPdf();
	}

	public Document add(IBlockElement elemento) {
		documento.add(elemento.paraOpenPdf());
		return this;
	}

	public Document add(AreaBreak quebra) {
		documento.newPage();
		return this;
	}

	/** An auto-scaled image is fitted into the page width and the height left on the page. */
	public Document add(Image imagem) {
		com.lowagie.text.Image imagemOpenPdf = imagem.paraOpenPdf();
		if (imagem.isAutoScale()) {
			float alturaRestante = pdf.getEscritorOpenPdf().getVerticalPosition(true) - documento.bottom();
			imagemOpenPdf.scaleToFit(documento.right() - documento.left(), alturaRestante);
		}
		documento.add(imagemOpenPdf);
		return this;
	}

	/** Writes the file and closes it; a second call does nothing. */
	public void close() {
		if (documento.isOpen()) {
			documento.close();
		}
	}
}
