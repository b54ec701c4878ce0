// Stand-in for the platform's dictionary builder.
package com.torneno.storedprocedure.util;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.google.common.collect.ImmutableMap;

public final class ImmutableDictionaryBuilder {
  private final ImmutableMap.Builder<String, Value> entries = ImmutableMap.builder();

  public static ImmutableDictionaryBuilder builder() {
    return new ImmutableDictionaryBuilder();
  }

  public ImmutableDictionaryBuilder put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public ImmutableDictionary build() {
    return new ImmutableDictionary(entries.buildOrThrow());
  }
}
