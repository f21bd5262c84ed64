// Stands for Gson's JSON reader (shrunk name), over a real com.google.gson.stream.JsonReader.
package com.google.gson.c;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public final class a_2 {
  public final JsonReader reader;

  public a_2(JsonReader reader) {
    this.reader = reader;
  }

  // What comes next in the document.
  public c_2 f() throws IOException {
    return c_2.valueOf(reader.peek().name());
  }
}
