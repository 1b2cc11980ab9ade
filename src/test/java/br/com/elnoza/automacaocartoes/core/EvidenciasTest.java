/*
 * Runs the example Cucumber suite through JUnitCore with screenshots switched on or off in
 * config.properties, then checks the screenshot folder, the report PDFs and the report-path file
 * the suite leaves behind. The report-path file and config.properties are kept before the class
 * and written back after it, because the runs and the cleanup test overwrite them. Each run
 * restores config.properties as soon as it ends, so no test depends on another's setting.
 */
package br.com.elnoza.automacaocartoes.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.automacaocartoes.ConfigDeTeste;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import exemplo.ExemploRunner;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The example suite run through ExecutorCucumber, as a user runs it, and the evidence it leaves. */
public class EvidenciasTest {

	/**
	 * Holds the report PDF paths, each followed by " --- ", as written by
	 * UtilsCoreGeral.gravarArquivoCaminhoRelatorios.
	 */
	private static final Path CAMINHO_RELATORIOS = Paths.get("src/main/resources/conexaoAlm/caminhoRelatorios.txt");
	private static final File SCREENSHOTS = new File("target/evidencias/screenshots");
	private static byte[] caminhoRelatoriosOriginal;

	@BeforeClass
	public static void guardarArquivoDeCaminhos() throws IOException {
		caminhoRelatoriosOriginal = Files.readAllBytes(CAMINHO_RELATORIOS);
		DriverFactory.killDriver();
	}

	@AfterClass
	public static void restaurarArquivos() throws IOException {
		Files.write(CAMINHO_RELATORIOS, caminhoRelatoriosOriginal);
		ConfigDeTeste.restaurar();
	}

	/**
	 * Sets env.tirarscreenshot for this one run only; the finally restores config.properties even
	 * if the run throws, and scenario failures come back inside the Result rather than as
	 * exceptions.
	 */
	private static Result rodarExemploCom(String tirarScreenshot) throws IOException {
		ConfigDeTeste.trocar("env.tirarscreenshot", tirarScreenshot);
		try {
			return JUnitCore.runClasses(ExemploRunner.class);
		} finally {
			ConfigDeTeste.restaurar();
		}
	}

	/**
	 * Lists every regular file under the folder, at any depth, as sorted path strings; a folder
	 * that doesn't exist gives an empty list, so "no files" compares equal whether the folder was
	 * emptied or never made.
	 */
	private static List<String> arquivos(File pasta) throws IOException {
		if (!pasta.exists()) {
			return List.of();
		}
		try (Stream<Path> caminhos = Files.walk(pasta.toPath())) {
			return caminhos.filter(Files::isRegularFile).map(Path::toString).sorted().collect(Collectors.toList());
		}
	}

	/**
	 * Requires the report to have exactly three pages and returns the text of the first, where
	 * device, tags and steps are checked.
	 */
	private static String capa(String pdf) throws IOException {
		PdfReader leitor = new PdfReader(pdf);
		assertEquals(3, leitor.getNumberOfPages());
		return new PdfTextExtractor(leitor).getTextFromPage(1);
	}

	@Test
	public void exemploDeixaScreenshotsEUmPdfPorCenario() throws IOException {
		Result resultado = rodarExemploCom("SIM");
		assertTrue(resultado.getFailures().toString(), resultado.wasSuccessful());
		assertEquals(2, resultado.getRunCount());
		assertNull(DriverFactory.driverMobileExiste());
		assertNull(DriverFactory.driverWebExiste());

		List<String> screenshots = arquivos(SCREENSHOTS);
		assertEquals(4, screenshots.size());
		assertTrue(screenshots.stream().anyMatch(s -> s.endsWith("_App aberto.jpg")));
		assertTrue(screenshots.stream().anyMatch(s -> s.endsWith("_Página aberta.jpg")));

		// String.split drops the trailing empty part, so "a.pdf --- b.pdf --- " gives exactly 2
		// paths. Their order isn't fixed, so the mobile PDF is taken as the path containing "app
		// de cartões" and the web PDF as the other.
		String[] pdfs = new String(Files.readAllBytes(CAMINHO_RELATORIOS), StandardCharsets.UTF_8).split(" --- ");
		assertEquals(2, pdfs.length);
		String capaMobile = capa(pdfs[0].contains("app de cartões") ? pdfs[0] : pdfs[1]);
		assertTrue(capaMobile, capaMobile.contains("Marca: Samsung"));
		assertTrue(capaMobile, capaMobile.contains("Modelo: SM-G973F"));
		assertTrue(capaMobile, capaMobile.contains("Android 11"));
		assertTrue(capaMobile, capaMobile.contains("[@exemplo, @mobile]"));
		assertTrue(capaMobile, capaMobile.contains("preencho a senha com \"1234\""));
		String capaWeb = capa(pdfs[0].contains("app de cartões") ? pdfs[1] : pdfs[0]);
		assertTrue(capaWeb, capaWeb.contains("Navegador: chrome"));
		assertTrue(capaWeb, capaWeb.contains("[@exemplo, @web]"));
		assertTrue(capaWeb, capaWeb.contains("vejo o título \"Cartões\""));
	}

	@Test
	public void semScreenshotNaoHaArquivoNemPdf() throws IOException {
		// Taken before the run so that, with screenshots off, an unchanged listing shows the run
		// wrote no PDF.
		List<String> relatoriosAntes = arquivos(new File("target/evidencias/relatorios"));
		Result resultado = rodarExemploCom("nao");
		assertTrue(resultado.getFailures().toString(), resultado.wasSuccessful());
		assertEquals(List.of(), arquivos(SCREENSHOTS));
		assertEquals(relatoriosAntes, arquivos(new File("target/evidencias/relatorios")));
	}

	/**
	 * limparPastaScreenshots empties the folder but keeps it, while deletarPastaScreenshots
	 * removes it; the loop allows up to 50 × 100 ms = 5 s for the folder to disappear.
	 */
	@Test
	public void limpezaDasEvidenciasEListaDeRelatorios() throws IOException, InterruptedException {
		SCREENSHOTS.mkdirs();
		new File(SCREENSHOTS, "antigo.jpg").createNewFile();
		UtilsCoreGeral.limparPastaScreenshots();
		assertEquals(0, SCREENSHOTS.list().length);

		UtilsCoreGeral.deletarPastaScreenshots();
		for (int i = 0; i < 50 && SCREENSHOTS.exists(); i++) {
			Thread.sleep(100);
		}
		assertFalse(SCREENSHOTS.exists());

		Path pasta = Files.createTempDirectory("relatorios");
		Files.createFile(pasta.resolve("a.pdf"));
		Files.createFile(pasta.resolve("b.pdf"));
		// Every file in the folder is written into the path file, each followed by " --- ".
		UtilsCoreGeral.gravarArquivoCaminhoRelatorios(pasta.toString());
		String caminhos = new String(Files.readAllBytes(CAMINHO_RELATORIOS), StandardCharsets.UTF_8);
		assertTrue(caminhos, caminhos.contains(pasta.resolve("a.pdf") + " --- ") && caminhos.contains(pasta.resolve("b.pdf") + " --- "));

		// A null or empty folder leaves the file empty, even when the previous call had filled it
		// with paths.
		UtilsCoreGeral.gravarArquivoCaminhoRelatorios(null);
		assertEquals(0, Files.size(CAMINHO_RELATORIOS));
		UtilsCoreGeral.gravarArquivoCaminhoRelatorios(pasta.toString());
		UtilsCoreGeral.gravarArquivoCaminhoRelatorios("");
		assertEquals(0, Files.size(CAMINHO_RELATORIOS));
	}
}
