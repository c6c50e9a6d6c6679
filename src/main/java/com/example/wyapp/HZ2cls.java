package com.example.wyapp;

/** 费用项目收费汇总: what was taken per fee item in a date range. */
public class HZ2cls extends HZ1cls {
	public HZ2cls() {
		form = R.layout.hz2form;
		title = "费用项目收费汇总";
		cmd = "loadhz2";
	}
}
