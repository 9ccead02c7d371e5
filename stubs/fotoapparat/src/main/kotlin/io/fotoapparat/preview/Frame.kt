package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

/** Stand-in (Fotoapparat is not served): one preview frame, its image in NV21. */
class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)
