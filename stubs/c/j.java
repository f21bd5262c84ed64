// Stands for Retrofit's converter (shrunk name): turns an F into a T.
package c;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ak;
import okhttp3.ap;

public interface j<F, T> {
  T a(F value) throws IOException;

  /** Makes the converters for response bodies and for request bodies of a type. */
  abstract class a_2 {
    public abstract j<ap, ?> a(Type type, Annotation[] annotations, af retrofit);

    public abstract j<?, ak> a(Type type, Annotation[] parameterAnnotations,
        Annotation[] methodAnnotations, af retrofit);
  }
}
