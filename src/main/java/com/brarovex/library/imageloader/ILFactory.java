/*
 * Hands out one shared GlideLoader, created when the class loads.
 */
package com.brarovex.library.imageloader;

public class ILFactory {

    private static final GlideLoader LOADER = new GlideLoader();

    public static GlideLoader getLoader() {
        return LOADER;
    }
}
