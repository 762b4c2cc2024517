/*
 * Lists the comments of the upload named by the "UploadsID" extra, lets the user add one, and lets
 * the signed-in customer remove their own. Comments come from PublicData.extractComments into
 * mData, and the list adapter draws rows straight from that same list. Posting and removing both
 * check the network first, call PublicData, record or forget the (upload, customer) pair in the
 * app Database, and then change mData in place so the list updates without a reload. A post with
 * no stored customer goes through the sign-in screen first.
 */
package com.zalratra.photox.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratra.photox.R;
import com.zalratra.photox.app.PhotoXApplication;
import com.zalratra.photox.classes.Common;
import com.zalratra.photox.classes.Intents;
import com.zalratra.photox.classes.PublicData;
import com.zalratra.photox.classes.Tools;
import com.zalratra.yellibbaselibrary.YELDialogs;
import com.zalratra.yellibbaselibrary.YELListViewAdapter;
import com.zalratra.yellibbaselibrary.YELTools;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the comments of one upload (extra "UploadsID"), posts a new one and removes the signed-in
 * customer's own comments (long-press).
 */
public class CommentsActivity extends PhotoXActivity {

    /**
     * Read from the intent in Initialize; getStringExtra gives null when the extra is absent, and
     * the value is passed on unchanged to PublicData and the Database.
     */
    String mUploadsID;
    /**
     * Rows are read from this list by index in OnGetView, so it is only ever changed in place
     * (clear, addAll, add, remove), each time followed by notifyDataSetChanged.
     */
    ArrayList<PublicData.Comments> mData;
    YELListViewAdapter mCommentsAdapter;
    ListView mlvComments;
    EditText metComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter is attached before loadComments runs, so the response always has an adapter to
     * notify.
     */
    private void Initialize() {
        mUploadsID = getIntent().getStringExtra("UploadsID");
        mData = new ArrayList<PublicData.Comments>();

        mlvComments = (ListView) findViewById(R.id.lvComments);
        mCommentsAdapter = new YELListViewAdapter(this, R.layout.list_item_comment, mData, new YELListViewAdapter.OnSFUtilsListViewAdapter() {
            @Override
            public void OnGetView(int i, View pView, ArrayList pData) {
                // Reads from mData rather than pData, which ties each row to the activity's own
                // list.
                PublicData.Comments lComment = mData.get(i);
                ((TextView) pView.findViewById(R.id.tvName)).setText(lComment.mCustomerName);
                ((TextView) pView.findViewById(R.id.tvComment)).setText(lComment.mComments);
                // A comment without a creation date shows an empty date. Otherwise it shows a
                // medium date and a short time in the device's default locale.
                String lDate = "";
                if (lComment.mDateCreated != null) {
                    lDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(lComment.mDateCreated);
                }
                ((TextView) pView.findViewById(R.id.tvDate)).setText(lDate);
            }
        });
        mlvComments.setAdapter(mCommentsAdapter);
        mlvComments.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {
                // For another customer's comment this returns false, so the long press is not
                // consumed.
                return removeComment(pPosition);
            }
        });

        metComment = (EditText) findViewById(R.id.etComment);
        Button btnPost = (Button) findViewById(R.id.btnPost);
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });

        // Runs last, once the list, the adapter and the post button are wired.
        loadComments();
    }

    /**
     * On success the list's contents are replaced by the server's result. On error the message is
     * shown as a toast and the rows stay as they were.
     */
    private void loadComments() {
        PublicData lPublicData = new PublicData(this);
        lPublicData.extractComments(mUploadsID, new PublicData.OnExtractCommentsResponse() {
            @Override
            public void OnResponse(ArrayList<PublicData.Comments> pComments) {
                // Clearing and refilling keeps the same list instance that OnGetView reads.
                mData.clear();
                mData.addAll(pComments);
                mCommentsAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnError(String pMessage) {
                Toast.makeText(CommentsActivity.this, pMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * An empty comment is not posted. Without a signed-in customer, sign-in comes first.
     */
    private void postComment() {
        // Whitespace-only text counts as empty: "   " trims to "".
        if (metComment.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please write your comment first.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Common.getCustomerInformation(this) == null) {
            new Intents(this).showSignIn(new Intents.OnSignInListener() {
                @Override
                public void OnSignIn(PublicData.cCustomer pCustomer) {
                    // If sign-in returns no customer, nothing is posted and the text stays in the
                    // box.
                    if (pCustomer != null) {
                        executePostComment(pCustomer);
                    }
                }
            });
        } else {
            executePostComment(Common.getCustomerInformation(this));
        }
    }

    private void executePostComment(PublicData.cCustomer pCustomer) {
        // The text is read again here, so after a sign-in detour it is whatever the box holds now.
        String lText = metComment.getText().toString().trim();
        // Offline, nothing is created, the list and the Database are left alone, and the text is
        // kept.
        if (!new YELTools(this).isNetworkAvailable()) {
            Toast.makeText(this, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The comment gets a fresh uid, the device's current time as its date, and the customer's
        // name, so it can be shown at once.
        PublicData.Comments lComment = new PublicData.Comments(YELTools.GenerateUniqueUID(), mUploadsID, lText,
                pCustomer.mName, pCustomer.mCustomerID, new Date());
        // The row is recorded locally and added to the list right after postComment is called,
        // without waiting for any result from it.
        new PublicData(this).postComment(lComment);
        ((PhotoXApplication) getApplicationContext()).getDatabase(this).addComment(mUploadsID, pCustomer.mCustomerID);

        // The new row goes to the end, and the list scrolls to the last index. For example, with 5
        // rows it scrolls to position 4.
        mData.add(lComment);
        mCommentsAdapter.notifyDataSetChanged();
        mlvComments.smoothScrollToPosition(mData.size() - 1);

        // The box is cleared and the keyboard hidden only on this path. An empty or offline
        // attempt keeps the text.
        metComment.setText("");
        Tools.hideVirtualKeyboard(this, metComment);
    }

    /**
     * Only the signed-in customer's own comment can be removed; returns false for any other row.
     */
    private boolean removeComment(int pPosition) {
        // Both values are final because the dialog callback uses them later, after this method has
        // returned.
        final PublicData.cCustomer lCustomer = Common.getCustomerInformation(this);
        final PublicData.Comments lComment = mData.get(pPosition);
        // Ownership is decided by comparing customer ids only. No signed-in customer means no
        // comment can be removed.
        if (lCustomer == null || !lCustomer.mCustomerID.equals(lComment.mCustomerID)) {
            return false;
        }

        // Nothing is removed until "Yes" is pressed; "No" does nothing.
        YELDialogs.showYesNoDialog(this, "Remove", "You are about to remove your comment. Continue?", new YELDialogs.OnYesNoDialogResponse() {
            @Override
            public void onYes(DialogInterface dialog, int which) {
                // The network is checked when "Yes" is pressed, not when the row is long-pressed.
                if (!new YELTools(CommentsActivity.this).isNetworkAvailable()) {
                    Toast.makeText(CommentsActivity.this, "Sorry, it seems you lost your internet connection.", Toast.LENGTH_SHORT).show();
                    return;
                }
                new PublicData(CommentsActivity.this).removeComment(lComment);
                // Removes by object rather than by pPosition, so the dialog removes this comment
                // and not whatever row now sits at that index.
                mData.remove(lComment);
                mCommentsAdapter.notifyDataSetChanged();

                // The upload counts as commented while one of the customer's comments is left.
                for (int i = 0; i < mData.size(); i++) {
                    // For example, a customer with two comments on this upload removes one. One
                    // match is left, so the method returns and the Database row stays.
                    if (lCustomer.mCustomerID.equals(mData.get(i).mCustomerID)) {
                        return;
                    }
                }
                ((PhotoXApplication) getApplicationContext()).getDatabase(CommentsActivity.this).removeComment(mUploadsID, lCustomer.mCustomerID);
            }

            @Override
            public void onNo(DialogInterface dialog, int which) {
            }
        });
        // True consumes the long press, so no other item-click handling follows it.
        return true;
    }
}
