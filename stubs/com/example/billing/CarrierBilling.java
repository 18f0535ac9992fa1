/*
 * setAnswer sets one shared static answer, which every later pay returns for any operator or code
 * until it is set again.
 */
package com.example.billing;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the carriers' billing services (operators 1..4) and their more-games offer. No
 * payment is made: every pay answers FAILED unless a test's own call to setAnswer says otherwise.
 */
public final class CarrierBilling {
    public static final String PAID = "paid";
    public static final String FAILED = "failed";
    public static final String CANCELLED = "cancelled";
    private static final String TAG = "CarrierBilling";
    private static String answer = FAILED;

    /** For tests only. */
    public static void setAnswer(String value) {
        answer = value;
    }

    public static String pay(int operator, String payCode) {
        Log.i(TAG, "operator " + operator + " pays " + payCode + ": " + answer);
        return answer;
    }

    public static void showMoreGames(Context context, int operator) {
        Toast.makeText(context, "More games (operator " + operator + ")", Toast.LENGTH_LONG).show();
    }
}
