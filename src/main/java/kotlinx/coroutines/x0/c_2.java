/*
 * Declares an empty public generic interface with two type parameters, P and Q.
 */
package kotlinx.coroutines.x0;

public interface c_2<P, Q> {}
