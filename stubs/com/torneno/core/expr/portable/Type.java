// Stand-in for the platform's expression types: each wraps one Java class.
package com.torneno.core.expr.portable;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;

public final class Type<T> {
  public static final Type<Integer> BOOLEAN = new Type<>(Integer.class);
  public static final Type<Integer> INTEGER = new Type<>(Integer.class);
  public static final Type<Integer> DATA_STORE = new Type<>(Integer.class);
  public static final Type<String> STRING = new Type<>(String.class);
  public static final Type<ImmutableDictionary> MAP = new Type<>(ImmutableDictionary.class);

  private final Class<T> javaClass;

  private Type(Class<T> javaClass) {
    this.javaClass = javaClass;
  }

  public Value<T> valueOf(T value) {
    return new Value<>(this, value);
  }

  public Value<T> nullValue() {
    return new Value<>(this, null);
  }

  public T cast(Value<?> value, AppianScriptContext context) {
    Object v = value.getValue();
    if (v == null || javaClass.isInstance(v)) {
      return javaClass.cast(v);
    }
    if (javaClass == String.class) {
      return javaClass.cast(value.toString());
    }
    if (javaClass == Integer.class) {
      return javaClass.cast(v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim()));
    }
    throw new ClassCastException("Cannot cast " + value + " to " + javaClass.getSimpleName());
  }
}
