// Stands in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter):
// a RecyclerView adapter over a list, one item layout, convert() per row, child clicks and a load animation.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 1, SCALEIN = 2, SLIDEIN_BOTTOM = 3, SLIDEIN_LEFT = 4, SLIDEIN_RIGHT = 5;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private OnItemChildClickListener mOnItemChildClickListener;
    private int mAnimationType;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() { return mData.size(); }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // This always builds a plain BaseViewHolder and casts it, so an adapter whose K is a
        // subclass fails with ClassCastException. The library creates K by reflection.
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        convert(holder, mData.get(position));
    }

    /** Each row runs the chosen animation once, the first time it comes into view. */
    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int pos = holder.getLayoutPosition();
        if (mAnimationType == 0 || pos <= mLastAnimatedPosition) return;
        mLastAnimatedPosition = pos;
        View v = holder.itemView;
        float h = v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : 100, w = v.getMeasuredWidth() > 0 ? v.getMeasuredWidth() : 300;
        Animator[] anims;
        switch (mAnimationType) {
            case ALPHAIN: anims = new Animator[]{ObjectAnimator.ofFloat(v, "alpha", 0f, 1f)}; break;
            case SCALEIN: anims = new Animator[]{ObjectAnimator.ofFloat(v, "scaleX", .5f, 1f), ObjectAnimator.ofFloat(v, "scaleY", .5f, 1f)}; break;
            // The slide uses the row's own measured width, or 300 when it is unmeasured. The
            // library's slide-in animations use the width of the root view.
            case SLIDEIN_LEFT: anims = new Animator[]{ObjectAnimator.ofFloat(v, "translationX", -w, 0f)}; break;
            case SLIDEIN_RIGHT: anims = new Animator[]{ObjectAnimator.ofFloat(v, "translationX", w, 0f)}; break;
            default: anims = new Animator[]{ObjectAnimator.ofFloat(v, "translationY", h, 0f)};
        }
        for (Animator a : anims) { a.setDuration(300); a.start(); }
    }

    /** animationType: ALPHAIN 1, SCALEIN 2, SLIDEIN_BOTTOM 3, SLIDEIN_LEFT 4, SLIDEIN_RIGHT 5. */
    public void openLoadAnimation(int animationType) {
        mAnimationType = animationType;
        mLastAnimatedPosition = -1;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) { mOnItemChildClickListener = listener; }

    OnItemChildClickListener getOnItemChildClickListener() { return mOnItemChildClickListener; }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
