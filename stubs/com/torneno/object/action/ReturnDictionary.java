// Stand-in for the platform's reaction results: {success, error} or {success, result}.
package com.torneno.object.action;

import com.torneno.core.Constants;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;

public final class ReturnDictionary {
  public static Value returnError(String errorKey) {
    return Type.MAP.valueOf(ImmutableDictionaryBuilder.builder()
        .put("success", Value.FALSE)
        .put("error", Type.STRING.valueOf(errorKey))
        .build());
  }

  public static Value returnSuccess(Value result) {
    return Type.MAP.valueOf(ImmutableDictionaryBuilder.builder()
        .put("success", Type.BOOLEAN.valueOf(Constants.BOOLEAN_TRUE))
        .put("result", result)
        .build());
  }
}
