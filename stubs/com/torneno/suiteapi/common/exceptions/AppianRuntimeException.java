// Stand-in for the platform's unchecked error.
package com.torneno.suiteapi.common.exceptions;

import java.util.Locale;

public class AppianRuntimeException extends RuntimeException {
  public AppianRuntimeException(Throwable cause) {
    super(cause.getMessage(), cause);
  }

  public String getLocalizedMessage(Locale locale) {
    return getMessage();
  }
}
