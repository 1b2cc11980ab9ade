/*
 * Lets a test rewrite single key=value lines of the shared config.properties in place and later
 * write back the exact bytes held before the first rewrite. trocar and restaurar share the static
 * snapshot, so one restaurar undoes every trocar made since the last restore.
 */
package br.com.elnoza.automacaocartoes;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Rewrites lines of config.properties for a test; restaurar() puts the file's bytes back. */
public final class ConfigDeTeste {

	private static final Path CONFIG = Paths.get("src/main/resources/properties/config.properties");
	private static byte[] original;

	private ConfigDeTeste() {
	}

	public static void trocar(String chave, String valor) throws IOException {
		// Only the first swap after a restore takes the snapshot, so later swaps don't replace it
		// with an already changed file.
		if (original == null) {
			original = Files.readAllBytes(CONFIG);
		}
		// ISO-8859-1 maps each byte to one char and back, so bytes outside the changed line are
		// written out as read.
		String texto = new String(Files.readAllBytes(CONFIG), StandardCharsets.ISO_8859_1);
		// (?m) anchors ^ and $ at each line, so only lines starting with the quoted key and "="
		// are replaced; a key missing from the file leaves the text unchanged.
		texto = texto.replaceAll("(?m)^" + Pattern.quote(chave) + "=.*$", Matcher.quoteReplacement(chave + "=" + valor));
		Files.write(CONFIG, texto.getBytes(StandardCharsets.ISO_8859_1));
	}

	public static void restaurar() throws IOException {
		if (original != null) {
			Files.write(CONFIG, original);
			original = null;
		}
	}
}
