/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.element;

import com.itextpdf.layout.property.TextAlignment;
import com.lowagie.text.Font;
import java.awt.Color;

public class Paragraph implements IBlockElement {

	private final String texto;
	private float tamanhoFonte = 12;
	private int estilo = Font.NORMAL;
	private Color cor = Color.BLACK;
	private int alinhamento = com.lowagie.text.Element.ALIGN_LEFT;

	public Paragraph(String texto) {
		this.texto = texto;
	}

	public Paragraph setFontSize(float tamanhoFonte) {
		this.tamanhoFonte = tamanhoFonte;
		return this;
	}

	public Paragraph setBold() {
		estilo |= Font.BOLD;
		return this;
	}

	public Paragraph setUnderline() {
		estilo |= Font.UNDERLINE;
		return this;
	}

	public Paragraph setFontColor(Color cor) {
		this.cor = cor;
		return this;
	}

	public Paragraph setTextAlignment(TextAlignment alinhamento) {
		this.alinhamento = alinhamento.getAlinhamentoOpenPdf();
		return this;
	}

	@Override
	public com.lowagie.text.Element paraOpenPdf() {
		com.lowagie.text.Paragraph paragrafo = new com.lowagie.text.Paragraph(texto, new Font(Font.HELVETICA, tamanhoFonte, estilo, cor));
		paragrafo.setAlignment(alinhamento);
		return paragrafo;
	}
}
