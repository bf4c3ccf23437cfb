package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The server stand-in's own reference data (part of FellowServer, see there): the short names of
 * the areas the app's area table holds, by id, and the names of the professions by id (1 is the
 * first job of the app's list). Users leave the server with these names filled in, as the lists
 * show them.
 */
final class Catalog {

	private static final Map<Integer, String> AREAS = new HashMap<Integer, String>();
	private static final String[] PROFESSIONS = { "学生", "IT互联网", "文化传媒", "金融", "教育", "医疗", "制造业",
			"商业服务", "政府机关", "自由职业" };

	static {
		String[] areas = { "110000", "北京", "110100", "市辖区", "110101", "东城", "110102", "西城", "110105", "朝阳",
				"110108", "海淀", "410000", "河南", "410100", "郑州", "410102", "中原", "410105", "金水", "419000",
				"省直辖", "419001", "济源", "430000", "湖南", "430100", "长沙", "430102", "芙蓉", "430104", "岳麓",
				"430300", "湘潭", "430302", "雨湖", "440000", "广东", "440100", "广州", "440104", "越秀", "440106",
				"天河", "440300", "深圳", "440304", "福田", "440305", "南山", "441900", "东莞" };
		for (int i = 0; i < areas.length; i += 2) {
			AREAS.put(Integer.valueOf(areas[i]), areas[i + 1]);
		}
	}

	private Catalog() {
	}

	/** The short name of an area id; "" when the id is none the server knows. */
	static String areaName(int id) {
		String name = AREAS.get(id);
		return name == null ? "" : name;
	}

	/** The name of a profession id; null when it is none. */
	static String professionName(int proId) {
		return proId >= 1 && proId <= PROFESSIONS.length ? PROFESSIONS[proId - 1] : null;
	}

	/** The ids of the provinces the server knows. */
	static int[] provinces() {
		return new int[] { 110000, 410000, 430000, 440000 };
	}

	/** Fills in the names of a user's hometown and profession from their ids. */
	static User complete(User user) {
		if (user.bornArea == null) {
			user.bornArea = new Area();
		}
		nameArea(user.bornArea);
		if (user.pro == null) {
			user.pro = new Profession();
		}
		user.pro.proName = professionName(user.pro.proId);
		if (user.session != null && user.session.location != null && user.session.location.area != null) {
			nameArea(user.session.location.area);
		}
		return user;
	}

	private static void nameArea(Area area) {
		area.provinceSname = areaName(area.provinceId);
		area.citySname = areaName(area.cityId);
		area.districtSname = areaName(area.districtId);
	}
}
