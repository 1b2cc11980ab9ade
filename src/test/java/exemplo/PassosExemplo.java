/*
 * Step definitions for the example features. Each scenario opens a PDF report in @Before; in
 * @After it takes a "Final do cenário" screenshot with the web or mobile helper, chosen by the
 * @web tag, then closes the PDF. The mobile Dado step stores the located password field, so the
 * Quando and Entao steps of the same scenario act on that element.
 */
package exemplo;

import static org.junit.Assert.assertEquals;

import br.com.elnoza.automacaocartoes.core.DriverFactory;
import br.com.elnoza.automacaocartoes.core.GeradorDeRelatorio;
import br.com.elnoza.automacaocartoes.core.UtilsCoreMobile;
import br.com.elnoza.automacaocartoes.core.UtilsCoreWeb;
import cucumber.api.Scenario;
import cucumber.api.java.After;
import cucumber.api.java.Before;
import cucumber.api.java.pt.Dado;
import cucumber.api.java.pt.Entao;
import cucumber.api.java.pt.Quando;
import io.appium.java_client.MobileElement;
import java.io.File;
import java.io.IOException;
import org.openqa.selenium.By;

public class PassosExemplo {

	private MobileElement campoSenha;

	@Before
	public void criarRelatorio(Scenario cenario) throws IOException {
		GeradorDeRelatorio.criarPdf(cenario);
	}

	@After
	public void fecharRelatorio(Scenario cenario) {
		// Any scenario without @web, such as one tagged @mobile, takes its final screenshot
		// through the mobile helper.
		if (cenario.getSourceTagNames().contains("@web")) {
			UtilsCoreWeb.tirarScreenshot("Final do cenário");
		} else {
			UtilsCoreMobile.tirarScreenshot("Final do cenário");
		}
		GeradorDeRelatorio.fecharPdf();
	}

	@Dado("que o app de cartões está aberto")
	public void queOAppEstaAberto() {
		new UtilsCoreMobile();
		DriverFactory.abrirApp();
		// Looked up once per scenario; the later steps use this element and don't search for it
		// again.
		campoSenha = (MobileElement) DriverFactory.getDriver().findElement(By.id("senha"));
		UtilsCoreMobile.tirarScreenshot("App aberto");
	}

	@Quando("preencho a senha com {string}")
	public void preenchoASenha(String senha) throws InterruptedException {
		UtilsCoreMobile.limparCampoEditavel(campoSenha);
		UtilsCoreMobile.preencherCampoNativo(campoSenha, senha);
	}

	@Entao("o campo de senha mostra {string}")
	public void oCampoMostra(String senha) {
		// The typed text is read back through the element's "value" attribute.
		assertEquals(senha, campoSenha.getAttribute("value"));
	}

	@Dado("que a página de cartões está aberta")
	public void queAPaginaEstaAberta() {
		new UtilsCoreWeb().abrirUrl(new File("src/test/resources/pagina.html").toURI().toString());
		UtilsCoreWeb.tirarScreenshot("Página aberta");
	}

	@Entao("vejo o título {string}")
	public void vejoOTitulo(String titulo) {
		assertEquals(titulo, DriverFactory.getDriverWeb().findElement(By.id("titulo")).getText());
	}
}
