// Stand-in for the platform's dictionary: keys to values in insertion order.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;
import com.google.common.collect.ImmutableMap;

public final class ImmutableDictionary {
  private final ImmutableMap<String, Value> entries;

  public ImmutableDictionary(ImmutableMap<String, Value> entries) {
    this.entries = entries;
  }

  public Value get(String key) {
    return entries.get(key);
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
