package c.a.a;

import c.j;

import com.google.gson.ah;
import com.google.gson.k;
import com.google.gson.w;

import java.io.IOException;

import okhttp3.ap;

final class c_2<T> implements j<ap, T> {
  private final k a;
  private final ah<T> b;

  c_2(k gson, ah<T> adapter) {
    this.a = gson;
    this.b = adapter;
  }

  @Override public T a(ap value) throws IOException {
    com.google.gson.c.a_2 jsonReader = a.a(value.e());
    try {
      T result = b.b(jsonReader);
      // Content left after the parsed value fails the whole conversion, even though a value was
      // read.
      if (jsonReader.f() != com.google.gson.c.c_2.END_DOCUMENT) {
        throw new w("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      value.close();
    }
  }
}
