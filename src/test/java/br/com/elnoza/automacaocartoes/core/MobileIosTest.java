/*
 * Repeats the mobile checks on iOS. platformName is rewritten to ios in config.properties before
 * the single session of the class is created, and the file is restored only after that driver is
 * killed. mc is given a webview page with the configured iOS title and a fixed URL, so the webview
 * can be found either by title or by URL. Before each test both bundles are installed and the main
 * app is activated straight through the driver, in the native context.
 */
package br.com.elnoza.automacaocartoes.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.automacaocartoes.ConfigDeTeste;
import io.appium.java_client.AppiumDriver;
import io.appium.java_client.ios.IOSDriver;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import io.appium.java_client.MobileElement;
import mobilecenter.SimuladorMobileCenter;
import mobilecenter.SimuladorMobileCenter.Elemento;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.By;

/** The iOS branches: config.properties is switched to platformName=ios for this class. */
public class MobileIosTest {

	/**
	 * URL of the simulated webview page, which the URL-based lookup points env.webview.ios.url at.
	 */
	private static final String URL_WEBVIEW = "http://localhost/cartoes/inicio";
	private static SimuladorMobileCenter mc;
	private static Properties config;
	private static String app;
	private static String outroApp;
	private static AppiumDriver driver;

	@BeforeClass
	public static void iniciarSessaoIos() throws IOException {
		mc = SimuladorMobileCenter.iniciar();
		DriverFactory.killDriver();
		// Must come after killDriver and before config is loaded and getDriver is called, so the
		// new session and the bundle ids read below are the iOS ones.
		ConfigDeTeste.trocar("env.mc.capability.platformName", "ios");
		config = UtilsCoreGeral.carregarArquivoProperties("src/main/resources/properties/config.properties");
		app = config.getProperty("env.mc.ios.capability.bundleId");
		outroApp = config.getProperty("env.mc.ios.capability.mobilepf");
		mc.paginaWebview(config.getProperty("env.webview.ios.title"), URL_WEBVIEW);
		new UtilsCoreMobile();
		// One iOS session serves every test and no test kills it, so after removerApp the next
		// @Before installs the apps again.
		driver = DriverFactory.getDriver();
	}

	@AfterClass
	public static void encerrar() throws IOException {
		DriverFactory.killDriver();
		ConfigDeTeste.restaurar();
	}

	@Before
	public void appAbertoNoContextoNativo() {
		mc.instalarApp(app);
		mc.instalarApp(outroApp);
		driver.activateApp(app);
		UtilsCoreMobile.mudarContexto(driver, "native");
	}

	@Test
	public void sessaoIosLevaBundleIdEListaCompletaDeContextos() {
		assertTrue(driver instanceof IOSDriver);
		assertEquals(outroApp, DriverFactory.getAppMobilePf());
		Map<String, Object> capacidades = mc.capacidadesDaUltimaSessao();
		assertEquals(app, capacidades.get("bundleId"));
		assertEquals(config.getProperty("env.mc.ios.capability.deviceName"), capacidades.get("deviceName"));
		// With the full context list, contexts come back as maps such as {id=NATIVE_APP}, as the
		// URL test's failure message shows.
		assertEquals(true, capacidades.get("fullContextList"));
	}

	/**
	 * Reopening the app from inside the webview brings the driver back to NATIVE_APP, with the app
	 * in the foreground.
	 */
	@Test
	public void abrirAppSaiDaWebviewEReiniciaOApp() {
		UtilsCoreMobile.mudarContexto(driver, "webview");
		DriverFactory.fecharApp();
		DriverFactory.abrirApp();
		assertEquals("NATIVE_APP", driver.getContext());
		assertEquals(app, mc.appEmPrimeiroPlano());

		DriverFactory.abrirApp(outroApp);
		assertEquals(outroApp, mc.appEmPrimeiroPlano());
		DriverFactory.removerApp();
		assertFalse(mc.appInstalado(app));
	}

	/**
	 * The webview is found by title first; with the title blanked it is found by URL, and a URL
	 * that no page has gives an AssertionError listing the contexts as maps. The finally rewrites
	 * the two keys rather than calling restaurar, because restaurar would also undo
	 * platformName=ios for the remaining tests.
	 */
	@Test
	public void mudaParaAWebviewPeloTituloOuPelaUrl() throws IOException {
		try {
			UtilsCoreMobile.mudarContexto(driver, "webview");
			assertEquals("WEBVIEW_" + app, driver.getContext());
			UtilsCoreMobile.mudarContexto(driver, "native");
			assertEquals("NATIVE_APP", driver.getContext());

			ConfigDeTeste.trocar("env.webview.ios.title", "");
			ConfigDeTeste.trocar("env.webview.ios.url", URL_WEBVIEW);
			UtilsCoreMobile.mudarContexto(driver, "webview");
			assertEquals("WEBVIEW_" + app, driver.getContext());

			ConfigDeTeste.trocar("env.webview.ios.url", "http://localhost/outra");
			AssertionError erro = assertThrows(AssertionError.class, () -> UtilsCoreMobile.mudarContexto(driver, "webview"));
			assertTrue(erro.getMessage().contains("Contextos atuais: [{id=NATIVE_APP}"));
		} finally {
			ConfigDeTeste.trocar("env.webview.ios.title", config.getProperty("env.webview.ios.title"));
			ConfigDeTeste.trocar("env.webview.ios.url", "");
		}
	}

	/**
	 * Once the app is closed, the bundle reported in the foreground is com.apple.springboard.
	 */
	@Test
	public void bundleIdDoAppEmPrimeiroPlano() {
		assertEquals(app, UtilsCoreMobile.retornaBundleIdAppAbertoIos());
		DriverFactory.fecharApp(app);
		assertEquals("com.apple.springboard", UtilsCoreMobile.retornaBundleIdAppAbertoIos());
	}

	/**
	 * Clearing empties the field's value and leaves the keyboard shown, and esconderTecladoAndroid
	 * doesn't hide it on iOS.
	 */
	@Test
	public void limpaCampoPorJavaScriptENaoEscondeTeclado() {
		Elemento campo = mc.colocarElemento("campoIos", 0, 600, 828, 100);
		campo.valor = "4321";
		UtilsCoreMobile.limparCampoEditavel((MobileElement) driver.findElement(By.id("campoIos")));
		assertEquals("", campo.valor);
		assertTrue(mc.tecladoVisivel());
		UtilsCoreMobile.esconderTecladoAndroid();
		assertTrue(mc.tecladoVisivel());
	}

	/**
	 * With no alert showing, both helpers return false rather than throwing.
	 */
	@Test
	public void alertasDePermissaoNoIos() {
		mc.mostrarAlerta("Permitir notificações?");
		assertTrue(UtilsCoreMobile.aceitarPermissaoAlerta());
		assertEquals("aceito", mc.respostaAlerta());
		mc.mostrarAlerta("Permitir acesso aos contatos?");
		assertTrue(UtilsCoreMobile.negarPermissaoAlerta());
		assertEquals("negado", mc.respostaAlerta());

		assertFalse(UtilsCoreMobile.aceitarPermissaoAlerta());
		assertFalse(UtilsCoreMobile.negarPermissaoAlerta());
	}
}
