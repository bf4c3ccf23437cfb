package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.UserSess;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's account endpoints (part of FellowServer, see there): SMS codes,
 * registration and its first profile, login, password changes and resets, the upload sign, and
 * the client's log touch.
 */
class AccountEndpoints {

	private static final String PHONE = "1[0-9]{10}";

	private final FellowServer mServer;
	/** username -> key of a password reset: first the one forgetPasswd gave, then forgetPasswdVerify's. */
	private final Map<String, String> mResetKeys = new HashMap<String, String>();
	/** usernames whose reset key has passed forgetPasswdVerify */
	private final Map<String, Boolean> mVerified = new HashMap<String, Boolean>();

	private AccountEndpoints(FellowServer server) {
		mServer = server;
	}

	static void install(final FellowServer server) {
		AccountEndpoints a = new AccountEndpoints(server);
		server.on("mine:getSmsForReg", a::getSmsForReg);
		server.on("mine:reg", a::reg);
		server.on("mine:addAttrsFirstV2", a::addAttrsFirst);
		server.on("mine:login", a::login);
		server.on("mine:setPasswd", a::setPasswd);
		server.on("mine:set", a::set);
		server.on("mine:forgetPasswd", a::forgetPasswd);
		server.on("mine:forgetPasswdVerify", a::forgetPasswdVerify);
		server.on("mine:forgetPasswdReset", a::forgetPasswdReset);
		server.on("third:upyunSign", a::upyunSign);
		server.on("global:touch", r -> {
			server.requireMember(r);
			return null;
		});
	}

	private Object getSmsForReg(Request r) throws ApiException {
		String username = r.getString("username");
		if (!username.matches(PHONE)) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		if (mServer.mMembers.containsKey(username)) {
			throw new ApiException("F_REG_USER_EXIST");
		}
		mServer.newSmsCode(username);
		return null;
	}

	/**
	 * An empty or wrong verifyCode is answered F_REG_VERIFY_CODE: the client then asks for the
	 * SMS and sends the code.
	 */
	private Object reg(Request r) throws ApiException {
		String username = r.getString("username");
		String code = r.getString("verifyCode");
		if (!username.matches(PHONE)) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		if (mServer.mMembers.containsKey(username)) {
			throw new ApiException("F_REG_USER_EXIST");
		}
		if (code.isEmpty() || !code.equals(mServer.mSmsCodes.get(username))) {
			throw new ApiException("F_REG_VERIFY_CODE");
		}
		if (r.getString("password").isEmpty()) {
			throw new ApiException("F_REG_PASSWD");
		}
		mServer.mSmsCodes.remove(username);
		Member m = new Member();
		m.password = r.getString("password");
		m.account.aid = mServer.mMembers.size() + 1;
		m.account.status = "NEW";
		m.account.username = username;
		m.account.mobile = username;
		m.account.chatUsername = "fellow" + m.account.aid;
		m.account.chatPassword = UUID.randomUUID().toString().substring(0, 8);
		m.user.uid = m.account.aid;
		m.user.rtid = 100000 + m.account.aid;
		m.user.chatUsername = m.account.chatUsername;
		m.user.bornArea = new Area();
		m.user.pro = new Profession();
		m.user.session = new UserSess();
		m.user.session.location = r.var.has("location")
				? mServer.mGson.fromJson(r.var.get("location"), Location.class) : new Location();
		if (m.user.session.location.area == null) {
			m.user.session.location.area = new Area();
		}
		mServer.mMembers.put(username, m);
		Map<String, String> var = new HashMap<String, String>();
		var.put("token", mServer.newToken(m));
		return var;
	}

	private Object addAttrsFirst(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject u = r.var.has("user") ? r.var.getAsJsonObject("user") : new JsonObject();
		Request user = new Request(r.func, r.token, u);
		m.user.avatorUri = mServer.mediaUrl(user.getString("avatorUri"));
		m.user.nickname = user.getString("nickname");
		m.user.gender = user.getString("gender");
		m.user.voiceUri = mServer.mediaUrl(user.getString("voiceUri"));
		m.user.voiced = !m.user.voiceUri.isEmpty();
		m.user.pro.proId = u.has("proId") ? u.get("proId").getAsInt() : 0;
		if (u.has("bornArea")) {
			JsonObject born = u.getAsJsonObject("bornArea");
			m.user.bornArea.provinceId = born.get("provinceId").getAsInt();
			m.user.bornArea.cityId = born.get("cityId").getAsInt();
			m.user.bornArea.districtId = born.get("districtId").getAsInt();
		}
		m.account.status = "NORMAL";
		return loginShape(m, r.token);
	}

