package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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
 * The server stand-in's chat-room endpoints (part of FellowServer, see there): the official
 * hometown chat rooms, "people from src in dst", each with its chat group name and its members.
 * A room is opened by the first join for a pair of areas the server has names for (its initial
 * content); other pairs are F_NOT_FOUND. The rooms recommended to a member are the one of its
 * hometown province in the city it was last located in (opened then if need be) and the other
 * rooms of its hometown, fullest first.
 */
class GroupEndpoints {

	/** The areas the server has chat rooms for: provinces and cities of the area table. */
	private static final Map<Integer, String> AREA_NAMES = new HashMap<Integer, String>();
	static {
		String[] areas = { "110000北京", "110100北京", "410000河南", "410100郑州", "419001济源", "430000湖南",
				"430100长沙", "430300湘潭", "440000广东", "440100广州", "440300深圳", "441900东莞" };
		for (String area : areas) {
			AREA_NAMES.put(Integer.valueOf(area.substring(0, 6)), area.substring(6));
		}
	}

	/** A room as the app's Group bean reads it. */
	static class Room {
		long gid;
		String groupname;
		String chatGroupname;
		String avatorUri = "";
		int memberCnt;
		Tags tags = new Tags();
		transient final Set<Member> members = new LinkedHashSet<Member>();

		static class Tags {
			String dstAreaId;
			String srcAreaId;
		}
	}

	private final FellowServer mServer;
	/** gid -> room, in the order they were opened */
	private final Map<Long, Room> mRooms = new LinkedHashMap<Long, Room>();

	private GroupEndpoints(FellowServer server) {
		mServer = server;
	}

	static void install(FellowServer server) {
		GroupEndpoints g = new GroupEndpoints(server);
		server.on("group:getOfficialOfLocal", g::getOfficialOfLocal);
		server.on("group:getOfficialOfMine", g::getOfficialOfMine);
		server.on("group:joinByTags", g::joinByTags);
		server.on("group:joinByChatGroupname", g::joinByChatGroupname);
		server.on("group:quit", g::quit);
		server.on("group:getMembers", g::getMembers);
		server.on("group:batchGetByChatGroupname", g::batchGetByChatGroupname);
		server.on("group:getOfficialOfRecommend", g::getOfficialOfRecommend);
		server.on("group:join", r -> g.joinShape(g.room(r), server.requireMember(r)));
	}

	private static final int RECOMMEND_COUNT = 3;

	private Object getOfficialOfRecommend(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		String src = String.valueOf(m.user.bornArea == null ? 0 : m.user.bornArea.provinceId);
		String city = String.valueOf(m.user.session == null || m.user.session.location == null
				|| m.user.session.location.area == null ? 0 : m.user.session.location.area.cityId);
		List<Room> rooms = new ArrayList<Room>();
		Room here = open(src, city);
		if (here != null) {
			rooms.add(here);
		}
		List<Room> others = new ArrayList<Room>();
		for (Room room : mRooms.values()) {
			if (room != here && room.tags.srcAreaId.equals(src)) {
				others.add(room);
			}
		}
		others.sort((a, b) -> b.memberCnt - a.memberCnt);
		rooms.addAll(others);
		return groupArray(rooms.subList(0, Math.min(RECOMMEND_COUNT, rooms.size())));
	}

	/** The rooms whose destination is the city (or province) the member was last located in. */
	private Object getOfficialOfLocal(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Area area = m.user.session == null || m.user.session.location == null ? null
				: m.user.session.location.area;
		List<Room> local = new ArrayList<Room>();
		for (Room room : mRooms.values()) {
			if (area != null && (room.tags.dstAreaId.equals(String.valueOf(area.cityId))
					|| room.tags.dstAreaId.equals(String.valueOf(area.provinceId)))) {
				local.add(room);
			}
		}
		return groupArray(local);
	}

	private Object getOfficialOfMine(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		List<Room> mine = new ArrayList<Room>();
		for (Room room : mRooms.values()) {
			if (room.members.contains(m)) {
				mine.add(room);
			}
		}
		return groupArray(mine);
	}

