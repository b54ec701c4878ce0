// Stand-in for the platform's checked error.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianException extends Exception {
  public AppianException() {
  }

  public AppianException(String message) {
    super(message);
  }

  public String getLocalizedMessage(Locale locale) {
    return getMessage();
  }
}
