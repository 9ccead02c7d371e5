package org.valvilia.go.activities;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.EmployeeSearchTask;

/**
 * The final payment step after a TRN is confirmed. Started by startTransaction with the "transact"
 * request type.
 */
class TransactionTask extends EmployeeSearchTask {
    final MobileMoneyActivity owner;
    final String userId;
    final String mobileNumber;
    final String trn;
    final String network;

    TransactionTask(MobileMoneyActivity owner, String userId, String mobileNumber, String trn, String network) {
        this.owner=owner;
        this.userId=userId;
        this.mobileNumber=mobileNumber;
        this.trn=trn;
        this.network=network;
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
                    // Success needs only status 200 (key adfad()[34]) and "response" equal to
                    // "success". No "trans_status" is checked here.
                    if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().equalsIgnoreCase("success")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                        builder
                                .setTitle("SaveFund Savings!")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage("You will be prompted for your Mobile Money pin to approve this transaction.")
                                .setPositiveButton("OKAY", new PaymentRouteOnClickListener(this));
                        builder.setCancelable(true);
                        if (MobileMoneyActivity.isResumed) {
                            builder.show();
                        }
                    } else {
                        String m = json.optString("message", "Your request failed");
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                        builder
                                .setTitle("SaveFund Savings Failed")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(m)
                                .setPositiveButton("OKAY", new MobileMoneyNavListener(this));
                        builder.setCancelable(true);
                        if (MobileMoneyActivity.isResumed) {
                            builder.show();
                        }
                    }
                } catch (JSONException ex) {
                    ex.toString();
                    ex.toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder
                            .setTitle("External Failure!")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(owner.isAirtel ? "Choose Financial services -> SaveFund Savings" : "Choose Financial services -> Pension Schemes -> SaveFund")
                            .setPositiveButton("Send", new UssdDialListener(this))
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
                        .setPositiveButton("Go Offline", new UssdMenuListener2(this))
                        .setNegativeButton("Try again", new UssdSendListener(this));
                builder.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        if (owner.progressDialog == null) {
            // Uses the same title as InitiatePaymentTask in the shared progress dialog.
            owner.progressDialog = ProgressDialog.show(owner, "Initiating Payment!", "Please wait...", true, false);
        } else {
            owner.progressDialog.setTitle("Initiating Payment!");
            owner.progressDialog.setMessage("Please wait...");
            owner.progressDialog.show();
        }
    }
}
