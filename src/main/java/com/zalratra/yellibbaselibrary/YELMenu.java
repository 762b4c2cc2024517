package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;

/**
 * Grid menus of icon buttons and popup menus of text items.
 */
public class YELMenu {

    public interface OnIconButtonListener {
        void OnTap(View v, int pButtonIndex, YELGridLayout pGridLayout);
    }

    public interface OnShowPopup {
        boolean onClick(MenuItem pMenuItem, int pPosition);
    }

    /**
     * One cell of a grid menu. mIcon is created when the grid is built.
     */
    public static class IconButton {
        public int mIconResID;
        public int mWidth;
        public OnIconButtonListener mOnIconButtonListener;
        public ImageView mIcon;

        /**
         * pTitle is not shown. pWidth is the cell width, a LayoutParams constant such as WRAP_CONTENT.
         */
        public IconButton(String pTitle, int pIconResID, int pWidth, OnIconButtonListener pOnIconButtonListener) {
            mIconResID = pIconResID;
            mWidth = pWidth;
            mOnIconButtonListener = pOnIconButtonListener;
        }
    }

    /**
     * Rows of icon buttons; button i sits in row i / columns, column i % columns.
     */
    public static class YELGridLayout extends LinearLayout {
        private ArrayList<IconButton> mButtons = new ArrayList<IconButton>();

        public YELGridLayout(Context pContext) {
            super(pContext);
            setOrientation(LinearLayout.VERTICAL);
        }

        public IconButton getButton(int pIndex) {
            return mButtons.get(pIndex);
        }
    }

    /**
     * Builds a grid of pColumns columns with one cell per button; each icon is pWidth x pHeight dp.
     * pParent and pRows are not used.
     */
    public static YELGridLayout showGridMenu(Context pContext, ViewGroup pParent, ArrayList<IconButton> pButtons, int pColumns, int pRows, int pWidth, int pHeight) {
        final YELGridLayout lGrid = new YELGridLayout(pContext);
        lGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        float lScale = YELTools.getScaleFactor(pContext);

        LinearLayout lRow = null;
        for (int lIndex = 0; lIndex < pButtons.size(); lIndex++) {
            if (lIndex % pColumns == 0) {
                lRow = new LinearLayout(pContext);
                lRow.setOrientation(LinearLayout.HORIZONTAL);
                lRow.setGravity(Gravity.CENTER);
                lGrid.addView(lRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            final IconButton lButton = pButtons.get(lIndex);
            final int lButtonIndex = lIndex;

            LinearLayout lCell = new LinearLayout(pContext);
            lCell.setOrientation(LinearLayout.VERTICAL);
            lCell.setGravity(Gravity.CENTER);
            lCell.setClickable(true);
            lRow.addView(lCell, new LinearLayout.LayoutParams(lButton.mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            ImageView lIcon = new ImageView(pContext);
            lIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int lPadding = (int) (12 * lScale);
            lIcon.setPadding(lPadding, lPadding, lPadding, lPadding);
            lIcon.setImageResource(lButton.mIconResID);
            lCell.addView(lIcon, new LinearLayout.LayoutParams((int) (pWidth * lScale), (int) (pHeight * lScale)));
            lButton.mIcon = lIcon;

            View.OnClickListener lOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lButton.mOnIconButtonListener.OnTap(v, lButtonIndex, lGrid);
                }
            };
            lCell.setOnClickListener(lOnClickListener);
            lIcon.setOnClickListener(lOnClickListener);

            lGrid.mButtons.add(lButton);
        }

        return lGrid;
    }

    /**
     * Shows a popup with one item per text under pAnchor; the listener hears the chosen item and
     * its position.
     */
    public static PopupMenu showPopup(Context pContext, View pAnchor, ArrayList<String> pItems, final OnShowPopup pOnShowPopup) {
        PopupMenu lPopupMenu = new PopupMenu(pContext, pAnchor);
        for (int lIndex = 0; lIndex < pItems.size(); lIndex++) {
            lPopupMenu.getMenu().add(Menu.NONE, lIndex, lIndex, pItems.get(lIndex));
        }
        lPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem pMenuItem) {
                return pOnShowPopup.onClick(pMenuItem, pMenuItem.getItemId());
            }
        });
        lPopupMenu.show();
        return lPopupMenu;
    }
}
