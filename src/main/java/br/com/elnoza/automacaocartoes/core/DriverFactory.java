/*
 * Holds one mobile Appium session and one browser session in static fields, created on first
 * request from config.properties and shared by every caller until killDriver clears them.
 * getDriver reads the platform name, then createDriverAndroid or createDriverIos loads the
 * remaining capabilities from the same file and connects to the hub at MC_SERVER plus "/wd/hub".
 * createDriverWeb reads the browser key and driver binary paths and builds a local browser driver.
 * The app-control methods use driver directly, so getDriver must have run first. The getters
 * expose the values loaded at creation, for use in reports.
 */
package br.com.elnoza.automacaocartoes.core;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

public class DriverFactory {

	/**
	 * The single mobile session used by every static method here; null until getDriver creates it
	 * and again after killDriver.
	 */
	private static AppiumDriver driver;
	/**
	 * Kept apart from driver so a test can hold a mobile and a browser session at once; killDriver
	 * quits both.
	 */
	private static WebDriver driverWeb;

	/**
	 * The connection and capability values below are overwritten from config.properties each time
	 * a create method runs.
	 */
	private static String MC_SERVER 			  = "";
	private static String oauthClientId 		  = "";
	private static String oauthClientSecret		  = "";
	private static String tenantId 				  = "";
	private static String MC_WORKSPACE_NAME 	  = "";
	private static String platformName 	     	  = "";
	private static String deviceName 	     	  = "";

	private static String appPackage             = "";
	private static String appActivity             = "";
	private static String bundleId             = "";

	/**
	 * Browser key read by createDriverWeb and matched against "ie", "chrome", "firefox" and
	 * "edge".
	 */
	private static String navegador             = "";

	private static String chromeDriverPath 		  = "";
	private static String firefoxDriverPath 	  = "";
	private static String ieDriverPath 		      = "";
	private static String edgeDriverPath 		  = "";

	private static String appMobilePfAndroid      = "";
	private static String appMobilePfIos          = "";

	/**
	 * Read from env.tirarscreenshot by whichever create method ran last.
	 */
	private static String tirarScreenshot        = "";
	/**
	 * Holds the context read by abrirApp, used only to decide whether to switch to native first.
	 */
	private static String contextoAtual;

	/**
	 * Lowercased, so "Android" in config counts as android here and in getDriver.
	 */
	public static String getPlatformName() {
		return platformName.toLowerCase();
	}

	public static String getDeviceName() {
		return deviceName;
	}

	public static String getAppPackage() {
		return appPackage;
	}

	public static String getAppActivity() {
		return appActivity;
	}

	public static String getBundleId() {
		return bundleId;
	}

	public static String getNavegador() {
		return navegador;
	}

	public static String getTirarScreenshotDriver() {
		return tirarScreenshot;
	}

	/**
	 * Any platform other than "android" selects the iOS value. Each value is loaded only by its
	 * own platform's create method.
	 */
	public static String getAppMobilePf() {
		if (getPlatformName().equals("android")) {
			return appMobilePfAndroid;
		}else {
			return appMobilePfIos;
		}
	}

	/**
	 * Lazily creates the session on first call; later calls return the same driver. If loading the
	 * config fails, its IOException is thrown unchecked.
	 */
	public static AppiumDriver getDriver() {
		
		// The config is read only on this first call; the platform name stays in the static field
		// for getPlatformName and the create methods.
		if (driver == null) {

			Properties prop;
			try {
				prop = UtilsCoreGeral.carregarArquivoProperties("src/main/resources/properties/config.properties");
				platformName = prop.getProperty("env.mc.capability.platformName");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}

			// Any value other than "android", after lowercasing, takes the iOS path.
			if (getPlatformName().equals("android")) {
				createDriverAndroid();
			}else {
				createDriverIos();
			}
		}
		return driver;
	}
	
	public static WebDriver getDriverWeb() {
		if (driverWeb == null ) {
			 createDriverWeb();
		}
		return driverWeb;
	}
	
	/**
	 * Returns the current session or null without creating one, unlike getDriver.
	 */
	public static AppiumDriver driverMobileExiste() {
		if (driver == null) {
			return null;
		}else {
			return driver;
		}
	}

	/**
	 * Browser counterpart of driverMobileExiste: never triggers createDriverWeb.
	 */
	public static WebDriver driverWebExiste() {
		if (driverWeb == null) {
			return null;
		}else {
			return driverWeb;
		}
	}
	
