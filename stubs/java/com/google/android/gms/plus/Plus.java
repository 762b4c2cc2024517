/* Stand-in for Google Play services (Google+ sign-in service, not available here): the Google+ API.
 * No Google+ data is served: PeopleApi.loadVisible answers Status SUCCESS with an empty
 * PersonBuffer; getCurrentPerson gives a Person for the connected account (null when not
 * connected). AccountApi.getAccountName gives the connected account's name (its e-mail);
 * clearDefaultAccount and revokeAccessAndDisconnect disconnect the client (the revoke then
 * answers Status SUCCESS). Results are delivered on the main looper (Handler post). */
package com.google.android.gms.plus;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public final class Plus {
    public static final Api API = new Api("Plus.API");

    public static final People PeopleApi = new People() {
        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient pClient, String pPageToken) {
            return answer((LoadPeopleResult) new LoadPeopleResult() {
                @Override
                public Status getStatus() {
                    return new Status(CommonStatusCodes.SUCCESS);
                }

                @Override
                public PersonBuffer getPersonBuffer() {
                    return new PersonBuffer(new ArrayList<Person>());
                }
            });
        }

        @Override
        public Person getCurrentPerson(GoogleApiClient pClient) {
            final String lAccountName = pClient.getAccountName();
            if (lAccountName == null) {
                return null;
            }
            return new Person() {
                @Override
                public String toString() {
                    return "Person{account=" + lAccountName + "}";
                }
            };
        }
    };

    public static final Accounts AccountApi = new Accounts();

    public static final class Accounts {
        private Accounts() {
        }

        public String getAccountName(GoogleApiClient pClient) {
            return pClient.getAccountName();
        }

        public void clearDefaultAccount(GoogleApiClient pClient) {
            pClient.disconnect();
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient pClient) {
            pClient.disconnect();
            return answer(new Status(CommonStatusCodes.SUCCESS));
        }
    }

    private Plus() {
    }

    private static <R> PendingResult<R> answer(final R pResult) {
        return new PendingResult<R>() {
            @Override
            public void setResultCallback(final ResultCallback<R> pCallback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pCallback.onResult(pResult);
                    }
                });
            }
        };
    }
}
