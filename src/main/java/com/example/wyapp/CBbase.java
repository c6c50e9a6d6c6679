package com.example.wyapp;

import android.content.Context;

import java.util.List;

/** Houses to read (listcb): the same house rows as FHbase. */
public class CBbase extends FHbase {
	public CBbase(Context c, List<Xmllist> l) {
		super(c, l);
	}
}
