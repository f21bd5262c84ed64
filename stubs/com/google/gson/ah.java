// Stands for Gson's type adapter (shrunk name): reads and writes one type through the real adapter.
package com.google.gson;

import java.io.IOException;

public final class ah<T> {
  private final TypeAdapter<T> adapter;

  ah(TypeAdapter<T> adapter) {
    this.adapter = adapter;
  }

  public void a(com.google.gson.c.d out, T value) throws IOException {
    adapter.write(out.writer, value);
  }

  public T b(com.google.gson.c.a_2 in) throws IOException {
    return adapter.read(in.reader);
  }
}
