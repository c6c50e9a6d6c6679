/*
 * Plain holder for two strings, with getters, setters and a toString listing both; both stay null
 * until set.
 */
package com.example.wyapp;

public class LVdata {

	private String Str1;
	private String Str2;
	 
	public LVdata() {
	}
	 
	public String getStr1() {
		return Str1;
	}

	public void setStr1(String Str1) {
		this.Str1 = Str1;
	}

	public String getStr2() {
		return Str2;
	}

	public void setStr2(String Str2) {
		this.Str2 = Str2;
	}

	 

	@Override
	public String toString() {
		return "LVdata [Str1=" + Str1 + ", Str2=" + Str2 + "]";

	}
 
}
