/*
 * Single click handler for Pic's toolbar and panel buttons, driven by view id and shared
 * PanelController state. Before acting it sets controller.alive for StatusPoller, leaves pen mode,
 * and saves a step when the user moves away from a resize or rotate button or taps a button
 * outside the panel and navigation set. It then applies the panel toggle, using controller.lastId
 * so that a second tap on the same button closes its panel, and dispatches to Pic. Every branch
 * casts the static PanelController.context to Pic, so that context must be a Pic.
 */
package com.torbetra.image;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torbetra.R;

final class ToolbarClickListener implements View.OnClickListener {

    final PanelController controller;

    ToolbarClickListener(PanelController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // Any toolbar click counts as use of the lyt_01 panel for StatusPoller.
        controller.alive = true;
        // In pen mode, any button other than pen, undo and lyt_01 commits the drawing as a step
        // and closes the pen view first, while undo only clears the pen strokes and stops.
        if (view.getId() != R.id.img_03 && view.getId() != R.id.img_08
                && view.getId() != R.id.lyt_01 && Pic.penMode) {
            ((Pic) PanelController.context).saveStep();
            PanelController.diskView.setImageResource(R.drawable.disk);
            ((Pic) PanelController.context).hidePenView();
        } else if (view.getId() == R.id.img_08 && Pic.penMode) {
            ((Pic) PanelController.context).clearPen();
            return;
        }
        // saved records that a step was just committed, so the second save branch does not save
        // the same state twice.
        boolean saved = false;
        // Moving from a resize or rotate button (lyt_02, lyt_03, lyt_05, lyt_06) to a different
        // button commits their changes as a step.
        if (controller.lastId != view.getId()
                && (controller.lastId == R.id.lyt_02
                        || controller.lastId == R.id.lyt_03
                        || controller.lastId == R.id.lyt_05 || controller.lastId == R.id.lyt_06)) {
            ((Pic) PanelController.context).saveStep();
            saved = true;
        }
        // Crop and channel taps show the savestep disk icon and clear diskShown; when they follow
        // a crop, where lastId is lyt_04, the crop is saved as a step first.
        if (view.getId() == R.id.img_06 || view.getId() == R.id.lyt_04) {
            if (controller.lastId == R.id.lyt_04) {
                Log.i("ccc", "save  step.....");
                ((Pic) PanelController.context).saveStep();
            }
            PanelController.diskView.setImageResource(R.drawable.savestep);
            PanelController.diskShown = false;
        } else if (!saved && view.getId() != R.id.img_01
                && view.getId() != R.id.img_02
                && view.getId() != R.id.img_03
                && view.getId() != R.id.img_04
                && view.getId() != R.id.img_05
                && view.getId() != R.id.img_06
                && view.getId() != R.id.img_07
                && view.getId() != R.id.img_08
                && view.getId() != R.id.img_01
                && view.getId() != R.id.lyt_01
                && view.getId() != R.id.lyt_07) {
            // Every id outside this list saves a step before it acts, unless one was just saved
            // above; lyt_02, lyt_03, lyt_05 and lyt_06 are among them.
            Log.i("ccc", "save  step.....");
            ((Pic) PanelController.context).saveStep();
            // Resetting lastId keeps the toggle check below from treating this tap as a repeat.
            controller.lastId = 0;
        }
        // Toggle rule: with a panel open, the panels are hidden, and if this is the button that
        // opened them, lastId resets to 0 and the tap ends, so tapping img_05 twice opens and then
        // closes the filter panel.
        if (((Pic) PanelController.context).panelOpen) {
            ((Pic) PanelController.context).hidePanels();
            if (controller.lastId == view.getId()) {
                controller.lastId = 0;
                return;
            }
        }
        controller.lastId = view.getId();
        switch (view.getId()) {
        case R.id.lyt_01:
            Log.i("ccc", "del.....");
            // lyt_01 toggles the delete panel; showing it also refreshes the status that
            // StatusPoller keeps updating.
            if (!controller.deleteVisible) {
                controller.deleteVisible = true;
                controller.deletePanel.setVisibility(View.VISIBLE);
                PanelController.updateStatus(controller);
                return;
            }
            controller.deleteVisible = false;
            controller.deletePanel.setVisibility(View.GONE);
            return;

        case R.id.lyt_02:
            Log.i("ccc", "del.....");
            ((Pic) PanelController.context).resizeImage(0.8F);
            return;

        case R.id.lyt_03:
            Log.i("ccc", "del.....");
            ((Pic) PanelController.context).resizeImage(1.2F);
            return;

        case R.id.lyt_04:
            Log.i("ccc", "del.....");
            ((Pic) PanelController.context).confirmCrop();
            // lastId stays lyt_04 after confirmCrop, which makes the next crop or channel tap save
            // a step.
            controller.lastId = R.id.lyt_04;
            return;

        case R.id.lyt_05:
            Log.i("ccc", "del.....");
            ((Pic) PanelController.context).rotateImage(-90F);
            return;

        case R.id.lyt_06:
            Log.i("ccc", "del.....");
            ((Pic) PanelController.context).rotateImage(90F);
            return;

        case R.id.lyt_07:
            // Two-stage save: with the disk icon not shown, a tap saves a step and breaks to the
            // end, which shows it; a tap while it is shown calls saveAndFinish.
            if (PanelController.diskShown) {
                ((Pic) PanelController.context).saveAndFinish();
                return;
            } else {
                ((Pic) PanelController.context).saveStep();
            }
            break;

        case R.id.img_01:
            Pic.instance.finish();
            return;

        case R.id.img_02:
            Log.i("ccc", "del.....");
            // img_02 and img_04 to img_07 share one pattern: close the panels if one is still
            // open, otherwise show their own panel and record their id for the toggle rule.
            if (((Pic) PanelController.context).panelOpen) {
                ((Pic) PanelController.context).hidePanels();
                return;
            } else {
                ((Pic) PanelController.context).showArgbPanel();
                controller.lastId = R.id.img_02;
                return;
            }

        case R.id.img_03:
            Log.i("ccc", "del.....");
            if (!Pic.penMode) {
                ((Pic) PanelController.context).showPenView();
            }
            return;

        case R.id.img_04:
            Log.i("ccc", "del.....");
            if (((Pic) PanelController.context).panelOpen) {
                ((Pic) PanelController.context).hidePanels();
                return;
            } else {
                ((Pic) PanelController.context).showImportPanel();
                controller.lastId = R.id.img_04;
                return;
            }

        case R.id.img_05:
            Log.i("ccc", "del.....");
            if (((Pic) PanelController.context).panelOpen) {
                ((Pic) PanelController.context).hidePanels();
                return;
            } else {
                ((Pic) PanelController.context).showFilterPanel();
                controller.lastId = R.id.img_05;
                return;
            }

        case R.id.img_06:
            Log.i("ccc", "del.....");
            if (((Pic) PanelController.context).panelOpen) {
                ((Pic) PanelController.context).hidePanels();
                return;
            } else {
                ((Pic) PanelController.context).showChannelPanel();
                controller.lastId = R.id.img_06;
                return;
            }

        case R.id.img_07:
            Log.i("ccc", "del.....");
            if (((Pic) PanelController.context).panelOpen) {
                ((Pic) PanelController.context).hidePanels();
                return;
            } else {
                ((Pic) PanelController.context).showFlipPanel();
                controller.lastId = R.id.img_07;
                return;
            }

        case R.id.img_08:
            Log.i("ccc", "num....." + ((Pic) PanelController.context).logCounter);
            // undoIndex is the newest saved step; with no saved steps a toast is shown and the tap
            // stops.
            controller.undoIndex = ((Pic) PanelController.context).logCounter - 1;
            if (controller.undoIndex < 0) {
                Toast.makeText(PanelController.context, "\u6CA1\u6709\u64A4\u9500\u6B65\u9AA4",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // step back through the saved steps, restarting from the newest once exhausted
            if (controller.lastUndo != controller.undoIndex) {
                controller.lastUndo = controller.undoIndex;
                controller.undoCursor = controller.lastUndo;
            } else if (controller.undoIndex > 0) {
                if (controller.undoCursor < 0) {
                    controller.undoCursor = controller.undoIndex;
                }
            }
            // Trace with logCounter 3: the first undo after the step count changes shows step 2,
            // the next ones show 1 and then 0, which leaves the cursor at -1, and the reset above
            // then jumps back to step 2; with a single step, the else branch keeps showing step 0.
            if (controller.undoCursor >= 0) {
                ((Pic) PanelController.context).setupImage(controller.undoCursor);
                controller.undoCursor--;
            } else {
                controller.undoCursor = controller.undoIndex;
                ((Pic) PanelController.context).setupImage(controller.undoCursor);
                controller.undoCursor--;
            }
            break;

        default:
            return;
        }
        // Only lyt_07's first tap and undo reach this point; they mark the disk icon as shown, so
        // the next lyt_07 tap finishes.
        PanelController.diskView.setImageResource(R.drawable.disk);
        PanelController.diskShown = true;
    }
}
