package stubs.server;

import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.bean.meta.UserRelation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's people endpoints (part of FellowServer, see there): profiles, follows,
 * blocks and voice likes between the members it holds, and the lists
 * made from them (friends, follows and fans, the blacklist, who liked a voice). Reports on
 * members are BbsEndpoints' user:tipoff, the member's own edits AccountEndpoints' mine:set.
 */
class PeopleEndpoints {

	private final FellowServer mServer;
	/** uid -> uids it follows, in the order followed */
	private final Map<Long, Set<Long>> mFollows = new HashMap<Long, Set<Long>>();
	/** uid -> uids it blocked, in the order blocked */
	private final Map<Long, Set<Long>> mBlacks = new HashMap<Long, Set<Long>>();
	/** uid -> uids that liked its voice, in the order liked */
	private final Map<Long, Set<Long>> mLikes = new HashMap<Long, Set<Long>>();

	private PeopleEndpoints(FellowServer server) {
		mServer = server;
	}

	static void install(FellowServer server) {
		PeopleEndpoints p = new PeopleEndpoints(server);
		server.on("user:get", r -> userShape(p.member(r, "uid")));
		server.on("user:getByRtid", r -> userShape(p.member(r, "rtid")));
		server.on("user:getRelation", p::getRelation);
		server.on("user:follow", r -> p.relate(r, p.mFollows, true));
		server.on("user:unfollow", r -> p.relate(r, p.mFollows, false));
		server.on("user:black", r -> p.relate(r, p.mBlacks, true));
		server.on("user:unblack", r -> p.relate(r, p.mBlacks, false));
		server.on("user:like", p::like);
		server.on("user:getLikeList", r -> p.page(r, p.set(p.mLikes, p.member(r, "uid").user.uid)));
		server.on("mine:getBlackList", r -> p.page(r, p.set(p.mBlacks, server.requireMember(r).user.uid)));
		server.on("mine:getFollowAndFans", p::getFollowAndFans);
	}

	/** The member named by the request's id field (after the token is checked). */
	private Member member(Request r, String key) throws ApiException {
		mServer.requireMember(r);
		long id = r.var.has(key) ? r.var.get(key).getAsLong() : 0;
		for (Member m : mServer.mMembers.values()) {
			if ((key.equals("uid") ? m.user.uid : m.user.rtid) == id) {
				return m;
			}
		}
		throw new ApiException("F_NOT_FOUND");
	}

	private Set<Long> set(Map<Long, Set<Long>> relation, long uid) {
		Set<Long> set = relation.get(uid);
		if (set == null) {
			set = new LinkedHashSet<Long>();
			relation.put(uid, set);
		}
		return set;
	}

	private Object getRelation(Request r) throws ApiException {
		long me = mServer.requireMember(r).user.uid;
		long uid = member(r, "uid").user.uid;
		UserRelation relation = new UserRelation();
		relation.from = set(mFollows, me).contains(uid);
		relation.to = set(mFollows, uid).contains(me);
		relation.black = set(mBlacks, me).contains(uid);
		relation.voiceLike = set(mLikes, uid).contains(me);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("relation", relation);
		return var;
	}

	/**
	 * Adds or removes the pair (me, uid) in a relation. Nobody relates to himself; a follow
	 * across a block in either direction is refused, and a block ends the follows both ways.
	 */
	private Object relate(Request r, Map<Long, Set<Long>> relation, boolean add) throws ApiException {
		long me = mServer.requireMember(r).user.uid;
		long uid = member(r, "uid").user.uid;
		if (uid == me) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		if (!add) {
			set(relation, me).remove(uid);
			return null;
		}
		if (relation == mFollows && (set(mBlacks, me).contains(uid) || set(mBlacks, uid).contains(me))) {
			throw new ApiException("F_LIMIT");
		}
		if (relation == mBlacks) {
			set(mFollows, me).remove(uid);
			set(mFollows, uid).remove(me);
		}
		set(relation, me).add(uid);
		return null;
	}

	/** Likes a member's voice, once; the member's like count follows. */
	private Object like(Request r) throws ApiException {
		long me = mServer.requireMember(r).user.uid;
		Member m = member(r, "uid");
		if (m.user.uid == me || !m.user.voiced) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		set(mLikes, m.user.uid).add(me);
		m.user.voiceLikeCnt = set(mLikes, m.user.uid).size();
		return null;
	}

	/** Friends (both follow), follows only from me, and fans only to me. */
	private Object getFollowAndFans(Request r) throws ApiException {
		long me = mServer.requireMember(r).user.uid;
		List<User> both = new ArrayList<User>();
		List<User> from = new ArrayList<User>();
		List<User> to = new ArrayList<User>();
		for (Member m : mServer.mMembers.values()) {
			boolean follows = set(mFollows, me).contains(m.user.uid);
			boolean fan = set(mFollows, m.user.uid).contains(me);
			if (follows && fan) {
				both.add(Catalog.complete(m.user));
			} else if (follows) {
				from.add(Catalog.complete(m.user));
			} else if (fan) {
				to.add(Catalog.complete(m.user));
			}
		}
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("BOTH", both);
		var.put("FROM", from);
		var.put("TO", to);
		return var;
	}

	/** A page (var.page: offset, limit) of the members in uids, the newest first. */
	private Object page(Request r, Set<Long> uids) {
		List<Long> ids = new ArrayList<Long>(uids);
		Collections.reverse(ids);
		JsonObject page = r.getObject("page");
		int offset = page.has("offset") ? Math.max(0, page.get("offset").getAsInt()) : 0;
		int limit = page.has("limit") ? page.get("limit").getAsInt() : 20;
		List<User> users = new ArrayList<User>();
		for (int i = offset; i < ids.size() && users.size() < limit; i++) {
			for (Member m : mServer.mMembers.values()) {
				if (m.user.uid == ids.get(i)) {
					users.add(Catalog.complete(m.user));
				}
			}
		}
		Map<String, Object> pageOut = new HashMap<String, Object>();
		pageOut.put("offset", offset);
		pageOut.put("limit", limit);
		pageOut.put("more", offset + users.size() < ids.size());
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("page", pageOut);
		var.put("userArray", users);
		return var;
	}

	static Object userShape(Member m) {
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("user", Catalog.complete(m.user));
		return var;
	}
}
