// Stand-in for the platform's expression constants.
package com.torneno.core;

public final class Constants {
  public static final int BOOLEAN_TRUE = 1;
  public static final int BOOLEAN_FALSE = 0;
}
