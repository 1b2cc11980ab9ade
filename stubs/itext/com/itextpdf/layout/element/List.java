/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.element;

import java.util.ArrayList;

public class List implements IBlockElement {

	private final java.util.List<ListItem> itens = new ArrayList<>();

	public List add(ListItem item) {
		itens.add(item);
		return this;
	}

	public List add(String texto) {
		return add(new ListItem(texto));
	}

	@Override
	public com.lowagie.text.Element paraOpenPdf() {
		com.lowagie.text.List lista = new com.lowagie.text.List(false, 12);
		// Always a bullet here; iText's List defaults to the symbol "- ".
		lista.setListSymbol("\u2022");
		for (ListItem item : itens) {
			lista.add(item.paraOpenPdf());
		}
		return lista;
	}
}
