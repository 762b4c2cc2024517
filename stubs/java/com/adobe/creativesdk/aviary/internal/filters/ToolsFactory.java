/* Stand-in for the Adobe image editor SDK (not served by any registry): the editor's tools. */
package com.adobe.creativesdk.aviary.internal.filters;

public final class ToolsFactory {
    private ToolsFactory() {
    }

    public enum Tools {
        SPLASH
    }
}
