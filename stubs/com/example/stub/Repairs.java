/*
 * Stand-in server module: repairs (list, save, status, detail, attached files and their upload),
 * complaints (types, list, save, detail) and the shared house commands listfh and loadhomefh.
 */
package com.example.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Repairs {
	static void init(StubServer s) throws Exception {
		s.script("repairs.sql");
		s.on("FHlist.asp", "listfh", r -> s.xmlPage(r.num("page", 1), r.num("topdata", 30),
				"SELECT fh AS f1, dz AS f2, xm AS f3, CASE WHEN sj<>'' THEN sj ELSE dh END AS f5 FROM house"
						+ " WHERE LOCATE(?, CONCAT(fh, xm, dh, sj, dz)) > 0 AND (?='' OR qy=?) AND (?='' OR lh=?) ORDER BY fh",
				r.p("key"), r.p("qy"), r.p("qy"), r.p("lh"), r.p("lh")));
		s.on("WY.asp", "loadhomefh", r -> {
			StringBuilder j = new StringBuilder("{");
			for (Map<String, String> h : s.rows("SELECT fh, xm, CASE WHEN sj<>'' THEN sj ELSE dh END AS dh, fylx AS lx, mj,"
					+ " dz AS wz, czye AS ye, yj, (SELECT COALESCE(SUM(ysje-ssje), 0) FROM charge c WHERE c.fh=h.fh) AS qf"
					+ " FROM house h WHERE fh=?", r.p("fh")))
				for (Map.Entry<String, String> e : h.entrySet())
					j.append(j.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
							.append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			return j.append('}').toString();
		});

		// ---- repairs ----
		s.on("FHlist.asp", "listwx", r -> s.xml("SELECT fh AS f1, rq AS f2, xm AS f3, nr AS f4, zt AS f5, tel AS f6, wz AS f7,"
				+ " djh AS f8, id AS f9 FROM repair WHERE rq BETWEEN ? AND ? AND LOCATE(?, CONCAT(fh, xm, nr)) > 0"
				+ " AND (?='全部' OR zt=?) ORDER BY rq DESC, id DESC", r.date("rq1"), r.date("rq2"), r.p("key"), r.p("zt"), r.p("zt")));
		s.on("WY.asp", "savewx", r -> {
			s.exec("INSERT INTO repair(rq, fh, xm, tel, wz, nr, lx, czy) VALUES (?,?,?,?,?,?,?,?)", r.date("rq"), r.p("fh"),
					r.p("xm"), r.p("dh"), r.p("wz"), r.p("nr"), r.p("lx"), r.p("user"));
			return "OK";
		});
		s.on("WY.asp", "upwxzt", r -> s.exec("UPDATE repair SET zt=?, jg=?, je=?, clr=? WHERE id=?", r.p("zt"),
				r.p("jg").replace("{/13}", "\n"), r.p("je").isEmpty() ? "0" : r.p("je"), r.p("user"), r.num("id", 0)) > 0
						? "OK" : "报修单不存在！");
		// WXshow reads rows 0..2 by position: content and status, house number and result, amount
		s.on("QT.asp", "loadwx", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			for (Map<String, String> w : s.rows("SELECT nr, zt, fh, jg, je, xm, tel, wz, rq,"
					+ " CASE lx WHEN '1' THEN '公共报修' ELSE '住户报修' END AS lx, djh, czy, clr FROM repair WHERE id=?", r.num("id", 0))) {
				out.add(info("报修内容", w.get("nr"), w.get("nr"), w.get("zt")));
				out.add(info("房号", w.get("fh"), w.get("jg"), ""));
				out.add(info("费用", w.get("je"), w.get("je"), ""));
				String[] more = { "处理结果", "jg", "报修人", "xm", "电话", "tel", "位置", "wz", "报修日期", "rq", "类型", "lx",
						"单号", "djh", "登记人", "czy", "处理人", "clr" };
				for (int i = 0; i < more.length; i += 2)
					out.add(info(more[i], w.get(more[i + 1]), w.get(more[i + 1]), ""));
			}
			return StubServer.xml(out);
		});
		s.on("QT.asp", "loadfile", r -> s.xml("SELECT name AS f1, path AS f2, type AS f3, id AS f6, dh AS f7, bh AS f8"
				+ " FROM attach WHERE lx=? AND pid=? AND (?='' OR bh=?) ORDER BY id", r.p("lx"), r.num("id", 0), r.p("bh"), r.p("bh")));
		s.on("upload.asp", "upfile", r -> {
			String name = r.fileNames.get("file1");
			s.exec("INSERT INTO attach(lx, pid, dh, bh, name, type) VALUES (?,?,?,?,?,?)", r.p("lx"), r.num("pid", 0),
					r.p("dh"), r.p("bh"), name, name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
			s.exec("INSERT INTO stored_file SELECT '/' || path, ? FROM attach WHERE id=(SELECT MAX(id) FROM attach)",
					r.files.get("file1"));
			return "0";
		});
		s.on("WY.asp", "renfilename", r -> s.exec("UPDATE attach SET name=? WHERE id=?", r.p("newname"), r.num("id", 0)) > 0
				? "OK" : "文件不存在！");
		s.on("WY.asp", "delfile", r -> {
			s.exec("DELETE FROM stored_file WHERE path=(SELECT '/' || path FROM attach WHERE id=?)", r.num("id", 0));
			return s.exec("DELETE FROM attach WHERE id=?", r.num("id", 0)) > 0 ? "OK" : "文件不存在！";
		});

		// ---- complaints ----
		s.on("WY.asp", "loadtslx", r -> String.join(",", s.rows("SELECT name FROM ts_type ORDER BY id")
				.stream().map(row -> row.get("name")).toArray(String[]::new)));
		s.on("FHlist.asp", "listts", r -> s.xml("SELECT fh AS f1, rq AS f2, xm AS f3, nr AS f4, lx AS f5, dx AS f6, tel AS f7,"
				+ " djh AS f8, id AS f9 FROM complaint WHERE rq BETWEEN ? AND ? AND LOCATE(?, CONCAT(fh, xm, nr, lx, dx)) > 0"
				+ " ORDER BY rq DESC, id DESC", r.date("rq1"), r.date("rq2"), r.p("key")));
		s.on("WY.asp", "savets", r -> {
			s.exec("INSERT INTO complaint(rq, fh, xm, tel, lx, dx, nr, czy) VALUES (?,?,?,?,?,?,?,?)", r.date("rq"), r.p("fh"),
					r.p("xm"), r.p("dh"), r.p("lx"), r.p("dx"), r.p("nr"), r.p("user"));
			return "OK";
		});
		s.on("QT.asp", "loadts", r -> {
			List<Map<String, String>> out = new ArrayList<Map<String, String>>();
			String[] rows = { "投诉内容", "nr", "房号", "fh", "投诉人", "xm", "电话", "tel", "投诉类型", "lx", "投诉对象", "dx",
					"投诉日期", "rq", "单号", "djh", "登记人", "czy" };
			for (Map<String, String> t : s.rows("SELECT * FROM complaint WHERE id=?", r.num("id", 0)))
				for (int i = 0; i < rows.length; i += 2)
					out.add(info(rows[i], t.get(rows[i + 1]), t.get(rows[i + 1]), ""));
			return StubServer.xml(out);
		});
	}

	/** One row of a detail list: label, value, long text and the icon's text. */
	private static Map<String, String> info(String f1, String f2, String f3, String f4) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("f1", f1);
		m.put("f2", f2);
		m.put("f3", f3);
		m.put("f4", f4);
		return m;
	}
}
