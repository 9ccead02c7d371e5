package org.valvilia.go.activities.benefits.facedetection;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class FaceDetectStartListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is cancelled, then a fresh save task is created, because an AsyncTask can be
        // executed only once.
        dialogInterface.cancel();
        this.activity.setSaveTask(new FaceActivity.SaveFaceTask());
        AsyncTask saveTask = this.activity.getSaveTask();
        if (saveTask != null) {
            saveTask.execute(new String[]{"image", "claim"});
        } else {
            f.s.c.k.b();
            throw null;
        }
    }

    FaceDetectStartListener(FaceActivity activity) {
        this.activity = activity;
    }

    final FaceActivity activity;
}
