// Stands for Retrofit's client (shrunk name); the converters are only handed it.
package c;

public final class af {
}
