// Stand-in for the platform's wrong-argument-count error.
package com.torneno.core.expr.exceptions;

import com.torneno.core.expr.portable.Value;

public class ParameterCountException extends RuntimeException {
  private ParameterCountException(String message) {
    super(message);
  }

  public static void check(Value[] args, int min, int max) {
    if (args.length < min || args.length > max) {
      throw new ParameterCountException("Expected " + min + " to " + max + " parameters, got " + args.length);
    }
  }
}
