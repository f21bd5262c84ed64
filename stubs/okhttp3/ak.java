// Stands for OkHttp's request body (shrunk name): a media type and its bytes.
package okhttp3;

public final class ak {
  public final ac contentType;
  public final byte[] content;

  private ak(ac contentType, byte[] content) {
    this.contentType = contentType;
    this.content = content;
  }

  public static ak a(ac contentType, byte[] content) {
    return new ak(contentType, content);
  }
}
