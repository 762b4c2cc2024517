/*
 * Runs the sign-in screen: email and password login, Facebook and Google Plus login, a link to
 * registration, and a forgotten-password request. Social logins first obtain an email (and, for
 * Facebook, a name and picture URL), then postSignInViaOthers asks the server to sign in that
 * email with an empty password. If the server refuses, postRegisterViaOthers loads the picture as
 * a bitmap and hands it to postSignUp. A successful server reply is parsed into a customer record
 * and stored through Common before the screen closes. The fields fbCallbackManager and googlePlus
 * keep the SDK objects from the latest tap so onActivityResult can route results to them, and
 * every exit goes through onBackPressed, which finishes and then notifies the sign-in listener
 * held by the Intents singleton.
 */
package com.zalratra.photox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalratra.photox.R;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.Tools;
import com.zalratra.photox.classes.YELFacebook;
import com.zalratra.yellibbaselibrary.YELBitmap;
import com.zalratra.yellibbaselibrary.YELDialogs;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yellibgoogleplus.YELGooglePlus;
import com.zalratra.yellibvolley.YELVolley;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each sign-in path ends in onBackPressed, so code waiting on the Intents sign-in listener is
 * notified however the screen is left.
 */
public class SignInActivity extends PhotoXActivity {

    YELFacebook facebook;
    /**
     * A new instance is created on each Google Plus tap. It is kept as a field because
     * onActivityResult must forward the sign-in result to that same instance. It stays null until
     * the first tap, which is why onActivityResult checks it.
     */
    YELGooglePlus googlePlus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook wrapper is set up before setContentView, so the layout, which holds the
        // Facebook login button looked up later as authButton, is inflated only after it.
        facebook = new YELFacebook(this);
        facebook.initialize();

        setContentView(R.layout.activity_sign_in);

