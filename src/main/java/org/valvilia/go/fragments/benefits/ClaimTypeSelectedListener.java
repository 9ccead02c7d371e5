/*
 * Reacts to a choice in the claim type spinner of BenefitsClaimFragment: it records the matching
 * claim type value, shows or hides the form sections for that claim, and fills the fragment's
 * spinners from BenefitsClaimActivity.activeInstance.configJson. Positions 0 and 1 show the save
 * button only for a valid age, while positions 2 to 4 always show it and load example lists for
 * each needed attachment through loadAttachmentExamples. Everything it changes lives on the
 * fragment and on the static activity instance, so both must be ready before the spinner fires.
 * When the chosen type matches the EMIGRANT_B document type, a nationality dialog follows.
 */
package org.valvilia.go.fragments.benefits;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.R;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.asynchtasks.claims.ClaimData.DocumentType;

class ClaimTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final BenefitsClaimFragment fragment;

    ClaimTypeSelectedListener(BenefitsClaimFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // claimTypeValues is indexed by spinner position, so it needs at least as many entries as
        // the spinner has items.
        this.fragment.claimType = this.fragment.claimTypeValues[position];
        JSONObject data;
        if (position == 0) {
            this.fragment.letterLayout.setVisibility(View.GONE);
            this.fragment.container5Layout.setVisibility(View.GONE);
            this.fragment.exemptedLayout.setVisibility(View.GONE);
            this.fragment.invalidityLayout.setVisibility(View.GONE);
            this.fragment.emigrationLayout.setVisibility(View.GONE);
            this.fragment.paymentLayout.setVisibility(View.VISIBLE);
            // Age 55 or more is accepted: at 55 the save button shows; at 54 it is hidden and a
            // message names the age.
            if (this.fragment.age >= 55) {
                this.fragment.saveButton.setVisibility(View.VISIBLE);
                BenefitsClaimActivity.activeInstance.hideLoading();
            } else {
                this.fragment.saveButton.setVisibility(View.GONE);
                BenefitsClaimActivity.activeInstance.showMessage(new StringBuilder().append("You're ").append(this.fragment.age).append(" years old below 55. Sorry for the inconvenience, you're not eligible for Age Benefit. Please continue saving for your retirement").toString());
            }
        } else if (position == 1) {
            this.fragment.exemptedLayout.setVisibility(View.GONE);
            this.fragment.letterLayout.setVisibility(View.GONE);
            this.fragment.invalidityLayout.setVisibility(View.GONE);
            this.fragment.emigrationLayout.setVisibility(View.GONE);
            this.fragment.nationalityLayout.setVisibility(View.GONE);
            this.fragment.paymentLayout.setVisibility(View.VISIBLE);
            // Only ages 50 to 54 inclusive pass: 50 and 54 show the letter, container5 and save
            // sections, while 49 and 55 hide save and show the message.
            if (this.fragment.age < 50 || this.fragment.age >= 55) {
                this.fragment.saveButton.setVisibility(View.GONE);
                BenefitsClaimActivity.activeInstance.showMessage(new StringBuilder().append("You're ").append(this.fragment.age).append(" years old out of the range of 50-54. Sorry for the inconvenience, you're not eligible for Withdrawal Benefit. Please continue saving for your retirement").toString());
            } else {
                this.fragment.letterLayout.setVisibility(View.VISIBLE);
                this.fragment.container5Layout.setVisibility(View.VISIBLE);
                this.fragment.saveButton.setVisibility(View.VISIBLE);
                BenefitsClaimActivity.activeInstance.hideLoading();
            }
        } else if (position == 2) {
            this.fragment.letterLayout.setVisibility(View.VISIBLE);
            this.fragment.container5Layout.setVisibility(View.GONE);
            this.fragment.exemptedLayout.setVisibility(View.VISIBLE);
            this.fragment.invalidityLayout.setVisibility(View.GONE);
            this.fragment.emigrationLayout.setVisibility(View.GONE);
            this.fragment.nationalityLayout.setVisibility(View.GONE);
            this.fragment.paymentLayout.setVisibility(View.VISIBLE);
            this.fragment.saveButton.setVisibility(View.VISIBLE);
            BenefitsClaimActivity.activeInstance.hideLoading();
            // Without a "data" object in the config, no lists are loaded, and attachmentList keeps
            // whatever value it had before.
            data = BenefitsClaimActivity.activeInstance.configJson.optJSONObject("data");
            if (data != null) {
                JSONArray orgs = data.optJSONArray("exempted_organisatons");
                boolean hasData = orgs != null && orgs.length() > 0;
                // The employer list starts with "Select Employer", then each organisation, and
                // ends with "Other Employer" only when at least one organisation exists; for
                // example, [A, B] gives Select Employer, A, B, Other Employer, and an empty list
                // gives only Select Employer.
                this.fragment.attachmentList = new ArrayList();
                this.fragment.attachmentList.add("Select Employer");
                if (hasData) {
                    for (int j = 0; j < orgs.length(); j++) {
                        this.fragment.attachmentList.add(orgs.optString(j));
                    }
                    this.fragment.attachmentList.add("Other Employer");
                }
                JSONArray list = null;
                // Example lists are looked up under the name of each DocumentType; a missing key
                // passes null to loadAttachmentExamples.
                JSONObject attachments = data.optJSONObject("attachments_and_examples");
                if (attachments != null) {
                    list = attachments.optJSONArray(DocumentType.letter_of_unengagement.toString());
                }
                this.fragment.loadAttachmentExamples(list, this.fragment.disengagementLetterSpinner, "Disengagement Letter");
                list = null;
                if (attachments != null) {
                    list = attachments.optJSONArray(DocumentType.appointment_letter.toString());
                }
                this.fragment.loadAttachmentExamples(list, this.fragment.appointmentLetterSpinner, "Appointment Letter");
            }
            // The employer spinner gets a new adapter only when the list has entries.
            if (this.fragment.attachmentList != null && !this.fragment.attachmentList.isEmpty()) {
                ArrayAdapter<String> adapter = new ArrayAdapter(this.fragment.getActivity(), R.layout.app_spinner_view, this.fragment.attachmentList);
                adapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
                this.fragment.organisationSpinner.setAdapter(adapter);
            }
        } else if (position == 3) {
            this.fragment.letterLayout.setVisibility(View.VISIBLE);
            this.fragment.container5Layout.setVisibility(View.GONE);
            this.fragment.exemptedLayout.setVisibility(View.GONE);
            this.fragment.invalidityLayout.setVisibility(View.VISIBLE);
            this.fragment.emigrationLayout.setVisibility(View.GONE);
            this.fragment.nationalityLayout.setVisibility(View.GONE);
            this.fragment.paymentLayout.setVisibility(View.VISIBLE);
            this.fragment.saveButton.setVisibility(View.VISIBLE);
            BenefitsClaimActivity.activeInstance.hideLoading();
            data = BenefitsClaimActivity.activeInstance.configJson.optJSONObject("data");
            if (data != null) {
                JSONArray ailments = data.optJSONArray("ailments");
                boolean hasData = ailments != null && ailments.length() > 0;
                // "Select Sickness" is added first, so the isEmpty check below always passes once
                // this branch runs.
                this.fragment.pendingPaths = new ArrayList();
                this.fragment.pendingPaths.add("Select Sickness");
                if (hasData) {
                    for (int i = 0; i < ailments.length(); i++) {
                        this.fragment.pendingPaths.add(ailments.optString(i));
                    }
                }
                if (!(this.fragment.pendingPaths == null || this.fragment.pendingPaths.isEmpty())) {
                    ArrayAdapter<String> pendingPathAdapter = new ArrayAdapter(this.fragment.getActivity(), R.layout.app_spinner_view, this.fragment.pendingPaths);
                    pendingPathAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
                    this.fragment.illnessSpinner.setAdapter(pendingPathAdapter);
                }
                // The invalidity claim loads examples for four documents: the disengagement
                // letter, the fund doctor letter, the recommendation letter and the court order.
                JSONArray fundDoctorAttachment = null;
                JSONArray filteredAttachments = null;
                JSONObject attachments = data.optJSONObject("attachments_and_examples");
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.letter_of_unengagement.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.disengagementLetterSpinner, "Disengagement Letter");
                if (attachments != null) {
                    fundDoctorAttachment = attachments.optJSONArray(DocumentType.fund_doctor.toString());
                }
                this.fragment.loadAttachmentExamples(fundDoctorAttachment, this.fragment.fundDoctorSpinner, "Fund Doctor Letter");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.recommendation_letter.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.recommendationSpinner, "Recommendation Letter");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.court_order.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.courtOrderSpinner, "Court Order");
            }
        } else if (position == 4) {
            this.fragment.letterLayout.setVisibility(View.VISIBLE);
            this.fragment.container5Layout.setVisibility(View.GONE);
            this.fragment.exemptedLayout.setVisibility(View.GONE);
            this.fragment.invalidityLayout.setVisibility(View.GONE);
            this.fragment.emigrationLayout.setVisibility(View.VISIBLE);
            this.fragment.emigrationFieldsLayout.setVisibility(View.VISIBLE);
            this.fragment.nationalityLayout.setVisibility(View.VISIBLE);
            // This claim type hides the payment section and shows the emigration and nationality
            // sections instead.
            this.fragment.paymentLayout.setVisibility(View.GONE);
            this.fragment.saveButton.setVisibility(View.VISIBLE);
            BenefitsClaimActivity.activeInstance.hideLoading();
            data = BenefitsClaimActivity.activeInstance.configJson.optJSONObject("data");
            if (data != null) {
                // Seven attachment spinners are filled from the config, each from its own
                // DocumentType key.
                JSONArray filteredAttachments = null;
                JSONObject attachments = data.optJSONObject("attachments_and_examples");
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.letter_of_unengagement.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.disengagementLetterSpinner, "Disengagement Letter");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.foreign_citizenship.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.foreignCitizenshipSpinner, "Foreign Citizenship");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.exit_evidence.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.exitEvidenceSpinner, "Exit Evidence");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.immigration_clearance.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.immigrationClearanceSpinner, "Emigration Clearance");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.introduction_letter.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.introductionLetterSpinner, "Introduction Letter");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.marriage_certificate.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.marriageCertificateSpinner, "Marriage Certificate");
                filteredAttachments = null;
                if (attachments != null) {
                    filteredAttachments = attachments.optJSONArray(DocumentType.residence_card.toString());
                }
                this.fragment.loadAttachmentExamples(filteredAttachments, this.fragment.residenceCardSpinner, "Residence Card");
            }
        }
        // Runs after whichever branch ran, comparing the stored claim type with the EMIGRANT_B
        // name without regard to case; the options come from ClaimSubmission.nationalities, and
        // NationalityClickListener applies the pick.
        if (this.fragment.claimType.equalsIgnoreCase(DocumentType.EMIGRANT_B.toString())) {
            CharSequence[] nationalities = ClaimSubmission.nationalities;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
            builder.setTitle("Nationality?");
            builder.setItems(nationalities, new NationalityClickListener(this.fragment, nationalities));
            builder.show();
        }
    }
}
