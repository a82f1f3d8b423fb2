/*
 * Opens the picture named by the intent and keeps it untouched, while a mutable copy in
 * currentBitmap is edited and shown by the crop view. Each tab's grid menu opens a submenu, and
 * that submenu's listener calls one of the static methods here; most of them replace currentBitmap
 * and call refresh. Cropping and stickers take two steps: the start call puts the view in a touch
 * mode and records pending, and "apply" in the mode menu finishes whichever is pending. Filters
 * run on a worker thread behind a progress dialog.
 */
package com.torbetra.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torbetra.R;
import com.torbetra.image.crop.CropHelper;
import com.torbetra.image.crop.FrameHelper;
import com.torbetra.image.crop.MenuHelper;
import com.torbetra.image.view.CropImageView;
import com.torbetra.image.view.popup.GridMenu;
import com.torbetra.image.view.popup.GridPopup;
import com.torbetra.image.view.popup.PopupCallback;

/**
 * 弹出菜单式的图片编辑: ChooseImageActivity 以 "path" 打开. 图片在 CropImageView 中, 底部两个标签
 * 编辑 和 调整 各弹出一个 GridMenu, 其条目再以 GridPopup (subMenu) 弹出子菜单.
 */
public class MainActivity extends Activity {

    /** 当前图片; FilterTask 在后台线程上替换它 */
    Bitmap currentBitmap;

    /**
     * The per-pixel filter engine, created once for the activity.
     */
    MenuHelper imageProcessor;

    final MainActivityHandler handler = new MainActivityHandler(this);

    /** 子菜单 */
    GridPopup subMenu;

    PageHelper pageHelper;

    int filterType;

    /** 打开时的图片, resetImage 取回它 */
    private Bitmap originalBitmap;

    private CropImageView cropView;

    private CropHelper cropHelper;

    private FrameHelper frameHelper;

    /**
     * Non-null only from applyFilter until dismissProgress.
     */
    private ProgressDialog progressDialog;

    /** 模式菜单 "应用" 要完成的操作: 0 裁剪, 1 贴图, -1 无 */
    private int pending = -1;

    /**
     * 底部标签: 0 编辑, 1 调整. select 标记标签并显示它的菜单, 另一个菜单关闭.
     */
    static final class PageHelper {

        final View[] tabs;

        final GridMenu[] menus;

        PageHelper(View[] tabs, GridMenu[] menus) {
            this.tabs = tabs;
            this.menus = menus;
        }

