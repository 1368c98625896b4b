package com.sz.housearrest.util;

/**
 * Display size in pixels, written by the screens when they start and read to size popup menus.
 */
public class VariableDeclaration {

    public static int width, height;
}
