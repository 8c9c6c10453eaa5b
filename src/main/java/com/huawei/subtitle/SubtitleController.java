/*
 * Keeps the pending and showing subtitle views and drives them from the playback timestamp.
 * AddView needs the view's start and end already set, because it checks them at once. Each
 * setCurrTS call removes and destroys ended views, then shows started ones and hides the rest.
 * Clean tears everything down.
 */
package com.huawei.subtitle;

import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SubtitleController {
    private int currTS = 0;
    private List<SubtitleView> viewList = new ArrayList<SubtitleView>();

    /**
     * A view that has already ended is cleared and destroyed but stays in the list until a later
     * setCurrTS call removes it.
     */
    public void AddView(SubtitleView view) {
        viewList.add(view);
        if (currTS >= view.getEndTS()) {
            view.CleanText();
            view.Destroy();
        } else if (currTS >= view.getStartTS()) {
            view.Display();
        }
    }

    public void Clean() {
        int size = viewList.size();
        for (int i = 0; i < size; ++i) {
            SubtitleView view = viewList.get(i);
            view.CleanText();
            view.Destroy();
        }
        viewList.clear();
    }

    private void UpdateRelativeLayout(RelativeLayout rl) {
        for (int i = 0, size = viewList.size(); i < size; ++i) {
            SubtitleView view = viewList.get(i);
            view.UpdateRelativeLayout(rl);
        }
    }

    public int getCurrTS() {
        return currTS;
    }

    public void setCurrTS(int currTS) {
        this.currTS = currTS;
        CheckTS();
    }

    /**
     * The end is exclusive: a view with start 1000 and end 3000 shows while 1000 <= currTS < 3000.
     * Once removed, it does not return after a backward seek.
     */
    private void CheckTS() {
        //更新当前的显示时间
        for (int i = 0, size = viewList.size(); i < size; ++i) {
            SubtitleView view = viewList.get(i);
            if (currTS >= view.getEndTS()) {
                view.CleanText();
                view.Destroy();
                viewList.remove(i);
                size = viewList.size();
                // restart the scan from the first element
                i = -1;
            }
        }
        // Runs only after the removal pass, so every remaining view has not yet ended.
        for (int i = 0, size = viewList.size(); i < size; ++i) {
            SubtitleView view = viewList.get(i);
            if (currTS >= view.getStartTS()) {
                view.Display();
            } else {
                view.Hide();
            }
        }
    }
}
