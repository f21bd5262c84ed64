package c.a.a;

import b.e;

import c.j;

import com.google.gson.ah;
import com.google.gson.c.d;
import com.google.gson.k;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.ac;
import okhttp3.ak;

final class b_2<T> implements j {
  /**
   * This declared charset must match the charset the writer below uses to encode.
   */
  private static final ac a = ac.a("application/json; charset=UTF-8");
  private static final Charset b = Charset.forName("UTF-8");

  private final k c;
  private final ah<T> d;

  b_2(k gson, ah<T> adapter) {
    this.c = gson;
    this.d = adapter;
  }

  /**
   * This is an unchecked cast: a value of the wrong type fails inside the adapter, not here.
   */
  @Override public Object a(Object value) throws IOException {
    return b((T) value);
  }

  public ak b(T value) throws IOException {
    e buffer = new e();
    Writer writer = new OutputStreamWriter(buffer.d(), b);
    d jsonWriter = c.a(writer);
    d.a(jsonWriter, value);
    // Closing before reading the buffer flushes pending characters. Reading first could yield a
    // truncated body.
    jsonWriter.close();
    return ak.a(a, buffer.o());
  }
}
