/*
 * Single-argument function object, shared through INSTANCE, that prints each Fotoapparat camera
 * error from the document scan to standard output.
 */
package org.valvilia.go.activities.benefits.facedetection;

import io.fotoapparat.exception.camera.CameraException;

final class ScanDocCameraErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    @Override
    public Object invoke(Object value) {
        // The untyped invoke casts to CameraException, forwards to the typed overload and returns
        // Unit, as Function1 requires.
        this.invoke((CameraException) value);
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(CameraException error) {
        // A null error throws here, before anything is printed.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(error, "error");
        String message = "Recorder errors: " + error;
        System.out.println(message);
    }

    ScanDocCameraErrorLogger() {
        super(1);
    }

    public static final ScanDocCameraErrorLogger INSTANCE = new ScanDocCameraErrorLogger();
}
