/*
 * Stand-in for the app's server at home_url (strings.xml), on the JDK alone. It checks every signed request
 * the way the app signs it (values sorted by key, joined, app_key appended, MD5 lower case) and keeps its
 * state in memory: accounts made through the sign-up page, agents made through api/applyagent, messages,
 * call-backs asked for, feedback. Every answer is computed from that state and the request. Billing
 * (api/payment, api/moneyPay) answers unpaid; the call-back telephony only records the call it is asked for.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StubServer {

	public static class Account {
		public String number, password, expdate = LocalDate.now().plusYears(1).toString(), shownumMode = "2";
		public BigDecimal balance;
		public int point, rewardBalance;
		public boolean vip;
		public String pushUserId, pushChannelId, lastLotteryDay;
		public final Set<String> devices = new HashSet<String>();
		public final List<String> calls = new ArrayList<String>();
		public final List<String> messages = new ArrayList<String>();
		public final List<String> feedback = new ArrayList<String>();

		/** The account's free draw of the day is used. */
		public boolean drewToday() {
			return LocalDate.now().toString().equals(lastLotteryDay);
		}
	}

	public static class Agent {
		public String name, contact, phone, address, password;
		public BigDecimal balance = BigDecimal.ZERO;
		public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	}

	/** Settings of the stand-in: a new account's balance, the price of VIP, the client version it offers. */
	public String newAccountBalance = "10.00", vipPrice = "5.00", versionMsg = "修复了已知问题";
	public int version = 1;
	/** While not 0, every request gets this status and a page of its own, as a proxy or portal in the way answers. */
	public volatile int outage;
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	public final Map<String, Agent> agents = new ConcurrentHashMap<String, Agent>();
	public final String home, appKey, managerKey, desKey, desIv;
	private final HttpServer server;
	private final Random random = new Random();

	public StubServer(File strings) throws Exception {
		String xml = new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8);
		home = string(xml, "home_url");
		appKey = string(xml, "app_key");
		managerKey = string(xml, "main_manager_key");
		desKey = string(xml, "des_key");
		desIv = string(xml, "des_id");
		URI uri = URI.create(home);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this::handle);
	}

	private static String string(String xml, String name) {
		Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
		if (!m.find())
			throw new IllegalArgumentException("strings.xml has no " + name);
		return m.group(1);
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(new File(args.length > 0 ? args[0] : "src/main/res/values/strings.xml")).start();
		System.out.println("stub server at " + s.home);
	}

	// ---- requests ----

	private void handle(HttpExchange ex) {
		try {
			int outage = this.outage;
			Map<String, String> p = new TreeMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			in.transferTo(body);
			parse(body.toString("UTF-8"), p);
			String path = ex.getRequestURI().getPath().substring(1);
			Object answer = outage != 0 ? "服务暂不可用" : route(path, p, String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
			byte[] out;
			String type;
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "application/octet-stream";
			} else if (answer instanceof String) {
				out = ("<html><head><meta charset=\"utf-8\"></head><body>" + answer + "</body></html>").getBytes("UTF-8");
				type = "text/html; charset=utf-8";
			} else {
				out = json(answer).getBytes("UTF-8");
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(outage != 0 ? outage : answer == null ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parse(String s, Map<String, String> p) throws java.io.IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** The app's sign: values sorted by key (then value), joined, app_key appended, MD5, lower case. */
	public String sign(Map<String, String> p) {
		List<String[]> l = new ArrayList<String[]>();
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("sign"))
				l.add(new String[] { e.getKey(), e.getValue() });
		l.sort((a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
		StringBuilder sb = new StringBuilder();
		for (String[] kv : l)
			sb.append(kv[1]);
		return md5(sb.append(appKey).toString());
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> reply(int errcode, String errmsg, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("errcode", errcode);
		m.put("errmsg", errmsg);
		if (data != null)
			m.put("data", data);
		return m;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private Object route(String path, Map<String, String> p, String device) throws Exception {
		if (path.startsWith("api/") && !sign(p).equals(p.get("sign")))
			return reply(100, "签名错误", null);
		String user = p.getOrDefault("username", p.getOrDefault("u", ""));
		Account a = accounts.get(user);
		Agent agent = agents.get(user);
		switch (path) {
		case "wap/reg/uid/":
			return register(p);
		case "api/userloginVer1":
			if (a == null)
				return reply(1, "该号码未注册", null);
			if (!a.password.equals(p.get("password")) && !("1".equals(p.get("password")) && a.devices.contains(device)))
				return reply(2, "密码错误", null);
			a.devices.add(device);
			return reply(0, "登录成功", loginData(a));
		case "api/payment":
			return reply(9, "充值卡支付未开通，未付款", null);
		case "api/applyagent":
			return applyAgent(p);
		case "api/agentlogin":
			if (agent == null || !agent.password.equals(p.get("password")))
				return reply(2, "代理账号或密码错误", null);
			return reply(0, "登录成功", map("balance", agent.balance.toPlainString(), "close_moneytime",
					LocalDate.now().plusMonths(1).toString(), "callimg", agentImage(agent, "callimg"), "brand_ico",
					agentImage(agent, "brand_ico"), "wap_ico", agentImage(agent, "wap_ico"), "header_ico",
					agentImage(agent, "header_ico"), "dial_banner", agentImage(agent, "dial_ico")));
		case "api/findpwdbyagent":
			if (agent == null)
				return reply(1, "该代理账号不存在", null);
			tell(agent);
			return reply(0, "密码将以语音告知 " + agent.phone, null);
		case "api/UploadAgentImgver1":
			if (agent == null || !agent.password.equals(p.get("password")))
				return reply(2, "代理账号或密码错误", null);
			for (String k : new String[] { "callimg", "brand_ico", "wap_ico", "header_ico", "dial_ico" })
				if (!p.getOrDefault(k, "").isEmpty())
					agent.images.put(k, Base64.getMimeDecoder().decode(p.get(k)));
			return reply(0, "上传成功", null);
		case "api/moneyPay":
			if (agent == null || !agent.password.equals(p.get("password")))
				return reply(2, "代理账号或密码错误", null);
			return reply(9, "话费充值未开通，未付款", null);
		case "sm/index":
			return "<h1>操作帮助</h1><p>拨号后服务器先回拨您的手机，接听后自动接通对方。</p>";
		}
		if (path.startsWith("agentimg/")) {
			String[] parts = path.split("/");
			Agent owner = agents.get(parts[1]);
			return owner == null ? null : owner.images.get(parts[2].replace(".jpg", ""));
		}
		if (path.startsWith("img/"))
			return Base64.getDecoder().decode(PNG);
		if (path.equals("download/weixun.apk"))
			return ("weixun client version " + version).getBytes("UTF-8");
		if (path.startsWith("tones/"))
			return ("RIFF tone " + path).getBytes("UTF-8");
		if (path.startsWith("sync/agentmanage/")) {
			Agent owner = agents.get(path.substring("sync/agentmanage/".length()));
			return owner == null ? null : "<h1>代理管理 " + owner.name + "</h1><p>联系人 " + owner.contact + "，余额 "
					+ owner.balance.toPlainString() + "</p>";
		}
		if (path.startsWith("interface/diy1/acctname/")) {
			a = accounts.get(path.substring("interface/diy1/acctname/".length()));
			if (a == null)
				return reply(1, "账号不存在", null);
			return reply(0, "", map("balance", a.balance.toPlainString(), "title", "欢迎使用回拨电话", "gateway_phone",
					"075500000000", "shop", home + "userwap/shopping?u=" + a.number, "hotcall", "4000000000",
					"callimg", home + "img/callimg.png", "isvip", a.vip ? 1 : 0));
		}
		if (a == null)
			return path.startsWith("api/") ? reply(1, "该号码未注册", null) : null;
		return account(path, p, a);
	}

	private Object account(String path, Map<String, String> p, Account a) throws Exception {
		switch (path) {
		case "api/BindPushToken":
			a.pushUserId = p.get("sdk_userid");
			a.pushChannelId = p.get("sdk_channelid");
			return reply(0, "绑定成功", null);
		case "api/callback":
			String callee = p.getOrDefault("callnum", "");
			if (!callee.matches("\\d{3,20}"))
				return reply(3, "被叫号码不正确", null);
			a.calls.add(callee);
			return reply(0, "回拨已受理，请注意接听来电，稍后接通 " + callee, null);
		case "api/MatchCall":
			StringBuilder sb = new StringBuilder();
			for (String n : p.getOrDefault("calls", "").split(","))
				if (accounts.containsKey(n.trim()))
					sb.append(n.trim()).append('=').append(n.trim()).append(',');
			return reply(0, "", sb.toString());
		case "api/ClientVersion":
			return reply(0, "", map("version", String.valueOf(version), "msg", versionMsg, "url", home + "download/weixun.apk"));
		case "api/changeShowNumMode":
			a.shownumMode = p.get("shownum_mode");
			return reply(0, "设置成功", null);
		case "api/feedback":
			a.feedback.add(p.getOrDefault("msg", ""));
			return reply(0, "感谢您的反馈", null);
		case "api/pushmsg":
			Account to = accounts.get(p.getOrDefault("receive_username", ""));
			if (to == null)
				return reply(4, "接收人不存在", null);
			to.messages.add(a.number + ":" + p.getOrDefault("msg", ""));
			return reply(0, "发送成功", null);
		case "api/loadlottery":
			List<Object> draws = new ArrayList<Object>();
			draws.add(map("lastpoin", a.drewToday() ? 0 : 1, "lottery_id", LocalDate.now().getDayOfYear(), "confirm", "今天的免费抽奖，确定抽奖吗？", "money", "0"));
			return reply(0, "", draws);
		case "api/lotteryByfree":
			if (!a.password.equals(p.get("password")))
				return reply(2, "密码错误", null);
			if (!a.vip)
				return reply(5, "免费抽奖仅限VIP用户", null);
			if (a.drewToday())
				return reply(6, "今天的免费抽奖已用完", null);
			a.lastLotteryDay = LocalDate.now().toString();
			int won = 1 + random.nextInt(100);
			a.point += won;
			return reply(0, "恭喜中奖", map("point", String.valueOf(won)));
		case "api/openVip":
			if (a.balance.compareTo(new BigDecimal(vipPrice)) < 0)
				return reply(7, "余额不足，开通VIP需要" + vipPrice + "元", null);
			a.balance = a.balance.subtract(new BigDecimal(vipPrice));
			a.vip = true;
			return reply(0, "VIP已开通", vipData(a));
		case "api/closeVip":
			a.vip = false;
			return reply(0, "VIP已关闭", vipData(a));
		case "api/UploadOfferwallver1":
			String plain;
			try {
				plain = des3(p.getOrDefault("p", ""));
			} catch (Exception e) {
				return reply(10, "积分数据无效", null);
			}
			String[] parts = plain.replace("{", "").replace("}", "").split(",");
			if (parts.length != 3 || !parts[2].equals(a.number + "android"))
				return reply(10, "积分数据无效", null);
			a.rewardBalance += Integer.parseInt(parts[1]);
			return reply(0, "积分已到账", map("rewardBalance", String.valueOf(a.rewardBalance)));
		case "sync/cdr/username/":
			return "<h1>通话记录 " + a.number + "</h1><ul><li>" + String.join("</li><li>", a.calls) + "</li></ul>";
		case "userwap/mypurse":
			return "<h1>我的钱袋</h1><p>余额 " + a.balance.toPlainString() + " 元，奖励 " + a.rewardBalance + "</p>";
		case "userwap/pay":
			return "<h1>充值</h1><p>账号 " + a.number + "，余额 " + a.balance.toPlainString() + " 元</p>";
		case "userwap/shop/index":
			if (!a.password.equals(p.get("p")))
				return "<p>密码错误</p>";
			return "<h1>金币商城</h1><p>账号 " + a.number + " 的金币 " + a.point + "</p>";
		case "sync/game":
			return "<h1>游戏专区</h1><p>" + a.number + "</p>";
		case "userwap/shopping":
			return "<h1>商城</h1><p>" + a.number + "</p>";
		case "userwap/find":
			return "<h1>找一找</h1><p>" + a.number + "</p>";
		case "sync/find":
			return "<h1>找一找</h1><p>" + a.number + " 附近 " + p.getOrDefault("location", "") + "</p>";
		}
		return null;
	}

	private Object register(Map<String, String> p) {
		String number = p.getOrDefault("number", "").trim();
		String password = p.getOrDefault("password", "");
		if (!p.containsKey("number"))
			return "<form method=\"post\" action=\"/wap/reg/uid/\">手机号码 <input name=\"number\"> 密码 <input name=\"password\" type=\"password\"> <input type=\"submit\" value=\"注册\"></form>";
		if (!number.matches("1\\d{10}") || password.isEmpty())
			return "<p>请输入11位手机号码和密码</p>";
		Account a = new Account();
		a.number = number;
		a.password = password;
		a.balance = new BigDecimal(newAccountBalance);
		if (accounts.putIfAbsent(number, a) != null)
			return "<p>该号码已注册</p>";
		return "<p>注册成功：" + number + "</p>";
	}

	private Object applyAgent(Map<String, String> p) {
		for (String k : new String[] { "name", "contact", "phone", "address" })
			if (p.getOrDefault(k, "").trim().isEmpty())
				return reply(8, "请填写完整的申请资料", null);
		Agent agent = new Agent();
		agent.name = p.get("name");
		agent.contact = p.get("contact");
		agent.phone = p.get("phone").trim();
		agent.address = p.get("address");
		agent.password = String.valueOf(100000 + random.nextInt(900000));
		if (agents.putIfAbsent(agent.phone, agent) != null)
			return reply(8, "该电话已申请过代理", null);
		tell(agent);
		return reply(0, "申请成功，代理账号 " + agent.phone + "，密码 " + agent.password, null);
	}

	/** Stands in for the SMS or voice call that tells an agent the password: the console shows it. */
	private static void tell(Agent agent) {
		System.out.println("代理账号 " + agent.phone + " 密码 " + agent.password);
	}

	private String agentImage(Agent agent, String field) {
		return agent.images.containsKey(field) ? home + "agentimg/" + agent.phone + "/" + field + ".jpg" : "";
	}

	private Map<String, Object> vipData(Account a) {
		return map("vip_id", a.vip ? "1" : "0", "vip", a.vip ? "VIP" : "普通用户", "balance", a.balance.toPlainString());
	}

	private Map<String, Object> loginData(Account a) {
		String u = "?u=" + a.number;
		List<Object> banner = new ArrayList<Object>(), dial = new ArrayList<Object>(), apps = new ArrayList<Object>();
		for (int i = 1; i <= 3; i++) {
			banner.add(map("ico", home + "img/banner" + i + ".png", "url", home + "userwap/find" + u + "&banner=" + i));
			dial.add(map("ico", home + "img/dial" + i + ".png", "url", home + "userwap/shopping" + u + "&dial=" + i));
		}
		for (String tip : new String[] { "游戏", "商城", "找一找" })
			apps.add(map("ico", home + "img/app.png", "tip", tip, "url", home + "userwap/find" + u + "&app=" + tip));
		Map<String, Object> app = map("bulletin", "欢迎使用回拨电话，通话清晰不掉线", "appname", "微讯", "shop_url", home + "userwap/shopping" + u,
				"callimg", home + "img/callimg.png", "sms_msg", "我在用微讯打电话，推荐给你", "header_ico", home + "img/header.png",
				"hotcall_tip", "服务热线", "hotcall", "4000000000", "client_pay_ico", home + "img/pay.png", "client_pay_url",
				home + "userwap/pay" + u, "client_shop_url", home + "userwap/shopping" + u, "client_shop_tip", "商城",
				"client_find_tip", "找一找", "moreapplicationico", home + "img/find.png", "moreapplicationurl",
				home + "userwap/find" + u, "share_pic", home + "img/share.png", "share_url", home + "wap/reg/uid/",
				"share_content", "微讯回拨电话", "mypurse_url", home + "userwap/mypurse" + u);
		return map("balance", a.balance.toPlainString(), "rewardBalance", String.valueOf(a.rewardBalance), "expdate", a.expdate,
				"offerwall_tip", "做任务赚话费", "vip1NeedMoney", vipPrice, "point", String.valueOf(a.point), "siphost",
				"localhost", "sipport", "5060", "service_num", "4000000000", "platform", "android,weixun",
				"callback_tones", home + "tones/callback.wav", "shownum_mode", a.shownumMode, "vip1", a.vip ? "1" : "0",
				"app", app, "banner", banner, "dial_banner", dial, "clientapp", apps);
	}

	/** Decodes the offer-wall payload: 3DES (CBC, PKCS5) with des_key and des_id, Base64. */
	public String des3(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(desKey.getBytes("UTF-8"))), new IvParameterSpec(desIv.getBytes("UTF-8")));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
	}

	// ---- JSON ----

	public static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof Number || o instanceof Boolean)
			return o.toString();
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (o instanceof Collection) {
			StringBuilder sb = new StringBuilder("[");
			for (Object e : (Collection<?>) o)
				sb.append(sb.length() > 1 ? "," : "").append(json(e));
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : o.toString().toCharArray())
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return sb.append('"').toString();
	}

	/** A 1x1 blue PNG: the stand-in's images. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
}
