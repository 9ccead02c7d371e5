package io.fotoapparat.characteristic

/** Stand-in (Fotoapparat is not served): where a camera's lens faces. */
enum class LensPosition { Back, Front }
