/*
 * Generic consumer that accepts one value of type T.
 */
package app.picture.callback;

public interface ValueCallback<T> {

    void accept(T value);
}
