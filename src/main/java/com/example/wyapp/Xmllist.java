/*
 * Plain holder for one parsed record: twelve positional string fields plus an icon string, each
 * read and written through its own getter and setter with no checks or conversion.
 */
package com.example.wyapp;

public class Xmllist { 
    /** 
     * 存储的基本字段 
     */ 
    private String _f1 = "";
    /**
     * Every field starts as the empty string, so a getter returns null only if a caller passed
     * null to the matching setter; YGcls calls length() on these values without a null check.
     */
    private String _f2 = "";
    private String _f3 = "";
    private String _f4 = "";
    private String _f5 = "";
    private String _f6 = "";
    private String _f7 = "";
    private String _f8 = "";
    private String _f9 = "";
    private String _f10 = "";
    private String _f11 = "";
    private String _f12 = "";
    private String _icon = "";
    
    public String getf1() { 
       return _f1; 
    } 
    public void setf1(String f1) {
       _f1 = f1; 
    }
   
    public String getf2() { 
       return _f2; 
    } 
    public void setf2(String f2) {
       _f2 = f2; 
    }

    public String getf3() { 
       return _f3; 
    } 
    public void setf3(String f3) {
       _f3 = f3; 
    }

    public String getf4() { 
       return _f4; 
    } 
    public void setf4(String f4) {
       _f4 = f4; 
    }

    public String getf5() { 
       return _f5; 
    } 
    public void setf5(String f5) {
       _f5 = f5; 
    }

    /**
     * YGcls treats this field as the phone number and falls back to field five when it is empty,
     * while YJcls shows it as the dialog message.
     */
    public String getf6() { 
       return _f6; 
    } 
    public void setf6(String f6) {
       _f6 = f6; 
    }
    
    public String getf7() { 
       return _f7; 
    } 
    public void setf7(String f7) {
       _f7 = f7; 
    }

    public String getf8() { 
       return _f8; 
    } 
    public void setf8(String f8) {
       _f8 = f8; 
    }
    
    public String getf9() { 
       return _f9; 
    } 
    public void setf9(String f9) {
       _f9 = f9; 
    }

    public String getf10() { 
       return _f10; 
    } 
    public void setf10(String f10) {
       _f10 = f10; 
    }

    public String getf11() { 
       return _f11; 
    } 
    public void setf11(String f11) {
       _f11 = f11; 
    }

    public String getf12() { 
       return _f12; 
    } 
    public void setf12(String f12) {
       _f12 = f12; 
    }

    public String geticon() { 
       return _icon; 
    } 
    public void seticon(String icon) {
       _icon = icon; 
    }
 
}
