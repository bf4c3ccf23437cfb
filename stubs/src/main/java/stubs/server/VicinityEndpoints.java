package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's endpoints for finding fellows (part of FellowServer, see there): a
 * member's location, the members nearest to it, those of the same profession, and a filter by
 * gender, age, profession and hometown. The lists hold the other members with a profile, nearest
 * first (those never located last), paged as the request asks.
 */
class VicinityEndpoints {

	private final FellowServer mServer;

	private VicinityEndpoints(FellowServer server) {
		mServer = server;
	}

	static void install(FellowServer server) {
		VicinityEndpoints v = new VicinityEndpoints(server);
		server.on("mine:locate", v::locate);
		server.on("user:query", v::query);
		server.on("user:recommend", v::recommend);
		server.on("user:filter", v::filter);
	}

	private Object locate(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Location location = r.var.has("location") && r.var.get("location").isJsonObject()
				? mServer.mGson.fromJson(r.var.get("location"), Location.class) : null;
		if (location == null || Math.abs(location.latitude) > 90 || Math.abs(location.longitude) > 180
				|| (location.latitude == 0 && location.longitude == 0)) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		if (location.area == null) {
			location.area = new Area();
		}
		m.user.session.location = location;
		m.user.session.lastLocateTime = System.currentTimeMillis();
		m.user.session.lastResumeTime = m.user.session.lastLocateTime;
		return null;
	}

	/** The located members, nearest first. */
	private Object query(Request r) throws ApiException {
		Member me = mServer.requireMember(r);
		List<User> users = new ArrayList<User>();
		for (User u : others(me)) {
			if (located(u)) {
				users.add(u);
			}
		}
		return page(r, sortByDistance(me, users));
	}

	/** The members of the caller's profession. */
	private Object recommend(Request r) throws ApiException {
		Member me = mServer.requireMember(r);
		List<User> users = new ArrayList<User>();
		for (User u : others(me)) {
			if (me.user.pro.proId > 0 && u.pro.proId == me.user.pro.proId) {
				users.add(u);
			}
		}
		return page(r, sortByDistance(me, users));
	}

	/** A missing, null or zero criterion matches everyone. */
	private Object filter(Request r) throws ApiException {
		Member me = mServer.requireMember(r);
		String gender = r.getString("gender");
		int from = number(r, "ageRange1");
		int to = number(r, "ageRange2");
		int proId = number(r, "proId");
		int provinceId = number(r, "provinceId");
		int cityId = number(r, "cityId");
		int districtId = number(r, "districtId");
		List<User> users = new ArrayList<User>();
		for (User u : others(me)) {
			if ((gender.isEmpty() || gender.equalsIgnoreCase(u.gender)) && (from <= 0 || u.age >= from)
					&& (to <= 0 || u.age <= to) && (proId <= 0 || u.pro.proId == proId)
					&& (provinceId <= 0 || u.bornArea.provinceId == provinceId)
					&& (cityId <= 0 || u.bornArea.cityId == cityId)
					&& (districtId <= 0 || u.bornArea.districtId == districtId)) {
				users.add(u);
			}
		}
		return page(r, sortByDistance(me, users));
	}

	/** The members other than me who have a profile. */
	private List<User> others(Member me) {
		List<User> users = new ArrayList<User>();
		for (Member m : mServer.mMembers.values()) {
			if (m != me && "NORMAL".equals(m.account.status)) {
				users.add(Catalog.complete(m.user));
			}
		}
		return users;
	}

	private static boolean located(User u) {
		return u.session != null && u.session.location != null
				&& (u.session.location.latitude != 0 || u.session.location.longitude != 0);
	}

	/** Nearest to me first; members never located after them, and all of them when I am not. */
	private static List<User> sortByDistance(Member me, List<User> users) {
		final User mine = me.user;
		Collections.sort(users, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return Double.compare(distance(mine, a), distance(mine, b));
			}
		});
		return users;
	}

	/** Metres on the earth's surface between two users' locations; infinite if either has none. */
	static double distance(User a, User b) {
		if (!located(a) || !located(b)) {
			return Double.POSITIVE_INFINITY;
		}
		double lat1 = Math.toRadians(a.session.location.latitude);
		double lat2 = Math.toRadians(b.session.location.latitude);
		double dLon = Math.toRadians(b.session.location.longitude - a.session.location.longitude);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** {page{limit,offset,more}, userArray}: the slice the request's page asks for. */
	private static Object page(Request r, List<User> users) {
		Page page = new Page();
		JsonObject asked = r.var.has("page") && r.var.get("page").isJsonObject() ? r.var.getAsJsonObject("page")
				: new JsonObject();
		Request p = new Request(r.func, r.token, asked);
		page.offset = Math.max(0, number(p, "offset"));
		page.limit = number(p, "limit") > 0 ? number(p, "limit") : 10;
		int end = Math.min(users.size(), page.offset + page.limit);
		page.more = end < users.size();
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("page", page);
		var.put("userArray", page.offset < end ? users.subList(page.offset, end) : new ArrayList<User>());
		return var;
	}

	static int number(Request r, String key) {
		String value = r.getString(key);
		return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
	}
}
