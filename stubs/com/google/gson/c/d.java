// Stands for Gson's JSON writer (shrunk name), over a real com.google.gson.stream.JsonWriter.
package com.google.gson.c;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class d {
  public final JsonWriter writer;

  public d(JsonWriter writer) {
    this.writer = writer;
  }

  public void close() throws IOException {
    writer.close();
  }
}
