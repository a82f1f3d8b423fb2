/*
 * Hosts an image editor screen that loads a picture, applies one edit at a time to a working
 * bitmap, and commits that edit into a base bitmap. Most edits first call resetEditor, which drops
 * any uncommitted result and sets the edit mode. saveStep then turns the working bitmap into the
 * new base according to that mode, and starts TempImageSaver on a background thread. Seek bars
 * feed onProgressChanged, which either recolours the picture through three colour matrices or
 * stores the pen colour and size. Imported pictures arrive through onActivityResult, and
 * saveAndFinish hands the saved path back to the caller.
 */
package com.torbetra.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torbetra.R;
import com.torbetra.image.crop.CropHelper;
import com.torbetra.image.crop.FrameHelper;
import com.torbetra.image.crop.MenuHelper;
import com.torbetra.image.crop.PivotRotateAnimation;
import com.torbetra.image.view.CropImageView;
import com.torbetra.pen.PenConfig;
import com.torbetra.pen.TouchView;
import com.torbetra.util.Prefs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Editor activity that also listens to every seek bar on its colour and pen panels. Each bar's tag
 * tells onProgressChanged which value it drives.
 */
public class Pic extends Activity implements SeekBar.OnSeekBarChangeListener
{
  /**
   * Set to the running activity in onCreate. It is never cleared in the shown code.
   */
  public static Pic     instance        = null;
  /**
   * Static flag: showPenView sets it, and hidePenView and onDestroy clear it. It is shared with
   * any code that reads Pic.penMode.
   */
  public static boolean penMode         = false;         // 是否为画笔模式

  private static String externalState   = Environment.getExternalStorageState();

  private CropImageView cropView;

  /**
   * The committed image. saveStep replaces it with currentBitmap, and colour slider changes
   * replace it directly with the recoloured copy.
   */
  Bitmap                originalBitmap;                  // 原始图片
  /**
   * The result of the edit in progress. resetEditor points it back at originalBitmap, so an edit
   * that is not saved is lost when the next edit starts.
   */
  Bitmap                currentBitmap;                   // 修改过多次的图片
  LinearLayout            flipPanel;
  LinearLayout          gridPanel;
  GridView              gridView;
  RelativeLayout        leftOpen;
  RelativeLayout        bottomOpen;

  ProgressDialog        progressDialog;

  MenuHelper            imageProcessor;

  LinearLayout          channelPanel;
  LinearLayout          argbPanel;

  LinearLayout          flipHorizontalButton;
  LinearLayout          flipVerticalButton;

  TouchView             penView;
  private LinearLayout  penContainer;
  int                   argbColor;

  private CropHelper           cropTool;
  private FrameHelper           frameTool;

  /**
   * Holds one of the mode constants below, or -1 after setupImage cancels a crop or frame, or 98
   * after the pen view closes. saveStep branches on it to decide how to commit.
   */
  private int           mode;

  /**
   * The mode values are compared only with ==, never combined as bit flags.
   */
  private final int     modeCrop        = 1;
  private final int     modeFrame       = 2;
  private final int     modeScale       = 4;
  private final int     modeOriginal    = 8;
  private final int     modeFlip        = 16;
  int                   modePen         = 99;

  /**
   * Zero until rotateImage or saveStep records the crop view size. flipImage uses these values to
   * choose its pivot.
   */
  private int           viewWidth;
  private int           viewHeight;
  int                   screenWidth;
  int                   screenHeight;

  private ProgressDialog saveDialog;
  String                imagePath       = "";
  Handler               handler         = null;
  /**
   * True while one of the slide-in panels is shown. hidePanels resets it.
   */
  public boolean        panelOpen       = false;
  private PivotRotateAnimation rotateAnimation;

  SeekBar               saturationSeek;
  SeekBar               hueSeek;
  SeekBar               lightnessSeek;
  SeekBar               alphaSeek;
  SeekBar               redSeek;
  SeekBar               greenSeek;
  SeekBar               blueSeek;
  SeekBar               penSeek;
  /**
   * Pen colour channels run from 0 to 255, matching the seek bars' maximum. penSize runs from 0 to
   * 30.
   */
  int                   alphaValue;
  int                   redValue;
  int                   greenValue;
  int                   blueValue;
  int                   penSize;

  // 颜色矩阵来设置色相、饱和度、亮度
  private float         lightnessValue  = 1;
  /**
   * These start values are not pushed into the matrices. Each matrix stays at identity until its
   * own slider moves.
   */
  private float         saturationValue = 0;
  private float         hueValue        = 0;
  /**
   * Midpoint of a 0–255 bar. A bar at this progress maps to factor 1 or angle 0 in
   * onProgressChanged.
   */
  private final int     seekDefault     = 127;
  /**
   * Created lazily on the first colour change and kept across calls. This lets each slider's last
   * setting survive while another slider moves.
   */
  private ColorMatrix   lightnessMatrix;
  private ColorMatrix   saturationMatrix;
  private ColorMatrix   hueMatrix;
  private ColorMatrix   combinedMatrix;

  Bitmap                tempBitmap      = null;
  int                   logCounter      = 0;
  boolean               processing      = false;

