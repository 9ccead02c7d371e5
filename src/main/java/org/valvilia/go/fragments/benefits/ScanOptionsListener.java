/*
 * Handles a tap in the image-source dialog for the biodata fragment by matching the tapped
 * option's text. "AutoScan Now (Faster)" opens ScanDocActivity for code 12 or FingerPrintScanner
 * for codes 13 to 16. "Select Image Manually" opens GalleryCropActivity for any code, and "Cancel"
 * dismisses the dialog. The stored requestCode is both passed as an extra and used for
 * startActivityForResult, so the fragment gets it back with the result.
 */
package org.valvilia.go.fragments.benefits;

import android.content.DialogInterface;
import android.content.Intent;

import org.valvilia.go.activities.benefits.facedetection.FingerPrintScanner;
import org.valvilia.go.activities.benefits.facedetection.ScanDocActivity;
import org.valvilia.go.asynchtasks.claims.ClaimData;
import org.valvilia.go.customphoto.GalleryCropActivity;

class ScanOptionsListener implements DialogInterface.OnClickListener {
    final BenefitsClaimBiodataFragment fragment;
    final CharSequence[] options;
    final int requestCode;
    final String type;
    final String messageVal;

    ScanOptionsListener(BenefitsClaimBiodataFragment benefitsClaimBiodataFragment, CharSequence[] charSequenceArr, int i, String type, String msgVal) {
        this.fragment = benefitsClaimBiodataFragment;
        this.options = charSequenceArr;
        this.requestCode = i;
        this.type = type;
        this.messageVal = msgVal;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Options are matched by exact text, so the labels in options must equal these strings.
        // AutoScan with any other code, such as 17, starts nothing.
        if (this.options[i].equals("AutoScan Now (Faster)")) {
            if (requestCode == 12) {
                Intent intent = new Intent(this.fragment.getActivity(), ScanDocActivity.class);
                // Code 12 always scans as national_id, whatever type was given.
                intent.putExtra("type", ClaimData.DocumentType.national_id.toString());
                this.fragment.startActivityForResult(intent, 12);
            }else if(requestCode==13||requestCode==14||requestCode==15||requestCode==16){
                Intent intent = new Intent(this.fragment.getActivity(), FingerPrintScanner.class);
                intent.putExtra("type", type);
                intent.putExtra("requestCode", requestCode);
                // type is sent both as the scan type and as the image file name.
                intent.putExtra("imageFilename", type);
                intent.putExtra("messageVal", messageVal);
                this.fragment.startActivityForResult(intent, requestCode);
            }
        } else if (this.options[i].equals("Select Image Manually")) {
            Intent intent2 = new Intent(this.fragment.getActivity(), GalleryCropActivity.class);
            intent2.putExtra("requestCode", requestCode);
            intent2.putExtra("imageFilename", type);
            intent2.putExtra("messageVal", messageVal);
            this.fragment.startActivityForResult(intent2, requestCode);
        } else if (this.options[i].equals("Cancel")) {
            dialogInterface.dismiss();
        }
    }


}
