/*
 * Holds a compile-time flag marking whether this is a debug build.
 */
package com.quatevio.android.alexa;

public class FlavorInfo
{
    public static final boolean IS_DEBUG_VERSION = false;
}
