package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.UserSess;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's account endpoints (part of FellowServer, see there): SMS codes,
 * registration and its first profile, login, third-party sign-in and registration, the dialect
 * voice samples and the first voice, password changes and resets, the upload sign, and the
 * client's log touch.
 */
class AccountEndpoints {

	private static final String PHONE = "1[0-9]{10}";
	/** The dialect samples a new member may read aloud: text, the dialect's words, the dialect. */
	private static final String[][] VOICE_SAMPLES = {
			{ "你在做什么？", "你在整啥子？", "四川话" },
			{ "干什么呢？", "干哈呢？", "东北话" },
			{ "谢谢你", "唔该晒", "粤语" },
			{ "不知道", "晓不得", "四川话" },
			{ "很好吃", "老好吃额", "上海话" },
			{ "我们一起去吧", "阿拉一道去伐", "上海话" },
			{ "聊天", "唠嗑", "东北话" },
			{ "吃饭了吗？", "食咗饭未？", "粤语" },
			{ "别着急", "莫急撒", "湖北话" },
			{ "这个人真厉害", "这个人好狠哦", "湖南话" } };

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
		server.on("mine:loginThird", a::loginThird);
		server.on("mine:regThird", a::regThird);
		server.on("mine:getMultiVoiceSample", a::getMultiVoiceSample);
		server.on("mine:addVoiceFirst", a::addVoiceFirst);
		server.on("mine:login", a::login);
		server.on("mine:set", a::set);
		server.on("mine:setPasswd", a::setPasswd);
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
	 * An empty verifyCode is answered F_REG_VERIFY_CODE: the client then asks for the SMS and
	 * sends the code. A wrong code is answered F_PASSWD_CODE.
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
		if (code.isEmpty()) {
			throw new ApiException("F_REG_VERIFY_CODE");
		}
		if (!code.equals(mServer.mSmsCodes.get(username))) {
			throw new ApiException("F_PASSWD_CODE");
		}
		if (r.getString("password").isEmpty()) {
			throw new ApiException("F_REG_PASSWD");
		}
		mServer.mSmsCodes.remove(username);
		Member m = newMember(username, r);
		m.password = r.getString("password");
		m.account.username = username;
		m.account.mobile = username;
		return tokenShape(m);
	}

	/** A third-party sign-in: the member that regThird made for this platform and uid. */
	private Object loginThird(Request r) throws ApiException {
		Member m = mServer.mMembers.get(thirdKey(r));
		if (m == null) {
			throw new ApiException("F_NOT_FOUND");
		}
		m.user.session.lastLoginTime = System.currentTimeMillis();
		return loginShape(m, mServer.newToken(m));
	}

	private Object regThird(Request r) throws ApiException {
		String key = thirdKey(r);
		if (mServer.mMembers.containsKey(key)) {
			throw new ApiException("F_REG_USER_EXIST");
		}
		Member m = newMember(key, r);
		m.password = UUID.randomUUID().toString();
		return tokenShape(m);
	}

	/** "type:uid" of a third-party identity; no phone number has that form. */
	private static String thirdKey(Request r) throws ApiException {
		if (r.getString("thirdUid").isEmpty() || r.getString("thirdType").isEmpty()
				|| r.getString("thirdToken").isEmpty()) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		return r.getString("thirdType") + ":" + r.getString("thirdUid");
	}

	/** A NEW member under key, located where the request says. */
	private Member newMember(String key, Request r) {
		Member m = new Member();
		m.account.aid = mServer.mMembers.size() + 1;
		m.account.status = "NEW";
		m.account.chatUsername = "fellow" + m.account.aid;
		m.account.chatPassword = UUID.randomUUID().toString().substring(0, 8);
		m.user.uid = m.account.aid;
		m.user.rtid = 100000 + m.account.aid;
		m.user.chatUsername = m.account.chatUsername;
		m.user.bornArea = new Area();
		m.user.pro = new Profession();
		m.user.imageUris = new ArrayList<String>();
		m.user.session = new UserSess();
		m.user.session.location = r.var.has("location")
				? mServer.mGson.fromJson(r.var.get("location"), Location.class) : new Location();
		if (m.user.session.location.area == null) {
			m.user.session.location.area = new Area();
		}
		mServer.mMembers.put(key, m);
		return m;
	}

	private Map<String, String> tokenShape(Member m) {
		Map<String, String> var = new HashMap<String, String>();
		var.put("token", mServer.newToken(m));
		return var;
	}

	private Object addAttrsFirst(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject u = r.getObject("user");
		Request user = new Request(r.func, r.token, u);
		m.user.avatorUri = mServer.mediaUrl(user.getString("avatorUri"));
		m.user.nickname = user.getString("nickname");
		m.user.gender = user.getString("gender");
		if (u.has("voiceUri")) {
			m.user.voiceUri = mServer.mediaUrl(user.getString("voiceUri"));
			m.user.voiced = !m.user.voiceUri.isEmpty();
		}
		m.user.pro.proId = u.has("proId") ? u.get("proId").getAsInt() : 0;
		if (u.has("birthday") && u.get("birthday").getAsLong() > 0) {
			m.user.age = age(u.get("birthday").getAsLong());
		}
		if (u.has("bornArea")) {
			JsonObject born = u.getAsJsonObject("bornArea");
			m.user.bornArea.provinceId = born.get("provinceId").getAsInt();
			m.user.bornArea.cityId = born.get("cityId").getAsInt();
			m.user.bornArea.districtId = born.get("districtId").getAsInt();
		}
		m.account.status = "NORMAL";
		return loginShape(m, r.token);
	}

	/** Five samples, the first ones whose ids are not in var.itemIdArray (the set shown before). */
	private Object getMultiVoiceSample(Request r) throws ApiException {
		mServer.requireMember(r);
		Set<String> shown = new HashSet<String>();
		if (r.var.has("itemIdArray")) {
			for (JsonElement id : r.var.getAsJsonArray("itemIdArray")) {
				shown.add(id.getAsString());
			}
		}
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int pass = 0; pass < 2 && items.size() < 5; pass++) {
			for (int i = 0; i < VOICE_SAMPLES.length && items.size() < 5; i++) {
				String id = String.valueOf(i + 1);
				if (shown.contains(id) == (pass == 0)) {
					continue;
				}
				Map<String, String> item = new HashMap<String, String>();
				item.put("itemId", id);
				item.put("text", VOICE_SAMPLES[i][0]);
				item.put("dialectText", VOICE_SAMPLES[i][1]);
				item.put("dialectName", VOICE_SAMPLES[i][2]);
				items.add(item);
			}
		}
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("itemArray", items);
		return var;
	}

	private Object addVoiceFirst(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject u = r.getObject("user");
		m.user.voiceUri = mServer.mediaUrl(new Request(r.func, r.token, u).getString("voiceUri"));
		m.user.voiced = !m.user.voiceUri.isEmpty();
		return null;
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
	 * Changes the fields var.user holds: the job alone, the voice alone ("" removes it), or the
	 * whole edited profile. An empty nickname is refused.
	 */
	private Object set(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject u = r.getObject("user");
		Request user = new Request(r.func, r.token, u);
		if (u.has("nickname") && user.getString("nickname").trim().isEmpty()) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		if (u.has("pro")) {
			Profession pro = mServer.mGson.fromJson(u.get("pro"), Profession.class);
			if (Catalog.professionName(pro.proId) == null) {
				throw new ApiException("F_ILLEGAL_ARGUS");
			}
			m.user.pro.proId = pro.proId;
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
		if (u.has("birthday")) {
			m.user.age = age(u.get("birthday").getAsLong());
		}
		if (u.has("proId")) {
			m.user.pro.proId = u.get("proId").getAsInt();
		}
		if (u.has("bornArea")) {
			JsonObject born = u.getAsJsonObject("bornArea");
			m.user.bornArea.provinceId = born.get("provinceId").getAsInt();
			m.user.bornArea.cityId = born.get("cityId").getAsInt();
			m.user.bornArea.districtId = born.get("districtId").getAsInt();
		}
		if (u.has("imageUris")) {
			m.user.imageUris = new ArrayList<String>();
			for (JsonElement uri : u.getAsJsonArray("imageUris")) {
				m.user.imageUris.add(mServer.mediaUrl(uri.getAsString()));
			}
		}
		if (u.has("companies")) {
			m.user.companies = strings(u, "companies");
		}
		if (u.has("schools")) {
			m.user.schools = strings(u, "schools");
		}
		return PeopleEndpoints.userShape(m);
	}

	private static List<String> strings(JsonObject o, String key) {
		List<String> list = new ArrayList<String>();
		for (JsonElement e : o.getAsJsonArray(key)) {
			list.add(e.getAsString());
		}
		return list;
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
		if (!username.matches(PHONE) && !username.contains("@")) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		if (!mServer.mMembers.containsKey(username)) {
			throw new ApiException("F_NOT_FOUND");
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

	/** Whole years from a birthday (milliseconds) to now. */
	static int age(long birthday) {
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
	}

	private static Object loginShape(Member m, String token) {
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("token", token);
		var.put("account", m.account);
		var.put("user", m.user);
		return var;
	}
}
