/*
 * Subclasses the androidx FileProvider unchanged, inheriting all its behavior.
 */
package com.obvetor.shida.provider;

import androidx.core.content.FileProvider;

public class SdFileProvider extends FileProvider {
}
