package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's home-page endpoints (part of FellowServer, see there). Banners and game
 * entries are its own content, made at start with their pictures and game pages in its file
 * store. The subject and topic recommendations are what the subject and topic endpoints hold,
 * asked through them for the caller; the news count is the comments on the caller's topics since
 * the caller last asked.
 */
class CmsEndpoints {

	private final FellowServer mServer;
	/** pos -> banners, each as the app reads it, with its picture as a stored uri */
	private final Map<String, JsonArray> mBanners = new HashMap<String, JsonArray>();
	private final JsonArray mGames = new JsonArray();
	/** uid -> time of the member's last global:getNews */
	private final Map<Long, Long> mNewsTimes = new HashMap<Long, Long>();

	private CmsEndpoints(FellowServer server) {
		mServer = server;
		banner("DISCOVER", "/banner-help.png", new Color(0xE8, 0x6A, 0x1E), "file:///android_asset/help.html");
		banner("DISCOVER", "/banner-agreement.png", new Color(0x2E, 0x7D, 0x32), "file:///android_asset/agreement.html");
		banner("NEARBY", "/banner-help.png", new Color(0xE8, 0x6A, 0x1E), "file:///android_asset/help.html");
		banner("BBS", "/banner-help.png", new Color(0xE8, 0x6A, 0x1E), "file:///android_asset/help.html");
		game("/game-quiz", "每日一题", new Color(0x15, 0x65, 0xC0));
		game("/game-dialect", "方言猜猜", new Color(0x6A, 0x1B, 0x9A));
	}

	static void install(FellowServer server) {
		CmsEndpoints c = new CmsEndpoints(server);
		server.on("cms:getMainV2", c::getMainV2);
		server.on("cms:getMain", c::getMain);
		server.on("cms:getBannersByPos", c::getBannersByPos);
		server.on("global:getNews", c::getNews);
	}

	private void banner(String pos, String image, Color color, String link) {
		mServer.storeFile(image, FellowServer.png(color, 64, 28));
		JsonObject target = new JsonObject();
		target.addProperty("type", "LINK");
		target.addProperty("uri", link);
		JsonObject banner = new JsonObject();
		banner.addProperty("targetType", "LINK_RESOURCE");
		banner.add("target", target);
		banner.addProperty("imageUri", image);
		if (!mBanners.containsKey(pos)) {
			mBanners.put(pos, new JsonArray());
		}
		mBanners.get(pos).add(banner);
	}

