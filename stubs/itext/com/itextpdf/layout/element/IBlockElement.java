/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.element;

public interface IBlockElement {

	/** The OpenPDF element that lays this one out. */
	com.lowagie.text.Element paraOpenPdf();
}
