/*
 * Lets a settings page check its input; isValid returns false to keep the user on that page.
 */
package com.garnovex.basic.setting;

public interface PageValidator {
    boolean isValid();
}
