/*
 * Stand-in server module: the statistics. The report menu (FHlist.asp loadhzmenu), the fee
 * reports computed from the shared charges and receipts (HZ.asp loadhz1/2/3/5/6/7), the
 * owners' recharge and deposit balances from the houses' czye and yj (loadhzcz*, loadhzyj*),
 * and the company's income and expense (HZ.asp loadsz, FHlist.asp listszmx).
 */
package com.example.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Stats {
	static void init(StubServer s) throws Exception {
		s.script("stats.sql");
		s.on("FHlist.asp", "loadhzmenu", r -> s.xml("SELECT name AS f1, code AS f2 FROM report_menu ORDER BY code"));
		// basic summary: due, paid and unpaid of the charges of the months in the range
		s.on("HZ.asp", "loadhz1", r -> {
			Map<String, String> t = s.rows("SELECT COALESCE(SUM(ysje),0) d, COALESCE(SUM(ssje),0) p, COALESCE(SUM(ysje-ssje),0) u,"
					+ " COUNT(*) n, COUNT(CASE WHEN ssje>0 THEN 1 END) m, COUNT(CASE WHEN ssje<ysje THEN 1 END) q FROM charge WHERE ny BETWEEN ? AND ?", month(r, "rq1"), month(r, "rq2")).get(0);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			rows.add(row("应收金额", t.get("d"), t.get("n") + "笔"));
			rows.add(row("实收金额", t.get("p"), t.get("m") + "笔"));
			rows.add(row("欠费金额", t.get("u"), t.get("q") + "笔"));
			return StubServer.xml(rows);
		});
		// takings per fee item, by the receipt's date
		s.on("HZ.asp", "loadhz2", r -> s.xml("SELECT i.name AS f1, SUM(c.ssje) AS f2, CONCAT(COUNT(*),'笔') AS f5 FROM charge c"
				+ " JOIN receipt b ON b.dh=c.dh JOIN fee_item i ON i.id=c.fyxm WHERE b.rq BETWEEN ? AND ? GROUP BY i.id, i.name ORDER BY i.id",
				r.date("rq1"), r.date("rq2")));
		// collection rate per fee item for the months in the range
		s.on("HZ.asp", "loadhz3", r -> s.xml("SELECT i.name AS f1, CONCAT(CAST(SUM(c.ssje)*100/SUM(c.ysje) AS DECIMAL(10,1)),'%') AS f2,"
				+ " CONCAT('应收',SUM(c.ysje),' 实收',SUM(c.ssje)) AS f5 FROM charge c JOIN fee_item i ON i.id=c.fyxm"
				+ " WHERE c.ny BETWEEN ? AND ? GROUP BY i.id, i.name ORDER BY i.id", month(r, "rq1"), month(r, "rq2")));
		s.on("HZ.asp", "loadhz5", r -> s.xml("SELECT CAST(rq AS VARCHAR) AS f1, SUM(je) AS f2, CAST(DAY(rq) AS VARCHAR) AS f4,"
				+ " CONCAT(COUNT(*),'笔') AS f5 FROM receipt WHERE rq BETWEEN ? AND ? GROUP BY rq ORDER BY rq", r.date("rq1"), r.date("rq2")));
		s.on("HZ.asp", "loadhz6", r -> s.xml("SELECT ny AS f1, SUM(je) AS f2, CONCAT(m,'月') AS f4, CONCAT(COUNT(*),'笔') AS f5 FROM"
				+ " (SELECT FORMATDATETIME(rq,'yyyy-MM') ny, MONTH(rq) m, je FROM receipt WHERE YEAR(rq)=?) t GROUP BY ny, m ORDER BY ny",
				r.num("rq1", 0)));
		s.on("HZ.asp", "loadhz7", r -> s.xml("SELECT fs AS f1, SUM(je) AS f2, LISTAGG(CONCAT(rq,' ',fh,' ',je), CHAR(10))"
				+ " WITHIN GROUP (ORDER BY rq, dh) AS f3, CONCAT(COUNT(*),'笔') AS f5 FROM receipt WHERE rq BETWEEN ? AND ? GROUP BY fs ORDER BY fs",
				r.date("rq1"), r.date("rq2")));
		// balances of the houses that hold one: by region, by building, by owner
		for (String k : new String[] { "cz", "yj" }) {
			String col = k.equals("cz") ? "czye" : "yj";
			s.on("HZ.asp", "loadhz" + k + "qy", r -> s.xml("SELECT qy AS f1, SUM(" + col + ") AS f2, CONCAT(COUNT(*),'户') AS f3,"
					+ " CONCAT(COUNT(*),'户') AS f5 FROM house WHERE " + col + ">0 GROUP BY qy ORDER BY qy"));
			s.on("HZ.asp", "loadhz" + k + "lh", r -> s.xml("SELECT CONCAT(qy,lh) AS f1, SUM(" + col + ") AS f2, CONCAT(COUNT(*),'户') AS f3,"
					+ " CONCAT(COUNT(*),'户') AS f5 FROM house WHERE " + col + ">0 GROUP BY qy, lh ORDER BY qy, lh"));
			s.on("HZ.asp", "loadhz" + k, r -> s.xml("SELECT xm AS f1, " + col + " AS f2, fh AS f3, fh AS f5 FROM house WHERE "
					+ col + ">0 ORDER BY fh"));
		}
		// income and expense: totals and the balance, then the records (10 a page)
		s.on("HZ.asp", "loadsz", r -> s.xml("SELECT f1, f2, f5 FROM (SELECT lb AS f1, SUM(je) AS f2, CONCAT(COUNT(*),'笔') AS f5, 1 AS o"
				+ " FROM income_expense WHERE rq BETWEEN ? AND ? GROUP BY lb UNION ALL SELECT '结余', COALESCE(SUM(CASE WHEN lb='收入'"
				+ " THEN je ELSE -je END),0), CONCAT(COUNT(*),'笔'), 2 FROM income_expense WHERE rq BETWEEN ? AND ?) t ORDER BY o, f1 DESC",
				r.date("rq1"), r.date("rq2"), r.date("rq1"), r.date("rq2")));
		s.on("FHlist.asp", "listszmx", r -> s.xmlPage(r.num("page", 1), 10, "SELECT CONCAT(rq,' ',xm) AS f1, bz AS f2, je AS f3, lb AS f5,"
				+ " CONCAT(rq,' ',lb,' ',xm,' ',je,'元 经办:',jsr,' ',bz) AS f6, CASE WHEN lb='收入' THEN '#E8F5E9' ELSE '#FFEBEE' END AS f12"
				+ " FROM income_expense WHERE rq BETWEEN ? AND ? ORDER BY rq, id", r.date("rq1"), r.date("rq2")));
	}

	/** The month (yyyy-MM) of a date parameter. */
	private static String month(StubServer.Req r, String name) {
		String d = r.date(name);
		return d.isEmpty() ? "" : d.substring(0, 7);
	}

	private static Map<String, String> row(String f1, String f2, String f5) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("f1", f1);
		m.put("f2", f2);
		m.put("f5", f5);
		return m;
	}
}
