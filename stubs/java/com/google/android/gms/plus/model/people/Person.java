/* Stand-in for Google Play services (Google+ sign-in service, not available here): a Google+ person. */
package com.google.android.gms.plus.model.people;

public interface Person {
}
