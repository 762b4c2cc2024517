// Stand-in for the app's backend server (test and start helper, not app code): a small working
// backend on com.sun.net.httpserver that keeps customers, uploads, likes, comments and reports in
// memory and answers the addresses the app calls under /api/ (PublicData) and /service/ (Tools).
package com.zalratra.photox.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendStandIn {

    // #region records

    public static class Customer {
        public String mCustomerID;
        public String mUsername;
        public String mPassword;
        public String mName;
        public String mEmail;
        public String mAccounttype = "0";
        public String mActivated = "1";
        public String mLoginType;
        /** Key of the avatar in images ("" for none). */
        public String mAvatarImage = "";
        public String mDatecreated;
    }

    public static class Upload {
        public String mUploadsID;
        public String mCustomerID;
        /** Key of the photo in images. */
        public String mImage;
        public String mTitle;
        public String mDescription;
        public String mHashtags;
        public int mTotalshares;
        public int mTotalviews;
        public String mDatecreated;
        long mSequence;
    }

    public static class Like {
        public String mCustomerID;
        public String mUploadsID;
        public String mDatecreated;
    }

    public static class Comment {
        public String mCommentsID;
        public String mRecno;
        public String mUploadsID;
        public String mCustomerID;
        public String mComments;
        public String mDatecreated;
    }

    public static class Report {
        public String mReportID;
        public String mUploadsID;
        public String mComplainedByID;
        public String mComments;
        public String mDatecreated;
    }

    // #endregion records

    // In-memory state; read it while no request is running (all changes happen under this object's lock).
    public final List<Customer> customers = new ArrayList<>();
    public final List<Upload> uploads = new ArrayList<>();
    public final List<Like> likes = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    /** E-mail addresses that asked for their password (retrieveemail.php). */
    public final List<String> passwordRequests = new ArrayList<>();
    /** Stored images (uploads, avatars) by key, served under /api/uploads/&lt;key&gt;. */
    public final Map<String, byte[]> images = new HashMap<>();

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private long mNextID = 1;

    private BackendStandIn(int pPort) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), pPort), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread lThread = new Thread(r, "backend-stand-in");
            lThread.setDaemon(true);
            return lThread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static BackendStandIn start(int pPort) throws IOException {
        BackendStandIn lStandIn = new BackendStandIn(pPort);
        lStandIn.mServer.start();
        return lStandIn;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String apiURL() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/";
    }

    public String serviceURL() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/service/";
    }

    /** Serves until killed: java ... BackendStandIn [port] [--empty] (demo data unless --empty). */
    public static void main(String[] args) throws Exception {
        int lPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStandIn lStandIn = start(lPort);
        if (!(args.length > 1 && args[1].equals("--empty"))) {
            lStandIn.seedDemo();
        }
        System.out.println("photox.api.url=" + lStandIn.apiURL());
        System.out.println("photox.service.url=" + lStandIn.serviceURL());
        new CountDownLatch(1).await();
    }

    // #region test setup and inspection

    public synchronized String addCustomer(String pUsername, String pPassword, String pName, String pEmail, String pLoginType) {
        Customer lCustomer = new Customer();
        lCustomer.mCustomerID = nextID();
        lCustomer.mUsername = pUsername;
        lCustomer.mPassword = pPassword;
        lCustomer.mName = pName;
        lCustomer.mEmail = pEmail;
        lCustomer.mLoginType = pLoginType;
        lCustomer.mDatecreated = now();
        lCustomer.mAvatarImage = "avatar" + lCustomer.mCustomerID + "_" + nextID() + ".png";
        images.put(lCustomer.mAvatarImage, placeholderPNG(lCustomer.mAvatarImage, 48, 48));
        customers.add(lCustomer);
        return lCustomer.mCustomerID;
    }

    /** Adds an upload with a generated placeholder image; returns its uploadsID. */
    public synchronized String addUpload(String pCustomerID, String pTitle, String pDescription, String pHashtags, int pViews) {
        String lID = nextID();
        String lImage = "photo" + lID + ".png";
        images.put(lImage, placeholderPNG(lImage, 64, 48));
        Upload lUpload = storeUpload(lID, pCustomerID, lImage, pTitle, pDescription, pHashtags);
        lUpload.mTotalviews = pViews;
        return lID;
    }

    public synchronized void addLike(String pCustomerID, String pUploadsID) {
        if (findLike(pCustomerID, pUploadsID) == null) {
            Like lLike = new Like();
            lLike.mCustomerID = pCustomerID;
            lLike.mUploadsID = pUploadsID;
            lLike.mDatecreated = now();
            likes.add(lLike);
        }
    }

    /** Adds a comment; returns its recno. */
    public synchronized String addComment(String pCustomerID, String pUploadsID, String pText) {
        return storeComment("", pUploadsID, pCustomerID, pText, now()).mRecno;
    }

    public synchronized Customer findCustomer(String pUsername) {
        for (Customer lCustomer : customers) {
            if (lCustomer.mUsername.equals(pUsername)) {
                return lCustomer;
            }
        }
        return null;
    }

    public synchronized Customer findCustomerByID(String pCustomerID) {
        for (Customer lCustomer : customers) {
            if (lCustomer.mCustomerID.equals(pCustomerID)) {
                return lCustomer;
            }
        }
        return null;
    }

    public synchronized Upload findUpload(String pUploadsID) {
        for (Upload lUpload : uploads) {
            if (lUpload.mUploadsID.equals(pUploadsID)) {
                return lUpload;
            }
        }
        return null;
    }

    public synchronized int likeCount(String pUploadsID) {
        int lCount = 0;
        for (Like lLike : likes) {
            if (lLike.mUploadsID.equals(pUploadsID)) {
                lCount++;
            }
        }
        return lCount;
    }

    public synchronized int commentCount(String pUploadsID) {
        int lCount = 0;
        for (Comment lComment : comments) {
            if (lComment.mUploadsID.equals(pUploadsID)) {
                lCount++;
            }
        }
        return lCount;
    }

    /** The stored avatar bytes of a customer, or null. */
    public synchronized byte[] avatarBytes(String pCustomerID) {
        Customer lCustomer = findCustomerByID(pCustomerID);
        return lCustomer == null || lCustomer.mAvatarImage.isEmpty() ? null : images.get(lCustomer.mAvatarImage);
    }

    /** The absolute address a stored image is served at. */
    public String imageURL(String pImage) {
        return pImage == null || pImage.isEmpty() ? "" : apiURL() + "uploads/" + pImage;
    }

    /** Two users (alice / bob, password "secret") with uploads under #sunset, #city and #nature, likes and comments. */
    public synchronized void seedDemo() {
        String lAlice = addCustomer("alice", "secret", "Alice", "alice@example.com", "0");
        String lBob = addCustomer("bob", "secret", "Bob", "bob@example.com", "0");
        String u1 = addUpload(lAlice, "Evening glow", "Sun going down over the bay", "#sunset #nature", 120);
        String u2 = addUpload(lBob, "Downtown", "Lights of the city at night", "#city", 45);
        String u3 = addUpload(lAlice, "Forest path", "A walk among the pines", "#nature", 80);
        String u4 = addUpload(lBob, "Rooftops", "The city from above at dusk", "#city #sunset", 200);
        String u5 = addUpload(lAlice, "Riverside", "Quiet morning by the river", "#nature", 10);
        addLike(lBob, u1);
        addLike(lAlice, u4);
        addLike(lBob, u3);
        addLike(lAlice, u2);
        addComment(lBob, u1, "Beautiful colours!");
        addComment(lAlice, u1, "Thank you!");
        addComment(lAlice, u4, "Great view.");
        addComment(lBob, u5, "So calm.");
    }

    // #endregion test setup and inspection

    // #region http

    private void handle(HttpExchange pExchange) throws IOException {
        try {
            String lPath = pExchange.getRequestURI().getPath();
            if (lPath.startsWith("/api/uploads/")) {
                byte[] lImage;
                synchronized (this) {
                    lImage = images.get(lPath.substring("/api/uploads/".length()));
                }
                sendImage(pExchange, lImage);
            } else if (lPath.startsWith("/api/images/")) {
                String lName = lPath.substring("/api/images/".length());
                sendImage(pExchange, lName.matches("[A-Za-z0-9_.-]+") ? resource("/backend/images/" + lName) : null);
            } else if (lPath.equals("/api/json/intro.json") || lPath.equals("/api/json/advertise.json")) {
                byte[] lData = resource("/backend/json/" + lPath.substring("/api/json/".length()));
                if (lData == null) {
                    send(pExchange, 404, "text/plain; charset=UTF-8", "Not found");
                } else {
                    String lJson = new String(lData, StandardCharsets.UTF_8).replace("{base}", apiURL());
                    send(pExchange, 200, "application/json; charset=UTF-8", lJson);
                }
            } else {
                Forms lForms = Forms.read(pExchange);
                String lAnswer;
                synchronized (this) {
                    lAnswer = answer(lPath, lForms);
                }
                if (lAnswer == null) {
                    send(pExchange, 404, "text/plain; charset=UTF-8", "Not found");
                } else {
                    send(pExchange, 200, "text/html; charset=UTF-8", lAnswer);
                }
            }
        } catch (RuntimeException ex) {
            send(pExchange, 500, "text/plain; charset=UTF-8", "Failed:" + ex);
        } finally {
            pExchange.close();
        }
    }

    private String answer(String pPath, Forms pForms) {
        switch (pPath) {
            case "/api/process.php": return process(pForms);
            case "/api/like.php": return like(pForms.get("customerID"), pForms.get("uploadsID"));
            case "/api/unlike.php": return unlike(pForms.get("customerID"), pForms.get("uploadsID"));
            case "/api/comment.php": return comment(pForms);
            case "/api/extractcomments.php": return extractComments(pForms.get("uploadsID"));
            case "/api/removecomment.php": return removeComment(pForms.get("recno"), pForms.get("uploadsID"));
            case "/api/reportabuse.php": return reportAbuse(pForms);
            case "/api/postphoto.php": return postPhoto(pForms);
            case "/api/remove.php": return remove(pForms.get("CustomerID"), pForms.get("uploadsID"));
            case "/api/retrieveemail.php": return retrieveEmail(pForms.get("email"));
            case "/service/signup.php": return signUp(pForms);
            case "/service/update.php": return update(pForms);
            case "/service/signin.php": return signIn(pForms.get("username"), pForms.get("password"));
            default: return null;
        }
    }

    private static void send(HttpExchange pExchange, int pCode, String pContentType, String pBody) throws IOException {
        send(pExchange, pCode, pContentType, pBody.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange pExchange, int pCode, String pContentType, byte[] pBody) throws IOException {
        pExchange.getResponseHeaders().set("Content-Type", pContentType);
        pExchange.sendResponseHeaders(pCode, pBody.length == 0 ? -1 : pBody.length);
        if (pBody.length > 0) {
            try (OutputStream lOut = pExchange.getResponseBody()) {
                lOut.write(pBody);
            }
        }
    }

    private static void sendImage(HttpExchange pExchange, byte[] pImage) throws IOException {
        if (pImage == null) {
            send(pExchange, 404, "text/plain; charset=UTF-8", "Not found");
        } else {
            boolean lPNG = pImage.length > 4 && pImage[0] == (byte) 0x89 && pImage[1] == 'P' && pImage[2] == 'N' && pImage[3] == 'G';
            send(pExchange, 200, lPNG ? "image/png" : "image/jpeg", pImage);
        }
    }

    private static byte[] resource(String pName) throws IOException {
        try (InputStream lIn = BackendStandIn.class.getResourceAsStream(pName)) {
            return lIn == null ? null : Forms.readAll(lIn);
        }
    }

    // #endregion http

    // #region api

    private String process(Forms pForms) {
        String lAction = pForms.get("Action");
        int lMax = parseLimit(pForms.get("maxLimit"));
        List<Upload> lList = new ArrayList<>(uploads);
        Comparator<Upload> lNewestFirst = Comparator.comparingLong((Upload u) -> u.mSequence).reversed();
        switch (lAction) {
            case "LatestUploads":
                lList.sort(lNewestFirst);
                return uploadList(lList, lMax);
            case "FeaturedPhotos":
                lList.sort(Comparator.comparingInt((Upload u) -> u.mTotalviews).reversed().thenComparing(lNewestFirst));
                return uploadList(lList, lMax);
            case "HashTag":
                String lTag = normaliseTag(pForms.get("hashtagname"));
                List<Upload> lTagged = new ArrayList<>();
                for (Upload lUpload : lList) {
                    if (!lTag.isEmpty() && hashtagsOf(lUpload.mHashtags).contains(lTag)) {
                        lTagged.add(lUpload);
                    }
                }
                lTagged.sort(lNewestFirst);
                return uploadList(lTagged, lMax);
            case "TopHashTags":
                Map<String, Integer> lCounts = new LinkedHashMap<>();
                for (Upload lUpload : lList) {
                    for (String lName : hashtagsOf(lUpload.mHashtags)) {
                        lCounts.merge(lName, 1, Integer::sum);
                    }
                }
                List<Map.Entry<String, Integer>> lEntries = new ArrayList<>(lCounts.entrySet());
                lEntries.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
                List<String> lItems = new ArrayList<>();
                for (Map.Entry<String, Integer> lEntry : lEntries.subList(0, Math.min(lMax, lEntries.size()))) {
                    Map<String, Object> lFields = new LinkedHashMap<>();
                    lFields.put("HashTagName", lEntry.getKey());
                    lFields.put("totalhastags", lEntry.getValue());
                    lItems.add(Json.object(lFields));
                }
                return Json.list(lItems);
            default:
                return "Failed:Unknown action.";
        }
    }

    private String like(String pCustomerID, String pUploadsID) {
        String lProblem = checkCustomerAndUpload(pCustomerID, pUploadsID);
        if (lProblem != null) {
            return lProblem;
        }
        addLike(pCustomerID, pUploadsID);
        return "Successful:" + likeCount(pUploadsID);
    }

    private String unlike(String pCustomerID, String pUploadsID) {
        String lProblem = checkCustomerAndUpload(pCustomerID, pUploadsID);
        if (lProblem != null) {
            return lProblem;
        }
        likes.remove(findLike(pCustomerID, pUploadsID));
        return "Successful:" + likeCount(pUploadsID);
    }

    private String comment(Forms pForms) {
        String lProblem = checkCustomerAndUpload(pForms.get("customerID"), pForms.get("uploadsID"));
        if (lProblem != null) {
            return lProblem;
        }
        String lDate = pForms.get("datecreated").isEmpty() ? now() : pForms.get("datecreated");
        Comment lComment = storeComment(pForms.get("recno"), pForms.get("uploadsID"), pForms.get("customerID"), pForms.get("Comments"), lDate);
        return "Successful:" + lComment.mRecno;
    }

    private String extractComments(String pUploadsID) {
        List<String> lItems = new ArrayList<>();
        for (Comment lComment : comments) {
            if (lComment.mUploadsID.equals(pUploadsID)) {
                Customer lCustomer = findCustomerByID(lComment.mCustomerID);
                Map<String, Object> lFields = new LinkedHashMap<>();
                lFields.put("CommentsID", lComment.mCommentsID);
                lFields.put("recno", lComment.mRecno);
                lFields.put("uploadsID", lComment.mUploadsID);
                lFields.put("comments", lComment.mComments);
                lFields.put("customerName", lCustomer == null ? "" : lCustomer.mName);
                lFields.put("customerID", lComment.mCustomerID);
                lFields.put("datecreated", lComment.mDatecreated);
                lItems.add(Json.object(lFields));
            }
        }
        return Json.array(lItems);
    }

    private String removeComment(String pRecno, String pUploadsID) {
        boolean lRemoved = comments.removeIf(c -> c.mRecno.equals(pRecno) && c.mUploadsID.equals(pUploadsID));
        return lRemoved ? "Successful:" : "Failed:Comment does not exist.";
    }

    private String reportAbuse(Forms pForms) {
        String lProblem = checkCustomerAndUpload(pForms.get("complainedByID"), pForms.get("uploadsID"));
        if (lProblem != null) {
            return lProblem;
        }
        Report lReport = new Report();
        lReport.mReportID = nextID();
        lReport.mUploadsID = pForms.get("uploadsID");
        lReport.mComplainedByID = pForms.get("complainedByID");
        lReport.mComments = pForms.get("comments");
        lReport.mDatecreated = now();
        reports.add(lReport);
        return "Successful:";
    }

    private String postPhoto(Forms pForms) {
        String lCustomerID = pForms.get("CustomerID");
        if (findCustomerByID(lCustomerID) == null) {
            return "Failed:Customer does not exist.";
        }
        byte[] lImage = pForms.mFiles.get("image");
        if (lImage == null || lImage.length == 0) {
            return "Failed:No image was received.";
        }
        String lID = nextID();
        String lKey = "photo" + lID + ".jpg";
        images.put(lKey, lImage);
        Upload lUpload = storeUpload(lID, lCustomerID, lKey, pForms.get("title"), pForms.get("description"), pForms.get("hashtags"));
        return "Successful:" + Json.list(Collections.singletonList(uploadJson(lUpload)));
    }

    private String remove(String pCustomerID, String pUploadsID) {
        Upload lUpload = findUpload(pUploadsID);
        if (lUpload == null) {
            return "Failed:Photo does not exist.";
        }
        if (!lUpload.mCustomerID.equals(pCustomerID)) {
            return "Failed:You can only remove photos that is published by you.";
        }
        uploads.remove(lUpload);
        images.remove(lUpload.mImage);
        likes.removeIf(l -> l.mUploadsID.equals(pUploadsID));
        comments.removeIf(c -> c.mUploadsID.equals(pUploadsID));
        return "Successful:";
    }

    private String retrieveEmail(String pEmail) {
        for (Customer lCustomer : customers) {
            if (lCustomer.mEmail != null && lCustomer.mEmail.equalsIgnoreCase(pEmail.trim())) {
                passwordRequests.add(lCustomer.mEmail);
                // the password goes by e-mail, not in the answer
                return "Successful:";
            }
        }
        return "Failed:E-mail address is not registered.";
    }

    private String signUp(Forms pForms) {
        String lUsername = pForms.get("username");
        if (lUsername.isEmpty()) {
            return "Failed:User name is missing.";
        }
        if (findCustomer(lUsername) != null) {
            return "Failed:User name is already taken.";
        }
        Customer lCustomer = new Customer();
        lCustomer.mCustomerID = nextID();
        lCustomer.mUsername = lUsername;
        lCustomer.mDatecreated = now();
        lCustomer.mAvatarImage = "";
        applyAccountFields(lCustomer, pForms);
        customers.add(lCustomer);
        return "Successful:" + customerList(lCustomer);
    }

    private String update(Forms pForms) {
        Customer lCustomer = findCustomer(pForms.get("username"));
        if (lCustomer == null) {
            return "Failed:User name does not exist.";
        }
        applyAccountFields(lCustomer, pForms);
        return "Successful:" + customerList(lCustomer);
    }

    private String signIn(String pUsername, String pPassword) {
        // A password account (login type "0") signs in with its password only; the Google+ and
        // Facebook accounts send none
        Customer lCustomer = findCustomer(pUsername);
        if (lCustomer == null) {
            return "Failed:User name does not exist.";
        }
        if ("0".equals(lCustomer.mLoginType) ? !lCustomer.mPassword.equals(pPassword) : !pPassword.isEmpty()) {
            return "Failed:Invalid username or password. Please try again.";
        }
        return "Successful:" + customerList(lCustomer);
    }

    // #endregion api

    // #region helpers

    private void applyAccountFields(Customer pCustomer, Forms pForms) {
        pCustomer.mPassword = pForms.get("password");
        pCustomer.mName = pForms.get("displayName");
        pCustomer.mEmail = pForms.get("emailAddress");
        pCustomer.mLoginType = pForms.get("logintype").isEmpty() ? "0" : pForms.get("logintype");
        byte[] lAvatar = pForms.mFiles.get("image");
        if (lAvatar != null && lAvatar.length > 0) {
            images.remove(pCustomer.mAvatarImage);
            // a new key per change, so image caches do not show the old avatar
            pCustomer.mAvatarImage = "avatar" + pCustomer.mCustomerID + "_" + nextID() + ".jpg";
            images.put(pCustomer.mAvatarImage, lAvatar);
        }
    }

    private String checkCustomerAndUpload(String pCustomerID, String pUploadsID) {
        if (findCustomerByID(pCustomerID) == null) {
            return "Failed:Customer does not exist.";
        }
        if (findUpload(pUploadsID) == null) {
            return "Failed:Photo does not exist.";
        }
        return null;
    }

    private Like findLike(String pCustomerID, String pUploadsID) {
        for (Like lLike : likes) {
            if (lLike.mCustomerID.equals(pCustomerID) && lLike.mUploadsID.equals(pUploadsID)) {
                return lLike;
            }
        }
        return null;
    }

    private Upload storeUpload(String pID, String pCustomerID, String pImage, String pTitle, String pDescription, String pHashtags) {
        Upload lUpload = new Upload();
        lUpload.mUploadsID = pID;
        lUpload.mCustomerID = pCustomerID;
        lUpload.mImage = pImage;
        lUpload.mTitle = pTitle == null ? "" : pTitle;
        lUpload.mDescription = pDescription == null ? "" : pDescription;
        lUpload.mHashtags = pHashtags == null ? "" : pHashtags;
        lUpload.mDatecreated = now();
        lUpload.mSequence = mNextID++;
        uploads.add(lUpload);
        return lUpload;
    }

    private Comment storeComment(String pRecno, String pUploadsID, String pCustomerID, String pText, String pDate) {
        Comment lComment = new Comment();
        lComment.mCommentsID = nextID();
        lComment.mRecno = pRecno == null || pRecno.isEmpty() ? "R" + lComment.mCommentsID : pRecno;
        lComment.mUploadsID = pUploadsID;
        lComment.mCustomerID = pCustomerID;
        lComment.mComments = pText == null ? "" : pText;
        lComment.mDatecreated = pDate;
        comments.add(lComment);
        return lComment;
    }

    private String uploadList(List<Upload> pUploads, int pMax) {
        List<String> lItems = new ArrayList<>();
        for (Upload lUpload : pUploads.subList(0, Math.min(pMax, pUploads.size()))) {
            lItems.add(uploadJson(lUpload));
        }
        return Json.list(lItems);
    }

    private String uploadJson(Upload pUpload) {
        Customer lOwner = findCustomerByID(pUpload.mCustomerID);
        // counts go out as strings, the way the app reads them
        Map<String, Object> lFields = new LinkedHashMap<>();
        lFields.put("uploadsID", pUpload.mUploadsID);
        lFields.put("customerID", pUpload.mCustomerID);
        lFields.put("photofilename", imageURL(pUpload.mImage));
        lFields.put("phototitle", pUpload.mTitle);
        lFields.put("photodescription", pUpload.mDescription);
        lFields.put("photohashtags", pUpload.mHashtags);
        lFields.put("totalshares", String.valueOf(pUpload.mTotalshares));
        lFields.put("totallikes", String.valueOf(likeCount(pUpload.mUploadsID)));
        lFields.put("totalcomments", String.valueOf(commentCount(pUpload.mUploadsID)));
        lFields.put("totalviews", String.valueOf(pUpload.mTotalviews));
        lFields.put("datecreated", pUpload.mDatecreated);
        lFields.put("name", lOwner == null ? "" : lOwner.mName);
        lFields.put("avatarfilename", lOwner == null ? "" : imageURL(lOwner.mAvatarImage));
        return Json.object(lFields);
    }

    private String customerList(Customer pCustomer) {
        Map<String, Object> lFields = new LinkedHashMap<>();
        lFields.put("customerID", pCustomer.mCustomerID);
        lFields.put("name", pCustomer.mName);
        lFields.put("username", pCustomer.mUsername);
        lFields.put("password", pCustomer.mPassword);
        lFields.put("email", pCustomer.mEmail);
        lFields.put("accounttype", pCustomer.mAccounttype);
        lFields.put("activated", pCustomer.mActivated);
        lFields.put("avatarfilename", imageURL(pCustomer.mAvatarImage));
        lFields.put("datecreated", pCustomer.mDatecreated);
        lFields.put("logintype", pCustomer.mLoginType);
        return Json.list(Collections.singletonList(Json.object(lFields)));
    }

    /** The distinct hashtags of an upload, each as "#name" in lower case. */
    static List<String> hashtagsOf(String pHashtags) {
        List<String> lTags = new ArrayList<>();
        if (pHashtags != null) {
            for (String lToken : pHashtags.split("[\\s,;#]+")) {
                String lTag = normaliseTag(lToken);
                if (!lTag.isEmpty() && !lTags.contains(lTag)) {
                    lTags.add(lTag);
                }
            }
        }
        return lTags;
    }

    static String normaliseTag(String pTag) {
        String lName = pTag == null ? "" : pTag.trim().replaceAll("^#+", "").toLowerCase(Locale.ROOT);
        return lName.isEmpty() ? "" : "#" + lName;
    }

    private static int parseLimit(String pValue) {
        try {
            int lLimit = Integer.parseInt(pValue.trim());
            return lLimit > 0 ? lLimit : 50;
        } catch (NumberFormatException ex) {
            return 50;
        }
    }

    private String nextID() {
        return String.valueOf(mNextID++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A small solid-colour PNG whose colour follows the key. */
    static byte[] placeholderPNG(String pKey, int pWidth, int pHeight) {
        int lHash = pKey.hashCode();
        byte r = (byte) (64 + ((lHash >>> 16) & 0x7F)), g = (byte) (64 + ((lHash >>> 8) & 0x7F)), b = (byte) (64 + (lHash & 0x7F));
        byte[] lRaw = new byte[pHeight * (1 + pWidth * 3)];
        int lPos = 0;
        for (int y = 0; y < pHeight; y++) {
            lRaw[lPos++] = 0;
            for (int x = 0; x < pWidth; x++) {
                lRaw[lPos++] = r;
                lRaw[lPos++] = g;
                lRaw[lPos++] = b;
            }
        }
        Deflater lDeflater = new Deflater();
        lDeflater.setInput(lRaw);
        lDeflater.finish();
        ByteArrayOutputStream lCompressed = new ByteArrayOutputStream();
        byte[] lBuffer = new byte[4096];
        while (!lDeflater.finished()) {
            lCompressed.write(lBuffer, 0, lDeflater.deflate(lBuffer));
        }
        lDeflater.end();
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        lOut.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] lHeader = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(lHeader, 0, pWidth);
        putInt(lHeader, 4, pHeight);
        chunk(lOut, "IHDR", lHeader);
        chunk(lOut, "IDAT", lCompressed.toByteArray());
        chunk(lOut, "IEND", new byte[0]);
        return lOut.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream pOut, String pType, byte[] pData) {
        byte[] lInt = new byte[4];
        putInt(lInt, 0, pData.length);
        pOut.write(lInt, 0, 4);
        byte[] lType = pType.getBytes(StandardCharsets.US_ASCII);
        pOut.write(lType, 0, 4);
        pOut.write(pData, 0, pData.length);
        CRC32 lCrc = new CRC32();
        lCrc.update(lType);
        lCrc.update(pData);
        putInt(lInt, 0, (int) lCrc.getValue());
        pOut.write(lInt, 0, 4);
    }

    private static void putInt(byte[] pTarget, int pOffset, int pValue) {
        pTarget[pOffset] = (byte) (pValue >>> 24);
        pTarget[pOffset + 1] = (byte) (pValue >>> 16);
        pTarget[pOffset + 2] = (byte) (pValue >>> 8);
        pTarget[pOffset + 3] = (byte) pValue;
    }

    // #endregion helpers
}
