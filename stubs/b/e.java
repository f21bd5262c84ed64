// Stands for okio's byte buffer (shrunk name): bytes written in, read out whole.
package b;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public final class e {
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  public OutputStream d() {
    return bytes;
  }

  public byte[] o() {
    return bytes.toByteArray();
  }
}
