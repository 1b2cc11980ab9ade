/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.VerticalAlignment;
import java.util.ArrayList;

public class Cell {

	private final java.util.List<IBlockElement> conteudo = new ArrayList<>();
	private int alinhamentoVertical = com.lowagie.text.Element.ALIGN_TOP;
	private int alinhamentoHorizontal = com.lowagie.text.Element.ALIGN_LEFT;

	public Cell add(IBlockElement elemento) {
		conteudo.add(elemento);
		return this;
	}

	public Cell setVerticalAlignment(VerticalAlignment alinhamento) {
		alinhamentoVertical = alinhamento.getAlinhamentoOpenPdf();
		return this;
	}

	public Cell setHorizontalAlignment(HorizontalAlignment alinhamento) {
		alinhamentoHorizontal = alinhamento.getAlinhamentoOpenPdf();
		return this;
	}

	com.lowagie.text.pdf.PdfPCell paraOpenPdf() {
		com.lowagie.text.pdf.PdfPCell celula = new com.lowagie.text.pdf.PdfPCell();
		for (IBlockElement elemento : conteudo) {
			celula.addElement(elemento.paraOpenPdf());
		}
		celula.setVerticalAlignment(alinhamentoVertical);
		celula.setHorizontalAlignment(alinhamentoHorizontal);
		return celula;
	}
}
