/*
 * Wraps a single GoogleApiClient for Google+ sign-in and people loading. connect(listener)
 * disconnects any earlier client, builds a new one with the Plus API and two scopes, and connects
 * it. On connection the listener first gets the current person and then a list of visible people.
 * A failure that has a resolution launches the resolution activity under RC_SIGN_IN, and the host
 * must pass its result to onActivityResult so the client reconnects. The other methods work on the
 * shared mGoogleApiClient and do nothing, or return null or false, until connect(listener) has
 * built it.
 */
package com.zalratra.yellibgoogleplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;

public class YELGooglePlus {
    /**
     * Each constructor overwrites this field, so getInstance returns the most recently constructed
     * object, and any context passed after that first creation is ignored.
     */
    public static YELGooglePlus mInstance;
    Context mContext;
    public static final int RC_SIGN_IN = 1080;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Keeps a second resolution screen from being launched while one is pending. It is set before
     * launching and cleared in onActivityResult or when sending the intent fails.
     */
    private boolean mIntentInProgress;


    public static final YELGooglePlus getInstance(Context pContext) {
        if (mInstance == null) {
            mInstance = new YELGooglePlus(pContext);
        }
        return mInstance;
    }

    public YELGooglePlus(Context pContext) {
        mContext = pContext;
        mInstance = this;
    }

    /**
     * The host activity must forward its results here, and other request codes are ignored. This
     * expects connect(listener) to have built the client already.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            mIntentInProgress = false;
            // Reconnects only if a connection attempt is not already running.
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Callers get onConnected first, and then onPersonLists once the visible-people request
     * finishes.
     */
    public interface OnGooglePlusResponse{
        void onConnected(Bundle bundle, Person person);
        void onConnectionFailed(ConnectionResult connectionResult);
        void onConnectionSuspended(int cause);
        void onPersonLists(ArrayList<Person> pPlusPersonList);
    }

    /**
     * Connecting to google plus
     * */
    public void connect(final OnGooglePlusResponse pOnGooglePlusResponse) {
        // Each call disconnects any earlier client held in mGoogleApiClient and builds a new one.
        disconnect();
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle bundle) {
                        pOnGooglePlusResponse.onConnected(bundle, getPerson());
                        if (mGoogleApiClient != null) {
                            // Runs only after onConnected has been delivered to the caller, so the
                            // person and the list come in that order.
                            Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                                    .setResultCallback(new ResultCallback<People.LoadPeopleResult>() {

                                        @Override
                                        public void onResult(People.LoadPeopleResult loadPeopleResult) {
                                            ArrayList<Person> lPlusPersonList = new ArrayList<Person>();
                                            // If the status is not SUCCESS, an empty list is still
                                            // passed to onPersonLists.
                                            if (loadPeopleResult.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
                                                PersonBuffer personBuffer = loadPeopleResult.getPersonBuffer();
                                                try {
                                                    int count = personBuffer.getCount();
                                                    for (int i = 0; i < count; i++) {
                                                        // freeze() copies each person out of the buffer, so
                                                        // the list stays usable after the buffer is closed
                                                        // in the finally block.
                                                        lPlusPersonList.add(personBuffer.get(i).freeze());
                                                    }

                                                } finally {
                                                    personBuffer.close();
                                                }
                                            }
                                            pOnGooglePlusResponse.onPersonLists(lPlusPersonList);
                                        }

                                    });
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        // Calls the no-argument connect on the same client to resume, and only
                        // then tells the caller.
                        connect();
                        pOnGooglePlusResponse.onConnectionSuspended(cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {

                        // Only one resolution is started at a time. Failures while one is pending,
                        // or failures without a resolution, go to the caller.
                        if (!mIntentInProgress && result.hasResolution()) {
                            try {
                                // mContext must be an Activity for this cast, and its result
                                // returns under RC_SIGN_IN to onActivityResult.
                                mIntentInProgress = true;
                                ((Activity)mContext).startIntentSenderForResult(result.getResolution().getIntentSender(),
                                        RC_SIGN_IN, null, 0, 0, 0);
                            } catch (IntentSender.SendIntentException e) {
                                // The intent was canceled before it was sent. Return to the default
                                // state and attempt to connect to get an updated ConnectionResult.
                                mIntentInProgress = false;
                                // Retries the connection to get a fresh ConnectionResult after the
                                // send fails.
                                mGoogleApiClient.connect();
                            }
                        } else {
                            // Let the caller handle the failure.
                            pOnGooglePlusResponse.onConnectionFailed(result);
                        }
                    }
                })
                .addApi(Plus.API)
                .addScope(new Scope("https://www.googleapis.com/auth/plus.login"))
                .addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
                .build();

        // The client is built but not yet connected, so the connection starts here.
        connect();
    }

    /**
     * Connects the API client, if one was built
     * */
    public void connect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects the API client, if one was built
     * */
    public void disconnect() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Account name of the signed-in user
     * */
    public String getEmail(){
        // Stays null when no client has been built.
        String email=null;
        if(mGoogleApiClient!=null)
            email = Plus.AccountApi.getAccountName(mGoogleApiClient);
        return email;
    }

    /**
     * Person information
     * */
    public Person getPerson(){
        if (mGoogleApiClient == null) {
            return null;
        }

        return Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
    }

    /**
     *Check whether is connected to google plus or not
     * */
    public boolean isConnected(){
       // Returns false when no client has been built.
       return mGoogleApiClient!=null? mGoogleApiClient.isConnected():false;
    }

    /**
     * Signing out from google plus
     * */
    public void signOut() {
        if (mGoogleApiClient != null) {
            // The default account is cleared first, and disconnect runs only after revocation
            // reports back in the result callback.
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {

                        @Override
                        public void onResult(Status status) {
                            disconnect();
                        }
                    });
        }
    }
}