	private Object login(Request r) throws ApiException {
		Member m = mServer.mMembers.get(r.getString("username"));
		if (m == null) {
			throw new ApiException("F_USER_NOT_FOUND");
		}
		if (!m.password.equals(r.getString("password"))) {
			throw new ApiException("F_LOGIN_PASSWD");
		}
		m.user.session.lastLoginTime = System.currentTimeMillis();
		return loginShape(m, mServer.newToken(m));
	}

	/**
	 * Changes the fields the request's user holds (profession, voice, profile) and answers the
	 * member's user. A voiceUri of "" deletes the voice.
	 */
	private Object set(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject u = r.var.has("user") ? r.var.getAsJsonObject("user") : new JsonObject();
		Request user = new Request(r.func, r.token, u);
		if (u.has("pro")) {
			m.user.pro = mServer.mGson.fromJson(u.get("pro"), Profession.class);
		} else if (u.has("proId")) {
			m.user.pro.proId = u.get("proId").getAsInt();
		}
		if (u.has("voiceUri")) {
			m.user.voiceUri = mServer.mediaUrl(user.getString("voiceUri"));
			m.user.voiced = !m.user.voiceUri.isEmpty();
		}
		if (u.has("nickname")) {
			m.user.nickname = user.getString("nickname");
		}
		if (u.has("signature")) {
			m.user.signature = user.getString("signature");
		}
		if (u.has("bornArea")) {
			m.user.bornArea = mServer.mGson.fromJson(u.get("bornArea"), Area.class);
		}
		Type list = new TypeToken<List<String>>() {}.getType();
		if (u.has("imageUris")) {
			List<String> uris = mServer.mGson.fromJson(u.get("imageUris"), list);
			m.user.imageUris = new ArrayList<String>();
			for (String uri : uris) {
				m.user.imageUris.add(mServer.mediaUrl(uri));
			}
		}
		if (u.has("companies")) {
			m.user.companies = mServer.mGson.fromJson(u.get("companies"), list);
		}
		if (u.has("schools")) {
			m.user.schools = mServer.mGson.fromJson(u.get("schools"), list);
		}
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("user", m.user);
		return var;
	}

	private Object setPasswd(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		if (!m.password.equals(r.getString("passwdOld"))) {
			throw new ApiException("F_MINE_OLD_PASSWD");
		}
		if (r.getString("passwdNew").isEmpty()) {
			throw new ApiException("F_REG_PASSWD");
		}
		m.password = r.getString("passwdNew");
		return null;
	}

	/** Sends an SMS code to the member's phone and gives the key of the reset. */
	private Object forgetPasswd(Request r) throws ApiException {
		String username = r.getString("username");
		if (!mServer.mMembers.containsKey(username)) {
			throw new ApiException("F_USER_NOT_FOUND");
		}
		mServer.newSmsCode(username);
		mVerified.remove(username);
		return newResetKey(username);
	}

	private Object forgetPasswdVerify(Request r) throws ApiException {
		String username = r.getString("username");
		if (!r.getString("key").equals(mResetKeys.get(username)) || mVerified.containsKey(username)) {
			throw new ApiException("F_PASSWD_KEY");
		}
		if (!r.getString("verifyCode").equals(mServer.mSmsCodes.get(username))) {
			throw new ApiException("F_PASSWD_CODE");
		}
		mServer.mSmsCodes.remove(username);
		mVerified.put(username, Boolean.TRUE);
		return newResetKey(username);
	}

	private Object forgetPasswdReset(Request r) throws ApiException {
		String username = r.getString("username");
		if (!r.getString("key").equals(mResetKeys.get(username)) || !mVerified.containsKey(username)) {
			throw new ApiException("F_PASSWD_KEY");
		}
		if (r.getString("newPasswd").isEmpty()) {
			throw new ApiException("F_REG_PASSWD");
		}
		mServer.mMembers.get(username).password = r.getString("newPasswd");
		mResetKeys.remove(username);
		mVerified.remove(username);
		return null;
	}

	/** Signs a PUT of var.len bytes to /bucket + var.uri, dated now. */
	private Object upyunSign(Request r) throws ApiException {
		mServer.requireMember(r);
		String uri = r.getString("uri");
		if (!uri.startsWith("/") || uri.length() < 2) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		Map<String, String> var = new HashMap<String, String>();
		var.put("bucket", FellowServer.BUCKET);
		var.put("date", FellowServer.httpDate());
		var.put("sign", mServer.uploadSign(uri, var.get("date"), r.var.has("len") ? r.var.get("len").getAsLong() : 0));
		return var;
	}

	private Map<String, String> newResetKey(String username) {
		String key = UUID.randomUUID().toString();
		mResetKeys.put(username, key);
		Map<String, String> var = new HashMap<String, String>();
		var.put("key", key);
		return var;
	}

	private static Object loginShape(Member m, String token) {
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("token", token);
		var.put("account", m.account);
		var.put("user", m.user);
		return var;
	}
}
