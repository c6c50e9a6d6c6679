/*
 * Stand-in server module: the property directory (api.asp), the app version check
 * (getappver.asp), login, password change and the start-up call of the main tabs.
 */
package com.example.stub;

import java.util.List;
import java.util.Map;

class Base {
	static void init(StubServer s) throws Exception {
		s.script("base.sql");
		s.script("estate.sql");
		s.on("api.asp", "", r -> {
			if (r.params.containsKey("group"))
				return String.join(",", s.rows("SELECT name FROM wy_property WHERE grp=? ORDER BY name", r.p("group"))
						.stream().map(row -> row.get("name")).toArray(String[]::new));
			return s.one("SELECT url FROM wy_property WHERE name=?", r.p("httpbs"));
		});
		s.on("getappver.asp", "", r -> newer(s.one("SELECT latest FROM app_version WHERE app=?", r.p("app")), r.p("ver")) ? "1" : "0");
		s.on("WY.asp", "login", r -> {
			List<Map<String, String>> u = s.rows("SELECT pws, zw, qx FROM users WHERE usr=?", r.p("usr"));
			if (u.isEmpty()) return "-1";
			if (newer(s.one("SELECT minimum FROM app_version WHERE app='wy'"), r.p("ver"))) return "9";
			if (!u.get(0).get("pws").equals(r.p("pws"))) return "0";
			return "1," + u.get(0).get("zw") + "," + u.get(0).get("qx");
		});
		s.on("WY.asp", "editpass", r -> {
			String old = s.one("SELECT pws FROM users WHERE usr=?", r.p("user"));
			if (old.isEmpty()) return "0";
			if (!old.equals(r.p("mm1"))) return "1";
			s.exec("UPDATE users SET pws=? WHERE usr=?", r.p("mm2"), r.p("user"));
			return "OK";
		});
		s.on("WY.asp", "cshhzsum", r -> "OK");
	}

	/** Whether version a (dotted numbers) is newer than b; text that is no number counts as 0. */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) return d > 0;
		}
		return false;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
