/*
 * Stand-in (stubs/, not the camera maker's cloud): a small working replacement of the cloud's
 * HTTP API, written from the app's Req/Ans packs. It answers every path the app posts to (form
 * posts and the two multipart uploads) with JSON {status, results | errorMsg}, checks each
 * access_token as the packs compute it, keeps users, cameras, audio, shares and profiles in
 * memory, hands out P2P passwords encrypted the way AES256Util.decryptpwd reads them, and serves
 * uploaded files under /files/. Cameras, alerts, the newest firmware and the first accounts come
 * from stubs/data/standin-data.txt. It listens on 127.0.0.1 only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Base64;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {

	/** The packs' PreKey and AES256Util's KEY, as the app has them. */
	private static final String PRE_KEY = "YOUR_PRE_KEY";
	private static final String P2P_KEY = "YOUR_KEY_HERE";

	static class User {
		String uid, email, pwdHash, authKey, created, avatar = "null";
		String firstName = "", lastName = "", birthdate = "";
	}

	static class Bound {
		String camId, ownerUid, camName;
		List<String> sharedUids = new ArrayList<String>();
	}

	static class Audio {
		String id, uid, name, type, playTime, s3key, created;
		int size;
	}

	private final HttpServer server;
	private final StandInData data = StandInData.get();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Bound> bound = new LinkedHashMap<String, Bound>();
	private final List<Audio> audio = new ArrayList<Audio>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int nextId = 1;

	private CloudServer(int port) throws Exception {
		for (String[] u : data.users) {
			User user = addUser(u[0], md5(md5(u[1])));
			for (int i = 2; i < u.length; i++) {
				Bound b = new Bound();
				b.camId = u[i];
				b.ownerUid = user.uid;
				b.camName = "briviVan " + i / 2;
				bound.put(b.camId, b);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free one. */
	public static CloudServer start(int port) throws Exception {
		return new CloudServer(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				byte[] body = files.get(path.substring(7));
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					ex.getResponseBody().write(body);
				}
				ex.close();
				return;
			}
			Map<String, Object> form = parse(ex);
			JSONObject reply;
			try {
				reply = new JSONObject().put("status", 0).put("results", answer(path, form));
			} catch (Refused r) {
				reply = new JSONObject().put("status", r.status).put("errorMsg", r.getMessage());
			}
			byte[] body = reply.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			ex.close();
		}
	}

	private static class Refused extends Exception {
		final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private Object answer(String path, Map<String, Object> f) throws Exception {
		switch (path) {
		case "/api/user/register": {
			token(f, s(f, "email") + s(f, "password"));
			if (findEmail(s(f, "email")) != null) {
				throw new Refused(2, "email already registered");
			}
			User u = addUser(s(f, "email"), s(f, "password"));
			return new JSONObject().put("password", u.pwdHash).put("created", u.created).put("login", u.email)
					.put("status", "1").put("email", u.email).put("uid", u.uid).put("auth_key", u.authKey);
		}
		case "/api/user/login": {
			token(f, s(f, "email") + s(f, "password"));
			User u = findEmail(s(f, "email"));
			if (u == null || !s(f, "password").equals(u.pwdHash)) {
				throw new Refused(3, "wrong email or password");
			}
			return new JSONObject().put("uid", u.uid).put("email", u.email).put("created", u.created)
					.put("status", "1").put("access", 1).put("avatar", u.avatar).put("auth_key", u.authKey);
		}
		case "/api/user/update": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "birthdate") + s(f, "first_name") + s(f, "last_name") + s(f, "password"));
			u.firstName = s(f, "first_name");
			u.lastName = s(f, "last_name");
			u.birthdate = s(f, "birthdate");
			if (f.get("avatar") instanceof byte[]) {
				String key = "avatar_" + u.uid + "_" + nextId++ + ".jpg";
				files.put(key, (byte[]) f.get("avatar"));
				u.avatar = url() + "/files/" + key;
			}
			return new JSONObject().put("uid", u.uid).put("timezone", "0").put("language", "en")
					.put("avatar", u.avatar).put("age", "").put("birthdate", u.birthdate).put("gender", "")
					.put("nation", "").put("first_name", u.firstName).put("last_name", u.lastName)
					.put("nickname", u.firstName);
		}
		case "/api/app/get/device": {
			User u = user(f);
			token(f, s(f, "auth_key"));
			JSONArray list = new JSONArray();
			for (Bound b : bound.values()) {
				if (b.ownerUid.equals(u.uid) || b.sharedUids.contains(u.uid)) {
					StandInData.CameraDef c = data.camera(b.camId);
					list.put(new JSONObject().put("uid", b.ownerUid).put("camid", b.camId).put("bing_type", "0")
							.put("camname", b.camName).put("begin_alarm", "0").put("auto_alarm", "0")
							.put("alarm_num", "0").put("alarm_type", "0").put("mac_addr", "")
							.put("share_password", "").put("method", "0").put("p2p_uid", c.p2pUid)
							.put("p2p_password", encrypt(c.p2pPwd)).put("p2p_provider", "p2p")
							.put("firmware_version", c.firmware).put("coreboard_version", c.firmware)
							.put("activate_time", "").put("allow_log", "1").put("allow_upgrade", "1")
							.put("send_time", "").put("clientip", "127.0.0.1").put("total_alarms", "0"));
				}
			}
			return new JSONObject().put("cameraList", list);
		}
		case "/api/app/delete/device": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "camid") + s(f, "userlist"));
			Bound b = camera(u, s(f, "camid"));
			if (b.ownerUid.equals(u.uid)) {
				bound.remove(b.camId);
			} else {
				b.sharedUids.remove(u.uid);
			}
			return new JSONObject();
		}
		case "/api/app/get/alert": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "camid") + s(f, "limit") + s(f, "max_id") + s(f, "since_id"));
			camera(u, s(f, "camid"));
			int limit = Integer.parseInt(s(f, "limit"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < data.alerts.size() && list.length() < limit; i++) {
				String[] a = data.alerts.get(i);
				if (a[0].equals(s(f, "camid"))) {
					JSONArray images = new JSONArray();
					for (String thumb : a[4].split(",")) {
						images.put(new JSONObject().put("s3key", thumb).put("thumb_s3key", "thumb_" + thumb));
					}
					list.put(new JSONObject().put("id", String.valueOf(i + 1)).put("alert_id", a[1])
							.put("alert_type", a[2]).put("images", images).put("create_date", a[3]));
				}
			}
			return new JSONObject().put("alertList", list);
		}
		case "/api/app/media/list": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "type"));
			JSONArray list = new JSONArray();
			for (Audio a : audio) {
				if (a.uid.equals(u.uid) && a.type.equals(s(f, "type"))) {
					list.put(json(a));
				}
			}
			return new JSONObject().put("mp3List", list);
		}
		case "/api/app/media/upload": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "media_name") + s(f, "play_time") + s(f, "type"));
			if (!(f.get("filedata") instanceof byte[])) {
				throw new Refused(6, "no file");
			}
			Audio a = new Audio();
			a.id = String.valueOf(nextId++);
			a.uid = u.uid;
			a.name = s(f, "media_name");
			a.type = s(f, "type");
			a.playTime = s(f, "play_time");
			a.size = ((byte[]) f.get("filedata")).length;
			a.s3key = "audio_" + a.id + ".mp3";
			a.created = String.valueOf(System.currentTimeMillis() / 1000);
			files.put(a.s3key, (byte[]) f.get("filedata"));
			audio.add(a);
			return json(a);
		}
		case "/api/app/media/delete": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "id") + s(f, "type"));
			for (Audio a : audio) {
				if (a.uid.equals(u.uid) && a.id.equals(s(f, "id")) && a.type.equals(s(f, "type"))) {
					audio.remove(a);
					files.remove(a.s3key);
					return new JSONObject().put("id", a.id);
				}
			}
			throw new Refused(4, "no such media");
		}
		case "/api/app/get/upgradeversion": {
			User u = user(f);
			if (f.containsKey("camid")) {
				token(f, s(f, "auth_key") + s(f, "camid") + s(f, "language"));
				StandInData.CameraDef c = data.camera(camera(u, s(f, "camid")).camId);
				boolean newer = !c.firmware.equals(data.firmware);
				return new JSONObject().put("upgrade_version", newer ? data.firmware : "null")
						.put("current_version", c.firmware).put("descrption", data.firmwareDescription)
						.put("mandatory_upgrade", "0");
			}
			token(f, s(f, "auth_key") + s(f, "language"));
			return new JSONObject().put("camid", "").put("version", data.firmware)
					.put("description", data.firmwareDescription);
		}
		case "/api/app/share/device": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "camid") + s(f, "userlist"));
			Bound b = camera(u, s(f, "camid"));
			String email = new JSONArray(s(f, "userlist")).getString(0);
			User invited = findEmail(email);
			boolean isNew = invited == null;
			if (isNew) {
				invited = addUser(email, null);
			}
			if (!b.sharedUids.contains(invited.uid)) {
				b.sharedUids.add(invited.uid);
			}
			return new JSONObject().put("uid", invited.uid).put("is_new", isNew ? "1" : "0");
		}
		case "/api/app/get/shareusers": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "camid"));
			JSONArray list = new JSONArray();
			for (String uid : camera(u, s(f, "camid")).sharedUids) {
				for (User shared : users.values()) {
					if (shared.uid.equals(uid)) {
						list.put(new JSONObject().put("uid", shared.uid).put("email", shared.email)
								.put("created", shared.created).put("avatar", shared.avatar));
					}
				}
			}
			return new JSONObject().put("userlist", list);
		}
		case "/api/app/get/uidandpwd": {
			user(f);
			token(f, s(f, "auth_key") + s(f, "camid") + s(f, "token"));
			StandInData.CameraDef c = keyed(f);
			return new JSONObject().put("puid", c.p2pUid).put("p2p_password", encrypt(c.p2pPwd));
		}
		case "/api/app/set/device": {
			User u = user(f);
			token(f, s(f, "auth_key") + s(f, "camid") + s(f, "camname") + s(f, "token"));
			StandInData.CameraDef c = keyed(f);
			Bound b = bound.get(c.camId);
			if (b != null && !b.ownerUid.equals(u.uid)) {
				throw new Refused(5, "camera bound to another account");
			}
			if (b == null) {
				b = new Bound();
				b.camId = c.camId;
				b.ownerUid = u.uid;
				bound.put(c.camId, b);
			}
			b.camName = s(f, "camname");
			return new JSONObject().put("mac_addr", "00:11:22:33:44:" + c.camId.substring(c.camId.length() - 2));
		}
		default:
			throw new Refused(404, "no such path: " + path);
		}
	}

	/** Whether the camera is bound to this account; the owner and whoever it is shared with may see it. */
	public synchronized boolean isBound(String camId, String email) {
		Bound b = bound.get(camId);
		User u = findEmail(email);
		return b != null && u != null && (b.ownerUid.equals(u.uid) || b.sharedUids.contains(u.uid));
	}

	/** Whether the cloud holds this file under this key. */
	public synchronized boolean hasFile(String key, byte[] content) {
		return files.containsKey(key) && java.util.Arrays.equals(files.get(key), content);
	}

	private JSONObject json(Audio a) throws Exception {
		return new JSONObject().put("id", a.id).put("uid", a.uid).put("media_name", a.name).put("type", a.type)
				.put("play_time", a.playTime).put("size", String.valueOf(a.size)).put("s3key", a.s3key)
				.put("created", a.created);
	}

	private User addUser(String email, String pwdHash) {
		User u = new User();
		u.uid = String.valueOf(1000 + users.size());
		u.email = email;
		u.pwdHash = pwdHash;
		u.authKey = UUID.randomUUID().toString().replace("-", "");
		u.created = String.valueOf(System.currentTimeMillis() / 1000);
		users.put(email, u);
		return u;
	}

	private User findEmail(String email) {
		return users.get(email);
	}

	private User user(Map<String, Object> f) throws Refused {
		for (User u : users.values()) {
			if (u.authKey.equals(s(f, "auth_key"))) {
				return u;
			}
		}
		throw new Refused(2, "unknown auth_key");
	}

	private Bound camera(User u, String camId) throws Refused {
		Bound b = bound.get(camId);
		if (b == null || !(b.ownerUid.equals(u.uid) || b.sharedUids.contains(u.uid))) {
			throw new Refused(4, "no such camera");
		}
		return b;
	}

	/** The camera of camid, when token = MD5(auth_key + the camera's key). */
	private StandInData.CameraDef keyed(Map<String, Object> f) throws Exception {
		StandInData.CameraDef c = data.camera(s(f, "camid"));
		if (c == null || !s(f, "token").equals(md5(s(f, "auth_key") + c.key))) {
			throw new Refused(7, "camera key mismatch");
		}
		return c;
	}

	private static void token(Map<String, Object> f, String fields) throws Exception {
		if (!md5(fields + PRE_KEY).equals(s(f, "access_token"))) {
			throw new Refused(1, "access_token mismatch");
		}
	}

	private static String s(Map<String, Object> f, String key) {
		Object v = f.get(key);
		return v == null ? "null" : v.toString();
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	private static String encrypt(String pwd) throws Exception {
		return new String(Base64.encodeBase64(new AES256JNCryptor().encryptData(pwd.getBytes("UTF-8"),
				P2P_KEY.toCharArray())), "US-ASCII");
	}

	/** The fields of a form post or a multipart post; file parts come as byte[]. */
	private static Map<String, Object> parse(HttpExchange ex) throws Exception {
		Map<String, Object> form = new HashMap<String, Object>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		byte[] body = bytes.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			String text = new String(body, "ISO-8859-1");
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				int n = head.indexOf("name=\"");
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] raw = content.getBytes("ISO-8859-1");
				form.put(name, head.contains("filename=") ? raw : new String(raw, "UTF-8"));
			}
		} else {
			for (String pair : new String(body, "UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return form;
	}
}
