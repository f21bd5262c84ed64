package c.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import c.j;

import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;
import com.google.gson.k;
import com.google.gson.w;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import okhttp3.ak;
import okhttp3.ap;

import org.junit.Test;

public class ConverterTest {
  static class Item {
    String name;
    int count;
  }

  private static final Annotation[] NONE = new Annotation[0];

  @Test public void readsResponseAndWritesRequest() throws IOException {
    a_2 factory = a_2.a();
    Reader reader = new StringReader("{\"name\":\"ball\",\"count\":3}");
    Item item = (Item) factory.a(Item.class, NONE, null).a(new ap(reader));
    assertEquals("ball", item.name);
    assertEquals(3, item.count);
    assertThrows(IOException.class, reader::read); // the body was closed

    item.count = 4;
    @SuppressWarnings("unchecked")
    j<Item, ak> request = (j<Item, ak>) factory.a(Item.class, NONE, NONE, null);
    ak body = request.a(item);
    assertEquals("application/json; charset=UTF-8", body.contentType.toString());
    assertEquals("{\"name\":\"ball\",\"count\":4}", new String(body.content, StandardCharsets.UTF_8));
  }

  @Test public void rejectsNullGson() {
    assertThrows(NullPointerException.class, () -> a_2.a(null));
  }

  @Test public void contentAfterTheValueFailsAndClosesTheBody() {
    // A lenient reader reads past the value, so the converter's own check is what fails.
    a_2 factory = a_2.a(new k(new GsonBuilder().setStrictness(Strictness.LENIENT).create()));
    Reader reader = new StringReader("{\"name\":\"ball\"} {\"name\":\"bat\"}");
    w e = assertThrows(w.class, () -> factory.a(Item.class, NONE, null).a(new ap(reader)));
    assertEquals("JSON document was not fully consumed.", e.getMessage());
    assertThrows(IOException.class, reader::read);
  }
}
