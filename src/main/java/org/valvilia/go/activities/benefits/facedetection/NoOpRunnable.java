/*
 * Shared Runnable whose run method does nothing.
 */
package org.valvilia.go.activities.benefits.facedetection;

final class NoOpRunnable implements Runnable {
    NoOpRunnable() {
    }

    @Override
    public final void run() {
    }

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();
}