	private Object joinByTags(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Room room = open(r.getString("srcAreaId"), r.getString("dstAreaId"));
		if (room == null) {
			throw new ApiException("F_NOT_FOUND");
		}
		return joinShape(room, m);
	}

	/** The room of people from src in dst, opened if need be; null if the server has no such areas. */
	private Room open(String src, String dst) {
		for (Room each : mRooms.values()) {
			if (each.tags.srcAreaId.equals(src) && each.tags.dstAreaId.equals(dst)) {
				return each;
			}
		}
		String srcName = AREA_NAMES.get(parseArea(src));
		String dstName = AREA_NAMES.get(parseArea(dst));
		if (srcName == null || dstName == null) {
			return null;
		}
		Room room = new Room();
		room.gid = mRooms.size() + 1;
		room.groupname = srcName + "老乡在" + dstName;
		room.chatGroupname = "fellowgroup" + room.gid;
		room.tags.srcAreaId = src;
		room.tags.dstAreaId = dst;
		mRooms.put(room.gid, room);
		return room;
	}

	/** Joins the member to the room; {group}. */
	private Object joinShape(Room room, Member m) {
		join(room, m);
		Map<String, Room> var = new HashMap<String, Room>();
		var.put("group", room);
		return var;
	}

	/** The chat screen of a room tells the server the member is in it. */
	private Object joinByChatGroupname(Request r) throws ApiException {
		join(roomByChatName(r.getString("chatGroupname")), mServer.requireMember(r));
		return null;
	}

	private Object quit(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Room room = room(r);
		if (!room.members.remove(m)) {
			throw new ApiException("F_NOT_FOUND");
		}
		room.memberCnt = room.members.size();
		return null;
	}

	/** The room's members in the order they joined, one page of them. */
	private Object getMembers(Request r) throws ApiException {
		mServer.requireMember(r);
		Room room = room(r);
		JsonObject page = r.getObject("page");
		int offset = page.has("offset") ? page.get("offset").getAsInt() : 0;
		int limit = page.has("limit") ? page.get("limit").getAsInt() : 20;
		List<User> users = new ArrayList<User>();
		for (Member member : room.members) {
			AreaNames.fill(member.user.bornArea);
			users.add(member.user);
		}
		Map<String, Object> var = new HashMap<String, Object>();
		Page p = new Page();
		p.offset = offset;
		p.limit = limit;
		p.more = offset + limit < users.size();
		var.put("page", p);
		var.put("userArray", users.subList(Math.min(Math.max(offset, 0), users.size()),
				Math.min(Math.max(offset, 0) + Math.max(limit, 0), users.size())));
		return var;
	}

	/** The rooms known by the names asked for; unknown names are left out. */
	private Object batchGetByChatGroupname(Request r) throws ApiException {
		mServer.requireMember(r);
		Map<String, Room> groupMap = new HashMap<String, Room>();
		if (r.var.has("chatGroupnameArray") && r.var.get("chatGroupnameArray").isJsonArray()) {
			for (JsonElement name : r.var.getAsJsonArray("chatGroupnameArray")) {
				for (Room room : mRooms.values()) {
					if (room.chatGroupname.equals(name.getAsString())) {
						groupMap.put(room.chatGroupname, room);
					}
				}
			}
		}
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("groupMap", groupMap);
		return var;
	}

	private void join(Room room, Member m) {
		room.members.add(m);
		room.memberCnt = room.members.size();
	}

	private Room room(Request r) throws ApiException {
		Room room = r.var.has("gid") ? mRooms.get(r.var.get("gid").getAsLong()) : null;
		if (room == null) {
			throw new ApiException("F_NOT_FOUND");
		}
		return room;
	}

	private Room roomByChatName(String chatGroupname) throws ApiException {
		for (Room room : mRooms.values()) {
			if (room.chatGroupname.equals(chatGroupname)) {
				return room;
			}
		}
		throw new ApiException("F_NOT_FOUND");
	}

	private static Integer parseArea(String id) {
		try {
			return Integer.valueOf(id);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Object groupArray(List<Room> rooms) {
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("groupArray", rooms);
		return var;
	}
}
