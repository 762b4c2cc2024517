/* Stand-in for the Adobe image editor SDK (not served by any registry): the intent that opens the
 * editor, another app. Builder.build() gives
 *   action ACTION_EDIT ("com.adobe.creativesdk.aviary.stub.EDIT"), data = the source image Uri
 *   (read permission granted), and the extras
 *   EXTRA_OUTPUT (Uri, where the edited image must be written),
 *   EXTRA_OUTPUT_FORMAT (String, a Bitmap.CompressFormat name, e.g. "JPEG"),
 *   EXTRA_OUTPUT_MEGAPIXELS (int, e.g. 5), EXTRA_NO_EXIT_CONFIRMATION (boolean),
 *   EXTRA_SAVE_WITH_NO_CHANGES (boolean), EXTRA_PREVIEW_SIZE (int),
 *   EXTRA_QUICK_LAUNCH_TOOL (String, a ToolsFactory.Tools name, only when asked) and
 *   EXTRA_QUICK_LAUNCH_OPTIONS (Bundle, only when given).
 * The editor is played by writing the edited image to EXTRA_OUTPUT and returning RESULT_OK
 * (data: an Intent whose data is the output Uri), or RESULT_CANCELED without writing. */
package com.adobe.creativesdk.aviary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.creativesdk.aviary.internal.filters.ToolsFactory;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

public final class AdobeImageIntent {
    public static final String ACTION_EDIT = "com.adobe.creativesdk.aviary.stub.EDIT";
    public static final String EXTRA_OUTPUT = "com.adobe.creativesdk.aviary.stub.extra.OUTPUT";
    public static final String EXTRA_OUTPUT_FORMAT = "com.adobe.creativesdk.aviary.stub.extra.OUTPUT_FORMAT";
    public static final String EXTRA_OUTPUT_MEGAPIXELS = "com.adobe.creativesdk.aviary.stub.extra.OUTPUT_MEGAPIXELS";
    public static final String EXTRA_NO_EXIT_CONFIRMATION = "com.adobe.creativesdk.aviary.stub.extra.NO_EXIT_CONFIRMATION";
    public static final String EXTRA_SAVE_WITH_NO_CHANGES = "com.adobe.creativesdk.aviary.stub.extra.SAVE_WITH_NO_CHANGES";
    public static final String EXTRA_PREVIEW_SIZE = "com.adobe.creativesdk.aviary.stub.extra.PREVIEW_SIZE";
    public static final String EXTRA_QUICK_LAUNCH_TOOL = "com.adobe.creativesdk.aviary.stub.extra.QUICK_LAUNCH_TOOL";
    public static final String EXTRA_QUICK_LAUNCH_OPTIONS = "com.adobe.creativesdk.aviary.stub.extra.QUICK_LAUNCH_OPTIONS";

    private AdobeImageIntent() {
    }

    public static final class Builder {
        private final Intent mIntent = new Intent(ACTION_EDIT);

        public Builder(Context pContext) {
        }

        public Builder setData(Uri pSource) {
            mIntent.setData(pSource);
            return this;
        }

        public Builder withOutput(Uri pOutput) {
            mIntent.putExtra(EXTRA_OUTPUT, pOutput);
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat pFormat) {
            mIntent.putExtra(EXTRA_OUTPUT_FORMAT, pFormat.name());
            return this;
        }

        public Builder withOutputSize(MegaPixels pMegaPixels) {
            mIntent.putExtra(EXTRA_OUTPUT_MEGAPIXELS, pMegaPixels.mMegaPixels);
            return this;
        }

        public Builder withNoExitConfirmation(boolean pNoExitConfirmation) {
            mIntent.putExtra(EXTRA_NO_EXIT_CONFIRMATION, pNoExitConfirmation);
            return this;
        }

        public Builder saveWithNoChanges(boolean pSaveWithNoChanges) {
            mIntent.putExtra(EXTRA_SAVE_WITH_NO_CHANGES, pSaveWithNoChanges);
            return this;
        }

        public Builder withPreviewSize(int pPreviewSize) {
            mIntent.putExtra(EXTRA_PREVIEW_SIZE, pPreviewSize);
            return this;
        }

        public Builder quickLaunchTool(ToolsFactory.Tools pTool, Bundle pOptions) {
            mIntent.putExtra(EXTRA_QUICK_LAUNCH_TOOL, pTool.name());
            return this;
        }

        public Intent build() {
            Intent lIntent = new Intent(mIntent);
            lIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return lIntent;
        }
    }
}
