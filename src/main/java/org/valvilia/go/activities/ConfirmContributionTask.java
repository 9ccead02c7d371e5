package org.valvilia.go.activities;

import android.app.ProgressDialog;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.EmployeeSearchTask;

/**
 * Checks a TRN with the server. On success it shows the amount due and asks the user to proceed or
 * cancel.
 */
class ConfirmContributionTask extends EmployeeSearchTask {
    final MobileMoneyActivity owner;
    final String userId;
    final String mobileNumber;
    final String trn;
    final String network;

    ConfirmContributionTask(MobileMoneyActivity owner, String userId, String mobileNumber, String trn, String network) {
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
                    if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                        JSONObject data = json.optJSONObject("data");
                        // Unlike InitiatePaymentTask, a good TRN here is signalled by
                        // "trans_status" equal to "success". A missing value defaults to "fail".
                        if (data != null && data.optString("trans_status", "fail").toLowerCase().trim().equalsIgnoreCase("success")) {
                            // The amount is read from key adfad()[33], and is 0 when missing or
                            // not numeric.
                            double amount = data.optDouble(APP._instance.adfad()[33],0);
                            String m;
                            try {
                                 // If formatting throws, the raw double is shown instead. Example:
                                 // 150000 displays as "150000.0".
                                 m = "Please confirm Payment of SaveFund Contributions amounting to UGX "+ AppUtils.formatThousands(amount);
                            }catch(Exception ex){
                                ex.printStackTrace();
                                m = "Please confirm Payment of SaveFund Contributions amounting to UGX "+ amount;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                            builder
                                    .setTitle("SaveFund Contributions")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(m)
                                    .setPositiveButton("PROCEED", new MobileMoneyRetryListener3(this))
                                    .setNegativeButton("CANCEL", new MobileMoneyFinishListener3(this));
                            builder.setCancelable(true);
                            if (MobileMoneyActivity.isResumed) {
                                builder.show();
                            }
                        } else {
                            // "trans_reason" is shown when present, otherwise a text about an
                            // invalid or used TRN.
                            String m = data.optString("trans_reason", "Invalid or Used TRN check and try again");
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                            builder
                                    .setTitle("Failed SaveFund Contributions!")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(m)
                                    .setPositiveButton("CLOSE", new MobileMoneyExitListener(this))
                                    .setNegativeButton("CONTACT US", new MobileMoneyReloadListener(this));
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
                                .setPositiveButton("OKAY", new MobileMoneyFinishListener(this))
                                .setNegativeButton("CONTACT US", new MobileMoneyReloadListener2(this));
                        builder.setCancelable(true);
                        if (MobileMoneyActivity.isResumed) {
                            builder.show();
                        }
                    }
                } catch (JSONException ex) {
                    // For a reply that is not JSON, the user is offered the on-device menu path.
                    // The path text depends on owner.isAirtel.
                    ex.toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder
                            .setTitle("External Failure!")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(owner.isAirtel ? "Choose Financial services -> SaveFund Savings" : "Choose Financial services -> Pension Schemes -> SaveFund")
                            .setPositiveButton("Send", new MobileMoneyUssdListener(this))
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
                        .setPositiveButton("Go Offline", new UssdMenuListener(this))
                        .setNegativeButton("Try again", new MobileMoneyDialogListener(this));
                builder.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        if (owner.progressDialog == null) {
            owner.progressDialog = ProgressDialog.show(owner, "Verifying TRN", "Please wait...", true, false);
        } else {
            owner.progressDialog.setTitle("Verifying TRN");
            owner.progressDialog.setMessage("Please wait...");
            owner.progressDialog.show();
        }
    }
}
