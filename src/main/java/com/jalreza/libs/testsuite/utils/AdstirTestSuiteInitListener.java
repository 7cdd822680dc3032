/*
 * Receives the result of AdManager.initTestSuite, delivered through AdManager's handler.
 */
package com.jalreza.libs.testsuite.utils;

public interface AdstirTestSuiteInitListener {
  void onSucceed();

  void onFailed();
}
