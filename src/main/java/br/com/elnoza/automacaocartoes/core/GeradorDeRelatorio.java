/*
 * Builds one PDF evidence report per Cucumber scenario when the screenshot setting is "sim". Calls
 * go in order: criarPdf opens the file, each adicionarPrint writes the cover page on its first
 * call and then a page per screenshot, and fecharPdf closes the document and resets the page
 * counter. The open document, page number and current scenario live in static fields, so only one
 * report can be open at a time. The output folder is named by a timestamp taken when the class
 * loads, so every report of a run lands in the same folder.
 */
package br.com.elnoza.automacaocartoes.core;

import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.colors.ColorConstants;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.borders.Border;
import com.itextpdf.layout.element.AreaBreak;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.List;
import com.itextpdf.layout.element.ListItem;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.AreaBreakType;
import com.itextpdf.layout.property.HorizontalAlignment;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;
import com.itextpdf.layout.property.VerticalAlignment;

import cucumber.api.PickleStepTestStep;
import cucumber.api.Scenario;
import cucumber.api.TestCase;

import io.appium.java_client.AppiumDriver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

public class GeradorDeRelatorio {

    /**
     * Taken once at class load, so every PDF of the run shares this dated folder.
     */
    private static String dataHora = UtilsCoreGeral.recuperarDataHoraSistema();
    private static String diretorioTarget = System.getProperty("user.dir")+File.separator+"target";
    /**
     * Path relative to the working directory; it names the same folder as the absolute path in
     * diretorio.
     */
    private static String diretorioGravacaoPdf =  "target/evidencias/relatorios/" + dataHora + "/";
    private static String logoBradesco = "src/main/resources/imagens/logoBradesco.jpg";
    private static Document documentoPdf;
    private static PdfDocument arquivoPdf;
    /**
     * Set to false by criarPdf and to true by adicionarPrint after the cover page, so each PDF
     * gets exactly one cover.
     */
    private static boolean cabecalho;
    /**
     * Number printed as "Página N"; the cover is page 1, and fecharPdf resets it.
     */
    private static Integer numPaginacao = 1;
    private static Scenario scenarioCucumber;
    private static File diretorio      = new File (diretorioTarget + File.separator + "evidencias" + File.separator + "relatorios" + File.separator + dataHora);
    private static Paragraph paginacao;
	public static String caminhoPastaPdfBarraInvertida = null;
    
    public static void criarPdf(Scenario scenario) throws IOException {	
		if (UtilsCoreGeral.getTirarScreenshot().toLowerCase().equals("sim")) {
			scenarioCucumber = scenario;
			// mkdirs creates the whole folder chain and is harmless when it already exists;
			// PdfWriter needs the folder in place.
			diretorio.mkdirs();
			
			// A second timestamp plus the scenario name keeps file names distinct inside the
			// shared run folder.
			String caminhoPdf = diretorioGravacaoPdf + UtilsCoreGeral.recuperarDataHoraSistema() + "_" + scenarioCucumber.getName()+".pdf";
	
			arquivoPdf = new PdfDocument(new PdfWriter(caminhoPdf)); 
			// Built with the platform's separator, so Windows gets backslashes.
			caminhoPastaPdfBarraInvertida = diretorioGravacaoPdf.replace("/", File.separator);
			// Prefixing the working directory gives an absolute folder path that ends with a
			// separator.
			caminhoPastaPdfBarraInvertida = System.getProperty("user.dir")+File.separator+caminhoPastaPdfBarraInvertida;
			cabecalho = false;
		}

    }
    
