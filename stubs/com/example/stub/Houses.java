/*
 * Stand-in server module: houses and owners. WY.asp liststr (the diagram's levels) and
 * listts_qy (regions); QT.asp loadlhlist (buildings) and loadfyxm (fee items); FHlist.asp
 * listts_fh (house tiles), loadfhinfo, loadfhqf, loadfhqtwy, loadfhcz, loadfhyj and
 * loadfhalldata (a house's view), loadfh (its card), loadqfmx2 (its unpaid items), listqf
 * (arrears by fee item), listdq (owners whose fee falls due); FHdata.asp loadfhzh, loadfhcy,
 * loadfhyj, loadfhcz, loadfhsft, loadfhsf, loadfhqf (a house's records of one kind).
 */
package com.example.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Houses {
	/** Rows a page of listqf and listdq. */
	private static final int PAGE = 3;
	/** The diagram's levels: lx 0 regions, 1 buildings, 2 units, 3 houses. */
	private static final String[] LEVEL = { "qy", "lh", "dy", "fh" };
	private static final String OWED = "(SELECT COALESCE(SUM(c.ysje-c.ssje), 0) FROM charge c WHERE c.fh=h.fh)";
	private static final String TEXT = "CONCAT(c.ny, ' ', i.name, ' 应收', c.ysje, ' 已收', c.ssje,"
			+ " COALESCE(' 收费单' || r.dh || ' ' || r.rq || ' ' || r.fs, ''))";
	/** Paid rows green, unpaid ones red once their month is past, else yellow. */
	private static final String COLOUR = "CASE WHEN c.ssje>=c.ysje THEN '#E8F5E9'"
			+ " WHEN c.ny<FORMATDATETIME(CURRENT_DATE, 'yyyy-MM') THEN '#FFCDD2' ELSE '#FFF9C4' END";
	private static final String CHARGES = " FROM charge c JOIN fee_item i ON i.id=c.fyxm LEFT JOIN receipt r ON r.dh=c.dh WHERE c.fh=? AND ";
	/** A house's records of one kind: title, amount (or phone), the whole text, date (or note). */
	private static final String RECORDS = "SELECT mc AS f1, COALESCE(CAST(je AS VARCHAR), dh) AS f2,"
			+ " CONCAT_WS(' ', mc, NULLIF(rq, ''), je, NULLIF(dh, ''), NULLIF(bz, '')) AS f3, COALESCE(NULLIF(rq, ''), bz) AS f5,"
			+ " CONCAT_WS(' ', mc, NULLIF(rq, ''), je, NULLIF(dh, ''), NULLIF(bz, '')) AS f11, '#E3F2FD' AS f12"
			+ " FROM fh_record WHERE fh=? AND kind=? ORDER BY id";

	static void init(StubServer s) throws Exception {
		s.script("houses.sql");
		s.on("WY.asp", "liststr", r -> {
			int lx = r.num("lx", 0);
			String v = column(lx == 0 ? s.rows("SELECT qy FROM fh_region ORDER BY px")
					: s.rows("SELECT DISTINCT " + LEVEL[lx] + " FROM house WHERE qy=? AND (?<2 OR lh=?) AND (?<3 OR dy=?) ORDER BY 1",
							r.p("qy"), lx, r.p("lh"), lx, r.p("dy")), "|");
			return v.isEmpty() || lx == 0 ? v : "<返回>|" + v;
		});
		s.on("WY.asp", "listts_qy", r -> "全部," + column(s.rows("SELECT qy FROM fh_region ORDER BY px"), ","));
		s.on("QT.asp", "loadlhlist", r -> s.xml("SELECT DISTINCT lh AS f1 FROM house WHERE ? OR qy=? ORDER BY f1", all(r.p("qy")), r.p("qy")));
		s.on("QT.asp", "loadfyxm", r -> column(s.rows("SELECT name FROM fee_item ORDER BY id"), ","));
		s.on("FHlist.asp", "listts_fh", r -> {
			String x = s.xmlPage(r.num("page", 1), r.num("topdata", 30), "SELECT fh AS f1 FROM house WHERE (? OR qy=?) AND (?='' OR lh=?) ORDER BY fh",
					all(r.p("qy")), r.p("qy"), r.p("lh"), r.p("lh"));
			return x.contains("<xmldata>") ? x : StubServer.xml(Collections.singletonList(row("f1", "无记录")));
		});
		s.on("FHlist.asp", "loadfhinfo", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> h : s.rows("SELECT h.*, " + OWED + " AS qf FROM house h WHERE fh=?", r.p("fh"))) {
				String[][] info = { { "房号", h.get("fh") }, { "位置", h.get("qy") + h.get("lh") + h.get("dy") }, { "房屋类型", h.get("fylx") },
						{ "业主", h.get("xm") }, { "电话", h.get("dh") }, { "手机", h.get("sj") }, { "面积", h.get("mj") },
						{ "待交费用", h.get("qf") }, { "充值余额", h.get("czye") }, { "押金", h.get("yj") }, { "入住日期", h.get("rzrq") },
						{ "地址", h.get("dz"), h.get("dz") }, { "备注", h.get("bz"), h.get("bz") } };
				for (String[] i : info) out.add(row("f1", i[0], "f2", i[1], "f3", i.length > 2 ? i[2] : ""));
			}
			return StubServer.xml(out);
		});
		String unpaid = "SELECT i.name AS f1, c.ysje-c.ssje AS f2, " + TEXT + " AS f3, c.ny AS f5, " + TEXT + " AS f11, " + COLOUR + " AS f12"
				+ CHARGES + "c.ssje<c.ysje ORDER BY c.ny, i.id";
		s.on("FHlist.asp", "loadfhqf", r -> s.xml(unpaid, r.p("fh")));
		s.on("FHdata.asp", "loadfhqf", r -> s.xml(unpaid, r.p("fh")));
		s.on("FHdata.asp", "loadfhsf", r -> s.xml("SELECT i.name AS f1, c.ssje AS f2, " + TEXT + " AS f3, c.ny AS f5, " + TEXT + " AS f11, "
				+ COLOUR + " AS f12" + CHARGES + "c.ssje>0 ORDER BY c.ny, i.id", r.p("fh")));
		s.on("FHlist.asp", "loadqfmx2", r -> s.xml("SELECT i.name AS f1, c.ny AS f2, c.ysje-c.ssje AS f3, " + TEXT + " AS f4, c.ysje AS f5, "
				+ COLOUR + " AS f12" + CHARGES + "c.ssje<c.ysje ORDER BY c.ny, i.id", r.p("fh")));
		String[][] records = { { "FHlist.asp", "loadfhqtwy", "附属物业" }, { "FHlist.asp", "loadfhcz", "充值" }, { "FHlist.asp", "loadfhyj", "押金" },
				{ "FHdata.asp", "loadfhzh", "租户" }, { "FHdata.asp", "loadfhcy", "家庭成员" }, { "FHdata.asp", "loadfhyj", "押金" },
				{ "FHdata.asp", "loadfhcz", "充值" }, { "FHdata.asp", "loadfhsft", "临时费" } };
		for (String[] k : records) s.on(k[0], k[1], r -> s.xml(RECORDS, r.p("fh"), k[2]));
		s.on("FHlist.asp", "loadfhalldata", r -> {
			String[][] kinds = { { "租户记录", "fh_record WHERE kind='租户' AND" }, { "家庭成员", "fh_record WHERE kind='家庭成员' AND" },
					{ "押金记录", "fh_record WHERE kind='押金' AND" }, { "充值记录", "fh_record WHERE kind='充值' AND" },
					{ "缴费记录", "charge WHERE ssje>0 AND" }, { "临时费记录", "fh_record WHERE kind='临时费' AND" } };
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (String[] k : kinds) out.add(row("f1", k[0], "f2", s.one("SELECT COUNT(*) FROM " + k[1] + " fh=?", r.p("fh"))));
			return StubServer.xml(out);
		});
		s.on("FHlist.asp", "loadfh", r -> s.xml("SELECT fh AS bh, qy, lh, dy, lc, cx, fylx, xm, dh, sj, mj, czye, yj, rzrq, cwbh, dz, bz, "
				+ OWED + " AS qfje FROM house h WHERE fh=?", r.p("fh")));
		s.on("FHlist.asp", "listqf", r -> s.xmlPage(r.num("page", 1), PAGE, "SELECT h.fh AS f1, h.xm AS f2, SUM(c.ysje-c.ssje) AS f3,"
				+ " CONCAT('房号：', h.fh, ' 业主：', h.xm, ' 欠费：', SUM(c.ysje-c.ssje), '元 (', COUNT(*), '项)') AS f4,"
				+ " COALESCE(NULLIF(h.sj, ''), h.dh) AS f5, h.fh AS f6, h.xm AS f7 FROM house h JOIN charge c ON c.fh=h.fh"
				+ " JOIN fee_item i ON i.id=c.fyxm WHERE c.ssje<c.ysje AND (? OR i.name=?) GROUP BY h.fh, h.xm, h.sj, h.dh ORDER BY h.fh",
				all(r.p("fy")), r.p("fy")));
		s.on("FHlist.asp", "listdq", r -> s.xmlPage(r.num("page", 1), PAGE, "SELECT h.fh AS f1, CONCAT(h.qy, h.lh, h.dy) AS f2, h.xm AS f3,"
				+ " CONCAT('房号：', h.fh, ' 业主：', h.xm, ' ', i.name, '到期日：', d.dqrq) AS f4, h.dh AS f5, h.sj AS f6"
				+ " FROM fee_due d JOIN house h ON h.fh=d.fh JOIN fee_item i ON i.id=d.fyxm"
				+ " WHERE i.name=? AND d.dqrq<=DATEADD('DAY', ?, CURRENT_DATE) ORDER BY d.dqrq, h.fh", r.p("fy"), r.num("ts", 0)));
	}

	/** Whether a region or fee item filter means "all". */
	private static boolean all(String v) {
		return v.isEmpty() || v.equals("全部");
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** The first column of the rows, joined. */
	private static String column(List<Map<String, String>> rows, String sep) {
		List<String> v = new ArrayList<String>();
		for (Map<String, String> row : rows) v.add(row.values().iterator().next());
		return String.join(sep, v);
	}
}
