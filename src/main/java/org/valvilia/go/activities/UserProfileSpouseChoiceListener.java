/*
 * Choice handler for the spouse list. A Cancel item, matched ignoring case, closes the dialog. Any
 * other item replaces the pending spouse list with one entry built from the item text and opens
 * the OTP dialog with a summary message.
 */
package org.valvilia.go.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import org.valvilia.go.classes.ItemData;

class UserProfileSpouseChoiceListener implements DialogInterface.OnClickListener {
    final UserProfileActivity activity;
    final String[] options;
    UserProfileSpouseChoiceListener(UserProfileActivity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (options[which].equalsIgnoreCase("Cancel")) {
            dialog.dismiss();
        } else {
            // Clearing first means the pending list holds only the item picked now, never earlier
            // picks.
            activity.newSpouses.clear();
            // Options are "name~value"; the part after "~" is optional
            String[] splitter = options[which].split("~");
            String spouseName = splitter[0];
            splitter = options[which].split("~");
            // The age stays "unknown" when the item has no "~" part. For example, "A~30" gives
            // name "A" and age "30", while "A" gives age "unknown".
            String age = "unknown";
            if (splitter.length > 1) {
                age = splitter[1];
            }
            // The label built here is the text the summary lists for this spouse.
            activity.newSpouses.add(new ItemData("1", "Married to " + spouseName, age, 0));
            if(activity.newSpouses.isEmpty()){
                Toast.makeText(activity, "Nothing Changed!", Toast.LENGTH_SHORT).show();
            }else {
                final String da1;
                if(activity.newSpouses.size()==1){
                    da1 = "Spouse";
                }else{
                    da1 = "Spouses";
                }
                // With one entry the heading reads "You're adding 1 Spouse", and a line break
                // follows it.
                String display = new StringBuilder("You're adding ")
                        .append(activity.newSpouses.size()).append(" ").append(da1)
                        .toString();
                display = display + "\n";
                // Labels are joined as a sentence. With three entries x, y and z the loop gives
                // "x, y and z. ", and with the single entry added here it gives "Married to A. ".
                for (int jj = 0; jj < activity.newSpouses.size(); jj++) {
                    if(jj==0 && activity.newSpouses.size()==1) {
                        display = new StringBuilder(display).append(activity.newSpouses.get(jj).label).append(". ").toString();
                    }else if(jj==activity.newSpouses.size()-2) {
                        display = new StringBuilder(display).append(activity.newSpouses.get(jj).label).append(" and ").toString();
                    }else if(jj==activity.newSpouses.size()-1) {
                        display = new StringBuilder(display).append(activity.newSpouses.get(jj).label).append(". ").toString();
                    }else{
                        display = new StringBuilder(display).append(activity.newSpouses.get(jj).label).append(", ").toString();
                    }
                }
                // A non-empty verification extra selects the "maritalspouse" OTP type instead of
                // "spouse".
                if(activity.verificationExtra.length()>0){
                    activity.showOtpDialog("maritalspouse", display);
                }else {
                    activity.showOtpDialog("spouse", display);
                }
            }
        }

    }
}
