package com.example.wyapp;

/** 费用项目收费率统计: due, paid and the collection rate per fee item for the months of a date range. */
public class HZ3cls extends HZ1cls {
	public HZ3cls() {
		form = R.layout.hz3form;
		title = "费用项目收费率统计";
		cmd = "loadhz3";
	}
}
