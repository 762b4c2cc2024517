/* Stand-in for Google Play services (Google+ sign-in service, not available here): the client.
 * connect() connects, once the main looper turns (Handler post), as the device's first Google
 * account (AccountManager.getAccountsByType("com.google")); the account name is the e-mail.
 * Then every ConnectionCallbacks hears onConnected(null). With no such account every
 * OnConnectionFailedListener hears onConnectionFailed with a ConnectionResult SIGN_IN_REQUIRED
 * whose resolution starts the system's add-account screen (Settings.ACTION_ADD_ACCOUNT,
 * extra Settings.EXTRA_ACCOUNT_TYPES = {"com.google"}); after adding an account, connect again. */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mConnectionFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private String mAccountName;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mConnectionFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context pContext) {
            mContext = pContext;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks pCallbacks) {
            mConnectionCallbacks.add(pCallbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener pListener) {
            mConnectionFailedListeners.add(pListener);
            return this;
        }

        /**
         * The Api argument is ignored in this stub, so the built client does the same whatever is
         * added, unlike Google Play services, whose builder records each added Api for the client
         * to connect to.
         */
        public Builder addApi(Api pApi) {
            return this;
        }

        /**
         * The Scope argument is ignored in this stub, so no OAuth scope is ever requested, unlike
         * Google Play services, whose builder records each added scope for the sign-in.
         */
        public Builder addScope(Scope pScope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private GoogleApiClient(Builder pBuilder) {
        mContext = pBuilder.mContext;
        mConnectionCallbacks = new ArrayList<ConnectionCallbacks>(pBuilder.mConnectionCallbacks);
        mConnectionFailedListeners = new ArrayList<OnConnectionFailedListener>(pBuilder.mConnectionFailedListeners);
    }

    public void connect() {
        if (mConnecting || isConnected()) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return; // disconnected meanwhile
                }
                mConnecting = false;
                Account[] lAccounts = AccountManager.get(mContext).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
                if (lAccounts.length > 0) {
                    mAccountName = lAccounts[0].name;
                    for (ConnectionCallbacks lCallbacks : new ArrayList<ConnectionCallbacks>(mConnectionCallbacks)) {
                        lCallbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult lResult = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccountIntent());
                    for (OnConnectionFailedListener lListener : new ArrayList<OnConnectionFailedListener>(mConnectionFailedListeners)) {
                        lListener.onConnectionFailed(lResult);
                    }
                }
            }
        });
    }

    private PendingIntent addAccountIntent() {
        Intent lIntent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        lIntent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{GOOGLE_ACCOUNT_TYPE});
        return PendingIntent.getActivity(mContext, 0, lIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void disconnect() {
        mConnecting = false;
        mAccountName = null;
    }

    public boolean isConnected() {
        return mAccountName != null;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** Name (e-mail) of the connected account, null when not connected; used by the Plus API. */
    public String getAccountName() {
        return mAccountName;
    }
}
