/*
 * Stand-in server module: the menus of the main tabs and the owner card (Main.asp), the
 * figures on the service cards (counted from the data), and a house's paid fee items.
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
		s.on("FHlist.asp", "loadsfmx2", r -> s.xml("SELECT i.name AS f1, c.ny AS f2, c.ssje AS f3,"
				+ " i.name || ' ' || c.ny || '：应收' || c.ysje || '，实收' || c.ssje || '，收费单' || c.dh AS f4,"
				+ " c.ysje AS f5, 0 AS f6, '#E8F5E9' AS f12 FROM charge c JOIN fee_item i ON i.id=c.fyxm"
				+ " WHERE c.fh=? AND c.ssje>0 ORDER BY c.ny DESC, i.id", r.p("fh")));
	}
}
