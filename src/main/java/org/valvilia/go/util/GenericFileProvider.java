package org.valvilia.go.util;

import androidx.core.content.FileProvider;

/**
 * Gives the app its own provider class to declare in the manifest; it adds no behaviour.
 */
public class GenericFileProvider extends FileProvider {
}
