// Stand-in for the conversion server that the app posts images to: a small working server on
// this machine. POST /convert takes a multipart upload (part "file", part "type"), converts the
// image with javax.imageio, keeps the result and answers with the url it serves it at
// (GET /files/NAME). An unreadable image or a type it can't write is refused with status 415.
// Start: java stubs/server/ConvertServer.java [port]   (8080 by default)
package convertserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public class ConvertServer {

	public static void main(String[] args) throws IOException {
		HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Conversion server on http://localhost:" + s.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		Path dir = Files.createTempDirectory("converted");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/convert", ex -> {
			try {
				Map<String, byte[]> parts = parts(ex);
				String type = new String(parts.getOrDefault("type", new byte[0]), StandardCharsets.UTF_8).trim().toLowerCase();
				byte[] out = parts.containsKey("file") ? convert(parts.get("file"), type) : null;
				if (out == null) {
					reply(ex, 415, "Cannot convert this file to " + type);
					return;
				}
				String name = UUID.randomUUID() + "." + type;
				Files.write(dir.resolve(name), out);
				reply(ex, 200, "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name);
			} catch (Exception e) {
				reply(ex, 400, "Bad request: " + e);
			}
		});
		server.createContext("/files/", ex -> {
			Path f = dir.resolve(ex.getRequestURI().getPath().substring("/files/".length())).normalize();
			if (!f.startsWith(dir) || !Files.isRegularFile(f)) {
				reply(ex, 404, "Not found");
				return;
			}
			byte[] b = Files.readAllBytes(f);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(b);
			}
		});
		server.start();
		return server;
	}

	/** The image in the new format, or null when it can't be read or written as that type. */
	static byte[] convert(byte[] image, String type) throws IOException {
		BufferedImage in = ImageIO.read(new ByteArrayInputStream(image));
		if (in == null || type.isEmpty())
			return null;
		BufferedImage img = in;
		// wbmp holds black and white pixels only
		boolean binary = type.equals("wbmp");
		if (binary || in.getColorModel().hasAlpha() && !type.equals("png") && !type.equals("gif")) {
			img = new BufferedImage(in.getWidth(), in.getHeight(),
					binary ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.drawImage(in, 0, 0, java.awt.Color.WHITE, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return ImageIO.write(img, type, out) && out.size() > 0 ? out.toByteArray() : null;
	}

	/** The parts of a multipart/form-data body by name. */
	static Map<String, byte[]> parts(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		String b = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] boundary = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		int pos = indexOf(body, boundary, 0);
		while (pos >= 0) {
			int start = pos + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			if (next < 0)
				break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
			int n = headers.indexOf("name=\"");
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			byte[] value = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, value, 0, value.length);
			parts.put(name, value);
			pos = next;
		}
		return parts;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static void reply(HttpExchange ex, int status, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
