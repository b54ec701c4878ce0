// Stand-in for the platform's service context: the JVM's locale and user.
package com.torneno.services;

import java.util.Locale;

public class ServiceContext {
  public Locale getLocale() {
    return Locale.getDefault();
  }

  public Identity getIdentity() {
    return new Identity();
  }

  public static class Identity {
    public String getIdentity() {
      return System.getProperty("user.name");
    }
  }
}
