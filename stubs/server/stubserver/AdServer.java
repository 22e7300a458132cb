/*
 * Stand-in for the Domob offer-wall ad server (an ad service is not rebuilt), on the JDK alone. It answers the
 * SDK's request types as AdRequestManager parses them, in the protocol's encoding (the
 * request's msg and the answer's msg: AES under the SDK's key, Base64), echoing orid. It keeps, per publisher,
 * a points total and a consumed total (0 until a test's own call sets them) and the order ids it has had.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdServer {
	private static final String KEY = "njwftxr,xjtxrfw.";
	public final Map<String, Integer> points = new ConcurrentHashMap<String, Integer>();
	public final Map<String, Integer> consumed = new ConcurrentHashMap<String, Integer>();
	public final Set<String> orders = ConcurrentHashMap.newKeySet();
	public final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	/** Settings a test may turn on: refuse the config request, or answer every request with an error. */
	public volatile boolean refuseConfig, refuseAll;
	private final String base;
	private final HttpServer server;

	public AdServer(String endpoint) throws Exception {
		URI uri = URI.create(endpoint);
		base = uri.getScheme() + "://" + uri.getAuthority();
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), this::handle);
		server.createContext("/ow/report", ex -> {
			synchronized (reports) {
				reports.add(form(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
	}

	public AdServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> form(String s) throws java.io.IOException {
		Map<String, String> p = new TreeMap<String, String>();
		StubServer.parse(s, p);
		return p;
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
		return c;
	}

	private void handle(HttpExchange ex) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			String msg = form(body.toString("UTF-8")).get("msg");
			Map<String, String> p = form(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(msg)), "UTF-8"));
			String answer = answer(p);
			byte[] out = answer.getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(400, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static String error(String code, String message) {
		return "{\"sid\":\"" + System.currentTimeMillis() + "\",\"error\":{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}}";
	}

	private String answer(Map<String, String> p) throws Exception {
		String rt = p.getOrDefault("rt", ""), pub = p.getOrDefault("ipb", ""), orid = p.getOrDefault("orid", "");
		if (refuseAll || ("2".equals(rt) && refuseConfig))
			return error("1001", "广告服务暂不可用");
		if (pub.isEmpty())
			return error("1002", "缺少发布者ID");
		int total = points.getOrDefault(pub, 0), used = consumed.getOrDefault(pub, 0);
		String data;
		switch (rt) {
		case "2":
			data = "{\"orid\":\"" + orid + "\",\"wall_url\":\"" + base + "/ow/wall\",\"report_url\":\"" + base
					+ "/ow/report\",\"video_url\":\"\",\"imp_tracker\":\"\",\"unit_name\":\"金币\",\"reset_freq\":false,"
					+ "\"freq_max\":20,\"cached_max\":0,\"model_url\":\"\",\"model_v\":\"\"}";
			break;
		case "1":
			data = "{\"orid\":\"" + orid + "\",\"todo_list\":[{\"id\":\"101\",\"tr\":\"t101\",\"name\":\"天气预报\",\"msg\":\"安装并打开得20金币\","
					+ "\"pkg\":\"com.example.weather\",\"url\":\"" + base + "/ow/apk/101\"},{\"id\":\"102\",\"tr\":\"t102\",\"name\":\"记账本\","
					+ "\"msg\":\"安装并注册得30金币\",\"pkg\":\"com.example.notes\",\"url\":\"" + base + "/ow/apk/102\"}],"
					+ "\"control\":{\"video_entrance\":0}}";
			break;
		case "3":
			data = "{\"orid\":\"" + orid + "\",\"point\":\"" + total + "\",\"total_point\":\"" + used + "\"}";
			break;
		case "5":
			int status;
			int cpt = Integer.parseInt(p.getOrDefault("cpt", "0"));
			synchronized (this) {
				if (!orders.add(pub + "/" + orid))
					status = 3;
				else if (cpt <= 0 || cpt > total - used)
					status = 2;
				else {
					used += cpt;
					consumed.put(pub, used);
					status = 1;
				}
			}
			data = "{\"orid\":\"" + orid + "\",\"status\":" + status + ",\"point\":\"" + total + "\",\"total_point\":\"" + used + "\"}";
			break;
		case "4":
			data = "{\"orid\":\"" + orid + "\"}";
			break;
		default:
			return error("1003", "不支持的请求类型 " + rt);
		}
		return "{\"msg\":\"" + Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8"))) + "\"}";
	}
}