	/**
	 * Reads all web settings fresh from config each time. If loading fails, its IOException is
	 * thrown unchecked.
	 */
	public static WebDriver createDriverWeb() {
	
		Properties prop = null;

		try {
			prop = UtilsCoreGeral.carregarArquivoProperties("src/main/resources/properties/config.properties");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		navegador           	= prop.getProperty("env.web.navegador");
		chromeDriverPath       	= prop.getProperty("env.web.driver.chrome");
		firefoxDriverPath      	= prop.getProperty("env.web.driver.firefox");
		ieDriverPath           	= prop.getProperty("env.web.driver.ie");
		edgeDriverPath         	= prop.getProperty("env.web.driver.edge");
		tirarScreenshot      	= prop.getProperty("env.tirarscreenshot");

		// A string switch compares with equals, so matching is case-sensitive: "Chrome" matches no
		// case. For any value without a case, no driver is built and driverWeb keeps its previous
		// value.
		switch (navegador) {
		case "ie":
			// The system property must be set before the constructor, because the driver reads it
			// to locate the executable.
			System.setProperty("webdriver.ie.driver", ieDriverPath);
			driverWeb = new InternetExplorerDriver();
			break;

		case "chrome":
			System.setProperty("webdriver.chrome.driver", chromeDriverPath);
			driverWeb = new ChromeDriver();
			break;
			
		case "firefox":
			System.setProperty("webdriver.gecko.driver", firefoxDriverPath);
			driverWeb = new FirefoxDriver();
			break;
		case "edge":
			System.setProperty("webdriver.edge.driver", edgeDriverPath);
			driverWeb = new EdgeDriver();
			break;
			
		} 

	return driverWeb;
}

	/**
	 * Resetting both fields to null makes the next getDriver or getDriverWeb build a fresh session
	 * and reread the config.
	 */
	public static void killDriver() {
		if(driver != null) {
			driver.quit();
			driver = null;
		}
		if(driverWeb != null) {
			driverWeb.quit();
			driverWeb = null;
		}

	}

	/**
	 * Android relaunches directly. iOS first makes sure the context name contains "native",
	 * comparing in lowercase so "NATIVE_APP" matches, then closes and relaunches the app.
	 */
	public static void abrirApp() {
		if (getPlatformName().equals("android")) {
			driver.launchApp();
		}else {
			contextoAtual = driver.getContext();
			if (!contextoAtual.toLowerCase().contains("native")) {
				UtilsCoreMobile.mudarContexto(driver, "native");
			}			
			driver.closeApp();
			driver.launchApp();
		}
	}

	/**
	 * On Android the app is only activated, not terminated. On iOS it is terminated and then
	 * activated, so it restarts.
	 */
	public static void abrirApp(String appPackageOuBundleId) {
		if (getPlatformName().equals("android")) {
			driver.activateApp(appPackageOuBundleId);
		}else {
			contextoAtual = driver.getContext();
			if (!contextoAtual.toLowerCase().contains("native")) {
				UtilsCoreMobile.mudarContexto(driver, "native");
			}			
			driver.terminateApp(appPackageOuBundleId);
			driver.activateApp(appPackageOuBundleId);
		}	
	}

	
	/**
	 * Does nothing when no session exists, unlike abrirApp and removerApp, which use driver
	 * directly.
	 */
	public static void fecharApp() {
		if(driver != null) {
			driver.closeApp();
		}
	}

	
	public static void fecharApp(String appPackageOuBundleId) {
		if(driver != null) {
			driver.terminateApp(appPackageOuBundleId);
		}
	}
		
	/**
	 * close ends the current window but leaves driverWeb set; only killDriver quits the session
	 * and clears the field.
	 */
	public static void fecharNavegador() {
		if(driverWeb != null) {
			driverWeb.close();			
		}
	}
	
	/**
	 * Uses the appPackage or bundleId loaded by the create method for the current platform.
	 * Removal is skipped when the app is not installed.
	 */
	public static void removerApp() {
		if (getPlatformName().equals("android")) {
			if(driver.isAppInstalled(appPackage)) {
				driver.removeApp(appPackage);
			}
		}else {
			if(driver.isAppInstalled(bundleId)) {
				driver.removeApp(bundleId);
			}
		}		
	}
	
	/**
	 * Removes the given app by id; skipped when it is not installed.
	 */
	public static void removerApp(String appPackageOuBundleId) {	
		if(driver.isAppInstalled(appPackageOuBundleId)) {
			driver.removeApp(appPackageOuBundleId);
		}		
	}
	
	
	/**
	 * Terminates, pauses with espera(3), activates and pauses again. When the app is not
	 * installed, the message is printed and Assert.fail throws an AssertionError, which fails the
	 * running test.
	 */
	public static void reabrirApp(String appPackageOuBundleId) throws InterruptedException {
		if(driver.isAppInstalled(appPackageOuBundleId)) {
			driver.terminateApp(appPackageOuBundleId);
			UtilsCoreMobile.espera(3);
			driver.activateApp(appPackageOuBundleId);			
			UtilsCoreMobile.espera(3);
		}else {
			String mensagem = "Mobile " + appPackageOuBundleId + " não está instalado no dispositivo. Instale e volte a executar o teste!";
			System.out.println(mensagem);
			Assert.fail(mensagem);
		}
	}
	
	/**
	 * Relies on platformName having been set by getDriver first. A bad URL or config failure is
	 * thrown as UncheckedIOException.
	 */
	public static void createDriverAndroid() {
		// MalformedURLException is a subclass of IOException, so both catches wrap the error the
		// same way.
		try {

			DesiredCapabilities capabilities = new DesiredCapabilities();


			Properties prop = null;

			prop = UtilsCoreGeral.carregarArquivoProperties("src/main/resources/properties/config.properties");

			deviceName     = prop.getProperty("env.mc.android.capability.deviceName");
			appPackage     = prop.getProperty("env.mc.android.capability.appPackage");
			appActivity    = prop.getProperty("env.mc.android.capability.appActivity");
			MC_SERVER      = prop.getProperty("env.mc.capability.MC_SERVER");
			oauthClientId  = prop.getProperty("env.mc.capability.oauthClientId");
			oauthClientSecret 	     = prop.getProperty("env.mc.capability.oauthClientSecret");
			tenantId 				 = prop.getProperty("env.mc.capability.tenantId");
			MC_WORKSPACE_NAME 	     = prop.getProperty("env.mc.capability.MC_WORKSPACE_NAME");
			appMobilePfAndroid       = prop.getProperty("env.mc.android.capability.mobilepf");
			tirarScreenshot        = prop.getProperty("env.tirarscreenshot");

			capabilities.setCapability("deviceName", deviceName);		
			// noReset keeps the app's data between sessions. newCommandTimeout lets the server
			// wait 900 seconds for the next command before ending the session.
			capabilities.setCapability("noReset", true);
			capabilities.setCapability("newCommandTimeout", "900");
			capabilities.setCapability("platformName", platformName);
			capabilities.setCapability("appPackage", appPackage);
			capabilities.setCapability("appActivity", appActivity);
			capabilities.setCapability("oauthClientId", oauthClientId);
			capabilities.setCapability("oauthClientSecret", oauthClientSecret);
			capabilities.setCapability("tenantId",tenantId);
			capabilities.setCapability("mcWorkspaceName", MC_WORKSPACE_NAME);

			// The hub path is appended to the configured server, so a server value S yields the
			// URL S/wd/hub.
			driver = new AndroidDriver(new URL(MC_SERVER + "/wd/hub" ),capabilities);


			// Element lookups keep retrying for up to 10 seconds before failing.
			driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);

		} catch (MalformedURLException e) {
			throw new UncheckedIOException(e);
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}

	}

