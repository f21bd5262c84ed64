// Stands for Gson's type token (shrunk name): the type to convert.
package com.google.gson.b;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class a_2<T> {
  public final TypeToken<T> token;

  private a_2(TypeToken<T> token) {
    this.token = token;
  }

  public static a_2<?> a(Type type) {
    return new a_2<>(TypeToken.get(type));
  }
}
