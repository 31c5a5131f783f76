package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the hotel chain's JSON web service (and its image host and crash-report receiver),
 * on a free 127.0.0.1 port. Every answer is computed from the data file service.json:
 * <ul>
 * <li>/apps/?p=115&amp;task=hmimages - the banner images as custom_field1..N</li>
 * <li>/apps/?cat=all | a hotel category | special_offers - hotel or offer lists</li>
 * <li>/apps/?task=top - weddings</li>
 * <li>/apps/?p=ID&amp;task=o - one hotel; /apps/?p=ID&amp;cf=tabN - one tab of it</li>
 * <li>/apps/?action=getGalleryImages&amp;p=ID - the hotel's gallery thumbnails</li>
 * <li>/apps/?task=email&amp;from=..&amp;fromname=..&amp;emailmsg=..&amp;subject=.. - records the
 * message; "success", or "missing field" when one is empty</li>
 * <li>/images/NAME - the image files the data names; POST /android-debug/server.php (the path of
 * the app's crash-report URL) - takes a crash report</li>
 * </ul>
 * A POST to /apps/ is answered like a GET, its form body adding to the query. An unknown query or
 * post id answers 404.
 */
public final class JsonService {
	private final HttpServer _server;
	private final JSONObject _data;
	private final String _baseUrl;
	private final List<Map<String, String>> _emails = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<String> _crashReports = Collections.synchronizedList(new ArrayList<String>());

	private JsonService() throws IOException, JSONException {
		_data = new JSONObject(new String(read(getClass().getResourceAsStream("/stubs/service.json")), "UTF-8"));
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_baseUrl = "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
		_server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			}
		});
		_server.start();
	}

	public static JsonService start() throws IOException, JSONException {
		return new JsonService();
	}

	public void stop() {
		_server.stop(0);
	}

	/** "http://127.0.0.1:PORT/" */
	public String baseUrl() {
		return _baseUrl;
	}

	/** The email tasks received, each as its fields. */
	public List<Map<String, String>> emails() {
		return _emails;
	}

	/** The crash-report bodies received. */
	public List<String> crashReports() {
		return _crashReports;
	}

	private void handle(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = read(exchange.getRequestBody());
		if (path.startsWith("/images/")) {
			InputStream image = getClass().getResourceAsStream("/stubs" + path);
			if (image == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "image/png", read(image));
			}
		} else if (path.equals("/android-debug/server.php") && exchange.getRequestMethod().equals("POST")) {
			_crashReports.add(new String(body, "UTF-8"));
			send(exchange, 200, "text/plain", "OK".getBytes("UTF-8"));
		} else if (path.equals("/apps/")) {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			if (exchange.getRequestMethod().equals("POST")) {
				query.putAll(parse(new String(body, "UTF-8")));
			}
			Object answer = answer(query);
			if (answer == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
			}
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private Object answer(Map<String, String> query) throws JSONException {
		String task = query.get("task");
		if ("hmimages".equals(task)) {
			return customFields(_data.getJSONArray("banner"), 0);
		}
		if ("email".equals(task)) {
			return email(query);
		}
		if ("top".equals(task)) {
			return posts(_data.getJSONArray("weddings"), null);
		}
		if ("special_offers".equals(query.get("cat"))) {
			return posts(_data.getJSONArray("offers"), null);
		}
		if (query.containsKey("cat")) {
			return posts(_data.getJSONArray("hotels"), "all".equals(query.get("cat")) ? null : query.get("cat"));
		}
		JSONObject hotel = hotel(query.get("p"));
		if (hotel == null) {
			return null;
		}
		if ("getGalleryImages".equals(query.get("action"))) {
			JSONArray rows = new JSONArray();
			JSONArray gallery = hotel.getJSONArray("gallery");
			for (int i = 0; i < gallery.length(); i++) {
				rows.put(new JSONArray().put(_baseUrl + gallery.getString(i)).put(150).put(150));
			}
			return rows;
		}
		JSONArray tabs = hotel.getJSONArray("tabs");
		if (query.containsKey("cf")) {
			int tab = Integer.parseInt(query.get("cf").replace("tab", ""));
			return new JSONObject().put("tab" + tab, tab <= tabs.length() ? tabs.getJSONArray(tab - 1).get(1) : "");
		}
		if ("o".equals(task)) {
			JSONObject detail = customFields(hotel.getJSONArray("banner"), 4);
			for (int i = 1; i <= 10; i++) {
				detail.put("tab" + i + "_names", i <= tabs.length() ? tabs.getJSONArray(i - 1).getString(0) : "");
			}
			detail.put("Map_latitude", hotel.getString("latitude"));
			detail.put("Map_longitude", hotel.getString("longitude"));
			detail.put("post_title", hotel.getString("title"));
			return detail;
		}
		return null;
	}

	/** custom_field1..N with the image URLs, padded with "" up to the given count. */
	private JSONObject customFields(JSONArray images, int count) throws JSONException {
		JSONObject fields = new JSONObject();
		for (int i = 0; i < Math.max(images.length(), count); i++) {
			fields.put("custom_field" + (i + 1), i < images.length() ? _baseUrl + images.getString(i) : "");
		}
		return fields;
	}

	/** The list rows of the posts, all or those of one category. */
	private JSONArray posts(JSONArray posts, String category) throws JSONException {
		JSONArray rows = new JSONArray();
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			if (category != null && !category.equals(post.optString("category"))) {
				continue;
			}
			JSONObject row = new JSONObject()
					.put("post_id", post.getInt("post_id"))
					.put("title", post.getString("title"))
					.put("excerpt", post.getString("excerpt"))
					.put("content", post.getString("content"))
					.put("custom_field", _baseUrl + post.getString("image"));
			if (post.has("accomodation")) {
				row.put("accomodation", post.getString("accomodation"));
			}
			rows.put(row);
		}
		return rows;
	}

	private JSONObject hotel(String postId) throws JSONException {
		JSONArray hotels = _data.getJSONArray("hotels");
		for (int i = 0; i < hotels.length(); i++) {
			if (String.valueOf(hotels.getJSONObject(i).getInt("post_id")).equals(postId)) {
				return hotels.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject email(Map<String, String> query) throws JSONException {
		Map<String, String> message = new LinkedHashMap<String, String>();
		for (String field : new String[] {"from", "fromname", "emailmsg", "subject"}) {
			String value = query.get(field);
			if (value == null || value.trim().isEmpty()) {
				return new JSONObject().put("status", "missing " + field);
			}
			message.put(field, value);
		}
		_emails.add(message);
		return new JSONObject().put("status", "success");
	}

	/** Query or form pairs, URL-decoded. */
	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		if (query == null) {
			return pairs;
		}
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				pairs.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return pairs;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
