/* Stand-in for Google Play services (Google+ sign-in service, not available here): the people
 * API (Plus.PeopleApi). */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {
    interface LoadPeopleResult {
        Status getStatus();

        PersonBuffer getPersonBuffer();
    }

    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient pClient, String pPageToken);

    Person getCurrentPerson(GoogleApiClient pClient);
}
