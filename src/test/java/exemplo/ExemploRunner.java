package exemplo;

import br.com.elnoza.automacaocartoes.annotations.AfterAll;
import br.com.elnoza.automacaocartoes.annotations.BeforeAll;
import br.com.elnoza.automacaocartoes.core.DriverFactory;
import br.com.elnoza.automacaocartoes.core.ExecutorCucumber;
import br.com.elnoza.automacaocartoes.core.GeradorDeRelatorio;
import br.com.elnoza.automacaocartoes.core.UtilsCoreGeral;
import io.cucumber.junit.CucumberOptions;
import java.io.IOException;
import mobilecenter.SimuladorMobileCenter;
import org.junit.runner.RunWith;

/** The example suite: mvn -B test -Dtest=ExemploRunner (see the README). */
@RunWith(ExecutorCucumber.class)
@CucumberOptions(features = "src/test/resources/exemplo", glue = "exemplo", plugin = "pretty")
public class ExemploRunner {

	@BeforeAll
	public static void iniciar() throws IOException {
		// The app under test shows a password field on the simulated device.
		SimuladorMobileCenter.iniciar().colocarElemento("senha", 40, 600, 1000, 120);
		// Clears leftovers so the screenshot folder holds only this run's files.
		UtilsCoreGeral.limparPastaScreenshots();
	}

	@AfterAll
	public static void encerrar() throws IOException {
		// Ends every session before the report paths are written; EvidenciasTest expects none to
		// remain.
		DriverFactory.killDriver();
		// Records this run's PDF paths in caminhoRelatorios.txt. A null or empty folder leaves the
		// file empty.
		UtilsCoreGeral.gravarArquivoCaminhoRelatorios(GeradorDeRelatorio.caminhoPastaPdfBarraInvertida);
	}
}
