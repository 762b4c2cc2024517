/* Stand-in for the Facebook SDK (sign-in service, not available here): error reported to callbacks. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String pMessage) {
        super(pMessage);
    }
}
