/*
 * Plain constants with no fields or behaviour; callers choose which touch closes the guide by
 * comparing against them.
 */
package smartdevelop.ir.eram.showcaseviewlib.config;

/**
 * How a {@link smartdevelop.ir.eram.showcaseviewlib.GuideView} is dismissed: a touch outside its
 * message, a touch anywhere, or a touch on the target view.
 * Stand-in for the showcase library's dismiss type (the library is not served here).
 */
public enum DismissType {
    outside,
    anywhere,
    target
}
