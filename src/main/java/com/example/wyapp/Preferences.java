package com.example.wyapp;

public class Preferences {
}
