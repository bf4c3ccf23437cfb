package stubs.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.FellowServer.ApiException;
import stubs.server.FellowServer.Member;
import stubs.server.FellowServer.Request;

/**
 * The server stand-in's chat endpoints (part of FellowServer, see there): the names and avatars
 * behind chat account names, and the chat games' questions. The questions are the server's
 * initial content; each member is dealt the questions of a type in turn.
 */
class ChatEndpoints {

	/** A chat user as the app's ChatUser bean reads it. */
	static class ChatUser {
		String chatUsername;
		String avatorUri;
		String nickname;
		long uid;
		long rtid;
	}

	/** A game question as the app's Interaction bean reads it. */
	static class Interaction {
		String type;
		Content content = new Content();
		long actId;
		long publishUid;
		String targetType;
		long targetId;

		static class Content {
			String title;
			String subTitle;
			String[] options;
			int correctIndex;
			boolean firstPrivate;
		}

		Interaction(String type, long actId, String title, String subTitle, int correctIndex,
				boolean firstPrivate, String... options) {
			this.type = type;
			this.actId = actId;
			content.title = title;
			content.subTitle = subTitle;
			content.correctIndex = correctIndex;
			content.firstPrivate = firstPrivate;
			content.options = options;
		}
	}

	private static final Interaction[] INTERACTIONS = {
			new Interaction("DIALECT", 1, "“恰饭”是什么意思？", "方言挑战", 1, false, "喝茶", "吃饭", "睡觉", "干活"),
			new Interaction("DIALECT", 2, "“巴适”是什么意思？", "方言挑战", 0, false, "舒服", "麻烦", "便宜", "着急"),
			new Interaction("CHILDHOOD", 3, "你小时候玩过哪一个？", "童年", 0, false, "跳房子", "滚铁环", "打弹珠"),
			new Interaction("TRUTH", 4, "你离家多少年了？", "真心话", 0, false, "不到一年", "一到五年", "五年以上"),
			new Interaction("TRUTH", 5, "你最想念家乡的什么？", "真心话", 0, true, "家人", "美食", "老朋友", "风景") };

	private final FellowServer mServer;
	/** uid + type -> how many questions of that type the member has been dealt */
	private final Map<String, Integer> mDealt = new HashMap<String, Integer>();

	private ChatEndpoints(FellowServer server) {
		mServer = server;
	}

	static void install(FellowServer server) {
		ChatEndpoints c = new ChatEndpoints(server);
		server.on("user:batchGetByChatUsername", c::batchGetByChatUsername);
		server.on("cms:getInteractionByType", c::getInteractionByType);
	}

	/** The members behind the chat names asked for; unknown names are left out. */
	private Object batchGetByChatUsername(Request r) throws ApiException {
		mServer.requireMember(r);
		Map<String, ChatUser> userMap = new HashMap<String, ChatUser>();
		if (r.var.has("chatUsernameArray") && r.var.get("chatUsernameArray").isJsonArray()) {
			for (JsonElement name : r.var.getAsJsonArray("chatUsernameArray")) {
				for (Member m : mServer.mMembers.values()) {
					if (name.getAsString().equals(m.account.chatUsername)) {
						ChatUser user = new ChatUser();
						user.chatUsername = m.account.chatUsername;
						user.avatorUri = m.user.avatorUri;
						user.nickname = m.user.nickname;
						user.uid = m.user.uid;
						user.rtid = m.user.rtid;
						userMap.put(user.chatUsername, user);
					}
				}
			}
		}
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("userMap", userMap);
		return var;
	}

	/** The member's next question of the type, aimed at the target the request names. */
	private Object getInteractionByType(Request r) throws ApiException {
		Member m = mServer.requireMember(r);
		String type = r.getString("type");
		List<Interaction> ofType = new ArrayList<Interaction>();
		for (Interaction interaction : INTERACTIONS) {
			if (interaction.type.equals(type)) {
				ofType.add(interaction);
			}
		}
		if (ofType.isEmpty()) {
			throw new ApiException("F_NOT_FOUND");
		}
		String key = m.user.uid + type;
		int dealt = mDealt.containsKey(key) ? mDealt.get(key) : 0;
		mDealt.put(key, dealt + 1);
		Interaction question = ofType.get(dealt % ofType.size());
		Interaction interaction = new Interaction(type, question.actId, question.content.title,
				question.content.subTitle, question.content.correctIndex, question.content.firstPrivate,
				question.content.options);
		interaction.publishUid = m.user.uid;
		interaction.targetType = r.getString("targetType");
		interaction.targetId = r.var.has("targetId") ? r.var.get("targetId").getAsLong() : 0;
		Map<String, Object> var = new HashMap<String, Object>();
		var.put("interaction", interaction);
		return var;
	}
}
