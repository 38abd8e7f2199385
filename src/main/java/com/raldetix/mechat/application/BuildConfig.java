package com.raldetix.mechat.application;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raldetix.mechat.application";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "biaoqingme";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.0";
}
