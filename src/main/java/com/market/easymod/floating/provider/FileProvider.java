package com.market.easymod.floating.provider;

/**
 * A separate subclass gives this package a provider class distinct from the androidx one.
 */
public class FileProvider extends androidx.core.content.FileProvider {

    // Inherits all behaviour from androidx.core.content.FileProvider

}
