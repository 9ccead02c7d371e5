package org.valvilia.go.activities.benefits.facedetection;

import io.fotoapparat.exception.camera.CameraException;

final class ScanDocCameraErrorLogger extends f.s.c.l implements f.s.b.l {
    @Override
    public Object invoke(Object value) {
        // The cast means any non-CameraException argument throws. The error is only printed to
        // standard output, and scanning continues.
        this.invoke((CameraException) value);
        return f.m.a;
    }

    public final void invoke(CameraException error) {
        f.s.c.k.b(error, "error");
        String message = "Recorder errors: " + error;
        System.out.println(message);
    }

    ScanDocCameraErrorLogger() {
        super(1);
    }

    public static final ScanDocCameraErrorLogger INSTANCE = new ScanDocCameraErrorLogger();
}