	/**
	 * Mirrors createDriverAndroid but reads the ios keys, identifies the app by bundleId instead
	 * of package and activity, and also requests fullContextList. Like the Android path, it relies
	 * on platformName being set by getDriver.
	 */
	public static void createDriverIos() {
		try {
			DesiredCapabilities capabilities = new DesiredCapabilities();
			Properties prop = null;

			prop = UtilsCoreGeral.carregarArquivoProperties("src/main/resources/properties/config.properties");

			deviceName     = prop.getProperty("env.mc.ios.capability.deviceName");
			bundleId          = prop.getProperty("env.mc.ios.capability.bundleId");
			MC_SERVER      = prop.getProperty("env.mc.capability.MC_SERVER");
			oauthClientId  = prop.getProperty("env.mc.capability.oauthClientId");
			oauthClientSecret 	     = prop.getProperty("env.mc.capability.oauthClientSecret");
			tenantId 				 = prop.getProperty("env.mc.capability.tenantId");
			MC_WORKSPACE_NAME 	     = prop.getProperty("env.mc.capability.MC_WORKSPACE_NAME");
			appMobilePfIos       = prop.getProperty("env.mc.ios.capability.mobilepf");
			tirarScreenshot        = prop.getProperty("env.tirarscreenshot");

			capabilities.setCapability("deviceName", deviceName);		
			capabilities.setCapability("noReset", true);
			capabilities.setCapability("newCommandTimeout", "900");	
			capabilities.setCapability("platformName", platformName);			
			capabilities.setCapability("bundleId", bundleId);
			capabilities.setCapability("oauthClientId", oauthClientId);
			capabilities.setCapability("oauthClientSecret", oauthClientSecret);
			capabilities.setCapability("tenantId",tenantId);
			capabilities.setCapability("mcWorkspaceName", MC_WORKSPACE_NAME);
			capabilities.setCapability("fullContextList", true);  

			driver = new IOSDriver(new URL(MC_SERVER + "/wd/hub" ),capabilities);

			driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);

		} catch (MalformedURLException e) {

			throw new UncheckedIOException(e);
		}catch (IOException e) {
			throw new UncheckedIOException(e);
		}

	}

}
