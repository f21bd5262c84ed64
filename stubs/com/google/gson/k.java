// Stands for Gson (shrunk name): hands every JSON read and write on to a real com.google.gson.Gson.
package com.google.gson;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public final class k {
  private final Gson gson;

  public k() {
    this(new Gson());
  }

  // A Gson configured by the app (GsonBuilder), e.g. lenient.
  public k(Gson gson) {
    this.gson = gson;
  }

  public <T> ah<T> a(com.google.gson.b.a_2<T> type) {
    return new ah<>(gson.getAdapter(type.token));
  }

  public com.google.gson.c.d a(Writer writer) throws IOException {
    return new com.google.gson.c.d(gson.newJsonWriter(writer));
  }

  public com.google.gson.c.a_2 a(Reader reader) {
    return new com.google.gson.c.a_2(gson.newJsonReader(reader));
  }
}
