/*
 * Array adapter whose rows all come from one layout resource and are filled by a caller-supplied
 * callback. getView reuses the recycled row the list passes in, or else inflates the layout
 * without attaching it to the parent. Either way it hands the position, the row view and the whole
 * backing list to the callback, then returns the view.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List adapter that inflates one layout per row and lets the listener fill it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class YELListViewAdapter extends ArrayAdapter {
    private Context mContext;
    private int mLayoutResID;
    private ArrayList mData;
    private OnSFUtilsListViewAdapter mOnSFUtilsListViewAdapter;

    public interface OnSFUtilsListViewAdapter {
        void OnGetView(int pPosition, View pView, ArrayList pData);
    }

    public YELListViewAdapter(Context pContext, int pLayoutResID, ArrayList pData, OnSFUtilsListViewAdapter pOnSFUtilsListViewAdapter) {
        super(pContext, pLayoutResID, pData);
        mContext = pContext;
        mLayoutResID = pLayoutResID;
        mData = pData;
        mOnSFUtilsListViewAdapter = pOnSFUtilsListViewAdapter;
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        View lView = pConvertView;
        if (lView == null) {
            lView = LayoutInflater.from(mContext).inflate(mLayoutResID, pParent, false);
        }
        // This also runs for recycled rows, so the callback has to set every part of the row, or
        // values from the row's previous position stay visible.
        mOnSFUtilsListViewAdapter.OnGetView(pPosition, lView, mData);
        return lView;
    }
}