	private void game(String name, String title, Color color) {
		try {
			mServer.storeFile(name + ".html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
					+ "</title></head><body><h1>" + title + "</h1></body></html>").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mServer.storeFile(name + ".png", FellowServer.png(color, 64, 28));
		JsonObject desc = new JsonObject();
		desc.addProperty("title", title);
		JsonObject target = new JsonObject();
		target.addProperty("type", "LINK");
		target.addProperty("uri", name + ".html");
		target.add("desc", desc);
		JsonObject game = new JsonObject();
		game.addProperty("targetType", "LINK_RESOURCE");
		game.addProperty("coverUri", name + ".png");
		game.add("target", target);
		mGames.add(game);
	}

	private Object getMainV2(Request r) throws ApiException {
		Member me = mServer.requireMember(r);
		JsonArray subjects = new JsonArray();
		for (JsonElement subject : list(r, "subject:getSubjectsOfRec", null, 5, "subjectArray")) {
			JsonObject rec = new JsonObject();
			rec.addProperty("targetType", "SUBJECT");
			rec.add("coverUri", subject.getAsJsonObject().get("iconUri"));
			rec.add("target", subject);
			subjects.add(rec);
		}
		JsonArray topics = new JsonArray();
		for (JsonElement topic : list(r, "cms:queryRecommendTopicsByArea", me.user.bornArea.provinceId, 2,
				"topicArray")) {
			JsonObject rec = new JsonObject();
			rec.addProperty("targetType", "TOPIC");
			JsonObject t = topic.getAsJsonObject();
			JsonElement cover = t.get("coverUri");
			if ((cover == null || cover.isJsonNull()) && t.has("imgUris") && t.getAsJsonArray("imgUris").size() > 0) {
				cover = t.getAsJsonArray("imgUris").get(0);
			}
			rec.add("coverUri", cover);
			rec.add("target", topic);
			topics.add(rec);
		}
		JsonArray games = new JsonArray();
		for (JsonElement game : mGames) {
			JsonObject g = game.deepCopy().getAsJsonObject();
			g.addProperty("coverUri", mServer.mediaUrl(g.get("coverUri").getAsString()));
			g.getAsJsonObject("target").addProperty("uri",
					mServer.mediaUrl(g.getAsJsonObject("target").get("uri").getAsString()));
			games.add(g);
		}
		JsonObject main = new JsonObject();
		main.add("bannerArray", banners("DISCOVER"));
		main.add("subjectRecArray", subjects);
		main.add("topicRecArray", topics);
		main.add("gameRecArray", games);
		return wrap("main", main);
	}

	private Object getMain(Request r) throws ApiException {
		mServer.requireMember(r);
		int provinceId = r.var.has("area") && r.var.get("area").isJsonObject()
				? VicinityEndpoints.number(new Request(r.func, r.token, r.var.getAsJsonObject("area")), "provinceId")
				: 0;
		JsonObject main = new JsonObject();
		main.add("bannerArray", banners("BBS"));
		main.add("localTopicArray", list(r, "cms:queryRecommendTopicsByArea", provinceId, 4, "topicArray"));
		main.add("globalTopicArray", list(r, "cms:queryRecommendTopicsByArea", 0, 4, "topicArray"));
		return wrap("main", main);
	}

	private Object getBannersByPos(Request r) throws ApiException {
		mServer.requireMember(r);
		return wrap("bannerArray", banners(r.getString("pos")));
	}

	/** {timeline{COMMENTED: comments on my topics published since I last asked}} */
	private Object getNews(Request r) throws ApiException {
		Member me = mServer.requireMember(r);
		Long since = mNewsTimes.get(me.user.uid);
		long now = System.currentTimeMillis();
		int commented = 0;
		for (JsonElement comment : list(r, "bbs:getCommented", null, 1000, "commentArray")) {
			JsonElement time = comment.getAsJsonObject().get("publishTime");
			if (since == null || (time != null && time.getAsLong() > since)) {
				commented++;
			}
		}
		mNewsTimes.put(me.user.uid, now);
		JsonObject timeline = new JsonObject();
		timeline.addProperty("COMMENTED", commented);
		return wrap("timeline", timeline);
	}

	/** The banners of a position, their pictures as URLs. */
	private JsonArray banners(String pos) {
		JsonArray banners = new JsonArray();
		for (JsonElement banner : mBanners.containsKey(pos) ? mBanners.get(pos) : new JsonArray()) {
			JsonObject b = banner.deepCopy().getAsJsonObject();
			b.addProperty("imageUri", mServer.mediaUrl(b.get("imageUri").getAsString()));
			banners.add(b);
		}
		return banners;
	}

	/**
	 * The first items of a list another endpoint gives the caller (for the province, when one is
	 * given); empty when that endpoint is not there.
	 */
	private JsonArray list(Request r, String func, Integer provinceId, int limit, String key) {
		JsonObject var = new JsonObject();
		JsonObject page = new JsonObject();
		page.addProperty("offset", 0);
		page.addProperty("limit", limit);
		var.add("page", page);
		if (provinceId != null) {
			JsonObject area = new JsonObject();
			area.addProperty("provinceId", provinceId);
			var.add("area", area);
		}
		JsonElement reply = mServer.call(func, r, var);
		JsonArray items = reply != null && reply.isJsonObject() && reply.getAsJsonObject().has(key)
				? reply.getAsJsonObject().getAsJsonArray(key) : new JsonArray();
		JsonArray first = new JsonArray();
		for (int i = 0; i < items.size() && i < limit; i++) {
			first.add(items.get(i));
		}
		return first;
	}

	private static Map<String, Object> wrap(String key, Object value) {
		Map<String, Object> var = new HashMap<String, Object>();
		var.put(key, value);
		return var;
	}
}
