package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.bean.meta.UserSess;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's subject endpoints (part of FellowServer, see there): subjects (channels)
 * applied by members, pinned per member, their tweets with likes, shares and comments, and the
 * recommended pictures a tweet may use. It starts with two official subjects and a few
 * recommended pictures, each a solid colour, stored like uploads.
 */
class SubjectEndpoints {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static class SubjectRow {
		long subid;
		String title;
		String content;
		String type;
		String iconUri;
		/** the member who applied for it; null for an official subject */
		Member host;
		/** member -> when that member pinned it */
		final Map<Member, Long> pins = new HashMap<Member, Long>();
	}

	private static class TweetRow {
		long twid;
		SubjectRow subject;
		Member publisher;
		String content;
		String imgUri;
		JsonObject audio;
		long publishTime;
		int shareCnt;
		boolean deleted;
		final Set<Member> likes = new HashSet<Member>();
		final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	}

	private final FellowServer mServer;
	private final User mOfficial = new User();
	private final List<SubjectRow> mSubjects = new ArrayList<SubjectRow>();
	/** newest first */
	private final List<TweetRow> mTweets = new ArrayList<TweetRow>();
	private final List<String> mRecImgs = new ArrayList<String>();
	private final Map<Member, Long> mLastApply = new HashMap<Member, Long>();
	private long mNextTwCid = 1;

	private SubjectEndpoints(FellowServer server) {
		mServer = server;
		mOfficial.nickname = "老乡官方";
		mOfficial.bornArea = new Area();
		mOfficial.session = new UserSess();
		mOfficial.session.location = new Location();
		Color[] colors = { new Color(0xE5, 0x73, 0x3B), new Color(0x3B, 0x8E, 0xE5), new Color(0x4C, 0xAF, 0x50) };
		for (int i = 0; i < colors.length; i++) {
			mRecImgs.add("/rec_img_" + (i + 1) + ".png");
			server.storeFile(mRecImgs.get(i), FellowServer.png(colors[i], 64, 64));
		}
		addSubject("家乡美食", "说说家乡的味道, 晒一晒家乡的美食照片", "NORMAL", mRecImgs.get(0), null);
		addSubject("方言说一句", "用家乡话说一句话, 让老乡们听听乡音", "AUDIO", mRecImgs.get(1), null);
	}

	static void install(FellowServer server) {
		SubjectEndpoints s = new SubjectEndpoints(server);
		server.on("subject:getSubjectsOfRec", s::getSubjectsOfRec);
		server.on("subject:getSubjectsWithRelation", s::getSubjectsWithRelation);
		server.on("subject:getSubjectAndTweets", s::getSubjectAndTweets);
		server.on("subject:applySubject", s::applySubject);
		server.on("subject:shareSubject", r -> {
			s.subject(r);
			return null;
		});
		server.on("subject:topSubject", r -> {
			s.subject(r).pins.put(server.requireMember(r), System.currentTimeMillis());
			return null;
		});
		server.on("subject:untopSubject", r -> {
			s.subject(r).pins.remove(server.requireMember(r));
			return null;
		});
		server.on("subject:pubTweet", s::pubTweet);
		server.on("subject:getTweets", s::getTweets);
		server.on("subject:getTweetsOfMine", s::getTweetsOfMine);
		server.on("subject:pubTweetComment", s::pubTweetComment);
		server.on("subject:likeTweet", r -> {
			s.tweet(r).likes.add(server.requireMember(r));
			return null;
		});
		server.on("subject:unlikeTweet", r -> {
			s.tweet(r).likes.remove(server.requireMember(r));
			return null;
		});
		server.on("subject:shareTweet", r -> {
			s.tweet(r).shareCnt++;
			return null;
		});
		server.on("subject:delTweet", s::delTweet);
		server.on("subject:getRecImgs", s::getRecImgs);
		server.on("subject:getTweetById", r -> {
			Map<String, Object> var = new HashMap<String, Object>();
			var.put("tweet", s.tweetView(s.tweet(r), server.requireMember(r)));
			return var;
		});
	}

	private SubjectRow addSubject(String title, String content, String type, String iconUri, Member host) {
		SubjectRow s = new SubjectRow();
		s.subid = mSubjects.size() + 1;
		s.title = title;
		s.content = content;
		s.type = type;
		s.iconUri = iconUri;
		s.host = host;
		mSubjects.add(s);
		return s;
	}

