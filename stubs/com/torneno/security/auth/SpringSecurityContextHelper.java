// Stand-in for the platform's security context: runs the call as it is.
package com.torneno.security.auth;

import java.util.function.Supplier;

public final class SpringSecurityContextHelper {
  public static <T> T runAsAdmin(Supplier<T> call) {
    return call.get();
  }
}
