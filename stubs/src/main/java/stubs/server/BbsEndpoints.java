package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Comment;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.Page;
import com.aldelix.fellow.network.bean.meta.Resource;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.network.bean.meta.TopicRelation;
import com.aldelix.fellow.network.bean.meta.TopicTag;
import com.aldelix.fellow.network.bean.meta.User;
import com.google.gson.JsonElement;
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
 * The server stand-in's hometown topic endpoints (part of FellowServer, see there): tags, topics
 * with their comments, likes, stars and shares, the lists made from them, and the reports
 * (tip-offs) it is given, which it keeps. The tags are the server's initial content.
 */
class BbsEndpoints {

	private static final int MAX_IMAGES = 6;

	/** A topic as kept: its reply fields, and who published, liked and commented it. */
	static class Post {
		final Topic topic = new Topic();
		Member author;
		int tagId;
		int provinceId;
		final Set<Member> likers = new LinkedHashSet<Member>();
		final List<Remark> comments = new ArrayList<Remark>();
	}

	/** A comment as kept, with its author, its topic and the comment it replies to. */
	static class Remark {
		final Comment comment = new Comment();
		Member author;
		Post post;
		Remark reply;
	}

	/** A report: what was reported (func and id), by whom, and why. */
	static class Report {
		String func;
		long id;
		Member by;
		String content;
	}

	private final FellowServer mServer;
	private final List<TopicTag> mTags = new ArrayList<TopicTag>();
	final Map<Long, Post> mPosts = new LinkedHashMap<Long, Post>();
	private final Map<Long, Remark> mRemarks = new HashMap<Long, Remark>();
	/** member -> starred topics, in the order they were starred */
	private final Map<Member, List<Post>> mStars = new HashMap<Member, List<Post>>();
	final List<Report> mReports = new ArrayList<Report>();

	private BbsEndpoints(FellowServer server) {
		mServer = server;
		tag(1, "方言", "说说家乡话", "#FFF3E0", "#FF6000");
		tag(2, "美食", "家乡的味道", "#E8F5E9", "#43A047");
		tag(3, "乡情", "他乡遇故知", "#E3F2FD", "#1E88E5");
	}

	static void install(FellowServer server) {
		BbsEndpoints b = new BbsEndpoints(server);
		server.on("bbs:getTags", b::getTags);
		server.on("bbs:getTopicsByTag", r -> b.byTag(r, false));
		server.on("bbs:getTopicsByTagInDigest", r -> b.byTag(r, true));
		server.on("bbs:getTopicsByArea", b::byArea);
		server.on("cms:queryRecommendTopicsByArea", b::recommendByArea);
		server.on("bbs:getTopicsStarred", b::starred);
		server.on("bbs:getTopicsOfMine", b::ofMine);
		server.on("bbs:getTopic", b::getTopic);
		server.on("bbs:getComments", b::getComments);
		server.on("bbs:getCommented", b::getCommented);
		server.on("bbs:getTopicRelation", b::getTopicRelation);
		server.on("bbs:pubTopic", b::pubTopic);
		server.on("bbs:pubComment", b::pubComment);
		server.on("bbs:starTopic", b::starTopic);
		server.on("bbs:likeTopic", b::likeTopic);
		server.on("bbs:shareTopic", b::shareTopic);
		server.on("bbs:delTopic", b::delTopic);
		server.on("bbs:delComment", b::delComment);
		server.on("user:tipoff", r -> b.tipoff(r, "uid"));
		server.on("bbs:tipoffTopic", r -> b.tipoff(r, "tid"));
		server.on("bbs:tipoffComment", r -> b.tipoff(r, "cid"));
		server.on("subject:tipoffTweet", r -> b.tipoff(r, "twid"));
	}

	private void tag(int id, String name, String description, String bgColor, String lineColor) {
		TopicTag tag = new TopicTag();
		tag.tagId = id;
		tag.name = name;
		tag.description = description;
		tag.bgColor = bgColor;
		tag.lineColor = lineColor;
		mTags.add(tag);
	}

	private Object getTags(Request r) throws ApiException {
		mServer.requireMember(r);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("tagArray", mTags);
		return var;
	}

