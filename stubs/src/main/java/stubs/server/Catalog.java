package stubs.server;

import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.User;

/**
 * The server stand-in's own reference data (part of FellowServer, see there): the names of the
 * professions by id (1 is the first job of the app's list). Users leave the server with these
 * names and their areas' names (AreaNames) filled in, as the lists show them.
 */
final class Catalog {

	private static final String[] PROFESSIONS = { "学生", "IT互联网", "文化传媒", "金融", "教育", "医疗", "制造业",
			"商业服务", "政府机关", "自由职业" };

	private Catalog() {
	}

	/** The name of a profession id; null when it is none. */
	static String professionName(int proId) {
		return proId >= 1 && proId <= PROFESSIONS.length ? PROFESSIONS[proId - 1] : null;
	}

	/** Fills in the names of a user's hometown, location and profession from their ids. */
	static User complete(User user) {
		user.bornArea = AreaNames.fill(user.bornArea);
		if (user.pro == null) {
			user.pro = new Profession();
		}
		user.pro.proName = professionName(user.pro.proId);
		if (user.session != null && user.session.location != null) {
			user.session.location.area = AreaNames.fill(user.session.location.area);
		}
		return user;
	}
}
