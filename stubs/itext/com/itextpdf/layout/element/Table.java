/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.property.UnitValue;
import java.util.ArrayList;

public class Table implements IBlockElement {

	private final float[] larguras;
	private final java.util.List<com.lowagie.text.pdf.PdfPCell> celulas = new ArrayList<>();
	private boolean semBorda;

	/** Relative column widths, e.g. {1, 2}: the second column twice as wide as the first. */
	public Table(float[] larguras) {
		// iText reads these as widths in points.
		this.larguras = larguras.clone();
	}

	public Table(UnitValue[] larguras) {
		this.larguras = new float[larguras.length];
		for (int i = 0; i < larguras.length; i++) {
			this.larguras[i] = larguras[i].getValue();
		}
	}

	/** Tables here always take the whole width between the margins. */
	public Table useAllAvailableWidth() {
		return this;
	}

	/** Column widths are always fixed by the given proportions. */
	public Table setFixedLayout() {
		return this;
	}

	/** Border.NO_BORDER leaves the cells without borders. */
	public Table setBorder(Border borda) {
		// Strips the cells' borders; iText's setBorder touches only the table's own.
		semBorda = borda == null;
		return this;
	}

	/** The image is fitted into its cell. */
	public Table addCell(Image imagem) {
		celulas.add(new com.lowagie.text.pdf.PdfPCell(imagem.paraOpenPdf(), true));
		return this;
	}

	public Table addCell(Cell celula) {
		celulas.add(celula.paraOpenPdf());
		return this;
	}

	@Override
	public com.lowagie.text.Element paraOpenPdf() {
		com.lowagie.text.pdf.PdfPTable tabela = new com.lowagie.text.pdf.PdfPTable(larguras);
		tabela.setWidthPercentage(100);
		for (com.lowagie.text.pdf.PdfPCell celula : celulas) {
			if (semBorda) {
				celula.setBorder(com.lowagie.text.Rectangle.NO_BORDER);
			}
			tabela.addCell(celula);
		}
		tabela.completeRow();
		return tabela;
	}
}
