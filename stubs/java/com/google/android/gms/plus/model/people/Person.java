/* Stand-in for Google Play services (Google+ sign-in service, not available here): a Google+ person. */
package com.google.android.gms.plus.model.people;

public interface Person {
    /** A copy that stays valid after its PersonBuffer is closed; here people are plain objects, so itself. */
    default Person freeze() {
        return this;
    }
}
