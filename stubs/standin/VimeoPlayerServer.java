package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Vimeo's player server, on 127.0.0.1 at a free port. Each folder <id> under its root
 * is a video: /video/<id>/config answers a player config whose request.files.progressive lists the
 * folder's <W>x<H>.mp4 files (no such key when it has none), served at /video/<id>/<W>x<H>.mp4; anything else answers 404.
 * start() also sends the JVM's requests for https://player.vimeo.com/... here.
 */
public class VimeoPlayerServer {
	private static final String PORT = "standin.vimeo.port";

	public static HttpServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/video/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/");
			File dir = path.length == 4 ? new File(root, path[2]) : null;
			byte[] body = null;
			if (dir != null && dir.isDirectory()) {
				if (path[3].equals("config")) {
					body = config(dir, base + "/video/" + path[2] + "/").getBytes("UTF-8");
				} else if (new File(dir, path[3]).isFile()) {
					body = Files.readAllBytes(new File(dir, path[3]).toPath());
				}
			}
			answer(exchange, body);
		});
		server.start();
		System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
		// Made before the redirection is installed, so it keeps the JVM's own https handler.
		final URL https = new URL("https://localhost/");
		try {
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					if ("player.vimeo.com".equals(url.getHost())) {
						return new URL("http://127.0.0.1:" + System.getProperty(PORT)
								+ url.getFile()).openConnection();
					}
					return new URL(https, url.toString()).openConnection();
				}
			} : null);
		} catch (Error alreadySet) {
			// Set once per JVM; it reads the port of the newest server.
		}
		return server;
	}

	private static String config(File dir, String url) {
		JSONObject files = new JSONObject();
		try {
			for (String name : dir.list()) {
				if (name.matches("\\d+x\\d+\\.mp4")) {
					String[] size = name.split("x|\\.mp4");
					files.append("progressive", new JSONObject().put("width", Integer.parseInt(size[0]))
							.put("height", Integer.parseInt(size[1])).put("url", url + name));
				}
			}
			return new JSONObject().put("request", new JSONObject().put("files", files)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
