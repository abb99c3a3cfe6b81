package com.garnovex.register;

/**
 * Reply of a RegisterClient request: 10 = the raw server reply, 0 = accepted with its payload,
 * 3 = refusal text, 1 = the server could not be reached.
 */
public interface RegisterCallback {
    void onEvent(int code, String text);
}
