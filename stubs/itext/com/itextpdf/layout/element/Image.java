/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.element;

import com.itextpdf.io.image.ImageData;
import com.itextpdf.layout.property.HorizontalAlignment;

public class Image {

	private final ImageData dados;
	private boolean autoScale;
	private int alinhamento = com.lowagie.text.Image.DEFAULT;

	public Image(ImageData dados) {
		this.dados = dados;
	}

	public Image setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
		return this;
	}

	public boolean isAutoScale() {
		return autoScale;
	}

	public Image setHorizontalAlignment(HorizontalAlignment alinhamento) {
		this.alinhamento = alinhamento.getAlinhamentoOpenPdf();
		return this;
	}

	public com.lowagie.text.Image paraOpenPdf() {
		com.lowagie.text.Image imagem = com.lowagie.text.Image.getInstance(dados.getImagemOpenPdf());
		imagem.setAlignment(alinhamento);
		return imagem;
	}
}
