/*
 * Plain holder for twelve string fields, each with a matching getter and setter and no checks or
 * conversion; unset fields stay null.
 */
package com.example.wyapp;

public class FHinfo {

	private String bh;
	private String qy;
	private String lh;
	private String dy;
	private String lc;
	private String cx;
	private String xm;
	private String lx;
	private String dh;
	private String sj;
	private String mj;
	private String rzrq;
	
    public String getbh() {
    	return bh;
    }
 
    public void setbh(String bh) {
    	this.bh = bh;
    }
    
    public String getqy() {
    	return qy;
    }
 
    public void setqy(String qy) {
    	this.qy = qy;
    }
    
    public String getlh() {
    	return lh;
    }
 
    public void setlh(String lh) {
    	this.lh = lh;
    }
    
    public String getdy() {
    	return dy;
    }
 
    public void setdy(String dy) {
    	this.dy = dy;
    }
    
    public String getlc() {
    	return lc;
    }
 
    public void setlc(String lc) {
    	this.lc = lc;
    }
    
    public String getcx() {
    	return cx;
    }
 
    public void setcx(String cx) {
    	this.cx = cx;
    }
    
    public String getxm() {
    	return xm;
    }
 
    public void setxm(String xm) {
    	this.xm = xm;
    }
    
    public String getlx() {
    	return lx;
    }
 
    public void setlx(String lx) {
    	this.lx = lx;
    }    
    
    public String getdh() {
    	return dh;
    }
 
    public void setdh(String dh) {
    	this.dh = dh;
    }
    
    public String getsj() {
    	return sj;
    }
 
    public void setsj(String sj) {
    	this.sj = sj;
    }
    
    public String getmj() {
    	return mj;
    }
 
    public void setmj(String mj) {
    	this.mj = mj;
    }
    
    public String getrzrq() {
    	return rzrq;
    }
 
    public void setrzrq(String rzrq) {
    	this.rzrq = rzrq;
    }
    
    /**
     * Only bh and qy appear in the text, so two objects that differ in any other field print the
     * same.
     */
    @Override
    public String toString() {
        return "FHinfo [bh=" + bh + ", qy=" + qy + "]";
    }
	
}
