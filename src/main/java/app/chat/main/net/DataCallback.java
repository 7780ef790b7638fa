/*
 * Gives the server callback type a name in this package, adding nothing to HttpCallback.
 */
package app.chat.main.net;

import app.chat.core.api.HttpCallback;

public interface DataCallback<T> extends HttpCallback<T> {
}
