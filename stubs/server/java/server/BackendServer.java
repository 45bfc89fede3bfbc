// Stand-in for the app's JSON backend (<base>/Api/App/*) and for WeChat's sign-in server (<base>/sns/*): an in-memory HTTP server on the JDK's
// com.sun.net.httpserver; its starting data is data.json, SMS codes go to its log instead of phones.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	static final Set<String> OPEN = new HashSet<>(Arrays.asList("getregcode", "getcode", "register", "login", "getpassword", "weixinlogin", "qqlogin", "bangdingweixin", "bangdingqq",
			"indexdata", "onlineconsultingindex", "getcategory", "getnews", "search", "zhuanjiaclass", "zhuanjialist", "zjdetaile", "zixunaddpagebanner", "getversion"));
	static final String[] VIDEO = {"等待专家进入视频", "视频问诊中", "视频问诊已结束"};

	public static class User {
		public int userid, iskefu, is_online;
		public String mobile, password, nickname, grade = "普通会员", avatar = "{base}/files/avatar.png", sharecode, cardid, qq, weixin, email, tuijianma, is_shoushu, wx_openid, wx_unionid, qq_openid, device_token;
		public boolean assessment;
		public float amount, score;
		public Map<Integer, String> favourites = new LinkedHashMap<>();
		public Map<String, Object> huanzhe;
	}

	public static class Slot {
		public String date, shiduan;
		public boolean taken;
	}

	public static class Expert {
		public int id, class_id, ordercount, collect_num;
		public String truename, grade, brief, thumb_url, price;
		public Map<String, String> schedule;
		public List<Slot> slots = new ArrayList<>();
	}

	public static class News {
		public int id, category_id;
		public String title, url, desc, addtime, thumb;
	}

	public static class Order {
		public int order_id, userid, zhuanjia_id, video_status, canentervideo = 1;
		public String sn, day, interval, price, discribe = "", status = "预约成功", zhenduan = "专家尚未给出意见", create_time = now();
		public Map<String, Object> patient;

		public String videoTime() {
			return day + " " + interval;
		}
	}

	public static class Question {
		public int id, userid, zhuanjia_id;
		public String title, content, status = "待回复", create_time = now();
		public Map<String, Object> patient;
		public List<String> files = new ArrayList<>();
	}

	public static class Message {
		public int id, userid, is_read;
		public String title, content, create_time = now();
	}

	interface Handler {
		Object handle(Map<String, String> f, User u) throws IOException;
	}

	public List<User> users;
	public List<Expert> experts;
	public List<News> news;
	public List<Map<String, Object>> classes, categories, home_banners, help_banners;
	public Map<String, Object> bottom_banner, hospital_banner, zixun_banner, version;
	public String sharetitle, sharecontent, flowtext, expert_page;
	public int hot_category, seq = 1000;
	public boolean isshowdaikuan;
	public List<Order> orders = new ArrayList<>();
	public List<Question> questions = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public List<Map<String, Object>> recharges = new ArrayList<>();
	public Map<String, User> tokens = new HashMap<>();
	public Map<String, String> codes = new HashMap<>(), wx_tokens = new HashMap<>();
	transient Map<String, Handler> api = new HashMap<>();
	transient HttpServer http;
	transient Path uploads;
	transient Random random = new Random();

	private BackendServer() {
		api.put("getregcode", (f, u) -> !f.get("mobile").matches("1\\d{10}") ? fail("请输入正确的手机号") : user(f.get("mobile")) != null ? fail("该手机号已注册") : sms(f.get("mobile")));
		api.put("getcode", (f, u) -> user(f.get("mobile")) == null ? fail("该手机号未注册") : sms(f.get("mobile")));
		api.put("register", (f, u) -> {
			String mobile = f.get("mobile"), error = user(mobile) != null ? "该手机号已注册" : check(mobile, f);
			if (error != null) return fail(error);
			u = new User();
			u.userid = ++seq;
			u.sharecode = "U" + u.userid;
			u.mobile = mobile;
			u.password = f.get("user_pass");
			u.nickname = f.get("user_nickname");
			u.cardid = f.get("cardid");
			u.qq = f.get("qq");
			u.weixin = f.get("weixin");
			u.email = f.get("user_email");
			u.tuijianma = f.get("tuijianma");
			u.is_shoushu = f.get("is_shoushu");
			users.add(u);
			tell(u, "注册成功", "欢迎加入！完成在线评估后即可向专家提问或预约视频问诊。");
			return login(u);
		});
		api.put("login", (f, u) -> (u = account(f)) == null ? fail("手机号或密码错误") : login(u));
		api.put("weixinlogin", (f, u) -> (u = find(users, x -> f.get("openid").equals(x.wx_openid))) == null ? fail("该微信尚未绑定账号") : login(u));
		api.put("qqlogin", (f, u) -> (u = find(users, x -> f.get("qq_openid").equals(x.qq_openid))) == null ? fail("该QQ尚未绑定账号") : login(u));
		api.put("bangdingweixin", (f, u) -> {
			if ((u = account(f)) == null) return fail("手机号或密码错误");
			u.wx_openid = f.get("openid");
			u.wx_unionid = f.get("unionid");
			return login(u);
		});
		api.put("bangdingqq", (f, u) -> {
			if ((u = account(f)) == null) return fail("手机号或密码错误");
			u.qq_openid = f.get("qq_openid");
			return login(u);
		});
		api.put("editpassword", (f, u) -> password(u, f));
		api.put("getpassword", (f, u) -> password(user(f.get("mobile")), f));
		api.put("getuserinfo", (f, u) -> data(userData(u, f.get("token"))));
		api.put("logout", (f, u) -> {
			tokens.remove(f.get("token"));
			return ok("已退出登录");
		});
		api.put("updatedevicetoken", (f, u) -> {
			u.device_token = f.get("device_token");
			return ok("设备已登记");
		});
		api.put("getmyaccount", (f, u) -> data(map("userid", u.userid, "amount", u.amount, "frozen_amount", 0, "daijiesuan_amount", 0, "score", u.score, "is_showzhuanzhang", false)));
		api.put("getrechargepayinfo", (f, u) -> {
			if (!f.get("amount").matches("\\d+(\\.\\d+)?") || Float.parseFloat(f.get("amount")) <= 0) return fail("请输入正确的充值金额");
			int id = ++seq, payment = num(f, "payment_id");
			Map<String, Object> pay = map("order_id", id, "order_amount", Float.parseFloat(f.get("amount")), "out_trade_no", "R" + id, "pay_sn", "R" + id, "body", "账户充值",
					"payment_id", payment, "payment_name", payment == 2 ? "支付宝" : "微信支付", "user_amount", u.amount, "user_point", u.score, "userid", u.userid, "paid", false);
			recharges.add(pay);
			return data(pay);
		});
		api.put("ajax_get_mymessage", (f, u) -> data(page(messages.stream().filter(m -> m.userid == u.userid), f)));
		api.put("deletemessage", (f, u) -> messages.removeIf(m -> m.id == num(f, "id") && m.userid == u.userid) ? ok("已删除") : fail("消息不存在"));
		api.put("readmessage", (f, u) -> {
			Message m = find(messages, x -> x.id == num(f, "id") && x.userid == u.userid);
			if (m == null) return fail("消息不存在");
			m.is_read = 1;
			return ok("已读");
		});
		api.put("readallmessage", (f, u) -> {
			messages.stream().filter(m -> m.userid == u.userid).forEach(m -> m.is_read = 1);
			return ok("已全部标为已读");
		});
		api.put("getuserunreadmessagecount", (f, u) -> ok(unread(u)));
		api.put("getcartcount", (f, u) -> ok(orders.stream().filter(o -> o.userid == u.userid && o.video_status < 2).count()));
		api.put("indexdata", (f, u) -> data(map("sharetitle", sharetitle, "sharecontent", sharecontent, "banners", home_banners, "recommend", news.subList(0, 4),
				"bottom_banner", bottom_banner, "isshowdaikuan", isshowdaikuan, "tuijianyiyuan", hospital_banner,
				"tuijianyisheng", experts.stream().limit(2).map(e -> map("title", e.truename, "thumb", e.thumb_url, "url", expert_page + e.id)).collect(Collectors.toList()))));
		api.put("onlineconsultingindex", (f, u) -> data(map("banners", help_banners, "hotconsultings", news.stream().filter(n -> n.category_id == hot_category)
				.map(n -> map("title", n.title, "content", n.desc, "detaile_url", n.url, "surface_url", n.thumb)).collect(Collectors.toList()))));
		api.put("getcategory", (f, u) -> data(categories));
		api.put("getnews", (f, u) -> data(page(news.stream().filter(n -> num(f, "category_id") == 0 || n.category_id == num(f, "category_id")), f)));
		api.put("search", (f, u) -> data(page(Stream.concat(
				experts.stream().filter(e -> has(f.get("keyword"), e.truename, e.grade, e.brief)).map(e -> map("type", "专家", "title", e.truename, "desc", e.grade + " " + e.brief, "url", expert_page + e.id)),
				news.stream().filter(n -> has(f.get("keyword"), n.title, n.desc)).map(n -> map("type", "资讯", "title", n.title, "desc", n.desc, "url", n.url))), f)));
		api.put("zhuanjiaclass", (f, u) -> data(classes));
		api.put("zhuanjialist", (f, u) -> data(page(experts.stream().filter(e -> (num(f, "class_id") == 0 || e.class_id == num(f, "class_id")) && has(f.get("query"), e.truename, e.grade, e.brief))
				.map(e -> expertData(e, u)), f)));
		api.put("zjdetaile", (f, u) -> {
			Expert e = expert(num(f, "zhuanjia_id"));
			if (e == null) return fail("专家不存在");
			List<Object> cells = new ArrayList<>();
			cells.add(map("type", "text", "text", ""));
			for (int i = 0; i < 7; i++) cells.add(map("type", "text", "text", LocalDate.parse(e.slots.get(i).date).format(DateTimeFormatter.ofPattern("MM-dd\nEEE", Locale.CHINA))));
			for (int i = 0; i < e.slots.size(); i++) {
				Slot s = e.slots.get(i);
				if (i % 7 == 0) cells.add(map("type", "text", "text", s.shiduan));
				cells.add(map("type", s.taken ? "disable" : "enable", "date", s.date, "shiduan", s.shiduan));
			}
			Map<String, Object> details = expertData(e, u);
			details.put("paibanlists", cells);
			return data(details);
		});
		api.put("collect", (f, u) -> {
			Expert e = expert(num(f, "zhuanjia_id"));
			if (e == null) return fail("专家不存在");
			if (u.favourites.remove(e.id) != null) {
				e.collect_num--;
				return ok("已取消收藏");
			}
			u.favourites.put(e.id, now());
			e.collect_num++;
			return ok("收藏成功");
		});
		api.put("getmyzhuanjia", (f, u) -> data(page(u.favourites.entrySet().stream().map(x -> {
			Expert e = expert(x.getKey());
			return map("zhuanjia_id", e.id, "truename", e.truename, "grade", e.grade, "thumb", e.thumb_url, "create_time", x.getValue(), "del_url", "");
		}), f)));
		api.put("checkassessment", (f, u) -> u.assessment ? ok("已完成评估") : fail("请先完成在线评估"));
		api.put("gethuanzheinfo", (f, u) -> u.huanzhe == null ? fail("暂无患者信息") : data(u.huanzhe));
		api.put("zixunaddpagebanner", (f, u) -> data(zixun_banner));
		api.put("ask", (f, u) -> {
			if (!u.assessment) return fail("请先完成在线评估");
			for (String key : new String[]{"title", "truename", "content"}) f.put(key, URLDecoder.decode(f.get(key), "UTF-8"));
			Question q = new Question();
			q.id = ++seq;
			q.userid = u.userid;
			q.zhuanjia_id = num(f, "zhuanjia_id");
			q.title = f.get("title");
			q.content = f.get("content");
			q.patient = u.huanzhe = patient(f);
			f.forEach((key, value) -> {
				if (key.startsWith("file[")) q.files.add(value);
			});
			questions.add(0, q);
			tell(u, "提问已提交", "您的问题“" + q.title + "”已提交，专家回复后会通知您。");
			return ok("提问成功，请等待专家回复");
		});
		api.put("myzixun", (f, u) -> data(page(questions.stream().filter(q -> q.userid == u.userid), f)));
		api.put("orderadd", (f, u) -> {
			Expert e = expert(num(f, "zhuanjia_id"));
			Slot s = e == null ? null : find(e.slots, x -> !x.taken && x.date.equals(f.get("day")) && x.shiduan.equals(f.get("interval")));
			if (s == null) return fail("该时段不可预约，请选择其他时段");
			Order o = new Order();
			o.order_id = ++seq;
			o.sn = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + o.order_id;
			o.userid = u.userid;
			o.zhuanjia_id = e.id;
			o.day = s.date;
			o.interval = s.shiduan;
			o.price = e.price;
			o.patient = u.huanzhe = patient(f);
			s.taken = true;
			e.ordercount++;
			orders.add(0, o);
			tell(u, "预约成功", String.format("您已预约%s专家 %s 的视频问诊，预约编号%s。", e.truename, o.videoTime(), o.sn));
			return ok(o.order_id);
		});
		api.put("myorder", (f, u) -> data(page(orders.stream().filter(o -> o.userid == u.userid).map(o -> map("order_id", o.order_id, "sn", o.sn,
				"truename", expert(o.zhuanjia_id).truename, "video_time", o.videoTime(), "status", o.status, "create_time", o.create_time, "canentervideo", o.canentervideo)), f)));
		onOrder("getorderaddstatus", (o, f) -> ok(String.format("预约成功！\n专家：%s\n视频时间：%s\n预约编号：%s", expert(o.zhuanjia_id).truename, o.videoTime(), o.sn)));
		onOrder("ordetail", (o, f) -> {
			Expert e = expert(o.zhuanjia_id);
			Object sex = o.patient.get("sex");
			return data(map("head_url", e.thumb_url, "status", o.status, "yuyueshijian", o.videoTime(), "price", o.price, "sn", o.sn,
					"zj_name", e.truename, "grade", e.grade, "brief", e.brief, "us_name", o.patient.get("xingming"),
					"huanzhexinxi", String.format("%s %s岁 %s", sex.equals(1) ? "男" : sex.equals(2) ? "女" : "", o.patient.get("age"), o.patient.get("dianhua")),
					"discribe", o.discribe.isEmpty() ? "暂无描述信息。" : o.discribe, "zhenduan", o.zhenduan, "shipinxinxi", VIDEO[o.video_status]));
		});
		onOrder("discribe", (o, f) -> {
			o.discribe = f.get("discribe");
			return ok("病情描述已提交");
		});
		onOrder("getordervideoinfo", (o, f) -> data(map("order_id", o.order_id, "sn", o.sn, "truename", expert(o.zhuanjia_id).truename, "video_time", o.videoTime(), "status", o.status)));
		onOrder("getvideostatus", (o, f) -> ok(VIDEO[o.video_status]));
		api.put("get_kefu_index", (f, u) -> u.iskefu != 1 ? fail("仅限客服使用") : data(map("is_online", u.is_online, "daibancount", questions.stream().filter(q -> q.status.equals("待回复")).count())));
		api.put("kefu_online", (f, u) -> u.iskefu != 1 ? fail("仅限客服使用") : ok(u.is_online = num(f, "status")));
		api.put("getversion", (f, u) -> version);
		// WeChat's sign-in server, at /sns/: the code names the WeChat user; each access token is new
		api.put("sns/oauth2/access_token", (f, u) -> {
			// Only code is read: appid, secret and grant_type are ignored, and the same code
			// always yields the same openid, whereas WeChat's server checks the app's credentials
			// and accepts each code only once.
			String openid = "o" + UUID.nameUUIDFromBytes(f.get("code").getBytes(UTF_8)).toString().replace("-", ""), token = UUID.randomUUID().toString();
			wx_tokens.put(token, openid);
			// No refresh_token is returned, and the token is never expired despite expires_in,
			// unlike WeChat, where it lapses after that many seconds and can be renewed with the
			// refresh token.
			return map("access_token", token, "expires_in", 7200, "openid", openid, "unionid", "u" + openid, "scope", "snsapi_userinfo");
		});
		// Fewer fields than WeChat's userinfo, which also gives sex, province, city, country and
		// privilege.
		api.put("sns/userinfo", (f, u) -> !f.get("openid").equals(wx_tokens.get(f.get("access_token"))) ? map("errcode", 40001, "errmsg", "invalid access_token")
				: map("openid", f.get("openid"), "unionid", "u" + f.get("openid"), "nickname", "微信用户" + f.get("openid").substring(1, 7), "headimgurl", "{base}/files/avatar.png"));
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer server = GSON.fromJson(new String(file("data.json"), UTF_8), BackendServer.class);
		for (Expert e : server.experts) e.schedule.forEach((shiduan, days) -> {
			for (int i = 0; i < days.length(); i++) {
				Slot slot = new Slot();
				slot.date = LocalDate.now().plusDays(i + 1).toString();
				slot.shiduan = shiduan;
				slot.taken = days.charAt(i) == '0';
				e.slots.add(slot);
			}
		});
		server.uploads = Files.createTempDirectory("earuser-uploads");
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).base());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized String lastSmsCode(String mobile) {
		return codes.get(mobile);
	}

	public synchronized User user(String mobile) {
		return find(users, u -> u.mobile.equals(mobile));
	}

	synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out = null;
		if (path.startsWith("/files/")) {
			out = file(path.substring(1));
			type = URLConnection.guessContentTypeFromName(path);
		} else if (path.startsWith("/Api/App/") && api.containsKey(path.substring(9)) || path.startsWith("/sns/") && api.containsKey(path.substring(1))) {
			// /sns/ calls take their parameters from the query string and get no user, as WeChat's
			// GET API does, but they are served over plain HTTP on the loopback address rather
			// than HTTPS.
			Object reply = path.startsWith("/sns/") ? api.get(path.substring(1)).handle(form(exchange.getRequestURI().getRawQuery()), null) : call(path.substring(9), exchange);
			out = GSON.toJson(reply).replace("{base}", "http://" + exchange.getRequestHeaders().getFirst("Host")).getBytes(UTF_8);
		}
		if (out == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
		}
		exchange.close();
	}

	Object call(String name, HttpExchange exchange) {
		try {
			byte[] body = read(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> f = type != null && type.startsWith("multipart/") ? multipart(body, type.replaceAll(".*boundary=([^;]+).*", "$1")) : form(new String(body, UTF_8));
			User u = tokens.get(f.get("token"));
			return u == null && !OPEN.contains(name) ? fail("请先登录") : api.get(name).handle(f, u);
		} catch (Exception e) {
			e.printStackTrace();
			return fail("服务器错误：" + e);
		}
	}

	static Map<String, String> form(String body) throws IOException {
		Map<String, String> f = new TreeMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!pair.isEmpty()) f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return f;
	}

	Map<String, String> multipart(byte[] body, String boundary) throws IOException {
		Map<String, String> f = new TreeMap<>();
		for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
			if (split < 0 || !name.find()) continue;
			byte[] value = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (file.find() && file.start() < split) {
				Path saved = uploads.resolve(++seq + "-" + file.group(1));
				Files.write(saved, value);
				f.put(name.group(1), saved.toString());
			} else {
				f.put(name.group(1), new String(value, UTF_8));
			}
		}
		return f;
	}

	static byte[] file(String name) throws IOException {
		InputStream in = BackendServer.class.getResourceAsStream("/" + name);
		Path path = Paths.get("stubs/server", name);
		return in != null ? read(in) : Files.exists(path) ? Files.readAllBytes(path) : null;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
		return m;
	}

	static Object ok(Object message) {
		return map("result", true, "message", String.valueOf(message));
	}

	static Object fail(String message) {
		return map("result", false, "message", message, "data", map());
	}

	static Object data(Object data) {
		return map("result", true, "message", "", "data", data);
	}

	static <T> T find(List<T> list, Predicate<T> test) {
		return list.stream().filter(test).findFirst().orElse(null);
	}

	static <T> List<T> page(Stream<T> items, Map<String, String> f) {
		return items.skip(Math.max(0, num(f, "page") - 1) * 10L).limit(10).collect(Collectors.toList());
	}

	static int num(Map<String, String> f, String key) {
		try {
			return Integer.parseInt(f.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// "null" (what the app sends for no query) and "" match everything
	static boolean has(String query, String... texts) {
		return query == null || query.isEmpty() || query.equals("null") || Arrays.stream(texts).anyMatch(text -> text.contains(query));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static Map<String, Object> patient(Map<String, String> f) {
		return map("sex", num(f, "sex"), "age", f.get("age"), "xingming", f.get("truename"), "is_self", num(f, "is_self"), "dianhua", f.get("mobile"));
	}

	void onOrder(String name, BiFunction<Order, Map<String, String>, Object> handler) {
		api.put(name, (f, u) -> {
			Order o = find(orders, x -> x.order_id == num(f, "order_id") && x.userid == u.userid);
			return o == null ? fail("订单不存在") : handler.apply(o, f);
		});
	}

	Expert expert(int id) {
		return find(experts, e -> e.id == id);
	}

	Map<String, Object> expertData(Expert e, User u) {
		return map("id", e.id, "truename", e.truename, "grade", e.grade, "brief", e.brief, "thumb_url", e.thumb_url, "price", e.price, "flowtext", flowtext,
				"ordercount", e.ordercount, "collect_num", e.collect_num, "is_collect", u != null && u.favourites.containsKey(e.id) ? 1 : 0);
	}

	User account(Map<String, String> f) {
		User u = user(f.get("mobile"));
		return u != null && u.password.equals(f.get("user_pass")) ? u : null;
	}

	Object login(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return data(userData(u, token));
	}

	Object userData(User u, String token) {
		return map("userid", u.userid, "token", token, "iskefu", u.iskefu, "sharecode", u.sharecode, "mobile", u.mobile, "nickname", u.nickname,
				"grade", u.grade, "avatar", u.avatar, "messagecount", unread(u));
	}

	long unread(User u) {
		return messages.stream().filter(m -> m.userid == u.userid && m.is_read == 0).count();
	}

	void tell(User u, String title, String content) {
		Message m = new Message();
		m.id = ++seq;
		m.userid = u.userid;
		m.title = title;
		m.content = content;
		messages.add(0, m);
	}

	Object sms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("[sms] " + mobile + " code " + code);
		return ok("验证码已发送");
	}

	String check(String mobile, Map<String, String> f) {
		if (f.get("code") == null || !f.get("code").equals(codes.get(mobile))) return "验证码错误";
		if (!f.get("user_pass").equals(f.get("confirm_password"))) return "两次输入的密码不一致";
		codes.remove(mobile);
		return null;
	}

	Object password(User u, Map<String, String> f) {
		String error = u == null ? "该手机号未注册" : check(u.mobile, f);
		if (error != null) return fail(error);
		u.password = f.get("user_pass");
		return ok("密码已修改");
	}
}
