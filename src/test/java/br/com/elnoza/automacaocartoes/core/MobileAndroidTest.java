/*
 * Exercises DriverFactory and UtilsCoreMobile on Android against SimuladorMobileCenter (mc), which
 * records sessions, installed apps and the foreground app for the tests to read back. Package
 * names come from config.properties. Before every test both apps are installed again, the main app
 * is opened and the native context chosen, so a test that closes or removes an app leaves nothing
 * behind for the next. The driver is shared by the tests and killed before and after the class.
 */
package br.com.elnoza.automacaocartoes.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.elnoza.automacaocartoes.ConfigDeTeste;
import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import mobilecenter.SimuladorMobileCenter;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MobileAndroidTest {

	private static SimuladorMobileCenter mc;
	private static Properties config;
	/**
	 * app is the package under test; outroApp is the second package, the one
	 * DriverFactory.getAppMobilePf returns.
	 */
	private static String app;
	private static String outroApp;

	@BeforeClass
	public static void iniciarMobileCenter() throws IOException {
		mc = SimuladorMobileCenter.iniciar();
		DriverFactory.killDriver();
		config = UtilsCoreGeral.carregarArquivoProperties("src/main/resources/properties/config.properties");
		app = config.getProperty("env.mc.android.capability.appPackage");
		outroApp = config.getProperty("env.mc.android.capability.mobilepf");
	}

	@AfterClass
	public static void encerrar() {
		DriverFactory.killDriver();
	}

	@Before
	public void appAbertoNoContextoNativo() {
		new UtilsCoreMobile();
		mc.instalarApp(app);
		mc.instalarApp(outroApp);
		DriverFactory.abrirApp();
		UtilsCoreMobile.mudarContexto(DriverFactory.getDriver(), "native");
	}

	/**
	 * The capabilities mc received must match config.properties; noReset arrives as the boolean
	 * true, while newCommandTimeout arrives as the string "900".
	 */
	@Test
	public void sessaoAndroidLevaAsCapacidadesDoConfigAoMobileCenter() {
		AppiumDriver driver = DriverFactory.getDriver();
		assertTrue(driver instanceof AndroidDriver);
		assertSame(driver, DriverFactory.getDriver());
		assertSame(driver, DriverFactory.driverMobileExiste());
		assertEquals(outroApp, DriverFactory.getAppMobilePf());

		Map<String, Object> capacidades = mc.capacidadesDaUltimaSessao();
		assertEquals(config.getProperty("env.mc.android.capability.deviceName"), capacidades.get("deviceName"));
		assertEquals(app, capacidades.get("appPackage"));
		assertEquals(config.getProperty("env.mc.android.capability.appActivity"), capacidades.get("appActivity"));
		assertEquals(config.getProperty("env.mc.capability.MC_WORKSPACE_NAME"), capacidades.get("mcWorkspaceName"));
		assertEquals(config.getProperty("env.mc.capability.oauthClientId"), capacidades.get("oauthClientId"));
		assertEquals(config.getProperty("env.mc.capability.tenantId"), capacidades.get("tenantId"));
		assertEquals(true, capacidades.get("noReset"));
		assertEquals("900", capacidades.get("newCommandTimeout"));
	}

	/**
	 * The driver is killed first so getDriver builds a new session from the changed file, and
	 * killed again afterwards so later tests don't reuse a session made from the altered config;
	 * "Android" must still yield an AndroidDriver and the lowercase platform name.
	 */
	@Test
	public void plataformaComMaiusculaNoConfigCriaDriverAndroid() throws IOException {
		DriverFactory.killDriver();
		assertNull(DriverFactory.driverMobileExiste());
		try {
			ConfigDeTeste.trocar("env.mc.capability.platformName", "Android");
			assertTrue(DriverFactory.getDriver() instanceof AndroidDriver);
			assertEquals("android", DriverFactory.getPlatformName());
		} finally {
			ConfigDeTeste.restaurar();
			DriverFactory.killDriver();
		}
	}

	/**
	 * fecharApp and abrirApp without an argument act on the main app, and after a close no app is
	 * in the foreground. reabrirApp of a removed app fails with an AssertionError naming the
	 * package.
	 */
	@Test
	public void cicloDeVidaDoApp() throws InterruptedException {
		DriverFactory.fecharApp();
		assertNull(mc.appEmPrimeiroPlano());
		DriverFactory.abrirApp();
		assertEquals(app, mc.appEmPrimeiroPlano());

		DriverFactory.abrirApp(outroApp);
		assertEquals(outroApp, mc.appEmPrimeiroPlano());
		DriverFactory.fecharApp(outroApp);
		assertNull(mc.appEmPrimeiroPlano());

		DriverFactory.reabrirApp(app);
		assertEquals(app, mc.appEmPrimeiroPlano());

		DriverFactory.removerApp(outroApp);
		assertFalse(mc.appInstalado(outroApp));
		AssertionError erro = assertThrows(AssertionError.class, () -> DriverFactory.reabrirApp(outroApp));
		assertTrue(erro.getMessage().contains(outroApp));

		DriverFactory.removerApp();
		assertFalse(mc.appInstalado(app));
	}

	/**
	 * The webview context name is env.webview.android.contexto; once the app is closed only
	 * NATIVE_APP is left, and the failure message lists the current contexts.
	 */
	@Test
	public void mudaParaAWebviewDoConfigEVolta() {
		AppiumDriver driver = DriverFactory.getDriver();
		UtilsCoreMobile.mudarContexto(driver, "webview");
		assertEquals(config.getProperty("env.webview.android.contexto"), driver.getContext());
		UtilsCoreMobile.mudarContexto(driver, "native");
		assertEquals("NATIVE_APP", driver.getContext());

		DriverFactory.fecharApp();
		AssertionError erro = assertThrows(AssertionError.class, () -> UtilsCoreMobile.mudarContexto(driver, "webview"));
		assertTrue(erro.getMessage().contains("Contextos atuais: [NATIVE_APP]"));
	}

	/**
	 * The foreground package is read even while the driver sits in the webview context, and it
	 * follows abrirApp to the other app.
	 */
	@Test
	public void pacoteDoAppEmPrimeiroPlano() {
		UtilsCoreMobile.mudarContexto(DriverFactory.getDriver(), "webview");
		assertEquals(app, UtilsCoreMobile.retornaPackageAppAbertoAndroid());
		DriverFactory.abrirApp(outroApp);
		assertEquals(outroApp, UtilsCoreMobile.retornaPackageAppAbertoAndroid());
	}
}
