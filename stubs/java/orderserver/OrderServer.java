/*
 * Stand-in for the game's order server that CreateOrder posts to: answers each createOrder POST
 * with a new order id made from the form. Start it by hand with
 * java -cp target/classes orderserver.OrderServer PORT
 */
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderServer implements HttpHandler {
	public static final String PATH = "/account/createOrder";

	private final HttpServer server;
	private final AtomicInteger lastOrder = new AtomicInteger();
	/** Each form received, in order. */
	public final List<Map<String, String>> forms = new CopyOnWriteArrayList<Map<String, String>>();

	public OrderServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		forms.add(form);
		// Server id, user and a running number: never under 5 characters, never with whitespace.
		String orderId = String.format("%s%s%08d", form.getOrDefault("server_id", "0"),
				form.getOrDefault("user_name", ""), lastOrder.incrementAndGet()).replaceAll("\\s", "");
		System.out.println("OrderServer: " + form + " -> " + orderId);
		byte[] answer = orderId.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		OrderServer orderServer = new OrderServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("OrderServer listening at " + orderServer.url());
	}
}
