/*
 * Dialog button handler that keeps the five values of a failed notification upload and, on click,
 * passes them unchanged to the fragment's submitData, so the same post is sent again without
 * reading the form.
 */
package org.valvilia.go.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;

class RetryUploadListener implements DialogInterface.OnClickListener
{
    final SendNotificationFragment task;

    /**
     * The values are captured when the failure dialog is built, so a retry sends them even if the
     * form was edited since.
     */
    private final String userId;
    private final String userName;
    private final String description;
    private final String contentType;
    private final String imageHexValue;
    
    RetryUploadListener(SendNotificationFragment task, String userId, String userName, String description, String contentType, String imageHexValue)
    {
        this.task = task;

        this.userId = userId;
        this.userName = userName;
        this.description = description;
        this.contentType = contentType;
        this.imageHexValue = imageHexValue;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(final DialogInterface dialog, final int id)
    {
        this.task.submitData(userId, userName, description, contentType, imageHexValue);
    }
}
