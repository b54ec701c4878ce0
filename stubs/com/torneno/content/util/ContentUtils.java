// Stand-in for the platform's content helpers.
package com.torneno.content.util;

public final class ContentUtils {
  public static String removeAllInvalidFileNameCharacters(String name) {
    return name.replaceAll("[\\\\/:*?\"<>|]", "");
  }
}
