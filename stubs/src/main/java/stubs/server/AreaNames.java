package stubs.server;

import com.aldelix.fellow.network.bean.meta.Area;

import java.util.HashMap;
import java.util.Map;

/**
 * The server stand-in's area reference (part of FellowServer, see there): the short names of the
 * areas the app's own area table holds (scripts/make_area_db.py), which the server puts into the
 * areas it returns by id, with a scope: "MARS" for an area with no ids, as the app reads it.
 */
final class AreaNames {

	private static final Map<Integer, String> SHORT_NAMES = new HashMap<Integer, String>();

	static {
		Object[] names = { 110000, "北京", 110100, "市辖区", 110101, "东城", 110102, "西城", 110105, "朝阳", 110108, "海淀",
				410000, "河南", 410100, "郑州", 410102, "中原", 410105, "金水", 419000, "省直辖", 419001, "济源",
				430000, "湖南", 430100, "长沙", 430102, "芙蓉", 430104, "岳麓", 430300, "湘潭", 430302, "雨湖",
				440000, "广东", 440100, "广州", 440104, "越秀", 440106, "天河", 440300, "深圳", 440304, "福田",
				440305, "南山", 441900, "东莞" };
		for (int i = 0; i < names.length; i += 2) {
			SHORT_NAMES.put((Integer) names[i], (String) names[i + 1]);
		}
	}

	private AreaNames() {
	}

	/** Fills area's short names and scope from its ids; returns area (a new one for null). */
	static Area fill(Area area) {
		Area a = area == null ? new Area() : area;
		a.provinceSname = name(a.provinceId);
		a.citySname = name(a.cityId);
		a.districtSname = name(a.districtId);
		a.scope = a.provinceId == 0 && a.cityId == 0 && a.districtId == 0 ? "MARS" : "CHINA";
		return a;
	}

	private static String name(int id) {
		String name = SHORT_NAMES.get(id);
		return name == null ? "" : name;
	}
}
