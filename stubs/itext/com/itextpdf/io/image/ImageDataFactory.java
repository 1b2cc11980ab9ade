/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.io.image;

import java.io.IOException;

public final class ImageDataFactory {

	private ImageDataFactory() {
	}

	/** Reads the image file (JPEG, PNG, GIF, ... by its content) from the given path. */
	public static ImageData create(String caminho) throws IOException {
		return new ImageData(com.lowagie.text.Image.getInstance(caminho));
	}
}
