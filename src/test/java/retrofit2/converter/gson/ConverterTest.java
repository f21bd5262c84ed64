/*
 * Tests Retrofit's GsonConverterFactory: reading a JSON response body into Item, writing Item back
 * as a JSON request body, refusing a null Gson, and failing when more content follows the value.
 * source() wraps a UTF-8 string in an Okio BufferedSource that the test keeps, so it can check
 * afterward that the converter closed the body.
 */
package retrofit2.converter.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.Strictness;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import org.junit.Test;

import retrofit2.Converter;

public class ConverterTest {
  /**
   * Gson matches these fields to the JSON keys by name, and writes them in this declared order.
   */
  static class Item {
    String name;
    int count;
  }

  /**
   * No method or parameter annotations are passed, and the Retrofit argument is null in every
   * call.
   */
  private static final Annotation[] NONE = new Annotation[0];

  private static BufferedSource source(String json) {
    return Okio.buffer(Okio.source(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))));
  }

  @Test public void readsResponseAndWritesRequest() throws IOException {
    GsonConverterFactory factory = GsonConverterFactory.create();
    BufferedSource source = source("{\"name\":\"ball\",\"count\":3}");
    Item item = (Item) factory.responseBodyConverter(Item.class, NONE, null)
        .convert(ResponseBody.create(null, -1, source));
    assertEquals("ball", item.name);
    assertEquals(3, item.count);
    assertThrows(IllegalStateException.class, source::exhausted); // the body was closed

    item.count = 4;
    @SuppressWarnings("unchecked")
    Converter<Item, RequestBody> request =
        (Converter<Item, RequestBody>) factory.requestBodyConverter(Item.class, NONE, NONE, null);
    RequestBody body = request.convert(item);
    // The request body's media type names JSON with a UTF-8 charset.
    assertEquals("application/json; charset=UTF-8", body.contentType().toString());
    Buffer content = new Buffer();
    body.writeTo(content);
    // The changed count of 4 is written back, with name before count as Item declares them.
    assertEquals("{\"name\":\"ball\",\"count\":4}", content.readUtf8());
  }

  @Test public void rejectsNullGson() {
    // create(null) fails at once rather than when a body is converted.
    assertThrows(NullPointerException.class, () -> GsonConverterFactory.create(null));
  }

  @Test public void contentAfterTheValueFailsAndClosesTheBody() {
    // A lenient reader reads past the value, so the converter's own check is what fails.
    GsonConverterFactory factory =
        GsonConverterFactory.create(new GsonBuilder().setStrictness(Strictness.LENIENT).create());
    // Two top-level objects: the converter reads the first and then finds the second still unread.
    BufferedSource source = source("{\"name\":\"ball\"} {\"name\":\"bat\"}");
    JsonIOException e = assertThrows(JsonIOException.class,
        () -> factory.responseBodyConverter(Item.class, NONE, null).convert(ResponseBody.create(null, -1, source)));
    // The failure comes from the converter's own end-of-document check, with this exact message.
    assertEquals("JSON document was not fully consumed.", e.getMessage());
    // The body is closed on failure as well as on success.
    assertThrows(IllegalStateException.class, source::exhausted);
  }
}
