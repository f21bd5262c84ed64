// Stands for Gson's JSON I/O failure (shrunk name).
package com.google.gson;

public final class w extends JsonParseException {
  public w(String message) {
    super(message);
  }
}
