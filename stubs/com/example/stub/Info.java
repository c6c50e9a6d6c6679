/*
 * Stand-in server module: the system and information lists. The system menu, owner types and
 * fee items (loadsysmenu, listfylx, listfyxm), articles (loadartlx, listart, saveart), public
 * equipment and areas (loadggsblx, listsb), staff (listyg), warehouse goods (listwp) and
 * parking spaces, garages and storerooms (listcw).
 */
package com.example.stub;

class Info {
	static void init(StubServer s) throws Exception {
		s.script("info.sql");
		s.on("FHlist.asp", "loadsysmenu", r -> s.xml("SELECT name AS f1, code AS f2 FROM sys_menu ORDER BY code"));
		s.on("FHlist.asp", "listfylx", r -> s.xml("SELECT t.name AS f1, CONCAT(t.bz, '，', COUNT(h.fh), '户') AS f2"
				+ " FROM owner_type t LEFT JOIN house h ON h.fylx=t.name GROUP BY t.name, t.bz ORDER BY t.name"));
		s.on("FHlist.asp", "listfyxm", r -> s.xml("SELECT name AS f1, CONCAT(dj, '元/', unit) AS f2, kind AS f5 FROM fee_item ORDER BY id"));
		s.on("Web.asp", "loadartlx", r -> list(s, "SELECT name FROM art_lx ORDER BY sort"));
		s.on("Weblist.asp", "listart", r -> s.xmlPage(r.num("page", 1), r.num("topdata", 30),
				"SELECT bt AS f1, CAST(rq AS VARCHAR) AS f2, http AS f3, lj AS f4, ly AS f5 FROM article"
						+ " WHERE fl=? AND (bt LIKE ? OR gjz LIKE ?) ORDER BY rq DESC, id DESC",
				r.p("lx"), like(r.p("key")), like(r.p("key"))));
		s.on("Web.asp", "saveart", r -> {
			s.exec("INSERT INTO article(fl, bt, gjz, ly, http, lj, rq, usr) VALUES (?, ?, ?, ?, ?, 1, CURRENT_DATE, ?)",
					r.p("fl"), r.p("bt"), r.p("key"), r.p("src"), r.p("http"), r.p("user"));
			return "发布成功！";
		});
		s.on("WY.asp", "loadggsblx", r -> "全部," + list(s, "SELECT DISTINCT lx FROM ggsb ORDER BY lx"));
		s.on("FHlist.asp", "listsb", r -> s.xmlPage(r.num("page", 1), r.num("topdata", 30),
				"SELECT bh AS f1, lx AS f2, mc AS f3, CONCAT('编号：', bh, CHAR(10), '位置：', wz, CHAR(10), '状态：', zt, CHAR(10), bz) AS f4,"
						+ " zt AS f5 FROM ggsb WHERE (?='全部' OR lx=?) AND (mc LIKE ? OR bh LIKE ? OR wz LIKE ?) ORDER BY bh",
				r.p("lx"), r.p("lx"), like(r.p("key")), like(r.p("key")), like(r.p("key"))));
		s.on("FHlist.asp", "listyg", r -> s.xml("SELECT bm AS f1, zw AS f2, xm AS f3,"
				+ " CONCAT('工号：', gh, CHAR(10), '部门：', bm, ' ', zw, CHAR(10), '电话：', dh, CHAR(10), '手机：', sj) AS f4,"
				+ " dh AS f5, sj AS f6 FROM staff WHERE xm LIKE ? OR bm LIKE ? OR zw LIKE ? ORDER BY gh",
				like(r.p("key")), like(r.p("key")), like(r.p("key"))));
		s.on("FHlist.asp", "listwp", r -> s.xml("SELECT mc AS f1, gg AS f2, CONCAT(sl, dw) AS f3,"
				+ " CONCAT('规格：', gg, CHAR(10), '库存：', sl, dw, CHAR(10), '单价：', dj, '元', CHAR(10), '存放：', ck) AS f4"
				+ " FROM goods WHERE mc LIKE ? OR gg LIKE ? ORDER BY id", like(r.p("key")), like(r.p("key"))));
		s.on("FHlist.asp", "listcw", r -> s.xml("SELECT p.bh AS f1, p.wz AS f2, COALESCE(h.xm, '空置') AS f3,"
				+ " CONCAT('类别：', p.fl, CHAR(10), '位置：', p.wz, CHAR(10), '面积：', p.mj, '㎡', CHAR(10), '业主：', COALESCE(h.xm, '无'), ' ', COALESCE(p.fh, '')) AS f4,"
				+ " COALESCE(NULLIF(h.sj, ''), h.dh, '') AS f5 FROM parking p LEFT JOIN house h ON h.fh=p.fh"
				+ " WHERE p.fl=? AND (p.bh LIKE ? OR p.wz LIKE ? OR h.xm LIKE ?) ORDER BY p.bh",
				r.p("fl"), like(r.p("key")), like(r.p("key")), like(r.p("key"))));
	}

	static String like(String key) {
		return "%" + key.trim() + "%";
	}

	/** The first column of each row, joined by commas. */
	static String list(StubServer s, String sql) throws Exception {
		return String.join(",", s.rows(sql).stream().map(row -> row.values().iterator().next()).toArray(String[]::new));
	}
}
