/*
 * Drives UtilsCoreMobile's waits, gestures, field helpers and alert helpers on one Android session
 * against mc, which records each element's state and the last gesture as text steps. Before each
 * test the app is opened in the native context, a 400×80 "cartao" element is placed at (100,300),
 * and the Tela fields are bound through AppiumFieldDecorator. Each helper therefore gets lazily
 * located elements, as it would from a suite's page object.
 */
package br.com.elnoza.automacaocartoes.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.MobileElement;
import io.appium.java_client.pagefactory.AppiumFieldDecorator;
import java.io.IOException;
import java.util.List;
import mobilecenter.SimuladorMobileCenter;
import mobilecenter.SimuladorMobileCenter.Elemento;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/** The screen helpers on Android, with elements declared as a suite's page object declares them. */
public class UtilsCoreMobileTest {

	private static SimuladorMobileCenter mc;
	private static AppiumDriver driver;
	private final Tela tela = new Tela();
	/**
	 * mc's record of the placed card, read back to see what a helper did to it.
	 */
	private Elemento cartao;

	public static class Tela {
		@FindBy(id = "cartao")
		MobileElement cartao;
		@FindBy(id = "campoSenha")
		MobileElement campoSenha;
		@FindBy(id = "ausente")
		MobileElement ausente;
		@FindBy(id = "cartao")
		List<MobileElement> cartoes;
		@FindBy(id = "ausente")
		List<MobileElement> nenhum;
	}

	@BeforeClass
	public static void iniciarSessao() throws IOException {
		mc = SimuladorMobileCenter.iniciar();
		DriverFactory.killDriver();
		new UtilsCoreMobile();
		driver = DriverFactory.getDriver();
	}

	@AfterClass
	public static void encerrar() {
		DriverFactory.killDriver();
	}

	@Before
	public void telaComUmCartao() {
		DriverFactory.abrirApp();
		UtilsCoreMobile.mudarContexto(driver, "native");
		cartao = mc.colocarElemento("cartao", 100, 300, 400, 80);
		PageFactory.initElements(new AppiumFieldDecorator(driver), tela);
	}

	@Test
	public void esperaEPresencaDeElementos() throws InterruptedException {
		// A present but hidden field: the timed wait fails and elementoExiste with a timeout is
		// false, yet without a timeout it is true, so the untimed check tests presence rather than
		// visibility.
		Elemento campo = mc.colocarElemento("campoSenha", 0, 600, 1080, 100);
		campo.exibido = false;
		assertThrows(TimeoutException.class, () -> UtilsCoreMobile.esperaElemento(tela.campoSenha, 1));
		assertFalse(UtilsCoreMobile.elementoExiste(tela.campoSenha, 1));
		assertTrue(UtilsCoreMobile.elementoExiste(tela.campoSenha));

		// Shows the field after 1 s on another thread, inside the 5 s allowed to esperaElemento
		// below.
		new Thread(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			campo.exibido = true;
		}).start();
		UtilsCoreMobile.esperaElemento(tela.campoSenha, 5);
		assertTrue(UtilsCoreMobile.elementoExiste(tela.campoSenha, 1));

		assertFalse(UtilsCoreMobile.elementoExiste(tela.ausente));
		assertFalse(UtilsCoreMobile.elementoExiste(tela.ausente, 1));

