/*
 * Single-argument function object, shared through INSTANCE, that prints each Fotoapparat camera
 * error to standard output.
 */
package org.valvilia.go.activities.benefits.facedetection;

import io.fotoapparat.exception.camera.CameraException;

final class CameraErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    CameraErrorLogger() {
        super(1);
    }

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

    public static final CameraErrorLogger INSTANCE = new CameraErrorLogger();
}
