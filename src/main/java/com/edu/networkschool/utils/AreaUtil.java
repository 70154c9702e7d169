package com.edu.networkschool.utils;

import android.content.Context;

import com.edu.networkschool.entity.AreaModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 省、市、区县及其编码，读自 assets/area.txt。
 * Each line of the file is "code name". Codes have six digits: two for the province, two for the
 * city, two for the district; a province is "PP0000", a city "PPCC00" and a district "PPCCDD",
 * which is the AreaID sent to the server ("000000" is none).
 */
public class AreaUtil {

	private static final String AREA_FILE = "area.txt";

	/** 编码到名称，按文件顺序 */
	private Map<String, String> areas = new LinkedHashMap<String, String>();

	public AreaUtil(Context context) {
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open(AREA_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+", 2);
				if (parts.length == 2 && parts[0].length() == 6) {
					areas.put(parts[0], parts[1]);
				}
			}
			reader.close();
		} catch (Exception e) {
			LogUtil.e("read " + AREA_FILE, e);
		}
	}

	public List<AreaModel> getProvince() {
		return children(null, 1);
	}

	public List<AreaModel> getCity(String province) {
		return children(codeOf(province, null, 1), 2);
	}

	public List<AreaModel> getDistricts(String province, String city) {
		return children(codeOf(city, codeOf(province, null, 1), 2), 3);
	}

	/**
	 * 按区县名称查编码（如定位得到的区县），找不到时为 null
	 */
	public String getAreaCode(String district) {
		for (Map.Entry<String, String> area : areas.entrySet()) {
			if (level(area.getKey()) == 3 && area.getValue().equals(district)) {
				return area.getKey();
			}
		}
		return null;
	}

	/**
	 * 编码对应的完整地区名，如 "广东省 深圳市 南山区"，直辖市不重复市名（"北京市 海淀区"）；未知编码（含
	 * null、"000000"）为 null
	 */
	public String getAreaName(String areaID) {
		if (areaID == null || !areas.containsKey(areaID)) {
			return null;
		}
		String province = areaID.substring(0, 2) + "0000";
		String city = areaID.substring(0, 4) + "00";
		StringBuilder name = new StringBuilder(areas.get(province));
		if (!city.equals(province) && !areas.get(city).equals(areas.get(province))) {
			name.append(' ').append(areas.get(city));
		}
		if (!areaID.equals(city)) {
			name.append(' ').append(areas.get(areaID));
		}
		return name.toString();
	}

	/** 1 省，2 市，3 区县 */
	private static int level(String code) {
		return code.endsWith("0000") ? 1 : code.endsWith("00") ? 2 : 3;
	}

	/**
	 * The areas of the level whose parent is the given code (any parent for provinces); none when a
	 * city or district level is asked for under an unknown parent.
	 */
	private List<AreaModel> children(String parent, int level) {
		List<AreaModel> list = new ArrayList<AreaModel>();
		if (level > 1 && parent == null) {
			return list;
		}
		for (Map.Entry<String, String> area : areas.entrySet()) {
			String code = area.getKey();
			if (level(code) == level && (level == 1 || code.startsWith(parent.substring(0, 2 * (level - 1))))) {
				list.add(new AreaModel(area.getValue(), code));
			}
		}
		return list;
	}

	private String codeOf(String name, String parent, int level) {
		for (AreaModel area : children(parent, level)) {
			if (area.getCounty().equals(name)) {
				return area.getCode();
			}
		}
		return null;
	}
}
