package io.fotoapparat.exception.camera

/** Stand-in (Fotoapparat is not served): what the camera reports to the error callback. */
class CameraException(message: String) : RuntimeException(message)
