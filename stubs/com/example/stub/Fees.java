/*
 * Stand-in server module: meter reading (houses to read, a house's reading for a month, its
 * history, saving a reading, which also sets the month's charge), the water and electricity
 * fee summary, and the fee records: receipts and their lines, temporary-fee receipts and their
 * lines, recharges and deposits. Also the region list (WY.asp listts_qy) and the building list
 * (QT.asp loadlhlist), computed from the shared houses.
 */
package com.example.stub;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

class Fees {
	/** fee_item.kind of the meter types lx 1 water, 2 electricity, 3 gas. */
	private static final String[] KIND = {"", "水", "电", "气"};
	private static final int PAGE = 10;
	private static final String TEXT = "'单号：' || dh || CHAR(10) || '房号：' || fh || ' ' || COALESCE(xm, '') || CHAR(10)"
			+ " || '日期：' || rq || CHAR(10) || '金额：' || je || CHAR(10) || '说明：' || fs || '  经办：' || czy";

	static void init(StubServer s) throws Exception {
		s.script("fees.sql");
		s.on("WY.asp", "listts_qy", r -> "全部" + String.join("", s.rows("SELECT DISTINCT qy FROM house ORDER BY qy")
				.stream().map(row -> "," + row.get("qy")).toArray(String[]::new)));
		s.on("QT.asp", "loadlhlist", r -> s.xml("SELECT f1 FROM (SELECT '全部' AS f1, 0 AS o UNION"
				+ " SELECT DISTINCT lh, 1 FROM house WHERE ?='' OR qy=?) t ORDER BY o, f1", all(r.p("qy")), all(r.p("qy"))));
		s.on("FHlist.asp", "listcb", r -> {
			String qy = all(r.p("qy")), lh = all(r.p("lh")), k = "%" + r.p("key") + "%";
			return s.xmlPage(r.num("page", 1), r.num("topdata", 30), "SELECT fh AS f1, dz AS f2, xm AS f3, sj AS f5 FROM house"
					+ " WHERE (?='' OR qy=?) AND (?='' OR lh=?) AND (fh LIKE ? OR xm LIKE ?) ORDER BY fh", qy, qy, lh, lh, k, k);
		});
		s.on("FHlist.asp", "loadcb", r -> {
			Object[] key = {r.p("fh"), item(s, r), r.num("bs", 0), ny(r)};
			Map<String, String> tags = new LinkedHashMap<String, String>();
			for (Map<String, String> h : s.rows("SELECT fh AS bh, qy, lh, dy, lc, cx, xm, fylx FROM house WHERE fh=?", r.p("fh")))
				tags.putAll(h);
			tags.put("cbdj", s.one("SELECT dj FROM fee_item WHERE id=?", key[1]));
			for (Map<String, String> m : s.rows("SELECT qm AS cbqm, zm AS cbzm, sl AS cbll FROM meter_reading"
					+ " WHERE fh=? AND fyxm=? AND bs=? AND ny=?", key))
				tags.putAll(m);
			if (!tags.containsKey("cbqm")) // the start reading is the last end reading before this month
				tags.put("cbqm", s.one("SELECT zm FROM meter_reading WHERE fh=? AND fyxm=? AND bs=? AND ny<? ORDER BY ny DESC LIMIT 1", key));
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><xmldata>");
			for (Map.Entry<String, String> t : tags.entrySet())
				if (!t.getValue().isEmpty())
					sb.append('<').append(t.getKey()).append('>').append(StubServer.esc(t.getValue())).append("</").append(t.getKey()).append('>');
			return sb.append("</xmldata>").toString();
		});
		s.on("FHlist.asp", "loadcbdata", r -> s.xml("SELECT ny AS f1, qm AS f2, zm AS f3, sl AS f4, je AS f5 FROM meter_reading"
				+ " WHERE fh=? AND fyxm=? AND bs=? ORDER BY ny DESC", r.p("fh"), item(s, r), r.num("bs", 0)));
		s.on("WY.asp", "savecb", r -> {
			if (s.one("SELECT COUNT(*) FROM house WHERE fh=?", r.p("fh")).equals("0")) return "房号不存在！";
			String item = item(s, r), ny = ny(r);
			BigDecimal dj = new BigDecimal(s.one("SELECT dj FROM fee_item WHERE id=?", item));
			int qm = r.num("qm", 0), zm = r.num("zm", 0), sl = Math.max(zm - qm, 0);
			s.exec("MERGE INTO meter_reading KEY(fh, fyxm, bs, ny) VALUES (?,?,?,?,?,?,?,?,?,?)", r.p("fh"), item, r.num("bs", 0), ny,
					qm, zm, sl, dj, dj.multiply(BigDecimal.valueOf(sl)), r.p("usr"));
			// the month's charge for the fee item is what the house's meters read
			String due = "(SELECT SUM(je) FROM meter_reading WHERE fh=? AND fyxm=? AND ny=?)";
			if (s.exec("UPDATE charge SET ysje=" + due + " WHERE fh=? AND fyxm=? AND ny=?", r.p("fh"), item, ny, r.p("fh"), item, ny) == 0)
				s.exec("INSERT INTO charge(fh, fyxm, ny, ysje) VALUES (?,?,?," + due + ")", r.p("fh"), item, ny, r.p("fh"), item, ny);
			return "保存成功！";
		});
		s.on("FHlist.asp", "listsdsum", r -> {
			String[] group = r.p("ms").equals("按区域统计") ? new String[] {"h.qy", "h.qy"}
					: r.p("ms").equals("按楼号统计") ? new String[] {"h.qy || h.lh", "h.qy, h.lh"} : new String[] {"h.fh || ' ' || h.xm", "h.fh, h.xm"};
			String qy = all(r.p("qy")), lh = all(r.p("lh")), nf = all(r.p("nf")), zt = r.p("zt"), k = "%" + r.p("key") + "%";
			int yf = r.num("yf", 0);
			return s.xmlPage(r.num("page", 1), r.num("topdata", 30), "SELECT " + group[0] + " AS f1, SUM(COALESCE(m.sl, 0)) AS f2,"
					+ " SUM(c.ysje) AS f3, SUM(c.ssje) AS f4, SUM(c.ysje - c.ssje) AS f5 FROM charge c JOIN fee_item i ON i.id=c.fyxm"
					+ " JOIN house h ON h.fh=c.fh LEFT JOIN (SELECT fh, fyxm, ny, SUM(sl) AS sl FROM meter_reading GROUP BY fh, fyxm, ny) m"
					+ " ON m.fh=c.fh AND m.fyxm=c.fyxm AND m.ny=c.ny WHERE i.name=? AND (?='' OR h.qy=?) AND (?='' OR h.lh=?)"
					+ " AND (h.fh LIKE ? OR h.xm LIKE ?) AND (?='' OR LEFT(c.ny, 4)=?) AND (?=0 OR CAST(SUBSTRING(c.ny, 6, 2) AS INT)=?)"
					+ " AND (? NOT IN ('未收费', '已收费') OR (?='已收费')=(c.ssje>=c.ysje)) GROUP BY " + group[1] + " ORDER BY f1",
					r.p("xm"), qy, qy, lh, lh, k, k, nf, nf, yf, yf, zt, zt);
		});
		s.on("FHlist.asp", "listsf", r -> records(s, r, "SELECT r.dh, r.fh, h.xm, r.rq, r.je, r.fs, r.czy FROM receipt r LEFT JOIN house h ON h.fh=r.fh"));
		s.on("FHList.asp", "loadsfdmx", r -> s.xml("SELECT i.name AS f1, c.ny AS f2, c.ssje AS f3, i.name || ' ' || c.ny || CHAR(10)"
				+ " || '应收：' || c.ysje || CHAR(10) || '实收：' || c.ssje AS f4, c.ysje AS f5,"
				+ " CASE WHEN c.ssje>=c.ysje THEN '#E8F5E9' ELSE '#FFF3E0' END AS f12"
				+ " FROM charge c JOIN fee_item i ON i.id=c.fyxm WHERE c.dh=? ORDER BY c.ny, i.id", r.p("dh")));
		s.on("FHlist.asp", "listsft", r -> records(s, r, "SELECT dh, fh, xm, rq, je, fs, czy FROM temp_receipt"));
		s.on("FHList.asp", "loadsftmx", r -> s.xml("SELECT xm AS f1, bz AS f2, je AS f3, xm || '：' || je || '（' || bz || '）' AS f4,"
				+ " je AS f5, '#E3F2FD' AS f12 FROM temp_receipt_line WHERE dh=? ORDER BY id", r.p("dh")));
		s.on("FHlist.asp", "listcz", r -> records(s, r, "SELECT c.dh, c.fh, h.xm, c.rq, c.je, c.fs, c.czy FROM recharge c LEFT JOIN house h ON h.fh=c.fh"));
		s.on("FHlist.asp", "listyj", r -> records(s, r, "SELECT d.dh, d.fh, h.xm, d.rq, d.je, d.lx || d.xm AS fs, d.czy"
				+ " FROM deposit d LEFT JOIN house h ON h.fh=d.fh"));
	}

	/** "全部" and "" both mean no filter. */
	private static String all(String v) {
		return v.equals("全部") ? "" : v;
	}

	/** The fee item read by meter type lx. */
	private static String item(StubServer s, StubServer.Req r) throws Exception {
		return s.one("SELECT id FROM fee_item WHERE kind=?", KIND[r.num("lx", 0)]);
	}

	private static String ny(StubServer.Req r) {
		return String.format("%04d-%02d", r.num("nf", 0), r.num("yf", 0));
	}

	/** One page of a record list between rq1 and rq2 whose number, house or name holds key, newest first. */
	private static String records(StubServer s, StubServer.Req r, String from) throws Exception {
		String k = "%" + r.p("key") + "%";
		return s.xmlPage(r.num("page", 1), PAGE, "SELECT fh AS f1, xm AS f2, rq AS f3, je AS f4, fs || ' ' || czy AS f5, " + TEXT
				+ " AS f6, dh AS f7 FROM (" + from + ") t WHERE rq BETWEEN ? AND ? AND (dh LIKE ? OR fh LIKE ? OR xm LIKE ?)"
				+ " ORDER BY rq DESC, dh DESC", r.date("rq1"), r.date("rq2"), k, k, k);
	}
}
