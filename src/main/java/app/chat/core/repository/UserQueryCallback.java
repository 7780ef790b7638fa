package app.chat.core.repository;

import app.chat.core.api.HttpCallback;

/**
 * Untyped server answer, as the chat's requests use it.
 */
public interface UserQueryCallback extends HttpCallback<Object> {
}
