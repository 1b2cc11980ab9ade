/*
 * Drives an Appium session for mobile tests: switching between native and webview contexts,
 * waiting for elements, touch gestures, screenshots, alert handling, clearing and filling fields,
 * and reading which app is in the foreground. Every method is static and uses the one static
 * driver field, which the constructor fills from DriverFactory.getDriver(), so an instance must be
 * created before the other helpers run; the two alert methods also reload it themselves. Most
 * gesture and input helpers follow one pattern: they store the current context in the shared
 * contextoAtual field, call mudarContexto when they are not already in the needed context, act,
 * and then switch back when the shared voltarContexto flag is set. Webview lookups read an array
 * from UtilsCoreGeral.recuperarDadosWebview holding an iOS title, an iOS url and an Android
 * context name.
 */
package br.com.elnoza.automacaocartoes.core;

import static io.appium.java_client.touch.WaitOptions.waitOptions;
import static io.appium.java_client.touch.offset.PointOption.point;

import com.google.common.collect.Lists;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.MobileElement;
import io.appium.java_client.TouchAction;
import io.appium.java_client.touch.WaitOptions;
import io.appium.java_client.touch.offset.PointOption;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.Assert;
import org.openqa.selenium.Alert;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class UtilsCoreMobile {

    /**
     * Shared flag that tells each helper to switch back to contextoAtual when it finishes; helpers
     * set it to true only when they had to change context first.
     */
    private static boolean voltarContexto = false;
    /**
     * Context read at the start of a helper and restored at its end; one static value shared by
     * all helpers.
     */
    private static String contextoAtual;
    private static AppiumDriver driver;

    /**
     * The constructor only assigns the static driver, so every static helper depends on at least
     * one instance having been built.
     */
    public UtilsCoreMobile() { driver =  DriverFactory.getDriver();}

    /**
     * A contexto of "webview", in any case, selects a web context; any other value selects the
     * native one. Any platform name other than "android" takes the iOS branch. The given driver
     * does the switching, while espera uses no driver.
     */
    public static void mudarContexto(AppiumDriver driver , String contexto){

        if (contexto.toLowerCase().equals("webview")){

            String [] dadosWebview = UtilsCoreGeral.recuperarDadosWebview();

            // On this branch context handles are read as maps with "id", "title" and "url" keys,
            // and the webview is matched by the title and url from the data array.
            if ( ! DriverFactory.getPlatformName().equals("android") ){
                String dadosWebviewIosTitle = dadosWebview[0];
                String dadosWebviewIosUrl = dadosWebview[1];

                Optional<Map<String, Object>> contextoWebIosTitle = null;
                Optional<Map<String, Object>> contextoWebIosUrl = null;

                // Waits one second before reading the handles, and does so on every switch to a
                // webview on iOS.
                try { espera(1); } catch (Exception e) { e.printStackTrace();}
                    Set<Map<String, Object>> listaContextos = (Set<Map<String, Object>>) driver.getContextHandles();

                    // The title match runs only for a non-empty title. If the url is also set, the
                    // url match runs afterwards and its context is the one that stays active.
                    if (!dadosWebviewIosTitle.equals("")){
                        try {

                            // Skips NATIVE_APP and keeps the first entry whose title matches. When
                            // none match, Optional.get throws java.util.NoSuchElementException,
                            // which the catch turns into a failed test that lists the current
                            // contexts.
                            contextoWebIosTitle= listaContextos.stream()
                            .filter( atributoContexto -> ! atributoContexto.get("id").equals("NATIVE_APP") )
                            .filter( atributoContexto -> atributoContexto.get("title").equals(dadosWebviewIosTitle) )
                            .findFirst();

                            driver.context(contextoWebIosTitle.get().get("id").toString());

                        } catch (NoSuchElementException e){
                            e.printStackTrace();
                            Assert.fail("Não foi possível encontrar o contexto webview! Contextos atuais: " + driver.getContextHandles());
                        }
                    }

                    // Same lookup by url. An empty url skips it, so with an empty title as well no
                    // switch happens at all.
                    if (!dadosWebviewIosUrl.equals("")){
                        try {

                            contextoWebIosUrl= listaContextos.stream()
                            .filter( atributoContexto -> ! atributoContexto.get("id").equals("NATIVE_APP") )
                            .filter( atributoContexto -> atributoContexto.get("url").equals(dadosWebviewIosUrl) )
                            .findFirst();

                            driver.context(contextoWebIosUrl.get().get("id").toString());

                        } catch (NoSuchElementException e){
                            e.printStackTrace();
                            Assert.fail("Não foi possível encontrar o contexto webview! Contextos atuais: " + driver.getContextHandles());
                        }
                    }

            } else {
                /* Bloco referente a apps Android */
                String dadosWebviewAndroidContexto = dadosWebview[2];
                // On Android the handles are plain strings, and only an exact match with the third
                // array entry is accepted.
                Set<String> listaContextos = driver.getContextHandles();

                for(String itemContexto : listaContextos ) {
                    if (itemContexto.equals(dadosWebviewAndroidContexto)){
                        driver.context(itemContexto);
                        break;
                    }
                }

                // After the loop the active context is checked again, so a missing match fails the
                // test instead of silently staying in the old context.
                if(! driver.getContext().equals(dadosWebviewAndroidContexto)){
                    Assert.fail("Não foi possível encontrar o contexto webview " + dadosWebviewAndroidContexto + "! Contextos atuais: "  + driver.getContextHandles());
                }
            }
        }

        else {

            // Android's native context is the first handle that contains "NATIVE".
            if ( DriverFactory.getPlatformName().equals("android") ){
                Set<String> listaContextos = driver.getContextHandles();

                for(String itemContexto : listaContextos ) {
                    if (itemContexto.contains("NATIVE")){
                        driver.context(itemContexto);
                        break;
                    }
                }

            } else{
                // On iOS the handle with id NATIVE_APP is required; if it is missing, Optional.get
                // throws and nothing here catches it.
                try { espera(1); } catch (InterruptedException e) { e.printStackTrace();}
                Set<Map<String, Object>> listaContextos = (Set<Map<String, Object>>) driver.getContextHandles();
                Optional<Map<String, Object>> contextoNativo = listaContextos.stream()
                        .filter( atributoContexto -> atributoContexto.get("id").equals("NATIVE_APP") )
                        .findFirst();

                driver.context(contextoNativo.get().get("id").toString());
            }
        }
    }

    /**
     * Converts seconds to milliseconds, e.g. 2 becomes 2000 ms of sleep.
     */
    public static void espera(int segundos) throws InterruptedException {
        segundos = segundos * 1000;
        Thread.sleep(segundos);
    }

    public static void esperaElemento(MobileElement elemento, int tempo){
        // The timeout is in seconds; if the element is not visible in time, WebDriverWait throws
        // TimeoutException to the caller.
        WebDriverWait wait = new WebDriverWait(driver, tempo);
        wait.until(ExpectedConditions.visibilityOf(elemento));
    }

    /**
     * Checks the same list once per second for up to tempo seconds, e.g. tempo 5 means at most
     * five checks over five seconds. With tempo 0 there is no wait and an empty list fails the
     * test at once.
     */
    public static void esperaListaElementos(List<MobileElement> listaElementos, int tempo) throws InterruptedException {
        for(int i=1; i<=tempo; i++){
            espera(1);
            if( ! listaElementos.isEmpty()){
                break;
            }
        }

        if(listaElementos.isEmpty()) {
            Assert.fail("Lista de elementos não encontrado!");
        }
    }

    /**
     * Waits up to segundos for visibility; a missing element or a timeout gives false, and any
     * other exception reaches the caller.
     */
    public static boolean elementoExiste(MobileElement elemento, int segundos){
        try {
            WebDriverWait wait = new WebDriverWait(driver, segundos);
            wait.until(ExpectedConditions.visibilityOf(elemento));
            elemento.isDisplayed();
            return true;
        }
        catch (org.openqa.selenium.NoSuchElementException | TimeoutException e){
            return false;
        }
    }

    /**
     * Does not wait: it returns false only when the lookup throws one of the two caught
     * exceptions.
     */
    public static boolean elementoExiste(MobileElement elemento){
        try {
            elemento.isDisplayed();
            return true;
        }
        catch (org.openqa.selenium.NoSuchElementException | TimeoutException e){
            return false;
        }
    }

    /**
     * A one-second long press at the start point makes the gesture a hold-and-drag rather than a
     * quick flick.
     */
    public static void swipeDireitaParaEsquerdaNoElemento(MobileElement elemento) throws InterruptedException {

        // Saved so that a webview caller ends up back in its own context after the native gesture.
        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }

        // X values are fractions of the element's width from its left edge, e.g. x 100 and width
        // 400 give start 480 and end 180. Y is the element's vertical middle.
        int startX = elemento.getLocation().getX() + (int) (elemento.getSize().getWidth() * (0.95));
        int endX = elemento.getLocation().getX() + (int) (elemento.getSize().getWidth() * (0.2));
        int startY = elemento.getLocation().getY() + (elemento.getSize().getHeight() / 2);
        int endY = elemento.getLocation().getY() + (elemento.getSize().getHeight() / 2);

        TouchAction touchAction = new TouchAction(driver);
        PointOption pointStart = PointOption.point(startX, startY);
        PointOption pointEnd = PointOption.point(endX, endY);
        // Hold time between the press and the move.
        WaitOptions waitOption = waitOptions(Duration.ofMillis(1000));

        touchAction
        .longPress(pointStart)
        .waitAction(waitOption)
        .moveTo(pointEnd)
        .release()
        .perform();

        // The flag is checked rather than the context, so a switch made by an earlier helper call
        // also leads to a restore here.
        if (voltarContexto){ driver.context(contextoAtual); }
    }

    public static void swipeEsquerdaParaDireitaNoElemento(MobileElement elemento) throws InterruptedException {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }

        // Mirror of the right-to-left swipe, e.g. x 100 and width 400 move from 180 to 480.
        int startX = elemento.getLocation().getX() + (int) (elemento.getSize().getWidth() * (0.20));
        int endX = elemento.getLocation().getX() + (int) (elemento.getSize().getWidth() * (0.95));
        int startY = elemento.getLocation().getY() + (elemento.getSize().getHeight() / 2);
        int endY = elemento.getLocation().getY() + (elemento.getSize().getHeight() / 2);

        TouchAction touchAction = new TouchAction(driver);
        PointOption pointStart = PointOption.point(startX, startY);
        PointOption pointEnd = PointOption.point(endX, endY);
        WaitOptions waitOption = waitOptions(Duration.ofMillis(1000));

        touchAction
        .longPress(pointStart)
        .waitAction(waitOption)
        .moveTo(pointEnd)
        .release()
        .perform();

        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * Screen-wide swipe at mid height from 20% to 80% of the width, e.g. 1080x1920 goes from
     * (216,960) to (864,960). A plain press is used, not a long press.
     */
    public static void swipeEsquerdaParaDireita() throws InterruptedException {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }

        Dimension tamanhoTela = driver.manage().window().getSize();

        int startx = (int) (tamanhoTela.width * 0.2);
        int endx = (int) (tamanhoTela.width * 0.8);
        int starty = tamanhoTela.height / 2;
        int endy = tamanhoTela.height / 2;

        new TouchAction(driver)
        .press(point(startx, starty))
        .waitAction(waitOptions(Duration.ofMillis(1000)))
        .moveTo(point(endx, endy))
        .release()
        .perform();

        // The one-second pause lets the screen settle before the context is restored.
        espera(1);
        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * Reverse of the screen-wide swipe, e.g. width 1080 moves from x 864 to x 216 at mid height.
     */
    public static void swipeDireitaParaEsquerda() throws InterruptedException {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }

        Dimension tamanhoTela = driver.manage().window().getSize();

        int startx = (int) (tamanhoTela.width * 0.8);
        int endx = (int) (tamanhoTela.width * 0.2);
        int starty = tamanhoTela.height / 2;
        int endy = tamanhoTela.height / 2;

        new TouchAction(driver)
        .press(point(startx, starty))
        .waitAction(waitOptions(Duration.ofMillis(1000)))
        .moveTo(point(endx, endy))
        .release()
        .perform();

        espera(1);
        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * The finger moves down the centre line from 20% to 80% of the height, e.g. height 1920 goes
     * from y 384 to y 1536.
     */
    public static void scrollCimaParaBaixo() throws InterruptedException {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }

        Dimension tamanhoTela = driver.manage().window().getSize();

        int startx = tamanhoTela.width / 2;
        int endx = tamanhoTela.width / 2;
        int starty = (int) (tamanhoTela.height * 0.2);
        int endy = (int) (tamanhoTela.height * 0.8);

        new TouchAction(driver)
        .press(point(startx, starty))
        .waitAction(waitOptions(Duration.ofMillis(1000)))
        .moveTo(point(endx, endy))
        .release()
        .perform();

        espera(1);
        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * The finger moves up from 75% to 20% of the height, e.g. height 1920 goes from y 1440 to y
     * 384; the range differs from the downward scroll.
     */
    public static void scrollBaixoParaCima() throws InterruptedException {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }
        Dimension tamanhoTela = driver.manage().window().getSize();

        int startx = tamanhoTela.width / 2;
        int endx = tamanhoTela.width / 2;
        int starty = (int) (tamanhoTela.height * 0.75);
        int endy = (int) (tamanhoTela.height * 0.2);

        new TouchAction(driver)
        .press(point(startx, starty))
        .waitAction(waitOptions(Duration.ofMillis(1000)))
        .moveTo(point(endx, endy))
        .release()
        .perform();

        espera(1);
        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * Parameters are ordered startX, endX, startY, endY rather than as point pairs; they are
     * absolute screen coordinates used as given.
     */
    public static void scrollSwipeParametrizado(int startX, int endX, int startY, int endY) throws InterruptedException {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }
        new TouchAction(driver)
        .press(point(startX, startY))
        .waitAction(waitOptions(Duration.ofMillis(1000)))
        .moveTo(point(endX, endY))
        .release()
        .perform();

        espera(1);
        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * Switches to the webview instead of native, because scrollIntoView is a DOM call that only
     * works in a web context; true aligns the element with the top of the viewport.
     */
    public static void scrollNaWebviewAteElementoWeb(MobileElement elemento) {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("webview")){
            mudarContexto(driver, "webview");
            voltarContexto = true;
        }
        ( (JavascriptExecutor) driver ).executeScript("arguments[0].scrollIntoView(true);", elemento);

        if (voltarContexto){ driver.context(contextoAtual); }

    }

    /**
     * Taps absolute screen coordinates, then waits 250 ms within the same action.
     */
    public static void toquePosicional(int x, int y) throws InterruptedException {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }
        new TouchAction(driver)
        .tap(point(x, y))
        .waitAction(waitOptions(Duration.ofMillis(250)))
        .perform();

        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * Taps the centre of the element, e.g. location (100,300) and size 400x80 give (300,340).
     */
    public static void toquePosicionalNoElemento(MobileElement elemento) {

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
            voltarContexto = true;
        }

        int x = elemento.getLocation().getX() + (elemento.getSize().getWidth() / 2);
        int y = elemento.getLocation().getY() + (elemento.getSize().getHeight() / 2);

        new TouchAction(driver)
                .tap(point(x, y))
                .waitAction(waitOptions(Duration.ofMillis(250)))
                .perform();

        if (voltarContexto){ driver.context(contextoAtual); }
    }

    /**
     * Does nothing unless the screenshot setting equals "sim" in any case; the capture happens in
     * native context.
     */
    public static void tirarScreenshot(String nomeArquivo) {
        if(UtilsCoreGeral.getTirarScreenshot().toLowerCase().equals("sim")){

            contextoAtual = driver.getContext();

            if (! contextoAtual.toLowerCase().contains("native")){
                mudarContexto(driver, "native");
                voltarContexto = true;
            }

            try {
                File arquivoScreenshot = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
                String nomePasta = "screenshots";
                String horaGravacao = UtilsCoreGeral.recuperarDataHoraSistema();

                // Files go to target/evidencias/screenshots/<timestamp>_<nomeArquivo>.jpg; the
                // timestamp prefix keeps repeated names apart.
                FileUtils.copyFile(arquivoScreenshot, new File("target/evidencias/" + nomePasta + "/" +  horaGravacao + "_" + nomeArquivo + ".jpg") );

                // The same path is built again for the report, so both strings must change
                // together.
                String caminho = "target/evidencias/" + nomePasta + "/" +  horaGravacao + "_" + nomeArquivo + ".jpg";
                GeradorDeRelatorio.adicionarPrint(nomeArquivo, caminho, driver);

            } catch (IOException e) {
                e.printStackTrace();
            }

            if (voltarContexto){ driver.context(contextoAtual); }
        }
    }

    /**
     * Runs only on Android; on other platforms it does nothing.
     */
    public static void esconderTecladoAndroid(){
        if(DriverFactory.getPlatformName().equals("android"))
        {
            driver.hideKeyboard();
        }
    }

    /**
     * Reloads the driver from DriverFactory, so it works even if no instance was built. Android
     * accepts at once and returns false if there is no alert; iOS waits up to one second and
     * returns false on any exception.
     */
    public static boolean aceitarPermissaoAlerta(){

        driver = DriverFactory.getDriver();

        if ( DriverFactory.getPlatformName().equals("android") ){

            try {
                driver.switchTo().alert().accept();
                return true;
            } catch (org.openqa.selenium.NoAlertPresentException e) {
                return false;
            }

        } else {
            try {
                Alert alerta = new WebDriverWait(driver, 1).until(ExpectedConditions.alertIsPresent());

                alerta.accept();
                return true;
            } catch (Exception error) {
                return false;
            }
        }
    }

    /**
     * Mirror of aceitarPermissaoAlerta that dismisses the alert instead of accepting it.
     */
    public static boolean negarPermissaoAlerta(){

        driver = DriverFactory.getDriver();

        if ( DriverFactory.getPlatformName().equals("android") ){

            try {
                driver.switchTo().alert().dismiss();
                return true;
            } catch (org.openqa.selenium.NoAlertPresentException e) {
                return false;
            }

        } else {
            try {
                // On iOS it waits up to one second for the alert, as aceitarPermissaoAlerta does.
                Alert alerta = new WebDriverWait(driver, 1).until(ExpectedConditions.alertIsPresent());
                alerta.dismiss();
                return true;
            } catch (Exception error) {
                return false;
            }
        }
    }

    public static void preencherCampoNativo(MobileElement elementoNativo, String valorCampo) throws InterruptedException {

        // This local variable hides the static field, so the context restored below is the one
        // read here.
        String contextoAtual = driver.getContext();

        if (!contextoAtual.toLowerCase().contains("native")) {
            mudarContexto(driver, "native");
            voltarContexto = true;
        }

        // The click focuses the field before typing.
        elementoNativo.click();
        elementoNativo.sendKeys(valorCampo);

        if (voltarContexto) {
            driver.context(contextoAtual);
        }
    }

    /**
     * Outside Android, the value is first set to an empty string with JavaScript, then any text
     * still in the value attribute is removed by moving to the end and pressing BACK_SPACE once
     * per character, e.g. "abc" left over gives three presses. On Android, Ctrl+A then Delete.
     */
    public static void limparCampoEditavel(MobileElement elemento) {

        if(!DriverFactory.getPlatformName().equals("android")) {
            JavascriptExecutor js = (JavascriptExecutor) driver;
            js.executeScript("arguments[0].value='';", elemento);

            elemento.sendKeys("");
            int qtdeCaracteresCampoEditavel = (elemento.getAttribute("value")).length();

            elemento.sendKeys(Keys.END);

            for (int i=1; i<=qtdeCaracteresCampoEditavel; i++){
                elemento.sendKeys(Keys.BACK_SPACE);
            }
        } else {
            elemento.click();
            elemento.sendKeys(Keys.CONTROL + "a");
            elemento.sendKeys(Keys.DELETE);
        }
    }

    /**
     * Runs "dumpsys window windows | grep -E 'mCurrentFocus'" through the mobile: shell command;
     * if the call throws, for example when shell commands are not allowed on the server, it
     * returns null.
     */
    public static String retornaPackageAppAbertoAndroid(){

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
        }

        String packageAppAberto = null;
        String resultadoScript = null;
        Map<String, Object> args = new HashMap<>();

        args.put("command", "dumpsys ");
        args.put("args", Lists.newArrayList("window", "windows", "|", "grep", "-E", "'mCurrentFocus'"));

        try {
            resultadoScript = ((JavascriptExecutor)driver).executeScript("mobile: shell", args).toString();

        } catch (Exception e) {
            System.out.println("Não foi possível executar o comando shell devido a configuração do aparelho.");
            return packageAppAberto;
        }

        // Splits the output on whitespace and takes the text before "/" in the first token that
        // contains "com.", e.g. "com.example.app/com.example.app.Main}" gives "com.example.app".
        // It returns null when no token contains "com.".
        String [] trataRetornoScript = resultadoScript.split("\\s+");

        for (String itemRetornoScript : trataRetornoScript) {
            if (itemRetornoScript.contains("com.")) {
                String[] packageString = itemRetornoScript.split("/");
                packageAppAberto = packageString[0];
                break;
            }
        }

        return packageAppAberto;
    }

    /**
     * Reads mobile: activeAppInfo and returns null if the call throws.
     */
    public static String retornaBundleIdAppAbertoIos(){

        contextoAtual = driver.getContext();

        if (! contextoAtual.toLowerCase().contains("native")){
            mudarContexto(driver, "native");
        }

        String bundleIdAppAberto  = null;
        String [] retornoScript;

        try {
            retornoScript = ((JavascriptExecutor)driver).executeScript("mobile: activeAppInfo").toString().split(",");

        } catch (Exception e) {
            System.out.println("Não foi possível executar o comando shell devido a configuração do aparelho.");
            return bundleIdAppAberto;
        }

        // The result's toString is split on commas, and the value after "=" in the first piece
        // that contains "bundleId=" is returned; null if no piece does.
        for (String itemRetornoScript : retornoScript) {
            if (itemRetornoScript.contains("bundleId=")) {
                String[] bundleIdString = itemRetornoScript.split("=");
                bundleIdAppAberto = bundleIdString[1];
                break;
            }
        }

        return bundleIdAppAberto;
    }
}
