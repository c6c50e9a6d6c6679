/*
 * Stand-in for the property-management server (ASP pages answering text, XML or JSON),
 * which can't be had here. A small HTTP/1.1 server on loopback: it reads the request line
 * as UTF-8 (the app sends Chinese query text unencoded), decodes query and form parameters,
 * and dispatches on page (case-insensitively) and cmd to the handlers that the modules
 * register. Its data lives in an in-memory H2 database made at start from each module's
 * SQL file; answers are computed from those tables, and writes change them.
 * The app reaches it through the JVM settings http.proxyHost/http.proxyPort.
 */
package com.example.stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
	public interface Handler {
		String handle(Req r) throws Exception;
	}

	/** One request: its page (lower case) and its query, form and multipart parameters. */
	public static class Req {
		public String method = "", page = "";
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		/** The parameter, or "" when it is missing. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** A date parameter as yyyy-MM-dd (it arrives as 2026-1-5 or 2026-01-05), or "". */
		public String date(String name) {
			String[] d = p(name).trim().split("-");
			if (d.length != 3) return "";
			return String.format("%04d-%02d-%02d", Integer.parseInt(d[0].trim()),
					Integer.parseInt(d[1].trim()), Integer.parseInt(d[2].trim()));
		}

		public int num(String name, int dflt) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	private static final AtomicInteger dbCount = new AtomicInteger();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final ServerSocket socket;
	public final Connection db;

	public StubServer(int port) throws Exception {
		db = DriverManager.getConnection("jdbc:h2:mem:wy" + dbCount.incrementAndGet() + ";DB_CLOSE_DELAY=-1");
		Base.init(this);
		Stats.init(this);
		Info.init(this);
		Leases.init(this);
		Fees.init(this);
		Repairs.init(this);
		Home.init(this);
		Houses.init(this);
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "stub-server");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
			db.createStatement().execute("SHUTDOWN");
		} catch (Exception e) {
			// already closed
		}
	}

	/** Starts the server on the given port (default 8765) and keeps it running. */
	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	public void on(String page, String cmd, Handler h) {
		handlers.put(page.toLowerCase(Locale.ROOT) + "?" + cmd, h);
	}

	/** Runs one of the SQL files that lie beside this class. */
	public void script(String name) throws Exception {
		db.createStatement().execute("RUNSCRIPT FROM 'classpath:com/example/stub/" + name + "' CHARSET 'UTF-8'");
	}

	// ---- database helpers: values always go in as parameters ----

	private PreparedStatement prepare(String sql, Object... args) throws Exception {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
		return ps;
	}

	public synchronized int exec(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = prepare(sql, args)) {
			return ps.executeUpdate();
		}
	}

	/** Each row as its column labels (lower case) and values ("" for null). */
	public synchronized List<Map<String, String>> rows(String sql, Object... args) throws Exception {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, String> row = new java.util.LinkedHashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					String v = rs.getString(i);
					row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), v == null ? "" : v);
				}
				out.add(row);
			}
		}
		return out;
	}

	/** The first column of the first row, or "". */
	public String one(String sql, Object... args) throws Exception {
		List<Map<String, String>> r = rows(sql, args);
		return r.isEmpty() ? "" : r.get(0).values().iterator().next();
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The rows as XmlHandler reads them: one xmldata a row, a tag a column label. */
	public static String xml(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><threads>");
		for (Map<String, String> row : rows) {
			sb.append("<xmldata>");
			for (Map.Entry<String, String> c : row.entrySet())
				sb.append('<').append(c.getKey()).append('>').append(esc(c.getValue()))
						.append("</").append(c.getKey()).append('>');
			sb.append("</xmldata>");
		}
		return sb.append("</threads>").toString();
	}

	public String xml(String sql, Object... args) throws Exception {
		return xml(rows(sql, args));
	}

	/** One page of the rows, each carrying the page count in pages. */
	public String xmlPage(int page, int size, String sql, Object... args) throws Exception {
		int count = Integer.parseInt(one("SELECT COUNT(*) FROM (" + sql + ") t", args));
		int pages = Math.max(1, (count + size - 1) / size);
		Object[] all = java.util.Arrays.copyOf(args, args.length + 2);
		all[args.length] = size;
		all[args.length + 1] = (Math.max(page, 1) - 1) * size;
		List<Map<String, String>> rows = rows(sql + " LIMIT ? OFFSET ?", all);
		for (Map<String, String> row : rows) row.put("pages", String.valueOf(pages));
		return xml(rows);
	}

	/** The bytes of a file the server holds (uploads, photos), served at its path; null if none. */
	public synchronized byte[] storedFile(String path) throws Exception {
		try (PreparedStatement ps = prepare("SELECT data FROM stored_file WHERE path=?", path); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getBytes(1) : null;
		}
	}

	// ---- HTTP ----

	private void serve() {
		while (!socket.isClosed()) {
			try {
				Socket c = socket.accept();
				Thread t = new Thread(() -> answer(c), "stub-request");
				t.setDaemon(true);
				t.start();
			} catch (Exception e) {
				// closed
			}
		}
	}

	private static String line(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Decodes %XX and + in text whose other characters are already decoded. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '%' && i + 2 < s.length()) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (ch == '+') {
				b.write(' ');
			} else {
				byte[] u = String.valueOf(ch).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			if (eq < 0) into.put(decode(pair), "");
			else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	/** Form fields go into params; file parts into files and fileNames, under the field's name. */
	static void parseMultipart(byte[] body, String boundary, Req into) {
		java.util.regex.Pattern head = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(?:;\\s*filename=\"([^\"]*)\")?");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher m = head.matcher(part);
			if (end < 0 || !m.find() || m.start() > end) continue;
			byte[] data = part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			if (m.group(2) == null) {
				into.params.put(m.group(1), new String(data, StandardCharsets.UTF_8));
			} else {
				into.files.put(m.group(1), data);
				into.fileNames.put(m.group(1), new String(m.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private void answer(Socket c) {
		try (Socket sock = c) {
			InputStream in = sock.getInputStream();
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int colon = h.indexOf(':');
				if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
			}
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			for (int n = 0; n < body.length; ) {
				int r = in.read(body, n, body.length - n);
				if (r < 0) break;
				n += r;
			}
			Req req = new Req();
			req.method = request[0];
			String target = request.length > 1 ? request[1] : "/";
			if (target.startsWith("http://")) target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
			String path = target;
			int q = target.indexOf('?');
			if (q >= 0) {
				path = target.substring(0, q);
				parseForm(target.substring(q + 1), req.params);
			}
			String type = headers.getOrDefault("content-type", "");
			if (type.startsWith("application/x-www-form-urlencoded"))
				parseForm(new String(body, StandardCharsets.US_ASCII), req.params);
			else if (type.startsWith("multipart/form-data"))
				parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), req);
			path = decode(path);
			req.page = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			Handler h = handlers.get(req.page + "?" + req.p("cmd"));
			byte[] out;
			int status = 200;
			if (h == null) {
				out = storedFile(path);
				if (out == null) {
					status = 404;
					out = new byte[0];
				}
			} else if (req.params.containsKey("usr") && !(req.page.equals("wy.asp") && req.p("cmd").equals("login"))
					&& one("SELECT COUNT(*) FROM users WHERE usr=? AND pws=?", req.p("usr"), req.p("pws")).equals("0")) {
				out = new byte[0];
			} else {
				out = h.handle(req).getBytes(StandardCharsets.UTF_8);
			}
			OutputStream os = sock.getOutputStream();
			os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
					+ out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			os.write(out);
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