		// A list with elements passes, while an empty list fails with this exact message.
		UtilsCoreMobile.esperaListaElementos(tela.cartoes, 2);
		AssertionError erro = assertThrows(AssertionError.class, () -> UtilsCoreMobile.esperaListaElementos(tela.nenhum, 1));
		assertEquals("Lista de elementos não encontrado!", erro.getMessage());
	}

	/**
	 * The card spans x 100–500 and y 300–380, so y 340 is its vertical middle and x 180 and 480
	 * both lie inside it; each swipe starts with a long press held for 1 s.
	 */
	@Test
	public void swipesNoElementoFicamDentroDele() throws InterruptedException {
		UtilsCoreMobile.swipeDireitaParaEsquerdaNoElemento(tela.cartao);
		assertEquals(List.of("longPress 480,340", "wait 1000", "moveTo 180,340", "release"), mc.ultimoGesto());
		UtilsCoreMobile.swipeEsquerdaParaDireitaNoElemento(tela.cartao);
		assertEquals(List.of("longPress 180,340", "wait 1000", "moveTo 480,340", "release"), mc.ultimoGesto());
	}

	/**
	 * The points fit a 1080×1920 screen: 216 = 0.2 × 1080 and 864 = 0.8 × 1080, 384 = 0.2 × 1920,
	 * and scrolling up starts at 1440 = 0.75 × 1920. scrollSwipeParametrizado takes start x, end
	 * x, start y, end y, and the element tap hits the card's centre, 100 + 400/2 = 300 and 300 +
	 * 80/2 = 340.
	 */
	@Test
	public void gestosNaTela() throws InterruptedException {
		UtilsCoreMobile.swipeEsquerdaParaDireita();
		assertEquals(List.of("press 216,960", "wait 1000", "moveTo 864,960", "release"), mc.ultimoGesto());
		UtilsCoreMobile.swipeDireitaParaEsquerda();
		assertEquals(List.of("press 864,960", "wait 1000", "moveTo 216,960", "release"), mc.ultimoGesto());
		UtilsCoreMobile.scrollCimaParaBaixo();
		assertEquals(List.of("press 540,384", "wait 1000", "moveTo 540,1536", "release"), mc.ultimoGesto());
		UtilsCoreMobile.scrollBaixoParaCima();
		assertEquals(List.of("press 540,1440", "wait 1000", "moveTo 540,384", "release"), mc.ultimoGesto());
		UtilsCoreMobile.scrollSwipeParametrizado(10, 20, 30, 40);
		assertEquals(List.of("press 10,30", "wait 1000", "moveTo 20,40", "release"), mc.ultimoGesto());
		UtilsCoreMobile.toquePosicional(5, 6);
		assertEquals(List.of("tap 5,6", "wait 250"), mc.ultimoGesto());
		UtilsCoreMobile.toquePosicionalNoElemento(tela.cartao);
		assertEquals(List.of("tap 300,340", "wait 250"), mc.ultimoGesto());
	}

	/**
	 * A tap started in the webview ends back in the same webview context; scrolling to the card
	 * marks it scrolled to and leaves the driver in NATIVE_APP, where it was.
	 */
	@Test
	public void gestoIniciadoNaWebviewVoltaParaElaEScrollNaWebview() throws InterruptedException {
		UtilsCoreMobile.mudarContexto(driver, "webview");
		String webview = driver.getContext();
		UtilsCoreMobile.toquePosicional(7, 8);
		assertEquals(List.of("tap 7,8", "wait 250"), mc.ultimoGesto());
		assertEquals(webview, driver.getContext());

		UtilsCoreMobile.mudarContexto(driver, "native");
		UtilsCoreMobile.scrollNaWebviewAteElementoWeb(tela.cartao);
		assertTrue(cartao.roladoAteEle);
		assertEquals("NATIVE_APP", driver.getContext());
	}

	/**
	 * preencherCampoNativo clicks the field exactly once before typing, and the keyboard is still
	 * visible afterwards until esconderTecladoAndroid hides it.
	 */
	@Test
	public void camposETeclado() throws InterruptedException {
		Elemento campo = mc.colocarElemento("campoSenha", 0, 600, 1080, 100);
		UtilsCoreMobile.preencherCampoNativo(tela.campoSenha, "1234");
		assertEquals("1234", campo.valor);
		assertEquals(1, campo.cliques);

		UtilsCoreMobile.limparCampoEditavel(tela.campoSenha);
		assertEquals("", campo.valor);

		assertTrue(mc.tecladoVisivel());
		UtilsCoreMobile.esconderTecladoAndroid();
		assertFalse(mc.tecladoVisivel());
	}

	/**
	 * Each helper answers one shown alert; with no alert left both return false.
	 */
	@Test
	public void alertasDePermissao() {
		mc.mostrarAlerta("Permitir acesso à câmera?");
		assertTrue(UtilsCoreMobile.aceitarPermissaoAlerta());
		assertEquals("aceito", mc.respostaAlerta());
		mc.mostrarAlerta("Permitir acesso à localização?");
		assertTrue(UtilsCoreMobile.negarPermissaoAlerta());
		assertEquals("negado", mc.respostaAlerta());

		assertFalse(UtilsCoreMobile.aceitarPermissaoAlerta());
		assertFalse(UtilsCoreMobile.negarPermissaoAlerta());
	}
}
