package org.valvilia.go.activities;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.ContributionsTask;

/**
 * Sends an individual payment request. Its fields keep the request values so the result listeners
 * can use them after the reply.
 */
class InitiatePaymentTask extends ContributionsTask {
    final MobileMoneyActivity owner;
    final String nssfNumber;
    final String mobileNumber;
    final String amount;
    final String network;
    final String userId;

    InitiatePaymentTask(MobileMoneyActivity owner, String nssfNumber, String mobileNumber, String amount, String network, String userId) {
        this.owner=owner;
        this.nssfNumber=nssfNumber;
        this.mobileNumber=mobileNumber;
        this.amount=amount;
        this.network=network;
        this.userId=userId;
    }

    @Override
    protected void onPostExecute(Object result) {
        String res = (String) result;
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }

        try {
            if (!res.equalsIgnoreCase("error")) {
                try {
                    JSONObject json = new JSONObject(res);
                    // Success needs status 200 (key adfad()[34]) and "response" equal to
                    // "success". Anything else shows the server "message".
                    if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                        JSONObject data = json.optJSONObject("data");
                        // Here the payment counts as started only when "trans_status" is "ok",
                        // ignoring case and spaces. A missing value defaults to "fail".
                        if (data != null && data.optString("trans_status", "fail").toLowerCase().trim().equalsIgnoreCase("ok")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                            builder
                                    .setTitle("SaveFund Savings!")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage("You will be prompted for your Mobile Money pin to approve this transaction.")
                                    .setPositiveButton("OKAY", new OpenPaymentHistoryListener(this));
                            builder.setCancelable(true);
                            if (MobileMoneyActivity.isResumed) {
                                builder.show();
                            }
                        } else {
                            // "trans_reason" is shown when present, otherwise a generic failure
                            // text.
                            String m = data.optString("trans_reason", "Your request failed");
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                            builder
                                    .setTitle("SaveFund Savings Failed")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(m)
                                    .setPositiveButton("CANCEL", new MobileMoneyCancelListener(this))
                                    .setNegativeButton("GET HELP", new MobileMoneyRetryListener2(this));
                            builder.setCancelable(true);
                            if (MobileMoneyActivity.isResumed) {
                                builder.show();
                            }
                        }
                    } else {
                        String m = json.optString("message", "Your request failed");
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                        builder
                                .setTitle("SaveFund Savings Failed")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(m)
                                .setPositiveButton("CANCEL", new MobileMoneyDismissListener2(this))
                                .setNegativeButton("GET HELP", new MobileMoneyDialListener(this));
                        builder.setCancelable(true);
                        if (MobileMoneyActivity.isResumed) {
                            builder.show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder
                            .setTitle("External Failure!")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(owner.isAirtel ? "Choose Financial services -> SaveFund Savings" : "Choose Financial services -> Pension Schemes -> SaveFund")
                            .setPositiveButton("Send", new MobileMoneyDialerListener(this))
                            .setNegativeButton("Cancel", null);
                    builder.setCancelable(true);
                    if (MobileMoneyActivity.isResumed) {
                        builder.show();
                    }
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle("Attention!");
                builder
                        .setMessage("Check your internet connection")
                        .setPositiveButton("Go Offline", new MobileMoneyUssdDialogListener(this))
                        .setNegativeButton("Try again", new MobileMoneyRegisterListener(this));
                builder.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        // Shares the owner's progress dialog: it is created once, then retitled and shown again.
        if (owner.progressDialog == null) {
            owner.progressDialog = ProgressDialog.show(owner, "Initiating Payment!", "Please wait...", true, false);
        } else {
            owner.progressDialog.setTitle("Initiating Payment!");
            owner.progressDialog.setMessage("Please wait...");
            owner.progressDialog.show();
        }
    }
}
