/*
 * Stands in for iText 7's class of this name, which can't be had here: only the members that
 * GeradorDeRelatorio calls, handing the real PDF work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.layout.property;

public class UnitValue {

	private final float valor;

	private UnitValue(float valor) {
		this.valor = valor;
	}

	/** Each value as its percentage of their sum, e.g. {1, 2} gives 33.3% and 66.7%. */
	public static UnitValue[] createPercentArray(float[] valores) {
		float soma = 0;
		for (float valor : valores) {
			soma += valor;
		}
		UnitValue[] percentuais = new UnitValue[valores.length];
		for (int i = 0; i < valores.length; i++) {
			percentuais[i] = new UnitValue(100 * valores[i] / soma);
		}
		return percentuais;
	}

	public float getValue() {
		return valor;
	}
}
