/*
 * Wraps a REST backend, reached through Volley, that serves two purposes: teacher class codes and
 * per-device usage tracking. Public methods load the base address and app key from the given
 * Context into fields, then call private request helpers. Those helpers report back through
 * VolleyCallback, which carries both results and failure markers such as "false" or "0000". The
 * device and challenge methods first read the allowTracking flag in the com.android.app.users
 * preferences and send nothing when it is off. Challenge updates read, modify and write:
 * getChallengeId stores the raw record in a shared field, a callback parses and edits it, and
 * putChallengeId sends the whole object back.
 */
package com.bratebex.satelliteskill5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends AppCompatActivity, yet every request method takes its own Context for resources,
 * preferences and its queue. The public methods other than getJSONRequest reload the address and
 * key from that Context, so they do not depend on onCreate having run. Each call builds a new
 * Volley RequestQueue.
 */
public class ApiCalls extends AppCompatActivity {

    /**
     * Single result channel for every request. Success and failure both arrive through onSuccess
     * and differ only by the string, such as "true" or "false", a class code, a raw response body,
     * or "0000" from a failed teacher post.
     */
    interface VolleyCallback{
        void onSuccess(String result);
    }

    /**
     * Base address and app key, reassigned from resources by each public entry point. The private
     * helpers read these fields without loading them, so they must run after one of those entry
     * points has set them.
     */
    private String apiWebAddress;
    private String apiAppKey;
    private int num = 10;
    private  int classCode = 0;
    /**
     * Fetched again from the com.android.app.users file at the start of each tracking method. Only
     * the allowTracking boolean and, in postUserId, the saved classCode are read from it.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Device ANDROID_ID cached by postUserId, uploadChallengeId, getChallengeId and
     * putChallengeId. postTotalUserTimeId builds its URL from whatever value is cached here when
     * it runs.
     */
    private String androidId;
    /**
     * Raw body of the last successful getChallengeId response. It is written just before that
     * callback fires with "true", and the update methods read it inside that callback.
     */
    private String getChallengeIdText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the same two resources the public methods reload. getJSONRequest is the one
        // request method that relies on apiAppKey already being set, either here or by an earlier
        // call.
        apiWebAddress = getResources().getString(R.string.apiWebAddress);
        apiAppKey = getResources().getString(R.string.apiAppKey);
    }

    /**
     * Resolves a teacher email to a class code with a GET lookup first. On any Volley error it
     * falls back to a POST that creates the record. The callback fires once with the looked-up
     * code, the posted code, an empty string, or "0000".
     */
    public void getTeacherEmailId(final VolleyCallback callback, final String TeacherEmail, final Context context) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
        apiAppKey = context.getResources().getString(R.string.apiAppKey);
        // The email goes into the path as given, between TeacherModeId/ and
        // /getTeacherModeIdbyEmail.
        String url = apiWebAddress + "TeacherModeId/" + TeacherEmail + "/getTeacherModeIdbyEmail";
        Log.e("URL Address: ", url);
        // The body arrives as text and is split by stringToHashMap rather than parsed as JSON.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response Success for email", response);
                // stringToHashMap keeps values as raw text, so a quoted value keeps its quote
                // marks. The response must contain a classCode key; otherwise get returns null and
                // toString throws inside the listener.
                HashMap hashMap = stringToHashMap(response);
                String classData = hashMap.get("classCode").toString();
                Log.e("Response Success for email here ", String.valueOf(classData));
                callback.onSuccess(classData);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response fail here", error.toString());
                // Any error, whether the email is unknown or the connection failed, leads to
                // creating the record. The created code is forwarded to the original callback
                // unchanged.
                postTeachersEmailId(new VolleyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        callback.onSuccess(response);
                    }
                }, TeacherEmail, context);
            }
        }) {
            // getHeaders runs when Volley sends the request, so it reads apiAppKey at send time
            // rather than when the request object was built. The GET requests send only this
            // ApiKeyApp header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ApiKeyApp", apiAppKey);
                return map;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Only called from getTeacherEmailId's error path, after that method has set apiWebAddress and
     * apiAppKey. Posts a new record with id 0 and classCode 0, then reports the classCode the
     * server returns.
     */
    private void postTeachersEmailId(final VolleyCallback callback, String TeacherEmail, final Context context) {
        final String url = apiWebAddress + "teachermodeid";
        Log.e("Posting", url);
        // requestBody holds the URL with every space turned into %20, so "a b" becomes "a%20b". It
        // is passed as the request URL, and postData is the JSON body.
        final String requestBody = url.replaceAll(" ", "%20");
        final RequestQueue queue = Volley.newRequestQueue(context);
        JSONObject postData = new JSONObject();
        try {
            postData.put("id", 0);
            postData.put("teacherEmail", TeacherEmail);
            postData.put("classCode", 0);
        } catch (JSONException e) {
            Log.e("JSON Created", e.toString());
        }
        Log.e("JSON", postData.toString());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, requestBody, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Posted Teacher Email", "response: " + response);
                // Starts empty so that a response lacking classCode still reaches the callback, as
                // an empty string instead of an exception.
                String classCode = "";
                try {
                    classCode = response.getString("classCode");
                    Log.e("Class code from post: ", String.valueOf(classCode));
                } catch (JSONException e) {
                    Log.e("Failed to find number ", e.toString());
                }
                callback.onSuccess(classCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("Posted Teacher Email", "we have an error here " + error.getMessage());
                // A failed create reports "0000" rather than "false". Callers of getTeacherEmailId
                // therefore see that string only when both the lookup and the create failed.
                callback.onSuccess("0000");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("ApiKeyApp", apiAppKey);
                headers.put("accept", "*/*");
                // The POST and PUT helpers add accept and a JSON Content-Type header alongside the
                // key.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        queue.add(jsObjRequest);
    }

    /**
     * Asks the server whether a numeric class code exists and passes the raw response body on. Any
     * error yields "false", which a caller cannot tell apart from a body that reads false.
     */
    public void checkClassCode(final VolleyCallback callback, int classCode, final Context context) {
        apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
        apiAppKey = context.getResources().getString(R.string.apiAppKey);
        final RequestQueue queue = Volley.newRequestQueue(context);
        // For example, classCode 1234 gives base + "TeacherModeId/1234/checkClassCode".
        String url = apiWebAddress + "TeacherModeId/" + String.valueOf(classCode) + "/checkClassCode";
        Log.e("Class Code: ", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response fail", error.toString());
                callback.onSuccess("false");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ApiKeyApp", apiAppKey);
                return map;
            }
        };
        queue.add(stringRequest);
    }


    /**
     * Looks up a class code by a free-text name and forwards the raw body, or "false" on any
     * Volley error.
     */
    public void getClassNumber(final VolleyCallback callback, String classRequestName, final Context context) {
        final int[] classNumber = new int[1];
        final RequestQueue queue = Volley.newRequestQueue(context);
        apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
        apiAppKey = context.getResources().getString(R.string.apiAppKey);
        // Unlike checkClassCode, the path is built from a string placed as given between
        // TeacherModeId/ and /getClassCodeByEmail.
        String url = apiWebAddress + "TeacherModeId/" + classRequestName + "/getClassCodeByEmail";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Response Success for call number", response);
                Log.e("Response number", String.valueOf(classNumber[0]));
                callback.onSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Response fail", error.toString());
                callback.onSuccess("false");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ApiKeyApp", apiAppKey);
                return map;
            }
        };
        queue.add(stringRequest);
        // This runs right after queueing, before any response arrives, because Volley delivers the
        // listener later on the main thread.
        Log.e("Response number now", String.valueOf(classNumber[0]));
    }

    /**
     * Checks whether a record for the given device id exists and only logs the outcome. Nothing is
     * stored, and nothing is sent when allowTracking is false or was never saved.
     */
    public void uploadUniqueUserId(final String UniqueUserId, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        // The default of false means a device that never stored allowTracking sends no tracking
        // requests at all.
        if (pref.getBoolean("allowTracking", false)) {
            apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
            apiAppKey = context.getResources().getString(R.string.apiAppKey);
            Log.e("Keys for app", apiWebAddress);
            // getUserId reports "true" for any successful response and "false" for any Volley
            // error. A missing record and a network failure both log False here.
            getUserId(new VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("Response from onSuccess", response);
                    if (response.equals("true")) {
                        Log.e("UniqueUserIdExists", "True");
                    }
                    else
                        Log.e("UniqueUserIdExists", "False");
                }
            }, UniqueUserId, context);
        }
    }


    /**
     * Registers this device with the server, then posts its zeroed totals record. Nothing happens
     * unless allowTracking is true.
     */
    public void postUniqueUserId(final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
            apiAppKey = context.getResources().getString(R.string.apiAppKey);
            postUserId(new VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("Response from onSuccess", response);
                    // Both branches make the same postTotalUserTimeId call, so the totals record
                    // is posted after the user post finishes, whether it succeeded or failed. The
                    // branch only changes what is logged.
                    if (response.equals("true")) {
                        Log.e("UniqueUserIdExists", "True");
                        postTotalUserTimeId(new VolleyCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Log.e("Response from onSuccess", response);
                                if (response.equals("true"))
                                    Log.e("UniqueUserIdExists here", "True");
                                else
                                    Log.e("UniqueUserIdExists here", "False");
                            }
                        }, context);
                    } else {
                        Log.e("UniqueUserIdExists", "False");
                        postTotalUserTimeId(new VolleyCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Log.e("Response from onSuccess", response);
                                if (response.equals("true"))
                                    Log.e("UniqueUserIdExists here", "True");
                                else
                                    Log.e("UniqueUserIdExists here", "False");
                            }
                        }, context);
                    }
                }
            }, context);
        }
    }

    /**
     * Creates the record for one challenge and this device, with started and completed false and
     * every counter 0, then logs whether the POST succeeded.
     */
    public void postChallengeId(final String ChallengeId, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
            apiAppKey = context.getResources().getString(R.string.apiAppKey);
            Log.e("Keys for app", apiWebAddress);
            uploadChallengeId(new VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("Response from onSuccess", response);
                    if (response.equals("true")) {
                        Log.e("Challenge uploaded", "True: " + ChallengeId);
                    } else
                        Log.e("Challenge not uploaded", "False: " + ChallengeId);
                }
            }, ChallengeId, context);
        }
    }

    /**
     * Marks a challenge as started and stores the two slide reading times. It fetches the existing
     * record, changes three keys, and sends the whole record back with a PUT.
     */
    public void updateChallengePage1and2Id(final String ChallengeId, final int TimeSpentReadingSlide1, final int TimeSpentReadingSlide2, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            Log.e("We are hereeeee", "We are here 2");
            apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
            apiAppKey = context.getResources().getString(R.string.apiAppKey);
            Log.e("Keys for app", apiWebAddress);
            // The fetched record must already exist, because on "false" nothing is written.
            // postChallengeId has to have created it earlier for this device.
            getChallengeId(new VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("Response from onSuccess", response);
                    if (response.equals("true")) {
                        Log.e("Challenge uploaded", "True: " + ChallengeId);
                        Log.e("User Data For Challenge: ", getChallengeIdText);
                        // getChallengeIdText holds this fetch's body because getChallengeId
                        // assigns it just before calling back with "true".
                        JSONObject UserData = stringToJson(getChallengeIdText);
                        Log.e("UserData ", UserData.toString());
                        Log.e("User Data for the data ", UserData.names().toString());
                        Log.e("User Data for the data ", UserData.keys().toString());
                        try {
                            // Only these keys change; every other key parsed from the record,
                            // including id, is sent back as read. For example, slide times 12 and
                            // 30 overwrite timeSpentReadingSlide1 and timeSpentReadingSlide2 with
                            // those numbers.
                            UserData.put("challengeStarted", true);
                            UserData.put("timeSpentReadingSlide1", TimeSpentReadingSlide1);
                            UserData.put("timeSpentReadingSlide2", TimeSpentReadingSlide2);
                        } catch (JSONException e) {
                            Log.e("JSON Created", e.toString());
                        }
                        Log.e("UserData ", UserData.toString());

                        JSONObject postData = new JSONObject();
                        try {
                            postData.put("id", 0);
                            postData.put("challengeStarted", true);
                            postData.put("challengeCompleted", false);
                            postData.put("timeSpentReadingSlide1", num);
                            postData.put("timeSpentReadingSlide2", num);
                            postData.put("timeSpentReadingExitSlide", num);
                            postData.put("timeSpentInChallenge", num);
                            postData.put("totalDataDYKsAccessed", num);
                            postData.put("sdgWheelChoiceCorrect", false);
                            postData.put("distanceMovedin3DSpace", num);
                        } catch (JSONException e) {
                            Log.e("JSON Created", e.toString());
                        }

                        putChallengeId(ChallengeId, UserData, context);

                    } else
                        Log.e("Challenge not uploaded", "False: " + ChallengeId);

                }
            }, ChallengeId, context);
        }
    }

    /**
     * Marks a challenge completed and stores the exit slide time. It uses the same fetch, edit and
     * PUT sequence and leaves every other parsed value as read.
     */
    public void updateChallengeEndTimeId(final String ChallengeId, final int TimeSpentReadingExitSlide, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            Log.e("We are hereeeee", "We are here 2");
            apiWebAddress = context.getResources().getString(R.string.apiWebAddress);
            apiAppKey = context.getResources().getString(R.string.apiAppKey);
            Log.e("Keys for app", apiWebAddress);
            getChallengeId(new VolleyCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("Response from onSuccess", response);
                    if (response.equals("true")) {
                        Log.e("Challenge uploaded", "True: " + ChallengeId);
                        Log.e("User Data For Challenge: ", getChallengeIdText);
                        // The parsed record keeps its booleans and integers as typed values, so
                        // the PUT body carries numbers and booleans rather than strings.
                        JSONObject UserData = stringToJson(getChallengeIdText);
                        Log.e("UserData ", UserData.toString());
                        Log.e("User Data for the data ", UserData.names().toString());
                        Log.e("User Data for the data ", UserData.keys().toString());
                        try {
                            UserData.put("challengeCompleted", true);
                            UserData.put("timeSpentReadingExitSlide", TimeSpentReadingExitSlide);
                        } catch (JSONException e) {
                            Log.e("JSON Created", e.toString());
                        }
                        Log.e("UserData ", UserData.toString());
                        putChallengeId(ChallengeId, UserData, context);
                    } else
                    {
                        Log.e("Challenge not uploaded", "False: " + ChallengeId);
                        Log.e("User Data For Challenge: ", "Empty");
                    }


                }
            }, ChallengeId, context);
        }
    }





    /**
     * Checks for an existing device record by the given id. The body is only logged; the callback
     * gets "true" for any successful response and "false" for any error. When allowTracking is
     * off, no request is made and the callback is never called.
     */
    private void getUserId(final VolleyCallback callback, String Location, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            final RequestQueue queue = Volley.newRequestQueue(context);
            // Location is the id segment, so "abc" gives base + "UserId/abc/getUniqueDeviceId".
            String url = apiWebAddress + "UserId/" + Location + "/getUniqueDeviceId";
            Log.e("Url for one user", url);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("c", response);
                    callback.onSuccess("true");
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Response fail", error.toString());
                    callback.onSuccess("false");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ApiKeyApp", apiAppKey);
                    return map;
                }
            };
            queue.add(stringRequest);
        }
    }

    /**
     * Posts this device's record with id 0, its ANDROID_ID, the saved class code, the platform
     * name and the device name, then reports "true" or "false". When allowTracking is off, the
     * callback is never called.
     */
    private void postUserId(final VolleyCallback callback, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            Log.e("JSON Created", String.valueOf(pref.getBoolean("allowTracking", false)));
            String url = apiWebAddress + "UserId";
            String requestBody = url.replaceAll(" ", "%20");
            final RequestQueue queue = Volley.newRequestQueue(context);
            // Stored in the field, not a local, so the totals post that follows in
            // postUniqueUserId builds its URL from this same id.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Falls back to 101 when no classCode was saved. This local shadows the classCode
            // field.
            int classCode = pref.getInt("classCode", 101);


            JSONObject postData = new JSONObject();
            try {
                postData.put("id", 0);
                postData.put("uniqueDeviceID", androidId);
                postData.put("classCode", classCode);
                postData.put("androidOrIOS", "Android");
                // getDeviceType reads Build values, so the name reflects the running device, for
                // example "Vendor Tab".
                postData.put("deviceType", getDeviceType());
                Log.e("JSON Created", postData.toString());
            } catch (JSONException e) {
                Log.e("JSON Created", e.toString());
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, requestBody, postData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response here post", "response" + response);
                    callback.onSuccess("true");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.e("Response here post", "we have an error here " + error.getMessage());
                    // Branch order matters: in Volley, NoConnectionError is a subclass of
                    // NetworkError, so testing it first gives it the time-out log. The branches
                    // only change the log, and every error reports "false".
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Log.e("Response here post", "time out error " + error.getMessage());
                    } else if (error instanceof AuthFailureError) {
                        Log.e("Response here post", "auth error " + error.getMessage());
                    } else if (error instanceof ServerError) {
                        Log.e("Response here post", "server error " + error.getMessage());
                    } else if (error instanceof NetworkError) {
                        Log.e("Response here post", "network error " + error.getMessage());
                    } else if (error instanceof ParseError) {
                        Log.e("Response here post", "parse error " + error.getMessage());
                    }

                    callback.onSuccess("false");
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ApiKeyApp", apiAppKey);
                    map.put("accept", "*/*");
                    map.put("Content-Type", "application/json");
                    return map;
                }
            };
            queue.add(jsObjRequest);
        }
    }

    /**
     * Posts an all-zero totals record for the device. Its responses and errors are only logged.
     */
    private void postTotalUserTimeId(final VolleyCallback callback, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            // The id stored by postUserId is the one used in the url
            Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String url = apiWebAddress + "TotUserTimeId/" + androidId;
            Log.e("TotalUserUrl", url);
            final RequestQueue queue = Volley.newRequestQueue(context);

            JSONObject postData = new JSONObject();
            try {
                postData.put("totalChallengesStarted", 0);
                postData.put("totalChallengesComplete", 0);
                postData.put("timeSpentReadingAllSlides", 0);
                postData.put("totalTimeSpentInChallenges", 0);
                postData.put("totalTimeSpentInApp", 0);
                postData.put("totalDataDYKsAccessed", 0);
                postData.put("totalSDGWheelChoiceCorrect", 0);
                postData.put("totalDistanceMovedin3DSpace", 0);
            } catch (JSONException e) {
                Log.e("JSON Created", e.toString());
            }
            // Unlike the other POSTs, this URL is used without replacing spaces.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response post", "response" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.e("Response post", "error here " + error.getMessage());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ApiKeyApp", apiAppKey);
                    map.put("accept", "*/*");
                    map.put("Content-Type", "application/json");
                    return map;
                }
            };
            queue.add(jsObjRequest);
        }
    }

    /**
     * Creates the challenge record for this device by POSTing the zeroed template. The URL is base
     * + ChallengeId + "/" + ANDROID_ID, so challenge "Quiz" gives base + "Quiz/<id>". Reports
     * "true" or "false".
     */
    private void uploadChallengeId(final VolleyCallback callback, String ChallengeId, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String url = apiWebAddress + ChallengeId + "/" + androidId;
            Log.e("postUrl", url);
            String requestBody = url.replaceAll(" ", "%20");
            final RequestQueue queue = Volley.newRequestQueue(context);

            JSONObject postData = new JSONObject();
            try {
                postData.put("id", 0);
                postData.put("challengeStarted", false);
                postData.put("challengeCompleted", false);
                postData.put("timeSpentReadingSlide1", 0);
                postData.put("timeSpentReadingSlide2", 0);
                postData.put("timeSpentReadingExitSlide", 0);
                postData.put("timeSpentInChallenge", 0);
                postData.put("totalDataDYKsAccessed", 0);
                postData.put("sdgWheelChoiceCorrect", false);
                postData.put("distanceMovedin3DSpace", 0);
            } catch (JSONException e) {
                Log.e("JSON Created", e.toString());
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, requestBody, postData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response post", "response" + response);
                    callback.onSuccess("true");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Log.e("Response post", "we have an error here " + error.getMessage());
                    callback.onSuccess("false");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ApiKeyApp", apiAppKey);
                    map.put("accept", "*/*");
                    map.put("Content-Type", "application/json");
                    return map;
                }
            };
            queue.add(jsObjRequest);
        }
    }

    /**
     * Fetches the challenge record for this device. On success the raw body is stored in
     * getChallengeIdText before the callback gets "true". Any error gives "false" and leaves the
     * field holding whatever an earlier fetch stored.
     */
    private void getChallengeId(final VolleyCallback callback, final String ChallengeId, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            final RequestQueue queue = Volley.newRequestQueue(context);
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // For example, challenge "Quiz" gives base + "Quiz/<id>/getUniqueDeviceId".
            String url = apiWebAddress + ChallengeId + "/" + androidId + "/getUniqueDeviceId";
            Log.e("We are hereeeee", url);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response for " + ChallengeId, response);
                    getChallengeIdText = response;
                    callback.onSuccess("true");
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Response fail", error.toString());
                    callback.onSuccess("false");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ApiKeyApp", apiAppKey);
                    return map;
                }
            };
            queue.add(stringRequest);
        }
    }

    /**
     * Sends the given object as the whole record with a PUT. The outcome is only logged and
     * nothing is reported back, so callers cannot tell whether the update was stored.
     */
    private void putChallengeId(String ChallengeId, JSONObject postData, final Context context) {
        pref = context.getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();
        if (pref.getBoolean("allowTracking", false)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The challenge name appears twice, so "Quiz" gives base + "Quiz/<id>/updateQuiz".
            String url = apiWebAddress + ChallengeId + "/" + androidId + "/update" + ChallengeId;
            Log.e("Put Url", url);
            final RequestQueue queue = Volley.newRequestQueue(context);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.PUT, url, postData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response put string ", "response" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ApiKeyApp", apiAppKey);
                    map.put("accept", "*/*");
                    map.put("Content-Type", "application/json");
                    return map;
                }
            };
            queue.add(jsObjRequest);
        }
    }

    /**
     * Builds a display name from Build.MANUFACTURER and Build.MODEL without repeating the maker.
     * Manufacturer "vendor" with model "Vendor Pad" gives "Vendor Pad", while model "X2" gives
     * "Vendor X2".
     */
    public String getDeviceType() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison is case-insensitive, so "vendor" matches a model starting with "VENDOR".
        // The model text is otherwise kept as it is.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "", and a first letter already in upper case returns s unchanged.
     * Otherwise only the first character is upper-cased, so "tablet" becomes "Tablet".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Sends a GET to a fixed address and only logs the result. It reads apiAppKey without
     * reloading it, so onCreate or another public method must have set it first.
     */
    public void getJSONRequest(Context context) {
        String url = "https://api.remote-host.example/api/FloodBuildId/1234/getUniqueDeviceId";
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Get JSON", "success " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("Get JSON", "error " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ApiKeyApp", apiAppKey);
                map.put("accept", "*/*");
                map.put("Content-Type", "application/json");
                return map;
            }
        };
        queue.add(jsObjRequest);
    }

    // Parses a flat response of boolean and integer values by splitting on commas and colons
    private JSONObject stringToJson(final String challengeText) {
        final JSONObject challengesJSON = new JSONObject();
        // Expects text with two wrapper characters at each end, such as
        // [{"challengeStarted":false,"timeSpentReadingSlide1":12}]. Splitting gives
        // [{"challengeStarted":false and "timeSpentReadingSlide1":12}]; the first key loses two
        // leading characters and the last value two trailing ones. No key or value may contain a
        // comma or colon.
        String[] pairs = challengeText.split(",");
        for (int i = 0; i < pairs.length; i++) {
            String[] keypair = pairs[i].split(":");
            // The trims depend on position: with a single pair only the first branch runs, so the
            // trailing wrapper characters stay on its value.
            if (i == 0)
                keypair[0] = keypair[0].substring(2, keypair[0].length());
            else if (i == pairs.length - 1)
                keypair[1] = keypair[1].substring(0, keypair[1].length() - 2);
            // Strips the surrounding quotes from every key, so the quoted "challengeStarted"
            // becomes challengeStarted.
            keypair[0] = keypair[0].substring(1, keypair[0].length() - 1);
            Log.e("Key0", keypair[0]);

            try {
                // Values are typed by their text. Exactly true or false become booleans, and
                // everything else must parse as an int. A value such as abc or 1.5 throws
                // NumberFormatException, which this method does not catch.
                if (keypair[1].equals("true") || keypair[1].equals("false")) {
                    Boolean TrueOrFalse = Boolean.parseBoolean(keypair[1]);
                    challengesJSON.put(keypair[0], TrueOrFalse);
                } else {
                    int num;
                    // A value that still holds a brace has its first } removed before parsing, so
                    // 12} becomes 12.
                    if(keypair[1].contains("}")) {
                        StringBuilder buffer = new StringBuilder(keypair[1]);
                        buffer.deleteCharAt(buffer.indexOf("}"));
                        num = Integer.parseInt(String.valueOf(buffer));
                    } else{
                        num = Integer.parseInt(keypair[1]);
                    }
                    challengesJSON.put(keypair[0], num);

                }
            } catch (JSONException e) {
                Log.e("JSON Created", e.toString());
            }
        }
        return challengesJSON;
    }

    /**
     * Parses a flat object such as {"id":5,"classCode":1234} with the same splitting, but trims
     * one character at each end instead of two. It yields id to 5 and classCode to 1234, with the
     * values kept as text. With a single pair, the closing brace stays on the value.
     */
    private HashMap stringToHashMap(final String challengeText) {
        HashMap hashMap = new HashMap<String, String>();
        Log.e("challengeText", challengeText);
        String[] pairs = challengeText.split(",");
        for (int i = 0; i < pairs.length; i++) {
            String[] keypair = pairs[i].split(":");
            if (i == 0)
                keypair[0] = keypair[0].substring(1, keypair[0].length());
            else if (i == pairs.length - 1)
                keypair[1] = keypair[1].substring(0, keypair[1].length() - 1);
            // Removes the key's quotes only. Values keep theirs, so "classCode":"1234" stores the
            // value with its quote marks.
            keypair[0] = keypair[0].substring(1, keypair[0].length() - 1);
            Log.e("Response Success for email", keypair[0]+", "+keypair[1]);
            Log.e("Key0", keypair[0]);
            Log.e("Key0", keypair[1]);

            // A repeated key overwrites the earlier value, so the last occurrence wins.
            hashMap.put(keypair[0], keypair[1]);

        }
        return hashMap;
    }
}