  /**
   * 根据图片的实际尺寸来决定缩放比例，不能把所有的尺寸的图片强行缩小 如果图片的尺寸的长度和宽均没有达到设备屏幕的长和宽，则放大
   * 待修改判断条件，让此函数更通用
   * 
   * @param width
   * @param height
   */
  private static int calcScale(int width, int height)
  {
    // Picks the larger of two rounded factors, used as inSampleSize for the default drawable. For
    // 720×1280: 1280/720 rounds to 2, and 1280·9/10 = 1152 < 1800 gives 1800/1280, which rounds to
    // 1, so the result is 2. For 1080×1920 both factors round to 1.
    int scaleWidth = 1;
    int scaleHeight = 1;
    if (1280 > width)
    {
      scaleWidth = Math.round((float) 1280 / width);
    }
    // height * 9 / 10 is integer arithmetic, so the product is truncated before the comparison.
    if (1800 > height * 9 / 10)
    {
      scaleHeight = Math.round((float) 1800 / height);
    }
    if (scaleWidth > scaleHeight)
    {
      return scaleWidth;
    }
    else
    {
      return scaleHeight;
    }
  }

  /**
   * 计算某个图片的实际尺寸及设备屏幕的尺寸等比率的缩放比例
   * 
   * @param ops
   * @param reqWidth
   */
  private static int calcInSampleSize(BitmapFactory.Options ops, int reqWidth)
  {
    // Only the width is considered. For a width of 3000 and reqWidth 1080 the result is
    // round(2.78) = 3. Any width up to reqWidth gives 1, so the decode is never enlarged.
    final int width = ops.outWidth;
    int inSampleSize = 1;
    if (width > reqWidth)
    {
      inSampleSize = Math.round((float) width / (float) reqWidth);
    }
    return inSampleSize;

  }

