package com.example.wyapp;

import android.content.Context;

import java.util.List;

/** Deposit rows (listyj, loadfhyj): shown as the receipt rows of SFbase. */
public class YJbase extends SFbase {
	public YJbase(Context c, List<Xmllist> l) {
		super(c, l);
	}
}
