/*
 * Enumerates two backend environments, each pairing a numeric id, a base API URL and a string
 * resource id for its label.
 */
package com.cybetix.witty.my.ui.debug;

import com.cybetix.witty.my.R;

public enum DebugEnum {

  /**
   * Ids 0 and 1 equal the constants' ordinals in declaration order.
   */
  Formal(0, "https://api.example/", R.string.component_my_formal_environment),
  Test(1, "https://test-api.example/", R.string.component_my_test_environment);

  int id;
  String api_url;
  int hint;

  DebugEnum(int id, String apiUrl, int hint) {
    this.id = id;
    this.api_url = apiUrl;
    this.hint = hint;
  }

  public int getId() {
    return id;
  }

  /**
   * Setters change the shared enum constant itself, so any change is seen by every user of that
   * constant for the life of the process.
   */
  public void setId(int id) {
    this.id = id;
  }

  public String getApi_url() {
    return api_url;
  }

  public void setApi_url(String api_url) {
    this.api_url = api_url;
  }

  public int getHint() {
    return hint;
  }

  public void setHint(int hint) {
    this.hint = hint;
  }
}
