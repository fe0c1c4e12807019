// Stand-in for the app's server (every https://<name>.example:12854/firstpa/... URL the app calls; stubs/hosts
// maps the names to 127.0.0.1; its certificate, made by the build in target/stubserver.p12, names them all). State lives in memory; traffic-police records and service providers, which
// come from outside systems, are read from stubs/server/data.txt. Acts the app never performs (an operator
// approving a secretary, the payment service's notices) are Java methods that tests call.
package com.ixvevio.stubserver;

import com.ixvevio.stubserver.Http.Req;
import com.ixvevio.stubserver.Http.Row;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

	public static final int PORT = 12854;
	/** The loopback address to listen on; stubs/hosts points the app's host names at it. */
	static final String ADDRESS = System.getProperty("stubserver.address", "127.0.0.1");
	static final String TOKEN = "fs-app-token-01";
	static final String DATA_FILE = "stubs/server/data.txt";
	/** The server's key and certificate (the pom makes it with keytool; tests trust it as their trust store). */
	static final String KEY_STORE = System.getProperty("stubserver.keystore", "target/stubserver.p12");
	static final char[] KEY_STORE_PASSWORD = "stubserver".toCharArray();
	private static final int PAGE = 15;
	private static final long DAY = 24L * 3600 * 1000;
	/** Providers farther than this (distance() units: squared degrees, about 55 km) are not near. */
	private static final double NEAR = 0.25;
	private static final Set<String> LOGIN = new HashSet<String>(Arrays.asList("cs/app/traffic/indent",
			"app/traffic/indent3", "cs/app/traffic/getUserCarInfo", "app/traffic/car2", "app/traffic/userInfo",
			"usercenter/detail", "usercenter/uploadLogo", "usercenter/footprint", "messagebox",
			"app/traffic/jsz/otherIndent", "app/traffic/jsz/HKIndent", "action2/indentList",
			"app/traffic/dj/upIndentStatus", "app/traffic/dj/isSecretary", "app/traffic/dj/applayMishu",
			"app/traffic/dj/uploadImg", "app/traffic/dj/downloadImg", "app/traffic/dj/getSecretaryInfo",
			"app/traffic/dj/modifyFlag", "app/traffic/dj/updateMishu", "app/traffic/dj/createIndent",
			"app/traffic/dj/getDriverIndentInfo", "action2/evaluate2", "action2/evaluate", "action2/textindent",
			"action2/mediaindent", "safebox/resource", "safebox/resource/last", "app/traffic/pinche/remote/secPub",
			"app/traffic/pinche/remote/bossPub", "app/traffic/pinche/remote/getPubList", "action2/subscribe"));
	private static final String[] DETAIL = { "nickName", "sex", "residence", "birthday", "bloodType",
			"constellation", "hometown", "postcode", "email" };

	private static StubServer running;

	private final SecureRandom random = new SecureRandom();
	private final HttpsServer http;
	// Outside systems (data file): plates with their frame numbers, violations, service providers.
	private final Map<String, String> frames = new HashMap<String, String>();
	private final List<Row> violations = new ArrayList<Row>();
	private final List<Row> providers = new ArrayList<Row>();
	// Own state, cleared by reset().
	private final Map<String, Row> accounts = new LinkedHashMap<String, Row>(); // by phone
	private final Map<String, Row> sessions = new HashMap<String, Row>(); // by JSESSIONID
	private final Map<String, String> smsCodes = new HashMap<String, String>(); // last code by phone
	private final Map<String, List<Row>> cars = new HashMap<String, List<Row>>(); // by phone
	private final List<Row> orders = new ArrayList<Row>();
	private final List<Row> messages = new ArrayList<Row>();
	private final List<Row> footprints = new ArrayList<Row>();
	private final Map<String, Row> secretaries = new LinkedHashMap<String, Row>(); // by phone
	private final List<Row> comments = new ArrayList<Row>();
	private final List<Row> posts = new ArrayList<Row>();
	private final List<Row> packages = new ArrayList<Row>();
	private final List<Row> feedback = new ArrayList<Row>();
	private final List<Row> resources = new ArrayList<Row>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>(); // "logo/<userPId>", "seclogo/..", "license/.."
	private int seq;
	private String latestVersion;

	private StubServer() throws IOException {
		loadData(new File(DATA_FILE));
		reset();
		http = HttpsServer.create(new InetSocketAddress(ADDRESS, PORT), 50);
		http.setHttpsConfigurator(new HttpsConfigurator(tls()));
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
		System.out.println("[StubServer] listening on " + ADDRESS + ":" + PORT);
	}

	private static SSLContext tls() throws IOException {
		try (FileInputStream in = new FileInputStream(KEY_STORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_STORE_PASSWORD);
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, KEY_STORE_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException("key store " + KEY_STORE + " unusable", e);
		}
	}

	/** Starts the server once per JVM; a later call returns the running one. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException("stub server could not start", e);
			}
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		new CountDownLatch(1).await();
	}

	// ---------------------------------------------------------------- test-facing API

	/** Clears all state (accounts, sessions, cars, orders, messages, posts, ...); the data file stays loaded. */
	public synchronized void reset() {
		for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(accounts, sessions, smsCodes, cars, secretaries, images)) {
			m.clear();
		}
		for (List<?> l : Arrays.<List<?>>asList(orders, messages, footprints, comments, posts, packages, feedback,
				resources)) {
			l.clear();
		}
		seq = 1000;
		latestVersion = "1.0.1";
	}

	/** The last SMS code "sent" to phone, or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The operator accepts the pending secretary application of phone; false if there is none. */
	public synchronized boolean approveSecretary(String phone) {
		Row s = secretaries.get(phone);
		if (s == null || !s.is("state", "pending")) {
			return false;
		}
		s.put("state", "approved");
		s.put("notified", false);
		message(phone, "DaiJia", "秘书申请", "恭喜，您的秘书申请已通过审核");
		return true;
	}

	/** The operator refuses the pending secretary application of phone with a reason; false if there is none. */
	public synchronized boolean refuseSecretary(String phone, String desc) {
		Row s = secretaries.get(phone);
		if (s == null || !s.is("state", "pending")) {
			return false;
		}
		s.put("state", "refused");
		s.put("desc", desc);
		message(phone, "DaiJia", "秘书申请", "您的秘书申请未通过：" + desc);
		return true;
	}

	/** The payment service's notice that a violation order was paid; false if no unpaid order has that id. */
	public synchronized boolean notifyIndentPaid(String indentPId) {
		Row o = order(indentPId);
		if (o == null || !o.is("appName", "Traffic") || o.i("status") != 0) {
			return false;
		}
		o.put("status", 1);
		o.put("updateTime", System.currentTimeMillis());
		message(o.s("client"), "Traffic", "订单支付成功", "违章办理订单" + indentPId + "已支付，我们将尽快为您办理");
		footprint(o.s("client"), "Traffic", "支付了违章办理订单" + indentPId);
		return true;
	}

	/** The payment service's notice that VIP packages (ids joined by ",") were paid for a car: active for a year. */
	public synchronized void notifyVipPaid(String phone, String cph, String packageId) {
		Row a = accounts.get(phone);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String begin = day.format(c.getTime());
		c.add(Calendar.YEAR, 1);
		for (String id : packageId.split(",")) {
			packages.add(new Row("phone", phone, "beginDate", begin, "endDate", day.format(c.getTime()), "packageId",
					id.trim(), "paymentId", String.valueOf(++seq), "userPId", a == null ? "" : a.s("userPId"), "cph",
					cph));
		}
		message(phone, "VIP", "VIP服务", "您为" + cph + "订购的VIP服务已生效");
		footprint(phone, "VIP", "为" + cph + "订购了VIP服务");
	}

	/** The carpool trip pinchePId is over (status 1, no longer open); false if there is no such open post. */
	public synchronized boolean endPost(int pinchePId) {
		for (Row p : posts) {
			if (p.is("pinchePId", pinchePId) && p.i("status") == 0) {
				p.put("status", 1);
				return true;
			}
		}
		return false;
	}

	/** A review of the approved secretary driverPhone by client, as rating an order makes one (for tests that need many). */
	public synchronized void addReview(String driverPhone, String client, double star, String desc) {
		comment(driverPhone, "DaiJia", client, desc, star);
	}

	/** The version the server offers (default "1.0.1", the app's own). */
	public synchronized void setLatestVersion(String version) {
		latestVersion = version;
	}

	/** An account made as registering makes one, for tests that start logged out of an existing account. */
	public synchronized void addAccount(String phone, String password) {
		newAccount(phone, sha1(password));
	}

	public synchronized boolean account(String phone) {
		return accounts.containsKey(phone);
	}

	/** The account's stored profile (phone, userPId, nickName, sex, ...; no password). */
	public synchronized Map<String, Object> user(String phone) {
		Row a = accounts.get(phone);
		if (a == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>(a);
		m.remove("pw");
		return m;
	}

	public synchronized List<Map<String, Object>> cars(String phone) {
		return copy(cars.get(phone), null, null);
	}

	/** A car already registered to phone (e.g. from another device): type "02", no dates. */
	public synchronized void addCar(String phone, String realName, String cph, String cjh, String fdj) {
		carsOf(phone).add(new Row("realName", realName, "telNum", phone, "cph", cph, "cjh", cjh, "clx", "02", "fdj",
				fdj, "type", null, "zcrq", null, "yxq", null));
	}

	/** Orders the phone placed (any appName: Traffic, DaiJia, JiaSZ, HKJiaSZ, Shortcut), oldest first. */
	public synchronized List<Map<String, Object>> orders(String phone) {
		return copy(orders, "client", phone);
	}

	public synchronized List<Map<String, Object>> messages(String phone) {
		return copy(messages, "phone", phone);
	}

	public synchronized List<Map<String, Object>> footprints(String phone) {
		return copy(footprints, "phone", phone);
	}

	public synchronized List<Map<String, Object>> posts(String phone) {
		return copy(posts, "phoneNum", phone);
	}

	public synchronized List<Map<String, Object>> packages(String phone) {
		return copy(packages, "phone", phone);
	}

	public synchronized List<Map<String, Object>> feedback() {
		return copy(feedback, null, null);
	}

	/** The secretary record of phone (state pending/approved/refused, driverName, flag, totalScore, totalTimes, ...), or null. */
	public synchronized Map<String, Object> secretary(String phone) {
		Row s = secretaries.get(phone);
		if (s == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>(s);
		m.put("totalScore", score(s));
		m.put("totalTimes", finished(s));
		return m;
	}

	/** Uploaded bytes of phone: kind "logo" (avatar), "seclogo", "license" (secretary images), "contacts" (last). */
	public synchronized byte[] upload(String phone, String kind) {
		Row a = accounts.get(phone);
		if (a == null) {
			return null;
		}
		if (kind.equals("contacts")) {
			Row r = lastResource(phone, "0");
			return r == null ? null : (byte[]) r.get("bytes");
		}
		return images.get(kind + "/" + a.i("userPId"));
	}

	private static List<Map<String, Object>> copy(List<Row> rows, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (rows != null) {
			for (Row r : rows) {
				if (key == null || r.is(key, value)) {
					out.add(new LinkedHashMap<String, Object>(r));
				}
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		Object reply;
		Req r = null;
		try {
			r = Http.parse(ex);
			synchronized (this) {
				reply = r.path == null ? null : route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = e;
		}
		byte[] body;
		String type = "application/json;charset=UTF-8";
		int code = 200;
		if (reply instanceof Row) {
			body = Http.json(reply).getBytes(StandardCharsets.UTF_8);
		} else if (reply instanceof Object[]) { // { content type, bytes }
			type = (String) ((Object[]) reply)[0];
			body = (byte[]) ((Object[]) reply)[1];
		} else {
			code = reply == null ? 404 : 500;
			body = Http.json(st(0)).getBytes(StandardCharsets.UTF_8);
		}
		if (r != null && r.setCookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Row st(int status) {
		return new Row("status", status);
	}

	private static Row ok(Object... kv) {
		Row r = new Row(kv);
		Row o = st(1);
		o.putAll(r);
		return o;
	}

	private static Object[] bytes(String type, byte[] b) {
		return b == null ? null : new Object[] { type, b };
	}

	private Object route(Req r) throws Exception {
		String path = r.path, arg = "";
		for (String p : new String[] { "action/smscode", "action/yzm", "usercenter/getLogo",
				"app/traffic/dj/downloadImg2" }) {
			if (path.startsWith(p + "/")) {
				arg = path.substring(p.length() + 1).split("/")[0];
				path = p;
			}
		}
		Row session = r.sid == null ? null : sessions.get(r.sid);
		Row me = session == null || session.get("phone") == null ? null : accounts.get(session.s("phone"));
		if (me == null && (LOGIN.contains(path) || path.equals("usercenter/getLogo") && arg.isEmpty())) {
			return st(3005);
		}
		String phone = me == null ? null : me.s("phone");
		switch (path) {
		// ------------------------------------------------ session and account
		case "action/hi": {
			if (!sha1(TOKEN + r.p("ver") + r.p("time")).equals(r.p("sign"))) {
				return st(0);
			}
			String sid = randomText(32), key = randomText(16);
			sessions.put(sid, new Row("key", key));
			r.setCookie = "JSESSIONID=" + sid + "; Path=/";
			return ok("key", key);
		}
		case "cs/user": {
			String account = r.p("account"), hash = session == null ? null : password(r, session);
			if (account.isEmpty() || hash == null) {
				return st(0);
			}
			Row a = accounts.get(account);
			if (r.method.equals("POST")) { // register
				if (a != null) {
					return st(5001);
				}
				newAccount(account, hash);
			} else if (a == null || !a.is("pw", hash)) {
				return st(0);
			}
			session.put("phone", account);
			return st(1);
		}
		case "cs/user/checkaccount":
			if (accounts.containsKey(r.p("account"))) {
				return st(5001);
			}
			return sendCode(session, r.p("account"));
		case "action/smscode":
			return sendCode(session, arg);
		case "action/yzm":
			if (session == null || session.get("smsCode") == null || !session.is("smsCode", arg)) {
				return st(0);
			}
			session.put("codeOk", true);
			return st(1);
		case "cs/user/retrievePw": {
			String account = r.p("account"), hash = session == null ? null : password(r, session);
			if (hash == null || !session.is("codeOk", true) || !session.is("smsPhone", account)
					|| !accounts.containsKey(account)) {
				return st(0);
			}
			accounts.get(account).put("pw", hash);
			session.remove("codeOk");
			return st(1);
		}
		case "cs/user/logout":
			if (session != null) {
				session.remove("phone");
			}
			return st(1);
		case "action/checkVersion":
			return newer(latestVersion, r.p("ver")) ? new Row("status", 2, "desc", "发现新版本" + latestVersion + "，是否立即更新？")
					: st(4);
		case "client/android/CarPa.apk":
			return bytes("application/vnd.android.package-archive",
					("CarPa " + latestVersion + " (stand-in package)").getBytes(StandardCharsets.UTF_8));
		// ------------------------------------------------ traffic and cars
		case "app/traffic/wz2": {
			String cph = r.p("cph").toUpperCase(), frame = frames.get(cph);
			List<Row> list = new ArrayList<Row>();
			if (frame != null && (r.p("cjh").isEmpty() || !frame.endsWith(r.p("cjh").toUpperCase()))) {
				return st(5000);
			}
			for (Row v : violations) {
				if (v.is("cph", cph)) {
					list.add(v.pick("time", "address", "cityId", "city", "penalty", "poun", "iskeban", "wzdm", "info",
							"id"));
				}
			}
			return ok("lstData", list);
		}
		case "cs/app/traffic/indent": {
			String cph = r.p("cph").toUpperCase();
			int fee = 0;
			for (String id : r.p("wzflag").split("#")) {
				for (Row v : violations) {
					if (v.is("cph", cph) && v.is("id", id) && v.is("iskeban", "1")) {
						fee += Integer.parseInt(v.s("penalty")) + Integer.parseInt(v.s("poun"));
					}
				}
			}
			if (fee == 0) {
				return st(5000);
			}
			Row o = newOrder(phone, "Traffic", "违章办理 " + cph, r, "realname", "cph", "telnum", "fdj", "wzflag",
					"address");
			o.put("clientName", r.p("realname"));
			o.put("basicFee", fee);
			o.put("additionalFee", r.p("address").isEmpty() ? 0 : 15);
			o.put("indentType", 1);
			message(phone, "Traffic", "违章办理订单", "违章办理订单" + o.s("indentPId") + "已提交，请尽快支付");
			return ok("indent", new Row("indentInfo", new Row("indentPId", o.s("indentPId"))));
		}
		case "app/traffic/indent3": {
			List<Row> list = new ArrayList<Row>();
			for (Row o : newestFirst(orders)) {
				if (o.is("client", phone) && o.is("appName", "Traffic")
						&& (o.i("status") != 0) == r.p("isPayment").equals("1")) {
					list.add(o.pick("indentPId", "clientName", "basicFee", "additionalFee", "updateTime", "status",
							"indentType"));
				}
			}
			return ok("lstIndents", list);
		}
		case "cs/app/traffic/getUserCarInfo": {
			List<Row> list = new ArrayList<Row>();
			for (Row c : carsOf(phone)) {
				list.add(c.pick("realName", "telNum", "cph", "cjh", "fdj", "clx", "zcrq", "yxq", "type"));
			}
			return ok("lstUserCarInfo", list);
		}
		case "app/traffic/car2": {
			List<Row> list = carsOf(phone);
			Row car = null;
			for (Row c : list) {
				if (c.is("cph", r.p("cph"))) {
					car = c;
				}
			}
			if (r.method.equals("DELETE")) {
				return st(car != null && list.remove(car) ? 1 : 0);
			}
			boolean add = r.method.equals("POST");
			if (add ? car != null || r.p("cph").isEmpty() || r.p("cjh").isEmpty() || r.p("fdj").isEmpty()
					: car == null) {
				return st(5000);
			}
			Long zcrq = millis("yyyy-MM-dd", r.p("zcrq")), yxq = millis("yyyy-MM-dd", r.p("yxq"));
			if (zcrq == null && !r.p("zcrq").isEmpty() || yxq == null && !r.p("yxq").isEmpty()) {
				return st(5000);
			}
			if (add) {
				car = new Row("realName", null, "telNum", r.p("telnum").isEmpty() ? null : r.p("telnum"), "cph",
						r.p("cph"));
				list.add(car);
			}
			for (String k : new String[] { "cjh", "clx", "fdj", "type" }) {
				car.put(k, r.p(k).isEmpty() ? null : r.p(k));
			}
			car.put("zcrq", zcrq);
			car.put("yxq", yxq);
			return st(1);
		}
		case "app/traffic/userInfo": {
			for (Row c : carsOf(phone)) {
				if (c.is("cph", r.p("cph"))) {
					String[] keys = { "realName", "realname", "telNum", "telnum", "cjh", "cjh", "fdj", "fdj",
							"validFrom", "validFrom", "validFor", "validFor", "address", "address" };
					for (int i = 0; i < keys.length; i += 2) {
						if (!r.p(keys[i + 1]).isEmpty()) {
							c.put(keys[i], r.p(keys[i + 1]));
						}
					}
					return st(1);
				}
			}
			return st(5000);
		}
		// ------------------------------------------------ user centre
		case "usercenter/detail":
			if (r.method.equals("POST")) {
				for (String k : DETAIL) {
					if (r.params.containsKey(k)) {
						me.put(k, r.params.get(k).trim());
					}
				}
				return st(1);
			} else {
				Row d = ok("username", phone);
				d.putAll(me.pick(DETAIL));
				d.put("logo", images.containsKey("logo/" + me.i("userPId"))
						? "usercenter/getLogo/" + me.i("userPId") + "/100" : null);
				return d;
			}
		case "usercenter/uploadLogo":
			return store("logo/" + me.i("userPId"), r.files.get("logo"));
		case "usercenter/getLogo":
			return bytes("image/png", images.get("logo/" + (arg.isEmpty() ? me.s("userPId") : arg)));
		case "usercenter/footprint": {
			List<Row> list = new ArrayList<Row>();
			for (Row f : newestFirst(footprints)) {
				if (f.is("phone", phone)) {
					list.add(f.pick("appName", "content", "date"));
				}
			}
			return ok("fps", list);
		}
		case "messagebox": {
			if (r.method.equals("DELETE")) {
				List<String> ids = Arrays.asList(r.p("msgIds").split(","));
				int before = messages.size();
				messages.removeIf(m -> m.is("phone", phone) && ids.contains(m.s("msgPId")));
				return st(messages.size() < before ? 1 : 0);
			}
			List<Row> list = new ArrayList<Row>();
			for (Row m : newestFirst(messages)) {
				if (m.is("phone", phone)) {
					list.add(m.pick("msgPId", "title", "content", "appName", "createTime"));
				}
			}
			return ok("lstMsg", list);
		}
		case "action/feedback":
			if (r.p("content").isEmpty()) {
				return st(0);
			}
			feedback.add(new Row("phone", phone, "content", r.p("content"), "contacts", r.p("contacts"), "time",
					System.currentTimeMillis()));
			return st(1);
		// ------------------------------------------------ boss and secretary business
		case "app/traffic/jsz/otherIndent":
		case "app/traffic/jsz/HKIndent": {
			boolean hk = path.endsWith("HKIndent");
			if (r.p("realName").isEmpty() || r.p("phoneNum").isEmpty()) {
				return st(5000);
			}
			String desc = (hk ? "香港驾照办理：" : "驾照办理：") + r.p("realName") + "，电话" + r.p("phoneNum")
					+ (hk ? "，性别" + r.p("gender") : "，驾驶证号" + r.p("licenseNum") + "，类型" + r.p("type"))
					+ "，备注：" + r.p("remark");
			Row o = newOrder(phone, hk ? "HKJiaSZ" : "JiaSZ", desc, r, "realName", "phoneNum", "licenseNum", "type",
					"gender", "remark");
			message(phone, o.s("appName"), "订单已提交", "您的订单" + o.s("indentPId") + "已提交，正在处理中");
			return st(1);
		}
		case "action2/indentList": {
			boolean provider = r.p("roleType").equals("provider");
			List<Row> list = new ArrayList<Row>();
			for (Row o : newestFirst(orders)) {
				if (o.is(provider ? "provider" : "client", phone)
						&& (r.p("appName").isEmpty() || o.is("appName", r.p("appName")))) {
					list.add(o.pick("indentPId", "createTime", "descToProvider", "status", "isEvaluate"));
				}
			}
			return ok("indents", list);
		}
		case "app/traffic/dj/upIndentStatus": {
			Row o = order(r.p("indentPId"));
			int status = toInt(r.p("status"), -1);
			if (o == null || !o.is("provider", phone) || status != 0 && status != 2 && status != 4) {
				return st(0);
			}
			o.put("status", status);
			o.put("updateTime", System.currentTimeMillis());
			message(o.s("client"), o.s("appName"), "订单状态", "您的订单" + o.s("indentPId")
					+ (status == 4 ? "已完成，欢迎评价" : status == 2 ? "已被秘书接受" : "正在处理中"));
			footprint(phone, o.s("appName"), "更新了订单" + o.s("indentPId") + "的状态");
			return st(1);
		}
		case "app/traffic/dj/isSecretary": {
			Row s = secretaries.get(phone);
			if (s == null) {
				return st(3001);
			}
			if (s.is("state", "pending")) {
				return st(3007);
			}
			if (s.is("state", "refused")) {
				return new Row("status", 3008, "desc", s.s("desc"));
			}
			if (!s.is("notified", true)) {
				s.put("notified", true);
				return st(3009);
			}
			return st(s.d("latitude") == 0 && s.d("longitude") == 0 ? 3006 : 1);
		}
		case "app/traffic/dj/applayMishu": {
			Row old = secretaries.get(phone);
			if (old != null && old.is("state", "approved")) {
				return st(0);
			}
			if (r.p("driverName").isEmpty() || r.p("licenseNumber").isEmpty() || r.p("cellPhone").isEmpty()) {
				return st(5000);
			}
			secretaries.put(phone, new Row("phone", phone, "userPId", me.i("userPId"), "state", "pending", "desc",
					null, "driverName", r.p("driverName"), "licenseNumber", r.p("licenseNumber"), "cellPhone",
					r.p("cellPhone"), "issueDate", r.p("issueDate"), "hometown", r.p("hometown"), "latitude",
					toDouble(r.p("latitude")), "longitude", toDouble(r.p("longitude")), "flag", 0));
			footprint(phone, "DaiJia", "申请成为秘书");
			return st(1);
		}
		case "app/traffic/dj/uploadImg": {
			String type = r.p("type");
			return type.equals("logo") || type.equals("license")
					? store((type.equals("logo") ? "seclogo/" : "license/") + me.i("userPId"), r.files.get("img"))
					: st(0);
		}
		case "app/traffic/dj/downloadImg":
			return bytes("image/png",
					images.get((r.p("type").equals("license") ? "license/" : "seclogo/") + me.i("userPId")));
		case "app/traffic/dj/downloadImg2":
			return bytes("image/png", images.get("seclogo/" + (arg.isEmpty() ? r.p("driverId") : arg)));
		case "app/traffic/dj/getSecretaryInfo": {
			Row s = secretaries.get(phone);
			if (s == null) {
				return st(3001);
			}
			Row d = s.pick("driverName", "flag", "cellPhone", "drivY", "hometown", "licenseNumber");
			d.put("drivY", years(s.s("issueDate")));
			return ok("dJDriver", Collections.singletonList(d));
		}
		case "app/traffic/dj/modifyFlag":
		case "app/traffic/dj/updateMishu": {
			Row s = secretaries.get(phone);
			if (s == null) {
				return st(3001);
			}
			if (path.endsWith("modifyFlag")) {
				s.put("flag", r.p("isOn").equals("true") ? 1 : 0);
			} else {
				if (!r.p("cellPhone").isEmpty()) {
					s.put("cellPhone", r.p("cellPhone"));
				}
				double lat = toDouble(r.p("latitude")), lng = toDouble(r.p("longitude"));
				if (lat != 0 || lng != 0) { // 0,0: no new place
					s.put("latitude", lat);
					s.put("longitude", lng);
				}
			}
			return st(1);
		}
		// ------------------------------------------------ designated driving
		case "app/traffic/dj/getDJDrivers": {
			final double lat = toDouble(r.p("latitude")), lng = toDouble(r.p("longitude"));
			List<Row> list = new ArrayList<Row>();
			for (Row s : secretaries.values()) {
				if (s.is("state", "approved")) {
					Row d = s.pick("userPId", "driverName", "cellPhone", "totalScore", "totalTimes", "latitude",
							"longitude", "hometown", "licenseNumber", "flag", "driverLogo");
					d.put("totalScore", score(s));
					d.put("totalTimes", finished(s));
					d.put("driverLogo", images.containsKey("seclogo/" + s.i("userPId"))
							? "app/traffic/dj/downloadImg2/" + s.i("userPId") + "/100" : "");
					list.add(d);
				}
			}
			list.sort(Comparator.comparingDouble(d -> distance(d.d("latitude"), d.d("longitude"), lat, lng)));
			return ok("dJDrivers", list);
		}
		case "app/traffic/dj/createIndent": {
			Row s = null;
			for (Row x : secretaries.values()) {
				if (x.is("state", "approved") && String.valueOf(x.i("userPId")).equals(r.p("sjPId"))) {
					s = x;
				}
			}
			if (s == null || r.p("startSite").isEmpty()) {
				return st(s == null ? 0 : 5000);
			}
			String desc = "客户" + r.p("realName") + "（" + r.p("phoneNum") + "）从" + r.p("startSite") + "到"
					+ r.p("endSite");
			Row o = newOrder(phone, "DaiJia", desc, r, "sjPId", "phoneNum", "realName", "startSite", "endSite",
					"sjName", "sjPhoneNum");
			o.put("provider", s.s("phone"));
			message(s.s("phone"), "DaiJia", "新的代驾订单", "您有新的代驾订单" + o.s("indentPId") + "：" + desc);
			return st(1);
		}
		case "app/traffic/dj/getDriverIndentInfo": {
			Row o = order(r.p("indentPId"));
			Row s = o == null || o.get("provider") == null ? null : secretaries.get(o.s("provider"));
			if (s == null || !o.is("client", phone) && !o.is("provider", phone)) {
				return st(0);
			}
			Row d = new Row("realName", s.s("driverName"), "hometown", s.s("hometown"), "licenseNumber",
					s.s("licenseNumber"), "totalScore", score(s), "providerPId", s.i("userPId"));
			return ok("drvInfo", Collections.singletonList(d));
		}
		case "action2/evaluate2":
		case "action2/evaluate": {
			Row o = order(r.p("indentPId"));
			double star = path.endsWith("2") ? Math.max(0, Math.min(5, toDouble(r.p("star"))))
					: r.p("score").equals("30") ? 5 : r.p("score").equals("20") ? 3 : r.p("score").equals("-20") ? 1 : -1;
			Row s = o == null || o.get("provider") == null ? null : secretaries.get(o.s("provider"));
			if (s == null || !o.is("client", phone) || o.i("isEvaluate") == 1 || star < 0) {
				return st(0);
			}
			o.put("isEvaluate", 1);
			comment(s.s("phone"), o.s("appName"), phone, r.p("desc"), star);
			footprint(phone, o.s("appName"), "评价了订单" + o.s("indentPId"));
			return st(1);
		}
		case "action2/getEvaluate": {
			List<Row> list = new ArrayList<Row>();
			for (Row c : newestFirst(comments)) {
				Row driver = accounts.get(c.s("provider"));
				if (driver != null && driver.i("userPId") == toInt(r.p("uId"), -1)
						&& (r.p("appName").isEmpty() || c.is("appName", r.p("appName")))) {
					list.add(c.pick("phoneNum", "commentDesc", "commentStar", "createTime"));
				}
			}
			return page(r, "comments", list);
		}
		// ------------------------------------------------ keep-fit
		case "app/traffic/carProvider": {
			final double lat = toDouble(r.p("lat")), lng = toDouble(r.p("lng"));
			List<Row> list = new ArrayList<Row>();
			for (Row p : providers) {
				if ((r.p("appname").isEmpty() || p.is("appname", r.p("appname")))
						&& distance(p.d("lat"), p.d("lng"), lat, lng) <= NEAR) {
					list.add(p.pick("name", "location", "lat", "lng", "serviceDesc", "carType", "telNums"));
				}
			}
			list.sort(Comparator.comparingDouble(p -> distance(p.d("lat"), p.d("lng"), lat, lng)));
			return ok("lstCarProvider", list);
		}
		// ------------------------------------------------ quick orders and contacts
		case "action2/textindent":
		case "action2/mediaindent": {
			byte[] media = r.files.get("media");
			if (path.endsWith("mediaindent") ? media == null : r.p("content").isEmpty()) {
				return st(5000);
			}
			Row o = newOrder(phone, "Shortcut", r.p("name") + "：" + (media == null ? r.p("content") : "语音订单"), r,
					"name", "telnum", "content");
			o.put("media", media);
			return st(1);
		}
		case "safebox/resource": {
			byte[] file = r.files.get("resfile");
			if (file == null) {
				return st(0);
			}
			resources.add(new Row("phone", phone, "restype", r.p("restype"), "bytes", file));
			return st(1);
		}
		case "safebox/resource/last": {
			Row res = lastResource(phone, r.p("restype"));
			return res == null ? null : bytes("text/x-vcard;charset=UTF-8", (byte[]) res.get("bytes"));
		}
		// ------------------------------------------------ carpool
		case "app/traffic/pinche/remote/secPub":
		case "app/traffic/pinche/remote/bossPub": {
			Long go = millis("yyyy-MM-dd HH:mm", r.p("goTime"));
			int seating = toInt(r.p("seating"), 0);
			if (go == null || seating <= 0 || r.p("srcCity").isEmpty() || r.p("destCity").isEmpty()) {
				return st(5000);
			}
			String nick = me.s("nickName") == null || me.s("nickName").isEmpty() ? phone : me.s("nickName");
			posts.add(new Row("userPId", me.i("userPId"), "pinchePId", ++seq, "role", path.endsWith("secPub") ? 2 : 1,
					"nickName", nick, "srcCity", r.p("srcCity"), "src", r.p("src"), "destCity", r.p("destCity"),
					"dest", r.p("dest"), "description", r.p("desc"), "goTime", go, "price",
					r.p("price").isEmpty() ? "0" : r.p("price"), "gender", me.is("sex", "0") ? 0 : 1, "seating",
					seating, "status", 0, "phoneNum", phone, "carType",
					r.p("carType").isEmpty() ? null : r.p("carType")));
			footprint(phone, "PinChe", "发布了拼车信息：" + r.p("srcCity") + "到" + r.p("destCity"));
			return st(1);
		}
		case "app/traffic/pinche/remote/getPincheList":
		case "app/traffic/pinche/remote/getPubList": {
			boolean own = path.endsWith("getPubList");
			int role = toInt(r.p("role"), 0), want = own ? role : role == 2 ? 1 : 2;
			Long from = millis("yyyy-MM-dd", r.p("startDate")), to = millis("yyyy-MM-dd", r.p("endDate"));
			List<Row> list = new ArrayList<Row>();
			for (Row p : newestFirst(posts)) {
				long go = ((Number) p.get("goTime")).longValue();
				if ((own ? p.is("phoneNum", phone) && (role == 0 || p.i("role") == role) : p.i("role") == want)
						&& (r.p("gender").isEmpty() || p.s("gender").equals(r.p("gender")))
						&& p.s("srcCity").contains(r.p("srcCity")) && p.s("destCity").contains(r.p("destCity"))
						&& (from == null || go >= from) && (to == null || go < to + DAY)) {
					Row d = new Row();
					d.putAll(p);
					list.add(d);
				}
			}
			return own ? ok("lstPinche", list) : page(r, "lstPinche", list);
		}
		// ------------------------------------------------ VIP
		case "action2/subscribe": {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
			List<Row> list = new ArrayList<Row>();
			for (Row p : packages) {
				if (p.is("phone", phone) && (r.p("cph").isEmpty() || p.is("cph", r.p("cph")))) {
					Row d = p.pick("beginDate", "endDate", "packageId", "paymentId", "status", "userPId", "cph");
					d.put("status", today.compareTo(p.s("endDate")) <= 0 ? 0 : 1); // active through its end date
					list.add(d);
				}
			}
			return ok("lstData", list);
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private Row sendCode(Row session, String phone) {
		if (session == null || phone.isEmpty()) {
			return st(0);
		}
		String code = String.format("%04d", random.nextInt(10000));
		session.put("smsPhone", phone);
		session.put("smsCode", code);
		session.remove("codeOk");
		smsCodes.put(phone, code);
		System.out.println("[StubServer] SMS to " + phone + ": code " + code);
		return st(1);
	}

	/** The hex SHA-1 the app sent: Base64url(AES/ECB/PKCS5(hex_sha1(pwd), session key)), or null. */
	private static String password(Req r, Row session) {
		try {
			String b = r.p("passwd").replace('-', '+').replace('_', '/');
			while (b.length() % 4 != 0) {
				b += "=";
			}
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(session.s("key").getBytes(StandardCharsets.UTF_8), "AES"));
			String hash = new String(c.doFinal(Base64.getDecoder().decode(b)), StandardCharsets.UTF_8);
			return hash.matches("[0-9a-f]{40}") ? hash : null;
		} catch (Exception e) {
			return null;
		}
	}

	static String sha1(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomText(int n) {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(abc.charAt(random.nextInt(abc.length())));
		}
		return sb.toString();
	}

	/** Whether version a is newer than b, comparing dot-separated numbers. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? toInt(x[i], 0) : 0, q = i < y.length ? toInt(y[i], 0) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private Row newOrder(String phone, String appName, String desc, Req r, String... keys) {
		long now = System.currentTimeMillis();
		Row o = new Row("indentPId", String.valueOf(++seq), "appName", appName, "client", phone, "provider", null,
				"status", 0, "isEvaluate", 0, "createTime", now, "updateTime", now, "descToProvider", desc);
		for (String k : keys) {
			o.put(k, r.p(k));
		}
		orders.add(o);
		footprint(phone, appName, "提交了订单" + o.s("indentPId") + "：" + desc);
		return o;
	}

	private Row order(String indentPId) {
		for (Row o : orders) {
			if (o.is("indentPId", indentPId)) {
				return o;
			}
		}
		return null;
	}

	private void message(String phone, String appName, String title, String content) {
		messages.add(new Row("phone", phone, "msgPId", ++seq, "title", title, "content", content, "appName", appName,
				"createTime", String.valueOf(System.currentTimeMillis())));
	}

	private void footprint(String phone, String appName, String content) {
		footprints.add(new Row("phone", phone, "appName", appName, "content", content, "date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
	}

	private void newAccount(String phone, String pwHash) {
		accounts.put(phone, new Row("phone", phone, "pw", pwHash, "userPId", ++seq, "username", phone));
	}

	/** A review by client of the secretary provider (their phone). */
	private void comment(String provider, String appName, String client, String desc, double star) {
		comments.add(new Row("provider", provider, "appName", appName, "phoneNum", client, "commentDesc", desc,
				"commentStar", star, "createTime", System.currentTimeMillis()));
	}

	private List<Row> carsOf(String phone) {
		return cars.computeIfAbsent(phone, k -> new ArrayList<Row>());
	}

	private Row lastResource(String phone, String restype) {
		Row last = null;
		for (Row res : resources) {
			if (res.is("phone", phone) && res.is("restype", restype)) {
				last = res;
			}
		}
		return last;
	}

	private Row store(String key, byte[] file) {
		if (file == null || file.length == 0) {
			return st(0);
		}
		images.put(key, file);
		return st(1);
	}

	/** A driver's score: the mean of the stars given to them, times 100 (0..500; the app's bars run to 500). */
	private int score(Row secretary) {
		double sum = 0;
		int n = 0;
		for (Row c : comments) {
			if (c.is("provider", secretary.s("phone"))) {
				sum += c.d("commentStar");
				n++;
			}
		}
		return n == 0 ? 0 : (int) Math.round(sum / n * 100);
	}

	/** How many orders the secretary finished (status 4). */
	private int finished(Row secretary) {
		int n = 0;
		for (Row o : orders) {
			if (o.is("provider", secretary.s("phone")) && o.i("status") == 4) {
				n++;
			}
		}
		return n;
	}

	/** Rows of page pg (1-based, 15 a page) under key, with pg.hasNextPage "true"/"false". */
	private static Row page(Req r, String key, List<Row> list) {
		int pg = Math.max(1, toInt(r.p("pg"), 1)), from = Math.min(list.size(), (pg - 1) * PAGE);
		int to = Math.min(list.size(), from + PAGE);
		return ok(key, new ArrayList<Row>(list.subList(from, to)), "pg",
				new Row("hasNextPage", String.valueOf(to < list.size())));
	}

	private static List<Row> newestFirst(List<Row> rows) {
		List<Row> l = new ArrayList<Row>(rows);
		Collections.reverse(l);
		return l;
	}

	/** Epoch milliseconds of s read with pattern, or null. */
	private static Long millis(String pattern, String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			return f.parse(s).getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/** Whole years since a "yyyy-MM-dd" date, 0 when it does not parse. */
	private static int years(String date) {
		Long ms = millis("yyyy-MM-dd", date == null ? "" : date);
		if (ms == null) {
			return 0;
		}
		Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
		then.setTimeInMillis(ms);
		int y = now.get(Calendar.YEAR) - then.get(Calendar.YEAR);
		boolean before = now.get(Calendar.MONTH) < then.get(Calendar.MONTH) || now.get(Calendar.MONTH) == then.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < then.get(Calendar.DAY_OF_MONTH);
		return Math.max(0, before ? y - 1 : y);
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dx = (lng1 - lng2) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), dy = lat1 - lat2;
		return dx * dx + dy * dy;
	}

	/**
	 * Reads the data file: '#' comments and lines of '|'-separated fields:
	 * C|plate|frame number; V|plate|time|address|cityId|city|penalty|poun|iskeban|wzdm|info|id;
	 * P|WXBY or DLJY|name|location|lat|lng|serviceDesc|car types (,)|phone numbers (,).
	 */
	private void loadData(File file) throws IOException {
		if (!file.isFile()) {
			throw new IOException("stub server data file not found: " + file.getAbsolutePath()
					+ " (run from the project root)");
		}
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\|", -1);
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			if (f[0].equals("C") && f.length == 3) {
				frames.put(f[1].toUpperCase(), f[2].toUpperCase());
			} else if (f[0].equals("V") && f.length == 12) {
				violations.add(new Row("cph", f[1].toUpperCase(), "time", f[2], "address", f[3], "cityId", f[4], "city",
						f[5], "penalty", f[6], "poun", f[7], "iskeban", f[8], "wzdm", f[9], "info", f[10], "id", f[11]));
			} else if (f[0].equals("P") && f.length == 9) {
				providers.add(new Row("appname", f[1], "name", f[2], "location", f[3], "lat", toDouble(f[4]), "lng",
						toDouble(f[5]), "serviceDesc", f[6], "carType", Arrays.asList(f[7].split(",")), "telNums",
						Arrays.asList(f[8].split(","))));
			} else {
				throw new IOException("bad line in " + file + ": " + line);
			}
		}
	}
}
