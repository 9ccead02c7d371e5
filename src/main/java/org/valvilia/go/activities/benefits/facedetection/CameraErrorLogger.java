package org.valvilia.go.activities.benefits.facedetection;

import io.fotoapparat.exception.camera.CameraException;

final class CameraErrorLogger extends f.s.c.l implements f.s.b.l {
    CameraErrorLogger() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.invoke((CameraException) value);
        return f.m.a;
    }

    public final void invoke(CameraException error) {
        f.s.c.k.b(error, "error");
        String message = "Recorder errors: " + error;
        System.out.println(message);
    }

    public static final CameraErrorLogger INSTANCE = new CameraErrorLogger();
}
