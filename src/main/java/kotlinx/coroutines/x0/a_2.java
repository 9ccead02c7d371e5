/*
 * Declares an empty public interface with no members or type parameters.
 */
package kotlinx.coroutines.x0;

public interface a_2 {}
