package com.example.wyapp;

// 自动生成的代码。不要修改！

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
