/*
 * Checks UtilsCoreGeral's helpers against the real config.properties: loading properties, the
 * webview data array, the timestamp format and the last characters of a string.
 */
package br.com.elnoza.automacaocartoes.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Properties;

import org.junit.Test;

public class UtilsCoreGeralTest {

	private static final String CONFIG = "src/main/resources/properties/config.properties";

	@Test
	public void carregaAsConfiguracoesDoArquivo() throws IOException {
		Properties prop = UtilsCoreGeral.carregarArquivoProperties(CONFIG);

		assertEquals("http://localhost:4723", prop.getProperty("env.mc.capability.MC_SERVER"));
		assertEquals(prop.getProperty("env.tirarscreenshot"), UtilsCoreGeral.getTirarScreenshot());
		// A missing file raises IOException rather than giving an empty Properties.
		assertThrows(IOException.class, () -> UtilsCoreGeral.carregarArquivoProperties("nao/existe.properties"));
	}

	@Test
	public void dadosDaWebviewVemNaOrdemTituloUrlContexto() throws IOException {
		Properties prop = UtilsCoreGeral.carregarArquivoProperties(CONFIG);

		// Index 0 is the iOS title, 1 the iOS URL and 2 the Android context name.
		assertArrayEquals(new String[] {prop.getProperty("env.webview.ios.title"), prop.getProperty("env.webview.ios.url"),
				prop.getProperty("env.webview.android.contexto")}, UtilsCoreGeral.recuperarDadosWebview());
	}

	@Test
	public void dataHoraServeParaNomeDeArquivo() {
		// The yyyy-MM-dd_HH-mm-ss shape has no spaces or colons, so it can be used inside a file
		// name.
		assertTrue(UtilsCoreGeral.recuperarDataHoraSistema().matches("\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}"));
	}

	@Test
	public void ultimosCaracteres() {
		assertEquals("789", UtilsCoreGeral.retornaTresUltimosChars("123456789"));
		assertEquals("6789", UtilsCoreGeral.retornaQuatroUltimosChars("123456789"));
		// Strings shorter than the count throw instead of being returned whole: "12" has no three
		// last characters.
		assertThrows(StringIndexOutOfBoundsException.class, () -> UtilsCoreGeral.retornaTresUltimosChars("12"));
		assertThrows(StringIndexOutOfBoundsException.class, () -> UtilsCoreGeral.retornaQuatroUltimosChars("123"));
	}
}
