/*
 * Holds data-binding variable ids; joke is 1, matching the mapper's name table.
 */
package com.cybetix.witty.home;

public class BR {
  public static final int joke = 1;
}
