/*
 * Stand-in for the Mobile Center (Appium) server and its device, which can't be had here. Not the
 * real product: a small HTTP server on localhost that speaks the WebDriver JSON protocol (W3C
 * dialect, plus the Appium commands) that java-client 7.6.0 sends under /wd/hub, answering from the
 * state of one simulated device: installed and foreground apps, contexts, a screen with the
 * elements that a test places on it, touch gestures, the keyboard and permission alerts. Commands it
 * doesn't know answer "unknown command".
 */
package mobilecenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.openqa.selenium.Keys;
import org.openqa.selenium.json.Json;

/**
 * An HTTP handler on localhost passes each WebDriver request, by method and path, to executar
 * under the simulator's lock. Every request and every synchronized test method reads and changes
 * one shared device state: installed and foreground apps, placed elements, gestures, keyboard and
 * alert. Sessions keep only their capabilities and current context, so all sessions see the same
 * device.
 */
public class SimuladorMobileCenter {

	public static final int PORTA = 4723;
	private static final String ELEMENTO_W3C = "element-6066-11e4-a52e-4f735466cecf";
	private static final String NATIVO = "NATIVE_APP";
	private static SimuladorMobileCenter instancia;

	private final Json json = new Json();
	private final HttpServer servidor;
	private final Map<String, Sessao> sessoes = new HashMap<>();

	// The simulated device
	private final int larguraTela = 1080;
	private final int alturaTela = 1920;
	private final Set<String> appsInstalados = new LinkedHashSet<>();
	private String appEmPrimeiroPlano;
	private final Map<String, Elemento> elementos = new LinkedHashMap<>();
	private final List<List<String>> gestos = new ArrayList<>();
	private String textoAlerta;
	private String respostaAlerta;
	private boolean tecladoVisivel;
	private String tituloWebview = "";
	private String urlWebview = "";

	/** One element on the device's screen; a test changes its fields to change the screen. */
	public static class Elemento {
		public final String id;
		public volatile int x, y, largura, altura;
		public volatile boolean exibido = true;
		public volatile String valor = "";
		public volatile int cliques;
		public volatile boolean roladoAteEle;
		private boolean tudoSelecionado;

		Elemento(String id, int x, int y, int largura, int altura) {
			this.id = id;
			this.x = x;
			this.y = y;
			this.largura = largura;
			this.altura = altura;
		}
	}

	private static class Sessao {
		final Map<String, Object> capacidades;
		final String plataforma;
		String contexto = NATIVO;

		Sessao(Map<String, Object> capacidades) {
			this.capacidades = capacidades;
			this.plataforma = String.valueOf(capacidades.get("platformName")).toLowerCase();
		}

		boolean android() {
			return plataforma.equals("android");
		}
	}

	private static class ErroWebDriver extends RuntimeException {
		final int status;
		final String erro;

		ErroWebDriver(int status, String erro, String mensagem) {
			super(mensagem);
			this.status = status;
			this.erro = erro;
		}
	}

