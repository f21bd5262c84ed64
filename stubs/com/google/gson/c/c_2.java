// Stands for Gson's JSON token kinds (shrunk name); the same names as com.google.gson.stream.JsonToken.
package com.google.gson.c;

public enum c_2 {
  BEGIN_ARRAY, END_ARRAY, BEGIN_OBJECT, END_OBJECT, NAME, STRING, NUMBER, BOOLEAN, NULL, END_DOCUMENT
}
