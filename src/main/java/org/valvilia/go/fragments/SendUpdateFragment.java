/*
 * A form that posts a new app version (code, name and size) for the user id stored in
 * AppPreferences. The submit button hides the keyboard, checks that all four values are non-blank,
 * then shows the progress bar and starts an UpdateTask. The task shows a cancelable progress
 * dialog, posts the form in the background, and in onPostExecute shows either a success dialog
 * that finishes the activity or a retry prompt. The running task is kept in a field so that both
 * the dialog's cancel handler and onDestroyView can cancel it.
 */
package org.valvilia.go.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.classes.ApiClient;
import org.valvilia.go.util.AppPreferences;

public class SendUpdateFragment extends Fragment
{
    EditText codeEdit, nameEdit, appSizeEdit;
    Button submitButton;
    /**
     * Latest task started; read by the progress dialog's cancel handler and by onDestroyView.
     */
    UpdateTask updateTask;
    ProgressBar progressBar;
    /**
     * Created in UpdateTask.onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.send_update, container, false);
        progressBar = rootView.findViewById(R.id.progress1);

        submitButton = rootView.findViewById(R.id.add_btn);
        codeEdit = rootView.findViewById(R.id.code_edt);
        nameEdit = rootView.findViewById(R.id.name_edt);
        appSizeEdit = rootView.findViewById(R.id.appsize_edt);

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                //hide keyboard
                final View curView = SendUpdateFragment.this.getActivity().getCurrentFocus();

                if (curView != null)
                {
                    ((InputMethodManager)SendUpdateFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                boolean fieldsAreValid;
                final String versionCode = codeEdit.getText().toString().trim(); // get the code
                final String versionName = nameEdit.getText().toString().trim(); // get the name
                final String userId = new AppPreferences(SendUpdateFragment.this.getActivity()).getId(); // get the user id
                final String appSize = appSizeEdit.getText().toString();

                // A missing user id in preferences fails this check the same way an empty field
                // does.
                if (AppUtils.isBlank(userId) || AppUtils.isBlank(versionName) || AppUtils.isBlank(versionCode) || AppUtils.isBlank(appSize))
                {
                    fieldsAreValid = false;
                }
                else
                {
                    fieldsAreValid = true;
                }

                if (fieldsAreValid)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    SendUpdateFragment.this.updateTask = new UpdateTask();
                    // The order here is the order doInBackground reads: userId, versionCode,
                    // versionName, appSize.
                    SendUpdateFragment.this.updateTask.execute(new String[]{userId, versionCode, versionName, appSize}); // post the data and wait for a result
                }
                else
                {
                    Toast.makeText(SendUpdateFragment.this.getActivity(), "All fields are required", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so no dialog is
        // built for a view that is gone.
        if (this.updateTask != null)
            this.updateTask.cancel(true);

        super.onDestroyView();
    }

    /*Updates task*/
    class UpdateTask extends AsyncTask {

        @Override
        protected void onPreExecute()
        {
            // The fourth argument makes the dialog cancelable, and backing out of it runs the
            // listener below.
            SendUpdateFragment.this.progressDialog = ProgressDialog.show(SendUpdateFragment.this.getActivity(),
                    "",
                    "please wait...",
                    true,
                    true,
                    new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    final AsyncTask task = SendUpdateFragment.this.updateTask;

                    // Only a task that is still running is cancelled; a pending or finished task
                    // is left as it is.
                    if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
                        SendUpdateFragment.this.updateTask.cancel(true);
                }
            });
        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            // The cast needs a String[] with at least four entries, as the submit handler passes.
            final String[] paramsArray = (String[])objects;
            final String userId = paramsArray[0];
            final String versionCode = paramsArray[1];
            final String versionName = paramsArray[2];
            final String appSize = paramsArray[3];

            String result;

            try
            {
                final HashMap params = new HashMap();

                // The first three keys come from the shared APP table; the two config values and
                // the user id go under them, alongside the three version fields.
                params.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
                params.put(APP._instance.adfad()[0], AppUtils.appleConfig);
                params.put(APP._instance.adfad()[2], userId);
                params.put("versionCode", versionCode);
                params.put("versionName", versionName);
                params.put("appsize", appSize);
                ApiClient api = new ApiClient();
                // The endpoint is the configured base URL with "sendupdate" appended. Any
                // exception turns into the string "error", which onPostExecute checks.
                result = api.postFormLogged(AppUtils.waterMelonConfig + "sendupdate", params);
            }
            catch(Exception ex)
            {
                ex.toString();
                result = "error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            String resultS = (String)result;
            if (SendUpdateFragment.this.progressDialog != null)
            {
                SendUpdateFragment.this.progressDialog.dismiss();
            }

            // Any result other than "error" is parsed as JSON. Only a status of exactly "ok"
            // (case-sensitive) shows the dialog; other statuses and parse failures show nothing.
            if (!resultS.equalsIgnoreCase("error"))
            {
                JSONObject jtable;

                try
                {
                    jtable = new JSONObject(resultS);

                    if (jtable.getString(APP._instance.adfad()[34]).contentEquals("ok"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SendUpdateFragment.this.getActivity());

                        builder.setTitle("Success!")
                                .setIcon(R.drawable.ic_logo);
                        builder.setMessage("Your update was successfully added!")
                                .setPositiveButton("Finish", new FinishActivityListener(SendUpdateFragment.this));
                        // The dialog can't be dismissed by back or an outside tap, so Finish is
                        // the only way out.
                        builder.setCancelable(false);
                        builder.show();
                    }
                }
                catch (JSONException ex)
                {
                    ex.toString();
                }
                catch (Exception ex)
                {
                    ex.toString();
                }
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SendUpdateFragment.this.getActivity());

                // The button only closes the dialog; the form keeps its values, so the user can
                // press submit again.
                builder.setMessage("Failed, check your internet connection").setPositiveButton("Try again", new DismissDialogListener(this));
                builder.show();
            }
        }
    }
}
