/*
 * Dialog button handler that cancels the dialog, installs a new FaceActivity.SaveFaceTask on the
 * activity, and executes it with "image" and "claim".
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class FaceDetectStartListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // A fresh task is needed on each click, because an AsyncTask instance can execute only
        // once.
        this.activity.setSaveFaceTask(new FaceActivity.SaveFaceTask());
        // The task is read back through the getter; a null result throws NullPointerException
        // through throwNpe.
        AsyncTask saveTask = this.activity.getSaveFaceTask();
        if (saveTask != null) {
            saveTask.execute(new String[]{"image", "claim"});
        } else {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
    }

    FaceDetectStartListener(FaceActivity activity) {
        this.activity = activity;
    }

    final FaceActivity activity;
}
