/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.borders;

public abstract class Border {

	/** No border at all, null as in iText. */
	public static final Border NO_BORDER = null;
}
