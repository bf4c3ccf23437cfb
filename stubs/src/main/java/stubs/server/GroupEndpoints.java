package stubs.server;

import com.aldelix.fellow.network.bean.meta.Group;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's chat-room endpoints (part of FellowServer, see there). At start it holds
 * its own official rooms: one for the fellows of each province it knows (tags srcAreaId) and a
 * hall for all. The recommended rooms put those of the caller's hometown first, then the fullest;
 * joining adds the member to the room.
 */
class GroupEndpoints {

	private static final int RECOMMEND_COUNT = 3;

	private final FellowServer mServer;
	private final Map<Long, Group> mGroups = new LinkedHashMap<Long, Group>();
	/** gid -> uids of its members */
	private final Map<Long, Set<Long>> mMembers = new HashMap<Long, Set<Long>>();

	private GroupEndpoints(FellowServer server) {
		mServer = server;
		addOfficial("老乡大厅", 0);
		for (int provinceId : Catalog.provinces()) {
			addOfficial(Catalog.areaName(provinceId) + "老乡会", provinceId);
		}
	}

	static void install(FellowServer server) {
		GroupEndpoints g = new GroupEndpoints(server);
		server.on("group:getOfficialOfRecommend", g::getOfficialOfRecommend);
		server.on("group:join", g::join);
	}

	private void addOfficial(String name, int srcAreaId) {
		long gid = mGroups.size() + 1;
		JsonObject json = new JsonObject();
		json.addProperty("gid", gid);
		json.addProperty("groupname", name);
		json.addProperty("chatGroupname", "fellowgroup" + gid);
		JsonObject tags = new JsonObject();
		tags.addProperty("srcAreaId", String.valueOf(srcAreaId));
		tags.addProperty("dstAreaId", "0");
		json.add("tags", tags);
		mGroups.put(gid, mServer.mGson.fromJson(json, Group.class));
		mMembers.put(gid, new LinkedHashSet<Long>());
	}

	private Object getOfficialOfRecommend(Request r) throws ApiException {
		Member me = mServer.requireMember(r);
		final String home = String.valueOf(me.user.bornArea == null ? 0 : me.user.bornArea.provinceId);
		List<Group> groups = new ArrayList<Group>(mGroups.values());
		Collections.sort(groups, new Comparator<Group>() {
			@Override
			public int compare(Group a, Group b) {
				boolean aHome = home.equals(srcAreaId(a));
				boolean bHome = home.equals(srcAreaId(b));
				return aHome != bHome ? (aHome ? -1 : 1) : b.memberCnt - a.memberCnt;
			}
		});
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("groupArray", groups.subList(0, Math.min(RECOMMEND_COUNT, groups.size())));
		return var;
	}

	private Object join(Request r) throws ApiException {
		Member me = mServer.requireMember(r);
		Group group = mGroups.get((long) VicinityEndpoints.number(r, "gid"));
		if (group == null) {
			throw new ApiException("F_NOT_FOUND");
		}
		Set<Long> members = mMembers.get(group.gid);
		members.add(me.user.uid);
		group.memberCnt = members.size();
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("group", group);
		return var;
	}

	private String srcAreaId(Group group) {
		return mServer.mGson.toJsonTree(group).getAsJsonObject().getAsJsonObject("tags").get("srcAreaId")
				.getAsString();
	}
}