        final void select(int page) {
            // The other tab's selected flag is not cleared here.
            menus[1 - page].dismiss();
            // show() only closes a menu that is showing; the second call opens it again
            if (!menus[page].show()) {
                menus[page].show();
            }
            tabs[page].setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The full image is decoded without any downsampling.
        originalBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        // resetImage copies originalBitmap, so without a picture the activity shows a message and
        // ends before building any view or menu.
        if (originalBitmap == null) {
            Toast.makeText(this, R.string.no_found, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = (CropImageView) findViewById(R.id.crop_image);
        imageProcessor = new MenuHelper(this);
        // One popup serves every submenu; showSubMenu refills it each time.
        subMenu = new GridPopup(this);
        subMenu.useBottomTipBackground();

        GridMenu editMenu = new GridMenu(this);
        editMenu.setTextIds(new int[] { R.string.edit_original, R.string.edit_rotate,
                R.string.edit_scale, R.string.edit_frame });
        editMenu.setBackground();
        editMenu.setCallback(new EditMenuListener(this));
        GridMenu adjustMenu = new GridMenu(this);
        adjustMenu.setTextIds(new int[] { R.string.adjust_filter, R.string.adjust_mode,
                R.string.adjust_sticker });
        adjustMenu.setBackground();
        adjustMenu.setCallback(new AdjustMenuListener(this));
        pageHelper = new PageHelper(new View[] { findViewById(R.id.tab_edit),
                findViewById(R.id.tab_adjust) }, new GridMenu[] { editMenu, adjustMenu });
        // Builds the working copy, both helpers and the first display. It must come after cropView
        // is found.
        resetImage(this);
    }

    public void onClick(View v) {
        // Any clicked view other than the edit tab selects the adjust page.
        pageHelper.select(v.getId() == R.id.tab_edit ? 0 : 1);
    }

    /**
     * 显示当前图片
     */
    final void refresh() {
        // Both are set so that a later redraw of the view shows this same picture.
        cropView.setImageBitmap(currentBitmap);
        cropView.setSourceBitmap(currentBitmap);
        refreshView();
    }

    final void refreshView() {
        cropView.invalidate();
    }

    /**
     * FilterTask 完成后关闭进度框
     */
    static void dismissProgress(MainActivity activity) {
        // With no dialog open this does nothing. Clearing the field keeps a second call from
        // dismissing the same dialog again.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    /**
     * 编辑菜单条目 0: 取回打开时的图片, 丢掉裁剪框和贴图
     */
    static void resetImage(MainActivity activity) {
        // -1 drops any crop or sticker that was started but not applied.
        activity.pending = -1;
        // A mutable ARGB_8888 copy, so edits to currentBitmap don't reach originalBitmap and each
        // reset starts again from the opened picture.
        activity.currentBitmap = activity.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        activity.cropView.clearCrop();
        // Mode 2 is the plain view, with no crop window or sticker taking touches.
        activity.cropView.setMode(2);
        // Both helpers are rebuilt around the fresh copy, and the crop view is handed the new crop
        // helper so a touched window can become its selection.
        activity.cropHelper = new CropHelper(activity, activity.cropView, activity.currentBitmap);
        activity.frameHelper = new FrameHelper(activity, activity.cropView, activity.currentBitmap);
        activity.cropView.setCropHelper(activity.cropHelper);
        activity.refresh();
    }

    /**
     * 编辑或调整菜单关闭时, 标签不再标记
     */
    static void closeEditMenu(MainActivity activity) {
        // Clears the mark on both tabs, whichever one was selected.
        for (View tab : activity.pageHelper.tabs) {
            tab.setSelected(false);
        }
    }

    /**
     * 关闭子菜单并清空它的条目, 下一个子菜单重新构建
     */
    static void closeMenu(MainActivity activity) {
        activity.subMenu.dismiss();
        activity.subMenu.reset();
    }

    /**
     * 在 x 处弹出 code 的子菜单: 5 旋转, 6 缩放, 9 边框, 7 滤镜, 8 模式, 11 贴图; 其他 code 无子菜单.
     */
    static void showSubMenu(MainActivity activity, int code, int x) {
        int[] texts;
        PopupCallback listener;
        // Example: code 6 shows three scale entries handled by ScaleMenuListener, while code 4
        // falls to default.
        switch (code) {
        case 5:
            texts = new int[] { R.string.rotate_left, R.string.rotate_right };
            listener = new RotateMenuListener(activity);
            break;

        case 6:
            texts = new int[] { R.string.scale_half, R.string.scale_third, R.string.scale_quarter };
            listener = new ScaleMenuListener(activity);
            break;

        case 9:
            texts = new int[] { R.string.frame_tile2, R.string.frame_tile1, R.string.frame_big1,
                    R.string.frame_big2 };
            listener = new FrameMenuListener(activity);
            break;

        case 7:
            texts = new int[] { R.string.filter_cut, R.string.filter_blur, R.string.filter_sharpen,
                    R.string.filter_halo, R.string.filter_negative, R.string.filter_emboss,
                    R.string.filter_light, R.string.filter_neon, R.string.filter_filter };
            listener = new FilterMenuListener(activity);
            break;

        case 8:
            texts = new int[] { R.string.mode_crop, R.string.mode_apply };
            listener = new ModeMenuListener(activity);
            break;

        case 11:
            texts = new int[] { R.string.sticker_cloudy, R.string.sticker_qipao1,
                    R.string.sticker_qipao2 };
            listener = new StickerMenuListener(activity);
            break;

        default:
            // Returning before closeMenu leaves any submenu already showing as it was.
            return;
        }
        closeMenu(activity);
        activity.subMenu.setTextIds(texts);
        activity.subMenu.setListener(listener);
        // x is passed on as the popup's horizontal offset.
        activity.subMenu.setOffsetX(x);
        activity.subMenu.show();
    }

    static void rotateImage(MainActivity activity, float degrees) {
        // The rotated result replaces the working copy; originalBitmap is untouched, so a reset
        // still undoes the rotation.
        activity.currentBitmap = CropHelper.rotate(activity.currentBitmap, degrees);
        activity.refresh();
    }

    static void resizeImage(MainActivity activity, float factor) {
        activity.currentBitmap = CropHelper.scale(activity.currentBitmap, factor);
        activity.refresh();
    }

    /**
     * 在后台线程上计算滤镜, 进度框由 dismissProgress 关闭
     */
    static void applyFilter(MainActivity activity, int type) {
        activity.progressDialog = ProgressDialog.show(activity, null,
                activity.getResources().getString(R.string.handling));
        // The per-pixel work runs off the UI thread while the dialog is shown.
        new Thread(new FilterTask(activity, type)).start();
    }

    /**
     * type 2: 花边 id (1 或 2); type 1: 相框图片资源 id. 其他 type 不改图片.
     */
    static void applyFrame(MainActivity activity, int type, int id) {
        Bitmap framed = activity.frameHelper.applyFrameResource(type, activity.currentBitmap, id);
        // When the helper returns null, nothing is replaced or redrawn.
        if (framed != null) {
            activity.currentBitmap = framed;
            activity.refresh();
        }
    }

    /**
     * 贴图叠在图片上供拖动, 模式菜单 "应用" 把它合进图片
     */
    static void applySticker(MainActivity activity, int id) {
        // Clearing drops any crop windows and any earlier overlay, and mode 1 makes touches drag
        // the new overlay.
        activity.cropView.clearCrop();
        activity.cropView.setMode(1);
        activity.frameHelper.showFrameResource(id);
        // Records that the next apply merges the overlay; a crop started earlier is no longer
        // pending.
        activity.pending = 1;
    }

    /**
     * 0: 开始裁剪 (检测人脸, 放上裁剪框); 1: 应用待完成的裁剪或贴图.
     */
    static void applyMode(MainActivity activity, int mode) {
        switch (mode) {
        case 0:
            activity.cropView.clearCrop();
            activity.cropView.setMode(0);
            // Marks the new crop as not yet applied before faces are looked for.
            activity.cropHelper.cropApplied = false;
            // FaceDetector only reads RGB_565 pictures
            activity.cropHelper.detectFaces(activity.currentBitmap.copy(Bitmap.Config.RGB_565, false));
            // Example: choosing crop runs this case and sets pending to 0; choosing apply then
            // runs case 1, crops, and sets pending back to -1.
            activity.pending = 0;
            break;

        case 1:
            // With nothing pending, apply only refreshes the view.
            if (activity.pending == 0) {
                activity.currentBitmap = activity.cropHelper.applyCrop(activity.currentBitmap);
            } else if (activity.pending == 1) {
                activity.currentBitmap = activity.frameHelper.applyFrameToImage(activity.currentBitmap);
            }
            // Cleared so that a second apply does not crop or merge again.
            activity.pending = -1;
            activity.refresh();
            break;
        }
    }
}