	/** Official subjects, those with the most tweets first. */
	private Object getSubjectsOfRec(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		List<SubjectRow> rows = new ArrayList<SubjectRow>();
		for (SubjectRow s : mSubjects) {
			if (s.host == null) {
				rows.add(s);
			}
		}
		rows.sort((a, b) -> tweetCnt(b) - tweetCnt(a));
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("subjectArray", subjectViews(rows, m));
		return var;
	}

	/** All subjects, those the member pinned first (latest pin first), then in the order they came. */
	private Object getSubjectsWithRelation(Request r) throws ApiException {
		final Member m = mServer.requireMember(r);
		List<SubjectRow> rows = new ArrayList<SubjectRow>(mSubjects);
		rows.sort((a, b) -> Long.compare(a.pins.containsKey(m) ? -a.pins.get(m) : 0,
				b.pins.containsKey(m) ? -b.pins.get(m) : 0));
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("subjectArray", subjectViews(page(rows, r, var), m));
		return var;
	}

	private Object getSubjectAndTweets(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		SubjectRow s = subject(r);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("subject", subjectView(s, m));
		var.put("tweetArray", tweetViews(page(tweetsOf(s, null), r, var), m));
		return var;
	}

	/** A NORMAL or AUDIO subject with a 1-20 character title and 10-100 character content, one a day. */
	private Object applySubject(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject subject = r.getObject("subject");
		Request form = new Request(r.func, r.token, subject);
		String title = form.getString("title");
		String content = form.getString("content");
		String type = form.getString("type");
		if (title.isEmpty() || title.length() > 20 || content.length() < 10 || content.length() > 100
				|| !(type.equals("NORMAL") || type.equals("AUDIO"))) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		long now = System.currentTimeMillis();
		if (mLastApply.containsKey(m) && now - mLastApply.get(m) < DAY) {
			throw new ApiException("F_LIMIT");
		}
		mLastApply.put(m, now);
		addSubject(title, content, type, mRecImgs.get(type.equals("AUDIO") ? 1 : 0), m);
		return null;
	}

	/** A tweet needs text, a picture or a voice clip; an AUDIO subject's tweet needs the clip. */
	private Object pubTweet(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject tweet = r.getObject("tweet");
		Request form = new Request(r.func, r.token, tweet);
		SubjectRow s = subject(form);
		TweetRow t = new TweetRow();
		t.content = form.getString("content");
		t.imgUri = form.getString("imgUri");
		JsonElement audio = tweet.get("audio");
		if (audio != null && audio.isJsonObject()
				&& !new Request(r.func, r.token, audio.getAsJsonObject()).getString("uri").isEmpty()) {
			t.audio = audio.getAsJsonObject().deepCopy();
			t.audio.addProperty("uri", mServer.mediaUrl(t.audio.get("uri").getAsString()));
		}
		if ((t.content.isEmpty() && t.imgUri.isEmpty() && t.audio == null) || (s.type.equals("AUDIO") && t.audio == null)) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		t.twid = mTweets.size() + 1;
		t.subject = s;
		t.publisher = m;
		t.publishTime = System.currentTimeMillis();
		mTweets.add(0, t);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("twid", t.twid);
		return var;
	}

	private Object getTweets(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("tweetArray", tweetViews(page(tweetsOf(subject(r), null), r, var), m));
		return var;
	}

	private Object getTweetsOfMine(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("tweetArray", tweetViews(page(tweetsOf(null, m), r, var), m));
		return var;
	}

	private Object pubTweetComment(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject comment = r.getObject("tweetComment");
		Request form = new Request(r.func, r.token, comment);
		TweetRow t = tweet(form);
		if (form.getString("content").isEmpty()) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("subid", t.subject.subid);
		c.put("twid", t.twid);
		c.put("twCid", mNextTwCid++);
		c.put("content", form.getString("content"));
		c.put("publishUser", userView(m));
		c.put("publishTime", System.currentTimeMillis());
		t.comments.add(c);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("twCid", c.get("twCid"));
		return var;
	}

	/** Its publisher or the subject's host may delete a tweet. */
	private Object delTweet(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		TweetRow t = tweet(r);
		if (t.publisher != m && t.subject.host != m) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		t.deleted = true;
		return null;
	}

