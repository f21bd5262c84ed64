// Stands for OkHttp's response body (shrunk name): the characters of a response, closed after use.
package okhttp3;

import java.io.IOException;
import java.io.Reader;

public final class ap {
  private final Reader reader;

  public ap(Reader reader) {
    this.reader = reader;
  }

  public Reader e() {
    return reader;
  }

  public void close() throws IOException {
    reader.close();
  }
}
