/*
 * Stand-in server module: the menus of the main tabs and the owner card (Main.asp), the
 * figures on the service cards (counted from the data).
 */
package com.example.stub;

class Home {
	static void init(StubServer s) throws Exception {
		s.script("home.sql");
		for (String cmd : new String[] { "loadtab1menu", "loadtab2menu", "loadtab4menu", "loadfhmenu" })
			s.on("Main.asp", cmd, r -> s.xml("SELECT name AS f1 FROM app_menu WHERE cmd=? ORDER BY sort", cmd));
		s.on("Main.asp", "loadtab1pic", r -> s.xml("SELECT name AS f1, CASE name"
				+ " WHEN '业主数量' THEN (SELECT COUNT(*) FROM house)"
				+ " WHEN '收费单' THEN (SELECT COUNT(*) FROM receipt)"
				+ " WHEN '报修单' THEN (SELECT COUNT(*) FROM repair WHERE zt<>'完成')"
				+ " WHEN '投诉单' THEN (SELECT COUNT(*) FROM complaint) END AS f2, unit AS f5"
				+ " FROM app_menu WHERE cmd='loadtab1pic' ORDER BY sort"));
	}
}
