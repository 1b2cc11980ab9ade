/*
 * Reads settings from the config properties file, builds timestamps, clears or removes the
 * screenshots folder, trims string suffixes and writes a report-path list file. The last three
 * methods share one static writer: gravarArquivoCaminhoRelatorios opens it through
 * abrirArquivoCaminhoRelatorios, prints, then closes it through fecharArquivoCaminhoRelatorios.
 */
package br.com.elnoza.automacaocartoes.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class UtilsCoreGeral {
	/**
	 * Set only by abrirArquivoCaminhoRelatorios, so closing requires a prior open.
	 */
	private static FileWriter arquivo;

	/**
	 * Returns iOS webview title, iOS URL and Android context at indexes 0 to 2; an absent key
	 * leaves that entry null.
	 */
	public static String []recuperarDadosWebview() {
	    Properties propriedades = null;

	    try {
	      propriedades = carregarArquivoProperties("src/main/resources/properties/config.properties");
	      
	    } catch (IOException e) {
	      // Wrapping lets callers skip declaring IOException.
	      throw new UncheckedIOException(e);

	    }
	    
	    String []dadosWebview =  new String[3]; 
	    
	    dadosWebview[0] =  propriedades.getProperty("env.webview.ios.title"); 
	    dadosWebview[1] =  propriedades.getProperty("env.webview.ios.url"); 
	    dadosWebview[2] =  propriedades.getProperty("env.webview.android.contexto"); 
	    
	    return dadosWebview;
	  
	}

	public static String getTirarScreenshot() {
		Properties prop = null;

		try {
			prop = carregarArquivoProperties("src/main/resources/properties/config.properties");
			
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		// Returned as raw text; callers decide how to interpret it.
		return prop.getProperty("env.tirarscreenshot");
	}
	
	public static String recuperarDataHoraSistema() {
	    Date date = new Date();
	    // The pattern has no colons or spaces, so the result can be part of a file name.
	    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
	    String dataHora = dateFormat.format(date);
	    
	    return dataHora;
	}
	
	/**
	 * Deletes only the folder's direct entries, and File.delete fails on non-empty subfolders; a
	 * missing folder is left alone.
	 */
	public static void limparPastaScreenshots() throws IOException {
	    File pasta = new File("target/evidencias/screenshots");
	    
	    if (pasta.isDirectory()) {
	        File[] listaArquivos = pasta.listFiles();
	        
	        for (File toDelete : listaArquivos) {
	            toDelete.delete();
	        }
	    }
	}
		
	// Remove a pasta de screenshots via cmd.exe (somente Windows)
	public static void deletarPastaScreenshots() throws IOException {
		String diretorioTarget = System.getProperty("user.dir") + "\\target\\evidencias";
		
		ProcessBuilder deletarScreenshots = new ProcessBuilder();
		// The "&" runs rd after cd in the same shell; /s removes the tree and /q skips the prompt.
		// start returns without waiting for it to finish.
		deletarScreenshots.command("cmd.exe", "/c", "cd " + diretorioTarget + " & rd screenshots /s /q");
		deletarScreenshots.start();
	}
	
	public static String retornaTresUltimosChars(String texto) {
		// For "123456" this gives "456"; texts shorter than three characters throw
		// StringIndexOutOfBoundsException.
		String tresUltimosChars = texto.substring(texto.length() - 3);
		
		return tresUltimosChars;
	}
	
	public static String retornaQuatroUltimosChars(String texto) {
		// For "123456" this gives "3456".
		String quatroUltimosChars = texto.substring(texto.length() - 4);
		
		return quatroUltimosChars;
	}
	
	public static Properties carregarArquivoProperties(String caminho) throws IOException {
        Properties propriedades = new Properties();

        // A relative path resolves against the working directory.
        FileInputStream arquivoLeitura = new FileInputStream(caminho);
        propriedades.load(arquivoLeitura);

        arquivoLeitura.close();

        return propriedades;
    }
	
	public static void abrirArquivoCaminhoRelatorios() throws IOException {
		// FileWriter without append truncates the file on each open.
		arquivo = new FileWriter(System.getProperty("user.dir") + File.separator + String.join(File.separator, "src", "main", "resources", "conexaoAlm", "caminhoRelatorios.txt"));
	}
	
	public static void gravarArquivoCaminhoRelatorios(String caminhoArquivos) throws IOException {
		abrirArquivoCaminhoRelatorios();

		PrintWriter gravarArquivo = new PrintWriter(arquivo);
		
		if (caminhoArquivos != null) {
			// A null or empty path leaves the file empty, since opening already truncated it.
			if (!caminhoArquivos.equals("")) {
				File diretorioPdfs = new File(caminhoArquivos);
				File[] listaArquivos = diretorioPdfs.listFiles();
				
				for (int i = 0; i < listaArquivos.length; i++) {
					// Two entries produce "pathA --- pathB --- ", including the trailing
					// separator.
					gravarArquivo.print(listaArquivos[i] + " --- ");
				}
			} else {
				gravarArquivo.printf("");
			}
		} else {
			gravarArquivo.printf("");
		}
		
		// Closing the shared writer flushes what was printed.
		fecharArquivoCaminhoRelatorios();
	}
	
	public static void fecharArquivoCaminhoRelatorios() throws IOException {
		arquivo.close();
	}
}