	private Object getRecImgs(Request r) throws ApiException {
		mServer.requireMember(r);
		Map<String, Object> var = new HashMap<String, Object>();
		List<Map<String, Object>> resources = new ArrayList<Map<String, Object>>();
		for (String uri : page(mRecImgs, r, var)) {
			Map<String, Object> res = new LinkedHashMap<String, Object>();
			res.put("type", "B_IMAGE");
			res.put("uri", mServer.mediaUrl(uri));
			resources.add(res);
		}
		var.put("resourceArray", resources);
		return var;
	}

	/** The subject the request's subid names. */
	private SubjectRow subject(Request r) throws ApiException {
		mServer.requireMember(r);
		long subid = r.var.has("subid") ? r.var.get("subid").getAsLong() : 0;
		if (subid < 1 || subid > mSubjects.size()) {
			throw new ApiException("F_NOT_FOUND");
		}
		return mSubjects.get((int) subid - 1);
	}

	/** The tweet the request's twid names, unless deleted. */
	private TweetRow tweet(Request r) throws ApiException {
		mServer.requireMember(r);
		long twid = r.var.has("twid") ? r.var.get("twid").getAsLong() : 0;
		for (TweetRow t : mTweets) {
			if (t.twid == twid && !t.deleted) {
				return t;
			}
		}
		throw new ApiException("F_NOT_FOUND");
	}

	/** Tweets not deleted, newest first, of a subject or of a publisher. */
	private List<TweetRow> tweetsOf(SubjectRow s, Member publisher) {
		List<TweetRow> rows = new ArrayList<TweetRow>();
		for (TweetRow t : mTweets) {
			if (!t.deleted && (s == null || t.subject == s) && (publisher == null || t.publisher == publisher)) {
				rows.add(t);
			}
		}
		return rows;
	}

	private int tweetCnt(SubjectRow s) {
		return tweetsOf(s, null).size();
	}

	/** The part of rows that the request's page asks for; puts the reply's page into var. */
	private static <T> List<T> page(List<T> rows, Request r, Map<String, Object> var) {
		JsonObject p = r.getObject("page");
		Page page = new Page();
		page.offset = Math.max(p.has("offset") ? p.get("offset").getAsInt() : 0, 0);
		page.limit = Math.max(p.has("limit") ? p.get("limit").getAsInt() : 10, 0);
		int end = (int) Math.min((long) page.offset + page.limit, rows.size());
		page.more = end < rows.size();
		var.put("page", page);
		return page.offset >= end ? new ArrayList<T>() : new ArrayList<T>(rows.subList(page.offset, end));
	}

	private List<Map<String, Object>> subjectViews(List<SubjectRow> rows, Member m) {
		List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
		for (SubjectRow s : rows) {
			views.add(subjectView(s, m));
		}
		return views;
	}

	/** A subject as member m sees it. */
	private Map<String, Object> subjectView(SubjectRow s, Member m) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("subid", s.subid);
		v.put("title", s.title);
		v.put("content", s.content);
		v.put("type", s.type);
		v.put("iconUri", mServer.mediaUrl(s.iconUri));
		v.put("publishUser", s.host == null ? mOfficial : userView(s.host));
		v.put("tweetCnt", tweetCnt(s));
		v.put("top", s.pins.containsKey(m));
		v.put("mine", s.host == m);
		return v;
	}

	private List<Map<String, Object>> tweetViews(List<TweetRow> rows, Member m) {
		List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
		for (TweetRow t : rows) {
			views.add(tweetView(t, m));
		}
		return views;
	}

	/** A tweet as member m sees it, with its subject. */
	private Map<String, Object> tweetView(TweetRow t, Member m) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("subid", t.subject.subid);
		v.put("twid", t.twid);
		v.put("content", t.content);
		v.put("imgUri", mServer.mediaUrl(t.imgUri));
		v.put("audio", t.audio);
		v.put("commentCnt", t.comments.size());
		v.put("likeCnt", t.likes.size());
		v.put("shareCnt", t.shareCnt);
		v.put("publishUser", userView(t.publisher));
		v.put("publishTime", t.publishTime);
		v.put("like", t.likes.contains(m));
		v.put("targetSubject", subjectView(t.subject, m));
		return v;
	}

	/** A member as others see them, with the names of their areas. */
	private User userView(Member m) {
		User user = mServer.mGson.fromJson(mServer.mGson.toJsonTree(m.user), User.class);
		user.bornArea = AreaNames.fill(user.bornArea);
		if (user.session != null && user.session.location != null) {
			AreaNames.fill(user.session.location.area);
		}
		return user;
	}
}