  /**
   * 优化裁剪前的位图数据
   * 
   * @param path
   *          处理前位图的路径
   * @return Bitmap 优化后的位图
   */
  private Bitmap loadScaledBitmap(String path)
  {
    Bitmap bitmap = null;
    float scalefactor = 1;
    float scalevalue = 1;
    // Decodes the file at full size, then shrinks it in up to two passes. The first pass fits the
    // screen width; the second fits 9/11 of the screen height. Each pass keeps the aspect ratio.
    bitmap = BitmapFactory.decodeFile(path);
    if (bitmap.getWidth() > screenWidth)
    {
      // Example: with a 1080-pixel screen, a 2160×3000 image gets factor 0.5 and becomes
      // 1080×1500.
      scalefactor = ((float) screenWidth) / bitmap.getWidth();
      Matrix matrix = new Matrix();
      matrix.postScale(scalefactor, scalefactor);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // The height limit on a 1920-pixel screen is 17280/11 = 1570 (integer division). The 1500-high
    // result above passes unchanged, while a 2000-high bitmap is scaled by 1920/2000·9/11 ≈ 0.785.
    if (bitmap.getHeight() > screenHeight * 9 / 11)
    {
      scalevalue = ((float) screenHeight) / bitmap.getHeight() * 9 / 11;
      Matrix matrix = new Matrix();
      matrix.postScale(scalevalue, scalevalue);
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    return bitmap;
  }

  /**
   * 此函数根据不同的图片类型加载时完成内存和质量的均衡的效果
   * 
   * @param fromtype
   * @param filepath
   */
  private Bitmap loadBitmap(String fromtype, final String filepath)
  {
    Bitmap bitmap = null;

    // "a" selects a file from the app's assets; any other value decodes from the file system. Both
    // branches read the bounds first, then decode with a sample size fitted to screenWidth.
    if (fromtype.equals("a"))
    {
      AssetManager am = getAssets();
      InputStream in = null;
      BitmapFactory.Options ops = new BitmapFactory.Options();
      // With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight, so this first
      // pass allocates no pixels.
      ops.inJustDecodeBounds = true;

      try
      {
        in = am.open(filepath);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

      BitmapFactory.decodeStream(in, null, ops);
      try
      {
        in.close();
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
      }
      ops.inSampleSize = calcInSampleSize(ops, screenWidth);
      ops.inJustDecodeBounds = false;
      // The first stream was consumed by the bounds pass and closed, so the asset is opened again
      // for the real decode.
      try
      {
        in = am.open(filepath);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }

      bitmap = BitmapFactory.decodeStream(in, null, ops);
      try
      {
        in.close();
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
      }
    }
    else
    {
      final BitmapFactory.Options ops = new BitmapFactory.Options();
      ops.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(filepath, ops);
      ops.inSampleSize = calcInSampleSize(ops, screenWidth);
      ops.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(filepath, ops);
    }

    return bitmap;
  }

  /**
   * 切换效果
   * 
   * @param newmode
   */
  final void resetEditor(int newmode, int viewMode, boolean clearCrop)
  {
    // Discards any uncommitted result by showing the committed image again.
    currentBitmap = originalBitmap;
    cropView.setImageBitmap(originalBitmap);
    // cropApplied is true while the crop windows are cleared and ends up false when this method
    // returns.
    cropTool.cropApplied = true;
    cropView.cropWindows.clear();
    cropTool.cropApplied = false;
    // A flip animation left running would keep transforming the view, so it is cancelled before
    // the new mode starts.
    if (rotateAnimation != null)
    {
      rotateAnimation.cancel();
      rotateAnimation = null;
    }
    // Only confirmCrop passes false, so that its own crop selection is kept.
    if (clearCrop)
    {
      cropView.clearCrop();
    }
    mode = newmode;
    cropView.setMode(viewMode);
    cropView.invalidate();
  }

  /**
   * 关闭处理中的进度框
   */
  static void dismissProgress(Pic pic)
  {
    // The field is nulled after dismissing, so a second call does nothing.
    if (pic.progressDialog != null)
    {
      pic.progressDialog.dismiss();
      pic.progressDialog = null;
    }
  }

  /**
   * 显示进度框并在后台线程中处理图像效果
   */
  static void startFilter(Pic pic, int type)
  {
    // 2 is the view mode used by the other single-step edits. The crop selection is cleared
    // before the background task starts.
    pic.resetEditor(pic.modeScale, 2, true);
    // The dialog is left open. It is closed by dismissProgress, not by this method.
    pic.progressDialog = ProgressDialog.show(pic, null, pic.getResources().getString(R.string.handling));
    pic.progressDialog.show();
    Log.d("may", "show Progress");
    // PicUpdater runs on a separate thread, so the UI thread returns right away with the dialog
    // shown.
    new Thread(new PicUpdater(pic, type)).start();
  }

  /**
   * 递归删除文件或目录
   * 
   * @param fe
   */
  public static void deleteRecursive(File fe)
  {
    // Children are deleted before their directory, because File.delete fails on a directory that
    // is not empty. The final delete also runs for plain files, where it has already been done.
    if (fe.exists())
    {
      // 判断是文件还是目录
      if (fe.isFile())
      {
        fe.delete();
      }
      else if (fe.isDirectory())
      {

        File[] fl = fe.listFiles();
        for (int i = 0; i < fl.length; i++)
        {
          deleteRecursive(fl[i]);
        }
      }
      fe.delete();
    }
  }

  /**
   * 应用边框效果
   * @param type 框架类型
   */
  private void applyFrame(int type)
  {
    // Builds the framed image from the committed bitmap, not the working one, so choosing another
    // frame replaces the previous frame instead of stacking on it.
    currentBitmap = frameTool.applyFrame(originalBitmap, type);
    refreshImage();
  }

  /**
   * 镜像翻转效果
   * @param type 翻转类型（0 或 1）
   */
  private void flipImage(int type)
  {
    int rotationDirection = 0;
    resetEditor(modeFlip, 2, true);
    switch (type)
    {
    case 1:
      // Type 1 turns the animation in direction 1; every other type uses 0.
      rotationDirection = 1;
      break;
    default:
      break;
    }

    // Pivots on the view size recorded by rotateImage or saveStep, or on the current view size
    // while none has been recorded.
    rotateAnimation = new PivotRotateAnimation(viewWidth == 0 ? cropView.getWidth() / 2 : viewWidth / 2, viewHeight == 0 ? cropView.getHeight() / 2 : viewHeight / 2);
    rotateAnimation.setDirection(rotationDirection);
    // Fill-after keeps the flipped look on screen when the one-second animation ends. saveStep
    // cancels it once the flip is committed.
    rotateAnimation.setDuration(1000);
    rotateAnimation.setFillEnabled(true);
    rotateAnimation.setFillAfter(true);

    cropView.startAnimation(rotateAnimation);
    // The animation only moves the view. This call changes the working bitmap's pixels, and
    // saveStep later commits them.
    currentBitmap = cropTool.flip(currentBitmap, type);
  }

  /**
   * 保存颜色设置
   */
  private void saveColorPrefs()
  {
    // Each value is stored under its own preference key, and onCreate reads the keys back on the
    // next start.
    Prefs.putInt(Pic.this, "abarnum", alphaValue);
    Prefs.putInt(Pic.this, "rbarnum", redValue);
    Prefs.putInt(Pic.this, "gbarnum", greenValue);
    Prefs.putInt(Pic.this, "bbarnum", blueValue);
    Prefs.putInt(Pic.this, "pbarnum", penSize);

    // Color.argb packs the channels as alpha<<24 | red<<16 | green<<8 | blue. The onCreate
    // defaults 255, 0, 0, 0 give opaque black, 0xFF000000.
    argbColor = Color.argb(alphaValue, redValue, greenValue, blueValue);
    Log.i("aaa", argbColor + "  " + blueValue);
    PanelController.setPen(penSize, argbColor);
  }

  /**
   * 刷新从上一步获得的效果图片
   */
  final void refreshImage()
  {
    // 显示效果Bitmap或原始Bitmap
    cropView.setImageBitmap(currentBitmap);
    // Makes the crop view visible again, since showPenView hides it.
    cropView.setVisibility(View.VISIBLE);
    cropView.invalidate();
  }

  /**
   * 在后台线程保存临时图像文件
   */
  private void saveTempImage()
  {
    Log.i("aaa", logCounter + "######");
    // The save runs off the UI thread, so this method returns before the file is written.
    new Thread(new TempImageSaver(this)).start();
  }

  /**
   * 显示边框面板
   */
  public final void showFlipPanel()
  {
    panelOpen = true;
    flipPanel.setVisibility(View.VISIBLE);
  }

  /**
   * 图像旋转
   */
  public final void rotateImage(float degrees)
  {
    // The view size is recorded before the reset, and flipImage uses it as its pivot.
    viewWidth = cropView.getWidth();
    viewHeight = cropView.getHeight();

    resetEditor(modeScale, 2, true);
    // Rotates the committed image: resetEditor has just made currentBitmap equal to
    // originalBitmap. The result stays uncommitted until saveStep.
    currentBitmap = cropTool.rotate(currentBitmap, degrees);
    refreshImage();
  }

  /**
   * 图像设置
   */
  public final void setupImage(int type)
  {
    Log.i("ccc", "back*****" + type);
    // Reloads from the temporary file unless a crop or frame edit is open.
    // PanelController.forceReload forces the reload even then.
    if (mode != modeCrop && mode != modeFrame || PanelController.forceReload)
    {
      Log.i("ccc", "back....." + type);
      // Reads the file named by the step number from the temporary folder on external storage.
      imagePath = Environment.getExternalStorageDirectory().toString() + "/Tutu/temp/" + type + ".jpg";

      originalBitmap = loadScaledBitmap(imagePath);
      currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
      cropView = (CropImageView) this.findViewById(R.id.crop_image);
      cropView.setImageBitmap(originalBitmap);
      cropView.setSourceBitmap(originalBitmap);
      cropTool = new CropHelper(this, cropView, originalBitmap);
      frameTool = new FrameHelper(this, cropView, originalBitmap);
      cropView.setCropHelper(cropTool);
      imageProcessor = new MenuHelper(this);

      this.refreshImage();

    }
    else
    {
      // Since mode becomes -1 here, the frame check below cannot also match in the same call. At
      // most one of the two resets runs.
      if (mode == modeCrop)
      {
        cropTool.reset();
        mode = -1;
        this.refreshImage();
      }
      if (mode == modeFrame)
      {
        frameTool.reset();
        mode = -1;
        this.refreshImage();
      }
    }
  }

  /**
   * 显示RGB颜色等设置面板
   */
  public final void showArgbPanel()
  {
    panelOpen = true;
    argbPanel.setVisibility(View.VISIBLE);
    // Listeners are attached only when the panel opens, so progress set in onCreate does not reach
    // onProgressChanged.
    alphaSeek.setOnSeekBarChangeListener(this);
    redSeek.setOnSeekBarChangeListener(this);
    greenSeek.setOnSeekBarChangeListener(this);
    blueSeek.setOnSeekBarChangeListener(this);
    penSeek.setOnSeekBarChangeListener(this);
  }

  /**
   * 图片大小调整
   */
  public final void resizeImage(float ratio)
  {
    // 初始化自身状态
    resetEditor(modeScale, 2, true);
    // 修正缩放比例
    if (ratio < 1 && currentBitmap.getWidth() > screenWidth)
    {
      ratio = (float) screenWidth / (float) currentBitmap.getWidth();
    }
    Log.i("eee", ratio + "11111111");
    currentBitmap = CropHelper.scale(currentBitmap, ratio);
    // 恢复显示
    refreshImage();

  }

  /**
   * 图片导入
   */
  public final void showImportPanel()
  {
    panelOpen = true;
    gridPanel.setVisibility(View.VISIBLE);
    ArrayList<MenuItem> menuitems = new ArrayList<MenuItem>();
    // Item ids 1 to 3 are the same numbers that onActivityResult handles as request codes.
    menuitems.add(new MenuItem(1, "导入背景", "", ""));
    menuitems.add(new MenuItem(2, "导入边框", "", ""));
    menuitems.add(new MenuItem(3, "导入插图", "", ""));

    gridView.setNumColumns(1);
    gridView.setAdapter(new MenuAdapter(this, this, menuitems));
    gridView.setOnItemClickListener(new PicMenuClickListener(this, menuitems));
  }

  /**
   * 显示画笔面板
   */
  public final void showPenView()
  {
    // The crop view is hidden while drawing; refreshImage shows it again.
    cropView.setVisibility(View.GONE);

    mode = modePen;

    penMode = true;
    penContainer = (LinearLayout) this.findViewById(R.id.pen_view_lyt);
    penContainer.setVisibility(View.VISIBLE);
    PenConfig.imagePath = imagePath;
    // The drawing view is sized to the committed bitmap's pixel dimensions, not to the container.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight());
    // Draws over the committed image. saveStep in pen mode takes penView.getOverlayBitmap() as the
    // new working image.
    penView = new TouchView(this, originalBitmap);
    penContainer.addView(penView, lp);
  }

  /**
   * 画笔模式退出
   */
  public final void hidePenView()
  {
    try
    {
      penMode = false;
      penContainer.removeAllViews();
      penContainer.setVisibility(View.GONE);
      penView = null;

      // 98 matches no branch in saveStep, so saving after the pen view closes commits
      // currentBitmap unchanged.
      mode = 98;
    }
    catch (Exception e)
    {

    }

    penMode = false;
    penContainer.removeAllViews();
    penContainer.setVisibility(View.GONE);
    penView = null;

    mode = 98;
  }

  /**
   * 画板撤销
   */
  public final void clearPen()
  {
    try
    {
      // Exceptions are swallowed, including a null penView when the pen view was never opened.
      penView.undo();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * 显示表情面板
   */
  public final void showFacePanel()
  {
    // Only fills the grid: it changes neither gridPanel's visibility nor panelOpen. The listener
    // receives the item list, so a clicked position maps to that item's id.
    ArrayList<String> buttonText = new ArrayList<String>();
    ArrayList<MenuItem> menuitems = new ArrayList<MenuItem>();
    menuitems.add(new MenuItem(1, "头部", "pic_s1_", ""));
    menuitems.add(new MenuItem(3, "眉毛", "pic_s3", ""));
    menuitems.add(new MenuItem(4, "眼睛", "pic_s4", ""));
    menuitems.add(new MenuItem(5, "嘴唇", "pic_s5", ""));
    menuitems.add(new MenuItem(6, "鼻子", "pic_s14", ""));
    menuitems.add(new MenuItem(7, "脸部", "pic_s6", ""));
    menuitems.add(new MenuItem(8, "眼镜", "pic_s7", ""));
    menuitems.add(new MenuItem(9, "服装", "pic_s8", ""));
    menuitems.add(new MenuItem(10, "帽子", "pic_s9", ""));
    menuitems.add(new MenuItem(11, "装饰", "pic_s10", ""));
    menuitems.add(new MenuItem(12, "标语", "pic_s12", ""));
    menuitems.add(new MenuItem(13, "表情", "pic_s13", ""));

    ListAdapter adapter;
    for (int i = 0; i < menuitems.size(); i++)
    {
      buttonText.add(menuitems.get(i).title);
    }
    adapter = new ArrayAdapter<String>(this, R.layout.textview, buttonText);
    gridView.setNumColumns(5);

    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new PicListItemListener(this, menuitems));

  }

  /**
   * 图像过滤效果面板
   */
  public final void showFilterPanel()
  {
    panelOpen = true;
    gridPanel.setVisibility(View.VISIBLE);

    ArrayList<String> buttonText = new ArrayList<String>();
    ArrayList<MenuItem> menuitems = new ArrayList<MenuItem>();
    // Ids are listed out of numeric order. PicFilterListener gets the same list, so it can look up
    // the id for the clicked position.
    menuitems.add(new MenuItem(9, "怀旧", "", ""));
    menuitems.add(new MenuItem(8, "滤镜", "", ""));
    menuitems.add(new MenuItem(4, "底片", "", ""));
    menuitems.add(new MenuItem(10, "麦田", "", ""));
    menuitems.add(new MenuItem(5, "浮雕", "", ""));
    menuitems.add(new MenuItem(1, "模糊", "", ""));
    menuitems.add(new MenuItem(2, "锐化", "", ""));
    menuitems.add(new MenuItem(0, "切图", "", ""));
    menuitems.add(new MenuItem(7, "霓虹", "", ""));
    menuitems.add(new MenuItem(3, "光晕", "", ""));
    menuitems.add(new MenuItem(6, "光照", "", ""));
    ListAdapter adapter;
    for (int i = 0; i < menuitems.size(); i++)
    {
      buttonText.add(menuitems.get(i).title);
    }
    adapter = new ArrayAdapter<String>(this, R.layout.textview, buttonText);
    gridView.setNumColumns(5);

    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new PicFilterListener(this, menuitems));
  }

  /**
   * 显示色相设置面板
   */
  public final void showChannelPanel()
  {
    panelOpen = true;
    channelPanel.setVisibility(View.VISIBLE);
    // In this mode saveStep commits originalBitmap, which onProgressChanged has already replaced
    // with the recoloured image.
    mode = modeOriginal;

    saturationSeek.setOnSeekBarChangeListener(this);
    hueSeek.setOnSeekBarChangeListener(this);
    lightnessSeek.setOnSeekBarChangeListener(this);
  }

  /**
   * 隐藏面板
   */
  public final void hidePanels()
  {
    panelOpen = false;
    flipPanel.setVisibility(View.GONE);
    channelPanel.setVisibility(View.GONE);
    argbPanel.setVisibility(View.GONE);
    gridPanel.setVisibility(View.GONE);
  }

  /**
   * 确定裁剪
   */
  public final void confirmCrop()
  {
    // View mode 0 with the crop selection kept, unlike the other edits, which pass 2 and clear it.
    resetEditor(modeCrop, 0, false);// 切割模式
    cropTool.detectFaces(currentBitmap);
    refreshImage();
  }

  // 编辑图像步骤保存
  public final void saveStep()
  {
    Log.i("bbb", "savestep........");
    try
    {
      // Each branch builds the working image in its own way. Modes not listed here, such as scale,
      // commit currentBitmap as it already is.
      if (mode == modeCrop)
      {
        // 图像裁剪
        currentBitmap = cropTool.applyCrop(currentBitmap);
      }
      else if (mode == modeFrame)
      {
        // 添加相框边框
        currentBitmap = frameTool.applyFrameToImage(currentBitmap);
      }
      else if (mode == modeOriginal)
      {
        // 颜色设置
        currentBitmap = originalBitmap;
      }
      else if (mode == modeFlip)
      {
        // 翻转
        rotateAnimation.cancel();
        rotateAnimation = null;
      }
      else if (mode == modePen)
      {
        Log.i("eee", "tview.penbm()");
        currentBitmap = penView.getOverlayBitmap();
      }
    }
    catch (Exception e)
    {
    }
    // After this line both fields refer to the same bitmap until the next edit produces a new
    // working image.
    originalBitmap = currentBitmap;
    // 临时保存当前操作画面
    saveTempImage();
    refreshImage();
    // Records the view size so a later flip pivots on the size seen after this step.
    cropTool.cropApplied = true;
    viewWidth = cropView.getWidth();
    viewHeight = cropView.getHeight();
  }

  /**
   * 保存并退出
   */
  public final void saveAndFinish()
  {
    // The dialog is shown and dismissed on the same thread around a synchronous save.
    saveDialog = ProgressDialog.show(this, null, this.getResources().getString(R.string.save_bitmap));
    saveDialog.show();
    String generatedPath = cropTool.saveBitmap(originalBitmap);
    if (saveDialog != null)
    {
      saveDialog.dismiss();
      saveDialog = null;
    }
    Intent intent = new Intent();
    // The caller receives the saved file path in the "path" extra, together with RESULT_OK.
    intent.putExtra("path", generatedPath);
    this.setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * 图像处理接收反馈面板
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    String filepath;
    String fromtype;
    Bitmap bitmap = null;
    try
    {
      // A cancelled pick can deliver a null intent. The resulting NullPointerException is caught
      // by the outer handler, so the editor keeps its current image.
      if (requestCode > 0)
      {
        PanelController.closeMenus();
      }
      switch (requestCode)
      {
      case 1:// 导入背景
        filepath = intent.getStringExtra("path");
        fromtype = intent.getStringExtra("imgtype");
        bitmap = loadBitmap(fromtype, filepath);

        // 优化缩放图像
        if (bitmap.getWidth() > screenWidth)
        {

          float scalefactor = ((float) screenWidth) / bitmap.getWidth();
          Matrix matrix = new Matrix();
          matrix.postScale(scalefactor, scalefactor);
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        else if (bitmap.getWidth() < screenWidth)
        {
          float scalefactor = ((float) screenWidth) / bitmap.getWidth();
          Matrix matrix = new Matrix();
          matrix.postScale(scalefactor, scalefactor);
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        originalBitmap = bitmap;
        currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Like onCreate, rebuilds the crop, frame and menu helpers around the new bitmap, because
        // each of them is constructed with the bitmap it works on.
        this.cropView = (CropImageView) this.findViewById(R.id.crop_image);
        cropView.setImageBitmap(originalBitmap);
        cropView.setSourceBitmap(originalBitmap);
        cropTool = new CropHelper(this, cropView, originalBitmap);
        frameTool = new FrameHelper(this, cropView, originalBitmap);
        cropView.setCropHelper(cropTool);
        imageProcessor = new MenuHelper(this);
        this.refreshImage();
        break;

      case 2:// 导入边框
        filepath = intent.getStringExtra("path");
        fromtype = intent.getStringExtra("imgtype");

        // Paths that contain these two names use the built-in frame types; any other picture is
        // composed over the committed image as a frame.
        if (filepath.indexOf("frame_around1") >= 0)
        {
          applyFrame(1);
        }
        else if (filepath.indexOf("frame_around2") >= 0)
        {
          applyFrame(2);
        }
        else
        {
          bitmap = loadBitmap(fromtype, filepath);
          currentBitmap = frameTool.composeFrame(originalBitmap, bitmap);
          refreshImage();
        }
        break;

      case 3:// 导入插图
        filepath = intent.getStringExtra("path");
        fromtype = intent.getStringExtra("imgtype");

        bitmap = loadBitmap(fromtype, filepath);
        // Frame mode makes saveStep merge this overlay through applyFrameToImage.
        resetEditor(modeFrame, 1, true);
        frameTool.showFrame(bitmap);
        refreshImage();

        break;

      default:
      }
    }
    catch (Exception ex)
    {

    }
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    // flip1 passes type 0 and flip2 passes type 1. Both then close the panel and the menus.
    case R.id.flip1:
      Log.i("ccc", "del.....");
      flipImage(0);
      hidePanels();
      PanelController.closeMenus();
      break;
    case R.id.flip2:

      Log.i("ccc", "del.....");
      flipImage(1);
      hidePanels();
      PanelController.closeMenus();
      break;

    default:
      break;
    }
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    handler = new PicHandler(this);
    setContentView(R.layout.pic);
    instance = this;

    DisplayMetrics dm = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    // The screen size is read before any image is loaded, because every loader above scales
    // against screenWidth and screenHeight.
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    leftOpen = (RelativeLayout) this.findViewById(R.id.left_open);
    bottomOpen = (RelativeLayout) this.findViewById(R.id.bottom_open);

    new PanelController(this, leftOpen, bottomOpen);

    // read file path
    try
    {
      // getStringExtra returns null when there is no "path" extra. The length() call below then
      // throws, and the catch falls back to the built-in drawable with an empty imagePath.
      imagePath = this.getIntent().getStringExtra("path");
    }
    catch (Exception ex)
    {
      imagePath = "";
    }

    try
    {
      // An empty path also selects the built-in drawable. It is sampled by calcScale and then
      // narrowed to the screen width if still too wide.
      if (imagePath.length() <= 0)
      {
        BitmapFactory.Options sfopts = new BitmapFactory.Options();
        sfopts.inSampleSize = calcScale(screenWidth, screenHeight);
        sfopts.inJustDecodeBounds = false;
        originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw, sfopts);
        if (originalBitmap.getWidth() > screenWidth)
        {

          float scalefactor = ((float) screenWidth) / originalBitmap.getWidth();
          Matrix matrix = new Matrix();
          matrix.postScale(scalefactor, scalefactor);
          originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        }
      }
      else
      {
        // 基本处理优化画面
        originalBitmap = loadScaledBitmap(imagePath);
      }
    }
    catch (Exception ex)
    {
      BitmapFactory.Options sfopts = new BitmapFactory.Options();
      sfopts.inSampleSize = calcScale(screenWidth, screenHeight);
      sfopts.inJustDecodeBounds = false;
      originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw, sfopts);
      if (originalBitmap.getWidth() > screenWidth)
      {

        float scalefactor = ((float) screenWidth) / originalBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scalefactor, scalefactor);
        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
      }
      imagePath = "";
    }

    // The working image is a mutable ARGB_8888 copy, so edits never draw into the decoded bitmap.
    currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
    cropView = (CropImageView) this.findViewById(R.id.crop_image);
    cropView.setImageBitmap(originalBitmap);
    cropView.setSourceBitmap(originalBitmap);
    cropTool = new CropHelper(this, cropView, originalBitmap);
    frameTool = new FrameHelper(this, cropView, originalBitmap);
    cropView.setCropHelper(cropTool);
    imageProcessor = new MenuHelper(this);

    try
    {
      // Each colour value falls back to its own default. Alpha 255 with zero colour channels gives
      // opaque black.
      alphaValue = Prefs.getInt(this, "abarnum", 255);
    }
    catch (Exception ex)
    {
      alphaValue = 255;
    }
    try
    {
      redValue = Prefs.getInt(this, "rbarnum", 0);
    }
    catch (Exception ex)
    {
      redValue = 0;
    }
    try
    {
      greenValue = Prefs.getInt(this, "gbarnum", 0);
    }
    catch (Exception ex)
    {
      greenValue = 0;
    }
    try
    {
      blueValue = Prefs.getInt(this, "bbarnum", 0);
    }
    catch (Exception ex)
    {
      blueValue = 0;
    }
    try
    {
      penSize = Prefs.getInt(this, "pbarnum", 0);
    }
    catch (Exception ex)
    {
      penSize = 10;
    }
    flipPanel = (LinearLayout) this.findViewById(R.id.flip);
    flipHorizontalButton = (LinearLayout) this.findViewById(R.id.flip1);
    flipVerticalButton = (LinearLayout) this.findViewById(R.id.flip2);
    channelPanel = (LinearLayout) this.findViewById(R.id.ch);
    saturationSeek = (SeekBar) this.findViewById(R.id.ch1);
    // Progress is set here before any listener is attached, because the show...Panel methods
    // attach this activity later. These initial values therefore don't reach onProgressChanged.
    // seekDefault is the neutral point of all three colour mappings.
    saturationSeek.setMax(255);
    saturationSeek.setProgress(seekDefault);
    // The tags 1 to 8 set here are the case labels that onProgressChanged switches on.
    saturationSeek.setTag(1);
    hueSeek = (SeekBar) this.findViewById(R.id.ch2);
    hueSeek.setMax(255);
    hueSeek.setProgress(seekDefault);
    hueSeek.setTag(2);
    lightnessSeek = (SeekBar) this.findViewById(R.id.ch3);
    lightnessSeek.setMax(255);
    lightnessSeek.setProgress(seekDefault);
    lightnessSeek.setTag(3);
    argbPanel = (LinearLayout) this.findViewById(R.id.argb);
    alphaSeek = (SeekBar) this.findViewById(R.id.abar);
    alphaSeek.setMax(255);
    alphaSeek.setProgress(alphaValue);
    alphaSeek.setTag(4);
    redSeek = (SeekBar) this.findViewById(R.id.rbar);
    redSeek.setMax(255);
    redSeek.setProgress(redValue);
    redSeek.setTag(5);
    greenSeek = (SeekBar) this.findViewById(R.id.gbar);
    greenSeek.setMax(255);
    greenSeek.setProgress(greenValue);
    greenSeek.setTag(6);
    blueSeek = (SeekBar) this.findViewById(R.id.bbar);
    blueSeek.setMax(255);
    blueSeek.setProgress(blueValue);
    blueSeek.setTag(7);

    penSeek = (SeekBar) this.findViewById(R.id.pbar);
    // The pen bar runs from 0 to 30, unlike the 0–255 colour bars.
    penSeek.setMax(30);
    penSeek.setProgress(penSize);
    penSeek.setTag(8);
    gridPanel = (LinearLayout) this.findViewById(R.id.gvlyt);
    gridView = (GridView) this.findViewById(R.id.gv);
    Log.i("aaa", logCounter + ".......");
    // Saves the starting image as the first temporary step, then pushes the stored pen colour and
    // size to PanelController.
    saveTempImage();
    Log.i("aaa", logCounter + "@@@@@@@");
    saveColorPrefs();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    Log.i("eee", "onDestroy....");
    // The static flag is cleared so that it does not outlive this activity.
    penMode = false;
    try
    {
      if (originalBitmap != null && !originalBitmap.isRecycled())
      {
        originalBitmap.recycle();
        currentBitmap.recycle();
      }
    }
    catch (Exception ex)
    {
    }

    // 后台清理临时目录
    try
    {
      String sdcardpath = Environment.getExternalStorageDirectory().toString() + "/Tutu/temp";

      // Deletes the temporary folder on a separate thread so that onDestroy is not held up by file
      // I/O.
      new Thread(new TempCleaner(this, sdcardpath)).start();
    }
    catch (Exception ex)
    {
    }
    try
    {
      // penContainer is set only by showPenView, so the catch covers the case where the pen view
      // was never opened.
      penContainer.removeAllViews();
      penContainer.setVisibility(View.GONE);
      penView = null;
    }
    catch (Exception ex)
    {
    }
    System.gc();
  }

  /** 
   * 缓存清理配置
   */
  boolean autoClean     = true;

  @Override
  protected void onPause()
  {
    super.onPause();
    try
    {
      // Reads the auto-clean setting each time the screen pauses. If the read fails, true is
      // written back and used.
      autoClean = Prefs.getBoolean(Pic.this, "isautoclean", true);
    }
    catch (Exception e)
    {
      Prefs.putBoolean(this, "isautoclean", true);
      autoClean = true;
    }
  }

  /**
   * 颜色数据的变更处理
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // The tag set in onCreate selects the value. Tags 1 to 3 recolour the image, tags 4 to 8 only
    // store pen settings, and changed stays -1 for the pen settings.
    int ctype = (Integer) seekBar.getTag();
    int changed = -1;
    switch (ctype)
    {
    case 1:
      // Progress 0 gives 0, which is fully grey under setSaturation. Progress 127 gives 1
      // (unchanged), and 255 gives about 2.01.
      saturationValue = (float) (progress * 1.0 / seekDefault);
      Log.i("hhh", "mSaturationValue" + saturationValue);
      changed = 1;
      break;

    case 2:
      // This factor scales red, green and blue alike in setScale below. Progress 127 leaves
      // colours unchanged, 0 turns them black, and 255 roughly doubles them.
      hueValue = (float) (progress * 1.0 / seekDefault);
      Log.i("hhh", "mHueValue" + hueValue);
      changed = 0;
      break;

    case 3:
      // Maps progress to an angle in degrees for setRotate. Progress 127 gives 0, 0 gives -180,
      // and 255 gives about 181.4.
      lightnessValue = (float) ((progress - seekDefault) * 1.0 / seekDefault * 180);
      Log.i("hhh", "mLightnessValue" + lightnessValue);
      changed = 2;
      break;
    case 4:
      alphaValue = progress;
      break;
    case 5:
      redValue = progress;
      break;
    case 6:
      greenValue = progress;
      break;
    case 7:
      blueValue = progress;
      break;

    case 8:
      penSize = progress;
      break;
    }

    if (changed >= 0)
    {
      // Always draws from the working image, so moving a slider again replaces the previous
      // adjustment instead of stacking on it.
      Bitmap bmp = currentBitmap;
      Bitmap imgAdjusted = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(imgAdjusted);
      Paint paint = new Paint();
      paint.setAntiAlias(true);

      if (combinedMatrix == null)
      {
        combinedMatrix = new ColorMatrix();
      }
      if (lightnessMatrix == null)
      {
        lightnessMatrix = new ColorMatrix();
      }
      if (saturationMatrix == null)
      {
        saturationMatrix = new ColorMatrix();
      }
      if (hueMatrix == null)
      {
        hueMatrix = new ColorMatrix();
      }

      switch (changed)
      {
      case 0:
        // setScale fills only the diagonal with this factor and leaves alpha at 1.
        hueMatrix.reset();
        hueMatrix.setScale(hueValue, hueValue, hueValue, 1);
        Log.d("may", "改变色相");
        break;
      case 1:
        saturationMatrix.reset();
        saturationMatrix.setSaturation(saturationValue);
        Log.d("may", "改变饱和度");
        break;
      case 2:
        lightnessMatrix.reset();
        // Axis 0 turns the colour space about the red axis. Later axes follow through postConcat.
        lightnessMatrix.setRotate(0, lightnessValue);
        // setRotate starts afresh, so each further axis is turned in its own matrix and concatenated.
        ColorMatrix axisMatrix = new ColorMatrix();
        axisMatrix.setRotate(1, lightnessValue);
        lightnessMatrix.postConcat(axisMatrix);
        axisMatrix.setRotate(2, lightnessValue);
        lightnessMatrix.postConcat(axisMatrix);
        Log.d("may", "改变亮度");
        break;
      }
      Log.i("fff", "mSaturationValue" + saturationValue);
      Log.i("fff", "mHueValue" + hueValue);
      Log.i("fff", "mLightnessValue" + lightnessValue);
      // Rebuilt from all three matrices on every change, in hue, saturation, lightness order.
      // Sliders left untouched still hold identity.
      combinedMatrix.reset();
      combinedMatrix.postConcat(hueMatrix);
      combinedMatrix.postConcat(saturationMatrix);
      combinedMatrix.postConcat(lightnessMatrix);

      paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
      canvas.drawBitmap(bmp, 0, 0, paint);

      // The recoloured copy becomes the committed image and the view's source. currentBitmap keeps
      // the unadjusted picture for the next slider move.
      originalBitmap = imgAdjusted;
      cropView.setSourceBitmap(originalBitmap);
      cropView.redraw();

    }
    else
    {
      // Pen colour and size changes are written to preferences on every step of the bar.
      saveColorPrefs();
    }

  }

  /**
   * Nothing happens when dragging starts or stops. All updates run in onProgressChanged.
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {

  }
}