    /**
     * Writes the cover: a header table with the logo and the execution data, then the title, the
     * scenario name and its step texts. Only adicionarPrint calls it.
     */
    private static void gravarPáginaInicial (AppiumDriver driverMobile) throws IOException {

    	// Compared ignoring case, as criarPdf does.
    	if (UtilsCoreGeral.getTirarScreenshot().toLowerCase().equals("sim")) {
    		
    		// Wraps the arquivoPdf opened by criarPdf, so criarPdf must run first.
    		documentoPdf = new Document(arquivoPdf); 


    		paginacao = new Paragraph("Página " + numPaginacao).setTextAlignment(TextAlignment.RIGHT).setFontSize(6);

    		// Relative widths 1:2 give the logo a third of the row.
    		Table tabelaCabecalho = new Table(UnitValue.createPercentArray(new float[] {1, 2}));
    		tabelaCabecalho.setBorder(Border.NO_BORDER); 

    		Image logoBradescoFormatado = new Image(ImageDataFactory.create(logoBradesco));
    		tabelaCabecalho.addCell( logoBradescoFormatado.setAutoScale(true));
    		
    		Paragraph cabecalho = new Paragraph("Dados da Execução do Teste").setFontSize(16).setBold();
    		List dadosExecucaoTeste = new List();
    		ListItem listData = new ListItem("Data/Hora da Execução: " + UtilsCoreGeral.recuperarDataHoraSistema());
    		dadosExecucaoTeste.add(listData);

    		// With a mobile session, device details from the session are listed; otherwise only
    		// the browser name.
    		if (driverMobile != null) {
    			
    		
    			Map<String, Object> dadosAparelho = driverMobile.getSessionDetails();
    			ListItem dadosAparelho_NomeMc  = new ListItem("Aparelho Utilizado no Mobile Center: " + DriverFactory.getDeviceName());
    			dadosExecucaoTeste.add(dadosAparelho_NomeMc);

    			ListItem dadosAparelho_MarcaAparelho  = null;
    			String marca = null;
    			ListItem dadosAparelho_ModeloAparelho = null;
    			String plataforma = dadosAparelho.get("platformName").toString();
    			
    			if (plataforma.equals("android")){
    				marca  =  dadosAparelho.get("deviceManufacturer").toString();
    				// Upper-cases the first letter: "samsung" becomes "Samsung".
    				marca = marca.substring(0, 1).toUpperCase().concat(marca.substring(1));
    				dadosAparelho_MarcaAparelho  = new ListItem("Marca: " + marca);
    				dadosExecucaoTeste.add(dadosAparelho_MarcaAparelho);
    				
					// "model" is preferred and "deviceModel" is the fallback.
					if (dadosAparelho.containsKey("model")) {
						dadosAparelho_ModeloAparelho = new ListItem("Modelo: " + dadosAparelho.get("model").toString());
					} else {
						if (dadosAparelho.containsKey("deviceModel")) {
							dadosAparelho_ModeloAparelho = new ListItem("Modelo: " + dadosAparelho.get("deviceModel").toString());
						}
					}
					dadosExecucaoTeste.add(dadosAparelho_ModeloAparelho);
					plataforma = "Android";
    			}else {
					// On iOS the brand and model are fixed text, not read from the session.
					marca  =  "Marca: Apple";
					dadosAparelho_ModeloAparelho = new ListItem("Modelo: iPhone");
					dadosExecucaoTeste.add(marca);
					dadosExecucaoTeste.add(dadosAparelho_ModeloAparelho);
					plataforma = "iOS"; 
    			}

    			// For example, "Android 11" when the session reports version 11.
    			ListItem dadosAparelho_PlataformaVersao  = new ListItem("Plataforma/Verso: " + plataforma +" "+ dadosAparelho.get("platformVersion").toString());
    			dadosExecucaoTeste.add(dadosAparelho_PlataformaVersao);

    		}else {
    			ListItem navegador = new ListItem("Navegador: " + DriverFactory.getNavegador());
    			dadosExecucaoTeste.add(navegador);
    		}
    		Paragraph tags = new Paragraph("Tags do cenario: " + scenarioCucumber.getSourceTagNames()).setFontSize(8);
    		
    		Cell celulaDadosExecucaoTeste = new Cell();
    		celulaDadosExecucaoTeste.add(cabecalho);
    		celulaDadosExecucaoTeste.add(dadosExecucaoTeste);
    		celulaDadosExecucaoTeste.add(tags);
    		tabelaCabecalho.addCell(celulaDadosExecucaoTeste);


    		documentoPdf.add(paginacao);
    		documentoPdf.add(tabelaCabecalho);
    		documentoPdf.add(new Paragraph("\n\n"));

    		Paragraph titulo = new Paragraph ("Relatório do Teste Automatizado").setFontSize(25).setUnderline().setTextAlignment(TextAlignment.CENTER); 
    		documentoPdf.add(titulo); 
    		documentoPdf.add(new Paragraph("\n"));

    		documentoPdf.add(
    				new Paragraph ("cenario: " + scenarioCucumber.getName()).setFontColor(ColorConstants.BLUE).setFontSize(20));
    		documentoPdf.add(
    				new Paragraph ("Passos:\n").setFontColor(ColorConstants.BLUE).setBold());

    		// O TestCase do cenário não é exposto pela API; é lido por reflexão para listar os passos
    		Field testCaseField = null;
			try {
				testCaseField = scenarioCucumber.getClass().getDeclaredField("testCase");
			} catch (NoSuchFieldException | SecurityException e) {
				e.printStackTrace();
			} 
    		testCaseField.setAccessible(true);

    		TestCase tc = null;
			try {
				tc = (TestCase) testCaseField.get(scenarioCucumber);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				e.printStackTrace();
			}
    		// Steps are written in order. Entries whose text contains "Hook" are skipped, so only
    		// scenario steps appear, and a null entry ends the listing.
    		int total = tc.getTestSteps().size();
    		PickleStepTestStep stepDefs = null;

    		if (total>0) {
    			for(int i=0;i<total;i++) {
    				if (tc.getTestSteps().get(i) != null) {
    					if (!tc.getTestSteps().get(i).toString().contains("Hook")) {
    						stepDefs = (PickleStepTestStep)tc.getTestSteps().get(i);

    						documentoPdf.add(
    					  	new Paragraph( stepDefs.getStepText() + "\n").setFontColor(ColorConstants.BLUE));
    					
    					  	
    					}
    				}else {
    					return;
    				}
    			}
    		}else {
    			return;
    		}
    		
    	}
    }