	private SimuladorMobileCenter() throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("localhost", PORTA), 0);
		servidor.createContext("/wd/hub/", this::atender);
		servidor.start();
	}

	/** Starts the stand-in once per JVM and returns it. */
	public static synchronized SimuladorMobileCenter iniciar() throws IOException {
		if (instancia == null) {
			instancia = new SimuladorMobileCenter();
		}
		return instancia;
	}

	// ---- What a test does to the device and reads back from it ----

	public synchronized Elemento colocarElemento(String id, int x, int y, int largura, int altura) {
		Elemento elemento = new Elemento(id, x, y, largura, altura);
		elementos.put(id, elemento);
		return elemento;
	}

	public synchronized void instalarApp(String app) {
		appsInstalados.add(app);
	}

	public synchronized boolean appInstalado(String app) {
		return appsInstalados.contains(app);
	}

	public synchronized String appEmPrimeiroPlano() {
		return appEmPrimeiroPlano;
	}

	/** The page shown by the foreground app's webview, as iOS lists it with fullContextList. */
	public synchronized void paginaWebview(String titulo, String url) {
		tituloWebview = titulo;
		urlWebview = url;
	}

	public synchronized void mostrarAlerta(String texto) {
		textoAlerta = texto;
		respostaAlerta = null;
	}

	/** "aceito" or "negado" once the alert was answered, null before. */
	public synchronized String respostaAlerta() {
		return respostaAlerta;
	}

	public synchronized boolean tecladoVisivel() {
		return tecladoVisivel;
	}

	/** Each action of the last gesture with its point, e.g. "press 216,960", "wait 1000". */
	public synchronized List<String> ultimoGesto() {
		return gestos.isEmpty() ? Collections.emptyList() : gestos.get(gestos.size() - 1);
	}

	public synchronized Map<String, Object> capacidadesDaUltimaSessao() {
		Sessao ultima = null;
		for (Sessao sessao : sessoes.values()) {
			ultima = sessao;
		}
		return ultima == null ? null : ultima.capacidades;
	}

	// ---- The protocol ----

	private void atender(HttpExchange troca) throws IOException {
		int status = 200;
		Object valor;
		try {
			String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, Object> parametros = corpo.isBlank() ? new HashMap<>() : json.toType(corpo, Json.MAP_TYPE);
			String caminho = troca.getRequestURI().getPath().substring("/wd/hub".length()).replaceAll("/+$", "");
			synchronized (this) {
				valor = executar(troca.getRequestMethod(), caminho, parametros);
			}
		} catch (ErroWebDriver e) {
			status = e.status;
			valor = Map.of("error", e.erro, "message", e.getMessage(), "stacktrace", "");
		} catch (RuntimeException e) {
			status = 500;
			valor = Map.of("error", "unknown error", "message", String.valueOf(e), "stacktrace", "");
		}
		Map<String, Object> resposta = new HashMap<>();
		resposta.put("value", valor);
		byte[] saida = json.toJson(resposta).getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		troca.sendResponseHeaders(status, saida.length);
		try (OutputStream os = troca.getResponseBody()) {
			os.write(saida);
		}
	}

	private Object executar(String metodo, String caminho, Map<String, Object> p) {
		if (metodo.equals("POST") && caminho.equals("/session")) {
			return novaSessao(p);
		}
		String[] partes = caminho.split("/", 4);
		Sessao sessao = partes.length > 2 ? sessoes.get(partes[2]) : null;
		if (sessao == null) {
			throw new ErroWebDriver(404, "invalid session id", "Sessão inexistente: " + caminho);
		}
		String comando = partes.length > 3 ? partes[3] : "";
		Elemento elemento = null;
		if (comando.startsWith("element/")) {
			String[] partesElemento = comando.split("/", 3);
			elemento = elementoPorId(partesElemento[1]);
			comando = "element/:id" + (partesElemento.length > 2 ? "/" + partesElemento[2] : "");
		}
		switch (metodo + " " + comando) {
		case "DELETE ":
			sessoes.remove(partes[2]);
			return null;
		case "GET ":
			return detalhesSessao(sessao);
		case "POST timeouts":
			// The device's screen changes only when a test changes it, so lookups answer at once.
			return null;
		case "GET contexts":
			return contextos(sessao);
		case "GET context":
			return sessao.contexto;
		case "POST context":
			String nome = String.valueOf(p.get("name"));
			if (!idsContextos().contains(nome)) {
				throw new ErroWebDriver(404, "no such context", "Contexto inexistente: " + nome);
			}
			sessao.contexto = nome;
			return null;
		case "GET window/rect":
			// The screen is always 1080 by 1920 here, whatever device the capabilities name, while
			// Appium reports the size of the device it drives.
			return Map.of("x", 0, "y", 0, "width", larguraTela, "height", alturaTela);
		case "GET screenshot":
			return captura();
		case "POST touch/perform":
			exigirNativo(sessao);
			return gesto(p);
		case "POST element":
			List<Elemento> encontrados = buscar(p);
			if (encontrados.isEmpty()) {
				throw new ErroWebDriver(404, "no such element", "Elemento não encontrado: " + p.get("value"));
			}
			return referencia(encontrados.get(0));
		case "POST elements":
			List<Object> referencias = new ArrayList<>();
			buscar(p).forEach(e -> referencias.add(referencia(e)));
			return referencias;
		case "GET element/:id/size":
			return Map.of("width", elemento.largura, "height", elemento.altura);
		case "GET element/:id/location":
			return Map.of("x", elemento.x, "y", elemento.y);
		case "GET element/:id/displayed":
			return elemento.exibido;
		case "GET element/:id/attribute/value":
			return elemento.valor;
		case "POST element/:id/click":
			elemento.cliques++;
			// Any click shows the keyboard here, text field or not, while on a device only
			// focusing an editable field brings it up.
			tecladoVisivel = true;
			return null;
		case "POST element/:id/value":
			digitar(elemento, p);
			return null;
		case "POST execute/sync":
			return script(sessao, String.valueOf(p.get("script")), (List<Object>) p.get("args"));
		case "GET alert/text":
			return alerta();
		case "POST alert/accept":
		case "POST alert/dismiss":
			alerta();
			respostaAlerta = comando.endsWith("accept") ? "aceito" : "negado";
			textoAlerta = null;
			return null;
		case "POST appium/device/hide_keyboard":
			if (!tecladoVisivel) {
				throw new ErroWebDriver(500, "unknown error", "O teclado não está visível");
			}
			tecladoVisivel = false;
			return null;
		case "POST appium/app/launch":
			abrir(appDaSessao(sessao));
			return null;
		case "POST appium/app/close":
			fechar(appDaSessao(sessao));
			return null;
		case "POST appium/device/activate_app":
			abrir(appDoPedido(p));
			return null;
		case "POST appium/device/terminate_app":
			return fechar(appDoPedido(p));
		case "POST appium/device/app_installed":
			return appsInstalados.contains(appDoPedido(p));
		case "POST appium/device/remove_app":
			fechar(appDoPedido(p));
			return appsInstalados.remove(appDoPedido(p));
		default:
			throw new ErroWebDriver(404, "unknown command", "Comando não suportado: " + metodo + " " + comando);
		}
	}

	private Map<String, Object> novaSessao(Map<String, Object> p) {
		Map<String, Object> capacidades = new LinkedHashMap<>();
		Map<String, Object> w3c = (Map<String, Object>) p.getOrDefault("capabilities", Map.of());
		capacidades.putAll((Map<String, Object>) w3c.getOrDefault("alwaysMatch", Map.of()));
		for (Map<String, Object> primeira : (List<Map<String, Object>>) w3c.getOrDefault("firstMatch", List.of())) {
			capacidades.putAll(primeira);
			break;
		}
		capacidades.putAll((Map<String, Object>) p.getOrDefault("desiredCapabilities", Map.of()));
		Map<String, Object> semPrefixo = new LinkedHashMap<>();
		capacidades.forEach((chave, valor) -> semPrefixo.put(chave.replaceFirst("^appium:", ""), valor));
		Sessao sessao = new Sessao(semPrefixo);
		String id = UUID.randomUUID().toString();
		sessoes.put(id, sessao);
		// Like Appium, the session starts the app under test.
		appsInstalados.add(appDaSessao(sessao));
		appEmPrimeiroPlano = appDaSessao(sessao);
		return Map.of("sessionId", id, "capabilities", semPrefixo);
	}

	private Map<String, Object> detalhesSessao(Sessao sessao) {
		Map<String, Object> detalhes = new LinkedHashMap<>(sessao.capacidades);
		if (sessao.android()) {
			// The version, maker and model are fixed values here, whatever the capabilities ask
			// for, while Appium reports those of the connected device.
			detalhes.put("platformVersion", "11");
			detalhes.put("deviceManufacturer", "samsung");
			detalhes.put("model", "SM-G973F");
		} else {
			detalhes.put("platformVersion", "14.4");
		}
		return detalhes;
	}

	private String appDaSessao(Sessao sessao) {
		return String.valueOf(sessao.capacidades.get(sessao.android() ? "appPackage" : "bundleId"));
	}

	private String appDoPedido(Map<String, Object> p) {
		return String.valueOf(p.containsKey("appId") ? p.get("appId") : p.get("bundleId"));
	}

	private void abrir(String app) {
		if (!appsInstalados.contains(app)) {
			throw new ErroWebDriver(500, "unknown error", "App não instalado: " + app);
		}
		appEmPrimeiroPlano = app;
	}

	private boolean fechar(String app) {
		boolean estavaAberto = app.equals(appEmPrimeiroPlano);
		if (estavaAberto) {
			appEmPrimeiroPlano = null;
		}
		return estavaAberto;
	}

	/** The native context, and the webview of the foreground app while one is open. */
	private List<Object> contextos(Sessao sessao) {
		List<Object> contextos = new ArrayList<>();
		boolean completa = Boolean.TRUE.equals(sessao.capacidades.get("fullContextList"));
		for (String id : idsContextos()) {
			if (!completa) {
				contextos.add(id);
			} else if (id.equals(NATIVO)) {
				contextos.add(Map.of("id", id));
			} else {
				contextos.add(Map.of("id", id, "title", tituloWebview, "url", urlWebview));
			}
		}
		return contextos;
	}

	private List<String> idsContextos() {
		List<String> ids = new ArrayList<>();
		ids.add(NATIVO);
		if (appEmPrimeiroPlano != null) {
			// A webview context is listed here for whichever app is in front, while Appium lists
			// one only where the app exposes a debuggable webview.
			ids.add("WEBVIEW_" + appEmPrimeiroPlano);
		}
		return ids;
	}

	private void exigirNativo(Sessao sessao) {
		if (!sessao.contexto.equals(NATIVO)) {
			throw new ErroWebDriver(404, "unknown command", "Gestos só no contexto nativo; contexto atual: " + sessao.contexto);
		}
	}

	private List<String> gesto(Map<String, Object> p) {
		List<String> acoes = new ArrayList<>();
		for (Map<String, Object> acao : (List<Map<String, Object>>) p.get("actions")) {
			Map<String, Object> opcoes = (Map<String, Object>) acao.getOrDefault("options", Map.of());
			String descricao = String.valueOf(acao.get("action"));
			if (opcoes.containsKey("x")) {
				descricao += " " + ((Number) opcoes.get("x")).intValue() + "," + ((Number) opcoes.get("y")).intValue();
			} else if (opcoes.containsKey("ms")) {
				descricao += " " + ((Number) opcoes.get("ms")).intValue();
			}
			acoes.add(descricao);
		}
		gestos.add(acoes);
		return null;
	}

	private List<Elemento> buscar(Map<String, Object> p) {
		// Only the id strategy is served here, and it matches the key a test gave to
		// colocarElemento. Appium also accepts xpath, accessibility id, class name and others,
		// which answer invalid argument here.
		if (!"id".equals(p.get("using"))) {
			throw new ErroWebDriver(400, "invalid argument", "Estratégia não suportada: " + p.get("using"));
		}
		Elemento elemento = elementos.get(String.valueOf(p.get("value")));
		return elemento == null ? List.of() : List.of(elemento);
	}

	private Elemento elementoPorId(String id) {
		Elemento elemento = elementos.get(id);
		if (elemento == null) {
			throw new ErroWebDriver(404, "stale element reference", "Elemento não está mais na tela: " + id);
		}
		return elemento;
	}

	private Map<String, Object> referencia(Elemento elemento) {
		return Map.of(ELEMENTO_W3C, elemento.id, "ELEMENT", elemento.id);
	}

	/** Plain text is typed at the end; END, BACK_SPACE, Ctrl+A and DELETE edit the value. */
	private void digitar(Elemento elemento, Map<String, Object> p) {
		String texto = p.containsKey("text") ? String.valueOf(p.get("text")) : String.join("", (List<String>) p.get("value"));
		boolean control = false;
		StringBuilder valor = new StringBuilder(elemento.valor);
		for (char c : texto.toCharArray()) {
			if (c == Keys.CONTROL.charAt(0)) {
				control = true;
			} else if (c == Keys.NULL.charAt(0)) {
				control = false;
			} else if (control && c == 'a') {
				elemento.tudoSelecionado = true;
			} else if (c == Keys.END.charAt(0)) {
				elemento.tudoSelecionado = false;
			} else if (c == Keys.BACK_SPACE.charAt(0) || c == Keys.DELETE.charAt(0)) {
				if (elemento.tudoSelecionado) {
					valor.setLength(0);
				} else if (c == Keys.BACK_SPACE.charAt(0) && valor.length() > 0) {
					valor.setLength(valor.length() - 1);
				}
				elemento.tudoSelecionado = false;
			} else {
				if (elemento.tudoSelecionado) {
					valor.setLength(0);
					elemento.tudoSelecionado = false;
				}
				valor.append(c);
			}
		}
		elemento.valor = valor.toString();
		tecladoVisivel = true;
	}

	private Object script(Sessao sessao, String script, List<Object> argumentos) {
		switch (script) {
		case "mobile: shell":
			Map<String, Object> shell = (Map<String, Object>) argumentos.get(0);
			List<Object> args = (List<Object>) shell.get("args");
			// Only "dumpsys window windows" on Android is answered here, with one fixed focus
			// line. Appium passes other commands on to the device shell once that feature is
			// enabled.
			if (!sessao.android() || !String.valueOf(shell.get("command")).trim().equals("dumpsys")
					|| !args.subList(0, 2).equals(List.of("window", "windows"))) {
				throw new ErroWebDriver(500, "unknown error", "Comando shell não suportado: " + shell);
			}
			String app = appEmPrimeiroPlano == null ? "com.android.launcher3" : appEmPrimeiroPlano;
			String atividade = app.equals(appDaSessao(sessao)) ? String.valueOf(sessao.capacidades.get("appActivity")) : app + ".MainActivity";
			return "  mCurrentFocus=Window{5d1e2a4 u0 " + app + "/" + atividade + "}\n";
		case "mobile: activeAppInfo":
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("bundleId", appEmPrimeiroPlano == null ? "com.apple.springboard" : appEmPrimeiroPlano);
			// The pid here is no process id: it is a number below 10000 taken from the bundle id's
			// hash, so it is the same for each bundle id.
			info.put("pid", Math.abs(info.get("bundleId").hashCode() % 10000));
			return info;
		case "arguments[0].value='';":
			elementoDoArgumento(argumentos).valor = "";
			return null;
		case "arguments[0].scrollIntoView(true);":
			if (sessao.contexto.equals(NATIVO)) {
				throw new ErroWebDriver(500, "unknown error", "JavaScript só roda no contexto webview");
			}
			elementoDoArgumento(argumentos).roladoAteEle = true;
			return null;
		default:
			throw new ErroWebDriver(404, "unknown command", "Script não suportado: " + script);
		}
	}

	private Elemento elementoDoArgumento(List<Object> argumentos) {
		Map<String, Object> referencia = (Map<String, Object>) argumentos.get(0);
		return elementoPorId(String.valueOf(referencia.getOrDefault(ELEMENTO_W3C, referencia.get("ELEMENT"))));
	}

	private String alerta() {
		if (textoAlerta == null) {
			throw new ErroWebDriver(404, "no such alert", "Nenhum alerta aberto");
		}
		return textoAlerta;
	}

	/** A PNG of the screen: each displayed element as a box holding its value. */
	private String captura() {
		BufferedImage imagem = new BufferedImage(larguraTela, alturaTela, BufferedImage.TYPE_INT_RGB);
		Graphics g = imagem.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, larguraTela, alturaTela);
		g.setColor(Color.BLACK);
		for (Elemento e : elementos.values()) {
			if (e.exibido) {
				g.drawRect(e.x, e.y, e.largura, e.altura);
				g.drawString(e.valor, e.x + 4, e.y + e.altura / 2);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(imagem, "png", png);
		} catch (IOException e) {
			throw new ErroWebDriver(500, "unable to capture screen", e.getMessage());
		}
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}
}
