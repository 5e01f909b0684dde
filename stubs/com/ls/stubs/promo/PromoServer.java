/*
 * STAND-IN for the maker's host promo.example, which cannot be reached from here. A small HTTP
 * server on this machine that builds each answer from the request's parameters and its catalogue
 * of the maker's apps:
 *   /promotion.php?package=&locale=&market=       the promotion of another app of the maker
 *   /otherapps.php?package=&locale=&market=&tab=  the maker's other apps in a tab (related, free, paid)
 *   /image.png?color=&w=&h=                        a plain picture (promotion image, app icons)
 * Start it with: java -cp target/classes com.ls.stubs.promo.PromoServer [port]   (default 80), and
 * map promo.example to 127.0.0.1 (-Djdk.net.hosts.file=src/test/resources/hosts).
 */
package com.ls.stubs.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class PromoServer {

	private static final String HOST = "http://promo.example";

	/**
	 * package, title, price ("free" or "paid"), "related" when it is a puzzle like this app, icon
	 * colour (empty: the app has no icon).
	 */
	public static final String[][] CATALOGUE = {
			{ "com.ls.shaper", "Shaper", "free", "related", "#E08A2E" },
			{ "com.ls.speller", "Smart Speller", "paid", "related", "#3F7FBF" },
			{ "com.ls.colours", "Colours for Kids", "free", "related", "#BF3F7F" },
			{ "com.ls.counting", "Counting Train", "free", "", "" } };

	private final HttpServer server;
	private final String[][] catalogue;

	public PromoServer(final int thePort, final String[][] theCatalogue) throws IOException {
		catalogue = theCatalogue;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", thePort), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(final String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new PromoServer(port, CATALOGUE).start();
		System.out.println("promo.example stand-in listening on 127.0.0.1:" + port);
	}

	private void handle(final HttpExchange exchange) throws IOException {
		final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		final String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "text/xml; charset=utf-8";
		int status = 200;
		if (path.equals("/promotion.php")) {
			body = promotion(query).getBytes("UTF-8");
		} else if (path.equals("/otherapps.php")) {
			body = otherApps(query).getBytes("UTF-8");
		} else if (path.equals("/image.png")) {
			body = image(query);
			type = "image/png";
		} else {
			body = "not found".getBytes("UTF-8");
			type = "text/plain";
			status = 404;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		final OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Promotes the first app of the catalogue that is not the asking app; none when there is none.
	 */
	private String promotion(final Map<String, String> theQuery) {
		for (String[] app : catalogue) {
			if (!app[0].equals(theQuery.get("package"))) {
				final String id = app[0] + "." + theQuery.get("market") + "." + theQuery.get("locale");
				return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<promotion id=\"" + escape(id)
						+ "\" url=\"" + escape(storeUrl(app[0], theQuery.get("market")))
						+ "\" image=\"" + escape(HOST + "/image.png?color=" + app[4].replace("#", "") + "&w=400&h=240")
						+ "\" positive=\"Show me\" negative=\"No, thanks\">\n<message>"
						+ escape("<b>" + app[1] + "</b><br/>Another game for children from the makers of "
								+ theQuery.get("package") + ".")
						+ "</message>\n</promotion>\n";
			}
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<promotion/>\n";
	}

	private String otherApps(final Map<String, String> theQuery) {
		final String tab = theQuery.get("tab");
		final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<apps>\n");
		for (String[] app : catalogue) {
			final boolean inTab = "related".equals(tab) ? "related".equals(app[3]) : app[2].equals(tab);
			if (inTab && !app[0].equals(theQuery.get("package"))) {
				final String icon = app[4].length() == 0 ? ""
						: HOST + "/image.png?color=" + app[4].replace("#", "") + "&w=48&h=48";
				xml.append("<app title=\"").append(escape(app[1])).append("\" icon=\"").append(escape(icon))
						.append("\" url=\"").append(escape(storeUrl(app[0], theQuery.get("market"))))
						.append("\"/>\n");
			}
		}
		return xml.append("</apps>\n").toString();
	}

	private static String storeUrl(final String thePackage, final String theMarket) {
		return "amazon".equals(theMarket) ? "http://www.amazon.com/gp/mas/dl/android?p=" + thePackage
				: "http://play.google.com/store/apps/details?id=" + thePackage;
	}

	private static byte[] image(final Map<String, String> theQuery) throws IOException {
		final int width = Integer.parseInt(theQuery.getOrDefault("w", "48"));
		final int height = Integer.parseInt(theQuery.getOrDefault("h", "48"));
		final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		final java.awt.Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.decode("#" + theQuery.getOrDefault("color", "808080")));
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String escape(final String theText) {
		return theText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> parseQuery(final String theQuery) throws UnsupportedEncodingException {
		final Map<String, String> query = new HashMap<String, String>();
		if (theQuery != null) {
			for (String pair : theQuery.split("&")) {
				final int split = pair.indexOf('=');
				if (split > 0) {
					query.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"),
							URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
				}
			}
		}
		return query;
	}
}
