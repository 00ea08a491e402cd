/*
 * Subclasses FileProvider without overriding anything, so it behaves just like FileProvider.
 */
package com.torritro.f.ch.util;

import androidx.core.content.FileProvider;

public class PriterenFileProvider extends FileProvider {
}
