/* Stand-in for Google Play services (Google+ sign-in service, not available here): a list of
 * people to read and then close. */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public final class PersonBuffer {
    private final List<Person> mPeople;

    public PersonBuffer(List<Person> pPeople) {
        mPeople = new ArrayList<Person>(pPeople);
    }

    public int getCount() {
        return mPeople.size();
    }

    public Person get(int pIndex) {
        return mPeople.get(pIndex);
    }

    /** Releases the buffer; it is empty afterwards. */
    public void close() {
        mPeople.clear();
    }
}
