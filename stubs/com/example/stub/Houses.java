/*
 * Stand-in server module: houses and owners. WY.asp liststr (the diagram's levels); QT.asp
 * loadfyxm (fee items); FHlist.asp listts_fh (house tiles), loadfhinfo, loadfhqf, loadfhqtwy,
 * loadfhcz, loadfhyj and loadfhalldata (a house's view), loadfh (its card), loadqfmx2 (its
 * unpaid items), listqf (arrears by fee item), listdq (owners whose fee falls due); FHdata.asp
 * loadfhzh, loadfhcy, loadfhyj, loadfhcz, loadfhwx, loadfhts, loadfhsf, loadfhqf, loadfhsft
 * (a house's records of one kind). The records come from the tables the other modules keep.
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
	/** Paid rows green, unpaid ones red once their month is past, else yellow. */
	private static final String COLOUR = "CASE WHEN c.ssje>=c.ysje THEN '#E8F5E9'"
			+ " WHEN c.ny<FORMATDATETIME(CURRENT_DATE, 'yyyy-MM') THEN '#FFCDD2' ELSE '#FFF9C4' END";
	private static final String TEXT = "CONCAT(c.ny, ' ', i.name, ' 应收', c.ysje, ' 已收', c.ssje,"
			+ " COALESCE(' 收费单' || r.dh || ' ' || r.rq || ' ' || r.fs, ''))";
	private static final String CHARGES = " AS f3, c.ny AS f5, " + COLOUR + " AS f12 FROM charge c JOIN fee_item i ON i.id=c.fyxm"
			+ " LEFT JOIN receipt r ON r.dh=c.dh WHERE c.fh=? AND ";
	private static final String UNPAID = "SELECT i.name AS f1, c.ysje-c.ssje AS f2, " + TEXT + CHARGES + "c.ssje<c.ysje ORDER BY c.ny, i.id";
	private static final String PARKING = "SELECT CONCAT(fl, ' ', bh) AS f1, CONCAT(mj, '㎡') AS f2, CONCAT(fl, ' ', bh, ' ', wz, ' ', mj, '㎡') AS f3,"
			+ " wz AS f5 FROM parking WHERE fh=? ORDER BY bh";
	private static final String RECHARGES = "SELECT CONCAT(fs, '充值') AS f1, je AS f2, CONCAT('充值单', dh, ' ', rq, ' ', fs, ' ', je, '元 ', czy) AS f3,"
			+ " rq AS f5 FROM recharge WHERE fh=? ORDER BY rq";
	private static final String DEPOSITS = "SELECT CONCAT(lx, xm) AS f1, je AS f2, CONCAT('押金单', dh, ' ', rq, ' ', lx, xm, ' ', je, '元 ', czy) AS f3,"
			+ " rq AS f5 FROM deposit WHERE fh=? ORDER BY rq";
	/** A house's records of each kind FHv lists: title f1, amount or phone f2, text f3, date f5 (repairs and complaints: id f6, number f7, house f8). */
	private static final String[][] KINDS = {
			{ "租户记录", "loadfhzh", "SELECT zh AS f1, sj AS f2, CONCAT('租赁单', dh, ' 租户', zh, ' ', sj, ' 租期', qzrq, '至', dqrq, ' 月租', zj, ' 押金', yj, ' ', bz) AS f3,"
					+ " CONCAT(qzrq, '至', dqrq) AS f5 FROM lease WHERE fh=? ORDER BY qzrq" },
			{ "家庭成员", "loadfhcy", "SELECT xm AS f1, dh AS f2, CONCAT(xm, ' ', gx, ' ', dh) AS f3, gx AS f5 FROM fh_member WHERE fh=? ORDER BY id" },
			{ "押金记录", "loadfhyj", DEPOSITS }, { "充值记录", "loadfhcz", RECHARGES },
			{ "报修记录", "loadfhwx", "SELECT nr AS f1, zt AS f2, CONCAT(rq, ' ', nr, ' ', zt) AS f3, rq AS f5, id AS f6, djh AS f7, fh AS f8"
					+ " FROM repair WHERE fh=? ORDER BY rq" },
			{ "投诉记录", "loadfhts", "SELECT nr AS f1, lx AS f2, CONCAT(rq, ' ', lx, ' ', nr) AS f3, rq AS f5, id AS f6, djh AS f7, fh AS f8"
					+ " FROM complaint WHERE fh=? ORDER BY rq" },
			{ "缴费记录", "loadfhsf", "SELECT i.name AS f1, c.ssje AS f2, " + TEXT + CHARGES + "c.ssje>0 ORDER BY c.ny, i.id" },
			{ "临时费记录", "loadfhsft", "SELECT l.xm AS f1, l.je AS f2, CONCAT('收费单', t.dh, ' ', t.rq, ' ', l.xm, ' ', l.je, '元 ', l.bz) AS f3,"
					+ " t.rq AS f5, '#FFF3E0' AS f12 FROM temp_receipt t JOIN temp_receipt_line l ON l.dh=t.dh WHERE t.fh=? ORDER BY t.rq, l.id" } };

	static void init(StubServer s) throws Exception {
		s.script("houses.sql");
		s.on("WY.asp", "liststr", r -> {
			int lx = r.num("lx", 0);
			String v = column(s.rows("SELECT DISTINCT " + LEVEL[lx] + " FROM house WHERE (?<1 OR qy=?) AND (?<2 OR lh=?) AND (?<3 OR dy=?) ORDER BY 1",
					lx, r.p("qy"), lx, r.p("lh"), lx, r.p("dy")), "|");
			return v.isEmpty() || lx == 0 ? v : "<返回>|" + v;
		});
		s.on("QT.asp", "loadfyxm", r -> column(s.rows("SELECT name FROM fee_item ORDER BY id"), ","));
		s.on("FHlist.asp", "listts_fh", r -> {
			String x = s.xmlPage(r.num("page", 1), r.num("topdata", 30), "SELECT fh AS f1 FROM house WHERE (? OR qy=?) AND (? OR lh=?) ORDER BY fh",
					all(r.p("qy")), r.p("qy"), all(r.p("lh")), r.p("lh"));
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
		s.on("FHlist.asp", "loadfhqf", r -> records(s, UNPAID, r.p("fh")));
		s.on("FHlist.asp", "loadfhqtwy", r -> records(s, PARKING, r.p("fh")));
		s.on("FHlist.asp", "loadfhcz", r -> records(s, RECHARGES, r.p("fh")));
		s.on("FHlist.asp", "loadfhyj", r -> records(s, DEPOSITS, r.p("fh")));
		s.on("FHdata.asp", "loadfhqf", r -> records(s, UNPAID, r.p("fh")));
		for (String[] k : KINDS) s.on("FHdata.asp", k[1], r -> records(s, k[2], r.p("fh")));
		s.on("FHlist.asp", "loadfhalldata", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (String[] k : KINDS) out.add(row("f1", k[0], "f2", String.valueOf(s.rows(k[2], r.p("fh")).size())));
			return StubServer.xml(out);
		});
		s.on("FHlist.asp", "loadfh", r -> s.xml("SELECT fh AS bh, qy, lh, dy, lc, cx, fylx, xm, dh, sj, mj, czye, yj, rzrq, cwbh, dz, bz, "
				+ OWED + " AS qfje FROM house h WHERE fh=?", r.p("fh")));
		s.on("FHlist.asp", "loadqfmx2", r -> s.xml("SELECT i.name AS f1, c.ny AS f2, c.ysje-c.ssje AS f3, " + TEXT + " AS f4, c.ysje AS f5, "
				+ COLOUR + " AS f12 FROM charge c JOIN fee_item i ON i.id=c.fyxm LEFT JOIN receipt r ON r.dh=c.dh"
				+ " WHERE c.fh=? AND c.ssje<c.ysje ORDER BY c.ny, i.id", r.p("fh")));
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

	/** The rows of a house's records, the text f3 repeated as f11 (the detail FHdatacls shows). */
	private static String records(StubServer s, String sql, String fh) throws Exception {
		List<Map<String, String>> rows = s.rows(sql, fh);
		for (Map<String, String> row : rows) row.put("f11", row.get("f3"));
		return StubServer.xml(rows);
	}

	/** Whether a region, building or fee item filter means "all". */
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
