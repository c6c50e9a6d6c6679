package com.example.wyapp;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Calendar;

/** 收费日报表: takings per day; "loadstr" = a month (yyyy-MM) from HZ6cls loads that month at once. */
public class HZ5cls extends HZ1cls {
	public HZ5cls() {
		form = R.layout.hz5form;
		title = "收费日报表";
		cmd = "loadhz5";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String loadstr = getIntent().getExtras().getString("loadstr");
		if (!TextUtils.isEmpty(loadstr)) {
			String[] ny = loadstr.split("-");
			Calendar ca = Calendar.getInstance();
			ca.set(Integer.parseInt(ny[0]), Integer.parseInt(ny[1]) - 1, 1);
			rq1.setText(loadstr + "-01");
			rq2.setText(loadstr + "-" + ca.getActualMaximum(Calendar.DAY_OF_MONTH));
			find.performClick();
		}
	}
}