	private Object byTag(Request r, boolean digest) throws ApiException {
		mServer.requireMember(r);
		int tagId = r.var.has("tagId") ? r.var.get("tagId").getAsInt() : 0;
		List<Post> posts = new ArrayList<Post>();
		for (Post p : mPosts.values()) {
			if (!p.topic.deleted && p.tagId == tagId && (!digest || p.topic.digest)) {
				posts.add(p);
			}
		}
		// pinned topics first, then the latest commented
		Collections.sort(posts, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				if (a.topic.top != b.topic.top) {
					return a.topic.top ? -1 : 1;
				}
				return latest(a, b);
			}
		});
		return topicPage(r, posts);
	}

	/** The latest commented (or published) first, then the latest published. */
	private static int latest(Post a, Post b) {
		int c = Long.compare(b.topic.commentTime, a.topic.commentTime);
		return c != 0 ? c : Long.compare(b.topic.tid, a.topic.tid);
	}

	private Object byArea(Request r) throws ApiException {
		mServer.requireMember(r);
		List<Post> posts = new ArrayList<Post>();
		for (Post p : mPosts.values()) {
			if (!p.topic.deleted && p.provinceId == provinceId(r)) {
				posts.add(p);
			}
		}
		Collections.sort(posts, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return latest(a, b);
			}
		});
		return topicPage(r, posts);
	}

	/** The topics of a province (all provinces for 0 or less), the most liked, commented and shared first, then the latest. */
	private Object recommendByArea(Request r) throws ApiException {
		mServer.requireMember(r);
		int provinceId = provinceId(r);
		List<Post> posts = new ArrayList<Post>();
		for (Post p : mPosts.values()) {
			if (!p.topic.deleted && (provinceId <= 0 || p.provinceId == provinceId)) {
				posts.add(p);
			}
		}
		Collections.sort(posts, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				int heat = heat(b) - heat(a);
				return heat != 0 ? heat : Long.compare(b.topic.tid, a.topic.tid);
			}
		});
		return topicPage(r, posts);
	}

	private static int heat(Post p) {
		return p.topic.likeCnt + p.topic.commentCnt + p.topic.shareCnt;
	}

	/** The member's starred topics, the last starred first; deleted ones stay, marked deleted. */
	private Object starred(Request r) throws ApiException {
		List<Post> posts = new ArrayList<Post>(stars(mServer.requireMember(r)));
		Collections.reverse(posts);
		return topicPage(r, posts);
	}

	private Object ofMine(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		List<Post> posts = new ArrayList<Post>();
		for (Post p : mPosts.values()) {
			if (p.author == m && !p.topic.deleted) {
				posts.add(0, p);
			}
		}
		return topicPage(r, posts);
	}

	private Object getTopic(Request r) throws ApiException {
		mServer.requireMember(r);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("topic", topicView(post(r)));
		return var;
	}

	/** A topic's comments in order, deleted ones kept in their place and marked. */
	private Object getComments(Request r) throws ApiException {
		mServer.requireMember(r);
		List<Comment> comments = new ArrayList<Comment>();
		for (Remark c : post(r).comments) {
			comments.add(commentView(c, false));
		}
		return commentPage(r, comments);
	}

	/** Others' comments on the member's topics and replies to the member's comments, the latest first. */
	private Object getCommented(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		List<Remark> remarks = new ArrayList<Remark>(mRemarks.values());
		Collections.sort(remarks, new Comparator<Remark>() {
			@Override
			public int compare(Remark a, Remark b) {
				return Long.compare(b.comment.cid, a.comment.cid);
			}
		});
		List<Comment> comments = new ArrayList<Comment>();
		for (Remark c : remarks) {
			if (c.author != m && (c.post.author == m || c.reply != null && c.reply.author == m)) {
				comments.add(commentView(c, true));
			}
		}
		return commentPage(r, comments);
	}

	private Object getTopicRelation(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Post p = post(r);
		TopicRelation relation = new TopicRelation();
		relation.liked = p.likers.contains(m);
		relation.starred = stars(m).contains(p);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("topicRelation", relation);
		return var;
	}

	/**
	 * Publishes {topic{title,content,type,publishArea{provinceId},media,imgUris,tagId}}: title
	 * and content are needed, TEXT or MEDIA (with its media), at most six pictures, a known tag.
	 */
	private Object pubTopic(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject form = r.getObject("topic");
		Request t = new Request(r.func, r.token, form);
		String type = t.getString("type");
		Resource media = resource(form.get("media"));
		List<String> images = new ArrayList<String>();
		if (form.has("imgUris")) {
			for (JsonElement e : form.getAsJsonArray("imgUris")) {
				images.add(mServer.mediaUrl(e.getAsString()));
			}
		}
		int tagId = form.has("tagId") ? form.get("tagId").getAsInt() : 0;
		if (t.getString("title").trim().isEmpty() || t.getString("content").trim().isEmpty()
				|| !("TEXT".equals(type) || "MEDIA".equals(type) && media != null) || images.size() > MAX_IMAGES
				|| tagOf(tagId) == null) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		Post p = new Post();
		p.author = m;
		p.tagId = tagId;
		p.provinceId = form.has("publishArea") ? mServer.mGson.fromJson(form.get("publishArea"), Area.class).provinceId : 0;
		p.topic.tid = mPosts.size() + 1;
		p.topic.type = type;
		p.topic.title = t.getString("title");
		p.topic.content = t.getString("content");
		p.topic.media = media;
		p.topic.imgUris = new ArrayList<String>(images);
		p.topic.coverUri = images.isEmpty() ? null : images.get(0);
		p.topic.publishTime = System.currentTimeMillis();
		p.topic.commentTime = p.topic.publishTime;
		mPosts.put(p.topic.tid, p);
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("tid", p.topic.tid);
		return var;
	}

	/** {comment{tid,content,replyCid,media,publishLocation}}: text is needed; a reply names a comment of the topic. */
	private Object pubComment(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		JsonObject form = r.getObject("comment");
		Request c = new Request(r.func, r.token, form);
		Post p = post(c);
		long replyCid = form.has("replyCid") ? form.get("replyCid").getAsLong() : 0;
		Remark reply = replyCid == 0 ? null : mRemarks.get(replyCid);
		if (replyCid != 0 && (reply == null || reply.post != p)) {
			throw new ApiException("F_NOT_FOUND");
		}
		if (c.getString("content").trim().isEmpty()) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		Remark remark = new Remark();
		remark.author = m;
		remark.post = p;
		remark.reply = reply;
		remark.comment.tid = p.topic.tid;
		remark.comment.cid = mRemarks.size() + 1;
		remark.comment.seq = p.comments.size() + 1;
		remark.comment.content = c.getString("content");
		remark.comment.media = resource(form.get("media"));
		remark.comment.publishLocation = form.has("publishLocation")
				? mServer.mGson.fromJson(form.get("publishLocation"), Location.class) : new Location();
		AreaNames.fill(remark.comment.publishLocation.area);
		remark.comment.publishTime = System.currentTimeMillis();
		p.comments.add(remark);
		mRemarks.put(remark.comment.cid, remark);
		p.topic.commentCnt = p.comments.size();
		p.topic.commentTime = remark.comment.publishTime;
		return null;
	}

	/** {tid,star}: stars or unstars; a deleted topic can still be unstarred. */
	private Object starTopic(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Post p = mPosts.get(r.var.has("tid") ? r.var.get("tid").getAsLong() : 0);
		boolean star = r.var.has("star") && r.var.get("star").getAsBoolean();
		if (p == null || star && p.topic.deleted) {
			throw new ApiException("F_NOT_FOUND");
		}
		stars(m).remove(p);
		if (star) {
			stars(m).add(p);
		}
		return null;
	}

	/** A member likes a topic once; liking again changes nothing. */
	private Object likeTopic(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Post p = post(r);
		p.likers.add(m);
		p.topic.likeCnt = p.likers.size();
		return null;
	}

	private Object shareTopic(Request r) throws ApiException {
		mServer.requireMember(r);
		post(r).topic.shareCnt++;
		return null;
	}

	/** Only the publisher deletes a topic; it stays, marked deleted, for the lists that hold it. */
	private Object delTopic(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Post p = post(r);
		if (p.author != m) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		p.topic.deleted = true;
		return null;
	}

	/** The comment's author or the topic's publisher deletes a comment; it keeps its floor, marked deleted. */
	private Object delComment(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		Remark c = mRemarks.get(r.var.has("cid") ? r.var.get("cid").getAsLong() : 0);
		if (c == null || c.comment.deleted || c.post.topic.deleted) {
			throw new ApiException("F_NOT_FOUND");
		}
		if (c.author != m && c.post.author != m) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		c.comment.deleted = true;
		return null;
	}

	/** Keeps a report of a user (uid), topic (tid), comment (cid) or tweet (twid) with its reason. */
	private Object tipoff(Request r, String key) throws ApiException {
		Member m = mServer.requireMember(r);
		long id = r.var.has(key) ? r.var.get(key).getAsLong() : 0;
		boolean known;
		if ("uid".equals(key)) {
			known = false;
			for (Member member : mServer.mMembers.values()) {
				known |= member.user.uid == id;
			}
		} else if ("tid".equals(key)) {
			known = mPosts.containsKey(id);
		} else if ("cid".equals(key)) {
			known = mRemarks.containsKey(id);
		} else {
			known = id > 0;
		}
		if (!known) {
			throw new ApiException("uid".equals(key) ? "F_USER_NOT_FOUND" : "F_NOT_FOUND");
		}
		if (r.getString("content").trim().isEmpty()) {
			throw new ApiException("F_ILLEGAL_ARGUS");
		}
		Report report = new Report();
		report.func = r.func;
		report.id = id;
		report.by = m;
		report.content = r.getString("content");
		mReports.add(report);
		return null;
	}

	/** The topic var.tid names; deleted topics are not found. */
	private Post post(Request r) throws ApiException {
		Post p = mPosts.get(r.var.has("tid") ? r.var.get("tid").getAsLong() : 0);
		if (p == null || p.topic.deleted) {
			throw new ApiException("F_NOT_FOUND");
		}
		return p;
	}

	private TopicTag tagOf(int tagId) {
		for (TopicTag tag : mTags) {
			if (tag.tagId == tagId) {
				return tag;
			}
		}
		return null;
	}

	private List<Post> stars(Member m) {
		List<Post> stars = mStars.get(m);
		if (stars == null) {
			stars = new ArrayList<Post>();
			mStars.put(m, stars);
		}
		return stars;
	}

	private static int provinceId(Request r) {
		JsonObject area = r.getObject("area");
		return area.has("provinceId") ? area.get("provinceId").getAsInt() : 0;
	}

	/** A resource sent as {uri,type,desc}, its uri as the stored file's URL; null if none. */
	private Resource resource(JsonElement e) {
		if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has("uri")) {
			return null;
		}
		Resource resource = mServer.mGson.fromJson(e, Resource.class);
		resource.uri = mServer.mediaUrl(resource.uri);
		return resource;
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

	private Topic topicView(Post p) {
		Topic topic = mServer.mGson.fromJson(mServer.mGson.toJsonTree(p.topic), Topic.class);
		topic.publishUser = userView(p.author);
		return topic;
	}

	/** A comment with its author and the comment it replies to (one level); with its topic if asked. */
	private Comment commentView(Remark c, boolean withTopic) {
		Comment comment = mServer.mGson.fromJson(mServer.mGson.toJsonTree(c.comment), Comment.class);
		comment.publishUser = userView(c.author);
		if (c.reply != null) {
			comment.replyComment = mServer.mGson.fromJson(mServer.mGson.toJsonTree(c.reply.comment), Comment.class);
			comment.replyComment.publishUser = userView(c.reply.author);
		}
		if (withTopic) {
			comment.targetTopic = topicView(c.post);
		}
		return comment;
	}

	private Object topicPage(Request r, List<Post> posts) {
		Page page = page(r, posts.size());
		List<Topic> topics = new ArrayList<Topic>();
		for (int i = page.offset; i < Math.min(posts.size(), page.offset + page.limit); i++) {
			topics.add(topicView(posts.get(i)));
		}
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("page", page);
		var.put("topicArray", topics);
		return var;
	}

	private Object commentPage(Request r, List<Comment> comments) {
		Page page = page(r, comments.size());
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("page", page);
		var.put("commentArray", comments.subList(Math.min(page.offset, comments.size()),
				Math.min(comments.size(), page.offset + page.limit)));
		return var;
	}

	/** The request's page{offset,limit}, with more when items lie beyond it. */
	private static Page page(Request r, int total) {
		JsonObject form = r.getObject("page");
		Page page = new Page();
		page.offset = Math.max(0, form.has("offset") ? form.get("offset").getAsInt() : 0);
		page.limit = Math.max(0, form.has("limit") ? form.get("limit").getAsInt() : 10);
		page.more = page.offset + page.limit < total;
		return page;
	}
}
