/*
 * Tests UtilsCoreWeb and the web side of DriverFactory on src/test/resources/pagina.html, opened
 * as a file URL. Each test makes a new UtilsCoreWeb, takes the shared driver from getDriverWeb,
 * loads the page again and binds Pagina through PageFactory. The driver lives until killDriver,
 * called in @AfterClass or inside the lifecycle test, and later tests get their driver from
 * getDriverWeb again.
 */
package br.com.elnoza.automacaocartoes.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/** The browser from config.properties (Chromium here) on a local page. */
public class UtilsCoreWebTest {

	private static final String PAGINA = new File("src/test/resources/pagina.html").toURI().toString();
	private UtilsCoreWeb web;
	private WebDriver driver;

	public static class Pagina {
		@FindBy(id = "carregamentos")
		WebElement carregamentos;
		@FindBy(id = "submenu")
		WebElement submenu;
		@FindBy(id = "menu")
		WebElement menu;
		@FindBy(id = "atrasado")
		WebElement atrasado;
		@FindBy(id = "ausente")
		WebElement ausente;
		@FindBy(className = "item")
		List<WebElement> itens;
		@FindBy(className = "ausente")
		List<WebElement> nenhum;
	}

	private final Pagina pagina = new Pagina();

	@Before
	public void abrirPagina() {
		web = new UtilsCoreWeb();
		driver = DriverFactory.getDriverWeb();
		web.abrirUrl(PAGINA);
		PageFactory.initElements(driver, pagina);
	}

	@AfterClass
	public static void encerrar() {
		DriverFactory.killDriver();
	}

	@Test
	public void umNavegadorDoConfigAteKillDriver() {
		assertTrue(driver instanceof ChromeDriver);
		assertSame(driver, DriverFactory.getDriverWeb());
		assertSame(driver, DriverFactory.driverWebExiste());

		// fecharNavegador leaves the driver registered; only killDriver clears it.
		DriverFactory.fecharNavegador();
		assertNotNull(DriverFactory.driverWebExiste());
		DriverFactory.killDriver();
		assertNull(DriverFactory.driverWebExiste());
	}

	@Test
	public void abreAtualizaEMaximizaAPagina() {
		assertEquals("Cartoes", driver.getTitle());
		// #carregamentos must read one higher after a refresh, for example 1 becomes 2.
		int carregamentos = Integer.parseInt(pagina.carregamentos.getText());
		web.atualizarPaginaWeb();
		assertEquals(String.valueOf(carregamentos + 1), pagina.carregamentos.getText());

		web.maximizarPaginaWeb();
		// The maximized window width must equal screen.availWidth as the browser reports it.
		Object larguraTela = ((JavascriptExecutor) driver).executeScript("return screen.availWidth");
		assertEquals(((Number) larguraTela).intValue(), driver.manage().window().getSize().width);
	}

	@Test
	public void esperaEPresencaDeElementos() throws InterruptedException {
		// #submenu is present but not shown, so the timed check is false and the untimed one true;
		// #atrasado must appear within 5 s.
		assertFalse(UtilsCoreWeb.elementoExiste(pagina.submenu, 1));
		assertTrue(UtilsCoreWeb.elementoExiste(pagina.submenu));
		assertFalse(UtilsCoreWeb.elementoExiste(pagina.ausente));
		assertFalse(UtilsCoreWeb.elementoExiste(pagina.ausente, 1));

		UtilsCoreWeb.esperaElemento(pagina.atrasado, 5);
		assertTrue(UtilsCoreWeb.elementoExiste(pagina.atrasado, 1));

		UtilsCoreWeb.esperaListaElementos(pagina.itens, 2);
		AssertionError erro = assertThrows(AssertionError.class, () -> UtilsCoreWeb.esperaListaElementos(pagina.nenhum, 1));
		assertEquals("Lista de elementos não encontrado!", erro.getMessage());
	}

	@Test
	public void moveParaOElementoMostraOSubmenu() {
		// Hovering over #menu must make #submenu displayed.
		UtilsCoreWeb.moveParaOElemento(pagina.menu);
		assertTrue(pagina.submenu.isDisplayed());
	}
}