        // Shows the up arrow, which onOptionsItemSelected maps to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize looks up views by id, so it must run after setContentView; before that,
        // findViewById would return null.
        Initialize();
    }

    /**
     * Replaced with a fresh manager on every Facebook tap, before login starts, so the result
     * delivered to onActivityResult reaches the callback registered for that tap. It is null until
     * the first tap.
     */
    CallbackManager fbCallbackManager;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow (android.R.id.home) is consumed here and exits exactly like the back key,
        // so the sign-in listener is notified. Other items go to the base class, whose result is
        // returned.
        boolean result = true;
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Called by both social paths after a successful server reply. It stores the customer, then,
     * when the record has no name, opens My Account so the user can fill it in. An account created
     * through Google Plus may arrive without a name, because that path always sends an empty one.
     */
    private void setCustomerInformation(PublicData.cCustomer pCustomer) {

        Common.setCustomerInformation(SignInActivity.this, pCustomer);
        if(pCustomer.mName.isEmpty()) {
            Intents intents = new Intents(SignInActivity.this);
            intents.showMyAccountScreen();
            // Both branches close this screen. In the empty-name branch, My Account is started
            // first, so it is what remains once this activity finishes.
            onBackPressed();
        } else {
            onBackPressed();
        }
    }

    /**
     * Registers a social-login user with the server. A null bitmap, which is what a failed Ion
     * picture download passes on, stops here with an error dialog and sends no request.
     */
    private void postSignUp(final String email, final String name, Bitmap bitmap, final String pLoginType) {
        if(bitmap == null) {
            YELDialogs.ShowDialog(this, "Error", "There is a problem converting your profile picture.", new YELDialogs.OnDialogResponse() {
                @Override
                public void onOK(DialogInterface dialog) {

                }
            });
            return;
        }
        // A fresh unique id from YELTools is generated on every call. The email is sent both as
        // the first value and again after the name, and pLoginType records which provider was
        // used.
        Tools.postSignUp(this, email, YELTools.GenerateUniqueUID(), name, email, bitmap, pLoginType,
                new YELVolley.OnSFVolleyResponseStringListener() {
                    @Override
                    public void OnResponse(String response) {
                        // On success, the response message is parsed by the cCustomer constructor,
                        // and setCustomerInformation stores the result and closes the screen.
                        if (Tools.isResponseSuccessful(response)) {

                            PublicData.cCustomer lCustomer = new PublicData.cCustomer(SignInActivity.this, Tools.getMessageFromResponse(response));
                            setCustomerInformation(lCustomer);

                        } else {
                            // A refused sign-up shows the server's own message and leaves the user
                            // on this screen.
                            YELDialogs.ShowDialog(SignInActivity.this, "Error", Tools.getMessageFromResponse(response), new YELDialogs.OnDialogResponse() {
                                @Override
                                public void onOK(DialogInterface dialog) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP failures show Volley's error text unchanged.
                        YELDialogs.ShowDialog(SignInActivity.this, "Error", volleyError.toString(), new YELDialogs.OnDialogResponse() {
                            @Override
                            public void onOK(DialogInterface dialog) {

                            }
                        });
                    }
                });
    }

    /**
     * Second step of a social login, reached only when the server sign-in was refused. A picture
     * URL is fetched asynchronously with Ion. Without a URL, the bundled user drawable is used
     * instead, so postSignUp receives a bitmap unless the download itself fails.
     */
    private void postRegisterViaOthers(final String email, final String name, final String profilePicture,
                                       final String pLoginType) {
        if(profilePicture != null) {

            Builders.Any.B builder = Ion.with(this).load(profilePicture);
            builder.asBitmap()
            .setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap result) {
                    // The exception e is not inspected: a failed download arrives as a null
                    // result, which postSignUp turns into an error dialog.
                    postSignUp(email, name, result, pLoginType);
                }
            });
        } else {
            Bitmap lBitmap = YELBitmap.getBitmapFromResourceID(this, R.drawable.ic_action_user_purble_dark);
            postSignUp(email, name, lBitmap, pLoginType);
        }
    }

    /**
     * First step of a social login: asks the server to sign in the email with an empty password.
     * Any unsuccessful reply is treated as an unknown account and leads to registration with the
     * same email, name, picture and login type. A connection error only shows a dialog and never
     * registers.
     */
    private void postSignInViaOthers(final String email, final String name, final String profilePicture,
                                     final String pLoginType) {
        Tools.postSignIn(this, email, "", new YELVolley.OnSFVolleyResponseStringListener() {
            @Override
            public void OnResponse(String response) {
                if (Tools.isResponseSuccessful(response)) {

                    PublicData.cCustomer lCustomer = new PublicData.cCustomer(SignInActivity.this, Tools.getMessageFromResponse(response));
                    setCustomerInformation(lCustomer);

                } else {
                    postRegisterViaOthers(email, name, profilePicture, pLoginType);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                YELDialogs.ShowDialog(SignInActivity.this, "Connection error", "Sorry, please try again.", new YELDialogs.OnDialogResponse() {
                    @Override
                    public void onOK(DialogInterface dialog) {

                    }
                });
            }
        });
    }

    /**
     * Wires every control on the screen. It is called once from onCreate, after the layout has
     * been set.
     */
    private void Initialize() {

        TextView tvInstructions = (TextView)findViewById(R.id.tvInstructions);
        // Html.fromHtml renders the B tags, so "Login" and "Sign Up" appear in bold.
        tvInstructions.setText(Html.fromHtml("<B>Login</B> or <B>Sign Up</B> with"));

        Button btnRegistration = (Button)findViewById(R.id.btnRegistration);
        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Registration is handled by a separate screen started through Intents; this
                // listener does nothing else.
                Intents lIntents = new Intents(view.getContext());
                lIntents.showRegistration();

            }
        });

        // Both provider icons get identical styling: centred, oval, with a white border of width
        // 10.
        RoundedImageView rivFaceBook = (RoundedImageView)findViewById(R.id.rivFaceBook);
        rivFaceBook.setScaleType(ImageView.ScaleType.CENTER);
        rivFaceBook.setAdjustViewBounds(false);
        rivFaceBook.setBorderWidth(10.00f);
        rivFaceBook.mutateBackground(true);
        rivFaceBook.setOval(true);
        rivFaceBook.setBorderColor(Color.parseColor("#FFFFFF"));
        rivFaceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A new manager is created on each tap. onActivityResult forwards to whichever
                // manager is current, so it must be assigned before logInWithReadPermissions
                // starts the login flow.
                fbCallbackManager = CallbackManager.Factory.create();

                // Registering on the LoginManager singleton ties this tap's callback to the new
                // manager.
                LoginManager.getInstance()
                        .registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {

                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                // After login, a Graph "me" request fetches the profile using the
                                // access token. Its callback runs asynchronously after
                                // executeAsync below.
                                GraphRequest request = GraphRequest.newMeRequest(
                                        loginResult.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(
                                                    JSONObject object,
                                                    GraphResponse response) {

                                                // a failed profile request gives no object
                                                if (object == null) {
                                                    Toast.makeText(SignInActivity.this, "Facebook sign in error", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                try {
                                                    // JSONObject.get throws JSONException when a key is
                                                    // absent, for example when the user withheld the
                                                    // email permission. A missing email or name
                                                    // therefore ends in the catch block's error dialog.
                                                    String email = object.get("email").toString();
                                                    String name = object.get("name").toString();

                                                    String picture = null;

                                                    // The picture URL is read from picture.data.url,
                                                    // matching the picture.type(large) field requested
                                                    // below. A missing picture or data object throws
                                                    // JSONException and lands in the catch block.
                                                    JSONObject jsonPicture = object.getJSONObject("picture");
                                                    if(jsonPicture != null) {
                                                        JSONObject jsonData = jsonPicture.getJSONObject("data");
                                                        if(jsonData != null) {
                                                            picture = jsonData.getString("url");
                                                        }
                                                    }

                                                    // The Facebook session is dropped once the profile
                                                    // is read, so the next tap starts a fresh Facebook
                                                    // login, and the app continues with its own server
                                                    // account.
                                                    LoginManager.getInstance().logOut();

                                                    if(email != null) {
                                                        // The Facebook name and picture URL are used only if
                                                        // the sign-in falls through to registration.
                                                        postSignInViaOthers(email, name, picture, Tools.LOGIN_TYPE_FACEBOOK);
                                                    } else {
                                                        YELDialogs.ShowDialog(SignInActivity.this,
                                                                "Invalid", "Invalid Facebook Credential.", new YELDialogs.OnDialogResponse() {
                                                                    @Override
                                                                    public void onOK(DialogInterface dialog) {

                                                                    }
                                                                });
                                                    }

                                                } catch (JSONException ex) {
                                                    // Parse failures show the JSON exception message.
                                                    YELDialogs.ShowDialog(SignInActivity.this,
                                                            "Error", ex.getMessage(), new YELDialogs.OnDialogResponse() {
                                                                @Override
                                                                public void onOK(DialogInterface dialog) {

                                                                }
                                                            });
                                                }
                                            }
                                        });
                                Bundle parameters = new Bundle();
                                // Requests the profile fields read above. picture.type(large)
                                // makes the returned url point at the large profile image.
                                parameters.putString("fields", "id,name,email,picture.type(large)");

                                request.setParameters(parameters);
                                request.executeAsync();
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(SignInActivity.this, "Facebook sign in was cancelled.", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Toast.makeText(SignInActivity.this, "Facebook sign in error " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });


                // Starts login with public_profile, user_friends and email permissions; only
                // email, name and picture are read from the result.
                LoginManager.getInstance()
                        .logInWithReadPermissions(SignInActivity.this, Arrays.asList(
                                "public_profile", "user_friends", "email"));

                // Right after the LoginManager call, the layout's Facebook LoginButton
                // (authButton) is also clicked in code.
                LoginButton fbLoginButton = (LoginButton)findViewById(R.id.authButton);
                fbLoginButton.performClick();

            }
        });

        RoundedImageView rivGooglePlus = (RoundedImageView)findViewById(R.id.rivGooglePlus);
        rivGooglePlus.setScaleType(ImageView.ScaleType.CENTER);
        rivGooglePlus.setAdjustViewBounds(false);
        rivGooglePlus.setBorderWidth(10.00f);
        rivGooglePlus.mutateBackground(true);
        rivGooglePlus.setOval(true);
        rivGooglePlus.setBorderColor(Color.parseColor("#FFFFFF"));
        rivGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new wrapper is created each tap and stored in the field before connect, so
                // onActivityResult can forward the Google sign-in result to it.
                googlePlus = new YELGooglePlus(SignInActivity.this);
                googlePlus.connect(new YELGooglePlus.OnGooglePlusResponse() {
                    @Override
                    public void onConnected(Bundle bundle, Person person) {
                        // Only the email is used, and signOut follows at once, so this app keeps
                        // no Google Plus session between taps.
                        String email = googlePlus.getEmail();
                        googlePlus.signOut();
                        if(email != null) {
                            // Google Plus passes an empty name and no picture, so a fallback
                            // registration uses the bundled default drawable and an empty name.
                            postSignInViaOthers(email, "", null, Tools.LOGIN_TYPE_GOOGLEPLUS);
                        } else {
                            YELDialogs.ShowDialog(SignInActivity.this,
                                    "Invalid", "Invalid Google Plus Credential.", new YELDialogs.OnDialogResponse() {
                                        @Override
                                        public void onOK(DialogInterface dialog) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Shows the connection result's description; the leading empty string only
                        // forces string concatenation.
                        Toast.makeText(SignInActivity.this, "" + connectionResult.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPersonLists(ArrayList<Person> personArrayList) {

                    }
                });
            }
        });

        final EditText etUsername = (EditText)findViewById(R.id.etUsername);
        final EditText etPassword = (EditText)findViewById(R.id.etPassword);

        Button btnSignIn = (Button)findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both fields must be non-empty before any request is made; otherwise the dialog
                // in the else branch is shown.
                if(!etUsername.getText().toString().isEmpty() && !etPassword.getText().toString().isEmpty()) {

                    // Hides the keyboard, using the view's root, before the network call.
                    Tools.hideVirtualKeyboard(view.getContext(), view.getRootView());

                    Tools.postSignIn(view.getContext(), etUsername.getText().toString(), etPassword.getText().toString(),
                            new YELVolley.OnSFVolleyResponseStringListener() {
                                @Override
                                public void OnResponse(String response) {
                                    if (Tools.isResponseSuccessful(response)) {

                                        PublicData.cCustomer lCustomer = new PublicData.cCustomer(SignInActivity.this, Tools.getMessageFromResponse(response));
                                        // A successful server reply is not enough. The typed
                                        // password must equal the one in the returned customer
                                        // record, and the record's login type must be PhotoX. An
                                        // account whose record carries LOGIN_TYPE_FACEBOOK, for
                                        // example, falls into the Invalid dialog even when the
                                        // server accepted the request.
                                        if (etPassword.getText().toString().equals(lCustomer.mPassword) && (lCustomer.mLoginType.equals(Tools.LOGIN_TYPE_PHOTOX))) {
                                            // Unlike setCustomerInformation, this path stores the
                                            // customer and closes without checking for an empty
                                            // name.
                                            Common.setCustomerInformation(SignInActivity.this, lCustomer);
                                            onBackPressed();

                                        } else {
                                            YELDialogs.ShowDialog(SignInActivity.this,
                                                    "Invalid", "Invalid username or password. Please try again.", new YELDialogs.OnDialogResponse() {
                                                        @Override
                                                        public void onOK(DialogInterface dialog) {

                                                        }
                                                    });
                                        }
                                    } else {
                                        // A refused sign-in shows the server's message and leaves
                                        // both fields as typed.
                                        YELDialogs.ShowDialog(SignInActivity.this,
                                                "Invalid", Tools.getMessageFromResponse(response), new YELDialogs.OnDialogResponse() {
                                                    @Override
                                                    public void onOK(DialogInterface dialog) {

                                                    }
                                                });
                                    }

                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // The same fixed connection-error text as the social sign-in
                                    // path.
                                    YELDialogs.ShowDialog(SignInActivity.this, "Connection error", "Sorry, please try again.", new YELDialogs.OnDialogResponse() {
                                        @Override
                                        public void onOK(DialogInterface dialog) {

                                        }
                                    });
                                }
                            });
                } else {
                    YELDialogs.ShowDialog(view.getContext(), "Invalid username or password",
                            "Invalid username or password please try again or Sign up.", new YELDialogs.OnDialogResponse() {
                                @Override
                                public void onOK(DialogInterface dialog) {

                                }
                            });
                }
            }
        });

        TextView tvForgotPassword = (TextView)findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForgotPassword();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Google Plus and Facebook SDKs
        if(googlePlus != null) {
            googlePlus.onActivityResult(requestCode, resultCode, data);
        }
        if(fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void submitForgotPassword() {

        // Opens a text prompt with the email keyboard variant; OnPositive receives the typed text.
        Tools.promptDialog(this,
                "Retrieve Password",
                "Please enter your email address.", InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, new Tools.OnPromptDialogResponse() {
                    @Override
                    public void OnPositive(String pEmailAddress) {

                        // An empty or malformed address never reaches the server and gets its own
                        // dialog instead.
                        if(!pEmailAddress.isEmpty() && Tools.isEmailValid(pEmailAddress)) {
                            PublicData lPublicData = new PublicData(SignInActivity.this);
                            // Success here only means the server accepted the request; the user is
                            // told to look in their mailbox.
                            lPublicData.retrieveEmail(pEmailAddress, new YELVolley.OnSFVolleyResponseStringListener() {
                                @Override
                                public void OnResponse(String response) {
                                    if (Tools.isResponseSuccessful(response)) {
                                        YELDialogs.ShowDialog(SignInActivity.this, "Request Sent", "Please check your email for your password.",
                                                new YELDialogs.OnDialogResponse() {
                                                    @Override
                                                    public void onOK(DialogInterface dialog) {

                                                    }
                                                });
                                    } else {
                                        YELDialogs.ShowDialog(SignInActivity.this, "Error", Tools.getMessageFromResponse(response),
                                                new YELDialogs.OnDialogResponse() {
                                                    @Override
                                                    public void onOK(DialogInterface dialog) {

                                                    }
                                                });
                                    }
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    YELDialogs.ShowDialog(SignInActivity.this, "Connection error", "Sorry, please try again.",
                                            new YELDialogs.OnDialogResponse() {
                                        @Override
                                        public void onOK(DialogInterface dialog) {

                                        }
                                    });
                                }
                            });
                        } else {
                            YELDialogs.ShowDialog(SignInActivity.this, "Invalid email", "Invalid email address. Please try again.", new YELDialogs.OnDialogResponse() {
                                @Override
                                public void onOK(DialogInterface dialog) {

                                }
                            });
                        }

                    }

                    // Cancelling the prompt does nothing and leaves the sign-in screen as it was.
                    @Override
                    public void OnNegative() {

                    }
                });

    }

    /**
     * Runs on every exit, including when no sign-in happened, so the listener receives whatever
     * record Common currently returns. With no listener set on the Intents singleton, nothing is
     * sent.
     */
    private void whenExit() {
        if(Intents.getInstance().mOnSignInListener != null) {
            Intents.getInstance().mOnSignInListener.OnSignIn(Common.getCustomerInformation(SignInActivity.this));
        }
    }

    @Override
    public void onBackPressed() {

        // finish only schedules destruction, so the activity is still a usable Context when
        // whenExit reads the customer through Common immediately after.
        finish();
        whenExit();
    }
}
