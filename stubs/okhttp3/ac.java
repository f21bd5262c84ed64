// Stands for OkHttp's media type (shrunk name), e.g. "application/json; charset=UTF-8".
package okhttp3;

public final class ac {
  private final String value;

  private ac(String value) {
    this.value = value;
  }

  public static ac a(String value) {
    return new ac(value);
  }

  @Override public String toString() {
    return value;
  }
}
