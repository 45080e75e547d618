/*
 * Image-load callback that stores the first loaded bitmap as a main-menu chip's notification icon,
 * then asks the chip for a new layout and a redraw. A failure is only logged.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.graphics.Bitmap;

import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPChip;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.util.List;

final class ChipNotificationIconCallback
  implements ImageLoadCallbacks<Bitmap>
{
  final MainMenuActivity activity;
  final WPChip chip;

  ChipNotificationIconCallback(MainMenuActivity activity, WPChip chip)
  {
    this.activity = activity;
    this.chip = chip;
  }
  
  @Override
  public final void onFailure(ImageResult<Bitmap> result)
  {
    Logger.error("Failure");
  }
  
  @Override
  public final void onSuccess(ImageResult<Bitmap> result, List<Bitmap> bitmaps)
  {
    // A null or empty result leaves the chip's current notification bitmap and layout unchanged.
    if ((bitmaps != null) && (bitmaps.size() > 0))
    {
      this.chip.notificationBitmap = bitmaps.get(0);
      // A layout pass is requested before the redraw so the chip can size itself for the new
      // notification icon.
      this.chip.requestLayout();
      this.chip.postInvalidate();
    }
  }
}
