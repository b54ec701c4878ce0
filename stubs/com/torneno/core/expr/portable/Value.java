// Stand-in for the platform's expression value: a type and its Java value.
package com.torneno.core.expr.portable;

import java.util.Objects;

public class Value<T> {
  public static final Value<Integer> FALSE = Type.BOOLEAN.valueOf(0);

  private final Type<T> type;
  private final T value;

  Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  public boolean booleanValue() {
    return value != null && ((Number) value).intValue() != 0;
  }

  @Override
  public String toString() {
    return type == Type.BOOLEAN && value != null ? String.valueOf(booleanValue()) : Objects.toString(value);
  }
}
