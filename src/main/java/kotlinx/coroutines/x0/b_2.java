/*
 * Declares an empty public generic interface with one type parameter, Q.
 */
package kotlinx.coroutines.x0;

public interface b_2<Q> {}
