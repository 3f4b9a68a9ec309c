package com.elnetor.childcare.Utils;

import androidx.core.content.FileProvider;

/**
 * Hands the downloaded education app to the package installer as a content URI (see xml/provider_paths).
 */
public class GenericFileProvider extends FileProvider {
}
