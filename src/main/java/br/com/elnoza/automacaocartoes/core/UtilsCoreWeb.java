/*
 * Wraps one shared Selenium WebDriver, taken from DriverFactory when an instance is built, with
 * helpers for navigation, waits, element checks and screenshots. The driver sits in a static
 * field, so the static helpers need some UtilsCoreWeb to have been constructed first, and each new
 * instance replaces the driver for every caller. Screenshots are copied under
 * target/evidencias/screenshots and passed to GeradorDeRelatorio.
 */
package br.com.elnoza.automacaocartoes.core;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class UtilsCoreWeb {

    /**
     * Shared by every instance and every static method; it stays null until the constructor runs.
     */
    private static WebDriver driverWeb;

    public UtilsCoreWeb() {
        driverWeb = DriverFactory.getDriverWeb();
    }

    public void abrirUrl(String url) {
        driverWeb.get(url);
    }

    public void atualizarPaginaWeb() {
        driverWeb.navigate().refresh();
    }

    public void maximizarPaginaWeb() {
        driverWeb.manage().window().maximize();
    }

    public static void espera(int segundos) throws InterruptedException {
        // Turns seconds into the milliseconds Thread.sleep expects, so 3 becomes 3000.
        segundos = segundos * 1000;
        Thread.sleep(segundos);
    }

    public static void esperaElemento(WebElement elemento, int tempo) {
        WebDriverWait wait = new WebDriverWait(driverWeb, tempo);
        wait.until(ExpectedConditions.visibilityOf(elemento));
    }

    public static void tirarScreenshot(String nomeArquivo) {
        // Captures only when the setting equals "sim" in any letter case.
        if (UtilsCoreGeral.getTirarScreenshot().toLowerCase().equals("sim")) {
            File arquivoScreenshot = null;
            try {
                arquivoScreenshot = ((TakesScreenshot) driverWeb).getScreenshotAs(OutputType.FILE);

                String nomePasta = "screenshots";
                String horaGravacao = UtilsCoreGeral.recuperarDataHoraSistema();
                // The timestamp from recuperarDataHoraSistema goes before the given name, and the
                // same path is built again on the next line for the report entry.
                FileUtils.copyFile(arquivoScreenshot, new File("target/evidencias/" + nomePasta + "/" + horaGravacao + "_" + nomeArquivo + ".jpg"));
                String caminho = "target/evidencias/" + nomePasta + "/" + horaGravacao + "_" + nomeArquivo + ".jpg";
                GeradorDeRelatorio.adicionarPrint(nomeArquivo, caminho, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean elementoExiste(WebElement elemento) {
        try {
            // The call is made only for its exception, so an element that is present but hidden
            // still gives true.
            elemento.isDisplayed();
            return true;
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    public static boolean elementoExiste(WebElement elemento, int segundos) {
        try {
            // Waits up to segundos for visibility, and a timeout returns false instead of failing
            // the test.
            WebDriverWait wait = new WebDriverWait(driverWeb, segundos);
            wait.until(ExpectedConditions.visibilityOf(elemento));
            elemento.isDisplayed();
            return true;
        } catch (NoSuchElementException | TimeoutException e) {
            return false;
        }
    }

    public static void moveParaOElemento(WebElement elemento) {
        Actions actions = new Actions(driverWeb);
        actions.moveToElement(elemento).perform();
    }

    public static void esperaListaElementos(List<WebElement> listaElementos, int tempo) throws InterruptedException {

        // Checks once per second for up to tempo seconds, and it sees new elements only if the
        // list re-queries the page each time it is read.
        for (int i = 1; i <= tempo; i++) {
            espera(1);
            if (!listaElementos.isEmpty()) {
                break;
            }
        }
        // When tempo is 0 the loop never runs, so an empty list fails at once.
        if (listaElementos.isEmpty()) {
            Assert.fail("Lista de elementos não encontrado!");
        }

    }
}
