package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.graphics.Bitmap;

import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPChip;
import com.syrira.syriraSDK.utils.logging.Logger;

import java.util.List;

final class MainMenuActivityClosure3
  implements ImageLoadCallbacks<Bitmap>
{
  final MainMenuActivity activity;
  final WPChip chip;

  MainMenuActivityClosure3(MainMenuActivity paramMainMenuActivity, WPChip paramWPChip)
  {
    this.activity = paramMainMenuActivity;
    this.chip = paramWPChip;
  }
  
  @Override
  public final void onFailure(ImageResult<Bitmap> paramImageResult)
  {
    Logger.error("Failure");
  }
  
  @Override
  public final void onSuccess(ImageResult<Bitmap> paramImageResult, List<Bitmap> paramList)
  {
    this.chip.bitmaps = paramList;
    this.chip.backgroundView.setBackgroundImage(paramList);
    this.chip.requestLayout();
    this.chip.postInvalidate();
  }
}
