package c.a.a;

import c.af;
import c.j;

import com.google.gson.ah;
import com.google.gson.k;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ak;
import okhttp3.ap;

/**
 * A {@linkplain j.a_2 converter} which uses GSON to serialize instances of Java objects to and from JSON.
 */
public final class a_2 extends j.a_2 {
  /**
   * Create an instance using a default {@link k} instance for conversion.
   */
  public static a_2 a() {
    return a(new k());
  }

  /**
   * Create an instance using {@code gson} for conversion.
   */
  public static a_2 a(k gson) {
    if (gson == null) throw new NullPointerException("gson == null");
    // A null argument fails here, at creation, rather than on the first conversion.
    return new a_2(gson);
  }

  private final k a;

  private a_2(k gson) {
    this.a = gson;
  }

  @Override
  public j<ap, ?> a(Type type, Annotation[] annotations,
      af retrofit) {
    // The adapter is looked up once per type when the converter is built, then reused for every
    // body that converter reads.
    ah<?> adapter = a.a(com.google.gson.b.a_2.a(type));
    return new c_2<>(a, adapter);
  }

  @Override
  public j<?, ak> a(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, af retrofit) {
    // The same lookup is done for the converter that produces ak bodies.
    ah<?> adapter = a.a(com.google.gson.b.a_2.a(type));
    return new b_2<>(a, adapter);
  }
}
