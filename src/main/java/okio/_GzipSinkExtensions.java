/*
 * Provides one static helper that wraps any Sink in a new GzipSink.
 */
package okio;

public final class _GzipSinkExtensions {
  public static final GzipSink gzip(Sink sink) {
    return new GzipSink(sink);
  }
}
