/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.kernel.colors;

import java.awt.Color;

public final class ColorConstants {

	/**
	 * java.awt.Color here; iText's constants are its own kernel Color type.
	 */
	public static final Color BLUE = Color.BLUE;
	public static final Color RED = Color.RED;

	private ColorConstants() {
	}
}
