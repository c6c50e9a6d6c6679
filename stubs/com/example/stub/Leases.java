/*
 * Stand-in server module: leases (listzl, loadzl), inspections (listxj, loadxj, savexj; their
 * photos are stored files), visitors (listwl), approvals (listspd, loadspdlx, savespd, savespdok)
 * and the user's notices (listsms).
 */
package com.example.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Leases {
	private static final String XJ = "SELECT wz AS f1, yg AS f2, FORMATDATETIME(sj, 'yyyy-MM-dd HH:mm') AS f3, zt AS f4, nr AS f5,"
			+ " photos AS f6, id AS f9 FROM inspection";

	static void init(StubServer s) throws Exception {
		s.script("leases.sql");
		// leases running at some time in the range
		s.on("FHlist.asp", "listzl", r -> s.xmlPage(r.num("page", 1), 30,
				"SELECT l.zh AS f1, l.fh AS f2, l.qzrq AS f3, l.dqrq AS f4, l.zj AS f5, l.sj AS f6, h.dz AS f7, l.dh AS f8, l.id AS f9"
						+ " FROM lease l JOIN house h ON h.fh=l.fh WHERE l.qzrq<=? AND l.dqrq>=? AND CONCAT(l.zh, l.fh, l.sj, l.dh) LIKE ?"
						+ " ORDER BY l.qzrq DESC", r.date("rq2"), r.date("rq1"), "%" + r.p("key") + "%"));
		// one lease as label rows (f1 label, f2 value)
		s.on("QT.asp", "loadzl", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> lease : s.rows("SELECT l.dh AS 合同号, l.zh AS 租户, l.sj AS 手机, l.fh AS 房号, h.dz AS 位置,"
					+ " l.qzrq AS 起租日期, l.dqrq AS 到期日期, l.zj AS 月租金, l.yj AS 押金, l.bz AS 备注"
					+ " FROM lease l JOIN house h ON h.fh=l.fh WHERE l.id=?", r.num("id", 0)))
				for (Map.Entry<String, String> e : lease.entrySet()) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("f1", e.getKey());
					row.put("f2", e.getValue());
					out.add(row);
				}
			return StubServer.xml(out);
		});
		s.on("FHlist.asp", "listxj", r -> s.xml(XJ + " WHERE CAST(sj AS DATE) BETWEEN ? AND ? AND CONCAT(wz, yg, nr) LIKE ? ORDER BY sj DESC",
				r.date("rq1"), r.date("rq2"), "%" + r.p("key") + "%"));
		s.on("FHlist.asp", "loadxj", r -> s.xml(XJ + " WHERE id=?", r.num("id", 0)));
		s.on("WY.asp", "savexj", r -> {
			if (r.p("id").isEmpty())
				s.exec("INSERT INTO inspection(wz, yg, sj, zt, nr) VALUES (?, ?, CAST(? AS TIMESTAMP), ?, ?)",
						r.p("wz"), r.p("yg"), r.p("sj"), r.p("zt"), r.p("nr"));
			else if (s.exec("UPDATE inspection SET wz=?, yg=?, sj=CAST(? AS TIMESTAMP), zt=?, nr=? WHERE id=?",
					r.p("wz"), r.p("yg"), r.p("sj"), r.p("zt"), r.p("nr"), r.num("id", 0)) == 0)
				return "巡检记录不存在！";
			return "OK";
		});
		s.on("FHlist.asp", "listwl", r -> s.xml("SELECT v.xm AS f1, FORMATDATETIME(v.lfsj, 'yyyy-MM-dd HH:mm') AS f2,"
				+ " CONCAT('证件：', v.sfz, CHAR(10), '电话：', v.dh, CHAR(10), '访问：', v.fh, ' ', h.xm, CHAR(10), '事由：', v.sy,"
				+ " CHAR(10), '来访：', FORMATDATETIME(v.lfsj, 'yyyy-MM-dd HH:mm'), CHAR(10), '离开：', FORMATDATETIME(v.lksj, 'yyyy-MM-dd HH:mm')) AS f3,"
				+ " CONCAT(v.fh, ' ', v.sy) AS f5 FROM visitor v LEFT JOIN house h ON h.fh=v.fh"
				+ " WHERE CAST(v.lfsj AS DATE) BETWEEN ? AND ? AND CONCAT(v.xm, v.fh, v.sy) LIKE ? ORDER BY v.lfsj DESC",
				r.date("rq1"), r.date("rq2"), "%" + r.p("key") + "%"));
		s.on("FHlist.asp", "listspd", r -> s.xmlPage(r.num("page", 1), 5,
				"SELECT lx AS f1, sqr AS f2, sqyy AS f3, zt AS f4, rq AS f5, CONCAT('申请人：', sqr, CHAR(10), '申请原因：', sqyy,"
						+ " CASE WHEN zt='已审批' THEN CONCAT(CHAR(10), '审批人：', spr, ' ', sprq, CHAR(10), '审批意见：', spyj) END) AS f6,"
						+ " dh AS f7 FROM approval WHERE rq BETWEEN ? AND ? ORDER BY rq DESC, dh DESC", r.date("rq1"), r.date("rq2")));
		s.on("WY.asp", "loadspdlx", r -> String.join(",", s.rows("SELECT name FROM spd_type ORDER BY id")
				.stream().map(row -> row.get("name")).toArray(String[]::new)));
		s.on("WY.asp", "savespd", r -> {
			s.exec("INSERT INTO approval(dh, lx, sqr, sqyy, rq, zt) VALUES (CONCAT('SP', NEXT VALUE FOR spd_seq), ?, ?, ?, ?, '未审批')",
					r.p("lx"), r.p("xm"), r.p("nr"), r.date("rq"));
			return "OK";
		});
		s.on("WY.asp", "savespdok", r -> s.exec("UPDATE approval SET zt='已审批', spr=?, spyj=?, sprq=CURRENT_DATE WHERE dh=?",
				r.p("user"), r.p("nr"), r.p("dh")) > 0 ? "OK" : "审批单不存在！");
		s.on("FHlist.asp", "listsms", r -> s.xml("SELECT bt AS f1, rq AS f2, nr AS f3, fsr AS f5 FROM notice WHERE usr=? ORDER BY rq DESC, id DESC",
				r.p("usr")));
	}
}