    		/**
    		 * The first call writes the cover page. Each call then starts a new page with a header
    		 * row of logo and screen name, followed by the screenshot scaled to fit. The name
    		 * turns red if the scenario has already failed by then.
    		 */
    		public static void adicionarPrint(String nomeTela, String imagemScreenshot, AppiumDriver driverMobile) throws IOException {
		
    		if (!cabecalho) {
    			gravarPáginaInicial(driverMobile);
    			cabecalho = true;    
    		}

    		documentoPdf.add(new AreaBreak(AreaBreakType.NEXT_PAGE));
    		// The cover is "Página 1", so the first screenshot page is "Página 2".
    		numPaginacao += 1;
    		paginacao = new Paragraph("Página " + numPaginacao).setTextAlignment(TextAlignment.RIGHT).setFontSize(6);

    		// Unlike the cover's percent array, this table is stretched to the full page width.
    		Table tabelaCabecalho = new Table(new float[] {1,2}).useAllAvailableWidth();
    		tabelaCabecalho.setBorder(Border.NO_BORDER); 

    		Image logoBradescoFormatado = new Image(ImageDataFactory.create(logoBradesco));
    		tabelaCabecalho.addCell(logoBradescoFormatado.setAutoScale(true)).setFixedLayout();

    		Paragraph nomeTelaFormatado = new Paragraph(nomeTela).setFontSize(16).setBold().setTextAlignment(TextAlignment.CENTER);
    		if (scenarioCucumber.isFailed()) {
    			nomeTelaFormatado.setFontColor(ColorConstants.RED);
    		}
    		Cell celulaNomeTela = new Cell();
    		celulaNomeTela.add(nomeTelaFormatado).setVerticalAlignment(VerticalAlignment.MIDDLE).setHorizontalAlignment(HorizontalAlignment.CENTER);
    		tabelaCabecalho.addCell(celulaNomeTela);

    		// imagemScreenshot is a file path read by ImageDataFactory.
    		Image imagemScreenshotFormatada = new Image(ImageDataFactory.create(imagemScreenshot));

    		documentoPdf.add(paginacao);
    		documentoPdf.add(tabelaCabecalho);		
    		documentoPdf.add(new Paragraph("\n"));
     		documentoPdf.add(imagemScreenshotFormatada.setHorizontalAlignment(HorizontalAlignment.CENTER).setAutoScale(true));

    	}

	/**
	 * Closing the Document also closes the underlying PdfDocument, which finishes writing the
	 * file. cabecalho is reset by the next criarPdf, not here.
	 */
	public static void fecharPdf() {
		
		if (documentoPdf != null) {
			documentoPdf.close();
		}
		
		// Reset so the next report starts at page 1.
		numPaginacao = 1;
		
	}
}
